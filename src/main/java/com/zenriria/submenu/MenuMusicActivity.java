/*
 * Shows an action sheet for one audio track in MediaStore, keyed by the inherited trackPath, which
 * must be the numeric audio id. onCreate binds the buttons before calling loadMedia, which reads
 * the single audio row, fills the header and the type, date, size and year rows, labels the
 * artist, album and genre buttons and builds the Track that later handlers read. Several Track
 * fields carry ids rather than their named values: genre holds the album id and track number holds
 * the artist id, and onClick reads them back to open album and artist pages. Info rows are also
 * gathered in info for the info dialog. showRenameDialog replaces the inherited dialog with one
 * that edits title, file name, artist and album.
 */
package com.zenriria.submenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.zenriria.model.BrowseCategory;
import com.zenriria.model.MediaType;
import com.zenriria.model.Track;

public class MenuMusicActivity extends MediaActionActivity implements View.OnClickListener {

    private TextView closeButton;
    private TextView genreButton;
    private TextView artistButton;
    private TextView albumButton;
    private TextView shareButton;
    private TextView renameButton;
    private TextView addToFavoriteButton;
    private TextView removeFavoriteButton;
    private TextView deleteButton;

    private View removeFavoriteSeparator;
    private View addToFavoriteSeparator;
    private View genreSeparator;

    private long duration;
    private long dateAdded;
    /**
     * MediaStore album id; passed to the art loader and stored as text in the Track's genre field.
     */
    private long albumId;

    private String title;
    private String album;
    private String artist;
    /**
     * Stored in the Track's track-number field and later used as the artist page path.
     */
    private String artistId;
    private String filePath;
    private String genre;
    private String mimeType;
    private String year;
    private long fileSize;

    /**
     * load info
     */
    private void loadMedia() {
        // Integer.valueOf throws NumberFormatException for a non-numeric trackPath; the null
        // projection returns every column of the one matching row.
        Uri mediaUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Integer.valueOf(trackPath));

        final Cursor mediaCursor = getContentResolver().query(mediaUri,
                null, null, null, null);

