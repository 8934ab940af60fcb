/*
 * An action menu for one media file, identified by the inherited trackPath as a MediaStore Files
 * row id. It offers open, rename, delete, share, info and adding to or removing from favourites.
 * After super.onCreate, loadMedia queries that row, fills the title, type, date, size and
 * extension labels, and builds the Track that is handed to MoveToPlaylistActivity. Each label is
 * also appended to the inherited info buffer, which the info button shows later.
 */
package com.zenriria.submenu;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.robinhdvideoplayer.R;
import com.zenriria.app.MyApp;
import com.zenriria.app.ThemeManager;
import com.zenriria.db.LibraryRepository;
import com.zenriria.files2.MediaFileHelper;
import com.zenriria.layout.MoveToPlaylistActivity;
import com.zenriria.model.MediaType;
import com.zenriria.model.Track;

import java.io.File;
import java.net.URLConnection;

public class MenuFileActivity extends MediaActionActivity implements View.OnClickListener {
	/**
	 * mimeType and mimeTypeValue read the same column, but only mimeType is replaced with "?" when
	 * it is empty.
	 */
	private String title, filePath, mimeType, mimeTypeValue, mappedTitle;
	private long dateAdded, lastPosition, lastDuration, size;
	private TextView closeButton, renameButton, shareButton, removeFavoriteButton, deleteButton, addToFavoriteButton;
	private View addToFavoriteSep, removeFavoriteSep;

