package com.lorbezo.android.emp;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadata;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.ISessionControllerCallback;
import android.media.session.ISessionManager;
import android.media.session.PlaybackState;
import android.os.Binder;
import android.os.Bundle;
import android.os.Process;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbezo.android.emp.music.MusicService;
import com.lorbezo.android.emp.stubs.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import static org.robolectric.Shadows.shadowOf;

/**
 * Android's part for runs and tests under Robolectric: what the device would do for the app. It writes a
 * small music folder, puts a media store over a folder (reading each file's tags and length, as the
 * device's scanner would), grants the permissions that the app asks for, binds the music service and
 * hands the service starts that the app asks for to their services.
 */
public final class AndroidHost {

    /** The music service that bindMusicService created, until endMusicService. */
    private static MusicService sMusicService;

    /**
     * Only static members.
     */
    private AndroidHost() {
    }

    /** Writes three short WAV files with title and artist tags into two subfolders of dir. */
    public static File makeMusicFolder(File dir) throws IOException {
        // Tests rely on these titles, on Rock holding two songs and Jazz one, and on the lengths
        // 3, 4 and 5 s.
        writeWav(new File(dir, "Rock/morning_light.wav"), "Morning Light", "The Larks", 3);
        writeWav(new File(dir, "Rock/night_drive.wav"), "Night Drive", "Route Nine", 4);
        writeWav(new File(dir, "Jazz/blue_rain.wav"), "Blue Rain", "Quiet Hours", 5);
        return dir;
    }

