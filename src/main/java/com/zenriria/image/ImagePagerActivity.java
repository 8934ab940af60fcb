/*
 * Shows a list of images as swipeable full-screen pages. onCreate reads the track list, start
 * position and files flag from the intent, then adds ImagePagerFragment. That fragment builds the
 * ViewPager, stores it in this activity's pager field and jumps to the start page. The menu button
 * reads that pager to find the current track and opens a file or image menu for it. Until the
 * fragment has created its view, pager is null and menu clicks do nothing.
 */
package com.zenriria.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.robinhdvideoplayer.R;
import com.zenriria.app.MyApp;
import com.zenriria.app.ThemeManager;
import com.zenriria.base.BaseFragment;
import com.zenriria.files2.ImageLoader;
import com.zenriria.model.MediaType;
import com.zenriria.model.Track;
import com.zenriria.submenu.MenuFileActivity;
import com.zenriria.submenu.MenuImageActivity;

import java.io.File;
import java.util.ArrayList;

public class ImagePagerActivity extends Activity {

	private ArrayList<Track> tracks;
	private int startPosition = 0;
	private ImageLoader imageLoader;
	private ViewPager pager;
	private boolean isFromFiles = false;
	private ImageButton menuButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_pager);
		menuButton = (ImageButton) findViewById(R.id.menuButton);
		menuButton.setImageResource(ThemeManager.menuIcon);
		// The track list is read once here; ImagePagerFragment's adapter and the menu button both
		// index into it.
		tracks = getIntent().getParcelableArrayListExtra("EXTRA_PHOTOS");
		startPosition = getIntent().getIntExtra("EXTRA_POSITION", 0);
		isFromFiles = getIntent().getBooleanExtra("EXTRA_IS_FILES", false);

		imageLoader = MyApp.getInstance().getImageLoader();
		imageLoader.prepare();
		getFragmentManager().beginTransaction()
				.add(R.id.conteinerImages, new ImagePagerFragment()).commit();
		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pager != null) {
					int position = pager.getCurrentItem();
					// Page index equals list index, because the adapter counts its pages from this
					// same list.
					Track track = tracks.get(position);
					if (track != null) {
						if (isFromFiles) {
							// From file browsing this opens the general file menu for all media
							// types, otherwise the image menu; both receive the track's path
							// field, which for tracks built by the image grid holds the row's _id.
							startActivity(new Intent(ImagePagerActivity.this,
									MenuFileActivity.class).putExtra(
									"EXTRA_TRACK",
									track.getPath()).putExtra(
									"EXTRA_TYPE",
									MediaType.ALL_TYPES));
						} else {
							startActivity(new Intent(ImagePagerActivity.this,
									MenuImageActivity.class).putExtra(
									"EXTRA_TRACK",
									track.getPath()));
						}
					} else {
						Toast.makeText(ImagePagerActivity.this, "Error",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		});

	}

	/**
	 * Static, so the system can make it again when the activity is recreated; it reads tracks,
	 * startPosition and imageLoader and sets the pager field of the activity that holds it.
	 */
	public static class ImagePagerFragment extends BaseFragment {

		private ImagePagerAdapter adapter;
		private ImagePagerActivity host;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fr_image_pager, container, false);
			host = (ImagePagerActivity) getActivity();
			host.pager = (ViewPager) rootView.findViewById(R.id.pager);
			// Keeps one page on each side of the visible one built, so neighbours are ready when
			// swiping.
			host.pager.setOffscreenPageLimit(1);
			adapter = new ImagePagerAdapter(getActivity());
			host.pager.setAdapter(adapter);
			// Set after the adapter is attached so the start index falls within its count.
			host.pager.setCurrentItem(host.startPosition);
			return rootView;
		}

		private class ImagePagerAdapter extends PagerAdapter {
			private LayoutInflater inflater;
			private boolean initialized = true; 
			private Activity activity;

			ImagePagerAdapter(Activity activity) {
				this.activity = activity;
				inflater = LayoutInflater.from(activity);
			}

			@Override
			public int getCount() {
				return host.tracks.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				
				// The date-added field holds the image file path here, as filled in by the image
				// grid.
				String imagePath = host.tracks.get(position).getDateAdded();
				if (TextUtils.isEmpty(imagePath)) {
					Toast.makeText(activity, R.string.cannot_load_image, Toast.LENGTH_SHORT).show();
					// An empty path yields a placeholder view that is returned without being added
					// to the container.
					return inflater
							.inflate(R.layout.row_item_pager_image, container, false);
				} else {
					View imageLayout = null;
					try {
						// Only all-lower or all-upper case extensions count, so a.Gif goes through
						// the image loader branch.
						boolean gif = imagePath.endsWith(".gif") || imagePath.endsWith(".GIF");
						if(gif){
							Log.i("instantiateItem", "is gif ");
							imageLayout = inflater.inflate(R.layout.row_item_pager_image_gif, container, false);
							File file = new File(imagePath);
							if(!file.exists()){
								Toast.makeText(getActivity(), R.string.file_not_found, Toast.LENGTH_SHORT).show();
								return imageLayout;
							}
							WebView webview = (WebView) imageLayout.findViewById(R.id.image);
							WebSettings settings = webview.getSettings();
							settings.setUseWideViewPort(true);
							settings.setLoadWithOverviewMode(true);
							String html = "<html><head><style type='text/css'>body{margin:auto auto;text-align:center;background:#212121;} </style></head><body><img src=\"file://"+imagePath+ "\" width=\"100%\" ></body></html>";
							// A GIF is rendered through a small HTML page whose img tag points at
							// the file and fills the view's width, with wide viewport and overview
							// mode fitting the page to the screen.
							webview.loadDataWithBaseURL("", html,"text/html", "utf-8", "");
						}else {
							imageLayout = inflater.inflate(R.layout.row_item_pager_image, container, false);
							// The layout's root view is cast to ImageView, so row_item_pager_image
							// must have an ImageView as its root.
							host.imageLoader.displayImage(imagePath, ((ImageView) imageLayout));
						}
						container.addView(imageLayout, 0); 
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getActivity(),R.string.cannot_load_image, Toast.LENGTH_SHORT).show();
					}
					return imageLayout;
				}

			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so the view and the key
				// are compared directly.
				return view.equals(object);
			}

			@Override
			public void restoreState(Parcelable state, ClassLoader loader) {
			}

			@Override
			public Parcelable saveState() {
				// No adapter state is kept; pages are rebuilt from the track list.
				return null;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				View view = (View) object;
				if (view != null) {
					// Removes the view that instantiateItem added once the pager drops the page
					// beyond the offscreen limit.
					container.removeView(view);
				}
			}
		}
	}

}
