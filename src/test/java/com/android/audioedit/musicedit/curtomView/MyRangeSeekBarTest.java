/*
 * Drives MyRangeSeekBar with synthetic touches inside a 1000 by 100 px view and records the
 * listener callbacks as strings. The tests check which part of the bar a touch takes (left thumb,
 * right thumb or the middle), the progress each gesture reports, and the zoom and edge scrolling
 * while a thumb is held. Progress is the x position minus the 18 px handle, divided by the 964 px
 * track.
 */
package com.android.audioedit.musicedit.curtomView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyRangeSeekBarTest {

    private static final int WIDTH = 1000;
    // 18 dp handles at density 1 leave a 964 px track.
    private static final float TRACK = 964f;

    private MyRangeSeekBar mBar;
    private final List<String> mEvents = new ArrayList<>();
    private float mLastStopProgress;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The bar is built from an empty attribute set, so every setting comes from the view's
        // defaults.
        mBar = new MyRangeSeekBar(activity, Robolectric.buildAttributeSet().build());
        FrameLayout root = new FrameLayout(activity);
        root.addView(mBar, new FrameLayout.LayoutParams(WIDTH, 100));
        activity.setContentView(root);
        mBar.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        draw();
        // Each callback appends a tag to mEvents so tests can check both the order and the kind of
        // events. The stop callback also keeps the progress it was given.
        mBar.setOnSeekBarChangeListener(new MyRangeSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartProgressChanged(MyRangeSeekBar view, float leftProgress) {
                mEvents.add("left");
            }

            @Override
            public void onIndicatorProgressChanged(MyRangeSeekBar view, float indicatorProgress) {
                mEvents.add("indicator");
            }

            @Override
            public void onEndProgressChanged(MyRangeSeekBar view, float rightProgress) {
                mEvents.add("right");
            }

            @Override
            public void onStartTrackingTouch(MyRangeSeekBar rangeSeekBar, boolean inThumb) {
                mEvents.add("start " + inThumb);
            }

            @Override
            public void onStopTrackingTouch(MyRangeSeekBar rangeSeekBar, float progress, int type) {
                mEvents.add("stop " + type);
                mLastStopProgress = progress;
            }
        });
    }

    private void draw() {
        mBar.draw(new Canvas(Bitmap.createBitmap(WIDTH, 100, Bitmap.Config.ARGB_8888)));
    }

    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Every event uses the same down and event time and a fixed y of 50, the vertical middle
        // of the view. Only the action and x vary.
        mBar.onTouchEvent(MotionEvent.obtain(now, now, action, x, 50, 0));
    }

    private void drag(float from, float to) {
        mEvents.clear();
        touch(MotionEvent.ACTION_DOWN, from);
        touch(MotionEvent.ACTION_MOVE, to);
        touch(MotionEvent.ACTION_UP, to);
        // Each drag ends with a draw, so the next gesture starts from a freshly drawn bar.
        draw();
    }

    @Test
    public void reportsThumbAndMiddleGestures() {
        // x 9 lies on the left handle, so the gesture starts inside a thumb and stops as
        // LEFT_THUMB. Its progress is (500 - 18) / 964, about 0.5.
        drag(9, 500);
        assertEquals("start true", mEvents.get(0));
        assertTrue(mEvents.contains("left"));
        assertEquals("stop " + MyRangeSeekBar.TouchType.LEFT_THUMB, mEvents.get(mEvents.size() - 1));
        assertEquals((500 - 18) / TRACK, mLastStopProgress, 0.001f);

        // x 990 lies on the right handle. Moving it to 790 sets the right progress to 772 / 964,
        // about 0.80.
        drag(990, 790);
        assertTrue(mEvents.contains("right"));
        assertEquals("stop " + MyRangeSeekBar.TouchType.RIGHT_THUMB, mEvents.get(mEvents.size() - 1));
        assertEquals((790 - 18) / TRACK, mBar.getRightProgress(), 0.001f);

        // A tap at 600, between the thumbs, starts outside a thumb and stops as MIDDLE. It reports
        // the tapped position, 582 / 964, as its progress.
        mEvents.clear();
        touch(MotionEvent.ACTION_DOWN, 600);
        touch(MotionEvent.ACTION_UP, 600);
        assertEquals("start false", mEvents.get(0));
        assertEquals("stop " + MyRangeSeekBar.TouchType.MIDDLE, mEvents.get(mEvents.size() - 1));
        assertEquals((600 - 18) / TRACK, mLastStopProgress, 0.001f);

        // The left thumb stops at the right one.
        drag(490, 950);
        assertEquals(mBar.getRightProgress(), mBar.getLeftProgress(), 0.001f);
    }

    @Test
    public void zoomsWhileThumbIsHeldAndScrollsAtTheEdge() throws InterruptedException {
        // With a zoom scale of 3, the control widens to 3000 px while a thumb is held. mOffset
        // scrolls that wider control inside the 1000 px view.
        mBar.setZoomInScale(3f);
        touch(MotionEvent.ACTION_DOWN, 990);
        touch(MotionEvent.ACTION_MOVE, 900);
        // Zooming depends on main-looper work, so 500 ms of looper time is run before the width is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(3 * WIDTH, mBar.mControlWidth);
        // The thumb stays under the finger.
        float progress = mBar.getRightProgress();
        // In the zoomed control, thumb x is progress times the 2964 px track, plus the handle,
        // minus the scroll offset. It must land within 2 px of the unzoomed position.
        int thumbX = (int) (progress * (3 * WIDTH - 36)) + 18 - mBar.mOffset;
        assertEquals((int) (progress * TRACK) + 18, thumbX, 2);

        draw();
        int offset = mBar.mOffset;
        // x 995 is at the view's right edge, where holding the thumb keeps scrolling the zoomed
        // control.
        touch(MotionEvent.ACTION_MOVE, 995);
        // Ten rounds, each of a 20 ms real sleep and 20 ms of main-looper time, give the edge
        // scroll about 200 ms on both clocks.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(mBar.mOffset > offset);

        touch(MotionEvent.ACTION_UP, 995);
        // Releasing the thumb zooms back out at once, to the full width of 1000 and an offset of
        // 0, with no looper time needed.
        assertEquals(WIDTH, mBar.mControlWidth);
        assertEquals(0, mBar.mOffset);
    }
}
