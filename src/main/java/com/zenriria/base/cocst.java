/*
 * Start page shown after the splash screen. It loads a banner into the layout's adView and an
 * interstitial ad, and its bntstart click handler opens MainActivity. The interstitial's show is
 * called on every pause, every resume and on Back.
 */
package com.zenriria.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.robinhdvideoplayer.R;

public class cocst extends Activity {

    InterstitialAd interstitialAd;
    private ImageView logoView = null;
    private TextView titleView = null;

    private void requestAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * Public, with a single View parameter, so that a layout's android:onClick attribute can name
     * it.
     */
    public void bntstart(View v) {
        Intent myIntent = new Intent(cocst.this, MainActivity.class);

        // This activity is not finished, so Back from MainActivity returns here.
        cocst.this.startActivityForResult(myIntent, 1);
    }

    public void onBackPressed() {

        // show runs before super.onBackPressed finishes the activity.
        interstitialAd.show();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p);

        // The cast requires the view with id adView in this layout to be an AdView.
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        requestAd();

    }

    @Override
    public void onPause() {
        super.onPause();

        interstitialAd.show();

    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume follows onCreate, so show is also called on first display, right after the ad
        // request began.
        interstitialAd.show();

    }


}
