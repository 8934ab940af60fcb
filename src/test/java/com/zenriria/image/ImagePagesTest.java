/*
 * Tests the image grid and the image pager over a temporary media folder of four images with set
 * sizes and modification times, using the MediaScreens helpers on an AppHost started there. The
 * tests cover opening the pager at the tapped image, swiping, showing a GIF, rebuilding after
 * recreation, folder choice, sorting and filtering, thumbnails, and the order each sort choice
 * gives.
 */
package com.zenriria.image;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static start.MediaScreens.*;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.robinhdvideoplayer.R;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import start.AppHost;

/** The image page and the pager. */
@RunWith(RobolectricTestRunner.class)
public class ImagePagesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppHost host;
    private Activity main;
    private File gif;

    /**
     * Garden: Pond 305 B and Tulips 173 B, the newest; Beach: Waves 216 B and Anim, a GIF of 35 B,
     * the oldest.
     */
    @Before
    public void setUp() throws Exception {
        // The fixed base time sets the date order: Tulips now, Pond 1 h older, Waves 2 h older and
        // Anim 3 h older.
        long now = 1_700_000_000_000L;
        File media = folder.getRoot();
        copy("Pictures/Garden/Pond.png", new File(media, "Pictures/Garden/Pond.png"), 0, 200, now - 3_600_000);
        copy("Pictures/Garden/Tulips.png", new File(media, "Pictures/Garden/Tulips.png"), 0, 0, now);
        copy("Pictures/Beach/Waves.png", new File(media, "Pictures/Beach/Waves.png"), 0, 0, now - 7_200_000);
        Files.write(new File(media, "Pictures/Beach/Anim.gif").toPath(), GIF);
        new File(media, "Pictures/Beach/Anim.gif").setLastModified(now - 10_800_000);
        host = new AppHost(media.getPath());
        // The GIF's path inside the host's library, which the pager's page for it must reference.
        gif = new File(host.library, "Pictures/Beach/Anim.gif");
        main = host.start();
        page(host, main, R.id.menuImager);
    }

    /**
     * Taps the grid item, opens the activity that the tap started, and returns its pager.
     */
    private ViewPager open(int position) throws Exception {
        click(host, list(main), position);
        return host.openNext().findViewById(R.id.pager);
    }

    /** The title in the image menu that the pager's menu button opens. */
    private String menuTitle(ViewPager pager) throws Exception {
        ((Activity) pager.getContext()).findViewById(R.id.menuButton).performClick();
        return ((TextView) host.openNext().findViewById(R.id.title)).getText().toString();
    }

    /** A finger drawn across the pager by dx. */
    private void swipe(ViewPager pager, int dx) {
        // Starts at x 280 for leftward swipes and at 40 for rightward ones, so the finger stays on
        // screen. Twelve events are sent 10 ms apart: a DOWN, ten MOVEs each advancing dx/10, and
        // an UP at the full dx. With dx = -240 the finger runs 280, 256, and so on down to 40.
        int x = dx < 0 ? 280 : 40;
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, x + dx * Math.min(i, 10) / 10, 200, 0));
        }
        host.idle();
    }

    @Test
    public void showsTheTappedImageSwipesShowsTheGifAndOpensTheImageMenu() throws Exception {
        // Position 1 of the name-sorted grid (Anim, Pond, Tulips, Waves) is Pond. One left swipe
        // reaches Tulips, and two right swipes reach Anim at 0.
        ViewPager pager = open(1);
        assertEquals(1, pager.getCurrentItem());
        swipe(pager, -240);
        assertEquals(2, pager.getCurrentItem());
        swipe(pager, 240);
        swipe(pager, 240);
        assertEquals(0, pager.getCurrentItem());
        WebView web = pager.findViewById(R.id.image);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("file://" + gif.getPath()));
        assertEquals("Anim", menuTitle(pager));
    }

    @Test
    public void thePagerIsMadeAgainWhenTheScreenTurns() throws Exception {
        click(host, list(main), 1);
        // Builds the pager from the intent the tap started, then recreates it as a screen turn
        // would. All four pages must still be there.
        ActivityController<ImagePagerActivity> pager = Robolectric.buildActivity(ImagePagerActivity.class,
                shadowOf(host.app).getNextStartedActivity()).setup();
        pager.recreate();
        host.idle();
        assertEquals(4, ((ViewPager) pager.get().findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void thePagerStartsAtTheTappedImageOfTheSortedList() throws Exception {
        // Sort choice 1 reverses name order, so every grid position is checked against the pager
        // title in a non-default order.
        sort(host, main, 1);
        List<String> titles = titles(main);
        for (int i = 0; i < titles.size(); i++) {
            ViewPager pager = open(i);
            assertEquals(i, pager.getCurrentItem());
            assertEquals(titles.get(i), menuTitle(pager));
        }
    }

    @Test
    public void browsesImagesByFolderSortsFiltersAndShowsThumbnails() throws Exception {
        Spinner folders = main.findViewById(R.id.spinnerType);
        // The folder spinner's drop-down row at position 2 shows Garden with its two images.
        View garden = folders.getAdapter().getDropDownView(2, null, folders);
        assertEquals("Garden 2", ((TextView) garden.findViewById(R.id.text)).getText() + " "
                + ((TextView) garden.findViewById(R.id.count)).getText());
        assertEquals(asList("Anim", "Pond", "Tulips", "Waves"), titles(main));

        folders.setSelection(2);
        host.idle();
        assertEquals(asList("Pond", "Tulips"), titles(main));
        sort(host, main, 1);
        // Inside Garden, sort choice 1 reverses the name order.
        assertEquals(asList("Tulips", "Pond"), titles(main));
        // Gives the thumbnails time to load before their bitmaps are checked.
        host.idle(1000);
        for (int i = 0; i < 2; i++) {
            ImageView thumbnail = list(main).getChildAt(i).findViewById(R.id.image);
            assertNotNull(((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
        }
        // "tu" matches Tulips only.
        filter(host, main, "tu");
        assertEquals(asList("Tulips"), titles(main));
    }

    @Test
    public void eachSortChoiceOrdersTheGrid() {
        String a = "Anim", p = "Pond", t = "Tulips", w = "Waves";
        // Indexed by sort choice, the orders are: name up, name down, newest first, oldest first,
        // smallest first, largest first. They follow the setUp sizes: Anim 35, Tulips 173, Waves
        // 216 and Pond 305 bytes.
        String[][] orders = {{a, p, t, w}, {w, t, p, a}, {t, p, w, a}, {a, w, p, t}, {a, t, w, p}, {p, w, t, a}};
        // Runs from the last choice down, so each sort differs from the one before, and choice 0
        // is applied again at the end.
        for (int choice = orders.length - 1; choice >= 0; choice--) {
            sort(host, main, choice);
            assertEquals("choice " + choice, asList(orders[choice]), titles(main));
        }
    }
}
