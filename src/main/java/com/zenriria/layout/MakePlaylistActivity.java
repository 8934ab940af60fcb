/*
 * Shows a small untitled window where the user types a playlist name and returns that name to the
 * calling activity. onCreate builds the view, asks for the soft keyboard shortly afterwards and
 * wires cancel to finish. The create listener checks the name and hands it back with RESULT_OK
 * under the "EXTRA_ALBUM_TITLE" extra.
 */
package com.zenriria.layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.robinhdvideoplayer.R;

public class MakePlaylistActivity extends Activity {

	private EditText nameInput;
	private TextView promptView;
	private Button createButton;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// While this window is open, the hardware volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_make_playlist);
		// The window fills the screen width, and its height follows the content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		promptView = (TextView) findViewById(R.id.prompt);
		nameInput = (EditText) findViewById(R.id.playlist);
		// The keyboard is requested 200 ms later through the field's own message queue rather than
		// directly inside onCreate.
		nameInput.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(nameInput, 0);
			}
		}, 200);
		createButton = (Button) findViewById(R.id.create);
		createButton.setOnClickListener(createClickListener);
		
		final Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		
		String promptFormatString = getString(R.string.create_playlist);
		// The prompt format string is filled with an empty string for its argument.
		String promptString = String.format(promptFormatString, "");
		promptView.setText(promptString);
	}

	private View.OnClickListener createClickListener = new View.OnClickListener() {
		@SuppressLint("ShowToast")
		@Override
		public void onClick(View v) {
			String name = nameInput.getText().toString();
			// An empty name shows a toast and leaves the window open. A name of only spaces passes
			// this check.
			if (name == null || name.length() <= 0) {
				Toast.makeText(MakePlaylistActivity.this, R.string.empty_field, Toast.LENGTH_LONG).show();
			} else {
				// Callers read this extra in onActivityResult when the request code is 3340.
				setResult(RESULT_OK, new Intent().putExtra("EXTRA_ALBUM_TITLE", name));
				finish();
			}
		}
	};
}
