package com.zenriria.files2;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.zenriria.app.MyApp;
import com.zenriria.service.SetupService;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Sets up the cover cache: album covers and video thumbnails are PNG files in the app's "covers"
 * folder, each named from its key.
 */
public class AppInitializer {

	/**
	 * Null until init runs, so every cover path below needs init called first.
	 */
	private static File coverDir;

	public static void init(MyApp app) {
		// getDir creates the folder when it is missing, so saves need no mkdirs of their own.
		coverDir = app.getDir("covers", Context.MODE_PRIVATE);
	}

	public static File getCoverDir() {
		return coverDir;
	}

	/**
	 * A stable file-safe name for a cache key: the key URL-encoded, so "AC/DC_3" gives
	 * "AC%2FDC_3.png".
	 */
	public static String getFileName(String key) {
		try {
			return URLEncoder.encode(key, "UTF-8") + ".png";
		} catch (UnsupportedEncodingException e) {
			// Every Java runtime supports UTF-8, so this is not reached.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Stores a cover under its key, artist + "_" + albumId, where loadArtwork looks for it.
	 */
	public static void saveAlbumArt(Bitmap bitmap, String key) {
		SetupService.saveBitmap(bitmap, new File(coverDir, getFileName(key)));
	}

	/**
	 * A file: URI of the cached cover of that album, or null when none is cached.
	 */
	public static String getThumbnailUrl(String artist, String albumId) {
		// Builds the same key as loadArtwork and the callers of saveAlbumArt; a different key
		// would save covers that are never found.
		File cover = new File(coverDir, getFileName(artist + "_" + albumId));
		return cover.exists() ? Uri.fromFile(cover).toString() : null;
	}
}
