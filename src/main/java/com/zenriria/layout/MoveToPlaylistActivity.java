/*
 * Lets the user add one track to a chosen playlist, listing playlists from the provider through
 * loader 12345. onCreate reads the track from the intent and wires the ok, cancel and new-playlist
 * buttons. initPlaylistList binds the cursor adapter and starts the loader. Tapping a row, or
 * pressing ok, runs addTrackToPlaylist on a background thread and posts back to handler to toast
 * and finish. A name returned from MakePlaylistActivity is created in the background, and the
 * loader restarts so the list shows the new playlist.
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
import com.zenriria.model.Track;

public class MoveToPlaylistActivity extends Activity implements LoaderManager.LoaderCallbacks, View.OnClickListener {
	
	protected PlaylistCursorAdapter playlistAdapter;
    private ListView playlistList;
    private ImageView newPlaylistButton;
    private LinearLayout promptLayout;
    private String trackType;
	private Track track;
	/**
	 * The Handler belongs to the main thread, which creates the activity, so posted runnables may
	 * show toasts and finish.
	 */
	private Handler handler = new Handler();
	
	private void initPlaylistList() {
		String[] from = new String[] {
				"playlist_name"
		};
		
		int[] to = {
				R.id.title
		};
		
		this.playlistAdapter = new PlaylistCursorAdapter(this,
				R.layout.row_add_to_playlist,
				null,
				from,
				to,
				0);
		
		this.playlistList.setAdapter(this.playlistAdapter);
		
		this.playlistList.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {				
				// A cursor adapter returns its cursor positioned on the tapped row, so the name
				// read below is that row's playlist.
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				if (cursor != null) {
					String name = cursor.getString(cursor.getColumnIndex("playlist_name"));
					MoveToPlaylistActivity.this.addTrackToPlaylist(name);
				}
			}
		});
		
		// The id 12345 must match the restartLoader call after a playlist is created.
		getLoaderManager().initLoader(12345, null, this);
	}
	
	private void addTrackToPlaylist(final String playlistName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The insert runs on a new thread, and its boolean is posted back to the main
				// thread.
				final boolean added = LibraryRepository.addTrackToPlaylist(getApplicationContext(), track, playlistName);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A toast appears only on success. Either way the activity finishes
						// without setting a result, so the caller gets RESULT_CANCELED.
						if (added) {
							Toast.makeText(MoveToPlaylistActivity.this, 
									track.getTitle() + " " + getResources().getString(R.string.added_in_playlist), Toast.LENGTH_SHORT).show();
						}
						finish();
					}
				});
			}
		}).start();
	}

	public void swapPlaylistCursor(Loader<Cursor> loader, Cursor newCur) {
		// A null cursor leaves the current list unchanged.
		if (newCur != null && this.playlistAdapter != null) this.playlistAdapter.swapCursor(newCur);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 3340) {
				// MakePlaylistActivity returns RESULT_OK only with an intent carrying this extra.
				final String newPlaylistName = data.getStringExtra("EXTRA_ALBUM_TITLE");
				new Thread(new Runnable() {
					@Override
					public void run() {
						final boolean playlistCreated = LibraryRepository.createPlaylist(getApplicationContext(), newPlaylistName);
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (playlistCreated) {
									// Restarting the loader queries the playlists again so the new
									// one is listed.
									getLoaderManager().restartLoader(12345, null, MoveToPlaylistActivity.this);
								} else {
									Toast.makeText(MoveToPlaylistActivity.this, R.string.playlist_created_fail, Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				}).start();
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Ok adds the track to a playlist named with an empty string. Cancel closes at once.
		switch (view.getId()) {
		case R.id.ok: 
			addTrackToPlaylist("");break;
		case R.id.cancel: 
			finish();break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before super.onCreate and setContentView add
		// content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.track = getIntent().getParcelableExtra("EXTRA_TRACK");
		// Without an "EXTRA_TRACK" parcel the activity returns early, so no views, listeners or
		// loader are set up.
		if (track == null) {
			this.finish();
			return;
		}
		this.trackType = this.track.getDuration();
		
		setContentView(R.layout.activity_move_to_playlist);
		this.playlistList = (ListView) findViewById(R.id.grid);
		this.promptLayout = (LinearLayout) findViewById(R.id.promptSec);
		
		Button cancel = (Button) findViewById(R.id.cancel);
		Button ok = (Button) findViewById(R.id.ok);
		cancel.setOnClickListener(MoveToPlaylistActivity.this);
		// Both buttons share this activity's onClick, which tells them apart by view id.
		ok.setOnClickListener(MoveToPlaylistActivity.this);
		
		newPlaylistButton = (ImageView) findViewById(R.id.newButton);
		newPlaylistButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent makePlaylistIntent = new Intent();
				makePlaylistIntent.setClass(MoveToPlaylistActivity.this, MakePlaylistActivity.class);
				// Request code 3340 is matched in onActivityResult to pick up the new name.
				MoveToPlaylistActivity.this.startActivityForResult(makePlaylistIntent, 3340);
			}
		});
		
		initPlaylistList();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The null projection, selection and sort order return every playlist row with all its
		// columns.
		return new CursorLoader(this,
				MyProvider.PLAYLIST_URI,
				null,
				null,
				null, null);
	}

	@Override
	public void onLoadFinished(Loader loader, Object newCur) {
		// The raw callback type delivers the cursor as Object, so it is cast here.
		swapPlaylistCursor(loader, (Cursor) newCur);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// The adapter lets go of the cursor before the loader closes it.
		if (playlistAdapter != null) this.playlistAdapter.swapCursor(null);
	}

	protected class PlaylistCursorAdapter extends SimpleCursorAdapter {
		
		public PlaylistCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
			super(context, layout, c, from, to, flags);
			LayoutInflater.from(context).inflate(layout, null);
		}
		
		public void bindView(View view, Context context, Cursor cursor) {
			super.bindView(view, context, cursor);
			
			TextView title = (TextView) view.findViewById(R.id.title);
			// Each bind recolors the title because row views are reused.
			title.setTextColor(ThemeManager.accentColor);
		}
	}
}
