/*
 * Wraps a picture stored on the device, identified by its media store id and file path, with the
 * file name as title. Thumbnail and preview bitmaps come from the media store instead of from
 * decoding the file. Sharing, downloading and favorites copy the original file byte for byte. The
 * favorite row is looked up by the title, a thumbnail URI that encodes the file URI together with
 * the id, and the file URI.
 */
package com.peldatia.android.jjalbangsticker.imageWrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.peldatia.android.jjalbangsticker.ThumbnailImageDecoder;
import com.peldatia.android.jjalbangsticker.dbmanager.FavoriteDBManager;
import com.peldatia.android.jjalbangsticker.fragment.inMainPage.FavoriteFragment;

import java.io.File;

public class LocalImage extends BaseImage {
    private static final String TAG = LocalImage.class.getSimpleName();
    private long mId;
    private String mImagePath;
    private String mTitle;

    public LocalImage(Context context, long id, String ImagePath) {
        mContext = context;
        mId = id;
        mImagePath = ImagePath;
        File file = new File(mImagePath);
        // The title is the last path segment, so /sdcard/DCIM/a.jpg gives a.jpg.
        mTitle = file.getName();
    }

    
    public Bitmap getThumbnailBitmap() {
        // MICRO_KIND asks the media store for its smallest thumbnail of the image with this id.
        return MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), mId,
                MediaStore.Images.Thumbnails.MICRO_KIND, null);
    }

    
    public Bitmap getBitmap() {
        // This is the MINI_KIND thumbnail, not the full image; only the copy-based methods use the
        // full-size file.
        return MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), mId,
                MediaStore.Images.Thumbnails.MINI_KIND, null);
    }

    
    public Uri getPreviewUri() {
        return Uri.parse("file://" + mImagePath);
    }
    
    public String getPath() {
        return mImagePath;
    }
    
    @Override
    public Uri getUri() {
        boolean check = copyFile(new File(mImagePath), TEMP_PATH);
        Uri imageUri;
        if (check) {
            imageUri = Uri.parse("file://" + TEMP_PATH);
        } else {
            imageUri = getPreviewUri();
        }
        return imageUri;
    }

    public boolean downloadToSDCARD() {
        // The copy keeps the original bytes but gets a .png name whatever the source format is.
        String time = Long.toString(System.currentTimeMillis());
        String fileName = time + ".png";
        File file = new File(mImagePath);
        return copyFile(file, SAVE_PATH + fileName);
    }

    public boolean addToFavorite() {
        // 1. 썸네일 저장 및 관심 이미지 폴더로 복사
        // 2. db에 입력
        boolean result = false;
        // Does nothing and returns false when a matching row already exists.
        if (!isFavorite()) {
            FavoriteDBManager dbManager = FavoriteDBManager.open(mContext);
            String time = Long.toString(System.currentTimeMillis());
            // Both copies share one time stamp as their name, with no extension: a time of 1234
            // gives FAVORITE_THUMBNAIL_PATH + 1234 and FAVORITE_IMAGE_PATH + 1234.
            String thumnailPath = FavoriteFragment.FAVORITE_THUMBNAIL_PATH + time;
            String imagePath = FavoriteFragment.FAVORITE_IMAGE_PATH + time;
            // The image is copied only after the thumbnail save succeeds. If the copy fails, no row
            // is inserted and the saved thumbnail is deleted.
            if (saveFile(getThumbnailBitmap(), thumnailPath) && copyFile(new File(mImagePath), imagePath)) {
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

    public boolean removeFromFavorite() {
        boolean result = false;
        FavoriteDBManager dbManager = FavoriteDBManager.open(mContext);
        // The local paths are stored only in the row, so they are read before the row is deleted.
        FavoriteDBManager.PathInfo pathInfo = dbManager.getPath(mTitle, getThumbnailUri(), getPreviewUri());
        // The copies are removed only after the row is gone; if no row was deleted, the method
        // returns false and both files stay.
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

    public boolean isFavorite() {
        boolean result = false;
        FavoriteDBManager dbManager = FavoriteDBManager.open(mContext);
        result = dbManager.isExists(mTitle, getThumbnailUri(), getPreviewUri());
        dbManager.close();
        return result;
    }

    public boolean updateFavorite() {
        boolean result = false;
        // Re-adding stores fresh copies under a new time-based name. The old copies are deleted
        // only once that succeeds; if it fails, the old row is put back.
        if (isFavorite()) {
            FavoriteDBManager dbManager = FavoriteDBManager.open(mContext);
            FavoriteDBManager.PathInfo pathInfo = dbManager.getPath(mTitle, getThumbnailUri(), getPreviewUri());
            dbManager.delete(mTitle, getThumbnailUri(), getPreviewUri());
            // addToFavorite returns false without copying while a row exists, so the old row has
            // to be deleted before this call.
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

    public long getLastModifiedDate() {
        File file = new File(mImagePath);
        // Returns 0 when the file does not exist, as File.lastModified does.
        return file.lastModified();
    }

    public long getId() {
        return mId;
    }

    @Override
    public Uri getThumbnailUri() {
        // Combines the file URI with the media id; FavoriteImage decodes the id back out of this
        // URI with ThumbnailImageDecoder.
        return ThumbnailImageDecoder.encodeThumbnailUri(getPreviewUri(), mId);
    }

    @Override
    public String getTitle() {
        // FIXME : 무슨데이터를 줘야하지?
        return mTitle;
    }
}
