/*
 * Stand-in for the vertical seek bar widget library, which no reachable registry serves: a plain
 * View whose progress is set by a vertical drag (top = full), drawn as a bar. Only the members the
 * app calls.
 */
package com.jaywei;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PureVerticalSeekBar extends View {

    public static final int MAX_PROGRESS = 100;

    public interface OnSlideChangeListener {
        void onSlideStopTouch(PureVerticalSeekBar seekBar, int progress);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;
    private OnSlideChangeListener mListener;

    public PureVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setOnSlideChangeListener(OnSlideChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getHeight() == 0) {
            return false;
        }
        setProgress(Math.round((1f - event.getY() / getHeight()) * MAX_PROGRESS));
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mListener != null) {
            mListener.onSlideStopTouch(this, mProgress);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        mPaint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
        canvas.drawRect(0, getHeight() * (1f - mProgress / (float) MAX_PROGRESS), getWidth(), getHeight(), mPaint);
    }
}
