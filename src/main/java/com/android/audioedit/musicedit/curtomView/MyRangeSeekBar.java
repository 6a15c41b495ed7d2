/*
 * Draws a two-thumb range selector whose left and right positions, plus an indicator between them,
 * are kept as fractions of a track and reported to a listener. The track is the content width
 * minus one handle width at each end, so progress p maps to x = handleWidth + p * trackWidth and
 * back. A touch-down picks the thumb or the middle; each move updates that value. Holding a thumb
 * still for 500 ms widens the content by mZoomInScale. Dragging into the edge zones then scrolls
 * the content on a 16 ms tick. Lifting the finger undoes both.
 */
package com.android.audioedit.musicedit.curtomView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.util.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MyRangeSeekBar extends View {

    private static final String TAG = "MyRangeSeekBar";

    /**
     * Passed as the type of onStopTrackingTouch to say which part the finished gesture moved.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TouchType {
        int LEFT_THUMB = 0;
        int RIGHT_THUMB = 1;
        int MIDDLE = 2;
    }

    /**
     * Screen x of each thumb's left edge, recorded at the last onDraw; auto-scroll stops while the
     * two are equal.
     */
    protected int mLeftThumbPx;
    protected int mRightThumbPx;

    protected OnSeekBarChangeListener mOnSeekBarChangeListener;

    protected float mProgressLeft = 0f; // 滑动条左边部分的进度
    protected float mIndicatorProgress = 0f; // 滑动条指示器的进度
    protected float mProgressRight = 1f; // 滑动条右边部分的进度
    protected float mOverLayerProgressLeft = 0f; // 滑动条左边部分被选中区域的进度
    protected float mOverLayerProgressRight = 0f; // 滑动条右边部分被选中区域的进度
    protected boolean mPressedLeft = false; // 是否左边部分被按下
    protected boolean mPressedRight = false; // 是否右边部分被按下
    protected int mHandleWidth; // 滑动条按钮宽度

    /**
     * Last x at which a move counted as real motion; checkPositionChanged compares against it with
     * a 2dp threshold.
     */
    protected float mLastPosition = 0f;
    /**
     * Width in pixels of the whole scrollable content: the measured width normally, measured width
     * times mZoomInScale after zoom-in; trackWidth, min and max are derived from it.
     */
    protected int mControlWidth;
    /**
     * Pixels scrolled per 16 ms tick; mCurrentScrollStep is the signed copy, negative to scroll
     * toward the start and positive toward the end.
     */
    protected int mBaseScrollStep = 0;
    protected int mCurrentScrollStep = 0;

    private Bitmap mHandleLeftBitmap;
    private Bitmap mHandleRightBitmap;
    /**
     * Upper bound, 2.5 screen widths, on the far x coordinate used when building mask paths.
     */
    private float mMaxPathWidth;

    /**
     * Horizontal scroll of the content in pixels: content x = touch x + mOffset and screen x =
     * content x - mOffset; 0 whenever not zoomed.
     */
    protected int mOffset;
    /**
     * Stays 1 unless setZoomInScale is called, in which case the zoom-in runnable leaves the width
     * unchanged.
     */
    protected float mZoomInScale;
    /**
     * Raw x of the latest touch event, replayed by auto-scroll ticks, which have no event of their
     * own.
     */
    protected float mCurrentX = 0f;
    /**
     * Filled by fillClipBounds before onDrawBackground so subclasses know the on-screen part of
     * the track.
     */
    protected Rect mClipBounds = new Rect();

    protected int mBackgroundColor;
    protected int mExcludeRegionColor;
    protected int mSelectRegionColor;

    protected Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    protected Runnable mZoomInRunnable;
    protected Runnable mScrollRunnable;

    /**
     * Both the auto-scroll repost delay and the unit in which elapsed time is converted into
     * scroll steps.
     */
    private final static int AUTO_SCROLL_INTERVAL = 16;

    /**
     * Skips initAttributes, so the exclude and select colors keep the int default 0.
     */
    public MyRangeSeekBar(Context context) {
        super(context);
        init(context);
    }

    public MyRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
        init(context);
    }

    public MyRangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
        init(context);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MyRangeSeekBar, defStyleAttr, 0);
        mExcludeRegionColor = ta.getColor(R.styleable.MyRangeSeekBar_excludeRegionColor, ContextCompat.getColor(context, R.color.color_66000000));
        mSelectRegionColor = ta.getColor(R.styleable.MyRangeSeekBar_selectRegionColor, ContextCompat.getColor(context, R.color.transparent));
        // The TypedArray must be recycled once both colors are read.
        ta.recycle();
    }

    protected void init(Context context) {
        mBackgroundColor = ContextCompat.getColor(context, R.color.color_F0F0F1);
        mHandleRightBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.btn_move_right);
        mHandleLeftBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.btn_move_left);
        mHandleWidth = Utils.convertDpTopx(context, 18);
        mZoomInScale = 1f;
        mOffset = 0;
        mBaseScrollStep = Utils.convertDpTopx(context, 3);

        mMaxPathWidth = Utils.getScreenWidth(context) * 2.5f;
        // Widens the content and scrolls it so the dragged thumb's progress sets the offset:
        // measured 1000, scale 3 gives width 3000 and, at progress 0.5, offset 1000. The
        // invalidate only posts a redraw, so the frame still sees the new offset.
        mZoomInRunnable = () -> {
            mControlWidth = (int) (getMeasuredWidth() * mZoomInScale);
            ViewCompat.postInvalidateOnAnimation(MyRangeSeekBar.this);
            if (mPressedLeft) {
                mOffset = (int) ((mControlWidth - getMeasuredWidth()) * mProgressLeft);
            } else {
                mOffset = (int) ((mControlWidth - getMeasuredWidth()) * mProgressRight);
            }
        };

        // Ticks once and reposts itself while a thumb is held, giving a 16 ms loop that ends on
        // release or when the thumbs coincide on screen.
        mScrollRunnable = () -> {
            if (mLeftThumbPx == mRightThumbPx) {
                return;
            }
            updateAutoScroll();
            if (mPressedLeft || mPressedRight) {
                scheduleDelayedScrollEvent();
            }
        };
    }

    /**
     * Time up to which scroll ticks have been applied; 0 means auto-scroll is idle, and leaving
     * the edge zones resets it.
     */
    private long mLastAutoScrollTimestamp = 0L;

    /**
     * Converts elapsed time into whole ticks, adds step times ticks to the offset, clamps it, then
     * replays the last raw x at the new offset so the dragged thumb follows the scroll. Example:
     * 40 ms elapsed and a 9 px step give 2 ticks and 18 px.
     */
    private void updateAutoScroll() {
        if (!mPressedLeft && !mPressedRight) {
            return;
        }
        long currentTimestamp = System.currentTimeMillis();
        long deltaTimestamp = (currentTimestamp - mLastAutoScrollTimestamp);
        // On the first call after seeding the timestamp the delta is 0, so scrolling starts on the
        // next tick.
        if (deltaTimestamp < AUTO_SCROLL_INTERVAL) {
            return;
        }

        // Content x of the left and right selection boundaries, each progress truncated to whole
        // pixels.
        float trackWidth = (mControlWidth - mHandleWidth * 2);
        float min = (int) (mProgressLeft * trackWidth) + mHandleWidth;
        float max = (int) (mProgressRight * trackWidth) + mHandleWidth;

        long deltaScroll = mCurrentScrollStep * (deltaTimestamp / AUTO_SCROLL_INTERVAL);
        if (mPressedLeft) {
            mOffset = checkOffset((int) (mOffset + deltaScroll));
            processActionMove(mCurrentX + mOffset, trackWidth, min, max);
        } else if (mPressedRight) {
            mOffset = checkOffset((int) (mOffset + deltaScroll));
            processActionMove(mCurrentX + mOffset, trackWidth, min, max);
        }
        // Advances only by whole ticks, 32 ms in the 40 ms example, so the 8 ms remainder counts
        // toward the next tick.
        mLastAutoScrollTimestamp += deltaTimestamp / AUTO_SCROLL_INTERVAL * AUTO_SCROLL_INTERVAL;
    }

    /**
     * Each call cancels the pending zoom and restarts the 500 ms wait, so zoom fires only after
     * the finger stops moving more than 2dp; nothing is scheduled while detached and the Handler
     * is null.
     */
    private void scheduleDelayedZoomInEvent() {
        final Handler uiHandler = getHandler();
        if (uiHandler != null) {
            uiHandler.removeCallbacks(mZoomInRunnable);
            uiHandler.postDelayed(mZoomInRunnable, 500L);
        }
    }

    /**
     * Removing first keeps at most one scroll tick pending.
     */
    private void scheduleDelayedScrollEvent() {
        final Handler uiHandler = getHandler();
        if (uiHandler != null) {
            uiHandler.removeCallbacks(mScrollRunnable);
            uiHandler.postDelayed(mScrollRunnable, AUTO_SCROLL_INTERVAL);
        }
    }

    public float getLeftProgress() {
        return mProgressLeft;
    }

    /**
     * Stores the value without clamping; callers are expected to pass 0..1.
     */
    public void setLeftProgress(float progress) {
        mProgressLeft = progress;
        invalidate();
    }

    public void setRightProgress(float progress) {
        mProgressRight = progress;
        invalidate();
    }

    public void setOverLayerProgressStart(float progressLeft) {
        mOverLayerProgressLeft = progressLeft;
        invalidate();
    }

    public void setOverLayerProgressEnd(float progressRight) {
        mOverLayerProgressRight = progressRight;
        invalidate();
    }

    /**
     * Does not invalidate; the new width is used from the next touch or draw.
     */
    public void setControlWidth(int width) {
        mControlWidth = width;
    }

    public float getRightProgress() {
        return mProgressRight;
    }

    /**
     * Logs every event; multi-touch events are consumed and ignored. Down and move add mOffset so
     * hit testing and progress work in content coordinates, while min and max come from the
     * current progress values.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        Log.e(TAG, "count = " + event.getPointerCount() + "， action = " + event.getAction());
        if (event == null || event.getPointerCount() >= 2) {
            return true;
        }
        if (!isEnabled()) {
            return false;
        }

        float trackWidth = (mControlWidth - mHandleWidth * 2);
        float min = (int) (mProgressLeft * trackWidth) + mHandleWidth;
        float max = (int) (mProgressRight * trackWidth) + mHandleWidth;
        mCurrentX = event.getX();

        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                return processActionDown(event.getX() + mOffset, trackWidth, min, max);
            case MotionEvent.ACTION_MOVE:
                // Zoom timing and auto-scroll are updated before the move is applied, so an edge
                // tick may already have shifted mOffset.
                checkPositionChanged(event.getX());
                scrollViewIfNeeded(event.getX());
                return processActionMove(event.getX() + mOffset, trackWidth, min, max);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Cancel is handled like up, so an interrupted gesture also restores the unzoomed
                // view and reports a stop.
                zoomOutIfNeeded();
                return processActionUp();
            default:
                break;
        }

        return true;
    }

    /**
     * The edge zones are one handle width wide at each end of the view. Inside one, the scroll
     * direction is set, a tick is applied and the loop is kept alive; outside both, the loop is
     * cancelled and the timestamp cleared. A pressed thumb is not checked here, because
     * updateAutoScroll returns early and the runnable stops rescheduling without one.
     */
    private void scrollViewIfNeeded(float positionX) {

        if (positionX < mHandleWidth && mLeftThumbPx != mRightThumbPx) {
            if (mLastAutoScrollTimestamp == 0) {
                mLastAutoScrollTimestamp = System.currentTimeMillis();
            }
            mCurrentScrollStep = -mBaseScrollStep;
            updateAutoScroll();
            scheduleDelayedScrollEvent();
        } else if (positionX > getMeasuredWidth() - mHandleWidth && mLeftThumbPx != mRightThumbPx) {
            if (mLastAutoScrollTimestamp == 0) {
                mLastAutoScrollTimestamp = System.currentTimeMillis();
            }
            mCurrentScrollStep = mBaseScrollStep;
            scheduleDelayedScrollEvent();
            updateAutoScroll();
        } else {
            final Handler uiHandler = getHandler();
            if (uiHandler != null) {
                uiHandler.removeCallbacks(mScrollRunnable);
            }
            mLastAutoScrollTimestamp = 0L;
        }
    }

    /**
     * Clamps the offset by dragged thumb and direction. Dragging the left thumb keeps the offset
     * at or above 0 and at or below max - measuredWidth, so the right boundary never scrolls left
     * of the view's right edge. Dragging the right thumb keeps it at or above min and at or below
     * the content end. Example: width 3000, handle 54, right progress 0.8 gives max 2367 and a
     * forward limit of 1367 in a 1000 px view.
     */
    private int checkOffset(int targetOffset) {
        float trackWidth = (mControlWidth - mHandleWidth * 2);
        int min = (int) (mProgressLeft * trackWidth) + mHandleWidth;
        int max = (int) (mProgressRight * trackWidth) + mHandleWidth;

        int minOffset;
        int maxOffset;
        if (mPressedLeft) { // Check offset when left thumb is being dragged.
            if (mCurrentScrollStep < 0) { // Decrease offset, move backward
                minOffset = 0;
                return Math.max(minOffset, targetOffset);
            } else { // Increase offset, move forward.
                maxOffset = max - getMeasuredWidth();
                return Math.min(maxOffset, targetOffset);
            }
        } else { // Check offset when right thumb is being dragged.
            if (mCurrentScrollStep < 0) { // Decrease offset, move backward
                minOffset = min;
                return Math.max(minOffset, targetOffset);
            } else { // Increase offset, move forward.
                maxOffset = mControlWidth - getMeasuredWidth();
                return Math.min(maxOffset, targetOffset);
            }
        }
    }

    /**
     * Runs only while unzoomed, so a zoomed view never re-arms the zoom timer.
     */
    private void checkPositionChanged(float positionX) {
        if (mControlWidth > getMeasuredWidth()) {
            return;
        }
        float delta = Math.abs(mLastPosition - positionX);
        int minDeltaDp = 2;
        if (delta > Utils.convertDpTopx(getContext(), minDeltaDp)) {
            mLastPosition = positionX;
            if (mPressedLeft || mPressedRight) {
                scheduleDelayedZoomInEvent();
            }
        }
    }

    /**
     * Unconditionally cancels a pending zoom and restores the unzoomed width and zero offset, even
     * if zoom never fired.
     */
    private void zoomOutIfNeeded() {
        final Handler uiHandler = getHandler();
        if (uiHandler != null) {
            uiHandler.removeCallbacks(mZoomInRunnable);
        }
        mControlWidth = getMeasuredWidth();
        mOffset = 0;
        ViewCompat.postInvalidateOnAnimation(MyRangeSeekBar.this);
    }

    /**
     * Picks the thumb whose selection boundary is nearer to x and moves it to x at once. If both
     * progresses are 1 the left thumb wins, and if both are 0 the right one wins, so overlapped
     * thumbs at an end can still be pulled apart. An exact tie goes to the left thumb only when x
     * < min.
     */
    private boolean processTouchThumb(float x, float trackWidth, float min, float max) {
        float diffLeftX = Math.abs(x - min);
        float diffRightX = Math.abs(x - max);
        if (diffLeftX < diffRightX || mProgressLeft >= 1f && mProgressRight >= 1f) {
            mPressedLeft = true;
            onStartTrackingTouch(true);
            processLeftProgressRefresh(trackWidth, max, x);
            ViewCompat.postInvalidateOnAnimation(MyRangeSeekBar.this);
        } else if (diffLeftX > diffRightX || mProgressLeft <= 0f && mProgressRight <= 0f) {
            mPressedRight = true;
            onStartTrackingTouch(true);
            processRightProgressRefresh(trackWidth, min, x);
            ViewCompat.postInvalidateOnAnimation(MyRangeSeekBar.this);
        } else if (diffLeftX == diffRightX) {
            if (x < min) {
                mPressedLeft = true;
                onStartTrackingTouch(true);
                processLeftProgressRefresh(trackWidth, max, x);
                ViewCompat.postInvalidateOnAnimation(MyRangeSeekBar.this);
            } else if (x >= min) {
                mPressedRight = true;
                onStartTrackingTouch(true);
                processRightProgressRefresh(trackWidth, min, x);
                ViewCompat.postInvalidateOnAnimation(MyRangeSeekBar.this);
            }
        }
        return true;
    }

    /**
     * A touch between the thumbs moves the indicator instead; no pressed flag is set, so later
     * moves keep driving the indicator.
     */
    private boolean processTouchOutThumb(float x, float trackWidth, float min, float max) {
        onStartTrackingTouch(false);
        processIndicatorProgressRefresh(trackWidth, min, max, x);
        return true;
    }

    /**
     * Left edge of the left thumb in pixels; range 0..measured - 2 * handle, derived from the
     * measured width rather than mControlWidth.
     */
    private int getLeftHandlePos() {
        return (int) ((getMeasuredWidth() - mHandleWidth * 2) * mProgressLeft);
    }

    /**
     * Left edge of the right thumb; with measured 1000 and handle 54, progress 1 gives 946, so the
     * thumb ends at 1000.
     */
    private int getRightHandlePos() {
        int handleX = (int) ((getMeasuredWidth() - mHandleWidth * 2) * mProgressRight);
        return handleX + mHandleWidth;
    }

    /**
     * A touch beyond both thumbs' outer edges only reports a start with inThumb false and sets no
     * flag, so moves drive the indicator and up reports MIDDLE. A touch inside either thumb's
     * bitmap goes to processTouchThumb; anything else between them goes to the indicator.
     */
    private boolean processActionDown(float x, float trackWidth, float min, float max) {
        mLastPosition = x;
        int leftHandleX = getLeftHandlePos();
        int rightHandleX = getRightHandlePos();
        if (mLastPosition < leftHandleX || mLastPosition > rightHandleX + mHandleWidth) {
            onStartTrackingTouch(false);
            return true;
        }
        if ((x >= leftHandleX && x <= leftHandleX + mHandleWidth) || (x >= rightHandleX && x <= rightHandleX + mHandleWidth)) {
            return processTouchThumb(x, trackWidth, min, max);
        } else {
            return processTouchOutThumb(x, trackWidth, min, max);
        }
    }

    /**
     * The left flag is checked first; clearing the flag here ends auto-scroll on the runnable's
     * next tick.
     */
    private boolean processActionUp() {
        if (mPressedLeft) {
            mPressedLeft = false;
            onStopTrackingTouch(mProgressLeft, TouchType.LEFT_THUMB);
        } else if (mPressedRight) {
            mPressedRight = false;
            onStopTrackingTouch(mProgressRight, TouchType.RIGHT_THUMB);
        } else {
            onStopTrackingTouch(mIndicatorProgress, TouchType.MIDDLE);
        }
        return true;
    }

    /**
     * Routes by the flag set on touch-down; with neither set, moves drive the indicator.
     */
    private boolean processActionMove(float x, float trackWidth, float min, float max) {
        if (mPressedLeft) {
            processLeftProgressRefresh(trackWidth, max, x);
            ViewCompat.postInvalidateOnAnimation(MyRangeSeekBar.this);
        } else if (mPressedRight) {
            processRightProgressRefresh(trackWidth, min, x);
            ViewCompat.postInvalidateOnAnimation(MyRangeSeekBar.this);
        } else {
            processIndicatorProgressRefresh(trackWidth, min, max, x);
            ViewCompat.postInvalidateOnAnimation(MyRangeSeekBar.this);
        }
        return true;
    }

    /**
     * Clamps x to [handle, max] so the left thumb never passes the right boundary, then converts
     * to progress. Example: handle 54, track 892, x 500 gives (500 - 54) / 892 = 0.5.
     */
    private void processLeftProgressRefresh(float trackWidth, float max, float x) {
        float modifierLeft;
        if (x < mHandleWidth) {
            modifierLeft = mHandleWidth;
        } else if (x > max) {
            modifierLeft = max;
        } else if (x > mHandleWidth + trackWidth) {
            modifierLeft = mHandleWidth + trackWidth;
        } else {
            modifierLeft = x;
        }
        mProgressLeft = (modifierLeft - mHandleWidth) / trackWidth;
        onLeftProgressRefresh(mProgressLeft);
    }

    /**
     * Clamps x to [min, handle + track] so the right thumb stays at or after the left boundary and
     * inside the track.
     */
    private void processRightProgressRefresh(float trackWidth, float min, float x) {
        float modifierRight;
        if (x < min) {
            modifierRight = min;
        } else if (x > mHandleWidth + trackWidth) {
            modifierRight = mHandleWidth + trackWidth;
        } else {
            modifierRight = x;
        }
        mProgressRight = (modifierRight - mHandleWidth) / trackWidth;
        onRightProgressRefresh(mProgressRight);
    }

    /**
     * Math.max and the max branch keep the indicator within [min, max], between the two selection
     * boundaries.
     */
    private void processIndicatorProgressRefresh(float trackWidth, float min, float max, float x) {
        float modifierIndicator = Math.max(min, x);

        if (modifierIndicator < mHandleWidth) {
            modifierIndicator = mHandleWidth;
        } else if (modifierIndicator > max) {
            modifierIndicator = max;
        } else if (modifierIndicator > mHandleWidth + trackWidth) {
            modifierIndicator = mHandleWidth + trackWidth;
        }
        mIndicatorProgress = (modifierIndicator - mHandleWidth) / trackWidth;
        onIndicatorProgressRefresh(mIndicatorProgress);
    }

    /**
     * Each hook is a protected extension point that forwards to the listener only when one is set.
     */
    protected void onLeftProgressRefresh(float leftProgress) {
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStartProgressChanged(this, leftProgress);
        }
    }

    protected void onIndicatorProgressRefresh(float indicatorProgress) {
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onIndicatorProgressChanged(this, indicatorProgress);
        }
    }

    protected void onRightProgressRefresh(float rightProgress) {
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onEndProgressChanged(this, rightProgress);
        }
    }

    protected void onStartTrackingTouch(boolean inThumb) {
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStartTrackingTouch(this, inThumb);
        }
    }

    protected void onStopTrackingTouch(float progress, int type) {
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStopTrackingTouch(this, progress, type);
        }
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mOnSeekBarChangeListener = listener;
    }

    /**
     * Left empty on purpose.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

    }

    public void destroy() {

    }

    /**
     * Draw order: subclass background, the two exclude masks, the select region, then both thumbs
     * on top. Positions are computed in content pixels and shifted by mOffset when paths and
     * bitmaps are built. The thumb screen positions recorded here feed auto-scroll and
     * getPressedPx.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // mControlWidth starts at 0, so the first frame adopts the measured width.
        if (mControlWidth <= 0) {
            mControlWidth = getMeasuredWidth();
        }
        setBackgroundColor(mBackgroundColor);
        int leftHandlePos = getLeftHandlePos(); // 左侧选取按钮的位置
        int rightHandlePos = getRightHandlePos(); // 右侧选取按钮的位置

        canvas.save();
        fillClipBounds();
        onDrawBackground(canvas);
        canvas.restore();

        canvas.save();

        // Draw mask
        int leftMax = mHandleWidth + leftHandlePos;
        setLeftMaskPath(mHandleWidth, leftMax, 0);
        drawMask(canvas, mLeftPath);

        int rightMin = rightHandlePos;
        int rightMax = mControlWidth - mHandleWidth;
        setRightMaskPath(rightMin, rightMax, 0);
        drawMask(canvas, mRightPath);

        int selectMin = leftHandlePos + mHandleWidth;
        int selectMax = rightHandlePos;
        setSelectMaskPath(selectMin, selectMax, 0);
        drawSelectRegion(canvas, mSelectPath);

        // Draw thumbs
        drawThumb(canvas, leftHandlePos, mHandleLeftBitmap);
        mLeftThumbPx = leftHandlePos - mOffset;

        drawThumb(canvas, rightHandlePos, mHandleRightBitmap);
        mRightThumbPx = rightHandlePos - mOffset;

        canvas.restore();
    }

    /**
     * Screen-space span of the track between the two outer handle slots, clamped to the view.
     */
    protected void fillClipBounds() {
        mClipBounds.left = Math.max(mHandleWidth - mOffset, 0);
        mClipBounds.right = Math.min(mControlWidth - mOffset - mHandleWidth, getMeasuredWidth());
        mClipBounds.top = 0;
        mClipBounds.bottom = getMeasuredHeight();
    }

    /**
     * Empty by default; subclasses draw inside a save/restore pair with mClipBounds already
     * filled.
     */
    protected void onDrawBackground(Canvas canvas) {
    }

    /**
     * Paths are kept across frames and rebuilt only when their width changes.
     */
    private final Path mLeftPath = new Path();
    private final Path mRightPath = new Path();
    private final Path mSelectPath = new Path();

    private final RectF mTempRect = new RectF();

    /**
     * Converts content x to screen x clamped to [0, measuredWidth], then rebuilds the path only if
     * its width differs from max - min by at least half a pixel. With extraWidth 0 and max within
     * mMaxPathWidth, the corner at renderSeg equals max and the shape is a plain rectangle.
     */
    private void setLeftMaskPath(int min, int max, int extraWidth) {
        min = Math.max(min - mOffset, 0);
        max = Math.min(max - mOffset, getMeasuredWidth());
        final Path path = mLeftPath;
        path.computeBounds(mTempRect, true);

        int range = max + extraWidth;
        float renderSeg = range > mMaxPathWidth ? mMaxPathWidth : range;
        if (Math.abs(mTempRect.width() - (range - min)) >= 0.5f) {
            path.reset();
            path.moveTo(min, getMeasuredHeight());
            path.lineTo(min, 0);
            path.lineTo(renderSeg, 0);
            path.lineTo(max, getMeasuredHeight());
            path.close();
        }
    }

    /**
     * The top-left corner is min unless measuredWidth - min exceeds mMaxPathWidth, so with
     * extraWidth 0 the shape is normally the rectangle [min, max] by the full height.
     */
    private void setRightMaskPath(int min, int max, int extraWidth) {
        min = Math.max(min - mOffset, 0);
        max = Math.min(max - mOffset, getMeasuredWidth());
        final Path path = mRightPath;
        path.computeBounds(mTempRect, true);

        int range = max + extraWidth;
        float renderSeg = (getMeasuredWidth() - min + extraWidth) > mMaxPathWidth ? getMeasuredWidth() - mMaxPathWidth : (min - extraWidth);
        if (Math.abs(mTempRect.width() - (range - min)) >= 0.5f) {
            path.reset();
            path.moveTo(renderSeg, 0);
            path.lineTo(max, 0);
            path.lineTo(max, getMeasuredHeight());
            path.lineTo(min, getMeasuredHeight());
            path.close();
        }
    }

    /**
     * Built the same way as the right mask, over the span between the two thumbs.
     */
    private void setSelectMaskPath(int min, int max, int extraWidth) {
        min = Math.max(min - mOffset, 0);
        max = Math.min(max - mOffset, getMeasuredWidth());
        final Path path = mSelectPath;
        path.computeBounds(mTempRect, true);

        int range = max + extraWidth;
        float renderSeg = (getMeasuredWidth() - min + extraWidth) > mMaxPathWidth ? getMeasuredWidth() - mMaxPathWidth : (min - extraWidth);
        if (Math.abs(mTempRect.width() - (range - min)) >= 0.5f) {
            path.reset();
            path.moveTo(renderSeg, 0);
            path.lineTo(max, 0);
            path.lineTo(max, getMeasuredHeight());
            path.lineTo(min, getMeasuredHeight());
            path.close();
        }
    }

    /**
     * A fresh default Paint fills the whole path with the exclude color.
     */
    private void drawMask(Canvas canvas, Path path) {
        Paint paint = new Paint();
        paint.setColor(mExcludeRegionColor);
        canvas.drawPath(path, paint);
    }

    private void drawSelectRegion(Canvas canvas, Path path) {
        Paint paint = new Paint();
        paint.setColor(mSelectRegionColor);
        canvas.drawPath(path, paint);
    }

    /**
     * Skips the thumb entirely when its screen left edge is off the view, so a thumb partly past
     * the left edge is not drawn. The bitmap is stretched to handle width by view height.
     */
    private void drawThumb(Canvas canvas, int leftHandlePos, Bitmap bitmap) {
        final int renderX = leftHandlePos - mOffset;
        if (renderX < 0 || renderX > getMeasuredWidth()) {
            return;
        }
        canvas.drawBitmap(bitmap,
                new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new Rect(renderX,
                        0,
                        renderX + mHandleWidth,
                        getHeight()), new Paint());
    }

    /**
     * Read only when the zoom-in runnable fires, so it applies to the next zoom.
     */
    public void setZoomInScale(float zoomInScale) {
        mZoomInScale = zoomInScale;
    }

    /**
     * Screen x of the dragged thumb as of the last frame; 0 when neither thumb is held.
     */
    public int getPressedPx() {
        if (mPressedLeft) {
            return mLeftThumbPx;
        } else if (mPressedRight) {
            return mRightThumbPx;
        } else {
            return 0;
        }
    }

    /**
     * A gesture reports onStartTrackingTouch on down, a progress callback for each applied down,
     * move or auto-scroll tick, and onStopTrackingTouch on up or cancel.
     */
    public interface OnSeekBarChangeListener {
        void onStartProgressChanged(MyRangeSeekBar view, float leftProgress);

        void onIndicatorProgressChanged(MyRangeSeekBar view, float indicatorProgress);

        void onEndProgressChanged(MyRangeSeekBar view, float rightProgress);

        void onStartTrackingTouch(MyRangeSeekBar rangeSeekBar, boolean inThumb);

        void onStopTrackingTouch(MyRangeSeekBar rangeSeekBar, float progress, @TouchType int type);
    }

}
