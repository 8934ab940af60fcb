/*
 * Base activity that applies the shared display preferences when it is created. It locks portrait
 * orientation and keeps the screen on when the matching AppPrefs flags are set, hides the action
 * bar, and lets the window resize for the soft keyboard. Subclasses can swap the fragment in the
 * R.id.main container with changePage and attach a banner ad with showAdBanner. Its static flags
 * are written by the settings screen's preference listeners and are shared by the whole process.
 */
package com.zenriria.base;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.robinhdvideoplayer.R;
import com.zenriria.app.AppPrefs;

public class BaseActivity extends Activity {


    /**
     * Volatile, so a write made on one thread is seen by readers on other threads. The settings
     * screen's playbar preference sets it.
     */
    public static volatile boolean playbarVisible;

    public static boolean mainVideoViewer;
    public static boolean mainImageViewer;
    public static boolean switchToNextVideo;

    public void showAdBanner() {
        // The subclass layout must contain a RelativeLayout with id adView; otherwise findViewById
        // returns null and setVisibility throws.
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.adView);
        relativeLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rp.addRule(RelativeLayout.CENTER_VERTICAL);

        // Each call builds and adds a new AdView, so calling this twice puts two banners in the
        // same container.
        AdView adViewBanner = new AdView(this);
        adViewBanner.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adViewBanner.setAdSize(AdSize.SMART_BANNER);
        adViewBanner.loadAd(new AdRequest.Builder().build());

        relativeLayout.addView(adViewBanner, rp);

    }

    protected void changePage(Fragment frag) {
        if (frag != null) {
            Log.i("changePage", frag.getClass().getSimpleName());
            // replace removes whatever fragment sits in R.id.main, and no back-stack entry is
            // recorded, so Back does not return to the previous page.
            getFragmentManager().beginTransaction().replace(R.id.main, frag).commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppPrefs.portraitMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The keep-screen-on flag is only ever added here, never cleared, so turning the
        // preference off affects only activities created afterwards.
        if (AppPrefs.sleepMode)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ActionBar ab = getActionBar();
        if (ab != null)
            ab.hide();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
