package com.zenriria.folders;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.zenriria.app.AppPrefs;
import com.zenriria.model.MediaSelection;
import com.zenriria.model.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds folder lists from MediaStore by grouping each media row under its parent directory.
 */
public class FolderLoaders {

    /**
     * Loads all folders that contain media of the given media type.
     * Each folder is stored as a {@link MediaSelection}.
     *
     * @param context
     *            - the current context
     * @param mediaType
     *            - the mediaType (music, video, photo or all types)
     * @return a {@link Loader} defined by an anonymous class
     */
    public static Loader<ArrayList<MediaSelection>> createFolderLoader(final Context context, final MediaType mediaType) {

        return new AsyncTaskLoader<ArrayList<MediaSelection>>(context) {

            public ArrayList<MediaSelection> loadFolders() {
                // access to the underlying content provider
                ContentResolver contentResolver = context.getContentResolver();

                // this cursor is used to iterate through the search results
                Cursor cursor = null;

                // first, get all the necessary information from the
                // mediaType type
                switch (mediaType) {
                    // Each media type queries its own MediaStore table for only the id and file
                    // path; any other type leaves the cursor null and gives an empty list.
                    case MUSIC:
                        // projection defines what attributes will be returned
                        // from the query
                        String[] musicProjection = new String[]{
                                MediaStore.Audio.Media._ID,
                                MediaStore.Audio.Media.DATA
                        };

                        // execute the query
                        cursor = contentResolver.query(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                musicProjection,
                                null,
                                null,
                                null);
                        break;
                    case VIDEO:
                        // projection defines what attributes will be returned
                        // from the query
                        String[] videoProjection = new String[]{
                                MediaStore.Video.Media._ID,
                                MediaStore.Video.Media.DATA
                        };

                        // execute the query
                        cursor = contentResolver.query(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                videoProjection,
                                null,
                                null,
                                null);
                        break;
                    case PHOTO:
                        // projection defines what attributes will be returned
                        // from the query
                        String[] photoProjection = new String[]{
                                MediaStore.Images.Media._ID,
                                MediaStore.Images.Media.DATA
                        };

                        // execute the query
                        cursor = contentResolver.query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                photoProjection,
                                null,
                                null,
                                null);
                        break;
                    case ALL_TYPES:
                        // projection defines what attributes will be returned
                        // from the query
                        String MIME_TYPE = "mime_type";
                        // Prefix patterns, as in FilesFragment, so ALL_TYPES folders hold the same
                        // rows that the files page shows.
                        String mimeTypeSelection = MIME_TYPE + " LIKE ? OR " + MIME_TYPE + " LIKE ? OR " + MIME_TYPE + " LIKE ?" + "";
                        String[] mimeTypeArgs = new String[]{"video%", "audio%", "image%"};

                        String[] filesProjection = new String[]{
                                MediaStore.Files.FileColumns._ID,
                                MediaStore.Files.FileColumns.DATA,
                        };
                        Uri fileUri = MediaStore.Files.getContentUri("external");

                        // execute the query
                        cursor = contentResolver.query(
                                fileUri,
                                filesProjection,
                                mimeTypeSelection,
                                mimeTypeArgs,
                                null);
                        break;
                }

                // intermediate map from a folder path to the selection
                // that collects the ids of the media inside that folder
                HashMap<String, MediaSelection> folderMap = new HashMap<String, MediaSelection>();
                // iterate over all entries of the cursor and add each
                // entry to the selection of its parent folder
                if (cursor != null && cursor.moveToFirst()) {
                    // extract the necessary items out of the database
                    // which will be our entity keys and values

                    do {
                        // A bad row, such as a null path or one without a separator (where
                        // substring(0, -1) throws), is logged and skipped without stopping the
                        // scan.
                        try {
                            int mediaSourceColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                            int mediaIdColumn = cursor.getColumnIndex(BaseColumns._ID);
                            // extract the necessary information, i.e. parents.
                            String mediaFullPath = cursor.getString(mediaSourceColumn);
                            String mediaId = cursor.getString(mediaIdColumn);
                            // First thing, retrieve the path to the file. Get rid of the
                            // filename of the file itself.
                            int lastSeparator = mediaFullPath.lastIndexOf(File.separator);
                            // For "/sdcard/DCIM/a.jpg" the key becomes "/sdcard/DCIM".
                            String mediaSourcePath = mediaFullPath.substring(0, lastSeparator);

                            // try to get the given folder. If it does not
                            // exist yet, then create a new entry
                            if (folderMap.containsKey(mediaSourcePath)) {
                                MediaSelection existingFolder = folderMap.get(mediaSourcePath);
                                existingFolder.putSelectedId(mediaId, mediaFullPath);

                                // total size ...
                                File file = new File(mediaFullPath);
                                // File.length() returns 0 for a missing or unreadable file, so
                                // such files add nothing to the folder size.
                                long fileSize = file.length();
                                existingFolder.addSize(fileSize);

                            } else {
                                MediaSelection newFolder = new MediaSelection();
                                newFolder.putSelectedId(mediaId, mediaFullPath);

                                // total size ...
                                File file = new File(mediaFullPath);
                                long fileSize = file.length();
                                newFolder.addSize(fileSize);

                                folderMap.put(mediaSourcePath, newFolder);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } while (cursor.moveToNext());
                }
                if (cursor != null) cursor.close();

                // build the folder data structure

                // the list that is going to hold all folders
                ArrayList<MediaSelection> listOfFolders = new ArrayList<>();

                for (Map.Entry<String, MediaSelection> folderMapEntry : folderMap.entrySet()) {
                    // retrieve the folder and put it into the list of folders
                    MediaSelection mediaSelection = folderMapEntry.getValue();
                    // Folders are tagged with the requested type, which later picks the fragment
                    // that opens them.
                    mediaSelection.setMediaType(mediaType);

                    // the key is the full folder path, the title is
                    // its last part
                    String mediaSourcePath = folderMapEntry.getKey();
                    mediaSelection.setPlaylistName(mediaSourcePath);
                    // Title is the last path part: "/sdcard/DCIM" gives "DCIM".
                    String mediaSourceTitle = mediaSourcePath.substring(mediaSourcePath.lastIndexOf(File.separator) + 1,
                            mediaSourcePath.length());
                    mediaSelection.setSourceTitle(mediaSourceTitle);

                    // add it to the result list
                    listOfFolders.add(mediaSelection);
                }


                // The settings value picks the order: 0 and 1 sort by name ascending and
                // descending, 2 and 3 by name length, 4 and 5 by item count, 6 and 7 by total size.
                // Any other value keeps HashMap order, which is not stable.
                try {
                    // sort order chosen in the settings; other values keep the list unsorted
                    switch (AppPrefs.folderSort) {
                        case 0:
                            Collections.sort(listOfFolders, new Comparator<MediaSelection>() {
                                @Override
                                public int compare(MediaSelection lhs, MediaSelection rhs) {
                                    return lhs.getSourceTitle().compareToIgnoreCase(rhs.getSourceTitle());
                                }
                            });
                            break;
                        case 1:
                            Collections.sort(listOfFolders, new Comparator<MediaSelection>() {
                                @Override
                                public int compare(MediaSelection lhs, MediaSelection rhs) {
                                    return rhs.getSourceTitle().compareToIgnoreCase(lhs.getSourceTitle());
                                }
                            });
                            break;
                        case 2:
                            Collections.sort(listOfFolders, new Comparator<MediaSelection>() {
                                @Override
                                public int compare(MediaSelection lhs, MediaSelection rhs) {
                                    return Integer.valueOf(lhs.getSourceTitle().length()).compareTo(Integer.valueOf(rhs.getSourceTitle().length()));
                                }
                            });
                            break;
                        case 3:
                            Collections.sort(listOfFolders, new Comparator<MediaSelection>() {
                                @Override
                                public int compare(MediaSelection lhs, MediaSelection rhs) {
                                    return Integer.valueOf(rhs.getSourceTitle().length()).compareTo(Integer.valueOf(lhs.getSourceTitle().length()));
                                }
                            });
                            break;
                        case 4:
                            Collections.sort(listOfFolders, new Comparator<MediaSelection>() {
                                @Override
                                public int compare(MediaSelection lhs, MediaSelection rhs) {
                                    return Integer.valueOf(lhs.getSelectedCount()).compareTo(Integer.valueOf(rhs.getSelectedCount()));
                                }
                            });
                            break;
                        case 5:
                            Collections.sort(listOfFolders, new Comparator<MediaSelection>() {
                                @Override
                                public int compare(MediaSelection lhs, MediaSelection rhs) {
                                    return Integer.valueOf(rhs.getSelectedCount()).compareTo(Integer.valueOf(lhs.getSelectedCount()));
                                }
                            });
                            break;
                        case 6:
                            Collections.sort(listOfFolders, new Comparator<MediaSelection>() {
                                @Override
                                public int compare(MediaSelection lhs, MediaSelection rhs) {
                                    return Long.valueOf(lhs.getTotalSize()).compareTo(Long.valueOf(rhs.getTotalSize()));
                                }
                            });
                            break;
                        case 7:
                            Collections.sort(listOfFolders, new Comparator<MediaSelection>() {
                                @Override
                                public int compare(MediaSelection lhs, MediaSelection rhs) {
                                    return Long.valueOf(rhs.getTotalSize()).compareTo(Long.valueOf(lhs.getTotalSize()));
                                }
                            });
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // return the result array
                return listOfFolders;
            }

            @Override
            public ArrayList<MediaSelection> loadInBackground() {

                return loadFolders();
            }

        };
    }
}
