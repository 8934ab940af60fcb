/*
 * Lists the device's videos from the media store in a list or grid, optionally limited to one
 * folder, and opens a video when it is tapped. onCreate reads the folder id and name from the
 * arguments and registers a row-refresh receiver. onCreateView picks the layout and calls
 * setupList, which builds the adapter and starts the loader whose query comes from createLoader.
 * Typing filters titles through queryTitles, and a long press starts multi-selection. Otherwise a
 * tap hands the whole list to VideoPlayerActivity or opens the single file, after optionally
 * pausing the music service.
 */
package com.zenriria.videos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.os.Build;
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
import com.zenriria.adapter.VideoCursorAdapter;
import com.zenriria.app.AppPrefs;
import com.zenriria.base.BaseActivity;
import com.zenriria.base.CursorFragment;
import com.zenriria.files2.MediaFileHelper;
import com.zenriria.model.Track;
import com.zenriria.player_music.MyPlayerService;
import com.zenriria.player_video.VideoPlayerActivity;

import java.util.ArrayList;

public class VideoListFragment extends CursorFragment  {

    /**
     * Each page keeps this id in its own loader manager, so restartLoader replaces only that
     * page's earlier query.
     */
    protected static int loaderId = "VideosMedia".hashCode();

    protected boolean requery;
    
    protected String searchText = "";

    /**
     * A non-zero value limits every query to the folder named by playlistName. The sort page
     * passes its spinner position here, so its first entry (0) lists videos from all folders.
     */
    private int playlistId;
    private String playlistName;

    private int layoutType;


    // update row
    private IntentFilter updateFilter = new IntentFilter("ACTION_UPDATE_PLAYING_ROW");
    /**
     * Redraws the visible rows when ACTION_UPDATE_PLAYING_ROW is broadcast. It is registered in
     * onCreate, before onCreateView has built the adapter, hence the null check.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    };

    /**
     * The arguments go in a Bundle so they survive the fragment being recreated; onCreate reads
     * them back.
     */
    public static VideoListFragment newInstance(int id, String name) {
        VideoListFragment f = new VideoListFragment();

        Bundle args = new Bundle();

        args.putInt("EXTRA_PLAYLIST_ID", id);
        args.putString("EXTRA_PLAYLIST_NAME", name);

        f.setArguments(args);
        return f;

    }

