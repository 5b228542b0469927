/*
 * Runs the splash screen: it waits briefly, checks storage, audio and phone-state permissions,
 * migrates the database once, and then opens HomeActivity. Control passes through the handler:
 * onStart posts the permission check. If permissions are granted, the check leads straight to
 * migrateDbFromRealmToRoom. If not, it leads through the dialog and the system request to
 * onRequestPermissionsResult, which calls the same method. Migration ends in the listener, which
 * posts navigation. onStop cancels the pending permission check and navigation, and every onStart
 * restarts the chain.
 */
package com.lorbezo.android.emp.module.splash;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.lorbezo.android.emp.R;
import com.lorbezo.android.emp.appcontroller.AppActionController;
import com.lorbezo.android.emp.db.migration.DbMigrationHelper;
import com.lorbezo.android.emp.dialogs.CustomProgressDialog;
import com.lorbezo.android.emp.dialogs.SingleConfirmationDialog;
import com.lorbezo.android.emp.helper.LoggerHelper;
import com.lorbezo.android.emp.helper.PermissionUtils;
import com.lorbezo.android.emp.module.home.HomeActivity;
import com.lorbezo.android.emp.preference.AppSharedPreference;

public class SplashActivity extends AppCompatActivity {

    /**
     * Created in onCreate on the main thread, so every runnable posted here runs on the main
     * thread and can touch views and dialogs.
     */
    private Handler mHandler;
    private SingleConfirmationDialog mPermissionsDialog;
    private CustomProgressDialog mDialog;

    /**
     * Runs 500 ms after each onStart. With all three checked permissions granted, it moves on to
     * migration. Otherwise it shows a dialog, built once and then reused, whose positive button
     * starts the system permission request.
     */
    private Runnable mPermissionCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPermissionGranted()) {
                LoggerHelper.e("call migrate db from isPermissionGranted");
                migrateDbFromRealmToRoom();
            } else {
                if (mPermissionsDialog == null)
                    mPermissionsDialog = new SingleConfirmationDialog(SplashActivity.this, new SingleConfirmationDialog.IOnConfirmationDialogListener() {
                        @Override
                        public void onClickPositiveButton() {
                            requestAllPermissions();
                        }
                    });

                // Not cancelable, so the user can only move on through the positive button and the
                // permission request.
                mPermissionsDialog.setCancelable(false);
                mPermissionsDialog.show();
                mPermissionsDialog.setDialogTitle(R.string.permission);
                mPermissionsDialog.setDialogMessage(getPermissionMessage());
            }
        }
    };

    /**
     * Opens HomeActivity through the action controller and finishes the splash, so pressing back
     * from home does not return here.
     */
    private Runnable mNavigateToHomeRunnable = new Runnable() {
        @Override
        public void run() {
            new AppActionController.Builder().setTargetActivity(HomeActivity.class)
                    .from(SplashActivity.this).build().execute();
            finish();
        }
    };

    /**
     * Hides the syncing spinner and then waits one more second before opening home.
     */
    private DbMigrationHelper.IOnDBMigrationListener mOnDBMigrationListener = new DbMigrationHelper.IOnDBMigrationListener() {
        /**
         * Function called once migration complete
         */
        @Override
        public void onDbMigrationComplete() {
            hideProgressDialog();
            mHandler.postDelayed(mNavigateToHomeRunnable, 1000L);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView, because Android rejects
        // it once content is set. Together with the fullscreen flag, this lets the splash layout
        // cover the whole screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        mHandler = new Handler();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posted on every start, so returning from the background repeats the check. onStop
        // cancels it if the user leaves within the 500 ms.
        mHandler.postDelayed(mPermissionCheckRunnable, 500L);
    }

    /**
     * Checks for all required permissions are granted or not
     *
     * @return true if permissions are granted; false otherwise
     */
    private boolean isPermissionGranted() {
        // Short-circuits at the first of the three permissions that is not granted.
        return ActivityCompat.checkSelfPermission(SplashActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(SplashActivity.this, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(SplashActivity.this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestAllPermissions() {
        // The migration runs here only when hasPermissions returns true for all four permissions;
        // otherwise the result arrives in onRequestPermissionsResult.
        if (PermissionUtils.hasPermissions(SplashActivity.this, 100, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)) {

            migrateDbFromRealmToRoom();
        }
    }

    /**
     * Builds the dialog text from the base string plus one line for each missing permission. For
     * example, if only RECORD_AUDIO is missing, the result is app_permissions followed by
     * app_permissions_record_audio.
     */
    private String getPermissionMessage() {

        StringBuilder builder = new StringBuilder(getString(R.string.app_permissions));

        if (ActivityCompat.checkSelfPermission(SplashActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            builder.append(getString(R.string.app_permissions_storage));

        if (ActivityCompat.checkSelfPermission(SplashActivity.this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
            builder.append(getString(R.string.app_permissions_record_audio));

        if (ActivityCompat.checkSelfPermission(SplashActivity.this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            builder.append(getString(R.string.app_permissions_phone_state));

        return builder.toString();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A single denial ends the activity; an empty grantResults array is an interrupted request,
        // which is cancelled (the next onStart checks again).
        if (grantResults.length == 0) {
            return;
        }
        // One denied entry is enough to stop. With results [GRANTED, DENIED, GRANTED], the toast
        // shows and the activity finishes without migrating.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(SplashActivity.this, R.string.error_permission_needed, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }
        LoggerHelper.e("call migrate db from onPermissionGranted");
        migrateDbFromRealmToRoom();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * This function is called to migrate db from realm to room
     */
    private void migrateDbFromRealmToRoom() {
        LoggerHelper.e("migrate db: " + AppSharedPreference.getInstance().getBoolean("key.db.migration.complete", false));
        // The stored flag picks the path. False, which is also the default when no value is
        // stored, runs the migration behind a progress dialog, and the listener navigates when it
        // finishes. True skips straight to the one-second delayed navigation.
        if (!AppSharedPreference.getInstance().getBoolean("key.db.migration.complete", false)) {
            showProgressDialog(getString(R.string.msg_syncing));
            DbMigrationHelper.migrate(mOnDBMigrationListener);
        } else {
            mHandler.postDelayed(mNavigateToHomeRunnable, 1000L);
        }
    }

    @Override
    protected void onStop() {

        if (mHandler != null) {
            // Removing both runnables keeps a pending check or navigation from firing while the
            // activity is stopped. The next onStart posts the check again.
            mHandler.removeCallbacks(mPermissionCheckRunnable);
            mHandler.removeCallbacks(mNavigateToHomeRunnable);
        }
        super.onStop();

    }

    /**
     * Displays progress dialog
     */
    public void showProgressDialog(String message) {
        // The dialog is created lazily and then reused until hideProgressDialog clears the
        // reference.
        if (mDialog == null)
            mDialog = new CustomProgressDialog(SplashActivity.this);

        mDialog.show();
        mDialog.setMessage(message);
    }

    /**
     * Hides progress dialog if shown
     */
    public void hideProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            // Clearing the reference makes the next showProgressDialog build a fresh dialog.
            mDialog = null;
        }
    }
}
