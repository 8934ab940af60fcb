/*
 * Mirrors the audio folder page for videos. newInstance puts the ID list into the arguments,
 * onCreate copies it into mediaIds, and createLoader limits the video MediaStore query to those
 * IDs. onDestroy broadcasts the main-folders action so the folder header returns to its spinner.
 */
package com.zenriria.folders;

import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zenriria.videos.VideoListFragment;

/**
 * Lists the videos whose IDs are stored under "EXTRA_INDEX", newest first.
 */
public class VideoFolderFragment extends VideoListFragment {

	private String mediaIds;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		final Bundle args = getArguments();
		if (args != null) {
			mediaIds = args.getString("EXTRA_INDEX");
		}
	}

	/**
	 * The ID string must be comma-separated, because createLoader places it inside an SQL IN
	 * clause as given.
	 */
	public static VideoFolderFragment newInstance(final String mediaIds) {

		final VideoFolderFragment f = new VideoFolderFragment();

		final Bundle args = new Bundle();
		args.putString("EXTRA_INDEX", mediaIds);
		f.setArguments(args);
		return f;
	}

	@Override
	protected Loader<Cursor> createLoader(int id, Bundle data) {

		final String where = MediaStore.Video.VideoColumns._ID + " IN (" + mediaIds + ")";

		return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				null, where,
				null, "date_added DESC");
	}

	@Override
	public void onDestroy() {

		// setAction overrides the constructor action, so ACTION_MAIN_FOLDERS is what
		// FolderListFragment receives.
		getActivity().sendBroadcast(
				new Intent("ACTION_UPDATE_MAIN_FOLDERS")
						.setAction("com.media_player_and_manager.ACTION_MAIN_FOLDERS")
						.putExtra("title", "")
		);

		super.onDestroy();
	}
}
