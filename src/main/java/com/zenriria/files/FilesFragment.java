/*
 * Shows every video, audio and image entry of the external MediaStore files table in a list or
 * grid, and opens the entry the user taps. onCreateView picks the layout from
 * AppPrefs.filesLayout, binds listView and then calls setupAdapter. setupAdapter attaches a
 * FileCursorAdapter, lets typed text filter the rows through queryByTitle, and restarts the loader
 * whose query comes from createLoader. A tap in selection mode toggles the row. Otherwise it hands
 * a run of same-type rows to the in-app video or image viewer, or passes the file to
 * MediaFileHelper.openFileSafely. A long press starts selection mode.
 */
package com.zenriria.files;

import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;

import com.robinhdvideoplayer.R;
import com.zenriria.adapter.FileCursorAdapter;
import com.zenriria.app.AppPrefs;
import com.zenriria.base.BaseActivity;
import com.zenriria.base.CursorFragment;
import com.zenriria.image.ImagePagerActivity;
import com.zenriria.files2.MediaFileHelper;
import com.zenriria.model.Track;
import com.zenriria.model.MediaType;
import com.zenriria.player_music.MyPlayerService;
import com.zenriria.player_video.VideoPlayerActivity;

import java.util.ArrayList;

public class FilesFragment extends CursorFragment {
    /**
     * Passed to the adapter when it is built; nothing here sets it, so it is false unless a
     * subclass sets it before onCreateView runs.
     */
    protected boolean selectionEnabled;
    /**
     * Loader id comes from a fixed string's hash; each page keeps it in its own loader manager,
     * so restartLoader with this id replaces only that page's earlier load.
     */
    protected static int filesLoaderId = "FilesMedia".hashCode();
    /**
     * Holds the AppPrefs.filesLayout value read in onCreateView.
     */
    protected int viewMode;
    /**
     * Handed to the adapter when it is built; reassigning this field later does not change the
     * string the adapter already holds.
     */
    protected String filterText = "";
    /**
     * Read from the fragment arguments in onCreate; stays null, and playlistId stays 0, when there
     * are no arguments.
     */
    private String playlistName;
    private int playlistId;

    /**
     * The base class returns ALL_TYPES, which matches the three MIME prefixes this class queries;
     * subclasses can override it to tell the adapter a narrower type.
     */
    protected MediaType getMediaType(){
        return MediaType.ALL_TYPES;
    }

    /**
     * Loads the whole list: rows whose mime_type begins with video, audio or image (for example
     * video/mp4 matches video%), ordered by getFolderSortOrder.
     */
    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {
        String MIME_TYPE = "mime_type";
        Log.i("getCursorLoader", MIME_TYPE + " LIKE ? OR " + MIME_TYPE + " LIKE ? OR " + MIME_TYPE + " LIKE ?" + "");
        return new CursorLoader(getActivity(),
                MediaStore.Files.getContentUri("external"),
                null,
                MIME_TYPE + " LIKE ? OR " + MIME_TYPE + " LIKE ? OR " + MIME_TYPE + " LIKE ?",
                new String[]{"video%", "audio%", "image%"},
                getFolderSortOrder());
    }

