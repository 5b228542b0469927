/*
 * Checks runtime permissions for an Activity and asks for any missing ones in a single system
 * prompt. hasPermissions gathers the denied permissions and passes them to requestPermissions.
 * requestPermissions forwards them with the caller's request code, so the Activity can match the
 * answer in its permission result callback. A rationale path can first show a non-cancelable
 * dialog whose Ok button sends the same request. That dialog's text comes from
 * buildPermissionRationalString, which joins string resources for storage, audio recording and
 * phone state.
 */
package com.lorbezo.android.emp.helper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.lorbezo.android.emp.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * Request codes that callers pass in and then compare in their result callback.
     */
    public static final int RC_REQUEST_PERMISSION = 100;
    public static final int RC_REQUEST_PERMISSION_STORAGE = 101;
    public static final int RC_REQUEST_PERMISSION_RECORD_AUDIO = 102;
    public static final int RC_REQUEST_PERMISSION_PHONE_STATE = 103;

    private static final String PERMISSION_FORMAT = "Please grant access to your %s";

    public static boolean hasPermissions(final Activity activity, final int requestCode, final
    String... permission) {

        // Stays true only if every listed permission is already granted; false means a request was
        // sent and the answer arrives later.
        boolean allPermissionGranted = true;

        // Do not display rationale dialog by default.
        boolean showRationale = false;

        final List<String> deniedPermissions = new ArrayList<>(permission.length);

        // Each permission is checked separately so that only the denied ones are requested.
        for (String s : permission) {
            if (ActivityCompat.checkSelfPermission(activity, s) != PackageManager
                    .PERMISSION_GRANTED) {

                allPermissionGranted = false;
                deniedPermissions.add(s);
            }
        }

        // With an empty permission list the loop never runs, so the method returns true and
        // requests nothing.
        if (!allPermissionGranted) {

            /* Display the rationale dialog and on further confirmation send the permission
              request*/
            if (showRationale) {
                showMessageOKCancel(activity, buildPermissionRationalString(activity,
                        deniedPermissions),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                                // The request is sent only after the user presses Ok.
                                requestPermissions(activity, requestCode, deniedPermissions);
                            }
                        });
            } else {
                requestPermissions(activity, requestCode, deniedPermissions);
            }
        }

        return allPermissionGranted;
    }

    private static void requestPermissions(final Activity activity, int requestCode, final List<String>
            deniedPermissions) {
        // toArray fills the sized array, giving the String[] that ActivityCompat expects.
        String[] deniedRequestPermissions = new String[deniedPermissions.size()];
        deniedRequestPermissions = deniedPermissions.toArray(deniedRequestPermissions);
        ActivityCompat.requestPermissions(activity, deniedRequestPermissions, requestCode);
    }

    private static void showMessageOKCancel(final Activity activity, String message,
                                            DialogInterface.OnClickListener
                                                    onClickListener) {
        // The dialog is not cancelable and has only an Ok button, so closing it always runs the
        // listener.
        new AlertDialog.Builder(activity, R.style.AppDefaultDialog)
                .setTitle("Permission")
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("Ok", onClickListener)
                .create()
                .show();
    }

    private static String buildPermissionRationalString(final Activity activity,
                                                        List<String> deniedPermissions) {

        // Joins names with ", " and puts " & " before the final list entry, then adds a period;
        // storage, audio and phone state give "<storage>, <audio> & <phone>.".
        StringBuilder rationalText = new StringBuilder();
        boolean isPermissionAdded = false;
        int index = 0;
        int permissionsListSize = deniedPermissions.size();

        for (String permission : deniedPermissions) {

            // No separator goes before the first name added.
            if (isPermissionAdded) {

                // index counts every list entry, including ones no case matches, so " & " is tied
                // to the last position in the list.
                if (index == (permissionsListSize - 1)) {
                    rationalText.append(" & ");
                } else {
                    rationalText.append(", ");
                }
            }

            switch (permission) {

                case Manifest.permission.READ_EXTERNAL_STORAGE:

                    rationalText.append(activity.getResources().getString(R.string
                            .storage_permission));
                    isPermissionAdded = true;

                    break;

                case Manifest.permission.RECORD_AUDIO:

                    rationalText.append(activity.getResources().getString(R.string
                            .record_audio_permission));
                    isPermissionAdded = true;

                    break;

                case Manifest.permission.READ_PHONE_STATE:

                    rationalText.append(activity.getResources().getString(R.string
                            .phone_state_permission));
                    isPermissionAdded = true;

                    break;
            }

            index++;
        }

        // The period is added only when some text was built, so an empty list gives an empty
        // string.
        if (rationalText.length() > 0) {
            rationalText.append(".");
        }

        return rationalText.toString();
    }
}
