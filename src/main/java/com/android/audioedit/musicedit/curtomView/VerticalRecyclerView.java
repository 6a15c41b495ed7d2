package com.android.audioedit.musicedit.curtomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list that leaves a whole gesture to the row it starts on when the callback asks, so
 * a vertical drag on a row's control is not taken as a scroll.
 */
public class VerticalRecyclerView extends RecyclerView {

    public interface OnInterceptCallback {
        boolean needDisallowInterceptTouchEvent(MotionEvent event, View v, int pos);
    }

    private OnInterceptCallback mCallback;
    private boolean mLeaveToChild;

    public VerticalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(OnInterceptCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View child = findChildViewUnder(e.getX(), e.getY());
            mLeaveToChild = mCallback != null && child != null
                    && mCallback.needDisallowInterceptTouchEvent(e, child, getChildAdapterPosition(child));
        }
        return !mLeaveToChild && super.onInterceptTouchEvent(e);
    }
}
