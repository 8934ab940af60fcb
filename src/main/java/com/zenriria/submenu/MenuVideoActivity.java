/*
 * Shows an options sheet for one video from the device media store. onCreate sets the video media
 * type, inflates the layout and then calls the base onCreate. It then fills the sheet through
 * loadMediaInfo and shows either the add-favorite or the remove-favorite entry. loadMediaInfo
 * reads one MediaStore row by the numeric id held in the inherited trackPath and writes each
 * detail line both to its view and to the inherited info buffer. It also builds the Track that the
 * thumbnail and add-favorite actions pass on. onClick sends each button to a local action, a
 * base-class dialog, or a favorite change.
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

public class MenuVideoActivity extends MediaActionActivity implements View.OnClickListener {

    /**
     * media title
     */
    private String title;
    /**
     * artist name of media
     */
    private String artist;
    /**
     * album name of media
     */
    private String album;
    /**
     * mimeType of media
     */
    private String mimeType;
    /**
     * file path of media
     */
    private String filePath;
    /**
     * bucket name
     */
    private String bucketName;
    /**
     * date added to media
     */
    private long dateAdded;
    /**
     * duration
     */
    private long duration;
    /**
     * file size of media
     */
    private long fileSize;
    /**
     * video height
     */
    private long height;
    /**
     * video width
     */
    private long width;
    /**
     * value stored for this track in the app's cached map
     */
    private String folderPath;
    /**
     * close button
     */
    private TextView closeView;
    /**
     * share button
     */
    private TextView shareView;
    /**
     * rename button
     */
    private TextView renameView;
    /**
     * delete button
     */
    private TextView deleteView;
    /**
     * remove from favorite view
     */
    private TextView removeFavoriteView;
    /**
     * add to favorite button
     */
    private TextView addToFavoriteView;
    /**
     * separator besides add to favorite list item
     */
    private View addToFavoriteSeparator;
    /**
     * separator view beside remove from favorite list item
     */
    private View removeFavoriteSeparator;

    /**
     * get video information from the media store
     */
    private void loadMediaInfo() {
        // trackPath must hold a decimal number, which is appended as the row id to the external
        // video content URI; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        Uri contentUri = ContentUris.withAppendedId(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Integer.valueOf(trackPath).intValue());
        // A null projection returns every column, so each getColumnIndex lookup below can find its
        // column.
        Cursor videoCursor = getContentResolver().query(contentUri, null, null, null, null);
        // With a null or empty cursor none of the fields, views or track are assigned here, and
        // they keep their previous values.
        if (videoCursor != null && videoCursor.moveToFirst()) {
            title = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.TITLE));
            album = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.ALBUM));
            artist = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.ARTIST));
            filePath = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
            mimeType = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
            bucketName = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
            // This value comes from the app-wide cached map keyed by trackPath, not from the
            // cursor row.
            folderPath = MyApp.getInstance().getCachedMap().get(trackPath);
            dateAdded = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
            duration = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            fileSize = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.SIZE));
            Log.i("MenuActivity", title + "");
            Log.i("MenuActivity", album + "");
            Log.i("MenuActivity", artist + "");
            Log.i("MenuActivity", mimeType + "");
            Log.i("MenuActivity", dateAdded + "");
            Log.i("MenuActivity", bucketName + "");
            Log.i("MenuActivity", folderPath + "");
            Log.i("MenuActivity", duration + "");
            Log.i("MenuActivity", folderPath + "");
            Log.i("MenuActivity", width + "");
            Log.i("MenuActivity", height + "");
            // A fresh Track is made from this row and shared by the thumbnail click and the
            // add-to-favorite action, which both pass it as the Parcelable extra EXTRA_TRACK.
            track = new Track();
            track.setDuration(MediaType.VIDEO.name());
            track.setTitle(title);
            track.setMimeType(artist);
            track.setArtist(album);
            track.setPath(trackPath);
            track.setFolder(filePath);
            TextView titleView = (TextView) findViewById(R.id.title);
            titleView.setTextColor(ThemeManager.accentColor);
            titleView.setText(title);
            // A null or empty MIME type is shown as "?" so the type line never ends in a blank
            // value.
            if (TextUtils.isEmpty(mimeType)) mimeType = "?";
            TextView mimeTypeView = (TextView) findViewById(R.id.mimeType);
            // Each detail line is an HTML fragment made of a bold label, two spaces and the value.
            // The same string is rendered with Html.fromHtml and appended to info with a trailing
            // br. info thus collects type, date, size and then resolution or category in that
            // order for showFileInfo.
            String mimeTypeText = MediaFileHelper.makeBoldText(getString(R.string.type)) + "  " + mimeType;
            mimeTypeView.setText(Html.fromHtml(mimeTypeText));
            info.append(mimeTypeText).append("<br>");

            TextView dateView = (TextView) findViewById(R.id.date_added);
            String date = MediaFileHelper.makeBoldText(getString(R.string.date_added)) + "  " + MediaFileHelper.formatDate(dateAdded, "yyyy-MM-dd");
            dateView.setText(Html.fromHtml(date));
            info.append(date).append("<br>");

            TextView sizeView = (TextView) findViewById(R.id.size);
            String fileSizeText = MediaFileHelper.makeBoldText(getString(R.string.size)) + "  " + MediaFileHelper.formatFileSize(fileSize);
            sizeView.setText(Html.fromHtml(fileSizeText));
            info.append(fileSizeText).append("<br>");
            ImageView imageView = (ImageView) findViewById(R.id.image);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the thumbnail opens PictureActivity with this track and the VIDEO
                    // type.
                    startActivity(new Intent(MenuVideoActivity.this, PictureActivity.class).putExtra("EXTRA_TRACK", (Parcelable) track).putExtra("EXTRA_TYPE", MediaType.VIDEO));
                }
            });
            imageLoader.loadVideoThumbnail(filePath, imageView);
            // showResolution still reads from the cursor, so it has to run before the close on the
            // next line.
            showResolution(videoCursor);
            videoCursor.close();
        }
    }

    /**
     * The WIDTH and HEIGHT columns are read only on API 16 and above, which the TargetApi
     * annotation allows. On older devices the line shows the bucket name under the category label.
     * For example, a 1920 by 1080 video gives the value "1920 x 1080".
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showResolution(Cursor videoCursor) {
        String resolutionString;
        TextView resolution = (TextView) findViewById(R.id.resolution);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            height = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
            width = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
            resolutionString = MediaFileHelper.makeBoldText(getString(R.string.resolution)) + "  " + width + " x " + height;
        } else {
            resolutionString = MediaFileHelper.makeBoldText(getString(R.string.category)) + "  " + bucketName;
        }
        resolution.setText(Html.fromHtml(resolutionString));
        info.append(resolutionString).append("<br>");
    }

    /**
     * Shares the file through a chooser, as a file URI built from filePath with a generic video
     * MIME type.
     */
    private void shareVideo() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + filePath));
        // If canHandleIntent returns false, a toast is shown instead of starting the chooser.
        if (MediaFileHelper.canHandleIntent(this, share))
            startActivity(Intent.createChooser(share, getResources().getString(R.string.share_video)));
        else
            Toast.makeText(this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
    }

    /**
     * Dispatches by view id. Rename, delete, open and info hand title, filePath or the info buffer
     * to methods inherited from MediaActionActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:
                shareVideo();
                break;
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
            // Starts MoveToPlaylistActivity with the current track and closes this sheet, so the
            // sheet does not stay under the playlist picker.
            case R.id.addToFavorite: {
                startActivity(new Intent(MenuVideoActivity.this, MoveToPlaylistActivity.class).putExtra("EXTRA_TRACK", (Parcelable) track));
                finish();
                break;
            }
            case R.id.removeFavorite: {
                // Removes the favorite entry by trackPath, the inherited playlistName and the
                // VIDEO type name, then closes the sheet.
                LibraryRepository.removeFavorite(MenuVideoActivity.this, trackPath, playlistName, MediaType.VIDEO.name());
                finish();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // mediaType and the layout are both in place before the base onCreate runs.
        mediaType = MediaType.VIDEO;
        setContentView(R.layout.activity_menu_video_image);
        super.onCreate(savedInstanceState);
        closeView = (TextView) findViewById(R.id.close);
        shareView = (TextView) findViewById(R.id.share);
        renameView = (TextView) findViewById(R.id.rename);
        deleteView = (TextView) findViewById(R.id.delete);
        addToFavoriteView = (TextView) findViewById(R.id.addToFavorite);
        removeFavoriteView = (TextView) findViewById(R.id.removeFavorite);
        removeFavoriteSeparator = findViewById(R.id.removeFavoriteSep);
        addToFavoriteSeparator = findViewById(R.id.addToFavoriteSep);
        // loadMediaInfo looks up views by id, so it has to run after the layout is set.
        loadMediaInfo();
        // Exactly one pair is hidden. When the track is already a favorite or MyApp marks its path
        // as selected, only the remove entry and its separator stay visible. Otherwise only the
        // add entry and its separator stay.
        if (isFavorite || MyApp.getInstance().isSelected(trackPath)) {
            addToFavoriteView.setVisibility(View.GONE);
            addToFavoriteSeparator.setVisibility(View.GONE);
        } else {
            removeFavoriteSeparator.setVisibility(View.GONE);
            removeFavoriteView.setVisibility(View.GONE);
        }
        addToFavoriteView.setOnClickListener(this);
        removeFavoriteView.setOnClickListener(this);
        renameView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        closeView.setTextColor(ThemeManager.accentColor);
        // Open and info are not kept as fields, so their listeners are attached directly through
        // findViewById.
        findViewById(R.id.open).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
    }
}
