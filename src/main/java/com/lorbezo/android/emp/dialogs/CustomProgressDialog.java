package com.lorbezo.android.emp.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.lorbezo.android.emp.R;

/**
 * A modal progress dialog. It cannot be cancelled, so it stays until code dismisses it.
 */
public class CustomProgressDialog extends BaseDialog {

    /**
     * Constructor for a non-cancelable progress dialog
     *
     * @param context
     */
    public CustomProgressDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    /**
     * Sets the message shown in the dialog
     *
     * @param message Text to be shown
     */

    public void setMessage(String message) {
        // The view exists only after the dialog is created. Before that, the message is silently
        // dropped.
        TextView messageTV = findViewById(R.id.tv_progress_dialog_message);
        if (messageTV != null) {
            messageTV.setText(message);
        }
    }

    @Override
    protected void onCreatingBase(Bundle savedInstanceState) {

    }

    @Override
    protected int getContentView() {
        return R.layout.custom_progress_dialog;
    }
}
