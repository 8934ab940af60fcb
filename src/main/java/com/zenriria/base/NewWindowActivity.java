/*
 * Opens one detail page in its own window with no title bar. It uses the same play-bar-dependent
 * layouts as the main screen and fills them with a MediaDetailFragment built from the category and
 * track passed in the intent. The back button is offered to the fragment first.
 */
package com.zenriria.base;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.robinhdvideoplayer.R;
import com.zenriria.model.BrowseCategory;
import com.zenriria.model.Track;

public class NewWindowActivity extends PlayerBaseActivity
{
    @Override
    public void onBackPressed()
    {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.main);
        
        if ((fragment instanceof BaseFragment2) && ((BaseFragment2) fragment).handleBack())
        {
            
        }
        else
        {
        super.onBackPressed();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The window feature must be requested before setContentView; Android throws if it is
        // requested afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        if (BaseActivity.playbarVisible)
            setContentView(R.layout.activity_main_player_bar_visible);
        else
            setContentView(R.layout.activity_main);
        
        super.onCreate(savedInstanceState);
        
        showAdBanner();
        
        Intent intent = getIntent();
        Track track = intent.getParcelableExtra("EXTRA_TRACK");
        // If an extra is absent, the getter returns null, and that null is passed on to
        // newInstance.
        changePage(MediaDetailFragment.newInstance(
                (BrowseCategory.Category) intent.getSerializableExtra("EXTRA_PAGE"), track));
        
    }
    
}
