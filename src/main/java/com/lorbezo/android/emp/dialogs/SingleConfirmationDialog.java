/*
 * Single-button message dialog: the cancel option is hidden, the continue option reads OK, and
 * tapping it closes the dialog and then tells the optional listener. Title and message are set
 * through setter overloads that take either a string resource id or text.
 */
package com.lorbezo.android.emp.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lorbezo.android.emp.R;

/**
 * Confirmation dialog for a single confirmation.
 */

public class SingleConfirmationDialog extends BaseDialog implements View.OnClickListener {
  /**
   * Stays null when the one-argument constructor is used; then OK only dismisses.
   */
  private IOnConfirmationDialogListener iOnConfirmListener = null;

  @BindView(R.id.tv_confirmation_cancel)
  TextView mCancelTV;
  @BindView(R.id.tv_confirmation_continue)
  TextView mContinueTV;
  @BindView(R.id.tv_confirmation_dialog_title)
  TextView mTitleTV;

  @BindView(R.id.tv_confirmation_dialog_message)
  TextView mMessageTV;

  /**
   * Constructor
   */
  public SingleConfirmationDialog(Context context,
      IOnConfirmationDialogListener iConfirmationDialogListener) {
    super(context);
    this.iOnConfirmListener = iConfirmationDialogListener;
    setCancelable(true);
  }

  /**
   * Constructor
   */
  public SingleConfirmationDialog(Context context) {
    super(context);
    setCancelable(true);
  }


  /**
   * The text views stay null until the layout is bound, so these setters need the dialog's content
   * to exist first.
   */
  public void setDialogTitle(int title) {
    mTitleTV.setText(title);
  }

  public void setDialogTitle(String title) {
    mTitleTV.setText(title);
  }

  public void setDialogMessage(int message) {
    mMessageTV.setText(message);
  }

  public void setDialogMessage(String message) {
    mMessageTV.setText(message);
  }

  @Override
  protected void onCreatingBase(Bundle savedInstanceState) {
    // The layout has a cancel option, which this single-button dialog hides.
    mCancelTV.setVisibility(View.GONE);
    mContinueTV.setText(R.string.ok);
    mContinueTV.setOnClickListener(this);
  }

  @Override
  protected int getContentView() {
    return R.layout.custom_confirmation_dialog;
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    switch (id) {
      case R.id.tv_confirmation_continue:
        // Dismisses before notifying, so the listener runs while the dialog is already closing.
        dismiss();
        if (this.iOnConfirmListener != null) {
          this.iOnConfirmListener.onClickPositiveButton();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Interface for notifying user response.
   */
  public interface IOnConfirmationDialogListener {
    /**
     * Clicking positive button.
     */
    void onClickPositiveButton();
  }
}
