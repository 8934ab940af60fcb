/*
 * Exposes a SQLite database of four tables (favorites, playlists, searches and bookmarks) through
 * a ContentProvider keyed by URI. Each URI-taking method runs the URI through the shared
 * URI_MATCHER, where odd codes address a whole table and even codes a single numeric row. It then
 * picks a table and calls the database held by the nested DatabaseHelper, which creates the schema
 * on first open. query registers its cursor for change notification on the request URI, and
 * insert, update and delete notify that same URI, so a cursor is told of writes made through it.
 * onCreate must run before any other method because it builds the helper they all use.
 */
package com.zenriria.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class MyProvider extends ContentProvider {
    /**
     * Base URI of the authority; insert builds the URIs it returns by appending the new row id to
     * this rather than to a table URI.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.media_player_and_manager.sql.my_provider/");
    public static final Uri PLAYLIST_URI = Uri.parse("content://com.media_player_and_manager.sql.my_provider/table_playlist");
    public static final Uri FAVORITE_URI = Uri.parse("content://com.media_player_and_manager.sql.my_provider/table_favorite");
    public static final Uri SEARCH_URI = Uri.parse("content://com.media_player_and_manager.sql.my_provider/table_search");
    public static final Uri BOOKMARK_URI = Uri.parse("content://com.media_player_and_manager.sql.my_provider/table_bookmark");
    /**
     * Maps incoming URIs to integer codes; NO_MATCH (-1) marks an unregistered URI, which each
     * URI-taking method rejects with IllegalArgumentException.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Null until onCreate assigns it.
     */
    private DatabaseHelper dbHelper;

    static {
        // The '#' patterns match only a numeric last segment, so table_favorite/abc is NO_MATCH;
        // the id later spliced into a selection string is therefore always digits.
        URI_MATCHER.addURI("com.media_player_and_manager.sql.my_provider", "table_favorite", 1);
        URI_MATCHER.addURI("com.media_player_and_manager.sql.my_provider", "table_favorite/#", 2);

        URI_MATCHER.addURI("com.media_player_and_manager.sql.my_provider", "table_playlist", 3);
        URI_MATCHER.addURI("com.media_player_and_manager.sql.my_provider", "table_playlist/#", 4);

        URI_MATCHER.addURI("com.media_player_and_manager.sql.my_provider", "table_search", 5);
        URI_MATCHER.addURI("com.media_player_and_manager.sql.my_provider", "table_search/#", 6);

        URI_MATCHER.addURI("com.media_player_and_manager.sql.my_provider", "table_bookmark", 7);
        URI_MATCHER.addURI("com.media_player_and_manager.sql.my_provider", "table_bookmark/#", 8);
    }

    /**
     * For the single-row forms the id is ANDed onto any caller selection. Favorite rows match on
     * track_id, playlist and bookmark rows on _id. Search URIs (5/6) fall to the default and
     * throw.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String rowID = "";
        String tableName = "";
        switch (URI_MATCHER.match(uri)) {
            case 1:
                tableName = "table_favorite";
                break;
            case 2:
                tableName = "table_favorite";
                rowID = uri.getLastPathSegment();
                // Example: table_favorite/42 with selection "type = ?" becomes "type = ? AND
                // track_id = 42", so selectionArgs still bind only the caller's placeholders.
                if (TextUtils.isEmpty(selection)) {
                    selection = "track_id = " + rowID;
                } else {
                    selection = selection + " AND " + "track_id = " + rowID;
                }

                break;
            case 3:
                tableName = "table_playlist";
                break;
            case 4:
                tableName = "table_playlist";
                rowID = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = "_id = " + rowID;
                } else {
                    selection = selection + " AND " + "_id = " + rowID;
                }
                break;

            case 7:
                tableName = "table_bookmark";
                break;
            case 8:
                tableName = "table_bookmark";
                rowID = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = "_id = " + rowID;
                } else {
                    selection = selection + " AND " + "_id = " + rowID;
                }
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // A null selection on a whole-table URI removes every row of that table; count is the
        // number of rows removed.
        int count = database.delete(tableName, selection, selectionArgs);
        // Observers are notified even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Whole-table codes return a vnd.android.cursor.dir type and single-row codes a
        // vnd.android.cursor.item type; search appears here although delete and update reject its
        // URIs.
        switch (URI_MATCHER.match(uri)) {

            case 3:
                return "vnd.android.cursor.dir/vnd.samplevendor.all_playlist";
            case 4:
                return "vnd.android.cursor.item/vnd.samplevendor.single_playlist";

            case 1:
                return "vnd.android.cursor.dir/vnd.samplevendor.all_favorite";
            case 2:
                return "vnd.android.cursor.item/vnd.samplevendor.single_favorite";

            case 5:
                return "vnd.android.cursor.dir/vnd.samplevendor.all_search";
            case 6:
                return "vnd.android.cursor.item/vnd.samplevendor.single_search";

            case 7:
                return "vnd.android.cursor.dir/vnd.samplevendor.all_bookmark";
            case 8:
                return "vnd.android.cursor.item/vnd.samplevendor.single_bookmark";

            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (values == null)
            throw new NullPointerException();
        String table = "";
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Single-row codes insert into the same table as the whole-table codes; the id in such a
        // URI is ignored.
        switch (URI_MATCHER.match(uri)) {
            case 1:
            case 2:
                table = "table_favorite";
                break;
            case 3:
            case 4:
                table = "table_playlist";
                break;
            case 5:
            case 6:
                table = "table_search";
                break;
            case 7:
            case 8:
                table = "table_bookmark";
                break;

            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }
        long rowId = database.insert(table, null, values);
        // SQLiteDatabase.insert returns -1 on failure, such as a repeated playlist_name or title,
        // or a repeated track_id and type pair in favorites; those inserts return null and send no
        // notification.
        if (rowId > 0L) {
            // Example: row 7 yields CONTENT_URI with 7 appended, not a table URI.
            Uri insertedUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
            // Observers are notified on the request URI, not on the returned one.
            getContext().getContentResolver().notifyChange(uri, null);
            Log.d("AppProvider", "INSERTED");
            return insertedUri;
        }
        Log.d("AppProvider", "NOT INSERTED");
        return null;
    }

    @Override
    public boolean onCreate() {
        Log.d("AppProvider", "on create DB");
        // SQLiteOpenHelper opens or creates the file only on the first getReadableDatabase or
        // getWritableDatabase call, so no disk work happens here.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        String group = null;
        // This initial value is overwritten by every branch that does not throw.
        String table = "table_favorite";
        switch (URI_MATCHER.match(uri)) {
            case 1:
                table = "table_favorite";
                // Grouping by track_id yields one row per track, even though UNIQUE (track_id,
                // type) lets the same track_id appear under several types.
                group = "track_id";
                break;
            case 2:
                table = "table_favorite";
                // As in delete and update, the number of a favorite URI is its track_id.
                builder.appendWhere("track_id =" + uri.getLastPathSegment());
                break;
            case 3:
                table = "table_playlist";
                break;
            case 4:
                table = "table_playlist";
                // SQLiteQueryBuilder ANDs appendWhere text with the caller's selection, so
                // table_playlist/5 with a null selection returns only row 5.
                builder.appendWhere("_id =" + uri.getLastPathSegment());
                break;

            case 5:
                table = "table_search";
                break;
            case 6:
                table = "table_search";
                builder.appendWhere("_id =" + uri.getLastPathSegment());
                break;

            case 7:
                table = "table_bookmark";
                break;
            case 8:
                table = "table_bookmark";
                builder.appendWhere("_id =" + uri.getLastPathSegment());
                break;

            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }
        builder.setTables(table);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = builder.query(database, projection, selection, selectionArgs, group, null, sortOrder);
        // Registering the request URI means the notifyChange calls in insert, update and delete on
        // that URI mark this cursor's data as changed.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The favorite table is the default, so codes 1 and 2 need no assignment; search codes 5
        // and 6 reach the default branch and throw.
        String tableName = "table_favorite";
        String rowID = "";
        switch (URI_MATCHER.match(uri)) {
            case 1:
                break;
            case 2:
                rowID = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = "track_id = " + rowID;
                } else {
                    selection = selection + " AND track_id = " + rowID;
                }
                break;
            case 3:
                tableName = "table_playlist";
                break;
            case 4:
                tableName = "table_playlist";
                rowID = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = "_id = " + rowID;
                } else {
                    selection = selection + " AND _id = " + rowID;
                }
                break;
            case 7:
                tableName = "table_bookmark";
                break;
            case 8:
                tableName = "table_bookmark";
                rowID = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    selection = "_id = " + rowID;
                } else {
                    selection = selection + " AND _id = " + rowID;
                }
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // With a null selection on a whole-table URI every row in the table is updated.
        int count = database.update(tableName, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Owns the database file my_media_files at schema version 2.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            // A file created at version 1 passes through onUpgrade on its next open.
            super(context, "my_media_files", null, 2);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // IF NOT EXISTS lets onUpgrade rerun this method: existing tables keep their columns
            // and rows, and only missing tables are created.
            db.execSQL("CREATE TABLE IF NOT EXISTS table_bookmark ( _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "id INTEGER VARCHAR, " +
                    "name VARCHAR, " +
                    "desc VARCHAR, " +
                    "other VARCHAR, " +
                    "type name );");

            // The UNIQUE title makes a repeated search insert fail, so insert returns null for it.
            db.execSQL("CREATE TABLE IF NOT EXISTS table_search ( _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "title VARCHAR UNIQUE);");

            db.execSQL("CREATE TABLE IF NOT EXISTS table_playlist ( _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "playlist_name VARCHAR UNIQUE);");

            // date_added defaults to the insert time, and a track_id can be stored once per type.
            db.execSQL("CREATE TABLE IF NOT EXISTS table_favorite ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "playlist_name VARCHAR, "
                    + "other VARCHAR, "
                    + "type VARCHAR, "
                    + "track_id VARCHAR, "
                    + "date_added DATETIME DEFAULT CURRENT_TIMESTAMP," +
                    "UNIQUE (track_id,type));");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("AppProvider", "on upgrade table");
            // Reusing onCreate only adds tables missing from the old file; no column of an
            // existing table changes.
            onCreate(db);
        }
    }
}
