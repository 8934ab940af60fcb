/*
 * Lists video tracks with a title and thumbnail for each row. The play icon shows only on the row
 * at selectedPosition. The tracks are added to ArrayAdapter's own list at construction, and
 * getView reads them from there. A change to selectedPosition shows up only when rows are rebound.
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
import com.zenriria.app.MyApp;
import com.zenriria.model.Track;
import com.zenriria.files2.ImageLoader;

import java.util.ArrayList;

public class TrackAdapter2 extends ArrayAdapter<Track> {
	private int layoutResId = R.layout.row_track_list_video;
	protected LayoutInflater inflater;
	private Context context;
	private ArrayList<Track> tracks;
	/**
	 * This defaults to 0, so the first row shows the play icon until another position is set.
	 */
	private int selectedPosition;

	protected MyApp app;
	private ImageLoader imageLoader;

	public TrackAdapter2(Context context, ArrayList<Track> tracks) {
		super(context, 0);
		this.context = context;
		this.tracks = tracks;
		inflater = LayoutInflater.from(context);
		this.app = MyApp.getInstance();
		this.imageLoader =app.getImageLoader();


		// addAll places each track in ArrayAdapter's internal list. The tracks field keeps a
		// separate reference to the caller's list.
		this.addAll(tracks);
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoViewHolder viewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(layoutResId, parent, false);
			viewHolder = new VideoViewHolder();
			viewHolder.titleView = convertView.findViewById(R.id.title);
			viewHolder.thumbView = convertView.findViewById(R.id.image);
			viewHolder.playIcon = convertView.findViewById(R.id.play);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (VideoViewHolder) convertView.getTag();
		}

		Track track = getItem(position);
		viewHolder.titleView.setText(track.getTitle());

		// The thumbnail is requested using the track's folder value.
		imageLoader.loadVideoThumbnail(track.getFolder(), viewHolder.thumbView);

		// Visibility is set in both branches, so a recycled row does not keep the icon.
		if (getSelectedPosition() == position) {
			viewHolder.playIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.playIcon.setVisibility(View.GONE);
		}

		return convertView;
	}

	private static class VideoViewHolder {
		private TextView titleView;
		private ImageView thumbView;
		private ImageView playIcon;
	}
}
