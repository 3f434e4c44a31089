/*
 * Wraps an image known only by its thumbnail URL and full-size URL; the contest, rank and search
 * wrappers build on it. Each bitmap request downloads again on a short-lived worker thread while
 * the caller waits, and nothing is cached. Sharing and downloading write the full image as PNG.
 * Favorites store local copies of both images and a database row found by title and both remote
 * URIs.
 */
package com.peldatia.android.jjalbangsticker.imageWrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.peldatia.android.jjalbangsticker.dbmanager.FavoriteDBManager;
import com.peldatia.android.jjalbangsticker.fragment.inMainPage.FavoriteFragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class UrlImage extends BaseImage {
    protected String mThumbnailUrl;
    protected String mImageUrl;
    protected String mTitle;

    /**
     * Leaves every field null; the subclass constructors that use it set the fields themselves.
     */
    public UrlImage() {

    }
    public UrlImage(Context context, String titlt, String thumbnailUrl, String imageUrl) {
        mContext = context;
        mTitle = titlt;
        // A null title is stored as "empty", so favorites added through this constructor are keyed
        // on that string rather than on null.
        if (mTitle == null) {
            mTitle = "empty";
        }
        mThumbnailUrl = thumbnailUrl;
        mImageUrl = imageUrl;
    }

    /**
     * The download runs on a worker thread, but the caller waits on task.get, so the call blocks
     * like a direct download. The network access still happens off the calling thread, which
     * Android requires when that thread is the main thread.
     */
    public Bitmap getThumbnailBitmap() {
        ExecutorService threadPool = Executors.newFixedThreadPool(10);
        Future<Bitmap> task = threadPool.submit(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                InputStream is = null;
                try {
                    is = (InputStream) new URL(mThumbnailUrl).getContent();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                if (is != null)
                    is.close();
                return bitmap;
            }
        });
        // The pool's thread ends once this one task is done.
        threadPool.shutdown();
        Bitmap bitmap = null;
        try {
            // Blocks until the download ends; an interrupt or a failure inside call is printed and
            // leaves bitmap null.
            bitmap = task.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public Bitmap getBitmap() {
        ExecutorService threadPool = Executors.newFixedThreadPool(10);
        Future<Bitmap> task = threadPool.submit(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                InputStream is = null;
                try {
                    is = (InputStream) new URL(mImageUrl).getContent();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                if (is != null)
                    is.close();
                return bitmap;
            }
        });
        // The pool's thread ends once this one task is done.
        threadPool.shutdown();
        Bitmap bitmap = null;
        try {
            bitmap = task.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    public Uri getPreviewUri() {
        // The preview is the remote URL itself, so nothing is downloaded here.
        return Uri.parse(mImageUrl);
    }
    
    @Override
    public Uri getUri() {
        // Downloads the full image and writes it to the shared temp file; returns null when either
        // the download or the write fails.
        boolean check = saveFile(getBitmap(), TEMP_PATH);
        Uri imageUri = null;
        if (check) {
            imageUri = Uri.parse("file://" + TEMP_PATH);
        }
        return imageUri;
    }

    public boolean downloadToSDCARD() {
        // A time of 1234 gives SAVE_PATH + "1234.png".
        String time = Long.toString(System.currentTimeMillis());
        String fileName = time + ".png";
        return saveFile(getBitmap(), SAVE_PATH + fileName);
    }

    /**
     * The row stores the title, both remote URIs and the two local copies. The thumbnail is saved
     * first, and the full image is not downloaded if that save fails. Without a row, no copy is
     * kept.
     */
    public boolean addToFavorite() {
        boolean result = false;
        if (!isFavorite()) {
            FavoriteDBManager dbManager = FavoriteDBManager.open(mContext);
            String time = Long.toString(System.currentTimeMillis());
            String thumnailPath = FavoriteFragment.FAVORITE_THUMBNAIL_PATH + time;
            // Both copies share one time stamp as their name, with no extension.
            String imagePath = FavoriteFragment.FAVORITE_IMAGE_PATH + time;
            if (saveFile(getThumbnailBitmap(), thumnailPath) && saveFile(getBitmap(), imagePath)) {
                result = dbManager.insert(mTitle, getThumbnailUri(), getPreviewUri(), thumnailPath, imagePath);
            }
            if (!result) {
                new File(thumnailPath).delete();
                new File(imagePath).delete();
            }
            dbManager.close();
        }
        return result;
    }

    @Override
    public boolean removeFromFavorite() {
        boolean result = false;
        FavoriteDBManager dbManager = FavoriteDBManager.open(mContext);
        // The local paths are stored only in the row, so they are read before the row is deleted.
        FavoriteDBManager.PathInfo pathInfo = dbManager.getPath(mTitle, getThumbnailUri(), getPreviewUri());
        // Files are deleted only after the row is gone; if the delete fails, the method returns
        // false and both files stay.
        if(dbManager.delete(mTitle, getThumbnailUri(), getPreviewUri())) { // DB삭제
            File imageFile = new File(pathInfo.imagePath);
            if (imageFile !=null && imageFile.exists()) {
                imageFile.delete();
            }
            File thumnailFile = new File(pathInfo.thumbnailPath);
            if (thumnailFile !=null && thumnailFile.exists()) {
                thumnailFile.delete();
            }
            result = true;
        }
        dbManager.close();
        return result;
    }

    @Override
    public boolean isFavorite() {
        boolean result = false;
        FavoriteDBManager dbManager = FavoriteDBManager.open(mContext);
        result = dbManager.isExists(mTitle, getThumbnailUri(), getPreviewUri());
        dbManager.close();
        return result;
    }

    @Override
    public boolean updateFavorite() {
        boolean result = false;
        // Re-adding downloads both images again and stores them under a new time-based name. The
        // old copies are deleted only once that succeeds; if it fails, the old row is put back.
        if (isFavorite()) {
            FavoriteDBManager dbManager = FavoriteDBManager.open(mContext);
            FavoriteDBManager.PathInfo pathInfo = dbManager.getPath(mTitle, getThumbnailUri(), getPreviewUri());
            // addToFavorite returns at once while a row exists, so the old row is deleted first to
            // let it download and insert again.
            dbManager.delete(mTitle, getThumbnailUri(), getPreviewUri());
            result = addToFavorite();
            if (result) {
                new File(pathInfo.imagePath).delete();
                new File(pathInfo.thumbnailPath).delete();
            } else {
                dbManager.insert(mTitle, getThumbnailUri(), getPreviewUri(), pathInfo.thumbnailPath, pathInfo.imagePath);
            }
            dbManager.close();
        }
        return result;
    }

    @Override
    public Uri getThumbnailUri() {
        // FIXME : Thumbnail, Image 둘 중 어떤 것으로 보여줄 것인가?
        return Uri.parse(mThumbnailUrl);
    }

    @Override
    public String getTitle() {
        // FIXME : 무슨데이터를 줘야하지?
        return mTitle;
    }
}
