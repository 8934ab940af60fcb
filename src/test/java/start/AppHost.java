package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import artwork.ArtworkServer;
import mediastore.MediaStoreProvider;

/**
 * The app's host under Robolectric, for the start and the tests: it installs the device over a
 * media library, starts the launcher activity, and does what the system would do with what the
 * app asks for: it runs the services the app starts and opens the activities it starts.
 */
public final class AppHost {

    /**
     * One controller per service class, keyed by class name, so that later starts reach the same
     * instance.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Numbers the screenshots. The %02d prefix keeps the files in the order they were taken.
     */
    private int shots;
    private File screens;

    public final Application app = RuntimeEnvironment.getApplication();
    public final File library = Environment.getExternalStorageDirectory();

    /**
     * The device over the sample library, or a copy of folder when one is given, and the artwork
     * service over stubs/artwork.
     */
    public AppHost(String folder) throws Exception {
        // null means the sample library. A folder given is copied, so the test's files stay as
        // they are.
        if (folder == null) {
            MediaStoreProvider.installSample(library);
        } else {
            FileUtils.copyDirectory(new File(folder), library);
            MediaStoreProvider.install(library);
        }
        ArtworkServer.start(app, new File("stubs/artwork"));
        // Robolectric created the application before the device was installed: start it again,
        // as a process starts on a device whose media store is up, so that it reads the genres.
        app.onCreate();
    }

    /** Screenshots of each screen reached go to this folder (they need native graphics). */
    public AppHost screenshotsTo(File folder) {
        screens = folder;
        folder.mkdirs();
        return this;
    }

    /** Lets time pass: the main looper runs, background work finishes, started services run. */
    public void idle(long millis) {
        // Wall-clock time, at least 200 ms, because background threads run in real time. Each
        // round advances the looper's clock by 50 ms and sleeps 20 ms so those threads can
        // progress.
        long end = System.currentTimeMillis() + Math.max(millis, 200);
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            runStartedServices();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
        // Runs what background work posted in the last round.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void idle() {
        idle(300);
    }

    /** Runs each service that the app has started, creating it once, as the system does. */
    @SuppressWarnings("unchecked")
    public void runStartedServices() {
        Intent intent;
        // Takes each started service in turn until none is left, including those that a service it
        // runs starts.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            try {
                ServiceController<? extends Service> controller = services.get(component.getClassName());
                // A class with no controller, or one without a service, gets a service built and
                // created.
                if (controller == null || controller.get() == null) {
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
                    controller = Robolectric.buildService(type, intent).create();
                    services.put(component.getClassName(), controller);
                }
                controller.withIntent(intent).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The instance run for type; null when the app never started it.
     */
    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = services.get(type.getName());
        return controller == null ? null : type.cast(controller.get());
    }

    /** Starts the manifest's launcher activity, lets the splash pass and presses start. */
    public Activity start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launch);
        // The splash starts the next screen after a delay.
        idle(1200);
        Activity startScreen = openNext();
        // Found by its label, among shown views only.
        View startButton = findByText(startScreen.getWindow().getDecorView(), app.getString(com.robinhdvideoplayer.R.string.start));
        startButton.performClick();
        Activity main = openNext();
        idle(1000);
        screenshot(main, main.getClass().getSimpleName());
        return main;
    }

    /** Opens an activity as the system would, from an intent that names it. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(Intent intent) throws Exception {
        // The intent must name its component, or getComponent is null.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume to visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        screenshot(controller.get(), type.getSimpleName());
        return controller.get();
    }

    /** Opens the activity that the app started last; null when it started none. */
    public <T extends Activity> T openNext() throws Exception {
        // Each started activity is taken from the queue, so it is opened only once.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : open(next);
    }

    public static View findByText(View view, String text) {
        // Depth-first in child order, so the first shown match wins. Hidden views never match, but
        // their children are still searched.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Writes what the activity's window shows as a PNG, when screenshots are asked for. */
    public void screenshot(Activity activity, String name) throws Exception {
        if (screens == null) return;
        View root = activity.getWindow().getDecorView();
        // A window that is not laid out has nothing to draw.
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The third shot of a screen named X is written as 03-X.png.
        try (FileOutputStream out = new FileOutputStream(new File(screens, String.format("%02d-%s.png", ++shots, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
