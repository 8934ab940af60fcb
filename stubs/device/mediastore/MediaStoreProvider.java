// Stand-in for the device's MediaStore provider (authority "media"), for the start and the tests
// under Robolectric: a SQLite "files" table that MediaScanner fills from a folder of real files,
// queried, updated and deleted through the MediaStore URIs that the app uses.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves MediaStore URIs from one in-memory SQLite "files" table that only MediaScanner fills,
 * with each audio, video or image URI limited to its media_type and each item URI to its _id;
 * update hands every changed row back to the scanner, and every change notifies the four
 * collection URIs.
 */
public class MediaStoreProvider extends ContentProvider {

    static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
            + " title TEXT, mime_type TEXT, media_type INTEGER, _size INTEGER, date_added INTEGER,"
            + " date_modified INTEGER, duration INTEGER, artist TEXT, artist_id INTEGER, album TEXT,"
            + " album_id INTEGER, album_art TEXT, genre TEXT, genre_id INTEGER, year INTEGER, track INTEGER,"
            + " is_music INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0,"
            + " is_notification INTEGER DEFAULT 0, is_podcast INTEGER DEFAULT 0, bucket_id TEXT,"
            + " bucket_display_name TEXT, width INTEGER, height INTEGER";

    private static final int FILES = 1, FILE = 2, AUDIO = 3, AUDIO_ITEM = 4, VIDEO = 5, VIDEO_ITEM = 6,
            IMAGES = 7, IMAGE_ITEM = 8, GENRES = 9, ALBUM_ART = 10;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "external/file", FILES);
        MATCHER.addURI("media", "external/file/#", FILE);
        MATCHER.addURI("media", "external/audio/media", AUDIO);
        MATCHER.addURI("media", "external/audio/media/#", AUDIO_ITEM);
        MATCHER.addURI("media", "external/video/media", VIDEO);
        MATCHER.addURI("media", "external/video/media/#", VIDEO_ITEM);
        MATCHER.addURI("media", "external/images/media", IMAGES);
        MATCHER.addURI("media", "external/images/media/#", IMAGE_ITEM);
        MATCHER.addURI("media", "external/audio/media/#/genres", GENRES);
        MATCHER.addURI("media", "external/audio/albumart/#", ALBUM_ART);
    }

    /** The provider of the running start or test, for the MediaScannerConnection shadow. */
    static volatile MediaStoreProvider current;

    SQLiteDatabase db;
    MediaScanner scanner;

    /** Registers the device's MediaStore and indexes the media under library. */
    public static MediaStoreProvider install(File library) {
        MediaStoreProvider provider = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        provider.scanner.scan(library, library);
        return provider;
    }

    /** Copies the sample library (stubs/sample) into folder and installs the device over the copy. */
    public static MediaStoreProvider installSample(File folder) throws IOException {
        FileUtils.copyDirectory(new File("stubs/sample"), folder);
        return install(folder);
    }

    public MediaScanner getScanner() {
        return scanner;
    }

    @Override
    public boolean onCreate() {
        // With a null path the database lives only in memory, so the index is gone when the
        // provider goes, unlike the device's, which keeps its index between runs.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (" + COLUMNS + ")");
        scanner = new MediaScanner(this);
        current = this;
        return true;
    }

    /** The rows of the URI's kind: an audio URI sees only audio, an item URI only its row. */
    private static String scope(Uri uri) {
        int match = MATCHER.match(uri);
        String type;
        switch (match) {
            case FILES: case FILE: type = null; break;
            case AUDIO: case AUDIO_ITEM: type = "media_type = 2"; break;
            case VIDEO: case VIDEO_ITEM: type = "media_type = 3"; break;
            case IMAGES: case IMAGE_ITEM: type = "media_type = 1"; break;
            default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (match == FILE || match == AUDIO_ITEM || match == VIDEO_ITEM || match == IMAGE_ITEM) {
            String item = "_id = " + Long.parseLong(uri.getLastPathSegment());
            type = type == null ? item : type + " AND " + item;
        }
        return type;
    }

    private static String and(String scope, String selection) {
        if (TextUtils.isEmpty(scope)) return selection;
        return TextUtils.isEmpty(selection) ? scope : "(" + scope + ") AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (MATCHER.match(uri) == GENRES) {
            return db.rawQuery("SELECT genre_id AS _id, genre AS name FROM files WHERE _id = ? AND genre IS NOT NULL",
                    new String[] {uri.getPathSegments().get(3)});
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("files");
        String scope = scope(uri);
        if (scope != null) builder.appendWhere(scope);
        Cursor cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String where = and(scope(uri), selection);
        List<Long> ids = new ArrayList<>();
        Cursor c = db.query("files", new String[] {"_id"}, where, selectionArgs, null, null, null);
        while (c.moveToNext()) ids.add(c.getLong(0));
        c.close();
        int count = db.update("files", values, where, selectionArgs);
        for (long id : ids) scanner.register(id);
        changed();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete("files", and(scope(uri), selection), selectionArgs);
        changed();
        return count;
    }

    void changed() {
        for (String kind : new String[] {"file", "audio/media", "video/media", "images/media"}) {
            getContext().getContentResolver().notifyChange(Uri.parse("content://media/external/" + kind), null);
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != ALBUM_ART) throw new FileNotFoundException(uri.toString());
        Cursor c = db.rawQuery("SELECT album_art FROM files WHERE album_id = ? AND album_art IS NOT NULL LIMIT 1",
                new String[] {uri.getLastPathSegment()});
        String art = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        if (art == null) throw new FileNotFoundException("No album art for " + uri);
        return ParcelFileDescriptor.open(new File(art), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Unlike the device's MediaStore, which adds a row for an insert, this stub always throws.
        throw new UnsupportedOperationException("The device indexes files by scanning them");
    }

    @Override
    public String getType(Uri uri) {
        // This stub gives null for every URI, where the device's MediaStore gives MIME types.
        return null;
    }
}
