/*
 * Wraps one ranking entry from the server by filling the inherited UrlImage fields, so loading,
 * sharing and favorites behave as in UrlImage. It also keeps the image number, tags and link that
 * its two interfaces expose.
 */
package com.peldatia.android.jjalbangsticker.imageWrapper;

import android.content.Context;

import com.peldatia.android.jjalbangsticker.imageWrapper.interfac.ILinkExistImage;
import com.peldatia.android.jjalbangsticker.imageWrapper.interfac.ILogableImage;
import com.peldatia.android.jjalbangsticker.json.object.rank.RankImageData;

// XXX : 로그, 링크이미지, urlimage?
public class RankImage extends UrlImage implements ILogableImage, ILinkExistImage {
    private int mImageNo;
    private String mTags;
    private String mLink;

    public RankImage(Context context, RankImageData.ImageInfo imageInfo) {
        mContext = context;
        mTitle = imageInfo.title;
        // A null title becomes "empty", as in UrlImage's constructor, which this constructor does
        // not call.
        if (mTitle == null) {
            mTitle = "empty";
        }
        mThumbnailUrl = imageInfo.thumbnailUrl;
        mImageUrl = imageInfo.imageUrl;
        mImageNo = imageInfo.imageNo;
        mTags = imageInfo.tags;
        mLink = imageInfo.link;
    }

    @Override
    public int getImageNo() {
        return mImageNo;
    }

    @Override
    public String getTags() {
        return mTags;
    }

    @Override
    public String getLink() {
        return mLink;
    }
}
