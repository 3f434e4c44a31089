/*
 * Exercises two buttons on a Gallery photo's preview, reusing FavoriteJobTest's openGalleryPhoto,
 * previewImage and color helpers. Download writes a copy under BaseImage.SAVE_PATH and broadcasts
 * a media scanner request for it. The wallpaper button opens a WallpaperSettingDialog and hands
 * the photo to WallpaperManager only on confirm, which is read back through Robolectric's shadow.
 */
package com.peldatia.android.jjalbangsticker;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.peldatia.android.jjalbangsticker.dialog.WallpaperSettingDialog;
import com.peldatia.android.jjalbangsticker.imageWrapper.BaseImage;
import com.peldatia.android.jjalbangsticker.imageWrapper.LocalImage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import standin.Host;

import static com.peldatia.android.jjalbangsticker.FavoriteJobTest.color;
import static com.peldatia.android.jjalbangsticker.FavoriteJobTest.openGalleryPhoto;
import static com.peldatia.android.jjalbangsticker.FavoriteJobTest.previewImage;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A Gallery photo's preview saves it to the SD card and sets it as wallpaper. */
public class ImageActionJobTest extends AppTestBase {

    @Test
    public void downloadButtonSavesACopyOfThePhotoForTheMediaScanner() throws Exception {
        Host.putPhotos(sdcard);
        MainActivity activity = start();
        View page = openGalleryPhoto(activity, R.id.icon0);
        LocalImage photo = (LocalImage) previewImage(activity);

        page.findViewById(R.id.button_download).performClick();
        assertEquals("Saved to the SD card.", toast());
        // Exactly one file is expected, the copy just saved; its bytes must equal the original
        // photo's.
        File[] saved = new File(BaseImage.SAVE_PATH).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        assertArrayEquals(Files.readAllBytes(new File(photo.getPath()).toPath()), Files.readAllBytes(saved[0].toPath()));
        // Only the last broadcast is checked: it must ask the scanner to scan exactly the saved
        // file.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());
        assertEquals(Uri.fromFile(saved[0]), sent.get(sent.size() - 1).getData());
    }

    @Test
    public void wallpaperButtonSetsThePhotoOnlyWhenConfirmed() throws Exception {
        Host.putPhotos(sdcard);
        MainActivity activity = start();
        View page = openGalleryPhoto(activity, R.id.icon1);
        LocalImage photo = (LocalImage) previewImage(activity);
        WallpaperManager wallpaper = WallpaperManager.getInstance(activity);

        // Cancel must close the dialog and leave no system wallpaper bitmap in the shadow.
        page.findViewById(R.id.button_setToWallpaper).performClick();
        Dialog dialog = dialog();
        assertTrue(dialog instanceof WallpaperSettingDialog);
        dialog.findViewById(R.id.button_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM));

        page.findViewById(R.id.button_setToWallpaper).performClick();
        dialog().findViewById(R.id.button_confirm).performClick();
        // After confirm no dialog is showing. The wallpaper bitmap is then sampled at the same
        // point color() uses, so it must match the photo.
        assertNull(dialog());
        assertEquals("Set as wallpaper.", toast());
        Bitmap set = shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(color(photo.getPath()), set.getPixel(2, set.getHeight() / 2));
    }
}
