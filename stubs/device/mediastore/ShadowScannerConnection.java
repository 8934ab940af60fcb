// Stand-in for the device's MediaScannerConnection (a Robolectric shadow, named in
// robolectric.properties): scanFile re-scans what it names on MediaStoreProvider, so new files
// appear and moved or deleted ones leave, then answers the caller's callback for each path.
package mediastore;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(MediaScannerConnection.class)
public class ShadowScannerConnection {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        MediaStoreProvider provider = MediaStoreProvider.current;
        for (String path : paths) {
            if (provider != null) provider.getScanner().scan(new File(path), null);
            // Calls back at once here; the platform answers asynchronously.
            if (callback != null) callback.onScanCompleted(path, Uri.fromFile(new File(path)));
        }
    }
}
