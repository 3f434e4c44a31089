/*
 * Holds one contest entry built from a server list item. The constructor copies each field of the
 * item into the inherited UrlImage fields and its own fields, so loading, sharing and favorites
 * work as they do in UrlImage. Apart from read-only getters, the like, view and comment counters
 * and the likeable state are the only data that change. The increase, decrease and set methods
 * change only this in-memory copy.
 */
package com.peldatia.android.jjalbangsticker.imageWrapper;

import android.content.Context;

import com.peldatia.android.jjalbangsticker.imageWrapper.interfac.ILinkExistImage;
import com.peldatia.android.jjalbangsticker.json.object.contest.ContestListResultData;

public class ContestImage extends UrlImage implements ILinkExistImage {
    public enum LikeableState {LIKEABLE, ALREADY_LIKE, MY_ARTICLE, NOT_FOUND}

    private String mLink;
    private int mEventNo;
    private int mImageNo;
    private int mUserNo;
    private String mSha256Hash;
    private String mCreatedAt;
    private int mArticleNo;
    private String mArticleTitle;
    private String mNickName;
    private int mLikeCount;
    private int mViewCount;
    /**
     * Not read from the list item; it stays LIKEABLE until setLikeableState is called.
     */
    private LikeableState mLikeableState = LikeableState.LIKEABLE;
    private int mCommentCount;

    private int mImageWidth;
    private int mImageHeight;

    private String mTags;

    /**
     * result is read without a null check, so it must not be null. A null title passes through as
     * null, unlike UrlImage's constructor, which replaces a null title with "empty".
     */
    public ContestImage(Context context, ContestListResultData.ContestListInfo.ContestItemInfo result) {
        mContext = context;
        mTitle = result.imageTitle;
        mImageUrl = result.imageUrl;
        mThumbnailUrl = result.thumbnailUrl;
        mLink = result.link;
        mImageWidth = result.imageWidth;
        mImageHeight = result.imageHeight;
        mTags = result.tags;
        mEventNo = result.eventNo;
        mImageNo = result.imageNo;
        mUserNo = result.userNo;
        mSha256Hash = result.sha256Hash;
        mCreatedAt = result.createdAt;
        mArticleNo = result.articleNo;
        mArticleTitle = result.articleTitle;
        mNickName = result.nickname;
        mLikeCount = result.likeCount;
        mViewCount = result.viewCount;
        mCommentCount = result.commentCount;

    }

    public String getLink() {
        return mLink;
    }

    public int getImageNo() {
        return mImageNo;
    }

    public int getUserNo() {
        return mUserNo;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public int getImageWidth() {
        return mImageWidth;
    }

    public int getImageHeight() {
        return mImageHeight;
    }

    public String getTags() {
        return mTags;
    }

    public String getsha256Hash() {
        return mSha256Hash;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public int getEventNo() {
        return mEventNo;
    }

    public int getArticleNo() {
        return mArticleNo;
    }

    public String getArticleTitle() {
        return mArticleTitle;
    }

    public String getNickName() {
        return mNickName;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public int getViewCount() {
        return mViewCount;
    }

    /**
     * Changes only this object's count; nothing in this class sends it anywhere.
     */
    public void increaseLikeCount() {
        ++mLikeCount;
    }

    public void increaseViewCount() {
        ++mViewCount;
    }

    public void increaseCommentCount() {
        ++mCommentCount;
    }

    /**
     * Clamped at zero: a decrease from 0 gives -1, which is reset to 0, so repeated decreases
     * never leave a negative count.
     */
    public void decreaseCommentCount() {
        --mCommentCount;
        if (mCommentCount < 0) {
            mCommentCount = 0;
        }
    }

    public void setLikeableState(LikeableState state) {
        mLikeableState = state;
    }

    public LikeableState getLikeableState() {
        return mLikeableState;
    }

    public int getCommentCount() {
        return mCommentCount;
    }
}
