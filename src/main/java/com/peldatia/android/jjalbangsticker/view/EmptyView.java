/*
 * Fills a list or grid's empty area with either a centred spinner or a centred message. setState
 * switches between them. State 0 shows only the spinner and any other value shows only the text.
 * setEmptyText changes the message without touching which of the two is visible.
 */
package com.peldatia.android.jjalbangsticker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * What a list or grid shows while it has no items: a spinner while loading (state 0, the start),
 * or the text set by setEmptyText (state 2).
 */
public class EmptyView extends FrameLayout {
    private ProgressBar mProgressBar;
    private TextView mTextView;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new ProgressBar(context);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        // The text spans the full width with centred gravity, so long messages wrap and stay
        // centred.
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A new view starts in the loading state, with the spinner showing, until the owner calls
        // setState.
        setState(0);
    }

    public void setState(int state) {
        mProgressBar.setVisibility(state == 0 ? VISIBLE : GONE);
        mTextView.setVisibility(state == 0 ? GONE : VISIBLE);
    }

    public void setEmptyText(String text) {
        mTextView.setText(text);
    }
}
