/*
 * Shows one row per artist from the device's music library, in a list or in a grid of 2, 3 or 4
 * columns, chosen from AppPrefs.artistAlbumLayout. onCreateView picks the layout and calls
 * setupList. setupList builds the adapter, wires its text filter to queryArtists and restarts the
 * loader. The cursor from createLoader arrives through onLoadFinished and onCursorLoaded and is
 * swapped into the adapter. A broadcast receiver, registered in onCreate and removed in onDestroy,
 * only redraws the current rows. Tapping an artist packs its id and name into a Track and opens
 * the artist page.
 */
package com.zenriria.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;

import com.robinhdvideoplayer.R;
import com.zenriria.adapter.ArtistCursorAdapter;
import com.zenriria.app.AppPrefs;
import com.zenriria.model.BrowseCategory;
import com.zenriria.model.Track;

public class ArtistListFragment extends BaseTrackListFragment {

    /**
     * Hash of a fixed string, so the id is the same on every run. setupList restarts it on the
     * activity's loader manager, so it must not collide with other loaders of the same activity.
     */
    protected static int artistLoaderId = "MusicArtist".hashCode();

    private ArtistCursorAdapter artistAdapter;
    private IntentFilter artistFilter = new IntentFilter("ACTION_UPDATE_MAIN_GENRES");
    /**
     * Only calls notifyDataSetChanged, so existing rows rebind without a new query. The null
     * checks skip broadcasts that arrive after detach or before setupList has built the adapter.
     */
    private BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null && artistAdapter != null)
                artistAdapter.notifyDataSetChanged();
        }
    };

    // The selection closes the provider's parenthesis to append a GROUP BY clause
    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {
         // With the provider wrapping the selection in parentheses, the WHERE text becomes
         // (is_music != 0) GROUP BY (artist). A library of 40 songs by 3 artists therefore yields
         // 3 rows.
         return new CursorLoader(getActivity(),
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, "is_music != 0) GROUP BY (artist",
                null, null);
    }

    @Override
    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor, or an adapter not yet built, leaves the current rows unchanged.
        if (artistAdapter != null) {
            if(cursor != null){
                artistAdapter.swapCursor(cursor);
                Log.i("onLoadFinished", ""+cursor.getCount());
            }

        }
    }

    @Override
    public void applyFilter(String filterText) {
        if(artistAdapter != null) {
            Log.i("filter", ""+filterText);
            artistAdapter.getFilter().filter(filterText);
        }
    }
    /**
     * Called from the adapter's filter for each typed constraint. The same parenthesis trick adds
     * GROUP BY artist, and wrapping in % lets "bea" match any artist containing it. A null
     * constraint is concatenated as the text null.
     */
    Cursor queryArtists(String constraint) {
        String selection = MediaStore.Audio.AudioColumns.ARTIST + " LIKE ? ) GROUP BY (" + MediaStore.Audio.AudioColumns.ARTIST;
        String[] selectionArgs = new String[]{"%" + constraint + "%"};
        return getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, null);
    }

    @Override
    protected void setupList() {
        String[] from = new String[] {
                MediaStore.Audio.Media.ARTIST };
        int[] to = new int[] { R.id.title };

        // The adapter starts with no cursor; rows appear once onCursorLoaded swaps one in.
        artistAdapter = new ArtistCursorAdapter(getActivity(),
                R.layout.row_music_album_artist, null, from, to,
                isGridLayout);

        artistAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            public Cursor runQuery(CharSequence constraint) {
                String filter = constraint != null ? constraint.toString()
                        : null;
                return queryArtists(filter);
            }
        });

        listView.setAdapter(artistAdapter);
        listView.setTextFilterEnabled(true);

        // Restarting rather than initialising discards any earlier cursor for this id, so each new
        // view gets a fresh query.
        getActivity().getLoaderManager().restartLoader(artistLoaderId, null, this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Cursor row = (Cursor) parent.getItemAtPosition(position);
                // Columns are looked up by name because the null projection returns every column,
                // in no fixed order.
                String artistId = row.getString(row.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST_ID));
                String artistName = row.getString(row.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST));
                // The Track carries the artist id in its album and path fields and the name in its
                // title and mime type fields, for the page opened with the MEDIA_ARTIST category.
                Track track = new Track();
                track.setAlbum(artistId);
                track.setMimeType(artistName);
                track.setTitle(artistName);
                track.setPath(artistId);
                openNewWindow(BrowseCategory.Category.MEDIA_ARTIST, track);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
        // Registered on the activity, so it must be unregistered in onDestroy, as done below,
        // while getActivity still returns that activity.
        getActivity().registerReceiver(mediaReceiver, artistFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = R.layout.fragment_list;
        listMode = AppPrefs.artistAlbumLayout;
        isGridLayout = false;
        // Modes 1, 2 and 3 select fragment_grid_2, fragment_grid_3 and fragment_grid_4; any other
        // value keeps the plain list layout with isGridLayout false.
        switch (listMode) {
            case 1:
                isGridLayout = true;
                layoutId = R.layout.fragment_grid_2;
                break;
            case 2:
                isGridLayout = true;
                layoutId = R.layout.fragment_grid_3;
                break;
            case 3:
                isGridLayout = true;
                layoutId = R.layout.fragment_grid_4;
                break;
            default:
                break;
        }
        View view = inflater.inflate(layoutId, container, false);
        // listView has to be assigned before setupList, which sets the adapter and listeners on
        // it.
        listView = (AbsListView) view.findViewById(R.id.grid);
        setupList();
        return view;
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mediaReceiver);
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);

    }
}
