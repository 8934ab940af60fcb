/*
 * Base activity for a per-track action menu. onCreate reads the track path, favorite flag and
 * playlist name from the launching intent, then shows or hides a "move favorite" entry. Subclasses
 * call its helpers to open a page, delete, rename or show file info. Delete and rename pass the
 * shared mediaType and trackPath fields to LibraryRepository, finish the activity on success and
 * show a toast on failure, so those fields must be set before the helpers run. File info builds an
 * HTML string of labelled lines and shows it in a dialog, reading media metadata first for music
 * and video.
 */
package com.zenriria.submenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.robinhdvideoplayer.R;
import com.zenriria.app.MyApp;
import com.zenriria.base.NewWindowActivity;
import com.zenriria.db.LibraryRepository;
import com.zenriria.files2.ImageLoader;
import com.zenriria.files2.MediaFileHelper;
import com.zenriria.layout.MoveToOtherPlaylistActivity;
import com.zenriria.model.BrowseCategory;
import com.zenriria.model.MediaType;
import com.zenriria.model.Track;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaActionActivity extends Activity {

    /**
     * Application singleton, taken from MyApp.getInstance() in onCreate.
     */
    protected MyApp app;
    /**
     * Taken from app in onCreate; null until then.
     */
    protected ImageLoader imageLoader;
    /**
     * String value of the EXTRA_TRACK intent extra, or null when the extra is absent. It is passed
     * to LibraryRepository next to the explicit path argument on both delete and rename.
     */
    protected String trackPath;
    /**
     * Sent as a Parcelable extra to NewWindowActivity and to MoveToOtherPlaylistActivity.
     */
    protected Track track;
    protected StringBuilder info = new StringBuilder();
    /**
     * Chooses whether showFileInfo reads media metadata (MUSIC or VIDEO only) and tells
     * LibraryRepository what kind of entry to delete or rename.
     */
    protected MediaType mediaType;
    /**
     * Read from EXTRA_IS_FAVORITE with a default of false, so a missing extra hides the move
     * entry.
     */
    protected boolean isFavorite;
    protected String playlistName;
    /**
     * The move entry and its separator are always shown or hidden together in onCreate.
     */
    private TextView moveFavoriteView;
    private View moveFavoriteSeparator;

    protected void openPage(BrowseCategory.Category category, Track track) {
        // The (Parcelable) cast selects the putExtra(String, Parcelable) overload for the track,
        // so the receiving screen reads it back as a Parcelable under EXTRA_TRACK.
        startActivity(new Intent(this, NewWindowActivity.class)
                        .putExtra("EXTRA_TRACK", (Parcelable) track)
                        .putExtra("EXTRA_PAGE", category)
        );
        // Called right after startActivity so the fade animations apply to this transition rather
        // than the default one.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    protected void showMessageAndFinish(String message) {
        // A null or empty message does nothing and leaves the activity open; any other message is
        // handed to the helper and the activity finishes.
        if (!TextUtils.isEmpty(message)){
            MediaFileHelper.openFileOrShowError(this, message);
            finish();
        }
    }

    protected void showDeleteDialog(String title, final String path) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        // The same localized prefix plus a trailing space serves as the dialog title and as the
        // start of the message. For title "Song" and path "/sdcard/a.mp3" the message reads
        // prefix, "Song ?", then the path on its own line.
        String msg = getString(R.string.dialog_delete_from_media_title) + " ";
        adb.setTitle(msg);
        adb.setMessage(msg + title + " ?\n" + path);
        // Captured because inside the anonymous listener `this` refers to the listener, not the
        // activity.
        final Activity activity = this;
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // A true result finishes the menu. A false result and any thrown exception
                    // both end in the same toast, and the activity stays open.
                    if (LibraryRepository.deleteMediaFile(activity, mediaType, trackPath, path)){
                        finish();
                    } else {
                        Toast.makeText(activity, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                }
            }
        };

        adb.setPositiveButton(R.string.ok, positiveListener);

        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        adb.setNegativeButton(R.string.cancel, negativeListener);
        adb.create().show();
    }
    /**
     * The folder argument starts the content unescaped, so any markup it holds is interpreted by
     * Html.fromHtml. Three branches all end with the same block of permissions, modified date and
     * full path: metadata read, metadata failure, and non-media types.
     */
    protected void showFileInfo(String title, String path, String folder){
        // only a non-empty path is inspected
        if (!TextUtils.isEmpty(path)){
            StringBuilder content = new StringBuilder();
            content.append(folder);
            MediaMetadataRetriever retriever = null;
            // File.getAbsolutePath resolves a relative path against the process's current
            // directory, so the full path line shows the resolved form.
            File file = new File(path);
            String absolutePath =  file.getAbsolutePath();

            // Load information about media file.
            if (mediaType == MediaType.MUSIC || mediaType == MediaType.VIDEO) {
                try {
                    retriever = new MediaMetadataRetriever();
                    // The file is opened as a stream and its descriptor passed, not the path. The
                    // stream is closed right after setDataSource, even when it fails, so all later
                    // extract calls rely on the retriever having already read what it needs.
                    FileInputStream inputStream = new FileInputStream(file);
                    try {
                        retriever.setDataSource(inputStream.getFD());
                    } finally {
                        inputStream.close();
                    }

                    // extractMetadata returns null for a key the file lacks. Each empty or null
                    // value is skipped, so its line is left out instead of shown blank.
                    String author = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_AUTHOR);
                    if (!TextUtils.isEmpty(author)) {
                        content.append(MediaFileHelper.makeBoldLabel(getString(R.string.author))).append(author).append("<br>");
                    }
                    String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                    if (!TextUtils.isEmpty(artist)) {
                        content.append(MediaFileHelper.makeBoldLabel(getString(R.string.artist))).append(artist).append("<br>");
                    }
                    String album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                    if (!TextUtils.isEmpty(album)) {
                        content.append(MediaFileHelper.makeBoldLabel(getString(R.string.album))).append(album).append("<br>");
                    }

                    String composer = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COMPOSER);
                    if (!TextUtils.isEmpty(composer)) {
                        content.append(MediaFileHelper.makeBoldLabel(getString(R.string.composer))).append(composer).append("<br>");
                    }
                    String trackNumber = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER);
                    if (!TextUtils.isEmpty(trackNumber)) {
                        content.append(MediaFileHelper.makeBoldLabel(getString(R.string.track_numbers))).append(trackNumber).append("<br>");
                    }
                    // Shown exactly as the retriever returns it, with no unit conversion or
                    // formatting.
                    String bitRate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                    if (!TextUtils.isEmpty(bitRate)) {
                        content.append(MediaFileHelper.makeBoldLabel(getString(R.string.bitrate))).append(bitRate).append("<br>");
                    }
                    String discNumber = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER);
                    if (!TextUtils.isEmpty(discNumber)) {
                        content.append(MediaFileHelper.makeBoldLabel(getString(R.string.disc_number))).append(discNumber).append("<br>");
                    }
                    String videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    if (!TextUtils.isEmpty(videoWidth)) {
                        content.append(MediaFileHelper.makeBoldLabel(getString(R.string.video_width))).append(videoWidth).append("<br>");
                    }
                    String videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    if (!TextUtils.isEmpty(videoHeight)) {
                        content.append(MediaFileHelper.makeBoldLabel(getString(R.string.video_height))).append(videoHeight).append("<br>");
                    }
                    // "yes" and "no" are swapped for localized words, ignoring case. Any other
                    // text is shown unchanged, and a missing value is shown as the localized "no".
                    String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
                    if (!TextUtils.isEmpty(hasAudio)) {
                        if (hasAudio.equalsIgnoreCase("yes")){
                            hasAudio = getString(R.string.yes);
                        } else if (hasAudio.equalsIgnoreCase("no")){
                            hasAudio = getString(R.string.no);
                        }
                        content.append(MediaFileHelper.makeBoldLabel(getString(R.string.has_audio))).append(hasAudio).append("<br>");
                    } else {
                        content.append(MediaFileHelper.makeBoldLabel(getString(R.string.has_audio))).append(getString(R.string.no)).append("<br>");
                    }
                    // Same mapping as has_audio: a file with no video-track flag is reported as
                    // having no video.
                    String hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
                    if (!TextUtils.isEmpty(hasVideo)){
                        if (hasVideo.equalsIgnoreCase("yes")){
                            hasVideo = getString(R.string.yes);
                        } else if (hasVideo.equalsIgnoreCase("no")){
                            hasVideo = getString(R.string.no);
                        }
                        content.append(MediaFileHelper.makeBoldLabel(getString(R.string.has_video))).append(hasVideo).append("<br>");
                    } else {
                        content.append(MediaFileHelper.makeBoldLabel(getString(R.string.has_video))).append(getString(R.string.no)).append("<br>");
                    }
                    // These flags report what this app's process may do with the file, not the
                    // file's mode bits for every user.
                    String canRead = "";	if (file.canRead()) {
                        canRead = getString(R.string.yes);
                    } else {
                        canRead = getString(R.string.no);
                    }
                    content.append(MediaFileHelper.makeBoldLabel(getString(R.string.can_read))).append(canRead).append("<br>");
                    String canWrite = "";		if (file.canWrite()) {
                        canWrite = getString(R.string.yes);
                    } else{
                        canWrite = getString(R.string.no);
                    }
                    content.append(MediaFileHelper.makeBoldLabel(getString(R.string.can_write))).append(canWrite).append("<br>");
                    String canExecute = "";	if (file.canExecute()) {
                        canExecute = getString(R.string.yes);
                    } else {
                        canExecute = getString(R.string.no);
                    }
                    content.append(MediaFileHelper.makeBoldLabel(getString(R.string.can_execute))).append(canExecute).append("<br>");
                    // File.lastModified returns 0 when the file is missing or unreadable, so the
                    // modified line then shows the start of the epoch instead of failing.
                    Date date = new Date(file.lastModified());
                    // The pattern gives an unpadded day, short month name, four-digit year and
                    // 24-hour time in parentheses. Month names follow the default locale.
                    SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());
                    content.append(MediaFileHelper.makeBoldLabel(getString(R.string.modified))).append(df.format(date)).append("<br>");
                    if (!TextUtils.isEmpty(absolutePath)) {
                        content.append(MediaFileHelper.makeBoldLabel(getString(R.string.fullPath))).append(absolutePath).append("<br>");
                    }

                    // Prepare and show dialog window.
                    AlertDialog.Builder adb = new AlertDialog.Builder(this);
                    // Concatenating with "" makes a null title show as the text "null" instead of
                    // an empty title.
                    adb.setTitle("" + title);
                    // Html.fromHtml turns the bold labels from makeBoldLabel and the <br>
                    // separators into styled text. Without it the raw tags would show in the
                    // dialog.
                    adb.setMessage(Html.fromHtml(content.toString()));
                    adb.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    adb.create().show();

                } catch (Exception e) {
                    // Reached if opening the stream, setDataSource or any extract call throws.
                    // Metadata lines appended before the failure stay in content, and the
                    // file-attribute block is added after them, so the user still gets a dialog.
                    e.printStackTrace();
                    String canRead = "";	if (file.canRead()) {
                        canRead = getString(R.string.yes);
                    } else {
                        canRead = getString(R.string.no);
                    }
                    content.append(MediaFileHelper.makeBoldLabel(getString(R.string.can_read))).append(canRead).append("<br>");
                    String canWrite = "";		if (file.canWrite()) {
                        canWrite = getString(R.string.yes);
                    } else{
                        canWrite = getString(R.string.no);
                    }
                    content.append(MediaFileHelper.makeBoldLabel(getString(R.string.can_write))).append(canWrite).append("<br>");
                    String canExecute = "";	if (file.canExecute()) {
                        canExecute = getString(R.string.yes);
                    } else {
                        canExecute = getString(R.string.no);
                    }
                    content.append(MediaFileHelper.makeBoldLabel(getString(R.string.can_execute))).append(canExecute).append("<br>");
                    Date date = new Date(file.lastModified());
                    SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());
                    content.append(MediaFileHelper.makeBoldLabel(getString(R.string.modified))).append(df.format(date)).append("<br>");
                    if (!TextUtils.isEmpty(absolutePath)) {
                        content.append(MediaFileHelper.makeBoldLabel(getString(R.string.fullPath))).append(absolutePath).append("<br>");
                    }
                    // Prepare and show dialog window.
                    AlertDialog.Builder adb = new AlertDialog.Builder(this);
                    adb.setTitle("" + title);
                    adb.setMessage(Html.fromHtml(content.toString()));
                    adb.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    adb.create().show();
                } finally {
                    // The retriever is released on every path. retriever is null here only if its
                    // constructor itself threw.
                    if (retriever != null) {
                        try {
                            retriever.release();
                            Log.i("mRetriever", "mRetriever release()");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else Log.i("mRetriever", "mRetriever is null");
                }
            } else {
                String canRead = "";	if (file.canRead()) {
                    canRead = getString(R.string.yes);
                } else {
                    canRead = getString(R.string.no);
                }
                content.append(MediaFileHelper.makeBoldLabel(getString(R.string.can_read))).append(canRead).append("<br>");
                String canWrite = "";		if (file.canWrite()) {
                    canWrite = getString(R.string.yes);
                } else{
                    canWrite = getString(R.string.no);
                }
                content.append(MediaFileHelper.makeBoldLabel(getString(R.string.can_write))).append(canWrite).append("<br>");
                String canExecute = "";	if (file.canExecute()) {
                    canExecute = getString(R.string.yes);
                } else {
                    canExecute = getString(R.string.no);
                }
                content.append(MediaFileHelper.makeBoldLabel(getString(R.string.can_execute))).append(canExecute).append("<br>");
                Date date = new Date(file.lastModified());
                SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());
                content.append(MediaFileHelper.makeBoldLabel(getString(R.string.modified))).append(df.format(date)).append("<br>");
                if (!TextUtils.isEmpty(absolutePath)) {
                    content.append(MediaFileHelper.makeBoldLabel(getString(R.string.fullPath))).append(absolutePath).append("<br>");
                }

                // Prepare and show dialog window.
                AlertDialog.Builder adb = new AlertDialog.Builder(this);
                adb.setTitle("" + title);
                adb.setMessage(Html.fromHtml(content.toString()));
                adb.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                adb.create().show();
            }
        }
    }
    /**
     * The file name field starts as the path's name without its extension. That original value is
     * kept for restoring the field and for detecting whether the file name changed.
     */
    protected void showRenameDialog(String title, final String path) {
        Log.i("renameMedia()", "");
        final String nameWithoutExtension = MediaFileHelper.getFileNameWithoutExtension(path);
        LayoutInflater inflater = LayoutInflater.from(this);
        View content = inflater.inflate(R.layout.dialog_edit_title_filename, null);
        final EditText titleEdit = (EditText) content.findViewById(R.id.titleEdit);
        final EditText fileNameEdit = (EditText) content.findViewById(R.id.fileNameEdit);
        final CheckBox fileNameCheckbox = (CheckBox) content.findViewById(R.id.fileNameCheckbox);
        // The checkbox state comes from the "CHECKBOX_FILENAME" preference, which is saved on both
        // OK and cancel. A ticked box leaves the file name field disabled.
        fileNameCheckbox.setChecked(MediaFileHelper.getPreferenceBoolean(this, "CHECKBOX_FILENAME", false));
        fileNameEdit.setEnabled(!fileNameCheckbox.isChecked());
        // While the checkbox is ticked, every edit to the title is copied into the disabled file
        // name field. For path "/m/My Song.mp3" with the box ticked, typing "New" as the title
        // sets the file name field to "New".
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override public void afterTextChanged(Editable s) {}
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only text changes after ticking are mirrored. Ticking the box alone does not
                // copy the current title across.
                if (fileNameCheckbox.isChecked()) {
                    fileNameEdit.setText(s);
                }
            }
        });
        fileNameCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                fileNameEdit.setEnabled(!isChecked);
                // Unticking re-enables the field and resets it to the original name, discarding
                // any mirrored title text.
                if (!isChecked) fileNameEdit.setText(nameWithoutExtension);
            }
        });
        // If title is null, length() throws and the rest of this block, including filling the file
        // name field, is skipped. The exception is ignored, so the dialog still opens.
        try {
            titleEdit.setText(title);
            titleEdit.setSelection(title.length());
            fileNameEdit.setText(nameWithoutExtension);
            fileNameEdit.setSelection(nameWithoutExtension.length());
        } catch (Exception ignored) {}
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(R.string.rename);
        final Activity activity = this;
        // ok button
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                try {
                    // Saved before validation, so the checkbox state is kept even when a field is
                    // empty or the rename fails.
                    MediaFileHelper.savePreferenceBoolean(activity, "CHECKBOX_FILENAME", fileNameCheckbox.isChecked());
                    String title = titleEdit.getText().toString().trim();
                    String fileName = fileNameEdit.getText().toString().trim();
                    // Values are trimmed first, so whitespace-only input counts as empty. The
                    // toast appears, and the AlertDialog button still closes the dialog.
                    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(fileName)) {
                        Toast.makeText(activity, R.string.empty_field, Toast.LENGTH_SHORT).show();
                    } else {
                        // Compares the trimmed input with the original name. For original "My
                        // Song", input " My Song " trims to an equal string and gives false, so
                        // the repository is told the file name is unchanged.
                        boolean isFileNameChanged = !fileName.equals(nameWithoutExtension);
                        if (LibraryRepository.renameMedia(activity, mediaType, trackPath, title, fileName, path, isFileNameChanged)){
                            finish();
                        } else {
                            Toast.makeText(activity, R.string.cannot_rename_file, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.cannot_rename_file, Toast.LENGTH_SHORT).show();
                }
            }
        };
        adb.setPositiveButton(R.string.ok, positiveListener);
        // cancel button - save checkbox state and dismiss dialog
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                MediaFileHelper.savePreferenceBoolean(activity, "CHECKBOX_FILENAME", fileNameCheckbox.isChecked());
                // cancel() also fires any cancel listener, though none is set on this dialog.
                dialog.cancel();
            }
        };
        adb.setNegativeButton(R.string.cancel, negativeListener);
        // The custom view must be set on the builder before create() for the fields to appear in
        // the dialog.
        adb.setView(content);
        adb.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 40 matches the request code used when starting MoveToOtherPlaylistActivity in onCreate.
        // Other codes, and a cancelled result, fall through with no action beyond the superclass
        // call.
        if (requestCode == 40 && resultCode == RESULT_OK){
            // SendBroadcast
            sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Read here as a String, while openPage and the move intent put a Parcelable under the
        // same key for the activities they start.
        trackPath = intent.getStringExtra("EXTRA_TRACK");
        isFavorite = intent.getBooleanExtra("EXTRA_IS_FAVORITE", false);
        playlistName = intent.getStringExtra("EXTRA_PLAYLIST_NAME");
        app = MyApp.getInstance();
        imageLoader = app.getImageLoader();

        // Both views must already be in the content view, because setVisibility is called on them
        // without a null check.
        moveFavoriteView = (TextView)findViewById(R.id.moveFavorite);
        moveFavoriteSeparator = findViewById(R.id.moveFavoriteSep);
        if (isFavorite) {
            moveFavoriteView.setVisibility(View.VISIBLE);
            moveFavoriteSeparator.setVisibility(View.VISIBLE);
            moveFavoriteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The result comes back to onActivityResult with code 40. On RESULT_OK it
                    // broadcasts an update and closes this menu.
                    startActivityForResult(new Intent(MediaActionActivity.this, MoveToOtherPlaylistActivity.class)
                            .putExtra("EXTRA_TRACK", (Parcelable) track), 40);
                }
            });
        } else {
            // GONE, unlike INVISIBLE, removes the entry and separator from the layout so they take
            // no space.
            moveFavoriteView.setVisibility(View.GONE);
            moveFavoriteSeparator.setVisibility(View.GONE);
        }
    }
}
