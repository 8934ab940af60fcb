/*
 * Base for image grids: picks a layout from the saved image layout preference, finds the grid view
 * and hands it to the subclass's setupGrid to attach an adapter.
 */
package com.zenriria.image;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.robinhdvideoplayer.R;
import com.zenriria.app.AppPrefs;
import com.zenriria.base.CursorFragment;

public abstract class ImageGridFragment extends CursorFragment {

	protected abstract void setupGrid();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		int layoutId = R.layout.fragment_grid_1;
		listMode = AppPrefs.imageLayout;

		// Values 0 to 3 pick grid layouts 1 to 4; any other value keeps grid 1.
		switch (listMode) {
		case 0:
			layoutId = R.layout.fragment_grid_1;
			break;

		case 1:
			layoutId = R.layout.fragment_grid_2;
			break;

		case 2:
			layoutId = R.layout.fragment_grid_3;
			break;

		case 3:
			layoutId = R.layout.fragment_grid_4;
			break;

		default:
			break;
		}

		View v = inflater.inflate(layoutId, container, false);

		listView = (AbsListView) v.findViewById(R.id.grid);
		// Runs only after listView is set, since subclasses attach their adapter and listeners to
		// it.
		setupGrid();

		return v;
	}
}
