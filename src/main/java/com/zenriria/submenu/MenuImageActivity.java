/*
 * Shows an action sheet for one photo in the device's MediaStore, keyed by the inherited
 * trackPath, which must hold the numeric image id. onCreate inflates the layout, binds the buttons
 * and calls loadMedia. loadMedia queries the single image row, fills the header and the type,
 * date, size and resolution rows, builds a Track for later hand-off and starts the thumbnail load.
 * Each info row is shown on screen and also appended to the shared info buffer, which the info
 * button later passes to showFileInfo. onClick then routes each button to sharing, favorites,
 * rename, delete, open or info.
 */
package com.zenriria.submenu;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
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
import com.zenriria.image.PictureActivity;
import com.zenriria.layout.MoveToPlaylistActivity;
import com.zenriria.model.MediaType;
import com.zenriria.model.Track;

public class MenuImageActivity extends MediaActionActivity implements View.OnClickListener {

    private TextView closeButton;
    private TextView shareButton;
    private TextView addToFavoriteButton;
    private TextView removeFavoriteButton;
    private TextView renameButton;
    private TextView deleteButton;

    private View addToFavoriteSeparator;
    private View removeFavoriteSeparator;

    /**
     * Filled only by showResolution on Jelly Bean and later; they stay zero on older devices.
     */
    private long height;
    private long width;
    private long dateAdded;

    private String title;
    private String filePath;
    private String mimeType;
    private String bucketName;

    /**
     * Taken from the app's cached map under trackPath and only logged here.
     */
    private String cachedTitle;
    private long fileSize;

    /**
     * load info
     */
    private void loadMedia() {
        // Integer.valueOf throws NumberFormatException if trackPath is not a number; the query
        // with a null projection returns every column of the one row with that id.
        Uri mediaUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.valueOf(trackPath));

        final Cursor mediaCursor = getContentResolver().query(mediaUri,
                null, null, null, null);

        // A null cursor or one with no row leaves every field at its prior value and the views
        // untouched; an empty cursor is closed before returning.
        if (mediaCursor == null) return;
        if (!mediaCursor.moveToFirst()) {
            mediaCursor.close();
            return;
        }
        title = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
        filePath = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        mimeType = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
        bucketName = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        cachedTitle = MyApp.getInstance().getCachedMap().get(trackPath);

