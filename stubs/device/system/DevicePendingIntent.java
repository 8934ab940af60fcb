// Stand-in for the system's PendingIntent record (a Robolectric shadow, named in
// robolectric.properties): like the system, a service PendingIntent keeps a copy of the intent it
// was made from, so changing that intent afterwards changes neither it nor the ones made later.
package system;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPendingIntent;

@Implements(PendingIntent.class)
public class DevicePendingIntent extends ShadowPendingIntent {

    @Implementation
    protected static PendingIntent getService(Context context, int requestCode, Intent intent, int flags) {
        return ShadowPendingIntent.getService(context, requestCode, new Intent(intent), flags);
    }
}
