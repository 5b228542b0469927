package com.lorbezo.android.emp.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Base of the app's bottom sheets: sets the view from getContentView, binds it and then calls
 * onCreatingBase.
 */
public abstract class BaseBottomSheetDialog extends BottomSheetDialog {

    public BaseBottomSheetDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        // Has to follow setContentView, because the views are looked up in the content just set.
        // Subclass fields are ready from onCreatingBase onwards.
        ButterKnife.bind(this);
        onCreatingBase(savedInstanceState);
    }

    protected abstract void onCreatingBase(Bundle savedInstanceState);

    /**
     * Returns an inflated view, unlike BaseDialog, which takes a layout id.
     */
    protected abstract View getContentView();
}
