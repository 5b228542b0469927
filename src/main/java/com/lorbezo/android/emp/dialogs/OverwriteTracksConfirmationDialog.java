/*
 * Asks whether to overwrite existing tracks or create a new folder, reusing the confirmation
 * layout without its image. Both buttons are registered in onCreatingBase and handled in onClick,
 * which dismisses the dialog and then calls one of the two listener methods. Every button tap
 * therefore reaches the listener, while cancelling with back calls neither method. The setters
 * change the texts and labels once the binding has filled the fields.
 */
package com.lorbezo.android.emp.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lorbezo.android.emp.R;

public class OverwriteTracksConfirmationDialog extends BaseDialog implements View.OnClickListener {

    private final IOnConfirmationDialogListener iOnConfirmListener;

    /**
     * Both buttons call into this listener without checking it, so it must be non-null.
     */
    public OverwriteTracksConfirmationDialog(Context context, IOnConfirmationDialogListener dialogListener) {
        super(context);
        this.iOnConfirmListener = dialogListener;
        setCancelable(true);
    }


    public void setDialogTitle(int titleResId) {
        mTitleTV.setText(titleResId);
    }

    public void setDialogPositiveButtonText(int titleResId) {
        mContinueTV.setText(titleResId);
    }

    public void setDialogNegativeButtonText(int titleResId) {
        mCancelTV.setText(titleResId);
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

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // The layout's cancel button means overwrite and its continue button means create a new
        // folder. setDialogNegativeButtonText and setDialogPositiveButtonText relabel these two
        // views to match.
        switch (id) {
            case R.id.tv_confirmation_cancel:
                dismiss();
                iOnConfirmListener.onOverwrite();
                break;
            case R.id.tv_confirmation_continue:
                dismiss();
                iOnConfirmListener.onCreateNewFolder();
                break;
        }
    }

    /**
     * Implementers must handle both methods, since either button can fire.
     */
    public interface IOnConfirmationDialogListener {
        void onCreateNewFolder();
        void onOverwrite();
    }
}
