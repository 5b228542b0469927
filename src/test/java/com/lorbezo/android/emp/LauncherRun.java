package com.lorbezo.android.emp;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app under Robolectric as a launcher tap does, over a music
 * folder (-Dmusic.dir, by default one it writes under target/), prints each screen it reaches with the
 * texts it shows, writes target/home.png, plays the user's steps (-Dsteps, see perform), then closes the app's
 * screens as the system does and starts it a second time.
 * Run: mvn -q test -Dtest=LauncherRun [-Dmusic.dir=/path/to/music] [-Dsteps="tap:Night Drive;tap:@iv_fav"]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherRun {

    @Test
    public void start() throws Exception {
        // An empty music.dir, which is the default, makes a fresh folder under target/music. Any
        // other value is used as the folder as given.
        String dir = System.getProperty("music.dir", "");
        File music = dir.isEmpty() ? AndroidHost.makeMusicFolder(new File("target/music").getAbsoluteFile()) : new File(dir);
        System.out.println("Music folder: " + music.getAbsolutePath());
        AndroidHost.attachMediaStore(music);
        AndroidHost.bindMusicService();

        ActivityController<? extends Activity> home = launchScreen("first start");
        writePng(home.get(), new File("target/home.png"));
        System.out.println("Wrote target/home.png");
        // The returned stack still holds home at its bottom, so the loop below closes home last.
        Deque<ActivityController<? extends Activity>> screens = perform(home, System.getProperty("steps", ""));

        // Leaving the app closes each screen still open, newest first, as Ui.closeAll does.
        while (!screens.isEmpty()) {
            screens.pop().close();
        }
        Ui.idle(1000);
        launch("second start");
    }

    /** Taps the launcher icon and follows the app until a screen other than the splash is reached. */
    static Activity launch(String label) throws Exception {
        return launchScreen(label).get();
    }

    private static ActivityController<? extends Activity> launchScreen(String label) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("===== " + label);
        // This is the intent a launcher tap sends. Its component is set, which start() needs to
        // load the activity class.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // This is the splash. It is kept only to name it on a timeout and to grant its
        // permissions.
        Activity activity = start(intent).get();
        Intent next;
        Dialog shown = null;
        // The limit counts 20 s of wall-clock time, read from System.currentTimeMillis.
        long until = System.currentTimeMillis() + 20000;
        while ((next = nextScreen(app)) == null && System.currentTimeMillis() < until) {
            Ui.idle(100);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // `shown` keeps a dialog that stays open from being printed and confirmed again on
            // each pass.
            if (dialog != null && dialog != shown && dialog.isShowing()) {
                shown = dialog;
                print("Dialog", dialog.getWindow().getDecorView());
                // Only a dialog with this continue button is confirmed. The splash's requested
                // permissions are granted right after the click.
                View ok = dialog.findViewById(R.id.tv_confirmation_continue);
                if (ok != null) {
                    ok.performClick();
                    AndroidHost.grantRequestedPermissions(activity);
                    System.out.println("(permissions granted)");
                }
            }
        }
        // next is null here only when the 20 s ran out.
        if (next == null) {
            throw new IllegalStateException("the app did not leave " + activity.getClass().getSimpleName());
        }
        ActivityController<? extends Activity> target = start(next);
        Ui.idle(3000);
        // start() already printed this screen once. It is printed again after Ui.idle(3000) to
        // show its texts at that point.
        print(target.get().getClass().getSimpleName(), target.get().getWindow().getDecorView());
        return target;
    }

    /**
     * Plays a user's steps, separated by ';': tap:TEXT or tap:@id (a click on the view showing TEXT, or
     * with that id, in the open dialog or else the screen), longtap:..., type:@id=TEXT (into a text field
     * or a search view), back, wait:SECONDS, png:NAME (target/NAME.png), open:PATH-OR-URI (another app opens an
     * audio file). Prints the screen after each, and returns the screens still open, newest first.
     */
    private static Deque<ActivityController<? extends Activity>> perform(ActivityController<? extends Activity> home, String steps) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
        // The top of this stack is the screen the steps act on. The unwinding below never pops the
        // last entry, so home stays.
        screens.push(home);
        // This holds the last toast text printed. A toast is printed only when its text differs
        // from it.
        String toast = null;
        // An empty steps string splits to [""]. That entry is skipped, so no step runs.
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println(">>> " + step);
            Activity top = screens.peek().get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // getLatestDialog may return one already dismissed, so only a showing dialog takes the
            // step.
            View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
            String[] parts = step.split(":", 2);
            switch (parts[0]) {
                case "back":
                    // root differs from the screen's decor view only while a dialog is showing.
                    // Back then goes to the dialog.
                    if (root != top.getWindow().getDecorView()) {
                        dialog.onBackPressed();
                    } else {
                        top.onBackPressed();
                    }
                    break;
                case "wait":
                    // wait:2 gives 2000. A value that is not a whole number throws
                    // NumberFormatException.
                    Ui.idle(Long.parseLong(parts[1]) * 1000);
                    break;
                case "png":
                    // The png step always draws the top screen, even while a dialog is showing.
                    writePng(top, new File("target/" + parts[1] + ".png"));
                    break;
                case "tap":
                    // A matched text usually sits inside a clickable row, so the click goes to the
                    // nearest clickable ancestor.
                    clickable(find(root, parts[1])).performClick();
                    break;
                case "longtap":
                    clickable(find(root, parts[1])).performLongClick();
                    break;
                case "type":
                    // type:@sv_home=blue gives "@sv_home" and "blue". Without '=', field[1]
                    // throws.
                    String[] field = parts[1].split("=", 2);
                    View view = find(root, field[0]);
                    // SearchView is checked first because it is not a TextView. setQuery with true
                    // also submits the query.
                    if (view instanceof SearchView) {
                        ((SearchView) view).setQuery(field[1], true);
                    } else {
                        ((TextView) view).setText(field[1]);
                    }
                    break;
                case "open":
                    // Another app (a file manager) opens an audio file: the system picks the app's handler.
                    Uri uri = parts[1].contains("://") ? Uri.parse(parts[1]) : Uri.fromFile(new File(parts[1]));
                    Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/*");
                    ResolveInfo handler = app.getPackageManager().resolveActivity(open, 0);
                    if (handler == null) {
                        throw new IllegalArgumentException("no activity of the app opens " + uri);
                    }
                    // Setting the class makes the intent explicit, so nextScreen, which drops
                    // intents without a component, picks it up.
                    top.startActivity(open.setClassName(handler.activityInfo.packageName, handler.activityInfo.name));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            Ui.idle(1500);
            AndroidHost.deliverServiceStarts();
            Ui.idle(1500);
            // Only one new screen is taken per step. Later started activities wait for the next
            // step.
            Intent next = nextScreen(app);
            if (next != null) {
                // Pause the old screen, set up the new one, then stop the old one, as on a forward
                // move.
                screens.peek().pause();
                ActivityController<? extends Activity> opened = start(next);
                screens.peek().stop();
                screens.push(opened);
            }
            // Finished screens unwind one at a time. Home, the last entry, is never popped, even
            // while finishing.
            while (screens.size() > 1 && screens.peek().get().isFinishing()) {
                // The finished screen is paused, its result is handed down, and the screen below
                // restarts and resumes. Only then is the finished one stopped and destroyed.
                ActivityController<? extends Activity> done = screens.pop().pause();
                try {
                    shadowOf(screens.peek().get()).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(),
                            shadowOf(done.get()).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without a request for a result: nothing to hand back
                }
                screens.peek().restart().resume();
                done.stop().destroy();
                Ui.idle(1500);
            }
            // The same text shown again in a later step is not printed again.
            if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
                toast = ShadowToast.getTextOfLatestToast();
                System.out.println("--- Toast: " + toast);
            }
            // This is read again because the step may have opened or closed a dialog.
            dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                print("Dialog", dialog.getWindow().getDecorView());
            }
            print(screens.peek().get().getClass().getSimpleName(), screens.peek().get().getWindow().getDecorView());
        }
        return screens;
    }

    /** The view with the id (@name) or the shown text, searched in layout order. */
    private static View find(View root, String key) {
        if (key.startsWith("@")) {
            int id = root.getResources().getIdentifier(key.substring(1), "id", root.getContext().getPackageName());
            View view = root.findViewById(id);
            if (view == null) {
                throw new IllegalArgumentException("no view " + key);
            }
            return view;
        }
        // The search is breadth first, so a match nearer the root wins over an earlier but deeper
        // one.
        Deque<View> queue = new ArrayDeque<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            View view = queue.poll();
            // Only shown TextViews with the exact text match: "Blue" does not match "Blue Rain".
            // contentEquals also compares styled text.
            if (view.isShown() && view instanceof TextView && key.contentEquals(((TextView) view).getText())) {
                return view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    queue.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        throw new IllegalArgumentException("nothing shows " + key);
    }

    private static View clickable(View view) {
        View at = view;
        // The walk stops at the view root, whose parent is not a View. If nothing is clickable,
        // the view itself is returned.
        while (!at.isClickable() && at.getParent() instanceof View) {
            at = (View) at.getParent();
        }
        return at.isClickable() ? at : view;
    }

    /** The next activity of the app's own that was started; the system's permission request is skipped. */
    private static Intent nextScreen(Application app) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            // An intent without a component, such as the permission request, is taken off the
            // queue and dropped.
            if (intent.getComponent() != null) {
                return intent;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        // The intent must name an explicit Activity class. Otherwise getComponent() is null or the
        // cast fails.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        print(type.getSimpleName(), screen.get().getWindow().getDecorView());
        return screen;
    }

    private static void print(String screen, View root) {
        System.out.println("--- " + screen + ": " + Ui.texts(root));
    }

    private static void writePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A view not yet laid out measures 0, and createBitmap rejects a width or height of 0.
        // Hence the 1×1 minimum.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
