package com.zenriria.files2;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.robinhdvideoplayer.R;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;
import com.zenriria.service.SetupService;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads pictures into views off the main thread (album covers, video thumbnails, image files) and
 * reads the cover cache that SetupService and AppInitializer fill.
 */
public class ImageLoader {

	public static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

	private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");
	/**
	 * Picasso sends URIs with this scheme to VideoThumbnailHandler, which reads the video path
	 * from the scheme-specific part.
	 */
	private static final String VIDEO_SCHEME = "videothumb";

	private final Context context;
	private final LruCache memoryCache;
	private final Picasso picasso;
	/**
	 * Cache names of videos that gave no frame; SetupService marks them.
	 */
	private final ConcurrentHashMap<String, Object> thumbnailMap = new ConcurrentHashMap<String, Object>();

	public ImageLoader(Context context) {
		this.context = context;
		memoryCache = new LruCache(context);
		picasso = new Picasso.Builder(context).memoryCache(memoryCache)
				.addRequestHandler(new VideoThumbnailHandler()).build();
	}

	/**
	 * The name of a video's cached thumbnail in the covers folder; null for an empty path.
	 */
	public static String getCacheName(String videoPath) {
		// Same naming as album covers. For example, "/sdcard/a b.mp4" gives
		// "%2Fsdcard%2Fa+b.mp4.png".
		return TextUtils.isEmpty(videoPath) ? null : AppInitializer.getFileName(videoPath);
	}

	/**
	 * The album art that MediaStore holds for the album, scaled down to about width x height; null
	 * when it has none.
	 */
	public static Bitmap getAlbumArt(Context context, long albumId, int width, int height) {
		Uri uri = ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the size, so the scale can be chosen without decoding the
			// whole picture.
			options.inJustDecodeBounds = true;
			decode(context, uri, options);
			// Missing or unreadable art gives no size, and there is then nothing to decode.
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			options.inSampleSize = 1;
			// Doubles while the next step still covers both sides. For example, 1000x800 for
			// 200x200 gives 4 (250x200), because 8 would give 125x100.
			while (options.outWidth / (options.inSampleSize * 2) >= width
					&& options.outHeight / (options.inSampleSize * 2) >= height) {
				options.inSampleSize *= 2;
			}
			// Must be reset here, or the second decode also returns only the bounds.
			options.inJustDecodeBounds = false;
			return decode(context, uri, options);
		} catch (Exception e) {
			// Art that is not there throws when it is opened, and counts as none.
			return null;
		}
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws Exception {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * A frame of the video; null when it has none.
	 */
	public static Bitmap getVideoThumbnail(Context context, String path) {
		try {
			// MINI_KIND gives a small frame, sized for list rows rather than full screen.
			return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
		} catch (Exception e) {
			return null;
		}
	}

	public ConcurrentHashMap<String, Object> getThumbnailMap() {
		return thumbnailMap;
	}

	/**
	 * The cached cover of an album, stored under artist + "_" + albumId; null when none is cached.
	 */
	public Bitmap loadArtwork(String artist, String albumId) {
		File cover = new File(AppInitializer.getCoverDir(), AppInitializer.getFileName(artist + "_" + albumId));
		return cover.exists() ? SetupService.loadBitmap(cover) : null;
	}

	/**
	 * Shows the album's cached cover, else its MediaStore album art.
	 */
	public void loadAlbumArt(String artist, String albumId, ImageView view) {
		String cover = AppInitializer.getThumbnailUrl(artist, albumId);
		if (cover != null) {
			show(Uri.parse(cover), view);
		} else if (!TextUtils.isEmpty(albumId) && TextUtils.isDigitsOnly(albumId)) {
			show(Uri.withAppendedPath(ALBUM_ART_URI, albumId), view);
		} else {
			show(null, view);
		}
	}

	/**
	 * Shows the video's cached thumbnail, or makes one from the video and caches it.
	 */
	public void loadVideoThumbnail(String path, ImageView view) {
		String name = getCacheName(path);
		// Videos marked in thumbnailMap gave no frame before, so they are not tried again.
		if (name == null || thumbnailMap.containsKey(name)) {
			show(null, view);
			return;
		}
		File cached = new File(AppInitializer.getCoverDir(), name);
		// On a cache miss, VideoThumbnailHandler makes the thumbnail and saves it, so the next
		// call finds the file.
		show(cached.exists() ? Uri.fromFile(cached) : Uri.fromParts(VIDEO_SCHEME, path, null), view);
	}

	public void displayImage(String path, ImageView view) {
		show(TextUtils.isEmpty(path) ? null : Uri.fromFile(new File(path)), view);
	}

	private void show(Uri uri, ImageView view) {
		// A null uri cancels what the recycled view was loading and clears it.
		picasso.load(uri).fit().centerInside().into(view);
	}

	/**
	 * Frees the pictures held in memory, before full-size images are shown.
	 */
	public void prepare() {
		memoryCache.clear();
	}

	/**
	 * Shows the icon of the file's kind, by its MIME type, and its extension in the type label.
	 */
	public void showThumbnail(ImageView icon, String extension, TextView typeView, String mimeType) {
		if (mimeType == null) {
			// A null type counts as unknown and gets the plain file icon.
			mimeType = "";
		}
		if (mimeType.startsWith("video/")) {
			icon.setImageResource(R.drawable.ic_video);
		} else if (mimeType.startsWith("audio/")) {
			icon.setImageResource(R.drawable.ic_song);
		} else if (mimeType.startsWith("image/")) {
			icon.setImageResource(R.drawable.ic_photos);
		} else {
			icon.setImageResource(R.drawable.ic_file_empty);
		}
		if (typeView != null) {
			// For example, "mp4" shows as "MP4".
			typeView.setText(extension == null ? "" : extension.toUpperCase());
		}
	}

	/**
	 * The file-kind icon and label, and for images and videos their picture in thumb.
	 */
	public void displayFileThumb(ImageView icon, ImageView thumb, String extension, TextView typeView,
			String mimeType, String path) {
		showThumbnail(icon, extension, typeView, mimeType);
		if (thumb == null) {
			return;
		}
		if (mimeType != null && mimeType.startsWith("image/")) {
			thumb.setVisibility(View.VISIBLE);
			displayImage(path, thumb);
		} else if (mimeType != null && mimeType.startsWith("video/")) {
			thumb.setVisibility(View.VISIBLE);
			loadVideoThumbnail(path, thumb);
		} else {
			// Cleared before hiding, so a recycled row never keeps the previous file's picture.
			show(null, thumb);
			thumb.setVisibility(View.GONE);
		}
	}

	/**
	 * Makes a video's thumbnail from its frames and stores it in the cover cache.
	 */
	private class VideoThumbnailHandler extends RequestHandler {
		@Override
		public boolean canHandleRequest(Request data) {
			return VIDEO_SCHEME.equals(data.uri.getScheme());
		}

		@Override
		public Result load(Request request, int networkPolicy) {
			String path = request.uri.getSchemeSpecificPart();
			Bitmap bitmap = getVideoThumbnail(context, path);
			if (bitmap == null) {
				// Null reports a failed load to Picasso, and nothing is written to the cache.
				return null;
			}
			// Saved under getCacheName, so loadVideoThumbnail finds this file next time and does
			// not come back here.
			SetupService.saveBitmap(bitmap, new File(AppInitializer.getCoverDir(), getCacheName(path)));
			return new Result(bitmap, Picasso.LoadedFrom.DISK);
		}
	}
}
