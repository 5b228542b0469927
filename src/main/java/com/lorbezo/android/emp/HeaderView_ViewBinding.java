/*
 * Binds the title and subtitle TextViews of a HeaderView by resource id and sets them back to null
 * on unbind.
 */
package com.lorbezo.android.emp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HeaderView_ViewBinding implements Unbinder {
    private HeaderView target;

    @UiThread
    public HeaderView_ViewBinding(HeaderView target) {
        // Searches the header view itself for the child views.
        this(target, target);
    }

    @UiThread
    public HeaderView_ViewBinding(HeaderView target, View source) {
        this.target = target;

        // Throws if a view with this id is missing or is not a TextView.
        target.title = Utils.findRequiredViewAsType(source, R.id.header_view_title, "field 'title'", TextView.class);
        target.subTitle = Utils.findRequiredViewAsType(source, R.id.header_view_sub_title, "field 'subTitle'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        HeaderView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes a second unbind throw instead of running again.
        this.target = null;

        target.title = null;
        target.subTitle = null;
    }
}
