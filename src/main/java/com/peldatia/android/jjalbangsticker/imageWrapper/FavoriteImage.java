/*
 * Wraps an image that is already a favorite, identified by the local paths of its saved thumbnail
 * and full copy. Bitmaps are decoded directly from those files, and sharing and downloading write
 * the full copy again as PNG. The favorite methods find the database row by title and both paths.
 * removeFromFavorite and updateFavorite also read the row's source URIs into mImageUri and
 * mThumnailUri, and addToFavorite uses them to rebuild a UrlImage or LocalImage and add it again.
 */
package com.peldatia.android.jjalbangsticker.imageWrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.peldatia.android.jjalbangsticker.ThumbnailImageDecoder;
import com.peldatia.android.jjalbangsticker.dbmanager.FavoriteDBManager;
import com.peldatia.android.jjalbangsticker.fragment.inMainPage.FavoriteFragment;

import java.io.File;

public class FavoriteImage extends BaseImage {
    private String mTitle;
    private String mThumbnailPath;
    private String mImagePath;
    /**
     * Null until removeFromFavorite or updateFavorite reads them from the database row.
     */
    private Uri mThumnailUri;
    private Uri mImageUri;

    public FavoriteImage(Context context, String title, String thumbnailPath,
                         String imagePath) {
        mContext = context;
        mTitle = title;
        mThumbnailPath = thumbnailPath;
        mImagePath = imagePath;
    }


    public Bitmap getThumbnailBitmap() {
        return BitmapFactory.decodeFile(mThumbnailPath);
    }

    
    public Bitmap getBitmap() {
        return BitmapFactory.decodeFile(mImagePath);
    }

    
    public Uri getPreviewUri() {
        return Uri.parse("file://" + mImagePath);
    }
    
    @Override
    public Uri getUri() {
        // The copy is decoded and written again as PNG. A null bitmap makes saveFile fail, and the
        // method then returns null.
        boolean check = saveFile(getBitmap(), TEMP_PATH);
        Uri imageUri = null;
        if (check) {
            imageUri = Uri.parse("file://" + TEMP_PATH);
        }        
        return imageUri;
    }

    public boolean downloadToSDCARD() {
        // Names the file after the current time in milliseconds, so a time of 1234 gives 1234.png.
        String time = Long.toString(System.currentTimeMillis());
        String fileName = time + ".png";
        return saveFile(getBitmap(), SAVE_PATH + fileName);
    }

    public boolean addToFavorite() {
        boolean result = false;
        if (!isFavorite()) {
            BaseImage image = null;
            // The stored source scheme picks the wrapper. An http URI is downloaded again as a
            // UrlImage. Anything else is treated as a device file, and its media id is decoded
            // back out of the stored thumbnail URI.
            if (TextUtils.equals(mImageUri.getScheme(), "http")) {
                image = new UrlImage(mContext, mTitle, mThumnailUri.toString(), mImageUri.toString());
            } else {
                image = new LocalImage(mContext, ThumbnailImageDecoder.decodeThumbnailUri(mThumnailUri.toString()).id, mImageUri.getPath());
            }
            result = image.addToFavorite();

            // After re-adding, the new row's local paths replace this object's paths, so later
            // lookups by title and path match that row.
            FavoriteDBManager dbManager = FavoriteDBManager.open(mContext);
            FavoriteDBManager.PathInfo pathInfo = dbManager.getPath(mTitle, mThumnailUri, mImageUri);
            mImagePath = pathInfo.imagePath;
            mThumbnailPath = pathInfo.thumbnailPath;

            dbManager.close();
        }
        return result;
    }

    public boolean removeFromFavorite() {
        boolean result = false;
        FavoriteDBManager dbManager = FavoriteDBManager.open(mContext);
        
        // The source URIs are read before the row is deleted, because the lookup would find
        // nothing afterward; keeping them lets addToFavorite add the image back.
        FavoriteDBManager.UriInfo uriInfo = dbManager.getUri(mTitle, mThumbnailPath, mImagePath);
        mImageUri = uriInfo.imageUri;
        mThumnailUri = uriInfo.thumbnailUri;
        
        if(dbManager.delete(mTitle, mThumbnailPath, mImagePath)) { // DB삭제
            File imageFile = new File(mImagePath);
            if (imageFile !=null && imageFile.exists()) {
                imageFile.delete();
            }
            File thumnailFile = new File(mThumbnailPath);
            if (thumnailFile !=null && thumnailFile.exists()) {
                thumnailFile.delete();
            }
            result = true;
        }
        dbManager.close();
        return result;
    }

    public boolean isFavorite() {
        FavoriteDBManager dbManager = FavoriteDBManager.open(mContext);
        boolean result = dbManager.isExists(mTitle, mThumbnailPath, mImagePath);
        dbManager.close();
        return result;
    }

    public boolean updateFavorite() {
        boolean result = false;
        if (isFavorite()) {
            FavoriteDBManager dbManager = FavoriteDBManager.open(mContext);
            FavoriteDBManager.UriInfo uriInfo = dbManager.getUri(mTitle, mThumbnailPath, mImagePath);
            mImageUri = uriInfo.imageUri;
            mThumnailUri = uriInfo.thumbnailUri;

            // Moves both copies to new time-based names and re-inserts the row with the saved
            // source URIs.
            String time = Long.toString(System.currentTimeMillis());
            String thumnailPath = FavoriteFragment.FAVORITE_THUMBNAIL_PATH + time;
            String imagePath = FavoriteFragment.FAVORITE_IMAGE_PATH + time;

            File imageoldFile = new File(mImagePath);
            imageoldFile.renameTo(new File(imagePath));

            File thumbnailFile = new File(mThumbnailPath);
            thumbnailFile.renameTo(new File(thumnailPath));

            // Must run before mImagePath and mThumbnailPath change, because it finds the row by
            // the old paths. The files at those paths were renamed, so its exists checks fail and
            // the moved copies are kept.
            removeFromFavorite();
            mImagePath = imagePath;
            mThumbnailPath = thumnailPath;
            result = dbManager.insert(mTitle, mThumnailUri, mImageUri, mThumbnailPath, mImagePath);

            dbManager.close();
        }
        return result;
    }

    @Override
    public Uri getThumbnailUri() {
        File file = new File(mThumbnailPath);
        return Uri.fromFile(file);
    }

    @Override
    public String getTitle() {
        return mTitle;
    }
}
