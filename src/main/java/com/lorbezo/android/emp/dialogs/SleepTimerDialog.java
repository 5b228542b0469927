/*
 * Alert dialog with hour and minute pickers for a sleep timer. onCreate fills the pickers from the
 * stored hours and minutes, defaulting to 0, and routes both text buttons to onClick. The listener
 * gets onSleepTimerSet with the picked values. It gets onClickingCancel either from the cancel
 * button or when the dialog is cancelled, for example with the back key.
 */
package com.lorbezo.android.emp.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.customviews.NumberPicker;
import com.lorbezo.android.emp.preference.AppSharedPreference;

/**
 * Dialog to set sleep timer in hours and minutes.
 */

public class SleepTimerDialog extends AlertDialog implements View.OnClickListener,
    DialogInterface.OnCancelListener {
  private IOnSleepTimerSetDialogListener mOnSleepTimerSetDialogListener;

  @BindView(R.id.tv_set_sleep_timer)
  TextView mSetSleepTimerTV;
  @BindView(R.id.np_hours)
  NumberPicker mHoursNP;
  @BindView(R.id.np_minutes)
  NumberPicker mMinutesNP;
  @BindView(R.id.tv_cancel)
  TextView mCancelTV;

  /**
   * Constructor
   */
  public SleepTimerDialog(Context context,
      IOnSleepTimerSetDialogListener onSleepTimerSetDialogListener) {
    super(context);
    mOnSleepTimerSetDialogListener = onSleepTimerSetDialogListener;
    // This runs in the constructor because requestWindowFeature must come before setContentView in
    // onCreate.
    hideDialogTitle();
    setCancelable(true);
  }

  private void hideDialogTitle() {
    Window window = getWindow();
    if (window != null) {
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Window window = getWindow();
    if (window != null) {
      // Clearing these flags lets the window take focus and work with the input method.
      window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
          | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    setContentView(R.layout.custom_sleep_timer_dialog);
    // Binding must follow setContentView, because the views are looked up in the new content.
    ButterKnife.bind(this);

    mCancelTV.setOnClickListener(this);
    mSetSleepTimerTV.setOnClickListener(this);

    AppSharedPreference pref = AppSharedPreference.getInstance();
    // Restores the last stored choice; with nothing stored, both pickers start at 0.
    mHoursNP.setValue(pref.getInt("key_sleep_hours", 0));
    mMinutesNP.setValue(pref.getInt("key_sleep_minutes", 0));

    setOnCancelListener(this);
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    switch (id) {
      case R.id.tv_set_sleep_timer:
        mOnSleepTimerSetDialogListener.onSleepTimerSet(mHoursNP.getValue(), mMinutesNP.getValue());
        // dismiss() does not fire the cancel listener, so each button reports to the listener
        // exactly once.
        dismiss();
        break;
      case R.id.tv_cancel:
        mOnSleepTimerSetDialogListener.onClickingCancel();
        dismiss();
        break;
      default:
        break;
    }
  }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    // Cancelling the dialog reports the same as pressing the cancel button.
    mOnSleepTimerSetDialogListener.onClickingCancel();
  }

  /**
   * Interface to notify about sleep timer set or not.
   */
  public interface IOnSleepTimerSetDialogListener {
    /**
     * Clicking cancel.
     */
    void onClickingCancel();

    /**
     * Clicking set sleep timer button.
     */
    void onSleepTimerSet(int hours, int minutes);
  }
}
