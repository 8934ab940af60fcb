package com.zenriria.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.MediaScreens.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.robinhdvideoplayer.R;
import com.zenriria.db.MyProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppHost host;
    private Activity main;

    /** City Walk 4 s 422 B oldest, Rain 3 s 442 B newest (both in Movies), Beach Day 2 s 482 B in Clips; a picture. */
    @Before
    public void setUp() throws Exception {
        long now = 1_700_000_000_000L;
        File media = folder.getRoot();
        copy("Movies/City Walk.mp4", new File(media, "Movies/City Walk.mp4"), 0, 0, now - 7_200_000);
        copy("Movies/Rain.mp4", new File(media, "Movies/Rain.mp4"), 0, 20, now);
        copy("Movies/Rain.mp4", new File(media, "Clips/Beach Day.mp4"), 2, 60, now - 3_600_000);
        copy("Pictures/Garden/Pond.png", new File(media, "Pictures/Garden/Pond.png"), 0, 0, now);
        host = new AppHost(media.getPath());
        main = host.start();
    }

    @Test
    public void browsesVideosByFolderWithCountsSortsAndFilters() throws Exception {
        Spinner folders = main.findViewById(R.id.spinnerType);
        SpinnerAdapter adapter = folders.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView count = adapter.getDropDownView(i, null, folders).findViewById(R.id.count);
            shown.add(((TextView) adapter.getDropDownView(i, null, folders).findViewById(R.id.text)).getText()
                    + (count.getVisibility() == View.VISIBLE ? " " + count.getText() : ""));
        }
        assertEquals(Arrays.asList("All videos", "Clips 1", "Movies 2"), shown);
        assertEquals(Arrays.asList("Beach Day", "City Walk", "Rain"), titles(main));

        folders.setSelection(2);
        host.idle();
        assertEquals(Arrays.asList("City Walk", "Rain"), titles(main));
        sort(host, main, 1);
        assertEquals(Arrays.asList("Rain", "City Walk"), titles(main));
        filter(host, main, "ci");
        assertEquals(Arrays.asList("City Walk"), titles(main));
    }

    @Test
    public void eachSortChoiceOrdersTheList() {
        String b = "Beach Day", c = "City Walk", r = "Rain";
        String[][] orders = {{b, c, r}, {r, c, b}, {r, b, c}, {c, b, r}, {b, r, c}, {c, r, b}, {c, r, b}, {b, r, c}};
        for (int choice = orders.length - 1; choice >= 0; choice--) {
            sort(host, main, choice);
            assertEquals("choice " + choice, Arrays.asList(orders[choice]), titles(main));
        }
    }

    @Test
    public void multiSelectAddsSharesAndDeletesTheSelection() throws Exception {
        AbsListView list = list(main);
        longPress(host, list, 0);
        click(host, list, 2);
        main.findViewById(R.id.menuLike).performClick();
        host.openNext().findViewById(R.id.ok).performClick();
        host.idle(500);
        assertEquals("2 items added to the playlist", ShadowToast.getTextOfLatestToast());
        assertEquals(2, host.app.getContentResolver().query(MyProvider.FAVORITE_URI, null, "type = 'VIDEO'", null, null).getCount());

        installApp(host, Intent.ACTION_SEND_MULTIPLE, "video/*");
        longPress(host, list, 1);
        main.findViewById(R.id.menuShare).performClick();
        Intent share = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Arrays.asList(Uri.fromFile(new File(host.library, "Movies/City Walk.mp4"))),
                share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        longPress(host, list, 0);
        main.findViewById(R.id.menuDelete).performClick();
        ok(host);
        assertFalse(new File(host.library, "Clips/Beach Day.mp4").exists());
        assertEquals(Arrays.asList("City Walk", "Rain"), titles(main));
    }

    @Test
    public void withTheInAppViewersOffFilesGoToTheSystemViewer() throws Exception {
        installApp(host, Intent.ACTION_VIEW, "video/*");
        installApp(host, Intent.ACTION_VIEW, "image/*");
        main.findViewById(R.id.menuButton).performClick();
        main.findViewById(R.id.menuSetting).performClick();
        Activity settings = host.openNext();
        ListView prefs = settings.getFragmentManager().findFragmentById(android.R.id.content).getView()
                .findViewById(android.R.id.list);
        for (int i = 0; i < prefs.getCount(); i++) {
            String key = ((Preference) prefs.getItemAtPosition(i)).getKey();
            if ("main_video_viewer".equals(key) || "main_image_viewer".equals(key)) {
                prefs.performItemClick(prefs.getAdapter().getView(i, null, prefs), i, i);
            }
        }
        settings.finish();

        click(host, list(main), 2);
        Intent view = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(host.library, "Movies/Rain.mp4")), view.getData());

        page(host, main, R.id.menuImager);
        click(host, list(main), 0);
        view = shadowOf(host.app).getNextStartedActivity();
        assertEquals("image/png", view.getType());
        assertTrue(view.getData().getPath().endsWith("Pictures/Garden/Pond.png"));
    }
}
