/*
 * Turns the bar's scroll offset into one of three states: fully expanded, fully collapsed, or
 * anywhere in between. The bar registers itself as its own offset listener in the two-argument
 * constructor, which the one-argument constructor also goes through. The listener is called only
 * when the state changes. mState starts at IDLE, so the first call comes when the bar first
 * reaches fully expanded or fully collapsed.
 */
package com.lorbezo.android.emp.customviews;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

/**
 * AppBarLayout that tells its listener when it becomes fully expanded, fully collapsed or
 * anything in between.
 */
public class CustomAppBarLayout extends AppBarLayout implements AppBarLayout.OnOffsetChangedListener {

    private State mState = State.IDLE;
    private IOnStateChangeListener mListener;

    public CustomAppBarLayout(Context context) {
        this(context, null);
    }

    public CustomAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnOffsetChangedListener(this);
    }

    public void setOnStateChangeListener(IOnStateChangeListener listener) {
        mListener = listener;
    }

    /**
     * The offset is 0 when expanded and minus the total scroll range when collapsed.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        State state;
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }

        // The new state is stored even when there is no listener, so a listener set later hears
        // only the next change.
        if (state != mState) {
            mState = state;
            if (mListener != null) {
                mListener.onStateChange(state);
            }
        }
    }

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    public interface IOnStateChangeListener {
        void onStateChange(State toolbarChange);
    }
}
