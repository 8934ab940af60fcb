package com.zenriria.files2;

import java.net.HttpURLConnection;
import java.net.URL;

public class ArtistImageLookup {

	/**
	 * Asks the artwork service whether it has an image for the artist; its URL when it has, null
	 * when it has none or cannot be reached. Blocks, so call it off the main thread.
	 */
	public static String getArtistImageUrl(String artist) {
		String url = UrlUtils.buildCoverUrl(artist);
		if (url == null) {
			return null;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// HEAD only asks whether the image exists and does not download it.
			connection.setRequestMethod("HEAD");
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? url : null;
		} catch (Exception e) {
			// Any failure, whether a bad URL or no network, counts as no image.
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
