/*
 * An IntentService that refreshes the app-wide favourite selection from the app's provider, writes
 * video thumbnails and album covers to disk, and then broadcasts "ACTION_UPDATE_PLAYING_ROW". The
 * static running flag makes a second run return at once while one is already in progress. onCreate
 * must fill imageLoader, thumbnailMap and coverDir before createThumbnail can use them. Each stage
 * catches its own exceptions, so a failure in one stage does not stop the stages after it.
 */
package com.zenriria.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.zenriria.app.AppPrefs;
import com.zenriria.app.MyApp;
import com.zenriria.db.MyProvider;
import com.zenriria.files2.AppInitializer;
import com.zenriria.files2.ArtistImageLookup;
import com.zenriria.files2.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class SetupService extends IntentService {

	/**
	 * Static, so it is shared by every instance of the service. It is set at the start of
	 * onHandleIntent and cleared both at the end of that method and in onDestroy.
	 */
	protected static AtomicBoolean running = new AtomicBoolean();
	private ImageLoader imageLoader;
	/**
	 * Shared with ImageLoader. A cover name stored here with emptyMarker means no thumbnail could
	 * be made, and createThumbnail skips any name already present as a key.
	 */
	private ConcurrentHashMap<String, Object> thumbnailMap;
	private File coverDir;
	/**
	 * Non-null placeholder, because ConcurrentHashMap rejects null values.
	 */
	private Object emptyMarker = new Object();

	
	/**
	 * Returns null when the file is missing; otherwise it decodes with the loader's shared decode
	 * options.
	 */
	public static Bitmap loadBitmap(File path) {
		if (!path.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path.getAbsolutePath(), ImageLoader.decodeOptions);
	}
	
	/**
	 * The whole image is encoded to PNG in memory before anything is written. PNG is lossless, so
	 * the quality value of 100 has no effect. Errors are printed and not thrown, so the caller
	 * cannot tell whether the write succeeded.
	 */
	public static void saveBitmap(Bitmap bitmap, File pathToStore) {
		// write thumb to file system for future use
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		byte[] bitmapData = bos.toByteArray();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(pathToStore);
			fos.write(bitmapData);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Flushes and closes in finally, so the stream is released even when write throws.
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Skips the work when the cache name is null or already in the map, and also when the file
	 * already exists. A null MINI_KIND result is recorded as empty so the video is not retried
	 * while the map lives. A successful thumbnail is only saved to coverDir and never put in the
	 * map, so later calls rely on the file check instead.
	 */
	private void createThumbnail(String videoPath) {
		String coverName = ImageLoader.getCacheName(videoPath);
		if (coverName != null && !thumbnailMap.containsKey(coverName)) {
			File coverFile = new File(coverDir, coverName);
			if (!coverFile.exists()) {
				Bitmap bmp = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
				if (bmp == null) {
					thumbnailMap.put(coverName, emptyMarker);
				} else {
					Log.i("initThumb()", "cahce data\n" + coverFile.getAbsolutePath());
					saveBitmap(bmp, coverFile);
				}
			} else {
				Log.i("initThumb()", "exist");
			}
		}else{
			Log.i("initThumb()", "fail");
		}
		
	}

	public SetupService() {
		super(SetupService.class.getSimpleName());
	}

	/**
	 * The name argument is ignored; the worker thread is always named after the class.
	 */
	public SetupService(String name) {
		super(SetupService.class.getSimpleName());
	}

	/**
	 * Maps AppPrefs.musicSort values 0 to 9 to a MediaStore ORDER BY clause. For example, 2 gives
	 * "date_added DESC", which puts the newest first. Any other value returns null, which leaves
	 * the order to the provider.
	 */
	protected String getSortOrder() {
		String sortExp = null;
		switch (AppPrefs.musicSort) {
		case 0: {
			sortExp = MediaStore.Files.FileColumns.TITLE + " ASC";
			break;
		}
		case 1: {
			sortExp = MediaStore.Files.FileColumns.TITLE + " DESC";
			break;
		}
		case 2: {
			sortExp = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";
			break;
		}
		case 3: {
			sortExp = MediaStore.Files.FileColumns.DATE_ADDED + " ASC";
			break;
		}
		case 4: {
			sortExp = MediaStore.Files.FileColumns.DURATION + " ASC";
			break;
		}
		case 5: {
			sortExp = MediaStore.Files.FileColumns.DURATION + " DESC";
			break;
		}
		case 6: {
			sortExp = MediaStore.Files.FileColumns.YEAR + " DESC";
			break;
		}
		case 7: {
			sortExp = MediaStore.Files.FileColumns.YEAR + " ASC";
			break;
		}
		case 8: {
			sortExp = MediaStore.Files.FileColumns.SIZE + " ASC";
			break;
		}
		case 9: {
			sortExp = MediaStore.Files.FileColumns.SIZE + " DESC";
			break;
		}
		}
		Log.i("|||", "" + sortExp);
		return sortExp;
	}

	/**
	 * For each music row, read in getSortOrder order, this builds a cover key and skips the row
	 * when a file already exists at the path derived from that key. Otherwise it tries the album
	 * art at 250x250 and, if that fails, downloads an artist image. Any image found is scaled and
	 * saved.
	 */
	protected void cacheAlbumArt() {
		try {
			String sortOrder = getSortOrder();
			ContentResolver contentResolver = this.getContentResolver();
			Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { 
					MediaStore.Files.FileColumns._ID
					, MediaStore.Files.FileColumns.DATA
					, MediaStore.Audio.AudioColumns.ALBUM_ID
					, MediaStore.Audio.AudioColumns.ARTIST
			
			}, "is_music != 0", null, sortOrder);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST));
					long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));
					// For example, artist "Nina" and album 12 give "Nina_12". A null artist gives
					// "null_12" through string concatenation.
					String coverKey = artist + "_" + albumId;
					String fileName = AppInitializer.getFileName(coverKey);
					String fullPath = AppInitializer.getCoverDir() + File.separator + fileName;
					Log.i("SetupService", "" + fullPath);
					
					if (!new File(fullPath).exists()) {
						Bitmap art = null;
						try {
							art = ImageLoader.getAlbumArt(this, albumId, 250, 250);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// a failed artist lookup only skips this track
						try {
							if(art==null){
								// The contains check is case-sensitive, so only a lowercase
								// "unknown" in the artist name skips the network lookup.
								if (!TextUtils.isEmpty(artist) && !artist.contains("unknown")) {
									String url = ArtistImageLookup.getArtistImageUrl(artist);
									if (url != null) {
										InputStream is =null;
										try {
											is = new URL(url).openStream();
											art = BitmapFactory.decodeStream(is);
										} catch (Exception e) {
											e.printStackTrace();
										} finally {
											if (is != null) {
												try {
													is.close();
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
										
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						if (art != null) {
							// write thumb to file system for future use
							try {
								// Forces exactly 250x250 with no filtering, so the aspect ratio of
								// a downloaded image is not kept.
								art = Bitmap.createScaledBitmap(art, 250, 250, false);
								AppInitializer.saveAlbumArt(art, coverKey);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} while (cursor.moveToNext());
			}
			if (cursor != null) cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes every external video path, unsorted, to createThumbnail. The try inside the loop lets
	 * one bad row fail without ending the scan.
	 */
	protected void cacheVideoThumbnails() {
		String[] videoProjection = new String[] { MediaStore.Video.Media.DATA };
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				try {
					String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
					createThumbnail(videoPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) cursor.close();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// These run before onHandleIntent, which depends on them through createThumbnail. getDir
		// creates the private "covers" directory if it does not exist.
		imageLoader = MyApp.getInstance().getImageLoader();
		thumbnailMap = imageLoader.getThumbnailMap();
		coverDir = getDir("covers", MODE_PRIVATE);
	}

	@Override
	public void onDestroy() {
		// Clears the flag so that a later start can run even if this instance is destroyed during
		// a run.
		running.set(false);
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// While another run holds the flag, this intent returns without doing any work or sending
		// the broadcast.
		if (!running.get()) {
			running.set(true);
		} else {
			return;
		}
		try {
			ContentResolver cr = getContentResolver();
			// The selection is cleared only after the query returns. A null or empty cursor
			// therefore leaves the selection empty, while a query that throws leaves the old
			// selection in place.
			Cursor cursor = cr.query(MyProvider.FAVORITE_URI, new String[] { "track_id" }, null, null, null);
			MyApp app = MyApp.getInstance();
			app.clearSelected();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String trackId = cursor.getString(cursor.getColumnIndex("track_id"));
					app.addSelected(trackId);
				} while (cursor.moveToNext());
			}
			if (cursor != null) cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Thumbnails are built first and album art second, each in its own try block.
		try {
			cacheVideoThumbnails();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			cacheAlbumArt();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sent once both caching passes have finished, whether or not they succeeded.
		sendBroadcast(new Intent("ACTION_UPDATE_PLAYING_ROW"));
		running.set(false);

	}
}
