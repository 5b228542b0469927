/*
 * Shows a cancelable two-button confirmation with a title, message and image, and reports only the
 * confirming choice to the listener given at construction. DoubleConfirmationDialog_ViewBinding
 * fills the five @BindView fields, so the setters and the click wiring in onCreatingBase only work
 * once that binding has run. onClick tells the two buttons apart by view id: each tap closes the
 * dialog, and only the continue button then calls onConfirm.
 */
package com.lorbezo.android.emp.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lorbezo.android.emp.R;

public class DoubleConfirmationDialog extends BaseDialog implements View.OnClickListener {

    private final IOnConfirmationDialogListener iOnConfirmListener;

    /**
     * The continue button calls this listener directly, so it must be non-null.
     */
    public DoubleConfirmationDialog(Context context, IOnConfirmationDialogListener dialogListener) {
        super(context);
        this.iOnConfirmListener = dialogListener;
        setCancelable(true);
    }


    public void setDialogTitle(int titleResId) {
        mTitleTV.setText(titleResId);
    }

    public void setDialogTitle(String title) {
        mTitleTV.setText(title);
    }

    public void setDialogMessage(int msgResId) {
        mMessageTV.setText(msgResId);
    }

    public void setDialogMessage(String msg) {
        mMessageTV.setText(msg);
    }

    public void setDialogImage(int imageResId) {
        mPromptIV.setImageResource(imageResId);
    }

    public void setDialogImage(Drawable imageDrawable) {
        mPromptIV.setImageDrawable(imageDrawable);
    }

    /**
     * onClick is reached only through these two registrations.
     */
    @Override
    protected void onCreatingBase(Bundle savedInstanceState) {
        mCancelTV.setOnClickListener(this);
        mContinueTV.setOnClickListener(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.custom_confirmation_dialog;
    }

    @BindView(R.id.tv_confirmation_cancel)
    TextView mCancelTV;

    @BindView(R.id.tv_confirmation_continue)
    TextView mContinueTV;

    @BindView(R.id.tv_confirmation_dialog_title)
    TextView mTitleTV;

    @BindView(R.id.tv_confirmation_dialog_message)
    TextView mMessageTV;

    @BindView(R.id.iv_confirmation_dialog_image)
    ImageView mPromptIV;

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Cancel only dismisses, the same result a back press gives on this cancelable dialog.
        // Continue dismisses before calling onConfirm, so the dialog is already closing when the
        // listener runs. Any other id is ignored.
        switch (id) {
            case R.id.tv_confirmation_cancel:
                dismiss();
                break;
            case R.id.tv_confirmation_continue:
                dismiss();
                iOnConfirmListener.onConfirm();
                break;
        }
    }

    public interface IOnConfirmationDialogListener {
        void onConfirm();
    }
}
