package com.lorbezo.android.emp.customviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The view pager of the home screen's tabs.
 */
public class CustomViewPager extends ViewPager {

    /**
     * Behaves exactly as ViewPager. The two constructors cover creation in code and from XML.
     */
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
