package com.zenriria.image;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static start.MediaScreens.*;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.robinhdvideoplayer.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import start.AppHost;

/** On the sample library with a GIF added: the image page lists Anim (the GIF), Pond, Tulips, Waves. */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

    private AppHost host;
    private Activity main;
    private File gif;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(null);
        gif = new File(host.library, "Pictures/Beach/Anim.gif");
        Files.write(gif.toPath(), GIF);
        MediaScannerConnection.scanFile(host.app, new String[] {gif.getPath()}, null, null);
        main = host.start();
        page(host, main, R.id.menuImager);
    }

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
        int x = dx < 0 ? 280 : 40;
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, x + dx * Math.min(i, 10) / 10, 200, 0));
        }
        host.idle();
    }

    @Test
    public void showsTheTappedImageSwipesShowsTheGifAndOpensTheImageMenu() throws Exception {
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
    public void thePagerStartsAtTheTappedImageOfTheSortedList() throws Exception {
        sort(host, main, 1);
        List<String> titles = titles(main);
        for (int i = 0; i < titles.size(); i++) {
            ViewPager pager = open(i);
            assertEquals(i, pager.getCurrentItem());
            assertEquals(titles.get(i), menuTitle(pager));
        }
    }
}
