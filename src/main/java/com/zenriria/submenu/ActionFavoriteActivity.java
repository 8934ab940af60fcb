/*
 * A small action screen for one playlist, named by EXTRA_PLAYLIST_NAME with EXTRA_TYPE, offering
 * delete, rename and close. Delete and rename each open a dialog. On OK, the LibraryRepository
 * call runs on a new thread, which then broadcasts "ACTION_UPDATE_MAIN_FAVORITE" and finishes the
 * activity. Both actions do nothing when either extra is null or empty.
 */
package com.zenriria.submenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.robinhdvideoplayer.R;
import com.zenriria.app.ThemeManager;
import com.zenriria.base.MainActivity;
import com.zenriria.db.LibraryRepository;

public class ActionFavoriteActivity extends Activity implements View.OnClickListener {
	final Handler handler = new Handler();
	private TextView  titleView, closeButton, deleteButton, renameButton;
	/**
	 * deleteMessage is loaded in onCreate from a string resource and forms the start of the delete
	 * dialog's title.
	 */
	private String playlistName, playlistType,  deleteMessage;

	/**
	 * The checkbox chooses the action: when ticked, OK calls LibraryRepository.deletePlaylist;
	 * when unticked, it calls clearPlaylist.
	 */
	private void removePlaylist() {
		Log.i("removePlaylist()", playlistName + " " + playlistType);
		if (TextUtils.isEmpty(playlistName) || TextUtils.isEmpty(playlistType)) {
			return;
		}
		final Activity activity = this;
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_remove_playlist, null);
		final CheckBox checkbox = (CheckBox) dialogView.findViewById(R.id.checkboxIsRemoveItems);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// For a playlist named "Road trip", the title reads deleteMessage, a space, "Road trip",
		// then " ?".
		builder.setTitle(deleteMessage + " " + playlistName + " ?");
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.e("checkbox.isChecked()", checkbox.isChecked() + "");
				if (checkbox.isChecked()) {
					// The repository's boolean result is not checked, so the broadcast and finish
					// happen either way.
					new Thread(new Runnable() {
						public void run() {
							if (LibraryRepository.deletePlaylist(activity.getApplicationContext(), playlistName)) {
							}
							// Resets the saved favourites spinner to position 0 before the main
							// screen is told to refresh; the favourites page reads it from its
							// host's getPreferences(), the file named after MainActivity's class.
							activity.getSharedPreferences(MainActivity.class.getName(), MODE_PRIVATE).edit().putInt("SPINNER_POSITION_TYPE_FAVORITE_INT", 0).commit();
							activity.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
							activity.finish();
						}
					}).start();
				} else {
					new Thread(new Runnable() {
						public void run() {
							if (LibraryRepository.clearPlaylist(activity.getApplicationContext(), playlistName)) {
							}
							// Applies the same spinner reset as the delete branch, so both choices
							// reopen the favourites list at position 0.
							activity.getSharedPreferences(MainActivity.class.getName(), MODE_PRIVATE).edit().putInt("SPINNER_POSITION_TYPE_FAVORITE_INT", 0).commit();
							activity.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
							activity.finish();
						}
					}).start();
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		// The view is attached to the dialog after create and before show, so the checkbox appears
		// inside it.
		alertDialog.setView(dialogView);
		alertDialog.show();
	}

	/**
	 * The edit field is prefilled with the current name and the cursor placed at its end. The name
	 * is trimmed on OK. An empty result only shows a toast, and since AlertDialog buttons close
	 * the dialog, the user must open it again.
	 */
	protected void renamePlaylist() {
		Log.i("renamePlaylist()", playlistName + " " + playlistType);
		if (TextUtils.isEmpty(playlistName) || TextUtils.isEmpty(playlistType)) {
			return;
		}
		final Activity activity = this;
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_edit_title, null);
		final EditText editText = (EditText) dialogView.findViewById(R.id.titleEdit);
		try {
			editText.setText(playlistName);
			editText.setSelection(playlistName.length());
		} catch (Exception e) {
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.rename);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final String newName = editText.getText().toString().trim();
				if (TextUtils.isEmpty(newName)) {
					Toast.makeText(activity, R.string.empty_field, Toast.LENGTH_SHORT).show();
					return;
				}
				new Thread(new Runnable() {
					public void run() {
						// Any exception from the rename, the broadcast or finish is swallowed. A
						// throwing rename therefore leaves the activity open and sends no
						// broadcast.
						try {
							if (LibraryRepository.renamePlaylist(activity.getApplicationContext(), playlistName, newName)) {
							}
							activity.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
							activity.finish();
						} catch (Exception e) {
						}

					}
				}).start();

			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = builder.setView(dialogView).create();
		alertDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Routes the three button ids and ignores any other id.
		switch (v.getId()) {
		case R.id.delete:
			removePlaylist();
			break;
		case R.id.rename:
			renamePlaylist();
			break;
		case R.id.close:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite_action);
		Intent intent = getIntent();
		playlistName = intent.getStringExtra("EXTRA_PLAYLIST_NAME");
		playlistType = intent.getStringExtra("EXTRA_TYPE");
		closeButton = (TextView) findViewById(R.id.close);
		renameButton = (TextView) findViewById(R.id.rename);
		deleteButton = (TextView) findViewById(R.id.delete);
		titleView = (TextView) findViewById(R.id.title);
		deleteMessage = getString(R.string.dialog_delete_playlist_body);
		titleView.setText(playlistName);
		deleteButton.setOnClickListener(this);
		renameButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		titleView.setTextColor(ThemeManager.accentColor);
		closeButton.setTextColor(ThemeManager.accentColor);

	}
}
