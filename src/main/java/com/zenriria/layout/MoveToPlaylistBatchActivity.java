/*
 * Shows the stored playlists in a list so that a batch of track paths passed in the starting
 * intent can be added to one of them. A loader queries the playlist provider and swaps its cursor
 * into the adapter. Tapping a row reads the playlist name from that cursor row and hands the paths
 * and type to the repository on a worker thread. The result is posted back through the shared
 * handler, which shows a count toast and closes the screen. The new-playlist button opens a
 * creation screen; a successful result creates the playlist in the background and restarts the
 * loader so the list refreshes.
 */
package com.zenriria.layout;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.robinhdvideoplayer.R;
import com.zenriria.app.ThemeManager;
import com.zenriria.db.LibraryRepository;
import com.zenriria.db.MyProvider;

import java.util.ArrayList;

/**
 * Implements the raw LoaderCallbacks type, so onLoadFinished receives an Object that must be cast
 * to Cursor.
 */
public class MoveToPlaylistBatchActivity extends Activity  implements
        LoaderManager.LoaderCallbacks, View.OnClickListener {

    private ListView gridView;
    protected PlaylistAdapter adapter;
    private ArrayList<String> trackPaths;
    private String typeExtra;
    /**
     * Created with the activity on the UI thread, so runnables posted to it from worker threads
     * run there and may touch views, toasts and finish().
     */
    private Handler handler = new Handler();
    private LinearLayout prompt;
    private ImageView newPlaylist;


    /**
     * Binds the playlist_name column to the row title view; the adapter starts with no cursor and
     * only gets one when the loader delivers.
     */
    private void setupList() {
        String[] from = new String[]{"playlist_name"};
        int[] to = new int[]{R.id.title};
        adapter = new PlaylistAdapter(this, R.layout.row_add_to_playlist, null, from, to, 0);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int pos, long id) {
                // The adapter item at a position is its cursor moved to that row, so reading the
                // column here gives the tapped playlist's name.
                Cursor cursor = (Cursor) parent.getItemAtPosition(pos);
                if (cursor != null) {
                    String playlistName = cursor.getString(cursor.getColumnIndex("playlist_name"));
                    addTracksToPlaylist(playlistName);
                }
            }
        });

        // Uses the same loader id that onActivityResult restarts; initLoader reuses an existing
        // loader with this id instead of starting a new query.
        getLoaderManager().initLoader(12345, null, this);
    }

    /**
     * Runs the repository insert off the UI thread, then closes the activity whatever the count;
     * the toast appears only when at least one track was added.
     */
    private void addTracksToPlaylist(final String playlistName) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                int addedCount = LibraryRepository.addTracksToPlaylist(getApplicationContext(),
                        trackPaths,
                        playlistName,
                        typeExtra);
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (addedCount > 0) {
                            Toast.makeText(MoveToPlaylistBatchActivity.this,
                                    addedCount + " " + getResources().getString(R.string.added_in_playlist_batch),
                                    Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * Swaps the loaded cursor into the adapter.
     *
     * @param loader The loader that has the data
     * @param cursor The cursor holding the updated data
     */
    public void updateCursor(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor is skipped, so the adapter keeps showing its previous rows.
        if (adapter != null && cursor != null) {
            adapter.swapCursor(cursor);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only the result of the playlist creation screen, launched with this request code from
        // the new-playlist button, is handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 33430) {

            final String albumTitle = data.getStringExtra("EXTRA_ALBUM_TITLE");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Creation runs on a worker thread; the outcome is posted back so the loader
                    // restart or the failure toast happens on the UI thread.
                    final boolean created = LibraryRepository.createPlaylist(getApplicationContext(), albumTitle);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (created) {
                                // Restart the loader for playlists
                                getLoaderManager().restartLoader(12345, null, MoveToPlaylistBatchActivity.this);
                            }
                            else {
                                Toast.makeText(MoveToPlaylistBatchActivity.this, R.string.playlist_created_fail,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.ok:
                // The OK button takes the same background add-and-close path as a row tap, with an
                // empty name.
                addTracksToPlaylist("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which follows below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Paths of the tracks to add; the type extra travels with them unchanged to the
        // repository.
        trackPaths = getIntent().getStringArrayListExtra("EXTRA_TRACK");

        if (trackPaths == null) {
            finish();
        }
        typeExtra = getIntent().getStringExtra("EXTRA_TYPE");

        setContentView(R.layout.activity_move_to_playlist);

        gridView = (ListView) findViewById(R.id.grid);
        prompt = (LinearLayout) findViewById(R.id.promptSec);


        Button cancelButton = (Button) findViewById(R.id.cancel);
        Button okButton = (Button) findViewById(R.id.ok);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);


        newPlaylist = (ImageView) findViewById(R.id.newButton);
        newPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MoveToPlaylistBatchActivity.this, MakePlaylistActivity.class);
                // Uses the request code that onActivityResult checks for.
                MoveToPlaylistBatchActivity.this.startActivityForResult(intent, 33430);
            }
        });

        setupList();

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries every row and column of the playlist URI, with no selection or sort order.
        return new CursorLoader(this, MyProvider.PLAYLIST_URI, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader cursorLoader, Object data) {
        // The raw callback type hands over an Object, so the cast is needed before the cursor is
        // swapped in.
        this.updateCursor(cursorLoader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader cursorLoader) {
        if (adapter != null) {
            // Drops the adapter's reference to the cursor the loader is about to release.
            adapter.swapCursor(null);
        }
    }

    /**
     * Adds the theme accent colour to each row's title on top of the standard column binding.
     */
    protected class PlaylistAdapter extends SimpleCursorAdapter {

        public PlaylistAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
            super(context, layout, c, from, to, flags);
            LayoutInflater.from(context).inflate(layout, null);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // The superclass fills the title text first; only the colour is set afterwards.
            super.bindView(view, context, cursor);

            TextView tv = (TextView) view.findViewById(R.id.title);
            tv.setTextColor(ThemeManager.accentColor);
        }
    }
}
