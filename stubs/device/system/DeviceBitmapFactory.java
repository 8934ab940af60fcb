// Stand-in for the device's image decoder (a Robolectric shadow, named in robolectric.properties):
// Robolectric's BitmapFactory, except that asking a stream for its bounds only reads the image's
// header, as on the device, so a caller can rewind it (Picasso keeps the first 64 KB) and decode a
// picture larger than that.
package system;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

@Implements(BitmapFactory.class)
public class DeviceBitmapFactory extends ShadowBitmapFactory {

    @Implementation
    protected static Bitmap decodeStream(InputStream stream, Rect outPadding, BitmapFactory.Options opts) {
        if (stream == null || opts == null || !opts.inJustDecodeBounds) {
            return ShadowBitmapFactory.decodeStream(stream, outPadding, opts);
        }
        opts.outWidth = opts.outHeight = -1;
        // The image stream must leave the caller's stream open.
        try (ImageInputStream in = ImageIO.createImageInputStream(new FilterInputStream(stream) {
            @Override
            public void close() {
            }
        })) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (readers.hasNext()) {
                ImageReader reader = readers.next();
                reader.setInput(in, true, true);
                opts.outWidth = reader.getWidth(0);
                opts.outHeight = reader.getHeight(0);
                opts.outMimeType = reader.getOriginatingProvider().getMIMETypes()[0];
                reader.dispose();
            }
        } catch (IOException ignore) {
        }
        return null;
    }
}
