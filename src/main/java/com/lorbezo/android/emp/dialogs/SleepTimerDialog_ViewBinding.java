/*
 * Binds four views of the sleep timer dialog into its fields and clears them on unbind. The
 * one-argument constructor searches the dialog window's decor view, so the content view must
 * already be set when it runs. unbind can run only once; a second call throws, and after it the
 * fields are null.
 */
package com.lorbezo.android.emp.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.customviews.NumberPicker;

/**
 * Binds the sleep timer dialog's pickers and buttons; each lookup throws if the id is missing or
 * the view has another type.
 */
public class SleepTimerDialog_ViewBinding implements Unbinder {
  private SleepTimerDialog target;

  @UiThread
  public SleepTimerDialog_ViewBinding(SleepTimerDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SleepTimerDialog_ViewBinding(SleepTimerDialog target, View source) {
    this.target = target;

    // The description string names the field in the exception thrown when the lookup fails.
    target.mSetSleepTimerTV = Utils.findRequiredViewAsType(source, R.id.tv_set_sleep_timer, "field 'mSetSleepTimerTV'", TextView.class);
    target.mHoursNP = Utils.findRequiredViewAsType(source, R.id.np_hours, "field 'mHoursNP'", NumberPicker.class);
    target.mMinutesNP = Utils.findRequiredViewAsType(source, R.id.np_minutes, "field 'mMinutesNP'", NumberPicker.class);
    target.mCancelTV = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mCancelTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SleepTimerDialog target = this.target;
    // target is set to null here, which is how a repeated unbind is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSetSleepTimerTV = null;
    target.mHoursNP = null;
    target.mMinutesNP = null;
    target.mCancelTV = null;
  }
}