    //Search ...
    protected Cursor queryByTitle(String title) {
        // Runs on the calling thread for each filter constraint. The three MIME tests sit in
        // parentheses because AND binds tighter than OR; without them the title test would apply
        // only to image rows. The title is wrapped in % so that cat matches my cat clip.
        Log.i("getNames", title);
        return getActivity().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                null,
                "(mime_type LIKE ? OR mime_type LIKE ? OR mime_type LIKE ?)" + " AND " + "title" + " LIKE ?",
                new String[]{"video%", "audio%", "image%", "%" + title + "%"},
                getFolderSortOrder()
        );

    }

    protected void setupAdapter() {
        // Maps the title column to the R.id.title view in each row.
        String[] from = new String[]{"title"};
        int[] to = new int[]{R.id.title};

        // The adapter starts with a null cursor, so the list is empty until a cursor is supplied.
        adapter = new FileCursorAdapter(getActivity(), R.layout.row_files, null, from, to, selectionEnabled,
                this.filterText, getMediaType());
        // Text filtering is turned on below, so typing on the list runs this provider, and its
        // cursor from queryByTitle becomes the filtered rows.
        adapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                String name = constraint != null ? constraint.toString() : null;
                return queryByTitle(name);
            }
        });

        listView.setAdapter(adapter);
        listView.setTextFilterEnabled(true);
        // restartLoader drops any earlier load under filesLoaderId and starts a new one, so a
        // rebuilt view does not reuse an old result.
        getLoaderManager().restartLoader(filesLoaderId, null, this);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In selection mode a tap only toggles the row; nothing is opened.
                if (adapter.isSelectionActive()) {
                    adapter.toggleRow(view);
                } else {
                    // The item at this position is the adapter's cursor for the tapped row, so the
                    // four reads below come from that entry.
                    Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                    String mediaId = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
                    String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
                    // Video goes to the in-app player only when the BaseActivity switch is on;
                    // otherwise it falls through to the image check and then to openFileSafely.
                    if (BaseActivity.mainVideoViewer && !TextUtils.isEmpty(mimeType) && mimeType.startsWith("video/")) {
                        // The pause intent is sent only when this setting is on and the player
                        // service reports that it is running; otherwise the music keeps playing.
                        if (AppPrefs.stopMusicOnVideo) {
                            Log.i("isStopPlayingMusicWhenOpenVideo", "true");
                            // Pause the music player before the video opens
                            if (MyPlayerService.isRunning()) {
                                Intent stopIntent = new Intent(getActivity(), MyPlayerService.class);
                                stopIntent.setAction("com.media_player_and_manager.player.pause");
                                getActivity().startService(stopIntent);
                            }
                        } else {
                            Log.i("isStopPlayingMusicWhenOpenVideo", "false");
                        }
                        //Open video now using video player ...
                        ArrayList<Track> videos = new ArrayList<Track>();
                        // The list runs from the tapped row to the end and skips rows that are not
                        // video, so the tapped video is always at index 0, which matches
                        // EXTRA_POSITION 0. Example: for rows [video A, image B, video C, audio
                        // D], tapping A at 0 gives [A, C] and tapping C at 2 gives [C]. Rows above
                        // the tapped one are left out.
                        int itemCount = listView.getAdapter().getCount();
                        for (int i = position; i < itemCount; i++) {
                            Cursor rowCursor = (Cursor) parent.getItemAtPosition(i);
                            // The column index is taken from the outer cursor. Both come from the
                            // same adapter and share columns, so the index still applies to
                            // rowCursor.
                            String rowMimeType = rowCursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
                            if (TextUtils.isEmpty(rowMimeType) || !rowMimeType.startsWith("video/")) continue;

                            String rowId = rowCursor.getString(rowCursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                            String rowPath = rowCursor.getString(rowCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                            String rowTitle = rowCursor.getString(rowCursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE));

                            Track item = new Track();
                            // Each Track holds the row's _ID in its path field and the file path
                            // in its folder field.
                            item.setPath(rowId);
                            item.setTitle(rowTitle);
                            item.setMimeType(rowMimeType);
                            item.setArtist("");
                            item.setFolder(rowPath);
                            videos.add(item);
                        }

                        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                        intent.putParcelableArrayListExtra("EXTRA_VIDEOS", videos);
                        intent.putExtra("EXTRA_POSITION", 0);
                        startActivity(intent);

                        return;
                    } //----------------------- start open image -----------
                    else if (BaseActivity.mainImageViewer && !TextUtils.isEmpty(mimeType) && mimeType.startsWith("image/")) {
                        //Open image/photo now using image viewer ...
                        ArrayList<Track> photos = new ArrayList<Track>();
                        // Uses the same forward scan as the video branch but keeps only image/
                        // rows, so the tapped image is at index 0.
                        int itemCount = listView.getAdapter().getCount();
                        for (int i = position; i < itemCount; i++) {
                            Cursor rowCursor = (Cursor) parent.getItemAtPosition(i);
                            String rowMimeType = rowCursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
                            if (TextUtils.isEmpty(rowMimeType) || !rowMimeType.startsWith("image/")) continue;

                            String rowId = rowCursor.getString(rowCursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                            String rowPath = rowCursor.getString(rowCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                            String rowTitle = rowCursor.getString(rowCursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE));

                            Track item = new Track();
                            item.setPath(rowId);
                            item.setMimeType(rowMimeType);
                            item.setDateAdded(rowPath);
                            photos.add(item);
                        }

                        startActivity(new Intent(getActivity(), ImagePagerActivity.class)
                                .putParcelableArrayListExtra("EXTRA_PHOTOS", photos)
                                .putExtra("EXTRA_POSITION", 0)
                                .putExtra("EXTRA_IS_FILES", true)
                        );

                        return;
                    } //----------------------- end open image --------------
                    else {
                        // Reached for audio, for other types, for an empty mime type, and for
                        // video or images when the matching BaseActivity switch is off.
                        MediaFileHelper.openFileSafely(getActivity(), filePath, title, mimeType);
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press puts the adapter into selection mode from this row; returning false
                // leaves the event unconsumed.
                adapter.startSelection(view);
                return false;
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance is not retained, so a configuration change recreates the fragment and
        // onCreate runs again.
        setRetainInstance(false);

        // Arguments are optional; without them the playlist fields keep their default values.
        Bundle args = getArguments();
        if (args != null) {
            this.playlistId = args.getInt("EXTRA_PLAYLIST_ID");
            this.playlistName = args.getString("EXTRA_PLAYLIST_NAME");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = R.layout.fragment_list;
        // Values 1, 2 and 3 choose the grid layouts; any other value, such as 0, keeps
        // fragment_list. Every layout is searched for an AbsListView with id grid.
        this.viewMode = AppPrefs.filesLayout;
        switch (this.viewMode) {
            case 1:
                layoutId = R.layout.fragment_grid_2;
                break;
            case 2:
                layoutId = R.layout.fragment_grid_3;
                break;
            case 3:
                layoutId = R.layout.fragment_grid_4;
                break;
        }

        View view = inflater.inflate(layoutId, container, false);
        // listView is assigned before setupAdapter because setupAdapter sets the adapter and
        // listeners on it.
        this.listView = (AbsListView) view.findViewById(R.id.grid);

        setupAdapter();


        return view;
    }

}
