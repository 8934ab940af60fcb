/*
 * Builds folder lists from MediaStore by counting image or video rows per bucket display name, and
 * maps music tracks to genre names. Each folder factory returns an AsyncTaskLoader whose
 * loadInBackground calls buildFolderList. That method queries the bucket and data columns, tallies
 * rows per bucket in a HashMap, puts one "all" entry first, then appends the folders sorted by
 * name. loadGenreNames runs one genre query per music track, keeps the first non-empty name, and
 * broadcasts ACTION_UPDATE_MAIN_GENRES when the scan finishes without an exception.
 */
package com.zenriria.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.robinhdvideoplayer.R;
import com.zenriria.model.NamedItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MediaFolderLoaders {

	// ALL IMAGE FOLDERS
	public static Loader<ArrayList<NamedItem>> createImageFolderLoader(
			final Context context) {
		// A raw AsyncTaskLoader, so loadInBackground returns Object. The value it produces is the
		// ArrayList built below.
		return new AsyncTaskLoader(context) {

			public ArrayList<NamedItem> buildFolderList() {

				ArrayList<NamedItem> list = new ArrayList<NamedItem>();
				// Keyed by display name only. Rows Camera, Camera and Screenshots give Camera=2
				// and Screenshots=1, and different directories sharing a name merge into one
				// entry. A null name is a valid HashMap key, so unnamed rows are counted together.
				HashMap<String, Integer> bucketCounts = new HashMap<String, Integer>();
				String bucketName;
				Cursor cursor;
				final String dataColumn = MediaStore.Images.ImageColumns.DATA;
				final String bucketColumn = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME;
				final String[] projections = new String[] { bucketColumn, dataColumn };

				cursor = context.getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						projections, null, null, null);

				if (cursor != null && cursor.moveToFirst()) {
					do {
						// Only the bucket column is read; the data column is fetched but never
						// used.
						bucketName = cursor.getString(cursor.getColumnIndex(bucketColumn));
						if (bucketCounts.containsKey(bucketName)) {
							bucketCounts.put(bucketName,
									bucketCounts.get(bucketName) + 1);
						} else {
							bucketCounts.put(bucketName, 1);
						}

					} while (cursor.moveToNext());
				}
				if (cursor != null) cursor.close();

				// The "all" entry gets only a name, with no count assigned here, and always comes
				// first, even when no images were found.
				NamedItem allImageFiles = new NamedItem();
				allImageFiles.name = context.getString(R.string.all_images);
				list.add(allImageFiles);

				Set<Map.Entry<String, Integer>> set = bucketCounts.entrySet();
				Iterator<Map.Entry<String, Integer>> iter = set.iterator();

				final ArrayList<NamedItem> folders = new ArrayList<NamedItem>();
				while (iter.hasNext()) {
					NamedItem folder = new NamedItem();
					Map.Entry<String, Integer> entry = iter.next();

					folder.name = entry.getKey();
					folder.count = entry.getValue();
					folders.add(folder);
				}
				// The comparator writes "" into null names in place, so an unnamed folder sorts
				// first and keeps the empty name. compareTo is case-sensitive, so "Zeta" sorts
				// before "alpha".
				Collections.sort(folders, new Comparator<NamedItem>() {

					@Override
					public int compare(NamedItem lhs, NamedItem rhs) {
						if (lhs.name == null) {
							lhs.name = "";
						}
						if (rhs.name == null) {
							rhs.name = "";
						}

						return lhs.name.compareTo(rhs.name);
					}
				});

				list.addAll(folders);

				return list;
			}

			@Override
			public Object loadInBackground() {

				return buildFolderList();
			}
		};
	}

	// ALL VIDEO FOLDERS
	public static Loader<ArrayList<NamedItem>> createVideoFolderLoader(
			final Context context) {
		return new AsyncTaskLoader(context) {

			public ArrayList<NamedItem> buildFolderList() {
				final ArrayList<NamedItem> list = new ArrayList<NamedItem>();
				HashMap<String, Integer> bucketCounts = new HashMap<String, Integer>();

				// Same counting scheme as the image loader, run against the video table.
				Uri uriVideo = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				Cursor cursor;

				final String dataColumn = MediaStore.Video.VideoColumns.DATA;
				final String bucketColumn = MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME;
				String[] projections = new String[] { bucketColumn, dataColumn };

				cursor = context.getContentResolver().query(uriVideo,
						projections, null, null, null);

				if (cursor != null && cursor.moveToFirst()) {
					String bucketName;

					do {
						bucketName = cursor.getString(cursor.getColumnIndex(bucketColumn));
						if (bucketCounts.containsKey(bucketName)) {
							bucketCounts.put(bucketName,
									bucketCounts.get(bucketName) + 1);
						} else {
							bucketCounts.put(bucketName, 1);
						}

					} while (cursor.moveToNext());
				}
				if (cursor != null) cursor.close();

				// Placed first, ahead of the sorted folders, with no count set.
				NamedItem allVideos = new NamedItem();
				allVideos.name = context.getString(R.string.all_videos);
				list.add(allVideos);

				Set<Map.Entry<String, Integer>> set = bucketCounts.entrySet();
				Iterator<Map.Entry<String, Integer>> iter = set.iterator();

				final ArrayList<NamedItem> folders = new ArrayList<NamedItem>();
				while (iter.hasNext()) {
					NamedItem folder = new NamedItem();
					Map.Entry<String, Integer> entry = iter.next();
					folder.name = entry.getKey();
					folder.count = entry.getValue();
					folders.add(folder);
				}

				// Null names become "" in place, and the ordering is case-sensitive.
				Collections.sort(folders, new Comparator<NamedItem>() {

					@Override
					public int compare(NamedItem lhs, NamedItem rhs) {
						if (lhs.name == null) {
							lhs.name = "";
						}
						if (rhs.name == null) {
							rhs.name = "";
						}

						return lhs.name.compareTo(rhs.name);
					}
				});

				list.addAll(folders);

				return list;
			}

			@Override
			public Object loadInBackground() {

				return buildFolderList();
			}
		};
	}

	/**
	 * Returns a map from track ID, as a string, to its trimmed genre name. Tracks without a genre,
	 * or with an empty one, are left out.
	 */
	public static HashMap<String, String> loadGenreNames(Context context) {
		HashMap<String, String> genreMap = new HashMap<String, String>();

		try {

			Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			// The "is_music != 0" selection skips ringtones and other non-music audio rows.
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Audio.Media._ID }, "is_music != 0", null,
					null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					String audioId = cursor.getString(cursor
							.getColumnIndex(MediaStore.Audio.Media._ID));
					int _id = Integer.parseInt(audioId);

					// One extra query per track. For example, 500 tracks cost 501 queries, which
					// is why this runs off the main thread in practice.
					Uri genresUri = MediaStore.Audio.Genres.getContentUriForAudioId(
							"external", _id);
					Cursor genreCursor = context
							.getContentResolver().query(
									genresUri,
									new String[] {
											MediaStore.Audio.Genres._ID,
											MediaStore.Audio.GenresColumns.NAME },
									null, null, null);
					if (genreCursor != null) {
						int nameColumn = genreCursor
								.getColumnIndexOrThrow(MediaStore.Audio.GenresColumns.NAME);
						// Only the first genre row is used when a track has several.
						if (genreCursor.moveToFirst()) {
							String name = genreCursor
									.getString(nameColumn);
							if (!TextUtils.isEmpty(name)) {
								genreMap.put(String.valueOf(_id), name.trim());
							}
						}
						// closed also when the track has no genre
						genreCursor.close();
					}
				} while (cursor.moveToNext());
			}
			if (cursor != null) cursor.close();
			// Sent only after the whole scan succeeds. Any exception ends the scan silently, and
			// the map returned holds whatever was collected before it.
			context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_GENRES"));

		} catch (Exception e) {
		}

		return genreMap;

	}
}
