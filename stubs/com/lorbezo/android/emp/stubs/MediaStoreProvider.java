/*
 * Stand-in for Android's media store (the "media" content provider, MediaStore.Audio.Media), which Robolectric
 * lacks. It answers queries on the audio Media URI (content://media/external/audio/media and .../<id>) from the
 * audio files under a real music folder and under the shared external storage
 * (Environment.getExternalStorageDirectory(), where the app exports playlists), reading each file's title,
 * artist, album and duration with android.media.MediaMetadataRetriever (under Robolectric,
 * ShadowMediaMetadataRetriever answers the data sources registered with it by file path; an unregistered file
 * gets its file name as title and duration 0). Every query scans the folders again, so a file copied or deleted
 * by the app shows at the next query (the app's ACTION_MEDIA_SCANNER_SCAN_FILE broadcasts need no receiver).
 * Ids stay the same for a path while the provider lives. The selections it understands are the simple ones the
 * app sends: terms joined by AND, each "column op value" with op one of = != <> < <= > >= LIKE NOT LIKE and
 * value ?, a number or a 'string'; sort orders are "column [COLLATE NOCASE] [ASC|DESC]". The app writes nothing
 * through it, so insert, update and delete are refused. Register it for the authority "media", e.g.
 * setRoot(folder) then Robolectric.setupContentProvider(MediaStoreProvider.class, "media"), or
 * ContentProviderController.of(new MediaStoreProvider(folder)).create("media").
 */
