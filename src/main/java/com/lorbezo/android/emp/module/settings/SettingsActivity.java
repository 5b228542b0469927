/*
 * Runs the settings screen: a sleep-timer switch and row, a "view exported folders" switch and
 * row, and a link to music stats. Both switches mirror flags kept in AppSharedPreference, and
 * initViews restores them from there. A picked duration comes back from SleepTimerDialog through
 * onSleepTimerSet, which schedules an alarm through Utils. A self-reposting runnable on mHandler
 * then refreshes the remaining-time text. mHandler must be created in initVariables before
 * toggleTimer(true) posts to it, and onBackPressed reports an exported-folders change to the
 * caller as an activity result.
 */
package com.lorbezo.android.emp.module.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.appcontroller.AppActionController;
import com.lorbezo.android.emp.dialogs.SleepTimerDialog;
import com.lorbezo.android.emp.events.UpdateBackgroundImageEvent;
import com.lorbezo.android.emp.helper.FirebaseAnalyticsHelper;
import com.lorbezo.android.emp.helper.LoggerHelper;
import com.lorbezo.android.emp.module.base.activity.BaseActivity;
import com.lorbezo.android.emp.module.musicstats.MusicStatsActivity;
import com.lorbezo.android.emp.preference.AppSharedPreference;
import com.lorbezo.android.emp.utility.Utils;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity for the application settings, such as the sleep timer and exported folders.
 */

public class SettingsActivity extends BaseActivity implements SleepTimerDialog.IOnSleepTimerSetDialogListener {

    @BindView(R.id.sleep_timer_on_off)
    SwitchCompat mTimerOnOff;

    @BindView(R.id.view_export_folder_on_off)
    SwitchCompat mViewExportedOnOff;

    @BindView(R.id.tv_sleep_timer_time_left)
    TextView mSleepTimerTimeLeftTV;

    /**
     * mIsSyncMusic keeps the exported-folders value as loaded, so onBackPressed can tell whether
     * the user changed it. mIsTimerOn decides whether a switch tap cancels the timer or opens the
     * picker.
     */
    private boolean mIsSyncMusic, mIsViewExportedOn, mIsTimerOn;
    private Handler mHandler;
    /**
     * Both %s are filled with plural_hour and plural_minute quantity strings, for example for hour
     * 2 and min 15.
     */
    private final String FORMAT_TIMER = "Timer set for %s and %s from now.";
    private final String FORMAT_TIME_LEFT = "%s remaining";


    @Override
    protected void onCreatingBase(Bundle savedInstanceState) {
        // The @BindView fields stay null until this bind runs, so no view may be touched before
        // it.
        ButterKnife.bind(this);
    }

    @Override
    protected void initBundle(Intent intent) {

    }