	private void loadMedia() {
		Uri uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), Integer.valueOf(trackPath));
		// A null projection returns every column. When no row is found, none of the fields or
		// labels are filled.
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			title = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
			filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
			mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
			mimeTypeValue = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
			// mappedTitle is read from the app's cached map by trackPath and is only logged.
			mappedTitle = MyApp.getInstance().getCachedMap().get(trackPath);
			dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED));
			size = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
			
			Log.i("MenuActivity", "" + title);
			Log.i("MenuActivity", "" + mimeType);
			Log.i("MenuActivity", "" + dateAdded);
			Log.i("MenuActivity", "" + mimeTypeValue);
			Log.i("MenuActivity", "" + mappedTitle);
			Log.i("MenuActivity", "" + mappedTitle);
			Log.i("MenuActivity", "" + lastPosition);
			Log.i("MenuActivity", "" + lastDuration);
			
			track = new Track();
			// In this Track, the duration holds the name of MediaType.ALL_TYPES and the folder
			// holds the full file path.
			track.setDuration(MediaType.ALL_TYPES.name());
			track.setTitle(title);
			track.setPath(trackPath);
			track.setFolder(filePath);
			
			final TextView textview = (TextView) findViewById(R.id.title);
			textview.setTextColor(ThemeManager.accentColor);
			textview.setText(title);
			
			if (TextUtils.isEmpty(mimeType)) {
				mimeType = "?";
			}
			TextView mimeTypeTextView = (TextView) findViewById(R.id.mimeType);
			// The label is rendered through Html.fromHtml, and the same markup plus "<br>" is
			// appended to info for the info dialog.
			String label = MediaFileHelper.makeBoldText(getString(R.string.type)) + "  " + mimeType;
			info.append(label).append("<br>");
			mimeTypeTextView.setText(Html.fromHtml(label));
			
			final TextView dateAddedTextView = (TextView) findViewById(R.id.date_added);
			// The raw DATE_ADDED value is formatted with the pattern "yyyy-MM-dd".
			label = MediaFileHelper.makeBoldText(getString(R.string.date_added)) + "  " + MediaFileHelper.formatDate(dateAdded, "yyyy-MM-dd");
			dateAddedTextView.setText(Html.fromHtml(label));
			info.append(label).append("<br>");
			
			final TextView sizeTextView = (TextView) findViewById(R.id.size);
			label = MediaFileHelper.makeBoldText(getString(R.string.size)) + "  " + MediaFileHelper.formatFileSize(size);
			sizeTextView.setText(Html.fromHtml(label));
			info.append(label).append("<br>");
			
			ImageView thumbnail = (ImageView) findViewById(R.id.image);
			String fileExtension = "";
			try {
				// For example, "/sdcard/a/clip.mp4" gives "mp4". A path with no dot gives the
				// whole path, and a null path gives an empty string; both of these, and any
				// extension over 4 characters, are replaced by "?".
				fileExtension = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
			} catch (Exception e) {}
			if(TextUtils.isEmpty(fileExtension) || fileExtension.length() > 4) {
				fileExtension = "?";
			}
			imageLoader.showThumbnail(thumbnail, fileExtension, null, "" + mimeType);
			final TextView resolutionTextView = (TextView) findViewById(R.id.resolution);
			label = MediaFileHelper.makeBoldText(getString(R.string.file_extension)) + "  " + fileExtension;
			resolutionTextView.setText(Html.fromHtml(label));
			info.append(label).append("<br>");
		}
		if (cursor != null) cursor.close();
	}

	/**
	 * The MIME type is guessed from the file name, and a failed guess becomes the text "null"
	 * through concatenation. canHandleIntent decides whether the chooser opens or a toast is
	 * shown.
	 */
	private void shareFile() {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("" + URLConnection.guessContentTypeFromName(Uri.fromFile(new File(filePath)).toString()));
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + filePath));
		if (MediaFileHelper.canHandleIntent(this, shareIntent)) {
			startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
		} else {
			Toast.makeText(this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addToFavorite: {
			Intent selIntent = new Intent(this, MoveToPlaylistActivity.class);
			// The cast requires Track to be Parcelable for it to travel in the intent.
			selIntent.putExtra("EXTRA_TRACK", (Parcelable) track);
			startActivity(selIntent);
			finish();
			break;
		}
		case R.id.removeFavorite: {
			// Removes this file from the inherited playlistName under the ALL_TYPES name.
			LibraryRepository.removeFavorite(this, trackPath, playlistName, MediaType.ALL_TYPES.name());
			finish();
			break;
		}
		case R.id.open: {
			showMessageAndFinish(filePath);
			break;
		}
		case R.id.rename: {
			showRenameDialog(title, filePath);
			break;
		}
		case R.id.delete: {
			showDeleteDialog(title, filePath);
			break;
		}
		case R.id.share: {
			shareFile();
			break;
		}
		case R.id.info: {
			showFileInfo(title,filePath, info.toString());
			break;
		}
		case R.id.close: {
			finish();
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// mediaType and the layout are set before super.onCreate, so the base class's onCreate
		// runs with both in place.
		mediaType = (MediaType) getIntent().getSerializableExtra("EXTRA_TYPE");
		setContentView(R.layout.activity_menu_files);
		super.onCreate(savedInstanceState);
		closeButton = (TextView) findViewById(R.id.close);
		shareButton = (TextView) findViewById(R.id.share);
		addToFavoriteButton = (TextView) findViewById(R.id.addToFavorite);
		removeFavoriteButton = (TextView) findViewById(R.id.removeFavorite);
		removeFavoriteSep = findViewById(R.id.removeFavoriteSep);
		addToFavoriteSep = findViewById(R.id.addToFavoriteSep);
		renameButton = (TextView) findViewById(R.id.rename);
		deleteButton = (TextView) findViewById(R.id.delete);
		
		// loadMedia uses trackPath, info and imageLoader, none of which this class assigns, so it
		// runs after super.onCreate.
		loadMedia();
		
		// Only one favourite action is shown: remove when the file is a favourite or in the app's
		// selection, and add otherwise, each hidden together with its separator.
		if (isFavorite || MyApp.getInstance().isSelected(trackPath)) {
			addToFavoriteButton.setVisibility(View.GONE);
			addToFavoriteSep.setVisibility(View.GONE);
		} else {
			removeFavoriteButton.setVisibility(View.GONE);
			removeFavoriteSep.setVisibility(View.GONE);
		}
		addToFavoriteButton.setOnClickListener(this);
		removeFavoriteButton.setOnClickListener(this);
		renameButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		closeButton.setTextColor(ThemeManager.accentColor);
		
		// Open and info have no fields and are wired directly by id.
		findViewById(R.id.open).setOnClickListener(this);
		findViewById(R.id.info).setOnClickListener(this);
	}
}
