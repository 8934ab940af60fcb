/*
 * Runs the app's main screen. It picks a layout based on whether the play bar is visible, starts
 * SetupService, and listens for storage broadcasts so playback stops when storage is shared. It
 * then opens a content page and prepares an interstitial ad. The ad is shown when the app exits
 * through the back button, and on every pause and resume. The back button goes first to the
 * current fragment. On most pages, exiting needs a second press within three seconds.
 */
package com.zenriria.base;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.robinhdvideoplayer.R;
import com.zenriria.favorite.FavoriteFragment;
import com.zenriria.files2.MediaFileHelper;
import com.zenriria.folders.FolderListFragment;
import com.zenriria.music.MainTypeFragment;
import com.zenriria.search.SearchFragment;
import com.zenriria.image.MainImagesFragment;
import com.zenriria.videos.VideoSortFragment;
import com.zenriria.player_music.MyPlayerService;
import com.zenriria.service.SetupService;

import java.util.concurrent.TimeUnit;

public class MainActivity extends PlayerBaseActivity
{

    /**
     * While true, the next unhandled back press only warns the user. It becomes false for three
     * seconds after that warning.
     */
    private boolean exitArmed = true;

    private Handler handler = new Handler();
    
    InterstitialAd interstitialAd;

    private void openSavedPage()
    {

        // A stored value outside 0 to 5 matches no case and opens no page.
        int page = MediaFileHelper.getPreferenceInt(this, "SELECTED_PAGE", 0);

        switch (page)
        {
        case 0:
            changePage(new VideoSortFragment());
            break;
        case 1:
            changePage(new MainTypeFragment());
            break;
        case 2:
            changePage(new MainImagesFragment());
            break;
        case 3:
            changePage(new FolderListFragment());
            break;
        case 4:
            changePage(new FavoriteFragment());
            break;
        case 5:
            changePage(new SearchFragment());
            break;
        }
    }

    private void loadAd()
    {
        // The emulator is registered as a test device for this request.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed()
    {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.main);

        // On the folder list, back goes to the fragment first. If the fragment does not use it,
        // the activity exits at once without the double press.
        if (fragment instanceof FolderListFragment)
        {
            if (!((BaseFragment2) fragment).handleBack())
            {
                super.onBackPressed();
                interstitialAd.show();
            }
        }
        else if (fragment instanceof BaseFragment2 && ((BaseFragment2) fragment).handleBack())
        {

        }
        else if (exitArmed)
        {
            exitArmed = false;
            Toast.makeText(this, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();
            handler.postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    exitArmed = true;
                }
            }, TimeUnit.SECONDS.toMillis(3));
        }
        else
        {
            // Removing every pending callback on this handler drops the re-arm timer before
            // leaving.
            handler.removeCallbacksAndMessages(null);
            super.onBackPressed();
            interstitialAd.show();
        }
    }

    private BroadcastReceiver mediaReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_MEDIA_MOUNTED))
            {
            }
            else if (action.equals(Intent.ACTION_MEDIA_SHARED))
            {
                // Storage becoming shared makes the player service stop, through its stop action.
                MainActivity.this.startService(new Intent(context, MyPlayerService.class)
                        .setAction("com.media_player_and_manager.player.stop"));

                Log.i("mSDCardReceiver", "SD Card unmounted");
            }
            else if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED))
            {
            }
            else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED))
            {
            }
            else if (action.equals(Intent.ACTION_MEDIA_EJECT))
            {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout has to be chosen before super.onCreate, which runs after it.
        if (BaseActivity.playbarVisible)
            setContentView(R.layout.activity_main_player_bar_visible);
        else
            setContentView(R.layout.activity_main);

        super.onCreate(savedInstanceState);

        startService(new Intent(this, SetupService.class));

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);

        filter.addAction(Intent.ACTION_MEDIA_SHARED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);

        // Storage broadcasts carry a file: URI. Without a data scheme, the filter would match only
        // intents with no data, so these broadcasts would not arrive.
        filter.addDataScheme("file");
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mediaReceiver, filter);

        openSavedPage();

        // This runs after openSavedPage, so the video page always replaces the saved page.
        changePage(new VideoSortFragment());

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        loadAd();

        showAdBanner();
    }

    @Override
    public void onDestroy()
    {
        // This unregisters the receiver that onCreate registered, before the superclass teardown
        // runs.
        unregisterReceiver(mediaReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        interstitialAd.show();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        interstitialAd.show();
    }
}