        dateAdded = mediaCursor.getLong(mediaCursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED));
        fileSize = mediaCursor.getLong(mediaCursor.getColumnIndex(MediaStore.MediaColumns.SIZE));

        Log.i("MenuActivity", "" + title);
        Log.i("MenuActivity", "" + mimeType);
        Log.i("MenuActivity", "" + dateAdded);
        Log.i("MenuActivity", "" + bucketName);
        Log.i("MenuActivity", "" + cachedTitle);
        Log.i("MenuActivity", "" + cachedTitle);
        Log.i("MenuActivity", "" + width);
        Log.i("MenuActivity", "" + height);

        // This Track is what PictureActivity and MoveToPlaylistActivity receive; its duration
        // field carries the type name "PHOTO", its folder field the file path, and its path the
        // MediaStore id.
        track = new Track();
        track.setDuration(MediaType.PHOTO.name());
        track.setTitle(title);
        track.setPath(trackPath);
        track.setFolder(filePath);

        TextView tv = findViewById(R.id.title);
        tv.setTextColor(ThemeManager.accentColor);

        tv.setText(title);

        if (TextUtils.isEmpty(mimeType))
            mimeType = "?";

        tv = findViewById(R.id.mimeType);
        // Each row is the bold label, two spaces and the value; the same HTML goes to the view
        // and, with a trailing <br>, into info, so the info dialog lists rows in the order they
        // are added here.
        String label = MediaFileHelper.makeBoldText(getString(R.string.type)) + "  " + mimeType;
        tv.setText(Html.fromHtml(label));
        info.append(label).append("<br>");

        tv = findViewById(R.id.date_added);
        // dateAdded goes to MediaFileHelper exactly as read from MediaStore and is shown as
        // yyyy-MM-dd.
        label = MediaFileHelper.makeBoldText(getString(R.string.date_added)) + "  " + MediaFileHelper.formatDate(dateAdded, "yyyy-MM-dd");
        tv.setText(Html.fromHtml(label));
        info.append(label).append("<br>");

        tv = findViewById(R.id.size);
        label = MediaFileHelper.makeBoldText(getString(R.string.size)) + "  " + MediaFileHelper.formatFileSize(fileSize);
        tv.setText(Html.fromHtml(label));
        info.append(label).append("<br>");

        ImageView iv = findViewById(R.id.image);

        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MenuImageActivity.this, PictureActivity.class)
                        .putExtra("EXTRA_TRACK", (Parcelable) track)
                        .putExtra("EXTRA_TYPE", MediaType.PHOTO));
            }
        });

        // Load bitmap
        imageLoader.displayImage(filePath, iv);

        // Called before close because showResolution still reads the width and height columns from
        // this cursor.
        showResolution(mediaCursor);
        mediaCursor.close();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showResolution(Cursor mediaCursor) {
        TextView tv = findViewById(R.id.resolution);
        String label;

        // HEIGHT and WIDTH are read only on API 16 and later; older devices get the bucket name
        // labelled as category instead, so the fourth row is added in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            height = mediaCursor.getLong(mediaCursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT));
            width = mediaCursor.getLong(mediaCursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH));

            label = MediaFileHelper.makeBoldText(getString(R.string.resolution)) + "  " + width + " x " + height;
        } else {
            label = MediaFileHelper.makeBoldText(getString(R.string.category)) + "  " + bucketName;
        }
        tv.setText(Html.fromHtml(label));
        info.append(label).append("<br>");
    }

    private void shareImage() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + filePath));
        if (MediaFileHelper.canHandleIntent(this, intent)) {
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_image)));
        } else {
            Toast.makeText(this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;

        switch (v.getId()) {
            case R.id.share:
                shareImage();
                break;

            // Opens the playlist picker with the built Track and closes this sheet; the remove
            // case calls removeFavorite with the inherited playlistName and "PHOTO", then closes.
            case R.id.addToFavorite:
                intent = new Intent(this, MoveToPlaylistActivity.class);
                intent.putExtra("EXTRA_TRACK", (Parcelable) track);
                startActivity(intent);
                finish();
                break;

            case R.id.removeFavorite:
                LibraryRepository.removeFavorite(MenuImageActivity.this, trackPath, playlistName, MediaType.PHOTO.name());
                finish();
                break;

            // Rename and delete only open their dialogs; this sheet stays open until those act.
            case R.id.rename:
                showRenameDialog(title, filePath);
                break;

            case R.id.delete:
                showDeleteDialog(title, filePath);
                break;

            case R.id.close:
                finish();
                break;

            case R.id.open:
                showMessageAndFinish(filePath);
                break;

            case R.id.info:
                showFileInfo(title, filePath, info.toString());
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since Android refuses window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set before super.onCreate so the media type is already in place while the superclass
        // sets up.
        mediaType = MediaType.PHOTO;
        setContentView(R.layout.activity_menu_video_image);

        super.onCreate(savedInstanceState);

        closeButton = findViewById(R.id.close);
        shareButton = findViewById(R.id.share);
        addToFavoriteButton = findViewById(R.id.addToFavorite);
        removeFavoriteButton = findViewById(R.id.removeFavorite);

        removeFavoriteSeparator = findViewById(R.id.removeFavoriteSep);
        addToFavoriteSeparator = findViewById(R.id.addToFavoriteSep);

        renameButton = findViewById(R.id.rename);
        deleteButton = findViewById(R.id.delete);

        loadMedia();

        // Exactly one of the add and remove favorite buttons stays visible, with its separator:
        // remove when the item is a favorite or selected in the app, add otherwise.
        if (isFavorite || MyApp.getInstance().isSelected(trackPath)) {
            addToFavoriteButton.setVisibility(View.GONE);
            addToFavoriteSeparator.setVisibility(View.GONE);
        } else {
            removeFavoriteButton.setVisibility(View.GONE);
            removeFavoriteSeparator.setVisibility(View.GONE);
        }

        addToFavoriteButton.setOnClickListener(this);
        removeFavoriteButton.setOnClickListener(this);
        renameButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        closeButton.setTextColor(ThemeManager.accentColor);

        findViewById(R.id.open).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
    }
}
