/*
 * Serves as the home screen. Each of its two buttons opens AudioSelectFragment through
 * FragmentRoute, passing a bundle index that tells the fragment which home action led there. On
 * creation it asks for audio read access when that is not yet granted. The back key pops the top
 * fragment in R.id.container and only falls back to the default back handling when the container
 * is empty.
 */
package com.android.audioedit.musicedit;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.audioedit.musicedit.ui.AudioSelectFragment;
import com.android.audioedit.musicedit.util.FragmentRoute;

/**
 * The home: Audio mix or Music tag, each through the selection screen. Screens are added on top of
 * each other in R.id.container.
 */
public class MainActivity extends AppCompatActivity {

    private static final int INDEX_AUDIO_MIX = 2;
    private static final int INDEX_MUSIC_TAG = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btnAudioMix).setOnClickListener(v -> openSelect(INDEX_AUDIO_MIX));
        findViewById(R.id.btnMusicTag).setOnClickListener(v -> openSelect(INDEX_MUSIC_TAG));
        // From API 33 media access is split by type, so newer systems are asked for audio access
        // and older ones for general storage reading.
        String permission = Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
        }
    }

    private void openSelect(int homeClickIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_HOME_CLICK_INDEX", homeClickIndex);
        FragmentRoute.addFragment(this, AudioSelectFragment.class, bundle);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs only when no fragment is left in the container, so the
        // home screen stays until every screen above it has been removed.
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.container);
        if (top != null) {
            FragmentRoute.removeFragment(this, top);
        } else {
            super.onBackPressed();
        }
    }
}
