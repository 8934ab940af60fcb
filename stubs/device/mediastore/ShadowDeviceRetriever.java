// Stand-in for the device's metadata retriever (a Robolectric shadow, named in robolectric.properties):
// Robolectric's ShadowMediaMetadataRetriever, which also answers a scaled frame as the device does:
// the video's frame (MediaScanner hands over an MP4's covr picture) fitted into the asked size with
// its aspect ratio kept. ThumbnailUtils asks for one for a video larger than its thumbnail.
package mediastore;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@Implements(MediaMetadataRetriever.class)
public class ShadowDeviceRetriever extends ShadowMediaMetadataRetriever {

    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight,
            MediaMetadataRetriever.BitmapParams params) {
        // params is ignored; the platform honors its preferred bitmap config.
        Bitmap frame = getFrameAtTime(timeUs, option);
        if (frame == null) return null;
        float scale = Math.min(dstWidth / (float) frame.getWidth(), dstHeight / (float) frame.getHeight());
        return Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * scale)),
                Math.max(1, Math.round(frame.getHeight() * scale)), true);
    }
}
