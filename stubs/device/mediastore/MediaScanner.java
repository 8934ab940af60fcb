// Stand-in for the device's media scanner: indexes real files into MediaStoreProvider's table and
// hands each audio and video file to Robolectric's media player and metadata retriever, so that
// the app can play it and read its details. Everything comes from the files themselves:
// - kind and MIME type from the extension, title from the file name, size and dates from the file;
// - music as <Artist>/<Album>/<Title>.wav; the album folder may hold genre.txt and cover.png or
//   folder.jpg (its tags and art, not media); files under Ringtones/, Alarms/ or Notifications/
//   are ringtones, alarms or notification sounds, the rest music;
// - durations from the WAV header, or from an MP4's mvhd box; an MP4's picture (its covr atom) is
//   its frame, and its tkhd box gives its size; images' sizes from BitmapFactory's bounds;
// - a video's size goes to the player (ShadowDevicePlayer), and a file opened by descriptor (a
//   FileInputStream's getFD()) is read as the file at its path, as on the device.
package mediastore;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaScanner {

    private static final List<String> ALBUM_TAGS = Arrays.asList("genre.txt", "cover.png", "folder.jpg");

    private final MediaStoreProvider provider;
    private File library;

    MediaScanner(MediaStoreProvider provider) {
        this.provider = provider;
        DataSource.setFileDescriptorTransform((fd, offset) -> pathOf(fd, offset));
    }

    /** The path that the descriptor has open, from /proc; else Robolectric's own name for it. */
    private static String pathOf(FileDescriptor fd, long offset) {
        try {
            int number = ReflectionHelpers.getField(fd, "fd");
            return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + number)).toString();
        } catch (IOException | RuntimeException e) {
            return fd.toString() + offset;
        }
    }

    /** Indexes what is new under folder (a file or a folder) and forgets files that are gone. */
    public synchronized void scan(File folder, File libraryRoot) {
        if (libraryRoot != null) library = libraryRoot;
        Cursor c = provider.db.query("files", new String[] {"_id", "_data"}, null, null, null, null, null);
        while (c.moveToNext()) {
            if (!new File(c.getString(1)).exists()) {
                provider.db.delete("files", "_id = " + c.getLong(0), null);
            }
        }
        c.close();
        add(folder);
        provider.changed();
    }

    private void add(File file) {
        // Only dot-named files and folders are skipped. A folder holding .nomedia is still
        // indexed, which the device's scanner would leave out.
        if (file.getName().startsWith(".")) return;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) for (File child : children) add(child);
            return;
        }
        if (ALBUM_TAGS.contains(file.getName())) return;
        Cursor c = provider.db.rawQuery("SELECT _id FROM files WHERE _data = ?", new String[] {file.getAbsolutePath()});
        boolean known = c.moveToFirst();
        c.close();
        if (!known) register(provider.db.insert("files", null, describe(file)));
    }

    private ContentValues describe(File file) {
        ContentValues row = new ContentValues();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String mime = URLConnection.guessContentTypeFromName(name.toLowerCase());
        File parent = file.getParentFile();
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", name);
        row.put("title", dot > 0 ? name.substring(0, dot) : name);
        row.put("mime_type", mime);
        row.put("_size", file.length());
        // date_added here is the file's modified time, while the device's MediaStore records when
        // the file was indexed.
        row.put("date_added", file.lastModified() / 1000);
        row.put("date_modified", file.lastModified() / 1000);
        row.put("bucket_id", String.valueOf(parent.getAbsolutePath().toLowerCase().hashCode()));
        row.put("bucket_display_name", parent.getName());
        int type = mime == null ? 0 : mime.startsWith("image/") ? 1 : mime.startsWith("audio/") ? 2
                : mime.startsWith("video/") ? 3 : 0;
        row.put("media_type", type);
        if (type == 1) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            row.put("width", bounds.outWidth);
            row.put("height", bounds.outHeight);
        } else if (type == 2) {
            describeAudio(file, row);
        } else if (type == 3) {
            Mp4 mp4 = Mp4.read(file);
            row.put("duration", mp4.durationMs);
            row.put("width", mp4.width);
            row.put("height", mp4.height);
        }
        // year, track and is_podcast are never filled here, while the device's scanner takes them
        // from the file's tags.
        return row;
    }

    private void describeAudio(File file, ContentValues row) {
        File albumDir = file.getParentFile();
        File artistDir = albumDir.getParentFile();
        String album = inLibrary(albumDir) ? albumDir.getName() : "<unknown>";
        String artist = inLibrary(artistDir) ? artistDir.getName() : "<unknown>";
        row.put("album", album);
        row.put("artist", artist);
        row.put("album_id", idOf("album_id", "album = ? AND artist = ?", album, artist));
        row.put("artist_id", idOf("artist_id", "artist = ?", artist));
        String path = file.getAbsolutePath();
        row.put("is_ringtone", path.contains("/Ringtones/") ? 1 : 0);
        row.put("is_alarm", path.contains("/Alarms/") ? 1 : 0);
        row.put("is_notification", path.contains("/Notifications/") ? 1 : 0);
        row.put("is_music", path.matches(".*/(Ringtones|Alarms|Notifications)/.*") ? 0 : 1);
        row.put("duration", wavDurationMs(file));
        File genreFile = new File(albumDir, "genre.txt");
        if (genreFile.exists()) {
            try {
                String genre = new String(Files.readAllBytes(genreFile.toPath()), StandardCharsets.UTF_8).trim();
                row.put("genre", genre);
                row.put("genre_id", idOf("genre_id", "genre = ?", genre));
            } catch (IOException ignore) {
            }
        }
        for (String art : new String[] {"cover.png", "folder.jpg"}) {
            if (new File(albumDir, art).exists()) {
                row.put("album_art", new File(albumDir, art).getAbsolutePath());
                break;
            }
        }
    }

    private boolean inLibrary(File dir) {
        return dir != null && library != null && !dir.equals(library)
                && dir.getAbsolutePath().startsWith(library.getAbsolutePath() + File.separator);
    }

    /** The id that rows matching where already share, else the next free one. */
    private long idOf(String column, String where, String... args) {
        Cursor c = provider.db.rawQuery("SELECT " + column + " FROM files WHERE " + where + " LIMIT 1", args);
        Long id = c.moveToFirst() ? c.getLong(0) : null;
        c.close();
        if (id != null) return id;
        c = provider.db.rawQuery("SELECT IFNULL(MAX(" + column + "), 0) + 1 FROM files", null);
        c.moveToFirst();
        id = c.getLong(0);
        c.close();
        return id;
    }

    /** Hands the row's file to the player and the metadata retriever, as the device would. */
    synchronized void register(long id) {
        Cursor c = provider.db.rawQuery("SELECT * FROM files WHERE _id = " + id, null);
        if (c.moveToFirst()) {
            Map<String, String> row = new HashMap<>();
            for (int i = 0; i < c.getColumnCount(); i++) row.put(c.getColumnName(i), c.getString(i));
            String path = row.get("_data");
            String type = row.get("media_type");
            if ("2".equals(type) || "3".equals(type)) {
                long duration = Long.parseLong(row.get("duration"));
                DataSource source = DataSource.toDataSource(path);
                ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) duration, 0));
                put(source, MediaMetadataRetriever.METADATA_KEY_DURATION, row.get("duration"));
                put(source, MediaMetadataRetriever.METADATA_KEY_TITLE, row.get("title"));
                put(source, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, row.get("mime_type"));
                put(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
                if ("2".equals(type)) {
                    put(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, row.get("artist"));
                    put(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, row.get("album"));
                    put(source, MediaMetadataRetriever.METADATA_KEY_GENRE, row.get("genre"));
                    put(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, wavBitRate(new File(path)));
                } else {
                    put(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
                    put(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, row.get("width"));
                    put(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, row.get("height"));
                    ShadowDevicePlayer.SIZES.put(source,
                            new int[] {Integer.parseInt(row.get("width")), Integer.parseInt(row.get("height"))});
                    byte[] picture = Mp4.read(new File(path)).picture;
                    if (picture != null) {
                        Bitmap frame = BitmapFactory.decodeByteArray(picture, 0, picture.length);
                        // ThumbnailUtils asks for the frame at half the duration, in microseconds.
                        ShadowMediaMetadataRetriever.addFrame(source, duration * 1000 / 2, frame);
                    }
                }
            }
        }
        c.close();
    }

    private static void put(DataSource source, int key, String value) {
        if (value != null) ShadowMediaMetadataRetriever.addMetadata(source, key, value);
    }

    /** A RIFF WAVE file's fmt and data chunks: the byte rate at offset 8 of fmt, then the data size. */
    private static int[] wavHeader(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] head = new byte[12];
            in.readFully(head);
            if (!"RIFF".equals(new String(head, 0, 4, StandardCharsets.US_ASCII))) return null;
            int byteRate = 0;
            while (in.getFilePointer() + 8 <= in.length()) {
                byte[] chunk = new byte[8];
                in.readFully(chunk);
                ByteBuffer b = ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN);
                String id = new String(chunk, 0, 4, StandardCharsets.US_ASCII);
                int size = b.getInt(4);
                if ("fmt ".equals(id)) {
                    byte[] fmt = new byte[size];
                    in.readFully(fmt);
                    byteRate = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN).getInt(8);
                } else if ("data".equals(id)) {
                    return new int[] {byteRate, size};
                } else {
                    in.seek(in.getFilePointer() + size);
                }
            }
        } catch (IOException ignore) {
        }
        return null;
    }

    private static long wavDurationMs(File file) {
        int[] h = wavHeader(file);
        return h == null || h[0] == 0 ? 0 : h[1] * 1000L / h[0];
    }

    private static String wavBitRate(File file) {
        int[] h = wavHeader(file);
        return h == null ? null : String.valueOf(h[0] * 8);
    }

    /** The boxes of an MP4 file that the device reads: mvhd, tkhd and the covr picture. */
    static final class Mp4 {
        long durationMs;
        int width;
        int height;
        byte[] picture;

        static Mp4 read(File file) {
            Mp4 mp4 = new Mp4();
            try {
                byte[] data = Files.readAllBytes(file.toPath());
                mp4.walk(ByteBuffer.wrap(data), 0, data.length);
            } catch (IOException | RuntimeException ignore) {
            }
            return mp4;
        }

        private void walk(ByteBuffer b, int from, int to) {
            int at = from;
            while (at + 8 <= to) {
                int size = b.getInt(at);
                String type = new String(b.array(), at + 4, 4, StandardCharsets.US_ASCII);
                if (size < 8 || at + size > to) return;
                int body = at + 8;
                switch (type) {
                    case "moov": case "trak": case "udta": case "ilst": case "covr":
                        walk(b, body, at + size);
                        break;
                    case "meta":
                        walk(b, body + 4, at + size);
                        break;
                    case "mvhd":
                        durationMs = b.getInt(body + 16) * 1000L / Math.max(1, b.getInt(body + 12));
                        break;
                    case "tkhd":
                        width = b.getInt(at + size - 8) >>> 16;
                        height = b.getInt(at + size - 4) >>> 16;
                        break;
                    case "data":
                        picture = Arrays.copyOfRange(b.array(), body + 8, at + size);
                        break;
                    default:
                }
                at += size;
            }
        }
    }
}