package com.lorbezo.android.emp.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaStoreProvider extends ContentProvider {

    private static final String[] COLUMNS = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.IS_MUSIC,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DISPLAY_NAME
    };
    private static final List<String> AUDIO_EXTENSIONS = Arrays.asList(
            "mp3", "wav", "ogg", "oga", "m4a", "aac", "flac", "amr", "mid", "midi", "wma", "opus", "3gp");
    /** As on Android, files under these folders are not music. */
    private static final Pattern NOT_MUSIC_FOLDER = Pattern.compile(
            "(?i).*/(ringtones|notifications|alarms)/.*");
    private static final Pattern TERM = Pattern.compile(
            "(?i)^(\\w+)\\s*(=|==|!=|<>|<=|>=|<|>|NOT\\s+LIKE|LIKE)\\s*(\\?|-?\\d+(?:\\.\\d+)?|'[^']*')$");
    private static final Pattern SORT = Pattern.compile(
            "(?i)^(\\w+)(\\s+COLLATE\\s+NOCASE)?(?:\\s+(ASC|DESC))?$");

    private static File sRoot;

    private final File mRoot;
    private final Map<String, Long> mIds = new HashMap<>();
    private final Map<String, Long> mAlbumIds = new HashMap<>();

    /**
     * Scans the music folder last given to setRoot.
     */
    public MediaStoreProvider() {
        mRoot = null;
    }

    public MediaStoreProvider(File root) {
        mRoot = root;
    }

    /**
     * The music folder that providers made with the no-argument constructor scan.
     */
    public static void setRoot(File root) {
        sRoot = root;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        Long itemId = matchAudioUri(uri);
        if (itemId == null) {
            return null;
        }
        List<Condition> conditions = parseSelection(selection, selectionArgs);
        if (itemId >= 0) {
            conditions.add(new Condition(0, "=", String.valueOf(itemId)));
        }
        List<Object[]> rows = new ArrayList<>();
        for (Object[] row : scan()) {
            if (matchesAll(row, conditions)) {
                rows.add(row);
            }
        }
        sort(rows, sortOrder);

        String[] columns = projection != null ? projection : COLUMNS;
        int[] indices = new int[columns.length];
        for (int i = 0; i < columns.length; i++) {
            indices[i] = columnIndex(columns[i]);
        }
        MatrixCursor cursor = new MatrixCursor(columns, rows.size());
        for (Object[] row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row[indices[i]];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        Long itemId = matchAudioUri(uri);
        if (itemId == null) {
            return null;
        }
        return itemId >= 0 ? "vnd.android.cursor.item/audio" : "vnd.android.cursor.dir/audio";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The media-store stand-in is read-only: " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media-store stand-in is read-only: " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media-store stand-in is read-only: " + uri);
    }

    /**
     * -1 for the audio Media table, the id for one of its rows, null for any other URI.
     */
    private static Long matchAudioUri(Uri uri) {
        List<String> table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.getPathSegments();
        List<String> segments = uri.getPathSegments();
        if (!MediaStore.AUTHORITY.equals(uri.getAuthority()) || segments.size() < table.size()
                || !segments.subList(0, table.size()).equals(table)) {
            return null;
        }
        if (segments.size() == table.size()) {
            return -1L;
        }
        if (segments.size() == table.size() + 1 && segments.get(table.size()).matches("\\d+")) {
            return ContentUris.parseId(uri);
        }
        return null;
    }

    /**
     * One row per audio file under the music folder and the external storage, in the order of
     * COLUMNS; a file under both is listed once.
     */
    private List<Object[]> scan() {
        List<File> files = new ArrayList<>();
        File root = mRoot != null ? mRoot : sRoot;
        if (root != null) {
            collectAudioFiles(root, files);
        }
        collectAudioFiles(Environment.getExternalStorageDirectory(), files);
        Set<String> paths = new HashSet<>();
        List<Object[]> rows = new ArrayList<>();
        for (File file : files) {
            if (paths.add(file.getAbsolutePath())) {
                rows.add(readRow(file));
            }
        }
        return rows;
    }

    private static void collectAudioFiles(File file, List<File> files) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                Arrays.sort(children);
                for (File child : children) {
                    collectAudioFiles(child, files);
                }
            }
        } else if (file.isFile() && AUDIO_EXTENSIONS.contains(extensionOf(file.getName()))) {
            files.add(file);
        }
    }

    private Object[] readRow(File file) {
        String path = file.getAbsolutePath();
        String name = file.getName();
        String title = null;
        String artist = null;
        String album = null;
        String duration = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (RuntimeException e) {
            // A file the retriever cannot read is still listed, under its file name.
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
                // Nothing to free.
            }
        }
        if (title == null || title.isEmpty()) {
            int dot = name.lastIndexOf('.');
            title = dot > 0 ? name.substring(0, dot) : name;
        }
        if (artist == null || artist.isEmpty()) {
            artist = MediaStore.UNKNOWN_STRING;
        }
        if (album == null || album.isEmpty()) {
            album = file.getParentFile() != null ? file.getParentFile().getName() : MediaStore.UNKNOWN_STRING;
        }
        return new Object[]{
                idFor(mIds, path),
                title,
                artist,
                album,
                idFor(mAlbumIds, album),
                path,
                duration != null && duration.matches("\\d+") ? Long.parseLong(duration) : 0L,
                NOT_MUSIC_FOLDER.matcher(path).matches() ? 0 : 1,
                file.length(),
                name
        };
    }

    private static long idFor(Map<String, Long> ids, String key) {
        Long id = ids.get(key);
        if (id == null) {
            id = (long) ids.size() + 1;
            ids.put(key, id);
        }
        return id;
    }

    private static String extensionOf(String name) {
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    private static int columnIndex(String column) {
        for (int i = 0; i < COLUMNS.length; i++) {
            if (COLUMNS[i].equalsIgnoreCase(column)) {
                return i;
            }
        }
        throw new IllegalArgumentException("no such column: " + column);
    }

    private static List<Condition> parseSelection(String selection, String[] selectionArgs) {
        List<Condition> conditions = new ArrayList<>();
        if (selection == null || selection.trim().isEmpty()) {
            return conditions;
        }
        int argIndex = 0;
        for (String term : selection.trim().split("(?i)\\s+AND\\s+")) {
            Matcher matcher = TERM.matcher(term.trim());
            if (!matcher.matches()) {
                throw new IllegalArgumentException("The media-store stand-in cannot read: " + term);
            }
            String value = matcher.group(3);
            if ("?".equals(value)) {
                value = selectionArgs[argIndex++];
            } else if (value.startsWith("'")) {
                value = value.substring(1, value.length() - 1);
            }
            String operator = matcher.group(2).toUpperCase(Locale.ROOT).replaceAll("\\s+", " ");
            conditions.add(new Condition(columnIndex(matcher.group(1)), operator, value));
        }
        return conditions;
    }

    private static boolean matchesAll(Object[] row, List<Condition> conditions) {
        for (Condition condition : conditions) {
            if (!condition.matches(row[condition.mColumn])) {
                return false;
            }
        }
        return true;
    }

    private static void sort(List<Object[]> rows, String sortOrder) {
        if (sortOrder == null || sortOrder.trim().isEmpty()) {
            return;
        }
        Matcher matcher = SORT.matcher(sortOrder.trim());
        if (!matcher.matches()) {
            throw new IllegalArgumentException("The media-store stand-in cannot sort by: " + sortOrder);
        }
        final int column = columnIndex(matcher.group(1));
        final boolean isNoCase = matcher.group(2) != null;
        Comparator<Object[]> comparator = new Comparator<Object[]>() {
            @Override
            public int compare(Object[] left, Object[] right) {
                Object a = left[column];
                Object b = right[column];
                if (a instanceof Number && b instanceof Number) {
                    return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
                }
                return isNoCase ? String.valueOf(a).compareToIgnoreCase(String.valueOf(b))
                        : String.valueOf(a).compareTo(String.valueOf(b));
            }
        };
        Collections.sort(rows, "DESC".equalsIgnoreCase(matcher.group(3)) ? Collections.reverseOrder(comparator)
                : comparator);
    }

    private static final class Condition {
        private final int mColumn;
        private final String mOperator;
        private final String mValue;

        Condition(int column, String operator, String value) {
            mColumn = column;
            mOperator = operator;
            mValue = value;
        }

        boolean matches(Object cell) {
            if (cell == null || mValue == null) {
                return false;
            }
            if (mOperator.endsWith("LIKE")) {
                boolean isLike = like(String.valueOf(cell), mValue);
                return mOperator.startsWith("NOT") != isLike;
            }
            int comparison;
            if (cell instanceof Number && mValue.matches("-?\\d+(\\.\\d+)?")) {
                comparison = Double.compare(((Number) cell).doubleValue(), Double.parseDouble(mValue));
            } else {
                comparison = String.valueOf(cell).compareTo(mValue);
            }
            switch (mOperator) {
                case "=":
                case "==":
                    return comparison == 0;
                case "!=":
                case "<>":
                    return comparison != 0;
                case "<":
                    return comparison < 0;
                case "<=":
                    return comparison <= 0;
                case ">":
                    return comparison > 0;
                default:
                    return comparison >= 0;
            }
        }

        /**
         * SQL LIKE: % any run, _ any one character, ASCII letters in any case.
         */
        private static boolean like(String text, String pattern) {
            StringBuilder regex = new StringBuilder();
            for (char c : pattern.toCharArray()) {
                if (c == '%') {
                    regex.append(".*");
                } else if (c == '_') {
                    regex.append('.');
                } else {
                    regex.append(Pattern.quote(String.valueOf(c)));
                }
            }
            return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL)
                    .matcher(text).matches();
        }
    }
}
