package com.zenriria.submenu;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static start.MediaScreens.*;
import static com.zenriria.submenu.MenuVideoActivityTest.*;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.robinhdvideoplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import start.AppHost;

/** On the sample library, whose image page shows Pond, Tulips and Waves. */
@RunWith(RobolectricTestRunner.class)
public class MenuImageActivityTest {

    @Test
    public void showsInfoSharesShowsThePictureKeepsFavouritesRenamesAndDeletes() throws Exception {
        AppHost host = new AppHost(null);
        Activity main = host.start();
        page(host, main, R.id.menuImager);
        Activity menu = menu(host, main, 0);
        assertEquals("Resolution: 40 x 40", ((TextView) menu.findViewById(R.id.resolution)).getText().toString());
        String[] infoAndShared = infoShareAndPicture(host, menu, "image/*");
        assertTrue(infoAndShared[0].contains("Path: " + host.library + "/Pictures/Garden/Pond.png"));
        assertTrue(infoAndShared[1].endsWith("/Garden/Pond.png"));

        menu.findViewById(R.id.addToFavorite).performClick();
        host.openNext().findViewById(R.id.ok).performClick();
        host.idle(500);
        assertEquals("Pond was added to the playlist", ShadowToast.getTextOfLatestToast());
        menu = menu(host, main, 0);
        assertEquals(View.GONE, menu.findViewById(R.id.addToFavorite).getVisibility());
        menu.findViewById(R.id.removeFavorite).performClick();
        menu = menu(host, main, 0);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.addToFavorite).getVisibility());

        rename(host, menu, "Lily Pond");
        assertTrue(new File(host.library, "Pictures/Garden/Lily Pond.png").exists());
        assertEquals(asList("Lily Pond", "Tulips", "Waves"), titles(main));
        menu(host, main, 2).findViewById(R.id.delete).performClick();
        ok(host);
        assertFalse(new File(host.library, "Pictures/Beach/Waves.png").exists());
        assertEquals(asList("Lily Pond", "Tulips"), titles(main));
    }
}
