// Stand-in for the device's media player (a Robolectric shadow, named in robolectric.properties):
// Robolectric's ShadowMediaPlayer, which also knows the size of the video it holds, as the device
// does once the source is set; MediaScanner hands over each video's size with its file.
package mediastore;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(MediaPlayer.class)
public class ShadowDevicePlayer extends ShadowMediaPlayer {

    static final Map<DataSource, int[]> SIZES = new ConcurrentHashMap<>();

    @Implementation
    @Override
    protected int getVideoWidth() {
        // Size comes from SIZES, not from the video as in MediaPlayer.
        int[] size = getDataSource() == null ? null : SIZES.get(getDataSource());
        return size == null ? 0 : size[0];
    }

    @Implementation
    @Override
    protected int getVideoHeight() {
        int[] size = getDataSource() == null ? null : SIZES.get(getDataSource());
        return size == null ? 0 : size[1];
    }
}
