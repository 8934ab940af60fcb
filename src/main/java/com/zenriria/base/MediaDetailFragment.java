/*
 * Detail page for a genre, artist, album or image album. It reads a Track and category from its
 * arguments, inflates the new-window variant of the base layout, and places the matching song or
 * image list in R.id.conteiner with a title. The menu button is repurposed to finish the host
 * activity. After the view is built, a posted check shows a bookmark button when the entry is not
 * yet a favorite. Confirming adds it on a background thread, and the button is hidden on the main
 * thread on success.
 */
package com.zenriria.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.robinhdvideoplayer.R;
import com.zenriria.db.LibraryRepository;
import com.zenriria.image.ArtistImagesFragment;
import com.zenriria.model.Track;
import com.zenriria.model.BrowseCategory;
import com.zenriria.music.AlbumSongsFragment;
import com.zenriria.music.ArtistSongsFragment;
import com.zenriria.music.GenreSongsFragment;

public class MediaDetailFragment extends BaseFragment2 {

	private Track track;
	private BrowseCategory.Category pageType;
	private ImageButton bookmarkButton;
	/**
	 * Bound to the looper of the thread that creates the fragment; both the favorite check and the
	 * hide-button update run through it.
	 */
	private Handler handler = new Handler();
	private String title = "";

	private TextView logoView;

	private void setLogoText(String text) {
		logoView.setText(text);
	}

	/**
	 * Runs from handler.post, after onCreateView returns. Any exception is printed and swallowed,
	 * leaving the button in the layout's initial state.
	 */
	private Runnable bookmarkRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				if (!LibraryRepository.hasFavoriteByName(getActivity(), pageType, track)
						&& bookmarkButton != null) {
					bookmarkButton.setVisibility(View.VISIBLE);
					bookmarkButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							final Activity activity = getActivity();
							if (activity != null) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										activity);
								String msg = activity
										.getString(R.string.add_to_bookmark_msg)
										+ title + " ?";
								builder.setTitle(R.string.add_to_bookmark_title);
								builder.setMessage(msg);
								builder.setPositiveButton(R.string.ok,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												(new Thread(new Runnable() {

													@Override
													public void run() {
														// The database write runs off the handler thread;
														// only the visibility change is posted back through
														// the handler.
														final boolean res = LibraryRepository
																.addFavoriteTrack(
																		activity,
																		pageType, track);
														handler.post(new Runnable() {

															@Override
															public void run() {
																if (res
																		&& bookmarkButton != null) {
																	bookmarkButton
																			.setVisibility(View.GONE);
																}
															}
														});
													}
												})).start();

											}
										});
								builder.setNegativeButton(R.string.cancel,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
								builder.create().show();
							}

						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onDestroy() {
		// Drops the favorite check if it is still queued when the fragment is destroyed.
		handler.removeCallbacks(bookmarkRunnable);
		super.onDestroy();
	}

	@Override
	public void sortItems() {
	}

	/**
	 * Arguments are stored under EXTRA_PAGE (serializable) and EXTRA_TRACK (parcelable); onCreate
	 * reads the same keys.
	 */
	public static MediaDetailFragment newInstance(BrowseCategory.Category page, Track track) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("EXTRA_PAGE", page);
		bundle.putParcelable("EXTRA_TRACK", track);
		MediaDetailFragment fragment = new MediaDetailFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Activity activity = getActivity();
		activity.getIntent();
		Bundle arguments = getArguments();
		// Expects the arguments set by newInstance; if the fragment is created without them,
		// getArguments is null and this line throws.
		track = arguments.getParcelable("EXTRA_TRACK");
		pageType = (BrowseCategory.Category) arguments.getSerializable("EXTRA_PAGE");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set before super.onCreateView so the base class inflates this layout instead of
		// fragment_main.
		this.layoutResId = R.layout.fragment_main_new_window;
		View v = super.onCreateView(inflater, container, savedInstanceState);
		menuButton = (ImageButton) v.findViewById(R.id.menuButton);
		logoView = (TextView) v.findViewById(R.id.logo);
		menuButton.setImageResource(R.drawable.ic_like);
		// Replaces the base listener, so this button finishes the activity instead of opening the
		// menu.
		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		CursorFragment fragment = null;
		title = "";
		// A category without a case leaves fragment null, so no list is shown and the logo text is
		// not set.
		switch (pageType) {
		case MEDIA_GENRE:
			menuButton.setImageResource(R.drawable.ic_genre);
			fragment = GenreSongsFragment.newInstance(track.getTitle());
			title = track.getTitle();
			break;
		case MEDIA_ARTIST:
			menuButton.setImageResource(R.drawable.ic_artist);
			title = track.getMimeType();
			fragment = ArtistSongsFragment.newInstance(track.getAlbum(),
					track.getMimeType());
			break;
		case MEDIA_ALBUM:
			menuButton.setImageResource(R.drawable.ic_album);
			title = track.getArtist();
			fragment = AlbumSongsFragment.newInstance(track.getGenre(),
					track.getArtist());
			break;
		case IMAGES_ALBUM:
			menuButton.setImageResource(R.drawable.ic_album);
			title = track.getArtist();
			fragment = ArtistImagesFragment.newInstance(track.getGenre(),
					track.getArtist());
			break;
		}
		if (fragment != null) {
			setLogoText(title);
			changePage(fragment);
		}
		bookmarkButton = (ImageButton) v.findViewById(R.id.bookmarkButton);
		// Posting defers the favorite lookup until after the view has been returned.
		handler.post(bookmarkRunnable);
		return v;
	}

}
