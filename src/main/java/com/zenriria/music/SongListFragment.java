/*
 * Lists music tracks from the media store, excluding those whose album is "Recorder", and plays
 * the tapped track within the list. setupList binds a SongCursorAdapter to listView, sends typed
 * filter text to queryFiltered and restarts the loader built by createLoader. Subclasses change
 * what is listed by overriding just those two query methods. A long press starts multi-select,
 * after which taps toggle rows instead of playing.
 */
package com.zenriria.music;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;

import com.robinhdvideoplayer.R;
import com.zenriria.adapter.SongCursorAdapter;
import com.zenriria.model.Track;

import java.util.ArrayList;

public class SongListFragment extends BaseTrackListFragment {

    /**
     * Loader id comes from a fixed string's hashCode; each page keeps it in its own loader
     * manager, so restartLoader replaces only that page's earlier query.
     */
    protected static int songLoaderId = "SongsMedia".hashCode();
    /**
     * This field and multiSelect are handed to SongCursorAdapter when setupList creates it.
     * Reassigning them afterwards does not reach the adapter already built.
     */
    protected String filterText = "";
    protected boolean multiSelect;

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {
        // The Recorder album is excluded here; RecorderListFragment lists exactly those rows
        // instead.
        String selection = "is_music != 0 AND album != ? ";
        String[] selectionArgs = new String[]{"Recorder"};
        return new CursorLoader(getActivity(),
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, selection, selectionArgs,
                getVideoSortOrder());
    }

    protected Cursor queryFiltered(String constraint) {
        // Placeholder order is title then album, so the argument array lists the pattern before
        // "Recorder". For example, "love" gives {"%love%", "Recorder"}.
        String selection = "is_music != 0 AND " + MediaStore.Audio.Media.TITLE + " LIKE ? AND album != ?";
        String[] selectionArgs = new String[]{"%" + constraint + "%", "Recorder"};
        return getActivity().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs,
                getVideoSortOrder());
    }

    @Override
    protected void setupList() {
        String[] from = new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST };
        int[] to = new int[] { R.id.title, R.id.desc };

        adapter = new SongCursorAdapter(getActivity(), from, to, multiSelect,
                filterText, isGridLayout);

        // Calls queryFiltered on this instance, so a subclass's override decides what the filter
        // searches.
        adapter.setFilterQueryProvider(new FilterQueryProvider() {
            public Cursor runQuery(CharSequence constraint) {
                String filter = constraint != null ? constraint.toString()
                        : null;
                return queryFiltered(filter);
            }
        });

        listView.setAdapter(adapter);
        listView.setTextFilterEnabled(true);

        getLoaderManager().restartLoader(songLoaderId, null, this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // While selection is active, taps only toggle the row, and playback waits until
                // selection mode ends.
                if (adapter.isSelectionActive()) {
                    adapter.toggleRow(v);
                } else {
                    Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                    // The tapped row's cursor and position are turned into a playlist, and
                    // playback starts at that position.
                    ArrayList<Track> playlist = cursorToTracks(position, cursor);
                    playTracks(playlist, position);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int pos, long id) {
                // Enters selection mode with the pressed row; returning false leaves the long
                // press unconsumed.
                adapter.startSelection(v);
                return false;
            }
        });
    }

}
