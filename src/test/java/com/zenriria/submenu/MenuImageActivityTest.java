package com.zenriria.submenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.MediaScreens.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.robinhdvideoplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import start.AppHost;

/** On the sample library, whose image page shows Pond, Tulips and Waves. */
@RunWith(RobolectricTestRunner.class)
public class MenuImageActivityTest {

    @Test
    public void showsInfoSharesShowsThePictureKeepsFavouritesRenamesAndDeletes() throws Exception {
        AppHost host = new AppHost(null);
        Activity main = host.start();
        page(host, main, R.id.menuImager);
        View row = list(main).getChildAt(0);
        row.findViewById(R.id.menuButton).performClick();
        MenuImageActivity menu = host.openNext();
        assertEquals("Resolution: 40 x 40", menu.<TextView>findViewById(R.id.resolution).getText().toString());
        menu.findViewById(R.id.info).performClick();
        String info = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        assertTrue(info, info.contains("Path: " + host.library + "/Pictures/Garden/Pond.png"));

        installApp(host, Intent.ACTION_SEND, "image/*");
        menu.findViewById(R.id.share).performClick();
        Intent share = shadowOf(host.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/Garden/Pond.png"));

        menu.findViewById(R.id.image).performClick();
        ImageView picture = host.openNext().findViewById(R.id.image);
        host.idle(1000);
        assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());

        menu.findViewById(R.id.addToFavorite).performClick();
        host.openNext().findViewById(R.id.ok).performClick();
        host.idle(500);
        assertEquals("Pond was added to the playlist", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.menuButton).performClick();
        menu = host.openNext();
        assertEquals(View.GONE, menu.findViewById(R.id.addToFavorite).getVisibility());
        menu.findViewById(R.id.removeFavorite).performClick();
        row.findViewById(R.id.menuButton).performClick();
        menu = host.openNext();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.addToFavorite).getVisibility());

        menu.findViewById(R.id.rename).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.titleEdit)).setText("Lily Pond");
        ((EditText) rename.findViewById(R.id.fileNameEdit)).setText("Lily Pond");
        ok(host);
        assertTrue(new File(host.library, "Pictures/Garden/Lily Pond.png").exists());
        assertEquals(Arrays.asList("Lily Pond", "Tulips", "Waves"), titles(main));

        list(main).getChildAt(2).findViewById(R.id.menuButton).performClick();
        host.openNext().findViewById(R.id.delete).performClick();
        ok(host);
        assertFalse(new File(host.library, "Pictures/Beach/Waves.png").exists());
        assertEquals(Arrays.asList("Lily Pond", "Tulips"), titles(main));
    }
}
