/*
 * Shows search suggestions from a cursor as rows holding a name and an icon chosen by MIME type.
 * The caller names the title and MIME columns, so any cursor containing both can be used. Normal
 * rows and drop-down rows both go through bindFileRow. For drop-down rows, the adapter inflates or
 * reuses the row itself.
 */
package com.zenriria.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.robinhdvideoplayer.R;

public class SuggestionCursorAdapter extends SimpleCursorAdapter {

	private int layoutResId;
	private String titleColumn;
	private String mimeColumn;
	protected Context context;
	protected LayoutInflater inflater;

	public SuggestionCursorAdapter(Context context, int resourceId, int layout, Cursor cursor, String[] from, int[] to,
								   String titleColumn, String mimeColumn) {
		super(context, layout, cursor, from, to, 0);
		this.layoutResId = layout;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Both column names must exist in the cursor, because getColumnIndex returns -1 for an
		// unknown name.
		this.titleColumn = titleColumn;
		this.mimeColumn = mimeColumn;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		bindFileRow(view, cursor);
	}

	private View bindFileRow(View view, Cursor cursor) {

		TextView title = view.findViewById(R.id.title);

		String name = cursor.getString(cursor.getColumnIndex(titleColumn));

		String mime = cursor.getString(cursor.getColumnIndex(mimeColumn));

		ImageView image = view.findViewById(R.id.image);
		title.setText(name);

		// A null or empty MIME type gets the generic file icon. Otherwise only the type prefix
		// decides: "video/mp4" gets the video icon, while "application/pdf" falls through to the
		// file icon.
		if (TextUtils.isEmpty(mime)) {
			image.setImageResource(R.drawable.ic_file_empty);
		} else {

			if (mime.startsWith("video/")) {
				image.setImageResource(R.drawable.ic_video);
			} else if (mime.startsWith("audio/")) {
				image.setImageResource(R.drawable.ic_song);
			} else if (mime.startsWith("image/")) {
				image.setImageResource(R.drawable.ic_photos);
			} else {
				image.setImageResource(R.drawable.ic_file_empty);
			}
		}
		return view;
	}

	@Override
	public View getDropDownView(int position, View view, ViewGroup parent) {

		// A recycled view is reused as is. A new one is inflated with the parent for its layout
		// params but is not attached.
		View row = (view == null) ? inflater.inflate(layoutResId, parent, false) : view;

		// getItem returns the cursor moved to this position, which bindFileRow then reads.
		Cursor cursor = (Cursor) this.getItem(position);

		bindFileRow(row, cursor);
		return row;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(layoutResId, null);
	}

}
