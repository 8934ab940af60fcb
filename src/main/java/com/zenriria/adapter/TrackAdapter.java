/*
 * Array adapter that lists Track objects as numbered rows. Each row has an accent-coloured title,
 * the MIME type as its description, and a thumbnail that Picasso loads from a derived URL. The
 * currently playing track's row gets a shadow background. A view holder stored in each row's tag
 * lets recycled rows skip the findViewById lookups. The adapter starts empty, and items are added
 * by the caller.
 */
package com.zenriria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.robinhdvideoplayer.R;
import com.squareup.picasso.Picasso;
import com.zenriria.app.MyApp;
import com.zenriria.app.ThemeManager;
import com.zenriria.model.Track;
import com.zenriria.files2.AppInitializer;

public class TrackAdapter extends ArrayAdapter<Track> {

	private int layoutResId = R.layout.row_list_track;
	protected LayoutInflater inflater;
	private Context context;

	protected MyApp app;

	public TrackAdapter(Context context) {
		// Resource id 0 is passed because getView inflates its own layout.
		super(context, 0);
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.app = MyApp.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TrackViewHolder viewHolder;

		// On a row's first use, its child views are inflated and cached in the tag. Later reuse
		// reads them back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(layoutResId, parent, false);
			viewHolder = new TrackViewHolder();
			viewHolder.titleView = convertView.findViewById(R.id.title);
			viewHolder.descView = convertView.findViewById(R.id.desc);
			viewHolder.numberView = convertView.findViewById(R.id.number);
			viewHolder.imageView = convertView.findViewById(R.id.image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TrackViewHolder) convertView.getTag();
		}

		Track track = getItem(position);

		// Positions start at zero, so the first row reads "1.".
		viewHolder.numberView.setText((position + 1) + ".");
		viewHolder.titleView.setText(track.getTitle());
		viewHolder.titleView.setTextColor(ThemeManager.accentColor);

		String desc = track.getMimeType();
		viewHolder.descView.setText(desc);

		// The thumbnail URL is derived from the MIME type and genre, not from the track's own
		// file.
		String thumbPath = AppInitializer.getThumbnailUrl(track.getMimeType(), track.getGenre());
		Picasso.with(context).load(thumbPath).into(viewHolder.imageView);

		// Both branches set a background, so a recycled row never keeps the playing highlight.
		if (app.isCurrentPath(track.getPath())) {
			convertView.setBackgroundResource(R.drawable.drop_shadow_row);
		} else {
			convertView.setBackgroundResource(R.color.white);
		}

		return convertView;
	}

	private static class TrackViewHolder {
		private TextView titleView;
		private TextView descView;
		private TextView numberView;
		private ImageView imageView;
	}
}
