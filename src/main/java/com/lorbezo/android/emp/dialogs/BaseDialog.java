package com.lorbezo.android.emp.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import butterknife.ButterKnife;

import com.lorbezo.android.emp.R;

/**
 * Base of the app's centred dialogs: sets the layout from getContentView, binds its views and then
 * calls onCreatingBase, so bound fields are usable there and in any setter called after show().
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        // Every dialog gets the app's dialog style.
        super(context, R.style.AppDefaultDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, since requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContentView());
        ButterKnife.bind(this);
        onCreatingBase(savedInstanceState);
    }

    protected abstract void onCreatingBase(Bundle savedInstanceState);

    /**
     * The layout resource of the dialog.
     */
    protected abstract int getContentView();
}
