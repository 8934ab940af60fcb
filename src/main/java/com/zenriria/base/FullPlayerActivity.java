/*
 * Shows the full-screen player with a large cover for the track. showSongArt calls loadCover,
 * which first looks in an 8 MB LRU cache and skips keys that are already loading. Otherwise it
 * queues a job on a single-thread executor: the job tries local album art through ImageLoader and
 * falls back to fetchCover, which downloads from a URL built by UrlUtils. Results return to the UI
 * thread through the handler, where the key is cleared from loadingSet. The image is shown only if
 * the track's path still matches the playing track.
 */
package com.zenriria.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.robinhdvideoplayer.R;
import com.zenriria.files2.ImageLoader;
import com.zenriria.files2.UrlUtils;
import com.zenriria.model.Track;
import com.zenriria.player_music.PlaybackQueue;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FullPlayerActivity extends PlayerBaseActivity
{

    /**
     * Set to null in onDestroy. getCachedBitmap and cacheBitmap both check for that.
     */
    private LruCache<Long, Bitmap> bitmapCache;
    /**
     * Keys of covers with a load in progress. Keys are added in loadCover and removed only in
     * runnables posted to handler, so both happen on the thread that created the handler.
     */
    private Set<Long> loadingSet = new HashSet<Long>();
    private Handler handler = new Handler();
    private ProgressBar loaderBar;
    /**
     * A single thread, so cover loads run one at a time in the order they were requested.
     */
    private ExecutorService executor;

    /**
     * Runs on the executor thread. It downloads and decodes the image, scales it, then posts one
     * runnable that updates the views.
     */
    private void fetchCover(final FullPlayerActivity activity, final Track track, String path, final long id)
    {
        Bitmap bitmap = null;

        path = UrlUtils.buildCoverUrl(path);

        InputStream in = null;

        try
        {
            URL url = new URL(path);
            in = url.openConnection().getInputStream();
            bitmap = BitmapFactory.decodeStream(in);

            if (bitmap != null)
            {
                // The result is always 800x800 whatever the source shape, so a 400x300 image comes
                // out stretched to a square. true turns on filtering for smoother scaling.
                bitmap = Bitmap.createScaledBitmap(bitmap, 800, 800, true);
            }

        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
            bitmap = null;
        }
        catch (Exception e)
        {
            // Any failure leaves bitmap null, and the posted runnable then clears the cover if the
            // track is still playing.
            e.printStackTrace();
            bitmap = null;
        }
        finally
        {
            if (in != null)
                try
                {
                    // A failure to close the stream is ignored, because the decode result is
                    // already kept.
                    in.close();
                }
                catch (IOException e)
                {
                }

        }

        if (activity != null && handler != null)
        {
            final Bitmap finalBitmap = bitmap;

            Runnable runnable = new Runnable()
            {

                @Override
                public void run()
                {
                    // The key is cleared whether or not the image is shown, so a later request for
                    // the same cover can try again.
                    loadingSet.remove(id);

                    // If the track is no longer the one playing, the result is dropped. On this
                    // remote path it is not cached either, unlike the local path.
                    if (track.getPath().equals(getPlayingPath()))
                    {

                        loaderBar.setVisibility(View.GONE);
                        if (finalBitmap != null)
                        {
                            Log.i("FullPlayerActivity", "from execute remote");
                            songImage.setImageBitmap(finalBitmap);
                            cacheBitmap(id, finalBitmap);
                        }
                        else
                            songImage.setImageBitmap(null);
                    }
                }
            };
            handler.post(runnable);
        }

    }

    private void loadCover(final Track track)
    {
        Log.i("FullPlayerActivity", "loadCover");
        // The old cover is cleared and the spinner shown before the lookup, so a cache hit
        // replaces the image almost at once.
        songImage.setImageBitmap(null);
        loaderBar.setVisibility(View.VISIBLE);

        final String albumIdText = track.getGenre();
        final String artistName = track.getMimeType();
        // The key is the int hashCode of the mime-type text followed by the genre text, widened to
        // long. "abc"+"12" and "ab"+"c12" build the same string and so share one key and one
        // cached cover.
        final long key = (artistName + albumIdText).hashCode();
        Bitmap b = getCachedBitmap(key);

        if (b != null)
        {
            Log.i("FullPlayerActivity", "from cach big cover");
            loaderBar.setVisibility(View.GONE);
            songImage.setImageBitmap(b);
        }
        else if (loadingSet.contains(key))
        {
            Log.i("FullPlayerActivity", "mLoadingSet");
        }
        else
        {
            loadingSet.add(key);

            final FullPlayerActivity activity = this;
            
            executor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    // A field that isn't a number is no album id: no local art is found, and the
                    // cover is fetched.
                    long albumId = -1;
                    try
                    {
                        albumId = Long.valueOf(albumIdText);
                    }
                    catch (NumberFormatException e)
                    {
                    }
                    // A negative album id comes from the fallback above, and then fetchCover is
                    // used.
                    final Bitmap bitmap = ImageLoader.getAlbumArt(FullPlayerActivity.this, albumId, 800, 800);
                    
                    if (bitmap != null)
                    {
                        // Local art is cached on the executor thread before posting. Android's
                        // LruCache synchronizes its methods, and caching happens even if the track
                        // changes meanwhile.
                        cacheBitmap(key, bitmap);
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                loadingSet.remove(key);
                                
                                if (track.getPath().equals(getPlayingPath()))
                                {
                                    loaderBar.setVisibility(View.GONE);
                                    songImage.setImageBitmap(bitmap);
                                }

                                Log.i("FullPlayerActivity", "from execute local");
                            }
                        });
                    }
                    else
                    {
                        // The remote fetch runs on the same executor thread, with the mime-type
                        // text passed as the path for buildCoverUrl.
                        fetchCover(activity, track, artistName, key);
                    }
                }
            });
        }

    }

    /**
     * Returns an empty string when there is no queue or no selected track.
     */
    private String getPlayingPath()
    {
        String path = "";
        PlaybackQueue queue = getPlayer().getPlaylist();
        if (queue != null)
        {
            Track playerTrack = queue.getSelectedTrack();

            if (playerTrack != null)
                path = playerTrack.getPath();
        }
        return path;
    }

    public Bitmap getCachedBitmap(long key)
    {
        return this.bitmapCache != null ? this.bitmapCache.get(Long.valueOf(key)) : null;
    }

    public void cacheBitmap(long key, Bitmap bitmap)
    {
        if (this.bitmapCache != null && bitmap != null)
            this.bitmapCache.put(Long.valueOf(key), bitmap);
    }

    @Override
    protected void showSongArt(Track track)
    {
        loadCover(track);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout is set and the executor created before super.onCreate runs.
        setContentView(R.layout.activity_full_player);

        executor = Executors.newSingleThreadExecutor();

        super.onCreate(savedInstanceState);

        loaderBar = (ProgressBar) findViewById(R.id.loaderBar);

        // Each entry counts its bitmap's bytes, so the covers kept take at most 8 MB.
        bitmapCache = new LruCache<Long, Bitmap>(8388608)
        {
            @Override
            protected int sizeOf(Long key, Bitmap value)
            {
                return value.getByteCount();
            }
        };

        // Clearing the listener makes a tap on the cover do nothing on this screen.
        songImage.setOnClickListener(null);

        findViewById(R.id.imageBack).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FullPlayerActivity.this.finish();
            }
        });

        showAdBanner();

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // shutdownNow interrupts a running load and drops queued ones. Runnables already posted to
        // the handler can still run, and the cache helpers cope with the cache being null.
        executor.shutdownNow();
        bitmapCache.evictAll();
        bitmapCache = null;
    }

}
