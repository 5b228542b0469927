package com.lorbezo.android.emp;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app under Robolectric as a launcher tap does, over a music
 * folder (-Dmusic.dir, by default one it writes under target/), prints each screen it reaches with the
 * texts it shows, writes target/home.png, then closes the app and starts it a second time.
 * Run: mvn -q test -Dtest=LauncherRun [-Dmusic.dir=/path/to/music]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherRun {

    @Test
    public void start() throws Exception {
        String dir = System.getProperty("music.dir", "");
        File music = dir.isEmpty() ? AndroidHost.makeMusicFolder(new File("target/music").getAbsoluteFile()) : new File(dir);
        System.out.println("Music folder: " + music.getAbsolutePath());
        AndroidHost.attachMediaStore(music);
        AndroidHost.bindMusicService();

        Activity home = launch("first start");
        writePng(home, new File("target/home.png"));
        System.out.println("Wrote target/home.png");

        home.finish();
        AndroidHost.idleFor(Duration.ofSeconds(1));
        launch("second start");
    }

    /** Taps the launcher icon and follows the app until a screen other than the splash is reached. */
    static Activity launch(String label) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("===== " + label);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(intent);
        Intent next;
        Dialog shown = null;
        long until = System.currentTimeMillis() + 20000;
        while ((next = nextScreen(app)) == null && System.currentTimeMillis() < until) {
            AndroidHost.idleFor(Duration.ofMillis(100));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != shown && dialog.isShowing()) {
                shown = dialog;
                print("Dialog", dialog.getWindow().getDecorView());
                View ok = dialog.findViewById(R.id.tv_confirmation_continue);
                if (ok != null) {
                    ok.performClick();
                    AndroidHost.grantRequestedPermissions(activity);
                    System.out.println("(permissions granted)");
                }
            }
            Thread.sleep(20);
        }
        if (next == null) {
            throw new IllegalStateException("the app did not leave " + activity.getClass().getSimpleName());
        }
        Activity target = start(next);
        until = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < until) {
            AndroidHost.idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        print(target.getClass().getSimpleName(), target.getWindow().getDecorView());
        return target;
    }

    /** The next activity of the app's own that was started; the system's permission request is skipped. */
    private static Intent nextScreen(Application app) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                return intent;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        print(type.getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    private static void print(String screen, View root) {
        System.out.println("--- " + screen + ": " + AndroidHost.shownTexts(root, new ArrayList<String>()));
    }

    private static void writePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
