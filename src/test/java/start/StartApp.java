package start;

import android.app.Activity;

import com.robinhdvideoplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (not a test): runs the app in its host over the sample library, or over the folder
 * given as -Dmedia=..., from the launcher activity to the main screen and through its menu of
 * pages, writing a screenshot of each screen to target/screens/. See the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final int[] PAGES = {R.id.menuMusic, R.id.menuImager, R.id.menuFolders, R.id.menuFavorite,
            R.id.menuSearch, R.id.menuVideo};

    @Test
    public void start() throws Exception {
        // getProperty gives null when -Dmedia is not set.
        AppHost host = new AppHost(System.getProperty("media")).screenshotsTo(new File("target/screens"));
        Activity main = host.start();
        for (int page : PAGES) {
            main.findViewById(R.id.menuButton).performClick();
            host.idle();
            host.screenshot(main, "menu");
            main.findViewById(page).performClick();
            host.idle(1000);
            // The file is named after the page's resource entry, so R.id.menuMusic gives
            // "menuMusic". Every pass writes its menu shot under "menu".
            host.screenshot(main, main.getResources().getResourceEntryName(page));
        }
    }
}
