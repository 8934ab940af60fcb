// Stand-in for the device's image decoder (a Robolectric shadow, named in robolectric.properties):
// Robolectric's BitmapFactory, except that asking a stream for its bounds only reads the image's
// header, as on the device, so a caller can rewind it (Picasso keeps the first 64 KB) and decode a
// picture larger than that. Under native graphics (the start's screenshots), Robolectric's native
// decoder already reads only the header, and stands.
package system;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowNativeBitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

@Implements(value = BitmapFactory.class, shadowPicker = DeviceBitmapFactory.Picker.class)
public class DeviceBitmapFactory extends ShadowBitmapFactory {

    @Implementation
    protected static Bitmap decodeStream(InputStream stream, Rect outPadding, BitmapFactory.Options opts) {
        if (stream == null || opts == null || !opts.inJustDecodeBounds) {
            return ShadowBitmapFactory.decodeStream(stream, outPadding, opts);
        }
        opts.outWidth = opts.outHeight = -1;
        // Closing an image stream leaves the caller's stream open.
        try (ImageInputStream in = ImageIO.createImageInputStream(stream)) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (readers.hasNext()) {
                ImageReader reader = readers.next();
                reader.setInput(in, true, true);
                // Only outWidth and outHeight are filled; BitmapFactory also sets outMimeType and
                // other out fields.
                opts.outWidth = reader.getWidth(0);
                opts.outHeight = reader.getHeight(0);
                reader.dispose();
            }
        } catch (IOException ignore) {
        }
        return null;
    }

    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(DeviceBitmapFactory.class, ShadowNativeBitmapFactory.class);
        }
    }
}
