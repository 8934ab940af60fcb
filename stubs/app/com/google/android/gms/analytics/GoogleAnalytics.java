// Stand-in for Google Play Services analytics, which no registry serves: nothing is collected or sent.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private GoogleAnalytics() {
    }

    /**
     * This returns a new instance on every call, unlike Play Services, which returns one shared
     * instance.
     */
    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public void setLocalDispatchPeriod(int seconds) {
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
