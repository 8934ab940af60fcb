/*
 * Starts the app through AppHost, checks that the main activity opens on the video page with its
 * entries shown, then reaches each page through the menu and checks which fragment fills the main
 * container.
 */
package com.zenriria.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.robinhdvideoplayer.R;
import com.zenriria.favorite.FavoriteFragment;
import com.zenriria.folders.FolderListFragment;
import com.zenriria.image.MainImagesFragment;
import com.zenriria.music.MainTypeFragment;
import com.zenriria.search.SearchFragment;
import com.zenriria.videos.VideoSortFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheVideoPageAndOpensEachPageFromTheMenu() throws Exception {
        AppHost host = new AppHost(null);
        Activity main = host.start();
        assertEquals(MainActivity.class, main.getClass());
        assertEquals(VideoSortFragment.class, main.getFragmentManager().findFragmentById(R.id.main).getClass());
        assertNotNull(AppHost.findByText(main.getWindow().getDecorView(), "City Walk"));
        assertNotNull(AppHost.findByText(main.getWindow().getDecorView(), "Rain"));

        // Items and pages pair by index; the video item comes last, so the loop also returns to
        // the page shown at start.
        int[] items = {R.id.menuMusic, R.id.menuImager, R.id.menuFolders, R.id.menuFavorite, R.id.menuSearch, R.id.menuVideo};
        Class<?>[] pages = {MainTypeFragment.class, MainImagesFragment.class, FolderListFragment.class,
                FavoriteFragment.class, SearchFragment.class, VideoSortFragment.class};
        for (int i = 0; i < items.length; i++) {
            // The menu is opened anew for each item, and idle runs pending main-thread work so the
            // fragment swap is done before the check.
            main.findViewById(R.id.menuButton).performClick();
            host.idle();
            main.findViewById(items[i]).performClick();
            host.idle();
            assertEquals(pages[i], main.getFragmentManager().findFragmentById(R.id.main).getClass());
        }
    }
}
