/*
 * The host's part of this project's device (Robolectric), shared by the start and the tests: what
 * a device gives the app and a desktop JVM doesn't, the backend stand-in, the emulated SD card
 * with the media store stand-in, and a clock that runs the main looper as a device's would.
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Call start() before anything reads a URL, then sdcard() before putPhotos() or any media query,
 * since sdcard() points external storage at the folder and registers the provider that lists it;
 * after that, waitFor() and settle() drive the app and return only on the condition, the timeout
 * or an interrupt.
 */
public class Host {
    /** 2026-12-10 10:00 UTC; the sample photos are taken on this day and the next. */
    public static final long PHOTO_DAY = 1796896800000L;
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static boolean sContentHandlerSet;

    /**
     * Once per JVM, URL.getContent() gives the stream, as it does on Android (a desktop JVM gives
     * an image object); the backend stand-in runs.
     */
    public static synchronized void start() {
        if (!sContentHandlerSet) {
            try {
                URLConnection.setContentHandlerFactory(mimeType -> new ContentHandler() {
                    @Override
                    public Object getContent(URLConnection connection) throws IOException {
                        return connection.getInputStream();
                    }
                });
            } catch (Error alreadySet) {
                // set by an earlier sandbox of this JVM
            }
            sContentHandlerSet = true;
        }
        Backend.start();
    }

    /**
     * Makes dir the emulated SD card, emptied first when asked, and registers the media store
     * stand-in over it.
     */
    public static File sdcard(File dir, boolean empty) {
        dir = dir.getAbsoluteFile(); // as a device's card, for file:// URIs
        if (empty)
            delete(dir);
        dir.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(dir.toPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        warmUpNativeDecoder(dir);
        return dir;
    }

    /**
     * The native runtime looks up its JNI classes on the first file-descriptor decode, which
     * aborts the JVM when that is on a background thread (the image loader's): do it here first.
     */
    private static void warmUpNativeDecoder(File dir) {
        try {
            File file = new File(dir, ".warmup.png");
            putPhoto(file, Color.BLACK, 0);
            ImageDecoder.decodeBitmap(ImageDecoder.createSource(file));
            file.delete();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                delete(child);
        }
        file.delete();
    }

    /**
     * Sample photos: one at the card's root, five in DCIM/Camera (three on PHOTO_DAY, two the day
     * after), three in Pictures/Screenshots and two in Download.
     */
    public static void putPhotos(File sdcard) throws IOException {
        putPhoto(new File(sdcard, "photo.png"), 0xff607d8b, PHOTO_DAY);
        for (int i = 0; i < 5; i++)
            putPhoto(new File(sdcard, "DCIM/Camera/camera" + i + ".png"), 0xffe53935 + i * 0x1000,
                    PHOTO_DAY + (i < 3 ? 0 : DAY) + i * 60000);
        for (int i = 0; i < 3; i++)
            putPhoto(new File(sdcard, "Pictures/Screenshots/screen" + i + ".png"), 0xff1e88e5 + i * 0x10,
                    PHOTO_DAY + i * 60000);
        for (int i = 0; i < 2; i++)
            putPhoto(new File(sdcard, "Download/download" + i + ".png"), 0xff43a047 + i * 0x10,
                    PHOTO_DAY + DAY + i * 60000);
    }

    public static void putPhoto(File file, int color, long takenAt) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(takenAt);
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds (the
     * backend's answers and the image loader's results arrive on it) or the timeout passes.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.nanoTime() + timeoutMillis * 1000000L;
        while (true) {
            // Each pass moves the main looper's clock 10 ms and runs what fell due, then sleeps 10
            // ms of real time, so a timeout of 1000 allows at most about a hundred passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean())
                return true;
            if (System.nanoTime() > end)
                return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Lets the app run for that long. */
    public static void settle(long millis) {
        waitFor(() -> false, millis);
    }
}
