/*
 * Wraps one search result as a UrlImage that also supplies data for uploading and contest
 * registration. The full bitmap is downloaded on first use and kept in mBitmap. Later calls to
 * getBitmap, getImageWidth and getImageHeight reuse it unless it has been recycled. The tags come
 * from the caller rather than from the result item, and the registered flag is set only through
 * setRegisterd.
 */
package com.peldatia.android.jjalbangsticker.imageWrapper;

import android.content.Context;
import android.graphics.Bitmap;

import com.peldatia.android.jjalbangsticker.imageWrapper.interfac.IContestRegisterableImage;
import com.peldatia.android.jjalbangsticker.imageWrapper.interfac.ILinkExistImage;
import com.peldatia.android.jjalbangsticker.imageWrapper.interfac.IUploadableImage;
import com.peldatia.android.jjalbangsticker.json.object.search.SearchListResultData;

public class SearchImage extends UrlImage implements IUploadableImage, ILinkExistImage, IContestRegisterableImage {
    private String mTags;
    private String mLink;
    private Bitmap mBitmap;
    private boolean mIsRegisterd;

    public SearchImage(Context context, SearchListResultData.SearchListInfo.ImageItemInfo imageInfo, String tags) {
        mContext = context;
        mTitle = imageInfo.title;
        if (mTitle == null) {
            mTitle = "empty";
        }
        mThumbnailUrl = imageInfo.thumbnailUrl;
        mImageUrl = imageInfo.imageUrl;
        mTags = tags;
        mLink = imageInfo.link;
    }

    @Override
    public String getTags() {
        return mTags;
    }

    @Override
    public String getImageUrl() {
        // Returns mImageUrl after a round trip through Uri.parse in getPreviewUri; getThumbnailUrl
        // does the same with mThumbnailUrl.
        return getPreviewUri().toString();
    }

    @Override
    public String getThumbnailUrl() {
        return getThumbnailUri().toString();
    }

    @Override
    public Bitmap getBitmap() {
        // A recycled bitmap can no longer be drawn, so it is downloaded again. A failed download
        // leaves mBitmap null, and the next call tries again.
        if (mBitmap == null || mBitmap.isRecycled()) {
            mBitmap = super.getBitmap();
        }
        return mBitmap;
    }

    /**
     * Width and height come from the decoded bitmap, so the first call may block while the full
     * image downloads. They are 0 when the download fails or does not decode.
     */
    @Override
    public int getImageWidth() {
        Bitmap bitmap = getBitmap();
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    @Override
    public int getImageHeight() {
        Bitmap bitmap = getBitmap();
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    @Override
    public String getLink() {
        return mLink;
    }

    @Override
    public int getEventNo() {
        // Every search image reports event number 6.
        return 6;
    }

    @Override
    public boolean isRegisterd() {
        return mIsRegisterd;
    }

    public void setRegisterd(boolean isRegisterd){
        mIsRegisterd = isRegisterd;
    }
}