    @Override
    protected void setToolbarTitle() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.settings);
        }
    }

    @Override
    protected void setMarginFromBottomSheet(int bottomSheetHeightPx) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Example: loaded false and toggled once gives true != false, so RESULT_OK is returned
        // with extra true. Toggled twice, the values are equal again and a plain back is done,
        // with no result.
        if (mIsSyncMusic != mIsViewExportedOn) {
            Intent intent = new Intent();
            intent.putExtra("com.music.extra.sync.music", mIsViewExportedOn);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int provideContentView() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initViews() {
        // Clearing any checked-change listener keeps the setChecked calls below from firing
        // callbacks; taps are handled by the @OnClick method instead.
        mTimerOnOff.setOnCheckedChangeListener(null);
        mViewExportedOnOff.setOnCheckedChangeListener(null);
        toggleTimer(AppSharedPreference.getInstance().getBoolean("key.sleep.timer.on.off", false));
        toggleViewExported(AppSharedPreference.getInstance().getBoolean("key.view.exported.folders.on.off", false));
    }

    private void toggleTimer(boolean isTimerOn) {
        mIsTimerOn = isTimerOn;
        mTimerOnOff.setChecked(mIsTimerOn);
        // Posting runs the first refresh at once, and the runnable then reschedules itself each
        // minute.
        if (isTimerOn) {
            mHandler.post(mSleepTimerRunnable);
        } else {
            mSleepTimerTimeLeftTV.setText(getString(R.string.disabled));
        }
    }

    private void toggleViewExported(boolean isViewExportedOn) {
        // The baseline and the current value are set together, so only changes made after loading
        // count as a change in onBackPressed.
        mIsSyncMusic = isViewExportedOn;
        mIsViewExportedOn = isViewExportedOn;
        mViewExportedOnOff.setChecked(mIsViewExportedOn);
    }

    private void setSleepTimerText() {
        String sleepRemaining = Utils.getSleepTimeRemaining(this);

        // An empty remaining-time string means no timer is running, so the switch is unchecked
        // and a tap on it sets a new timer, even if the saved flag says on.
        if (sleepRemaining.length() > 0) {
            mTimerOnOff.setChecked(true);
            mSleepTimerTimeLeftTV.setText(String.format(FORMAT_TIME_LEFT, sleepRemaining));
        } else {
            toggleTimer(false);
        }
    }

    @Override
    protected void initVariables() {
        mHandler = new Handler();
    }

    @OnClick({R.id.ll_sleep_timer, R.id.sleep_timer_on_off, R.id.view_export_folder_on_off, R.id.ll_view_export_folder
            , R.id.ll_music_stats})
    public void onClick(View v) {
        // The name starts as "settings_" and each case appends a suffix, e.g.
        // "settings_timer_toggle". The ll_sleep_timer case appends nothing, so it logs just
        // "settings_".
        StringBuilder eventName = new StringBuilder();
        eventName.append("settings").append("_");
        switch (v.getId()) {
            case R.id.ll_sleep_timer:
                // The switch is shown on while the picker is open; if the dialog is cancelled,
                // onClickingCancel puts it back to the saved flag.
                mTimerOnOff.setChecked(true);
                showTimePicker();
                break;

            case R.id.sleep_timer_on_off:
                eventName.append("timer_toggle");
                // A SwitchCompat has already flipped its own checked state when its click runs, so
                // mIsTimerOn still holds the state from before the tap.
                if (mIsTimerOn) {
                    cancelSleepTimer();
                } else {
                    showTimePicker();
                }
                break;
            case R.id.view_export_folder_on_off:
                eventName.append("view_exported_toggle");
                // The switch has already flipped itself, so only the field and the preference are
                // updated here; the row case below must also set the switch.
                mIsViewExportedOn = !mIsViewExportedOn;
                AppSharedPreference.getInstance().setBoolean("key.view.exported.folders.on.off", mIsViewExportedOn);
                break;

            case R.id.ll_view_export_folder:
                eventName.append("view_exported_toggle");
                mIsViewExportedOn = !mIsViewExportedOn;
                mViewExportedOnOff.setChecked(mIsViewExportedOn);
                AppSharedPreference.getInstance().setBoolean("key.view.exported.folders.on.off", mIsViewExportedOn);
                break;

            case R.id.ll_music_stats:
                eventName.append("music_stats");
                new AppActionController.Builder().from(this)
                        .setTargetActivity(MusicStatsActivity.class)
                        .build()
                        .execute();
                break;
        }
        // Runs for every click routed here, after the matching case.
        FirebaseAnalyticsHelper.getInstance().logEvent(eventName.toString());
    }

    private void cancelSleepTimer() {
        Utils.cancelSleepTimer(this);
        toggleTimer(false);
        Utils.showSnackBar(getParentView(), getString(R.string.timer_cancelled));
    }

    private void showTimePicker() {
        SleepTimerDialog timePicker = new SleepTimerDialog(this, this);
        timePicker.show();
    }

    @Override
    public void onSleepTimerSet(int hour, int min) {
        // A zero duration is refused: nothing is saved and no alarm is set.
        if (hour == 0 && min == 0) {
            Utils.showSnackBar(getParentView(), getString(R.string.error_sleep_timer));
            toggleTimer(false);
        } else {
            AppSharedPreference shared = AppSharedPreference.getInstance();
            shared.setInt("key_sleep_hours", hour);
            shared.setInt("key_sleep_minutes", min);
            Calendar now = Calendar.getInstance();
            // Cloning keeps now unchanged for the log line below. Example: at 22:50 with hour 1
            // and min 30, Calendar.add rolls over to 00:20 on the next day.
            Calendar sleep = (Calendar) now.clone();
            sleep.add(Calendar.HOUR_OF_DAY, hour);
            sleep.add(Calendar.MINUTE, min);
            LoggerHelper.e("NOW " + now.getTime() + " SLEEP " + sleep.getTime());
            // The alarm gets an absolute time in epoch milliseconds, not a duration.
            Utils.setAlarm(this, sleep.getTimeInMillis());

            String text = String.format(FORMAT_TIMER, getResources().getQuantityString(R.plurals.plural_hour, hour, hour),
                    getResources().getQuantityString(R.plurals.plural_minute, min, min));
            toggleTimer(true);
            // Saving true lets a later dialog cancel, or the next screen open, restore the switch
            // as on.
            AppSharedPreference.getInstance().setBoolean("key.sleep.timer.on.off", true);
            Utils.showSnackBar(getParentView(), text);
            LoggerHelper.d("Sleep Time : " + hour + " : " + min + " Date " + sleep.getTime());
        }
    }

    @Override
    public void onClickingCancel() {
        // A cancel undoes the provisional setChecked(true) from a row tap. If the saved flag is
        // true, the refresh runnable is posted again.
        toggleTimer(AppSharedPreference.getInstance().getBoolean("key.sleep.timer.on.off", false));
    }

    // Refreshes the remaining sleep time once a minute.
    private Runnable mSleepTimerRunnable = new Runnable() {
        @Override
        public void run() {
            setSleepTimerText();
            // The refresh repeats every 60,000 ms. In this class only onDestroy removes it from
            // the handler.
            mHandler.postDelayed(mSleepTimerRunnable, 60 * 1000);
        }
    };

    /**
     * Because it is sticky, this also receives the last posted UpdateBackgroundImageEvent as soon
     * as onStart registers, so the background matches even an event sent earlier.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateBgEvent(UpdateBackgroundImageEvent event) {
        updateBackground(event.mSongUri);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // Checking isRegistered first avoids unregistering a subscriber that was never registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Removing pending callbacks stops the minute refresh from touching views after the
            // activity is destroyed.
            mHandler.removeCallbacks(mSleepTimerRunnable);
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
