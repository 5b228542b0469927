/*
 * A LinearLayout that holds a title TextView and a subtitle TextView; both fields are marked for
 * ButterKnife binding to the header_view ids, and the constructor only passes its arguments on to
 * LinearLayout.
 */
package com.lorbezo.android.emp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

/**
 * A header with a title and a sub title.
 */
public class HeaderView extends LinearLayout {

    @BindView(R.id.header_view_title)
    TextView title;

    @BindView(R.id.header_view_sub_title)
    TextView subTitle;

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
