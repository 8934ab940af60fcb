// Stand-in for the artwork web service: an HTTP server on this machine, at the address that the
// app's artwork_service_url setting names, that serves <folder>/<artist>.png (or .jpg) for
// GET or HEAD <path>/<artist>; an artist with no image gets 404. While another process on this
// machine (a concurrent build) holds the address, that one answers, and this one takes the address
// over once it is free.
package artwork;

import android.content.Context;

import com.robinhdvideoplayer.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public final class ArtworkServer {

    private static volatile HttpServer server;

    private ArtworkServer() {
    }

    /**
     * Serves the images in imageFolder. The server starts once a JVM (a system property carries the
     * folder, since each Robolectric sandbox loads this class anew); later calls change the folder.
     */
    public static synchronized void start(Context context, File imageFolder) throws IOException {
        System.setProperty("artwork.folder", imageFolder.getAbsolutePath());
        if (server != null) return;
        final URI address = URI.create(context.getString(R.string.artwork_service_url));
        try {
            serve(address);
        } catch (BindException alreadyServing) {
            if (System.getProperty("artwork.serving") != null) return;
            System.setProperty("artwork.serving", "waiting");
            Thread takeOver = new Thread(() -> {
                while (server == null) {
                    try {
                        Thread.sleep(100);
                        serve(address);
                    } catch (Exception stillTaken) {
                    }
                }
            });
            takeOver.setDaemon(true);
            takeOver.start();
        }
    }

    private static synchronized void serve(URI address) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        System.setProperty("artwork.serving", "yes");
        server.createContext(address.getPath(), exchange -> {
            String artist = exchange.getRequestURI().getPath().substring(address.getPath().length());
            File folder = new File(System.getProperty("artwork.folder"));
            File image = new File(folder, artist + ".png");
            if (!image.exists()) image = new File(folder, artist + ".jpg");
            boolean found = !artist.isEmpty() && !artist.contains("/") && image.isFile();
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            if (!found) {
                exchange.sendResponseHeaders(404, -1);
            } else if (head) {
                exchange.sendResponseHeaders(200, -1);
            } else {
                byte[] body = Files.readAllBytes(image.toPath());
                exchange.getResponseHeaders().set("Content-Type", image.getName().endsWith(".png") ? "image/png" : "image/jpeg");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.setExecutor(null);
        server.start();
        ArtworkServer.server = server;
    }
}
