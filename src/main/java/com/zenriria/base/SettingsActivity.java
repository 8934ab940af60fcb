/*
 * Settings screen that shows a PreferenceFragment built from R.xml.settings, with capture
 * shortcuts in its options menu. Each preference listener writes its new value through
 * AppPrefs.instance or into a static flag on BaseActivity. Changes that affect layout set
 * settingsChanged, and onDestroy then restarts the app. The still-camera item starts its activity
 * with no result, while the video, image and recorder items use startActivityForResult with codes
 * 130, 110 and 120, which onActivityResult branches on; a new sound recording gets a rename
 * dialog.
 */
package com.zenriria.base;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.robinhdvideoplayer.R;
import com.zenriria.app.AppPrefs;
import com.zenriria.files2.MediaFileHelper;
import com.zenriria.service.SetupService;
import com.zenriria.views.MyEditText;

public class SettingsActivity extends PreferenceActivity {

    /**
     * Set only by SettingsFragment's listeners for the orientation, layout and playbar
     * preferences, and read once in onDestroy.
     */
    private boolean settingsChanged = false;

    /**
     * Reads the current title of the media row at uri, lets the user edit it and writes it back
     * through the ContentResolver. If the query returns null, no dialog is shown at all.
     */
    private void showRenameDialog(final Uri uri, final boolean isAudio) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        String title = "";
        if (cursor != null) {
            // When the cursor is empty the title stays "".
            if (cursor.moveToFirst()) {
                // getColumnIndex returns -1 when the result has no title column, and getString(-1)
                // then throws.
                title = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
            }
            cursor.close();
            // Inflated with a null parent because the view is attached to the dialog later with
            // setView.
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_name, null);
            final MyEditText nameField = (MyEditText) view.findViewById(R.id.name);
            nameField.setText(title);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.title_name);

            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    String text = nameField.getText().toString();
                    // An empty entry falls back to the localized unknown string, so the stored
                    // title is never blank.
                    if (TextUtils.isEmpty(text)) {
                        text = getString(R.string.unknown);
                    }
                    // The capacity of 2 is only a sizing hint; the audio branch puts three values,
                    // and ContentValues grows as needed.
                    ContentValues values = new ContentValues(2);
                    if (isAudio) {
                        values.put(MediaStore.Audio.Media.TITLE, text);
                        // Audio rows get a fixed artist and album along with the title, so every
                        // recording renamed here shares the same artist and album values.
                        values.put(MediaStore.Audio.Media.ARTIST, "My");
                        values.put(MediaStore.Audio.Media.ALBUM, "Recorder");
                    } else {
                        values.put(MediaStore.Video.Media.ARTIST, "My");
                        values.put(MediaStore.Video.Media.TITLE, text);
                    }

                    // No selection is passed, so the update targets exactly the row that the uri
                    // names.
                    getContentResolver().update(uri, values, null, null);
                }
            });
            // For audio, Cancel still writes the fixed album value but leaves the title as it was;
            // for video, Cancel changes nothing.
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    String text = nameField.getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        text = getString(R.string.unknown);
                    }
                    ContentValues values = new ContentValues(1);
                    if (isAudio) {
                        values.put(MediaStore.Audio.Media.ALBUM, "Recorder");
                        getContentResolver().update(uri, values, null, null);
                    }
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            // setView on the created dialog supplies the name field as its content before the
            // dialog is shown.
            dialog.setView(view);
            dialog.show();
        }
    }


    /**
     * Checks twice: resolveActivity must find a handler, and MediaFileHelper.canHandleIntent must
     * accept the intent. If either check fails, a short error toast is shown instead of launching.
     */
    private void captureVideo() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            if (MediaFileHelper.canHandleIntent(this, cameraIntent)) {
                // onActivityResult matches code 130 to report the new video and start
                // SetupService.
                startActivityForResult(cameraIntent, 130);
            } else {
                Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses startActivity, so no result comes back and nothing happens here after a still photo is
     * taken.
     */
    public void openCamera() {
        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        if (MediaFileHelper.canHandleIntent(this, intent)) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    public void captureImage() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (MediaFileHelper.canHandleIntent(this, cameraIntent)) {
            // Code 110 only triggers the photo-created toast in onActivityResult.
            startActivityForResult(cameraIntent, 110);
        } else {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    public void recordSound() {
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        if (MediaFileHelper.canHandleIntent(this, intent)) {
            // Code 120 leads to the rename dialog for the uri the recorder returns.
            startActivityForResult(intent, 120);
        } else {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. On RESULT_OK, data must be non-null, because
        // getData is called before the switch.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            switch (requestCode) {
                case 130: {
                    Toast.makeText(this, R.string.video_created, Toast.LENGTH_SHORT).show();
                    startService(new Intent(this, SetupService.class));
                    break;
                }
                case 110: {
                    Toast.makeText(this, R.string.photo_created, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 120: {
                    // isAudio is true here, so the dialog writes the audio title, artist and album
                    // columns.
                    showRenameDialog(uri, true);
                    Toast.makeText(this, R.string.audio_created, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar is set up before super.onCreate. Any exception from that is only printed,
        // and the screen still opens.
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            try {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onCreate(savedInstanceState);

        // On recreation the system restores the previous fragment, and this replace swaps it for a
        // new one rather than adding a duplicate on top of android.R.id.content.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_settings, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Layout-affecting settings were changed, so the app is restarted to apply them
        if (settingsChanged) {
            // The check runs on every destroy, including one caused by a configuration change, so
            // a set flag restarts the app however the screen goes away.
            MediaFileHelper.restartApp(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handled items fall through to return true; unknown ids go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow enabled in onCreate just finishes, revealing whatever activity is
                // below.
                finish();
                break;
            case R.id.cameraCapture:
                openCamera();
                break;
            case R.id.videoCapture:
                captureVideo();
                break;
            case R.id.imageCapture:
                captureImage();
                break;
            case R.id.recorder:
                recordSound();
                break;
            case R.id.myApp:
                startActivity(new Intent(this, ChooseAppActivity.class));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }


    /**
     * Static, so the system can make it again when the screen is recreated; its listeners set the
     * settingsChanged flag of the activity that holds it.
     */
    public static class SettingsFragment extends PreferenceFragment {
        /**
         * Every key looked up below must exist in R.xml.settings: findPreference returns null for
         * a missing key, and the following setOnPreferenceChangeListener call then throws.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);
            CheckBoxPreference sleepMode = (CheckBoxPreference) findPreference("sleep_mode_off");
            sleepMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Returning true from each listener lets the preference also store the new
                    // value, on top of the AppPrefs write.
                    AppPrefs.instance.setSleepMode(getActivity(), (Boolean) newValue);
                    return true;
                }
            });
            CheckBoxPreference portraitMode = (CheckBoxPreference) findPreference("portrait_mode_off");
            portraitMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean value = (boolean) newValue;
                    // Only an actual change of orientation marks a restart; setting the value it
                    // already has does not.
                    if (AppPrefs.portraitMode != value)
                        ((SettingsActivity) getActivity()).settingsChanged = true;

                    AppPrefs.instance.setPortraitMode(getActivity(), value);
                    return true;
                }

            });
            CheckBoxPreference stopPlayMusic = (CheckBoxPreference) findPreference("stop_play_music_when_open_video");
            stopPlayMusic.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean value = (boolean) newValue;
                    AppPrefs.instance.setStopMusicOnVideo(getActivity(), value);
                    return true;
                }
            });

            // entries supplies the summary text for all five layout lists. Each list's stored
            // string is parsed as an index into it; for example, a stored value of "1" shows
            // entries[1].
            final String[] entries = getResources().getStringArray(R.array.entries_layout);
            final ListPreference artistAlbumPref = (ListPreference) findPreference("layout_artists_albums");
            // The stored value must be a numeric string below entries.length. Otherwise
            // Integer.valueOf or the array lookup throws while the screen is being built.
            final int currentArtistAlbumLayout = Integer.valueOf(artistAlbumPref.getValue());
            artistAlbumPref.setSummary(entries[currentArtistAlbumLayout]);
            artistAlbumPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    final Integer value = Integer.valueOf(newValue.toString());
                    AppPrefs.instance.setArtistAlbumLayout(getActivity(), value.intValue());
                    // The summary is set by hand so it follows the choice just made.
                    artistAlbumPref.setSummary(entries[value]);
                    ((SettingsActivity) getActivity()).settingsChanged = true;
                    return true;
                }
            });

            // The music, video, image and folder lists repeat the same steps: parse the value,
            // save it through AppPrefs, update the summary and mark a restart.
            final ListPreference musicPref = (ListPreference) findPreference("layout_music");
            final int currentMusicLayout = Integer.valueOf(musicPref.getValue());
            musicPref.setSummary(entries[currentMusicLayout]);
            musicPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    final Integer value = Integer.valueOf(newValue.toString());
                    AppPrefs.instance.setMusicLayout(getActivity(), value);
                    musicPref.setSummary(entries[value]);
                    ((SettingsActivity) getActivity()).settingsChanged = true;
                    return true;
                }
            });

            final ListPreference videoPref = (ListPreference) findPreference("layout_video");
            final int currentVideoLayout = Integer.valueOf(videoPref.getValue());
            videoPref.setSummary(entries[currentVideoLayout]);
            videoPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    final Integer value = Integer.valueOf(newValue.toString());
                    AppPrefs.instance.setVideoLayout(getActivity(), value);
                    videoPref.setSummary(entries[value]);
                    ((SettingsActivity) getActivity()).settingsChanged = true;
                    return true;
                }
            });

            final ListPreference imagePref = (ListPreference) findPreference("layout_image");
            final int currentImageLayout = Integer.valueOf(imagePref.getValue());
            imagePref.setSummary(entries[currentImageLayout]);
            imagePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    final Integer value = Integer.valueOf(newValue.toString());
                    AppPrefs.instance.setImageLayout(getActivity(), value);
                    imagePref.setSummary(entries[value]);
                    ((SettingsActivity) getActivity()).settingsChanged = true;
                    return true;
                }
            });

            final ListPreference folderPref = (ListPreference) findPreference("layout_folders");
            final int currentFolderLayout = Integer.valueOf(folderPref.getValue());
            folderPref.setSummary(entries[currentFolderLayout]);
            folderPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    final Integer value = Integer.valueOf(newValue.toString());
                    AppPrefs.instance.setFoldersLayout(getActivity(), value);
                    folderPref.setSummary(entries[value]);
                    ((SettingsActivity) getActivity()).settingsChanged = true;
                    return true;
                }
            });
            CheckBoxPreference mainImageViewer = (CheckBoxPreference) findPreference("main_image_viewer");
            mainImageViewer.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The viewer and next-video flags go straight into process-wide BaseActivity
                    // statics, with no AppPrefs call and no restart.
                    BaseActivity.mainImageViewer = (Boolean) newValue;
                    return true;
                }
            });
            CheckBoxPreference videoViewer = (CheckBoxPreference) findPreference("main_video_viewer");
            videoViewer.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    BaseActivity.mainVideoViewer = (Boolean) newValue;
                    return true;
                }
            });

            CheckBoxPreference nextVideo = (CheckBoxPreference) findPreference("switch_to_next_video");
            nextVideo.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    BaseActivity.switchToNextVideo = (Boolean) newValue;
                    return true;
                }
            });
            CheckBoxPreference playbar = (CheckBoxPreference) findPreference("settings_playbar_visible");
            playbar.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Unlike the other BaseActivity flags, the playbar flag also marks a restart.
                    BaseActivity.playbarVisible = (Boolean) newValue;
                    ((SettingsActivity) getActivity()).settingsChanged = true;
                    return true;
                }
            });

        }

    }

}
