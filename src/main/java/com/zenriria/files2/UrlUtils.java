package com.zenriria.files2;

import android.text.TextUtils;

import com.robinhdvideoplayer.R;
import com.zenriria.app.MyApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtils {

	/**
	 * The address of the artist's image on the artwork service, whose base address is the
	 * artwork_service_url setting; null for an empty artist.
	 */
	public static String buildCoverUrl(String artist) {
		if (TextUtils.isEmpty(artist)) {
			return null;
		}
		try {
			// Spaces become %20 rather than "+". For example, "AC DC" ends the URL in "AC%20DC",
			// while a real "+" stays "%2B".
			return MyApp.getInstance().getString(R.string.artwork_service_url)
					+ URLEncoder.encode(artist, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