        // On a null or empty cursor nothing is filled: the buttons keep their layout text and
        // track keeps its prior value; an empty cursor is closed first.
        if (mediaCursor == null) return;
        if (!mediaCursor.moveToFirst()) {
            mediaCursor.close();
            return;
        }
        title = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
        album = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM));
        artist = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST));
        artistId = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST_ID));
        filePath = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        mimeType = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));

        // An empty or null year is shown as "?".
        year = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Audio.AudioColumns.YEAR));
        if (TextUtils.isEmpty(year))
            year = "?";

        // Genre comes from the app's cached map under trackPath, not from the cursor; a null or
        // empty value hides the genre button further down.
        genre = MyApp.getInstance().getCachedMap().get(trackPath);
        dateAdded = mediaCursor.getLong(mediaCursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED));
        duration = mediaCursor.getLong(mediaCursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));
        fileSize = mediaCursor.getLong(mediaCursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
        albumId = mediaCursor.getLong(mediaCursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));

        Log.i("MenuActivity", "" + title);
        Log.i("MenuActivity", "" + album);
        Log.i("MenuActivity", "" + artist);
        Log.i("MenuActivity", "" + mimeType);
        Log.i("MenuActivity", "" + dateAdded);
        Log.i("MenuActivity", "" + year);
        Log.i("MenuActivity", "" + genre);
        Log.i("MenuActivity", "" + duration);
        Log.i("MenuActivity", "" + genre);

        // Duration carries the type name "MUSIC"; mimeType receives the artist, genre the album id
        // as text, and track number the artist id, which onClick's album and artist cases read
        // back. Path keeps the MediaStore id and folder the file path.
        track = new Track();
        track.setDuration(MediaType.MUSIC.name());
        track.setTitle(title);
        track.setArtist(artist);
        track.setMimeType(artist);
        track.setAlbum(album);
        track.setGenre(String.valueOf(albumId));
        track.setTrackNumber(artistId);
        track.setPath(trackPath);
        track.setFolder(filePath);

        TextView tv = findViewById(R.id.title);
        tv.setTextColor(ThemeManager.accentColor);
        tv.setText(title);

        if (TextUtils.isEmpty(mimeType))
            mimeType = "?";

        tv = findViewById(R.id.mimeType);
        String label = MediaFileHelper.makeBoldText(getString(R.string.type)) + "  " + mimeType;
        tv.setText(Html.fromHtml(label));
        info.append(label).append("<br>");

        tv = findViewById(R.id.date_added);
        label = MediaFileHelper.makeBoldText(getString(R.string.date_added)) + "  " + MediaFileHelper.formatDate(dateAdded, "yyyy-MM-dd");
        tv.setText(Html.fromHtml(label));
        info.append(label).append("<br>");

        tv = findViewById(R.id.size);
        label = MediaFileHelper.makeBoldText(getString(R.string.size)) + "  " + MediaFileHelper.formatFileSize(fileSize);
        tv.setText(Html.fromHtml(label));
        info.append(label).append("<br>");

        // The layout's resolution row is reused to show the year for audio.
        tv = findViewById(R.id.resolution);
        label = MediaFileHelper.makeBoldText(getString(R.string.year)) + "  " + year;
        tv.setText(Html.fromHtml(label));
        info.append(label).append("<br>");

        ImageView iv = findViewById(R.id.image);
        // Tapping the art opens PictureActivity with this Track and the MUSIC type.
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MenuMusicActivity.this, PictureActivity.class)
                        .putExtra("EXTRA_TRACK", (Parcelable) track)
                        .putExtra("EXTRA_TYPE", MediaType.MUSIC));
            }
        });

        // Load bitmap
        imageLoader.loadAlbumArt(artist, String.valueOf(albumId), iv);

        // These views are set only because onCreate looked them up before calling loadMedia;
        // calling loadMedia earlier would hit null views.
        artistButton.setText(artist);
        albumButton.setText(album);

        if (!TextUtils.isEmpty(genre)) {
            genreButton.setText(genre);
        } else {
            genreButton.setVisibility(View.GONE);
            genreSeparator.setVisibility(View.GONE);
        }

        // Close cursor
        mediaCursor.close();
    }

    private void shareMusic() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + filePath));
        if (MediaFileHelper.canHandleIntent(this, intent)) {
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_music)));
        } else {
            Toast.makeText(this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Overrides the inherited rename dialog so it also edits artist and album; the
     * "CHECKBOX_FILENAME" preference decides whether the file name follows the title.
     */
    @Override
    protected void showRenameDialog(final String title, final String filePath) {
        Log.i("renameMedia()", "");

        final Activity activity = this;
        // Serves both as the file-name field's starting text and as the baseline that decides
        // whether the file name changed.
        final String fileNameWithoutExtension = MediaFileHelper.getFileNameWithoutExtension(filePath);

        LayoutInflater factory = LayoutInflater.from(activity);
        final View textEntryView = factory.inflate(R.layout.dialog_edit_title_filename_music, null);
        final EditText titleEdit = textEntryView.findViewById(R.id.titleEdit);
        final EditText fileNameEdit = textEntryView.findViewById(R.id.fileNameEdit);
        final EditText titleArtistEdit = textEntryView.findViewById(R.id.titleArtistEdit);
        final EditText titleAlbumEdit = textEntryView.findViewById(R.id.titleAlbumEdit);
        final CheckBox fileNameCheckbox = textEntryView.findViewById(R.id.fileNameCheckbox);

        // The saved state is restored before the listeners below are attached, so this call
        // neither disables nor rewrites the file-name field.
        fileNameCheckbox.setChecked(MediaFileHelper.getPreferenceBoolean(activity, "CHECKBOX_FILENAME", false));

        titleEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // While the box is checked, every title edit is copied into the file-name field, so
            // the file will be named after the title.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (fileNameCheckbox.isChecked())
                    fileNameEdit.setText(s);
            }
        });

        fileNameCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking locks the file-name field; unchecking unlocks it and restores the
                // original base name, dropping any mirrored title.
                fileNameEdit.setEnabled(!isChecked);
                if (!isChecked)
                    fileNameEdit.setText(fileNameWithoutExtension);
            }
        });

        // Setting the title fires the watcher above, so with the box checked the title is first
        // copied into the file-name field and the next line then resets it to the current base
        // name. setSelection moves each cursor to the end; a null title, artist or album makes
        // length() throw, and the catch skips the remaining steps.
        try {
            titleEdit.setText(title);
            fileNameEdit.setText(fileNameWithoutExtension);
            titleArtistEdit.setText(track.getArtist());
            titleAlbumEdit.setText(track.getAlbum());
            titleEdit.setSelection(title.length());
            fileNameEdit.setSelection(fileNameWithoutExtension.length());
            titleArtistEdit.setSelection(track.getArtist().length());
            titleAlbumEdit.setSelection(track.getAlbum().length());
        } catch (Exception e) {
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setTitle(R.string.rename);

        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog,
                                int whichButton) {
                try {
                    // The checkbox state is saved on both OK and Cancel.
                    MediaFileHelper.savePreferenceBoolean(activity, "CHECKBOX_FILENAME", fileNameCheckbox.isChecked());
                    String newTitle = titleEdit.getText().toString().trim();
                    String fileName = fileNameEdit.getText().toString().trim();
                    String titleArtist = titleArtistEdit.getText().toString().trim();
                    String titleAlbum = titleAlbumEdit.getText().toString().trim();
                    // The comparison uses trimmed text: with original "song" and input "song ",
                    // fileName becomes "song", so fileNameChanged is false.
                    boolean fileNameChanged = !fileName.equals(fileNameWithoutExtension);
                    // renameMediaMusic reports success as a boolean; true closes the sheet, while
                    // false or any exception shows the rename-failed toast and leaves it open.
                    boolean res = LibraryRepository.renameMediaMusic(activity, mediaType,
                            trackPath, newTitle, fileName, filePath, fileNameChanged, titleArtist, titleAlbum);
                    if (res)
                        finish();
                    else
                        Toast.makeText(activity, R.string.cannot_rename_file, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.cannot_rename_file, Toast.LENGTH_SHORT).show();
                }
            }
        });

        alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog,
                                int whichButton) {
                // Saving here as well means the next dialog opens with the same choice even after
                // a cancel.
                MediaFileHelper.savePreferenceBoolean(activity, "CHECKBOX_FILENAME", fileNameCheckbox.isChecked());
                dialog.cancel();
            }
        });

        AlertDialog ad = alert.setView(textEntryView).create();
        ad.show();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;

        switch (v.getId()) {
            // Builds a Track used only to describe the category: the genre name as title and an
            // empty path. It then opens the genre page and closes this sheet.
            case R.id.genre:
                Track category = new Track();
                category.setTitle(genre);
                category.setPath("");
                openPage(BrowseCategory.Category.MEDIA_GENRE, category);
                finish();
                break;

            // The artist page gets the artist id, held in the track-number field, as path and
            // album, and the artist name as title and mime type.
            case R.id.artist:
                category = new Track();
                category.setPath(track.getTrackNumber());
                category.setTitle(track.getArtist());
                category.setMimeType(track.getArtist());
                category.setAlbum(track.getTrackNumber());
                openPage(BrowseCategory.Category.MEDIA_ARTIST, category);
                finish();
                break;

            // The sheet closes after sharing whether the chooser opened or only the toast
            // appeared.
            case R.id.share:
                shareMusic();
                finish();
                break;

            // The album page gets the album id, held in the genre field, as path and genre, and
            // the album name as title and artist.
            case R.id.album:
                category = new Track();
                category.setPath(track.getGenre());
                category.setTitle(track.getAlbum());
                category.setArtist(track.getAlbum());
                category.setGenre(track.getGenre());
                openPage(BrowseCategory.Category.MEDIA_ALBUM, category);
                finish();
                break;

            case R.id.addToFavorite:
                intent = new Intent(this, MoveToPlaylistActivity.class);
                intent.putExtra("EXTRA_TRACK", (Parcelable) track);
                startActivity(intent);
                finish();
                break;

            // Removes this track from favorites for playlistName with type "MUSIC", then closes.
            case R.id.removeFavorite:
                LibraryRepository.removeFavorite(MenuMusicActivity.this, trackPath, playlistName, MediaType.MUSIC.name());
                finish();
                break;

            // Rename and delete only open dialogs; the sheet stays open until those act.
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
        // Must precede setContentView, since Android refuses window features once content has been
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set before super.onCreate so MUSIC is already in place during the superclass setup.
        mediaType = MediaType.MUSIC;

        setContentView(R.layout.activity_menu_music);

        super.onCreate(savedInstanceState);

        closeButton = findViewById(R.id.close);
        genreButton = findViewById(R.id.genre);
        artistButton = findViewById(R.id.artist);
        albumButton = findViewById(R.id.album);
        shareButton = findViewById(R.id.share);
        addToFavoriteButton = findViewById(R.id.addToFavorite);
        removeFavoriteButton = findViewById(R.id.removeFavorite);

        removeFavoriteSeparator = findViewById(R.id.removeFavoriteSep);
        addToFavoriteSeparator = findViewById(R.id.addToFavoriteSep);

        genreSeparator = findViewById(R.id.sepGenre);

        renameButton = findViewById(R.id.rename);
        deleteButton = findViewById(R.id.delete);

        // Must follow the findViewById calls above, because loadMedia writes to the artist, album
        // and genre buttons and to the genre separator.
        loadMedia();

        // Exactly one of the add and remove favorite buttons stays visible, with its separator:
        // remove for a favorite or an item selected in the app, add otherwise.
        if (isFavorite || MyApp.getInstance().isSelected(trackPath)) {
            addToFavoriteButton.setVisibility(View.GONE);
            addToFavoriteSeparator.setVisibility(View.GONE);
        } else {
            removeFavoriteButton.setVisibility(View.GONE);
            removeFavoriteSeparator.setVisibility(View.GONE);
        }

        albumButton.setOnClickListener(this);
        addToFavoriteButton.setOnClickListener(this);
        removeFavoriteButton.setOnClickListener(this);
        renameButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        artistButton.setOnClickListener(this);
        genreButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        closeButton.setTextColor(ThemeManager.accentColor);

        findViewById(R.id.open).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
    }
}
