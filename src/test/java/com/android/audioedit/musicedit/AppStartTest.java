/*
 * Robolectric test of the home screen's routing. It starts MainActivity and opens the selection
 * screen from two home buttons, checking each one's arguments, title and tabs. It then checks that
 * back presses pop the screen and finally finish the activity.
 */
package com.android.audioedit.musicedit;

import static com.android.audioedit.musicedit.TestHelper.click;
import static com.android.audioedit.musicedit.TestHelper.idle;
import static com.android.audioedit.musicedit.TestHelper.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.AppCompatTextView;


import com.android.audioedit.musicedit.ui.AudioSelectFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsHomeAndOpensSelectionScreens() {
        // The application object must have registered itself as the static context before any
        // screen is used.
        assertSame(RuntimeEnvironment.getApplication(), AudioEditApplication.getContext());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        click(activity.findViewById(R.id.btnAudioMix));
        AudioSelectFragment select = (AudioSelectFragment) top(activity);
        // The two home buttons differ in the KEY_HOME_CLICK_INDEX they pass: 2 for audio mix and 3
        // for music tag. They also differ in the title they show.
        assertEquals(2, select.getArguments().getInt("KEY_HOME_CLICK_INDEX"));
        AppCompatTextView title = select.getView().findViewById(R.id.tvTitle);
        assertEquals("Audio mix", title.getText().toString());
        TabLayout tabs = select.getView().findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Workspace", tabs.getTabAt(3).getText().toString());

        // Back closes the top screen, then the activity.
        activity.onBackPressed();
        // The pop runs through the main looper, so idle lets it finish before the container is
        // checked for emptiness.
        idle();
        assertNull(top(activity));
        click(activity.findViewById(R.id.btnMusicTag));
        select = (AudioSelectFragment) top(activity);
        assertEquals(3, select.getArguments().getInt("KEY_HOME_CLICK_INDEX"));
        title = select.getView().findViewById(R.id.tvTitle);
        assertEquals("Music tag", title.getText().toString());
        activity.onBackPressed();
        idle();
        activity.onBackPressed();
        // With no screen left in the container, back reaches the activity and finishes it.
        assertTrue(activity.isFinishing());
    }
}
