/*
 * Shows bookmarked media categories (artist, album or genre) from a cursor with type and name
 * columns, picking the row icon from type. All menu buttons share one listener. It reads the
 * Pair(type, name) that bindView stored on the button. After a confirmation dialog, it removes
 * that favorite through LibraryRepository on a new background thread. Favorites here are
 * identified by type and name, so the name shown is also the key used for removal.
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

public class MediaCursorAdapter extends SimpleCursorAdapter {

	private Context context;
	private Handler handler;
	private int layout;
	protected LayoutInflater inflater;

	/**
	 * A single listener serves every row and learns the favorite only from the button tag.
	 */
	private View.OnClickListener menuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Pair<String, String> displayedInfo = (Pair<String, String>) v
					.getTag();
			final String type = displayedInfo.first;
			final String name = displayedInfo.second;
			// Uses the Context saved by the constructor; when it is null the click does nothing.
			final Context context = MediaCursorAdapter.this.context;

			// confirm delete
			if (context != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// The prompt is the resource text followed by the displayed name and " ?".
				String msg = context.getString(R.string.remove_to_bookmark_msg)
						+ name + " ?";
				builder.setTitle(R.string.remove_to_bookmark_title);
				builder.setMessage(msg);
				builder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Removal runs on a new thread to keep database work off the UI
								// thread. Nothing here reports back or reloads the cursor.
								new Thread(new Runnable() {

									@Override
									public void run() {
										LibraryRepository.removeFavoriteByName(
												context, type, name);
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

	public MediaCursorAdapter(Context context, int layout, Cursor c,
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

		// The cursor must project type and name; this adapter reads no id column.
		String type = cursor.getString(cursor.getColumnIndex("type"));
		String name = cursor.getString(cursor.getColumnIndex("name"));

		// type is matched against Category enum names, e.g. "MEDIA_ALBUM" gives ic_album, and
		// unknown values give ic_launcher. A null or empty type skips this block, so the image is
		// not set here.
		if (!TextUtils.isEmpty(type)) {
			if (BrowseCategory.Category.MEDIA_ARTIST.name().equals(type)) {
				image.setImageResource(R.drawable.ic_artist);
			} else if (BrowseCategory.Category.MEDIA_ALBUM.name().equals(type)) {
				image.setImageResource(R.drawable.ic_album);
			} else if (BrowseCategory.Category.MEDIA_GENRE.name().equals(type)) {
				image.setImageResource(R.drawable.ic_genre);
			} else {
				image.setImageResource(R.drawable.ic_launcher);
			}
		}

		titleView.setText(name);
		// (type, name) is exactly what removeFavoriteByName receives in the click listener.
		menu.setTag(Pair.create(type, name));
		menu.setOnClickListener(menuClickListener);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(layout, null);
	}

}