    /**
     * Loads every column of the external videos, sorted by getMusicSortOrder. With a folder set,
     * for example playlistId 2 and name "Camera", the selection becomes bucket_display_name = ?
     * bound to "Camera". With id 0, no selection is applied.
     */
    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {
        String selection = null;
        String selectionArgs[] = null;
        if (playlistId != 0) {
            selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
            selectionArgs = new String[]{playlistName};
        }
        Log.i("getCursorLoader", "" + selection);
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, getMusicSortOrder());
    }

    /**
     * Matches titles by substring, so "cat" is bound as "%cat%" and matches any title containing
     * "cat". On a folder page the bucket condition is added, with the folder name as the second
     * bound argument. Returns a cursor straight from the content resolver, not through the loader.
     */
    protected Cursor queryTitles(String query) {
        Log.i("getNames", query);
        String selection = MediaStore.MediaColumns.TITLE + " LIKE ?";
        String[] selectArgs = new String[]{"%" + query + "%"};
        if (playlistId != 0) {
            selection = MediaStore.MediaColumns.TITLE + " LIKE ? AND " + MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
            selectArgs = new String[]{"%" + query + "%", playlistName};
        }
        return getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, selection, selectArgs, getMusicSortOrder());

    }

    /**
     * The adapter starts with no cursor and this fragment serves as the loader callback.
     * restartLoader runs createLoader's query under loaderId and drops any earlier query made for
     * that id.
     */
    protected void setupList() {
        int layout = R.layout.row_video;

        String[] from = new String[]{MediaStore.MediaColumns.TITLE};
        int[] to = new int[]{R.id.title};

        adapter = new VideoCursorAdapter(getActivity(), layout, null, from, to, requery,searchText);

        // Text filtering bypasses the loader: each constraint runs queryTitles directly, on the
        // adapter's filter.
        adapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                String query = constraint != null ? constraint.toString() : null;
                return queryTitles(query);
            }
        });

        listView.setAdapter(adapter);
        listView.setTextFilterEnabled(true);

        getLoaderManager().restartLoader(loaderId, null, this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // While selection mode is on, taps only toggle rows and never open a video.
                if (adapter.isSelectionActive()) {
                    adapter.toggleRow(view);
                } else {
                	// When the stop-music preference is set and the music service is running, a
                	// pause action is sent to the service before the video opens. If the service
                	// isn't running, nothing is started.
                	boolean isStopPlayingMusicWhenOpenVideo = AppPrefs.stopMusicOnVideo;
                	 if(isStopPlayingMusicWhenOpenVideo){
                		 Log.i("isStopPlayingMusicWhenOpenVideo","true");
                	  if(MyPlayerService.isRunning()) {
          			getActivity()
          					.startService(
          							new Intent(getActivity(),MyPlayerService.class).setAction("com.media_player_and_manager.player.pause"));
                	  }
                	 }
                	 else{
                		 Log.i("isStopPlayingMusicWhenOpenVideo","false");}

                    // The result is the adapter's cursor, positioned on the tapped row. The code
                    // below reads either that row alone or, after moveToFirst, every row.
                    Cursor c = (Cursor) parent.getItemAtPosition(position);
                    
                    // With the built-in viewer, every row becomes a Track, so the player gets the
                    // whole list and EXTRA_POSITION points at the tapped item. Tracks are added in
                    // cursor order, so the list position and the track index agree.
                    if(BaseActivity.mainVideoViewer){                  
                        ArrayList<Track> tracks = new ArrayList<Track>();
                        if (c != null && c.moveToFirst()) {
                            do {
                                String path = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA));
                                String trackId = c.getString(c
                        				.getColumnIndex(MediaStore.MediaColumns._ID));
                                String title = c.getString(c
                                        .getColumnIndex(MediaStore.MediaColumns.TITLE));
                                
                                String bucketName = c.getString(c
                                        .getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                                
                                String mimeType = c.getString(c
                                        .getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                                
                                Track track = new Track();
                                
                                // The WIDTH and HEIGHT columns are read only on Jelly Bean and
                                // later. A 1920 by 1080 video stores "1920_1080" in the genre
                                // field, while earlier versions leave genre unset.
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                                    int videoWidth = c.getInt(c
                                            .getColumnIndex(MediaStore.MediaColumns.WIDTH));
                                    
                                    int videoHeight = c.getInt(c
                                            .getColumnIndex(MediaStore.MediaColumns.HEIGHT));

                                    track.setGenre(videoWidth+"_"+videoHeight);                            		
                                }
                                
                                // The Track fields carry other data: path holds the media id,
                                // album art path the MIME type, MIME type the folder name, and
                                // folder the file path. Any reader of these tracks has to use this
                                // same mapping.
                                track.setPath(trackId);
                    			track.setTitle(title);
                    			track.setAlbumArtPath(mimeType);
                    			track.setMimeType(bucketName);
                    			track.setFolder(path);
                    			
                                tracks.add(track);
                            } while (c.moveToNext());
                        }

                        Intent startPlayer = new Intent(getActivity(),
                                VideoPlayerActivity.class).putParcelableArrayListExtra(
                                "EXTRA_VIDEOS", tracks).putExtra("EXTRA_POSITION",
                                position);
                            startActivity(startPlayer);               
                    }else{
                    	 // Without the built-in viewer, only the tapped row is read. Its file is
                    	 // passed to MediaFileHelper.openFileSafely with its title and MIME type.
                    	 if (c != null) {

                             String path = c.getString(c
                                     .getColumnIndex(MediaStore.MediaColumns.DATA));

                             String title = c.getString(c
                                     .getColumnIndex(MediaStore.MediaColumns.TITLE));
                             String mimeType = c.getString(c
                                     .getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                             
                             MediaFileHelper.openFileSafely(getActivity(), path, title,mimeType );
                    	 }
                    
                    }
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {

                // A long press switches the adapter into selection mode, starting with the pressed
                // row.
                adapter.startSelection(view);
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);

        // Arguments are optional; without them, playlistId stays 0 and playlistName null, so all
        // videos are listed.
        Bundle arguments = getArguments();
        if (arguments != null) {
            playlistId = arguments.getInt("EXTRA_PLAYLIST_ID");
            playlistName = arguments.getString("EXTRA_PLAYLIST_NAME");
        }

        // Paired with the unregister in onDestroy, so the receiver stays registered from onCreate
        // until onDestroy.
        getActivity().registerReceiver(updateReceiver, updateFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int layoutId = R.layout.fragment_list;
        layoutType = AppPrefs.videoLayout;

        // grid layouts by column count; anything else keeps the plain list
        switch (layoutType) {
            case 3:
                layoutId = R.layout.fragment_grid_4;
                break;

            case 2:
                layoutId = R.layout.fragment_grid_3;
                break;

            case 1:
                layoutId = R.layout.fragment_grid_2;
                break;
        }

        View view = inflater.inflate(layoutId, container, false);
        // Every layout variant must contain an AbsListView with id grid, because setupList uses
        // listView right after this.
        listView = (AbsListView) view.findViewById(R.id.grid);

        setupList();

        return view;
    }

    /**
     * Undoes the registration made in onCreate, so the activity no longer holds the receiver.
     */
    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(updateReceiver);
        super.onDestroy();
    }
}
