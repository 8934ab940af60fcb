/*
 * Splash screen that starts loading an interstitial ad, then after one second opens cocst,
 * finishes itself and calls show on the interstitial. The delayed work runs through a Handler
 * created on the main thread.
 */
package com.zenriria.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.robinhdvideoplayer.R;

public class SplashScree extends Activity {
    InterstitialAd interstitialAd;

    private void requestAd() {
        // Registering the emulator as a test device makes emulator runs receive test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        interstitialAd.loadAd(adRequest);
    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        requestAd();

        // Created on the UI thread, this Handler uses the main looper, so run executes there 1000
        // ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Back during the delay has finished the splash: the app is left, nothing opens.
                if (isFinishing()) return;
                Intent myIntent = new Intent(SplashScree.this, cocst.class);

                SplashScree.this.startActivityForResult(myIntent, 1);
                // finish takes the splash off the back stack, so Back from cocst does not return
                // here.
                SplashScree.this.finish();
                interstitialAd.show();
            }
        }, 1000);

        new Handler().postDelayed(new Runnable() {
            public void run() {

            }
        }, 1000);
    }
}
