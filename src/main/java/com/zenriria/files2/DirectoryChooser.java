/*
 * The show method builds the list adapter and the dialog, then calls open, which relists the
 * folders of current into that adapter and retitles the dialog. The tap handler and the OK handler
 * both read the current field that open sets, so whatever folder open last listed is the one OK
 * hands on.
 */
package com.zenriria.files2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.robinhdvideoplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A dialog that browses folders from the external storage root: a tap on a folder opens it, ".."
 * goes back up, OK hands the folder shown to the listener and Cancel hands on nothing.
 */
public class DirectoryChooser {

	public interface DirectoryChosenListener {
		void onChosenDir(String dir);
	}

	private static final String UP = "..";

	private final Context context;
	private final DirectoryChosenListener listener;
	private final File root = Environment.getExternalStorageDirectory();
	/**
	 * Kept between calls, so a second show on the same instance starts in the folder last browsed,
	 * not at root.
	 */
	private File current = root;
	private ArrayAdapter<String> adapter;
	private AlertDialog dialog;

	public DirectoryChooser(Context context, DirectoryChosenListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void show() {
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		ListView list = new ListView(context);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = adapter.getItem(position);
				// A tapped name is resolved against current, so each tap goes one level down or,
				// through "..", one level up.
				open(UP.equals(name) ? current.getParentFile() : new File(current, name));
			}
		});
		dialog = new AlertDialog.Builder(context).setTitle(current.getAbsolutePath()).setView(list)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// If the folder vanished while the dialog was open, the listener is not
						// called, though the dialog still closes.
						if (current.isDirectory()) {
							listener.onChosenDir(current.getAbsolutePath());
						}
					}
				}).setNegativeButton(R.string.cancel, null).create();
		// Must come after adapter and dialog are assigned, since open writes to both.
		open(current);
		dialog.show();
	}

	private void open(File folder) {
		current = folder;
		ArrayList<String> names = new ArrayList<String>();
		// Null for a folder that cannot be read, leaving only ".." in the list.
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					names.add(file.getName());
				}
			}
		}
		// Sorted before ".." is inserted, so ".." always heads the list.
		Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
		// Not offered at root, so taps on ".." never lead above it.
		if (!folder.equals(root)) {
			names.add(0, UP);
		}
		adapter.clear();
		adapter.addAll(names);
		dialog.setTitle(folder.getAbsolutePath());
	}
}
