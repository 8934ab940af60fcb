/*
 * Shows the music player's current playback queue, with the selected track's title in a header and
 * the list scrolled to it. The list is filled once from the queue in its own order, so a row's
 * position is the queue index sent to the player service when it is tapped, after which the screen
 * closes. A broadcast receiver, registered for the whole activity lifetime, refreshes the header,
 * selection and rows whenever the playing row changes.
 */
package com.zenriria.layout;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.robinhdvideoplayer.R;
import com.zenriria.adapter.TrackAdapter;
import com.zenriria.app.MyApp;
import com.zenriria.app.ThemeManager;
import com.zenriria.model.Track;
import com.zenriria.player_music.MyPlayerService;
import com.zenriria.player_music.PlaybackQueue;

import java.util.List;

public class TracksListActivity extends Activity {

    protected int currentIndex;
    protected TextView titleView;
    protected ArrayAdapter<Track> tracksAdapter;
    /**
     * Matches only broadcasts carrying this action string.
     */
    protected IntentFilter updateFilter = new IntentFilter("ACTION_UPDATE_PLAYING_ROW");
    protected ListView trackList;
    /**
     * Rereads the queue on each update rather than trusting currentIndex, so the header and scroll
     * position follow the player.
     */
    protected BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("ListTracksActivity", "onReceive");
            PlaybackQueue queue = MyApp.getInstance().getMusicPlayer().getPlaylist();
            if (queue != null) {
                currentIndex = queue.getIndex();
                titleView.setText(queue.getSelectedTrack().getTitle());
                trackList.setSelection(currentIndex);
                tracksAdapter.notifyDataSetChanged();
            }
        }
    };

    protected TextView closeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tracks_list);

        // Registered before the early exits below, so the unregister in onDestroy has a matching
        // registration even when the screen finishes at once.
        registerReceiver(updateReceiver, updateFilter);

        // Get the playback queue.
        PlaybackQueue queue = MyApp.getInstance().getMusicPlayer().getPlaylist();
        // With no queue or no selected track there is nothing to show, so the activity closes
        // without building the list.
        if (queue == null) {
            finish();
            return;
        }

        // Check if we have a current song(track)
        Track song = queue.getSelectedTrack();
        if (song == null) {
            finish();
            return;
        }

        // Store current index
        currentIndex = queue.getIndex();

        // Setup layout
        titleView = (TextView) findViewById(R.id.title);
        titleView.setBackgroundColor(ThemeManager.accentColor);
        titleView.setText(song.getTitle());
        trackList = (ListView) findViewById(R.id.list);
        closeView = (TextView) findViewById(R.id.close);
        closeView.setTextColor(ThemeManager.accentColor);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Setup adapter
        tracksAdapter = new TrackAdapter(this);
        // Tracks are added in queue order, which keeps each list position equal to its queue
        // index.
        List<Track> songs = queue.getTracks();
        for (Track track : songs) {
            tracksAdapter.add(track);
        }
        trackList.setAdapter(tracksAdapter);

        // Handle click to skip to track
        trackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> list, View row, int pos, long id) {
                // Asks the player service to skip to the tapped row, using its position as the
                // queue index.
                startService(
                        new Intent(TracksListActivity.this, MyPlayerService.class).setAction("com.media_player_and_manager.player.skip_to")
                                .putExtra("EXTRA_INDEX", pos));

                finish();
            }
        });
        // Scrolls so the current track is visible when the screen opens.
        trackList.setSelection(currentIndex);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }
}
