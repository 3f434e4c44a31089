/*
 * Like-click response; result returns the article number, the creation time string and the liking
 * user's number.
 */
package com.peldatia.android.jjalbangsticker.json.object.contest;

public class ClickLikeResultData {

    public int code;
    public String message;

    public ClickLikeResultInfo result;

    public static final class ClickLikeResultInfo {
        public int articleNo;
        public String createdAt;
        public int likeUserNo;
    }
}
