/*
 * Base type for the app's image wrappers. Subclasses supply bitmaps, URIs, a title and favorite
 * handling, and they share two static helpers that write to external storage. copyFile copies an
 * existing file byte for byte, while saveFile encodes a bitmap as PNG. Both helpers create the
 * parent folder and remove any file already at the destination before writing. TEMP_PATH is one
 * fixed file that every getUri writer replaces, and SAVE_PATH is the folder that downloadToSDCARD
 * writes into.
 */
package com.peldatia.android.jjalbangsticker.imageWrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class BaseImage {
    /**
     * One shared scratch file: each getUri call that writes here replaces the previous content, so
     * a URI handed out earlier shows whatever was written last.
     */
    static final String TEMP_PATH = Environment.getExternalStorageDirectory().getPath() + "/jjalbang/temp.png";
    public static final String SAVE_PATH = Environment.getExternalStorageDirectory().getPath() + "/jjalbang/ShowGall/";

    /**
     * Set by each subclass constructor; the favorite methods open their database with it.
     */
    protected Context mContext;

    /**
     * Returns false when file is null or when any step throws; true means the source was read
     * through to end of stream.
     */
    static boolean copyFile(File file, String save_file) {
        File destFile = new File(save_file);
        destFile.getParentFile().mkdirs();
        if (destFile.exists()) {
            destFile.delete();
        }

        try {
            if (file != null) {
                // Both streams are closed even when the copy fails.
                try (FileInputStream fis = new FileInputStream(file);
                     FileOutputStream newfos = new FileOutputStream(save_file)) {
                    int readcount = 0;
                    byte[] buffer = new byte[1024];
                    // read returns -1 only at end of stream, so a 2500-byte file is written in
                    // three chunks: 1024, 1024, then 452.
                    while ((readcount = fis.read(buffer, 0, 1024)) != -1) {
                        newfos.write(buffer, 0, readcount);
                    }
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes bitmap as PNG, replacing any existing file, and returns false if bitmap is null (a
     * failed download) or the file cannot be opened. PNG is lossless, so compress ignores the
     * quality value 90.
     */
    static boolean saveFile(Bitmap bitmap, String path) {
        boolean result = false;

        File file = new File(path);
        file.getParentFile().mkdirs();
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream out = null;
        try {
            if (bitmap != null)
                out = new FileOutputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (out != null) {
            result = bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    abstract public Bitmap getThumbnailBitmap();

    abstract public Uri getThumbnailUri();
    
    abstract public Bitmap getBitmap();

    abstract public Uri getPreviewUri();
    
    abstract public Uri getUri();

    abstract public boolean downloadToSDCARD();

    abstract public boolean addToFavorite();

    abstract public boolean removeFromFavorite();

    abstract public boolean isFavorite();
    
    abstract public boolean updateFavorite();

    abstract public String getTitle();
}