    /** A mono 8 kHz 8-bit WAV of a tone, with a LIST/INFO chunk holding INAM (title) and IART (artist). */
    public static void writeWav(File file, String title, String artist, int seconds) throws IOException {
        // Creates the Rock and Jazz subfolders on first write.
        file.getParentFile().mkdirs();
        int rate = 8000;
        // 8-bit mono is one byte per sample, so 4 s at 8000 Hz is 32000 bytes.
        byte[] samples = new byte[rate * seconds];
        for (int i = 0; i < samples.length; i++) {
            // 8-bit WAV samples are unsigned around 128; amplitude 60 keeps them in 68 to 188. The
            // byte cast keeps the bit pattern of values above 127.
            samples[i] = (byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / rate));
        }
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        info.write("INFO".getBytes(StandardCharsets.US_ASCII));
        // Tag strings end in NUL; readWavTags strips it again.
        info.write(chunk("INAM", (title + "\0").getBytes(StandardCharsets.UTF_8)));
        info.write(chunk("IART", (artist + "\0").getBytes(StandardCharsets.UTF_8)));
        ByteBuffer fmt = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        // PCM format 1, one channel, sample rate, byte rate, block align 1, 8 bits. Byte rate
        // equals the sample rate only because samples are mono and one byte each.
        fmt.putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write("WAVE".getBytes(StandardCharsets.US_ASCII));
        body.write(chunk("fmt ", fmt.array()));
        body.write(chunk("LIST", info.toByteArray()));
        body.write(chunk("data", samples));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(chunk("RIFF", body.toByteArray()));
        }
    }

    private static byte[] chunk(String id, byte[] data) {
        // RIFF chunks are padded to even length, but the size field holds the unpadded length.
        // "Route Nine\0" is 11 bytes: size 11, 12 bytes written. The pad byte is zero because
        // allocate zero-fills.
        int padded = data.length + (data.length & 1);
        ByteBuffer buffer = ByteBuffer.allocate(8 + padded).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(id.getBytes(StandardCharsets.US_ASCII)).putInt(data.length).put(data);
        return buffer.array();
    }

    /**
     * Registers the media-store stand-in over root and tells Robolectric's media shadows what a scan of
     * each audio file finds: its tags and its length.
     */
    public static void attachMediaStore(File root) {
        // Every file's tags and length are registered before the provider is set up.
        for (File file : audioFiles(root, new ArrayList<File>())) {
            scan(file);
        }
        MediaStoreProvider.setRoot(root);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The device's media scanner answers the app's scan requests for files it writes (exports).
        IntentFilter scanRequests = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Only file URIs match, which the receiver relies on when it takes the path.
        scanRequests.addDataScheme("file");
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                File file = new File(intent.getData().getPath());
                // A request for a file that no longer exists is ignored.
                if (file.isFile()) {
                    scan(file);
                }
            }
        }, scanRequests);
    }

    /** What a scan of one audio file finds: its tags and its length. */
    static void scan(File file) {
        String path = file.getAbsolutePath();
        String[] tags = readWavTags(file);
        long duration = durationOf(file);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_TITLE, tags[0]);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, tags[1]);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
        // The player shadow needs media info for a data source before it can play it. Here it
        // reports the scanned length and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) duration, 0));
    }

    /**
     * Walks dir recursively, adding audio files to out and returning it. A missing or unlistable
     * dir adds nothing.
     */
    static List<File> audioFiles(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    audioFiles(file, out);
                } else if (file.getName().matches("(?i).*\\.(wav|mp3|ogg|m4a|flac|aac)")) {
                    out.add(file);
                }
            }
        }
        return out;
    }

    /** Length in ms: from the audio header where Java reads it, else estimated at 128 kbit/s. */
    static long durationOf(File file) {
        try {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(file);
            // The frame length is negative when the header does not give it.
            if (format.getFrameLength() > 0) {
                // Frames to ms: 32000 frames at 8000 frames/s gives 4000 ms.
                return (long) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
            }
        } catch (Exception ignored) {
            // not a format Java reads; estimated below
        }
        // Bits divided by 128 bits per ms: 1,600,000 bytes gives 100,000 ms.
        return file.length() * 8 / 128;
    }

    /** Title and artist from a WAV's LIST/INFO chunk; null where a tag is missing. */
    static String[] readWavTags(File file) {
        String[] tags = new String[2];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            // Reads the whole file into memory.
            byte[] all = new byte[(int) in.length()];
            in.readFully(all);
            ByteBuffer buffer = ByteBuffer.wrap(all).order(ByteOrder.LITTLE_ENDIAN);
            // A file too short or not RIFF yields both tags null, and scan passes those nulls on.
            if (all.length < 12 || !"RIFF".equals(new String(all, 0, 4, StandardCharsets.US_ASCII))) {
                return tags;
            }
            // Skips "RIFF", its size and "WAVE".
            int pos = 12;
            while (pos + 8 <= all.length) {
                String id = new String(all, pos, 4, StandardCharsets.US_ASCII);
                int size = buffer.getInt(pos + 4);
                if ("LIST".equals(id) && "INFO".equals(new String(all, pos + 8, 4, StandardCharsets.US_ASCII))) {
                    int sub = pos + 12;
                    // Sub-chunks end where the LIST chunk's data ends.
                    while (sub + 8 <= pos + 8 + size) {
                        String subId = new String(all, sub, 4, StandardCharsets.US_ASCII);
                        int subSize = buffer.getInt(sub + 4);
                        String value = new String(all, sub + 8, subSize, StandardCharsets.UTF_8).replace("\0", "");
                        if ("INAM".equals(subId)) tags[0] = value;
                        if ("IART".equals(subId)) tags[1] = value;
                        // Skips the pad byte after odd sizes, as chunk writes it.
                        sub += 8 + subSize + (subSize & 1);
                    }
                }
                // Same padding rule for top-level chunks.
                pos += 8 + size + (size & 1);
            }
        } catch (IOException ignored) {
            // an unreadable file has no tags
        }
        return tags;
    }

    /** Grants what the activity last asked for and hands it the result, as the device's dialog would. */
    public static void grantRequestedPermissions(Activity activity) {
        // Only the latest request is answered. With no request, nothing is granted.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        Application app = RuntimeEnvironment.getApplication();
        // Granting on the application makes later permission checks pass. The result callback then
        // follows, as after the dialog.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Creates the music service and lets bindService calls for it connect to it. */
    public static MusicService bindMusicService() {
        Application app = RuntimeEnvironment.getApplication();
        // Runs before the service is created, so any session it creates goes through the relay.
        relayMediaSessions(app);
        Intent intent = new Intent(app, MusicService.class);
        MusicService service = Robolectric.buildService(MusicService.class, intent).create().get();
        IBinder binder = service.onBind(intent);
        // Later bindService calls for MusicService connect to this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), binder);
        sMusicService = service;
        return service;
    }

    /** The running music service (see bindMusicService), or null. */
    static MusicService musicService() {
        return sMusicService;
    }

    /** Ends the running music service, as the system does when the app's process goes. */
    static void endMusicService() {
        if (sMusicService != null) {
            // Calls onDestroy directly; nothing stops the service through the system.
            sMusicService.onDestroy();
            sMusicService = null;
        }
    }

    /** The next start of that service (with that action, when one is given) that the app asked for; earlier ones are dropped. */
    static Intent nextServiceStart(Class<? extends Service> type, String action) {
        Intent intent;
        // Consumes the start queue: starts that don't match are dropped for good. An empty queue
        // fails the test.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())
                    && (action == null || action.equals(intent.getAction()))) {
                return intent;
            }
        }
        throw new AssertionError("no start of " + type.getSimpleName());
    }

    /** Hands every start that the app asked for to its service. */
    static void deliverServiceStarts() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            deliverServiceStart(intent);
        }
    }

    /** Hands a start to its service as the system does: to the running music service, or to a new service of its class. */
    @SuppressWarnings("unchecked")
    static void deliverServiceStart(Intent intent) throws ClassNotFoundException {
        // Needs an explicit component name on the intent.
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        if (type == MusicService.class) {
            // Needs bindMusicService first. Flags 0 and start id 1 every time.
            sMusicService.onStartCommand(intent, 0, 1);
        } else {
            // Every other service gets a new instance for each start.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /**
     * The system's media session service: each session created after this gets a relay that hands
     * its controllers' commands to the session's callback, and the session's state and metadata back
     * to the controllers.
     */
    static void relayMediaSessions(Context context) {
        Object manager = context.getSystemService(Context.MEDIA_SESSION_SERVICE);
        // Replaces the manager's internal service. Only createSession is answered; every other
        // call gets null or zero.
        ReflectionHelpers.setField(manager, "mService", proxy(ISessionManager.class, new Handler() {
            @Override
            public Object handle(String name, Object[] args) {
                // Reads the package name and callback from the first two arguments.
                return "createSession".equals(name) ? new SessionRelay((String) args[0], (ISessionCallback) args[1]).mSession : null;
            }
        }));
    }

    private static final class SessionRelay {
        /**
         * Copy-on-write lets unregisterCallback remove while iterating. Callbacks may also
         * unregister while being notified.
         */
        private final List<ISessionControllerCallback> mControllers = new CopyOnWriteArrayList<>();
        private final String mPackage;
        private final ISessionCallback mCallback;
        private PlaybackState mState;
        private MediaMetadata mMetadata;
        private long mFlags;

        private final ISessionController mController = proxy(ISessionController.class, new Handler() {
            @Override
            public Object handle(String name, Object[] args) throws RemoteException {
                // Commands are reported as coming from this process.
                int pid = Process.myPid();
                int uid = Process.myUid();
                switch (name) {
                    case "registerCallback":
                        mControllers.add((ISessionControllerCallback) args[1]);
                        return null;
                    case "unregisterCallback":
                        for (ISessionControllerCallback controller : mControllers) {
                            // Matched by binder identity, since the callback passed here need not
                            // be the same object that was registered.
                            if (controller.asBinder() == ((ISessionControllerCallback) args[0]).asBinder()) {
                                mControllers.remove(controller);
                            }
                        }
                        return null;
                    case "getPlaybackState":
                        return mState;
                    case "getMetadata":
                        return mMetadata;
                    case "getFlags":
                        return mFlags;
                    case "getPackageName":
                        return mPackage;
                    case "play":
                        mCallback.onPlay(mPackage, pid, uid);
                        return null;
                    case "pause":
                        mCallback.onPause(mPackage, pid, uid);
                        return null;
                    case "next":
                        mCallback.onNext(mPackage, pid, uid);
                        return null;
                    case "previous":
                        mCallback.onPrevious(mPackage, pid, uid);
                        return null;
                    case "seekTo":
                        mCallback.onSeekTo(mPackage, pid, uid, (Long) args[1]);
                        return null;
                    case "sendCommand":
                        mCallback.onCommand(mPackage, pid, uid, (String) args[1], (Bundle) args[2], (ResultReceiver) args[3]);
                        return null;
                    default:
                        return null;
                }
            }
        });

        private final ISession mSession = proxy(ISession.class, new Handler() {
            @Override
            public Object handle(String name, Object[] args) throws RemoteException {
                switch (name) {
                    case "getController":
                        return mController;
                    case "setFlags":
                        // The int flags are kept widened to long, which is what getFlags returns.
                        mFlags = (Integer) args[0];
                        return null;
                    case "setPlaybackState":
                        mState = (PlaybackState) args[0];
                        // Stored as well as pushed, so a controller that registers later can still
                        // ask for it.
                        for (ISessionControllerCallback controller : mControllers) {
                            controller.onPlaybackStateChanged(mState);
                        }
                        return null;
                    case "setMetadata":
                        mMetadata = (MediaMetadata) args[0];
                        for (ISessionControllerCallback controller : mControllers) {
                            controller.onMetadataChanged(mMetadata);
                        }
                        return null;
                    case "destroySession":
                        for (ISessionControllerCallback controller : mControllers) {
                            // Controllers are told but stay registered.
                            controller.onSessionDestroyed();
                        }
                        return null;
                    default:
                        return null;
                }
            }
        });

        SessionRelay(String packageName, ISessionCallback callback) {
            mPackage = packageName;
            mCallback = callback;
        }
    }

    private interface Handler {
        Object handle(String name, Object[] args) throws RemoteException;
    }

    /** A binder interface answered by handler; what it leaves null comes back as the type's zero. */
    private static <T> T proxy(final Class<T> type, final Handler handler) {
        // One binder per proxy, so asBinder gives a stable identity for the comparison in
        // unregisterCallback.
        final IBinder binder = new Binder();
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object self, Method method, Object[] args) throws Throwable {
                switch (method.getName()) {
                    case "asBinder":
                        return binder;
                    case "equals":
                        return self == args[0];
                    case "hashCode":
                        return System.identityHashCode(self);
                    case "toString":
                        return type.getSimpleName() + " relay";
                    default:
                        Object result = handler.handle(method.getName(), args);
                        Class<?> returns = method.getReturnType();
                        // Unboxing a null return for a primitive would throw, so such calls get
                        // the type's zero instead.
                        if (result != null || !returns.isPrimitive() || returns == void.class) {
                            return result;
                        }
                        return returns == boolean.class ? Boolean.FALSE : returns == long.class ? Long.valueOf(0)
                                : returns == float.class ? Float.valueOf(0) : returns == double.class ? Double.valueOf(0) : Integer.valueOf(0);
                }
            }
        }));
    }

    /** Runs the main looper's due tasks and moves the clock on, so posted and delayed work happens. */
    public static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** The texts that a view tree shows, in layout order. */
    public static List<String> shownTexts(View view, List<String> out) {
        // A hidden or gone view is skipped along with all its children. Empty texts are skipped
        // too.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                shownTexts(group.getChildAt(i), out);
            }
        }
        return out;
    }
}
