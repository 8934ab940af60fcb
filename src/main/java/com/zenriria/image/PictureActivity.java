/*
 * Shows one track's artwork or image full screen in a gesture image view, choosing the source by
 * the media type extra. When no track arrives or no picture is found, it shows an error toast and
 * closes.
 */
package com.zenriria.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.polites.android.GestureImageView;
import com.robinhdvideoplayer.R;
import com.zenriria.app.MyApp;
import com.zenriria.files2.ImageLoader;
import com.zenriria.model.MediaType;
import com.zenriria.model.Track;

public class PictureActivity extends Activity {

	private Track track;
	private ImageLoader imageLoader;
	private MediaType mediaType;
	private GestureImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_picture);
		super.onCreate(savedInstanceState);
		track = (Track) getIntent().getParcelableExtra("EXTRA_TRACK");
		mediaType = (MediaType) getIntent().getSerializableExtra("EXTRA_TYPE");
		if (track == null) {
			Toast.makeText(this, R.string.cannot_load_image, Toast.LENGTH_SHORT)
					.show();
			finish();
		} else {
			imageView = (GestureImageView) findViewById(R.id.image);
			imageLoader = MyApp.getInstance().getImageLoader();
			loadImage();
		}
	}

	private void loadImage() {
		Bitmap bitmap = null;
		switch (mediaType) {
		case MUSIC:
			// For music the genre field holds a numeric id, parsed as a long, that fetches album
			// art at 600 by 600; if none is found, the mime type and genre string go to
			// loadArtwork instead.
			bitmap = ImageLoader.getAlbumArt(this,
					Long.valueOf(track.getGenre()).longValue(), 600, 600);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				bitmap = MyApp.getInstance().getImageLoader().loadArtwork(track.getMimeType(),
						String.valueOf(track.getGenre()));
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else {
					Toast.makeText(this, R.string.cannot_load_image,
							Toast.LENGTH_SHORT).show();
					finish();
				}
			}
			break;
		case VIDEO:
			// For video and photo the folder field holds the source passed to the loaders; a photo
			// is handed to the image loader with no null check here.
			bitmap = ImageLoader.getVideoThumbnail(this, track.getFolder());
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				Toast.makeText(this, R.string.cannot_load_image,
						Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		case PHOTO:
			imageLoader.displayImage(track.getFolder(),
					imageView);
			break;
		default:
			break;
		}
	}
}
