/*
 * Narrows the image grid to one MediaStore bucket. The id given to newInstance is stored in the
 * arguments and read back in onCreate. Both the grid's loader and its text-filter query then use
 * it as the BUCKET_ID filter.
 */
package com.zenriria.image;

import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

public class ArtistImagesFragment extends PlaylistImagesFragment {

	protected String artistId;
	protected String artistName;

	/**
	 * Stores both values under argument keys that onCreate reads back, so they survive the
	 * fragment being recreated from its arguments.
	 */
	public static ArtistImagesFragment newInstance(String artistId,
			String artistName) {
		Bundle args = new Bundle();
		args.putString("EXTRA_ARTIST_ID", artistId);
		args.putString("EXTRA_ARTIST_NAME", artistName);
		ArtistImagesFragment fragment = new ArtistImagesFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected Loader<Cursor> createLoader(int id, Bundle data) {
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String order = getImageSortOrder();
		String selection = MediaStore.Images.Media.BUCKET_ID + " = ?";
		String args[] = new String[] { artistId };
		return new CursorLoader(getActivity(), uri, null, selection, args,
				order);
	}

	@Override
	protected Cursor queryImages(String query) {
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver resolver = getActivity().getContentResolver();
		// Argument order matches the placeholders: the LIKE pattern first, then the bucket id; a
		// query of cat gives %cat%.
		String[] args = new String[] { "%" + query + "%", artistId };
		return resolver.query(uri, null, MediaStore.Images.Media.TITLE
				+ " LIKE ? AND " + MediaStore.Images.Media.BUCKET_ID + " = ?",
				args, getImageSortOrder());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().getIntent();
		Bundle args = getArguments();
		artistId = args.getString("EXTRA_ARTIST_ID");
		artistName = args.getString("EXTRA_ARTIST_NAME");
	}
}
