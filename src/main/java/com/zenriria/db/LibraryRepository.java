/*
 * Reads and writes the app's favourites, playlists and bookmarks through MyProvider's
 * FAVORITE_URI, PLAYLIST_URI and BOOKMARK_URI tables, and renames or deletes media through
 * MediaStore together with the files on disk. Every method is static and gets its own
 * ContentResolver from the context passed in. The class keeps no state of its own, but most
 * successful FAVORITE adds and removes also update the selected-id set held by MyApp and send
 * "ACTION_UPDATE_MAIN_FAVORITE" so screens reload. A FAVORITE row ties a track_id to a
 * playlist_name and a type string taken from MediaType names. Playlist rename and delete change
 * PLAYLIST_URI first and go on to FAVORITE_URI only when that first step changed a row.
 */
package com.zenriria.db;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.robinhdvideoplayer.R;
import com.zenriria.app.MyApp;
import com.zenriria.files2.MediaFileHelper;
import com.zenriria.layout.MoveToPlaylistBatchActivity;
import com.zenriria.model.BrowseCategory;
import com.zenriria.model.MediaSelection;
import com.zenriria.model.MediaType;
import com.zenriria.model.MultiSelectInfo;
import com.zenriria.model.Track;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LibraryRepository {
    /**
     * Adds each id in trackIds to the playlist, one insert per id. A failure on one id does not
     * stop the rest. Returns how many inserts returned a Uri, so 0 means nothing changed and no
     * broadcast is sent.
     */
    public static int addTracksToPlaylist(Context context, List<String> trackIds, String playlist, String type) {
        // Counts only inserts that returned a Uri. Ids that threw, or that the provider refused
        // with a null Uri, are not counted.
        int added = 0;
        ContentResolver resolver = context.getContentResolver();
        for (String trackId : trackIds) {
            try {
                // Capacity 3 matches the three columns set here: track_id, playlist_name and type.
                ContentValues cv = new ContentValues(3);
                cv.put("track_id", trackId);
                cv.put("playlist_name", playlist);
                // With type ALL_TYPES this parses trackId as a long and queries MediaStore. A
                // non-numeric id throws, and the catch below skips only that id.
                putMimeType(resolver, cv, trackId, type);

                Uri insertedUri = resolver.insert(MyProvider.FAVORITE_URI, cv);
                if (insertedUri != null) {
                    added++;
                    // Keeps MyApp's selected set in step with the rows actually stored.
                    MyApp.getInstance().addSelected(trackId);
                }
            } catch (Exception ignore) {
            }
        }

        if (added > 0) {
            context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
        }
        return added;
    }


    /**
     * Returns the first FAVORITE row whose track_id equals path, packed into a Track: path holds
     * track_id, title holds playlist_name and duration holds the stored type string.
     * addTrackToPlaylist reads getDuration() back as the type, so the two rely on this mapping.
     * Returns null when the cursor is null or has no rows.
     */
    public static Track findTrack(Activity act, String path) {
        Track track = null;
        ContentResolver resolver = act.getContentResolver();
        String where = "track_id = ?";
        String[] who = new String[]{path};
        Cursor c = resolver.query(MyProvider.FAVORITE_URI, null, where, who, null);
        if (c != null) {
            // An empty cursor leaves track null. Only the first row is read even when the id sits
            // in several playlists.
            if (c.getCount() > 0) {

                if (c.moveToFirst()) {
                    String trackId = c.getString(c.getColumnIndex("track_id"));
                    String playlistName = c.getString(c.getColumnIndex("playlist_name"));
                    String type = c.getString(c.getColumnIndex("type"));

                    track = new Track();
                    track.setPath(trackId);
                    track.setTitle(playlistName);
                    track.setDuration(type);
                }

            }
            // The cursor is closed only on the non-null branch, after any read.
            c.close();
        }
        return track;
    }


    /**
     * Looks up the MediaStore Files _ID whose DATA column equals data, then rewrites track_id on
     * every FAVORITE row that currently holds track.getPath() to that id. For example, a row with
     * track_id "/sdcard/a.mp3" becomes "42" when MediaStore lists that path under _ID 42. If no
     * file matches, nothing changes. Any exception is printed and swallowed.
     */
    public static void updateTrackIdFromPath(Activity act, Track track, String data) {

        ContentResolver resolver = act.getContentResolver();

        try {
            String selection = MediaStore.MediaColumns.DATA + " = ?";
            // String concatenation turns a null data into the text "null" rather than passing a
            // null argument.
            String[] selectionArgs = {"" + data};
            Uri filesUri = MediaStore.Files.getContentUri("external");
            String[] projection = {MediaStore.Files.FileColumns._ID};

            Cursor c = resolver.query(filesUri, projection, selection, selectionArgs, null);

            // Only the first matching MediaStore row is used.
            if (c != null && c.moveToFirst()) {
                String mediaId = c.getString(c.getColumnIndex(MediaStore.Files.FileColumns._ID));

                ContentValues cv = new ContentValues();
                cv.put("track_id", "" + mediaId);

                String where = "track_id = ?";
                String[] who = new String[]{"" + track.getPath()};
                resolver.update(MyProvider.FAVORITE_URI, cv, where, who);
            }
            if (c != null) c.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // For mixed lists the stored type is taken from the file's MIME type
    private static void putMimeType(ContentResolver resolver, ContentValues cv, String trackId, String type) {
        // For ALL_TYPES the stored type comes from the file's MIME prefix: "audio/mpeg" gives
        // MUSIC, "video/mp4" gives VIDEO, "image/png" gives PHOTO, and anything else, such as
        // "application/pdf", stays ALL_TYPES. Long.valueOf throws on a non-numeric trackId, and
        // nothing here catches it, so it reaches the caller.
        if (MediaType.ALL_TYPES.name().equals(type)) {
            Uri fileUri = MediaStore.Files.getContentUri("external", Long.valueOf(trackId));
            Cursor c = resolver.query(fileUri, new String[]{MediaStore.Files.FileColumns.MIME_TYPE}, null, null, null);
            if (c != null && c.moveToFirst()) {
                String mimeType = c.getString(c.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));

                Log.i("setMimeType()", "" + type);
                Log.i("setMimeType()", "" + mimeType);
                // A row with an empty MIME type keeps the type passed in.
                if (TextUtils.isEmpty(mimeType)) {
                    cv.put("type", type);
                } else {
                    if (mimeType.startsWith("video/")) {
                        cv.put("type", MediaType.VIDEO.name());
                    } else if (mimeType.startsWith("audio/")) {
                        cv.put("type", MediaType.MUSIC.name());
                    } else if (mimeType.startsWith("image/")) {
                        cv.put("type", MediaType.PHOTO.name());
                    } else {
                        cv.put("type", MediaType.ALL_TYPES.name());
                    }
                }
            } else {
                // No MediaStore row for the id also falls back to the passed type.
                cv.put("type", type);
            }
            if (c != null) c.close();
        } else {
            cv.put("type", type);
        }
    }


    /**
     * Runs on a new thread, so it returns at once and reports nothing; errors are only printed.
     * getSelectedIds() maps MediaStore ids (keys) to file paths (values). The keys choose the rows
     * to delete. The values are deleted from disk only after MediaStore reports at least one
     * deleted row.
     */
    public static void deleteMediaSelection(final Context context, final MultiSelectInfo mediaSelectionDelete) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final MediaType type = mediaSelectionDelete.getMediaType();
                    HashMap<String, String> mapSelected = mediaSelectionDelete.getSelectedIds();

                    // Joins the keys with commas: keys 5, 9 and 12 give "5,9,12". The counter i
                    // stops a comma after the last key. An empty map yields "" and so "IN ()".
                    StringBuilder selectedIds = new StringBuilder();
                    final int mediaSize = mapSelected.size();
                    int i = 0;
                    for (String id : mapSelected.keySet()) {
                        i++;
                        selectedIds.append(id);
                        if (i != mediaSize) {
                            selectedIds.append(",");
                        }
                    }
                    String ids = selectedIds.toString();
                    Log.i("removeMedia", ids);
                    // The ids go straight into the SQL text rather than being bound as arguments,
                    // so they are read as SQL values.
                    String selection = MediaStore.MediaColumns._ID + " IN (" + ids + ")";

                    boolean remove = mediaSelectionDelete.isFavorite();
                    // For a selection made from a favourites list, its FAVORITE rows are removed
                    // before the MediaStore delete runs.
                    if (remove) {
                        removeFavoriteBatch(context, ids, mediaSelectionDelete.getPlaylistName(), type.name());
                    }

                    Uri contentUri = null;
                    // Each MediaType picks its MediaStore table; ALL_TYPES uses the generic Files
                    // table with the same _ID column.
                    switch (type) {
                        case VIDEO:
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            break;

                        case MUSIC:
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            break;

                        case PHOTO:
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            break;

                        case ALL_TYPES:
                            contentUri = MediaStore.Files.getContentUri("external");
                            break;

                    }

                    ContentResolver resolver = context.getContentResolver();

                    int del = resolver.delete(contentUri, selection, null);

                    // Files on disk are deleted only when at least one MediaStore row was removed.
                    // Each path's result is ignored.
                    if (del > 0) {
                        for (String path : mapSelected.values()) {
                            deleteFile(path);
                        }

                        if (remove) {
                            removeFavoriteBatch(context, ids, mediaSelectionDelete.getPlaylistName(), type.name());
                        }

                        // setAction replaces the action given to the constructor, so the broadcast
                        // carries only the second action string.
                        context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FOLDERS")
                                .setAction("com.media_player_and_manager.ACTION_UPDATE_FOLDERS"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * True when any BOOKMARK row has the track's title as name and the category's name as type.
     * This pairs with addFavoriteTrack, which stores title in name.
     */
    public static boolean hasFavoriteByName(Activity act, BrowseCategory.Category type, Track track) {
        boolean hasFav = false;
        ContentResolver resolver = act.getContentResolver();
        String where = "name = ? AND type = ?";
        String[] who = new String[]{track.getTitle(), type.name()};

        Cursor c = resolver.query(MyProvider.BOOKMARK_URI, null, where, who, null);
        if (c != null) {
            hasFav = c.getCount() > 0;
            c.close();
        }
        return hasFav;
    }

    /**
     * Maps the selection's MediaType to a FOLDER_* category and matches the BOOKMARK id column
     * against getPlaylistName(), the same value addFavoriteFolder stores there. A MediaType
     * outside the four checked leaves type as "", which matches only rows stored with an empty
     * type.
     */
    public static boolean hasFavoriteFolder(Activity act, MediaSelection mediaSelection) {
        boolean hasFav = false;
        String actType = mediaSelection.getMediaType().name();
        String type = "";
        if (MediaType.MUSIC.name().equals(actType)) {
            type = BrowseCategory.Category.FOLDER_MUSIC.name();
        } else if (MediaType.VIDEO.name().equals(actType)) {
            type = BrowseCategory.Category.FOLDER_VIDEO.name();
        } else if (MediaType.PHOTO.name().equals(actType)) {
            type = BrowseCategory.Category.FOLDER_IMAGE.name();
        } else if (MediaType.ALL_TYPES.name().equals(actType)) {
            type = BrowseCategory.Category.FOLDER_ALL.name();
        }

        ContentResolver resolver = act.getContentResolver();
        String where = "id = ? AND type = ?";
        String[] who = new String[]{mediaSelection.getPlaylistName(), type};

        Cursor c = resolver.query(MyProvider.BOOKMARK_URI, null, where, who, null);
        if (c != null) {
            hasFav = c.getCount() > 0;
            c.close();
        }
        return hasFav;
    }

    /**
     * Moves every FAVORITE row for the track's path to playlistName, across all playlists it was
     * in. Returns true and broadcasts only when at least one row changed. An exception returns
     * false; the initial true is always overwritten.
     */
    public static boolean updatePlaylistName(Context context, Track track, String playlistName) {
        boolean updated = true;
        ContentResolver resolver = context.getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put("playlist_name", playlistName);

        String where = "track_id = ?";
        String[] who = new String[]{track.getPath()};
        try {

            int updatedRows = resolver.update(MyProvider.FAVORITE_URI, cv, where, who);
            if (updatedRows > 0) {
                context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
            }
            updated = updatedRows > 0;

        } catch (Exception e) {
            updated = false;
        }
        return updated;
    }

    /**
     * Deletes the file first and touches MediaStore only if that succeeded. It then removes
     * FAVORITE rows for the id from every playlist. Returns false when the path is empty, the file
     * is missing, its delete fails, or no MediaStore row matched. The selection is built as text,
     * e.g. "_id=42".
     */
    public static boolean deleteMediaFile(Context context, MediaType type, String id, String path) {
        boolean del;
        String idColumn = null;
        Uri contentUri = null;
        switch (type) {

            case VIDEO:
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                idColumn = MediaStore.Video.Media._ID;
                break;

            case MUSIC:
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                idColumn = MediaStore.Audio.Media._ID;
                break;

            case PHOTO:
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                idColumn = MediaStore.Images.Media._ID;
                break;

            case ALL_TYPES:
                idColumn = MediaStore.Files.FileColumns._ID;
                contentUri = MediaStore.Files.getContentUri("external");
                break;

        }
        // The file must be gone before its index row is dropped; a failed file delete leaves
        // MediaStore and favourites untouched.
        del = deleteFile(path);

        if (del) {
            ContentResolver resolver = context.getContentResolver();

            int deletedRows = resolver.delete(contentUri, idColumn + "=" + id, null);
            del = deletedRows > 0;

            if (del) {
                // A null playlist makes removeFavorite match the id in every playlist.
                removeFavorite(context, id, null, type.name());
            }

        }
        return del;
    }

    /**
     * Has two modes. With renameFileName it renames the file on disk and then points TITLE and
     * DATA at the new name. Without it, it only sets TITLE to title as given. In rename mode the
     * result is the file rename's outcome, and the MediaStore update's row count is not checked.
     * Otherwise the result is whether any row changed.
     */
    public static boolean renameMedia(Context context, MediaType type, String id, String title, String displayName, String path, boolean renameFileName) {
        boolean update;
        String idColumn = null;
        Uri contentUri = null;
        String titleColumn = null;
        String dataColumn = null;
        switch (type) {

            case VIDEO:
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                idColumn = MediaStore.Video.Media._ID;
                titleColumn = MediaStore.Video.VideoColumns.TITLE;
                dataColumn = MediaStore.Video.Media.DATA;

                break;

            case MUSIC:
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                idColumn = MediaStore.Audio.Media._ID;
                titleColumn = MediaStore.Audio.AudioColumns.TITLE;
                dataColumn = MediaStore.Audio.Media.DATA;
                break;

            case PHOTO:
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                idColumn = MediaStore.Images.Media._ID;
                titleColumn = MediaStore.Images.Media.TITLE;
                dataColumn = MediaStore.Images.Media.DATA;

                break;

            case ALL_TYPES:
                contentUri = MediaStore.Files.getContentUri("external");
                idColumn = MediaStore.Files.FileColumns._ID;
                titleColumn = MediaStore.Files.FileColumns.TITLE;
                dataColumn = MediaStore.Files.FileColumns.DATA;

                break;

        }
        if (renameFileName) {

            String parent = MediaFileHelper.getParentPath(path);
            final String ext = MediaFileHelper.getFileExtension(path);
            File oldFile = new File(path);
            // TITLE is stored without an extension: a title of "clip.mp4" is saved as "clip".
            String baseTitle = MediaFileHelper.getFileNameWithoutExtension(title);
            String baseDisplayName = MediaFileHelper.getFileNameWithoutExtension(displayName);

            // Keeps the old file's extension whatever displayName ends with: path "/m/a.mp4" with
            // displayName "b.mkv" gives "/m/b.mp4".
            File newFile = new File(parent + "/" + baseDisplayName + "." + ext);
            if (newFile.exists()) {
                // If that name is taken, the current millisecond time is appended, giving
                // "/m/b_<millis>.mp4".
                newFile = new File(parent + "/" + baseDisplayName + "_" + System.currentTimeMillis() + "." + ext);
            }
            boolean rename = oldFile.renameTo(newFile);

            if (rename) {
                ContentValues cv = new ContentValues();
                cv.put(titleColumn, baseTitle);
                cv.put(dataColumn, newFile.getAbsolutePath());

                ContentResolver resolver = context.getContentResolver();
                resolver.update(contentUri, cv, idColumn + "=" + id, null);

            }
            update = rename;

        } else {

            // In this branch the title is written unchanged, extension included.
            ContentValues cv = new ContentValues();
            cv.put(titleColumn, title);

            ContentResolver resolver = context.getContentResolver();

            int updateRow = resolver.update(contentUri, cv, idColumn + "=" + id, null);

            update = updateRow > 0;
        }
        return update;
    }


    /**
     * Always works on the audio table. It gathers one update from whichever of new path, title,
     * artist and album are non-empty, and skips the update when none are. Returns true if the file
     * was renamed; otherwise returns whether the update changed a row.
     */
    public static boolean renameMediaMusic(Context context, MediaType type, String id, String title, String displayName, String path, boolean renameFileName, String artist, String album) {

        boolean updateRename = false;
        Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        File newFile = null;
        // The file is renamed only when asked and displayName is non-empty. Example: path
        // "/m/s.mp3" with displayName "t" becomes "/m/t.mp3", or "/m/t_<millis>.mp3" if that name
        // exists.
        if (renameFileName && !TextUtils.isEmpty(displayName)) {

            Log.i("renameMediaMusic()", "" + displayName);

            String parent = MediaFileHelper.getParentPath(path);
            final String ext = MediaFileHelper.getFileExtension(path);
            File oldFile = new File(path);
            // The extension is stripped from title only in this branch; without a rename the title
            // is stored as passed.
            title = MediaFileHelper.getFileNameWithoutExtension(title);
            String baseDisplayName = MediaFileHelper.getFileNameWithoutExtension(displayName);

            newFile = new File(parent + "/" + baseDisplayName + "." + ext);
            if (newFile.exists()) {
                newFile = new File(parent + "/" + baseDisplayName + "_" + System.currentTimeMillis() + "." + ext);
            }
            Log.i("renameMediaMusic()", "" + newFile.getAbsolutePath());
            Log.i("renameMediaMusic()", "" + oldFile.getAbsolutePath());

            updateRename = oldFile.renameTo(newFile);
            Log.i("renameMediaMusic()", "" + updateRename);
        }


        ContentValues cv = new ContentValues();
        boolean setValue = false;

        // DATA is changed only when renameTo succeeded, so MediaStore never points at a path that
        // was not created.
        if (updateRename && newFile != null) {
            cv.put(MediaStore.Audio.Media.DATA, newFile.getAbsolutePath());
            setValue = true;
        }

        if (!TextUtils.isEmpty(title)) {
            cv.put(MediaStore.Audio.Media.TITLE, title);
            setValue = true;
        }
        if (!TextUtils.isEmpty(artist)) {
            cv.put(MediaStore.Audio.Media.ARTIST, artist);
            setValue = true;
        }
        if (!TextUtils.isEmpty(album)) {
            cv.put(MediaStore.Audio.Media.ALBUM, album);
            setValue = true;
        }

        if (setValue) {
            ContentResolver resolver = context.getContentResolver();
            int updateRow = resolver.update(contentUri, cv, MediaStore.Audio.Media._ID + "=" + id, null);
            // A successful file rename already makes the result true, whatever the row count.
            if (!updateRename) {
                updateRename = updateRow > 0;
            }
        }

        return updateRename;
    }


    /**
     * Deletes the PLAYLIST row, then every FAVORITE row in that playlist, but only if the first
     * delete removed something. The result is that of the last delete run: a playlist with no
     * items returns false even though its PLAYLIST row is gone. An empty or null name returns
     * false without touching the provider.
     */
    public static boolean deletePlaylist(Context context, String playlist) {
        boolean removed = false;
        if (!TextUtils.isEmpty(playlist)) {
            ContentResolver resolver = context.getContentResolver();
            String where = "playlist_name = ? ";
            String[] who = new String[]{playlist};
            int del = resolver.delete(MyProvider.PLAYLIST_URI, where, who);
            if (del > 0) {
                del = resolver.delete(MyProvider.FAVORITE_URI, where, who);
            }
            removed = del > 0;
        }
        return removed;
    }


    /**
     * Renames the PLAYLIST row and then the playlist_name on its FAVORITE rows, the second step
     * only after the first changed a row. As with deletePlaylist, the result is the last step's:
     * an empty playlist returns false after its PLAYLIST row was renamed. A null or empty new name
     * returns false before any query.
     */
    public static boolean renamePlaylist(Context context, String oldName, String playlist) {
        boolean renamed = true;
        if (playlist == null || playlist.length() <= 0) {
            renamed = false;
        } else {
            ContentResolver resolver = context.getContentResolver();
            ContentValues cv = new ContentValues(1);
            cv.put("playlist_name", playlist);
            String where = "playlist_name = ?";
            String[] who = new String[]{oldName};
            int update = resolver.update(MyProvider.PLAYLIST_URI, cv, where, who);
            if (update > 0) {
                update = resolver.update(MyProvider.FAVORITE_URI, cv, where, who);
            }
            renamed = update > 0;
        }
        return renamed;
    }


    /**
     * Deletes the FAVORITE rows for track, limited to one playlist when playlist is non-empty,
     * otherwise across all playlists. The where clause filters on track_id and, optionally,
     * playlist_name. MyApp's selected set and the broadcast change only when a row was deleted.
     */
    public static boolean removeFavorite(Context context, String track, String playlist, String type) {
        ContentResolver resolver = context.getContentResolver();
        String where = "track_id = ?";
        ArrayList<String> who = new ArrayList<>();
        who.add(track);

        if (!TextUtils.isEmpty(playlist)) {
            where += " AND playlist_name = ?";
            who.add(playlist);

        }
        int deletedRows = resolver.delete(MyProvider.FAVORITE_URI, where, who.toArray(new String[]{}));
        if (deletedRows > 0) {
            MyApp.getInstance().removeSelected(track);
            context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
        }
        return deletedRows > 0;
    }


    /**
     * For a favourites selection, asks for confirmation and then removes the rows on a background
     * thread. For any other selection, opens MoveToPlaylistBatchActivity with the selected ids and
     * the type name. Any exception while setting this up is printed and swallowed.
     */
    public static void confirmRemoveMedia(final Context context, MultiSelectInfo mediaSelectionDelete) {
        try {
            final MediaType type = mediaSelectionDelete.getMediaType();
            HashMap<String, String> mapSelected = mediaSelectionDelete.getSelectedIds();

            StringBuilder selectedIds = new StringBuilder();
            final int mediaSize = mapSelected.size();
            int i = 0;
            for (String id : mapSelected.keySet()) {
                i++;
                selectedIds.append(id);
                if (i != mediaSize) {
                    selectedIds.append(",");
                }
            }
            // Kept final because the dialog's click listener reads it later.
            final String ids = selectedIds.toString();
            Log.i("removeMedia", ids);

            boolean remove = mediaSelectionDelete.isFavorite();
            if (remove) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                String removeFromFavorite = context.getString(R.string.remove_from_favorite);
                builder.setTitle(removeFromFavorite);

                // Gives a message such as "<remove_from_favorite> 3 <items> ?", with the count
                // taken from the map size.
                builder.setMessage(removeFromFavorite + " " + mapSelected.size() + " " + context.getString(R.string.items) + " ?");
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The application context, not the dialog's context, is handed to
                                // the background removal.
                                removeFavoriteBatch(context.getApplicationContext(), ids, mediaSelectionDelete.getPlaylistName(), type.name());
                            }
                        }).start();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();

            } else {
                // The map's keys are the ids; they are copied into an ArrayList so they can travel
                // in the Intent as an extra.
                ArrayList<String> selectedTracks = new ArrayList<>();
                for (String path : mapSelected.keySet()) {
                    selectedTracks.add(path);
                }
                context.startActivity(new Intent(context, MoveToPlaylistBatchActivity.class)
                        .putExtra("EXTRA_TRACK", selectedTracks).putExtra("EXTRA_TYPE", type.name()));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores a BOOKMARK row with name set to the track title, id set to its path and type set to
     * the category name. Concatenation stores a null title or path as the text "null". True when
     * the insert returned a Uri.
     */
    public static boolean addFavoriteTrack(Activity act, BrowseCategory.Category type, Track track) {
        ContentResolver resolver = act.getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put("name", "" + track.getTitle());
        cv.put("id", "" + track.getPath());
        cv.put("type", type.name());

        return resolver.insert(MyProvider.BOOKMARK_URI, cv) != null;
    }

    /**
     * Stores a folder bookmark whose id is getPlaylistName(), the key that hasFavoriteFolder and
     * removeFavoriteFolder match on. name holds getSourceTitle() and other holds
     * joinSelectedIds(). The type is mapped from MediaType to a FOLDER_* category the same way as
     * in hasFavoriteFolder.
     */
    public static boolean addFavoriteFolder(Activity act, MediaSelection mediaSelection) {
        ContentResolver resolver = act.getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put("name", "" + mediaSelection.getSourceTitle());
        cv.put("id", "" + mediaSelection.getPlaylistName());
        String actType = mediaSelection.getMediaType().name();

        String type = "";
        if (MediaType.MUSIC.name().equals(actType)) {
            type = BrowseCategory.Category.FOLDER_MUSIC.name();
        } else if (MediaType.VIDEO.name().equals(actType)) {
            type = BrowseCategory.Category.FOLDER_VIDEO.name();
        } else if (MediaType.PHOTO.name().equals(actType)) {
            type = BrowseCategory.Category.FOLDER_IMAGE.name();
        } else if (MediaType.ALL_TYPES.name().equals(actType)) {
            type = BrowseCategory.Category.FOLDER_ALL.name();
        }
        cv.put("type", "" + type);
        cv.put("other", "" + mediaSelection.joinSelectedIds());
        return resolver.insert(MyProvider.BOOKMARK_URI, cv) != null;
    }


    /**
     * Reads the type from getDuration(), where findTrack puts the stored type. putMimeType runs
     * before the try, so its exceptions leave this method; only the insert's exceptions are caught
     * and turned into false. MyApp and the broadcast are updated only when the insert returns a
     * Uri.
     */
    public static boolean addTrackToPlaylist(Context context, Track track, String playlist) {
        boolean update = false;
        ContentResolver resolver = context.getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put("playlist_name", playlist);
        cv.put("track_id", track.getPath());

        String type = track.getDuration();
        Log.i("addToPlaylist()", "" + type);
        putMimeType(resolver, cv, track.getPath(), type);

        try {
            Uri insertedUri = resolver.insert(MyProvider.FAVORITE_URI, cv);
            if (insertedUri != null) {
                MyApp.getInstance().addSelected(track.getPath());
                context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
                update = true;
            }
        } catch (Exception ignore) {

        }
        return update;
    }

    /**
     * Deletes the playlist row, then blanks playlist_name on the FAVORITE rows that still carry
     * it, so its items stay favourites outside any playlist.
     */
    public static boolean clearPlaylist(Context context, String playlist) {
        boolean cleared = false;
        if (!TextUtils.isEmpty(playlist)) {
            ContentResolver resolver = context.getContentResolver();
            String where = "playlist_name = ? ";
            String[] who = new String[]{playlist};

            int del = resolver.delete(MyProvider.PLAYLIST_URI, where, who);

            // cleared starts from the PLAYLIST delete, then takes the result of each update in the
            // loop below.
            cleared = del > 0;

            // The cursor is used only to count passes. Each pass runs the same update over all
            // rows still named playlist, so cleared ends with the last pass's result.
            Cursor c = resolver.query(MyProvider.FAVORITE_URI, null, where, who, null);
            if (c != null && c.moveToFirst()) {
                try {
                    ContentValues cv;
                    do {
                        cv = new ContentValues();
                        cv.put("playlist_name", "");
                        del = resolver.update(MyProvider.FAVORITE_URI, cv, where, who);
                        cleared = del > 0;

                    } while (c.moveToNext());
                } catch (Exception ignore) {

                }
            }
            // Closed whether or not the loop ran or threw.
            if (c != null) c.close();
        }
        return cleared;
    }


    /**
     * Deletes BOOKMARK rows whose type and name match, where playlist is compared with the name
     * column, the same one hasFavoriteByName checks.
     */
    public static boolean removeFavoriteByName(Context context, String type, String playlist) {
        ContentResolver resolver = context.getContentResolver();
        String where = "type = ? AND name = ?";
        String[] who = new String[]{type, playlist};

        int deletedRows = resolver.delete(MyProvider.BOOKMARK_URI, where, who);
        return deletedRows > 0;
    }


    /**
     * selectedIds is a comma list placed inside "IN (...)" as SQL text. Example: ids "5,9",
     * playlist "Road" and type VIDEO give "track_id IN (5,9) AND playlist_name = ?  AND type = ?"
     * with arguments ["Road", "VIDEO"]. An empty playlist matches every playlist.
     */
    public static boolean removeFavoriteBatch(Context context, String selectedIds, String playlist, String type) {
        Log.i("removeFavoriteBatch", selectedIds);

        ContentResolver resolver = context.getContentResolver();
        String where = "track_id IN (" + selectedIds + ")";
        ArrayList<String> who = new ArrayList<>();
        if (!TextUtils.isEmpty(playlist)) {
            where += " AND playlist_name = ?";
            who.add(playlist);
        }
        // Type is filtered only for a specific media type; ALL_TYPES matches every type, because
        // putMimeType stores per-file types for mixed lists.
        if (!TextUtils.isEmpty(type) && !MediaType.ALL_TYPES.name().equals(type)) {
            where += "  AND type = ?";
            who.add(type);
        }
        int deletedRows = resolver.delete(MyProvider.FAVORITE_URI, where, who.toArray(new String[]{}));
        if (deletedRows > 0) {
            try {
                MyApp myApp = MyApp.getInstance();
                // Each id is trimmed before removal, so "5, 9" also clears "9". A failure on one
                // id does not stop the rest.
                String[] tracks = selectedIds.split(",");
                for (String trackId : tracks) {
                    try {
                        myApp.removeSelected(trackId.trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
        }

        return deletedRows > 0;

    }


    /**
     * Returns false for an empty path, a missing file or a failed delete; true only when
     * File.delete succeeded.
     */
    private static boolean deleteFile(String path) {
        boolean deleted = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                deleted = file.delete();
            }
        }
        return deleted;
    }


    /**
     * True only when the insert returned a Uri. Any exception from the provider yields false.
     */
    public static boolean createPlaylist(Context context, String playlist) {
        boolean created = false;
        ContentResolver resolver = context.getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put("playlist_name", playlist);
        try {
            Uri insertResult = resolver.insert(MyProvider.PLAYLIST_URI, cv);
            if (insertResult != null) {
                created = true;
            }
        } catch (Exception ignore) {
        }
        return created;
    }


    /**
     * Deletes BOOKMARK rows by type and id, the key addFavoriteFolder stores from
     * getPlaylistName().
     */
    public static boolean removeFavoriteFolder(Context context, String type, String playlist) {
        ContentResolver resolver = context.getContentResolver();
        String where = "type = ? AND id = ?";
        String[] who = new String[]{type, playlist};

        int deletedRows = resolver.delete(MyProvider.BOOKMARK_URI, where, who);
        return deletedRows > 0;
    }


    /**
     * selectedIds is a comma list placed in "IN (...)" as SQL text. Rows are matched by track_id
     * alone, so every FAVORITE row for those ids takes the new playlist name. Returns true and
     * broadcasts only when a row changed; exceptions yield false.
     */
    public static boolean moveTracksToPlaylist(Context context, String selectedIds, String playlistOld, String playlist) {
        boolean moved = false;
        ContentResolver resolver = context.getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put("playlist_name", playlist);

        String where = "track_id IN (" + selectedIds + ")";
        try {
            int update = resolver.update(MyProvider.FAVORITE_URI, cv, where, null);
            if (update > 0) {
                context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
            }
            moved = update > 0;

        } catch (Exception ignore) {

        }
        return moved;
    }
}
