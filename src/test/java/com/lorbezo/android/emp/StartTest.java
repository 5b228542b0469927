/*
 * Launches the app twice in a fresh process over a media store of three songs. The first launch
 * must show the storage-permission request, set the migration flag and list the library in Home.
 * The second launch must show neither that request nor the syncing message.
 */
package com.lorbezo.android.emp;

import android.app.Activity;
import android.app.Dialog;

import com.lorbezo.android.emp.module.home.HomeActivity;
import com.lorbezo.android.emp.preference.AppSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** From the launcher through the permission dialog and the one-time migration into Home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherTapReachesHomeAndSecondStartSkipsMigration() throws Exception {
        // Clears the app's singletons first, so that an earlier test's migration flag or queue
        // cannot leak into this first start.
        Ui.newProcess();
        AndroidHost.attachMediaStore(Ui.musicFolder("start-test-music"));
        AndroidHost.bindMusicService();

        Activity home = LauncherRun.launch("first start");
        assertTrue(home instanceof HomeActivity);
        // The first dialog shown during the launch is taken to be the permission request.
        Dialog permissions = ShadowDialog.getShownDialogs().get(0);
        String message = Ui.text(permissions.findViewById(R.id.tv_confirmation_dialog_message));
        assertTrue(message.contains(home.getString(R.string.app_permissions_storage)));
        assertTrue(AppSharedPreference.getInstance().getBoolean("key.db.migration.complete", false));
        List<String> texts = Ui.texts(home.getWindow().getDecorView());
        assertTrue(texts.containsAll(List.of("Blue Rain", "Morning Light", "Night Drive", "3 tracks")));
        assertFalse(home.findViewById(R.id.rl_bottom_sheet).isShown());

        home.finish();
        // Drops the dialogs recorded so far, so the loop below checks only those from the second
        // start.
        ShadowDialog.reset();
        assertTrue(LauncherRun.launch("second start") instanceof HomeActivity);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            String shown = Ui.texts(dialog.getWindow().getDecorView()).toString();
            // On failure, the dialog's texts become the assertion message.
            assertFalse(shown, shown.contains(home.getString(R.string.msg_syncing)) || shown.contains(message));
        }
    }
}
