/*
 * Stand-in for the pull-to-refresh ListView library (no registry serves it). A small working
 * ListView: a header row shows the state; pulling down from the top by more than the threshold
 * and releasing calls the OnRefreshListener once, and onRefreshComplete() ends the refreshing
 * state.
 */
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The pull distance must exceed the header's measured height, or 48 pixels before layout, and the
 * list's own scrolling still handles every event.
 */
public class PullToRefreshListView extends ListView {
    private static final String PULL = "Pull down to refresh";
    private static final String RELEASE = "Release to refresh";
    private static final String REFRESHING = "Refreshing...";

    private OnRefreshListener mOnRefreshListener;
    private TextView mHeader;
    private float mDownY = -1;
    private boolean mRefreshing;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mHeader.setPadding(padding, padding, padding, padding);
        mHeader.setText(PULL);
        addHeaderView(mHeader, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setText(PULL);
    }

    private int getThreshold() {
        return mHeader.getHeight() > 0 ? mHeader.getHeight() : 48;
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY >= 0 && !mRefreshing)
                    mHeader.setText(ev.getY() - mDownY > getThreshold() ? RELEASE : PULL);
                break;
            case MotionEvent.ACTION_UP:
                if (mDownY >= 0 && !mRefreshing && ev.getY() - mDownY > getThreshold()) {
                    mRefreshing = true;
                    mHeader.setText(REFRESHING);
                    if (mOnRefreshListener != null)
                        mOnRefreshListener.onRefresh();
                }
                mDownY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
