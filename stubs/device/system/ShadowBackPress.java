// Stand-in for the device's Back press on an activity (a Robolectric shadow, named in
// robolectric.properties): as Activity.onBackPressed does on a device, Back first pops the
// activity's fragment back stack and finishes the activity only when there is nothing to pop.
// Robolectric's own ShadowActivity finishes at once; everything else is left to it.
package system;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(Activity.class)
public class ShadowBackPress extends ShadowActivity {

    @Implementation
    @Override
    protected void onBackPressed() {
        // Unlike Activity, no expanded action view collapses first.
        if (realActivity.getFragmentManager().isStateSaved() || !realActivity.getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }
}
