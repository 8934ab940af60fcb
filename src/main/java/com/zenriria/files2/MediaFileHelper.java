/*
 * Static helpers for a media file manager: time, size and date formatting, per-activity preference
 * storage, view fades, opening files, and background copy, move, zip, share and unzip jobs. Each
 * job checks its input on the caller's thread, creates a Handler there and does the work on a new
 * Thread. Copy, move, share and unzip post their toasts back through that Handler. Move ends in
 * scanMediaAndRefresh, while copy, share and unzip end in refreshMediaFolder; both get the media
 * scanner to index the folder and broadcast a folders update. Because the Handler is built on the
 * calling thread, these entry points need a thread with a Looper, such as the UI thread.
 */
package com.zenriria.files2;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.robinhdvideoplayer.R;
import com.zenriria.db.LibraryRepository;
import com.zenriria.model.Track;
import com.zenriria.service.SetupService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;

public class MediaFileHelper {

	/**
	 * Builds an ACTION_VIEW intent on a file: URI, with the MIME type guessed from the name's
	 * extension; openFileSafely and openFileOrShowError pass it on to openFileWithIntent.
	 */
	private static Intent createViewIntent(Context context, File file) {
		Uri uri = Uri.fromFile(file);
		Intent viewIntent = new Intent();
		viewIntent.setAction(Intent.ACTION_VIEW);
		viewIntent.setDataAndType(uri, URLConnection.guessContentTypeFromName(uri.toString()));
		return viewIntent;
	}

	/**
	 * Minutes are neither padded nor capped, and only the seconds get a leading zero, e.g. 125
	 * gives "2:05" and 3725 gives "62:05".
	 */
	public static String formatTimeMmSs(int duration) {
		String timeStr = duration / 60 + ":";
		duration = duration % 60;
		timeStr += duration < 10 ? "0" + duration : duration;
		return timeStr;
	}

	/**
	 * The hour part appears only when non-zero, e.g. 3725 gives 1 hour, remaining 125, 2 minutes,
	 * 5 seconds and "1:02:05", while 125 gives "02:05".
	 */
	public static String formatDurationSeconds(long seconds) {
		StringBuilder duration = new StringBuilder();
		// The cast applies to seconds before the division, so values past the int range wrap
		// before hours are taken.
		int hours = (int) seconds / (60 * 60);
		int remaining = (int) seconds - hours * 60 * 60;
		int minutes = remaining / 60;
		int secs = remaining - minutes * 60;
		if (hours > 0) {
			duration.append(hours + "").append(":");
		}
		if (minutes < 10) {
			duration.append("0" + minutes).append(":");
		} else {
			duration.append(minutes + "").append(":");
		}
		if (secs < 10) {
			duration.append("0" + secs);
		} else {
			duration.append(secs + "");
		}
		return duration.toString();
	}

	/**
	 * Input is in seconds and is multiplied by 1000 for Date, e.g. 90 becomes 90000 ms; output
	 * uses the pattern "d MMM yyyy" in the default locale and time zone.
	 */
	public static String formatDate(long seconds, String dateFormat) {
		SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
		return df.format(new Date(seconds * 1000));
	}

	/**
	 * e.g. "Size" gives "<b>Size: </b>"; makeBoldText differs only by a trailing space instead of
	 * the colon.
	 */
	public static String makeBoldLabel(String text) {
		return "<b>" + text + ": </b>";
	}

	public static String makeBoldText(String text) {
		return "<b>" + text + " </b>";
	}

	/**
	 * Draws a 1 px shadow, offset 1 px right and down, in the given color after switching the view
	 * to a software layer.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setTextShadow(int background, TextView textView) {
		textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		textView.setShadowLayer(1, 1, 1, background);
	}

	/**
	 * Relaunches the app's own launch activity with FLAG_ACTIVITY_CLEAR_TOP, so activities above
	 * it in the task are cleared, and fades between screens.
	 */
	public static void restartApp(Activity activity) {
		Intent launchIntent = activity.getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(launchIntent);
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * getPreferences keeps values in a file private to this Activity class, so the matching
	 * getPreference call must come from the same activity; commit writes synchronously on the
	 * calling thread.
	 */
	public static void savePreferenceInt(Activity activity, String key, int value) {
		SharedPreferences sharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);
		sharedPreferences.edit().putInt(key, value).commit();
	}

