/*
 * Shows bookmarked folders from a cursor with type, name and id columns, choosing each row's icon
 * from the folder category stored in type. Every menu button shares one listener. It reads the
 * Pair(type, id) that bindView stored as the button's tag and asks for confirmation in a dialog.
 * On OK, it removes that favorite folder through LibraryRepository on a new background thread. The
 * tag layout written in bindView and the one read in the listener must stay the same.
 */
package com.zenriria.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.robinhdvideoplayer.R;
import com.zenriria.app.ThemeManager;
import com.zenriria.db.LibraryRepository;
import com.zenriria.model.BrowseCategory;

public class FolderCursorAdapter extends SimpleCursorAdapter {

	private Context context;
	private Handler handler;
	private int layout;
	protected LayoutInflater inflater;

	/**
	 * One listener instance serves all rows; it learns which folder was tapped only from the view
	 * tag.
	 */
	private View.OnClickListener menuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Pair<String, String> displayedInfo = (Pair<String, String>) v
					.getTag();
			final String type = displayedInfo.first;
			final String id = displayedInfo.second;
			// Uses the Context stored by the constructor, not the tapped view's. The null check
			// skips the dialog entirely when it is missing.
			final Context context = FolderCursorAdapter.this.context;

			// confirm delete
			if (context != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// The prompt is the resource text followed by the folder id and " ?", not by the
				// displayed name.
				String msg = context.getString(R.string.remove_to_bookmark_msg)
						+ id + " ?";
				builder.setTitle(R.string.remove_to_bookmark_title);
				builder.setMessage(msg);
				builder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The delete runs on a plain new thread so database work stays off
								// the UI thread. Nothing here reports completion or reloads the
								// cursor.
								new Thread(new Runnable() {

									@Override
									public void run() {
										LibraryRepository.removeFavoriteFolder(
												context, type, id);
									}
								}).start();
							}
						});
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();

			}
		}
	};

	public FolderCursorAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to, 0);
		this.layout = layout;
		this.context = context;
		inflater = LayoutInflater.from(context);
		handler = new Handler();
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);

		ImageView image = (ImageView) view.findViewById(R.id.image);
		ImageButton menu = (ImageButton) view
				.findViewById(R.id.menuButton);
		TextView titleView = (TextView) view.findViewById(R.id.title);
		titleView.setTextColor(ThemeManager.accentColor);

		String type = cursor.getString(cursor.getColumnIndex("type"));
		String name = cursor.getString(cursor.getColumnIndex("name"));
		String id = cursor.getString(cursor.getColumnIndex("id"));

		// type is compared against Category enum names, e.g. "FOLDER_VIDEO" gives ic_video. A
		// null, empty or unrecognized type falls back to ic_launcher.
		if (!TextUtils.isEmpty(type)) {
			if (BrowseCategory.Category.FOLDER_MUSIC.name().equals(type)) {
				image.setImageResource(R.drawable.ic_song);
			} else if (BrowseCategory.Category.FOLDER_VIDEO.name()
					.equals(type)) {
				image.setImageResource(R.drawable.ic_video);
			} else if (BrowseCategory.Category.FOLDER_IMAGE.name().equals(type)) {
				image.setImageResource(R.drawable.ic_photos);
			} else {
				image.setImageResource(R.drawable.ic_launcher);
			}
		} else {
			image.setImageResource(R.drawable.ic_launcher);
		}

		titleView.setText(name);
		// Stores (type, id) for menuClickListener, which uses them to pick the favorite to remove.
		menu.setTag(Pair.create(type, id));
		menu.setOnClickListener(menuClickListener);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(layout, null);
	}

}