	public static void savePreferenceString(Activity activity, String key, String value) {
		SharedPreferences sharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);
		sharedPreferences.edit().putString(key, value).commit();
	}

	/**
	 * Moves each (id, path) pair into folderPath on a worker thread; pairs whose id matches a
	 * library Track are remembered with their new File so the track can be repointed after the
	 * media scan.
	 */
	public static void moveFilesToFolder(final Activity activity, final String folderPath,
			final ArrayList<Pair<String, String>> pairList) {
		// An empty folder or list is rejected on the caller's thread with a short toast, and no
		// thread is started.
		if (TextUtils.isEmpty(folderPath) || pairList == null || pairList.isEmpty()) {
			Toast.makeText(activity, R.string.cannot_move_files, Toast.LENGTH_SHORT).show();
		} else {
			// Created on the caller's thread so that the worker's posts run there; this needs a
			// Looper, as on the UI thread.
			final Handler handler = new Handler();
			final File destDir = new File(folderPath);
			Thread thread = new Thread(new Runnable() {

				// Written only by the worker and read by the summary runnable, which is posted
				// after the loop ends.
				int movedCount = 0;

				@Override
				public void run() {
					final HashMap<Track, File> favoriteMap = new HashMap<Track, File>();
					for (Pair<String, String> pair : pairList) {
						// Concatenation turns a null id or path into the text "null" rather than a
						// null reference.
						String id = "" + pair.first;
						String filePath = "" + pair.second;
						try {
							File file = new File(filePath);
							// The lookup runs before the move, while the file is still at its old
							// path.
							Track track = LibraryRepository.findTrack(activity, id);
							// With createDestDir false the folder is not created, so if it is
							// missing each move throws and the item is reported as failed.
							FileUtils.moveFileToDirectory(file, destDir, false);
							if (track != null) {
								// Rebuilds name plus extension, e.g. "/sdcard/a/clip.mp4" gives
								// "clip.mp4" inside destDir; the track is kept only if that file
								// now exists.
								String filename = getFileNameWithoutExtension(filePath);
								filename += "." + getFileExtension(filePath);
								File favoritePath = new File(destDir, filename);
								if (favoritePath.exists()) {
									favoriteMap.put(track, favoritePath);
								}
							}
							movedCount++;
						} catch (Exception e) {
							e.printStackTrace();
							if (!TextUtils.isEmpty(e.getLocalizedMessage())) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
									}
								});
							}
						}
					}
					// Posted after the loop, so movedCount is final when read; any count above
					// zero is reported as success even if other items failed.
					handler.post(new Runnable() {
						@Override
						public void run() {
							Resources resources = activity.getResources();
							String message;
							if (movedCount > 0) {
								message = movedCount + " " + resources.getString(R.string.items) + " "
										+ resources.getString(R.string.transferred_to_folder) + ":" + "\n" + folderPath
										+ "\n" + "" + activity.getString(R.string.msg_start_scanning_folder)
										+ folderPath;
								Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(activity, R.string.cannot_move_files, Toast.LENGTH_SHORT).show();
							}
						}
					});
					// The rescan runs on this worker thread, which matters because its pre-KitKat
					// branch sleeps for ten seconds.
					if (movedCount > 0) {
						scanMediaAndRefresh(activity, folderPath, favoriteMap);
					}
				}
			});
			thread.start();
		}
	}

	/**
	 * Hands the work to ZipTask on a new thread after the same empty checks as the copy and move
	 * jobs.
	 */
	public static void zipFiles(final Activity activity, final String folderPath, final ArrayList<String> files,
			final String zipName) {
		if (TextUtils.isEmpty(folderPath) || files == null || files.isEmpty()) {
			Toast.makeText(activity, R.string.cannot_zip_files, Toast.LENGTH_SHORT).show();
		} else {
			final Handler handler = new Handler();
			Thread thread = new Thread(new ZipTask(files, folderPath, zipName, handler, activity));
			thread.start();
		}
	}

	public static void savePreferenceBoolean(Activity activity, String key, boolean value) {
		SharedPreferences sharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean(key, value).commit();
	}

	/**
	 * Zips the given paths into "<zipName>.zip" in a "Share Zip" folder on external storage, then
	 * offers the archive through ACTION_SEND.
	 */
	public static void shareZipFiles(final Activity activity, final ArrayList<String> files, final String zipName) {
		if (files == null || files.isEmpty()) {
			Toast.makeText(activity, R.string.cannot_zip_files, Toast.LENGTH_SHORT).show();
		} else {
			final String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
					+ "Share Zip";
			final Handler handler = new Handler();
			final File destDir = new File(folderPath);
			// The folder is created on the caller's thread before the worker writes into it.
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			Thread thread = new Thread(new Runnable() {

				int total = files.size();
				boolean success = false;

				@Override
				public void run() {
					final String zipPath = folderPath + File.separator + zipName + ".zip";
					Log.i("|||", "" + zipPath);
					try {
						// createZipArchive either returns true or throws, so success stays false
						// exactly when an exception is caught here.
						success = MediaFileHelper.createZipArchive(zipName, files, zipPath);
					} catch (Exception e) {
						e.printStackTrace();
						if (!TextUtils.isEmpty(e.getLocalizedMessage())) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
								}
							});
						}
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							Resources resources = activity.getResources();
							String message;
							if (success) {
								// Sharing needs both a reported success and the archive on disk;
								// each failure path shows its own short toast.
								File destFile = new File(zipPath);
								if (destFile.exists()) {
									String filePath = destFile.getAbsolutePath();
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_SEND);
									intent.putExtra(Intent.EXTRA_SUBJECT, "Share zip file.");
									intent.setType(URLConnection.guessContentTypeFromName(filePath));
									intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + filePath));
									// Checked first because startActivity with no matching
									// activity throws ActivityNotFoundException.
									if (MediaFileHelper.canHandleIntent(activity, intent)) {
										activity.startActivity(intent);
									} else {
										message = resources.getString(R.string.cannot_share);
										Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
									}
								} else {
									message = resources.getString(R.string.cannot_share);
									Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
								}
							} else {
								message = resources.getString(R.string.cannot_zip_files);
								Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
							}
						}
					});
					if (success) {
						// Passes false, so only the folders broadcast follows the scan and
						// SetupService is not started.
						refreshMediaFolder(activity, folderPath, false);
					}
				}
			});
			thread.start();
		}
	}

	public static void vibrate(Context context, int milliseconds) {
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(milliseconds);
	}

	public static void hideKeyboard(Context context, EditText editText) {
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Does nothing for an empty name or for a package that has no launch intent.
	 */
	public static void launchApp(Context context, String packageName) {
		if (!TextUtils.isEmpty(packageName)) {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			if (intent != null) context.startActivity(intent);
		}
	}

	/**
	 * Archives are recognised only by a ".zip" or ".ZIP" suffix, so ".Zip" takes the viewer path.
	 * For archives the user picks a folder and the unzip job starts there; otherwise the view
	 * intent starts only if some activity can handle it.
	 */
	private static void openFileWithIntent(final Context context, final String filePath, final Intent intent) {
		if (filePath.endsWith(".zip") || filePath.endsWith(".ZIP")) {
			Toast.makeText(context, R.string.unzip_archive, Toast.LENGTH_SHORT).show();
			new DirectoryChooser(context, new DirectoryChooser.DirectoryChosenListener() {

				@Override
				public void onChosenDir(String chosenFolderPath) {
					Log.i("onChosenDir()", "" + chosenFolderPath);
					MediaFileHelper.unzipFileToFolder(context, chosenFolderPath, filePath);
				}

			}).show();
		} else {
			if (MediaFileHelper.canHandleIntent(context, intent)) {
				context.startActivity(intent);
			} else {
				Toast.makeText(context, R.string.msg_no_app_to_launch_file, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Unzips on a worker thread after checking both paths on the caller's thread; results come
	 * back as toasts through a Handler bound to the caller.
	 */
	public static void unzipFileToFolder(final Context context, final String destPath, final String zipPath) {
		if (TextUtils.isEmpty(destPath) || TextUtils.isEmpty(zipPath)) {
			String message = context.getResources().getString(R.string.cannot_unzip_files);
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		} else {
			File destFile = new File(zipPath);
			// The early error is shown only when the archive is both missing and unreadable; every
			// other case goes on to the worker.
			if (!destFile.exists() && !destFile.canRead()) {
				String message = context.getResources().getString(R.string.cannot_unzip_files);
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			} else {
				final Handler handler = new Handler();
				Thread thread = new Thread(new Runnable() {

					private boolean success = false;

					@Override
					public void run() {
						try {
							success = false;
							// unzipArchive catches errors during extraction and returns false;
							// only failing to open the archive throws out to the catch below.
							success = MediaFileHelper.unzipArchive(zipPath, destPath);
						} catch (Exception e) {
							e.printStackTrace();
							if (!TextUtils.isEmpty(e.getLocalizedMessage())) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
									}
								});
							}
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								Resources resources = context.getResources();
								String message;
								if (success) {
									message = resources.getString(R.string.unzip_completed) + ":" + "\n" + destPath
											+ "\n" + context.getString(R.string.msg_start_scanning_folder)
											+ destPath;
									Toast.makeText(context, message, Toast.LENGTH_LONG).show();
								} else {
									message = resources.getString(R.string.cannot_unzip_files);
									Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
								}
							}
						});
						// refreshMediaFolder takes an Activity, so a plain Context gets the toast
						// but no rescan.
						if (success && context instanceof Activity) {
							refreshMediaFolder((Activity) context, destPath, true);
						}
					}
				});
				thread.start();
			}
		}
	}

	/**
	 * Removes every "/", not just leading or trailing ones, e.g. "/a/b/" gives "ab".
	 */
	public static String removeSlashes(String path) {
		return path.replaceAll("/", "");
	}

	/**
	 * Checks run in order: empty path, missing file, unreadable file; each stops with its own
	 * toast, and only a readable file reaches openFileWithIntent.
	 */
	public static void openFileSafely(Context context, String filePath, String title,
			String mimeType) {
		if (TextUtils.isEmpty(filePath)) {
			Toast.makeText(context, R.string.msg_file_not_found, Toast.LENGTH_SHORT).show();
		} else {
			File file = new File(filePath);
			if (!file.exists()) {
				Toast.makeText(context, R.string.msg_file_not_found, Toast.LENGTH_SHORT).show();
			} else if (!file.canRead()) {
				Toast.makeText(context, R.string.msg_cannot_open_file, Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = MediaFileHelper.createViewIntent(context, file);
				openFileWithIntent(context, filePath, intent);
			}
		}
	}

	/**
	 * Runs the same checks and hand-off as openFileSafely, taking only a context and a path.
	 */
	public static void openFileOrShowError(Context context, String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			Toast.makeText(context, R.string.msg_file_not_found, Toast.LENGTH_SHORT).show();
		} else {
			File file = new File(filePath);
			if (!file.exists()) {
				Toast.makeText(context, R.string.msg_file_not_found, Toast.LENGTH_SHORT).show();
			} else if (!file.canRead()) {
				Toast.makeText(context, R.string.msg_cannot_open_file, Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = MediaFileHelper.createViewIntent(context, file);
				openFileWithIntent(context, filePath, intent);
			}
		}
	}

	/**
	 * Below API 11 a view animation with fillAfter keeps the faded look; from API 11 an
	 * ObjectAnimator takes the alpha property from its current value to 0 over 300 ms.
	 */
	public static void fadeOut(View target) {
		if (null != target) {
			if (Build.VERSION.SDK_INT < 11) {
				AlphaAnimation alpha = new AlphaAnimation(1F, 0F);
				alpha.setDuration(300);
				alpha.setFillAfter(true);
				target.startAnimation(alpha);
			} else {
				ObjectAnimator.ofFloat(target, "alpha", new float[] { 0f }).setDuration(300).start();
			}
			target.setVisibility(View.GONE);
		}
	}

	/**
	 * Counterpart of fadeOut: from API 11 the alpha goes from its current value to 1, so a view
	 * faded by fadeOut starts from 0; visibility becomes VISIBLE at once.
	 */
	public static void fadeIn(View target) {
		if (null != target) {
			if (Build.VERSION.SDK_INT < 11) {
				AlphaAnimation alpha = new AlphaAnimation(0F, 1F);
				alpha.setDuration(300);
				alpha.setFillAfter(true);
				target.startAnimation(alpha);
			} else {
				ObjectAnimator.ofFloat(target, "alpha", new float[] { 1f }).setDuration(300).start();
			}
			target.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * True when at least one installed activity matches the intent, queried with no extra flags.
	 */
	public static boolean canHandleIntent(Context context, Intent baseIntent) {
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(baseIntent, 0);
		if (list.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Each path becomes one entry named by the text after its last "/", so two sources with the
	 * same file name make ZipOutputStream throw a duplicate-entry ZipException. It returns true on
	 * completion, every failure leaves as an exception, and an existing file at destPath is
	 * replaced.
	 */
	public static boolean createZipArchive(String zipname, ArrayList<String> files, String destPath)
			throws IOException {
		FileOutputStream fos = new FileOutputStream(destPath);
		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos));
		final int BUFFER_SIZE = 8192;
		byte[] buffer = new byte[BUFFER_SIZE];
		String fileName = "";
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		try {
			for (int i = 0; i < files.size(); i++) {
				String filePath = files.get(i);
				// A missing source throws out of the method; the finally block still closes the
				// streams, and the archive holds the files before it.
				fis = new FileInputStream(filePath);
				bis = new BufferedInputStream(fis, BUFFER_SIZE);
				fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
				ZipEntry entry = new ZipEntry(fileName);
				zos.putNextEntry(entry);
				int count;
				while ((count = bis.read(buffer, 0, BUFFER_SIZE)) != -1) {
					zos.write(buffer, 0, count);
				}
				// Closing per file releases each source before the next opens; the finally block
				// closes the last one again, which has no further effect.
				bis.close();
			}
		} finally {
			if (bis != null) bis.close();
			// Closing zos also closes fos and writes the archive's central directory, without
			// which the zip cannot be read.
			zos.close();
		}
		return true;
	}

	public static int getPreferenceInt(Activity activity, String key, int defaultValue) {
		SharedPreferences sharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);
		return sharedPreferences.getInt(key, defaultValue);
	}

	public static boolean getPreferenceBoolean(Activity activity, String key, boolean defaultValue) {
		SharedPreferences sharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(key, defaultValue);
	}

	/**
	 * Below 1024 the raw count is used, which also keeps log of 0 out. Otherwise unit is the power
	 * of 1024, e.g. 1536 gives a log ratio of 1.06, unit 1, prefix K and "1.5 KB", and 5242880
	 * gives unit 2 and "5.0 MB".
	 */
	public static String formatFileSize(long bytes) {
		String formattedSize = "";
		if (bytes < 1024) {
			formattedSize = bytes + " B";

		} else {
			int unit = (int) (Math.log(bytes) / Math.log(1024));
			String pre = "" + ("KMGTPE").charAt(unit - 1);
			formattedSize = String.format("%.1f %sB", bytes / Math.pow(1024, unit), pre);
		}
		return formattedSize;
	}

	public static String getPreferenceString(Activity activity, String key, String defaultValue) {
		SharedPreferences sharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, defaultValue);
	}

	/**
	 * Empty input becomes "00:00", text with a colon is kept, and a plain integer is read as
	 * seconds, e.g. "125" becomes "2:05"; anything unparsable is returned unchanged.
	 */
	public static String normalizeDuration(String duration) {
		if (TextUtils.isEmpty(duration)) {
			duration = "00:00";
		} else {
			if (!duration.contains(":")) {
				try {
					int dur = Integer.valueOf(duration);
					duration = formatTimeMmSs(dur);
				} catch (Exception e) {}
			}
		}
		return duration;
	}

	/**
	 * Takes the text between the last "/" and the last ".", e.g. "/music/song.mp3" gives "song";
	 * empty input gives an empty result.
	 */
	public static String getFileNameWithoutExtension(String filePath) {
		String filename = "";
		if (!TextUtils.isEmpty(filePath)) {
			try {
				// With no "." in the last segment the whole name is returned.
				int start = filePath.lastIndexOf("/") + 1;
				int stop = filePath.lastIndexOf(".");
				if (stop < start) {
					stop = filePath.length();
				}
				filename = filePath.substring(start, stop);
			} catch (Exception e) {
				filename = "";
			}
		}
		return filename;
	}

	/**
	 * Checks input on the caller's thread, then runs CopyFilesTask on a new thread with a Handler
	 * bound to the caller for its toasts.
	 */
	public static void copyFilesToFolder(final Activity activity, final String folderPath,
			final ArrayList<String> files) {
		if (TextUtils.isEmpty(folderPath) || files == null || files.isEmpty()) {
			Toast.makeText(activity, R.string.cannot_copy_files, Toast.LENGTH_SHORT).show();
		} else {
			final Handler handler = new Handler();
			final File destDir = new File(folderPath);
			Thread thread = new Thread(new CopyFilesTask(files, destDir, handler, activity, folderPath));
			thread.start();
		}
	}

	/**
	 * Gets the media scanner to index folderPath, then broadcasts a folders update, repoints moved
	 * favourite tracks and starts SetupService, in that order.
	 */
	private static void scanMediaAndRefresh(final Activity activity, final String folderPath,
			final HashMap<Track, File> favoriteMap) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			String[] paths = { folderPath };
			MediaScannerConnection.scanFile(activity, paths, null,
					new MediaScannerConnection.OnScanCompletedListener() {
				@Override
				public void onScanCompleted(String path, Uri uri) {
					// setAction replaces the action given to the constructor, so the broadcast
					// carries only "com.media_player_and_manager.ACTION_UPDATE_FOLDERS".
					activity.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FOLDERS")
							.setAction("com.media_player_and_manager.ACTION_UPDATE_FOLDERS"));
					if (favoriteMap != null && !favoriteMap.isEmpty()) {
						saveFavoriteTracks(activity, favoriteMap);
					}
					Intent intent = new Intent(activity, SetupService.class);
					activity.startService(intent);
				}
			});
		} else {
			// Before KitKat a media-mounted broadcast for the folder requests the scan, followed
			// by a fixed ten second sleep that blocks the calling thread before the updates.
			Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + folderPath));
			activity.sendBroadcast(intent);
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			activity.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FOLDERS")
					.setAction("com.media_player_and_manager.ACTION_UPDATE_FOLDERS"));
			if (favoriteMap != null && !favoriteMap.isEmpty()) {
				saveFavoriteTracks(activity, favoriteMap);
			}
			Intent startIntent = new Intent(activity, SetupService.class);
			activity.startService(startIntent);
		}
	}

	/**
	 * Points each moved track at its new absolute path; an entry that fails is logged and skipped,
	 * and the favourites broadcast is sent once afterwards in every case.
	 */
	private static void saveFavoriteTracks(Activity activity, HashMap<Track, File> favoriteMap) {
		for (Map.Entry<Track, File> entry : favoriteMap.entrySet()) {
			try {
				Track oldTrack = entry.getKey();
				File file = entry.getValue();
				LibraryRepository.updateTrackIdFromPath(activity, oldTrack, "" + file.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		activity.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
	}

	/**
	 * Returns the text after the last ".", e.g. "song.mp3" gives "mp3"; with no "." the index is
	 * -1, so the whole path is returned.
	 */
	public static String getFileExtension(String path) {
		String extension = "";
		if (!TextUtils.isEmpty(path)) {
			try {
				extension = path.substring(path.lastIndexOf(".") + 1, path.length());
			} catch (Exception e) {
				extension = "";
			}
		}
		return extension;
	}

	/**
	 * Cuts at the last "/", e.g. "/a/b/c.mp3" gives "/a/b"; a path without "/" makes substring
	 * throw, which is caught and gives an empty result.
	 */
	public static String getParentPath(String path) {
		String parentPath = "";
		if (!TextUtils.isEmpty(path)) {
			try {
				parentPath = path.substring(0, path.lastIndexOf("/"));
			} catch (Exception e) {
				parentPath = "";
			}
		}
		return parentPath;
	}

	/**
	 * Same scan and folders broadcast as scanMediaAndRefresh without the track updates, with
	 * startService deciding whether SetupService starts. This file and CopyFilesTask call it from
	 * worker threads, which matters for the ten second sleep before KitKat.
	 */
	static void refreshMediaFolder(final Activity activity, final String folderPath, final boolean startService) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			String[] paths = { folderPath };
			MediaScannerConnection.scanFile(activity, paths, null,
					new MediaScannerConnection.OnScanCompletedListener() {
				@Override
				public void onScanCompleted(String path, Uri uri) {
					activity.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FOLDERS")
							.setAction("com.media_player_and_manager.ACTION_UPDATE_FOLDERS"));
					if (startService) {
						Intent intent = new Intent(activity, SetupService.class);
						activity.startService(intent);
					}
				}
			});
		} else {
			Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + folderPath));
			activity.sendBroadcast(intent);
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// In this branch the service starts before the folders broadcast, the reverse of the
			// order in the KitKat callback.
			if (startService) {
				Intent startIntent = new Intent(activity, SetupService.class);
				activity.startService(startIntent);
			}
			activity.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FOLDERS")
					.setAction("com.media_player_and_manager.ACTION_UPDATE_FOLDERS"));
		}
	}

	/**
	 * Extracts every entry of srcPath under destPath, creating destPath and any parent folders and
	 * overwriting existing files. It returns false on any error during extraction, but srcPath is
	 * opened before the try, so a failure to open it throws to the caller.
	 */
	private static boolean unzipArchive(String srcPath, String destPath) throws IOException {
		File file = new File(destPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(new File(srcPath))));
		try {
			ZipEntry zipEntry = null;
			int count = 0;
			final int BUFFER_SIZE = 8192;
			byte[] buffer = new byte[BUFFER_SIZE];
			// Canonical paths resolve ".." and symbolic links, so the check below sees where an
			// entry really lands.
			String destCanonicalPath = new File(destPath).getCanonicalPath();
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				file = new File(destPath, zipEntry.getName());
				// Entries whose names resolve outside the target folder are rejected
				String entryCanonicalPath = file.getCanonicalPath();
				// The separator suffix stops a sibling such as "/sd/out2" from passing as inside
				// "/sd/out".
				if (!entryCanonicalPath.equals(destCanonicalPath)
						&& !entryCanonicalPath.startsWith(destCanonicalPath + File.separator)) {
					throw new IOException("Entry is outside of the target folder: " + zipEntry.getName());
				}
				// A directory entry is created itself, while a file entry needs its parent, since
				// an archive need not list folders before their files.
				File dir = zipEntry.isDirectory() ? file : file.getParentFile();
				if (!dir.isDirectory() && !dir.mkdirs()) {
					throw new FileNotFoundException(
							"Failed to ensure directory: " + dir.getAbsolutePath());
				}
				if (!zipEntry.isDirectory()) {
					FileOutputStream out = new FileOutputStream(file);
					try {
						// read returns -1 at the end of the current entry, not of the whole
						// archive, so each output file gets only its own bytes.
						while ((count = zipInputStream.read(buffer)) != -1) {
							out.write(buffer, 0, count);
						}
					} finally {
						if (out != null) {
							out.close();
						}
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			zipInputStream.close();
		}
	}
}
