/*
 * Like-check response; result holds an article number and a likeableType string.
 */
package com.peldatia.android.jjalbangsticker.json.object.contest;

public class CheckLikeableData {

    public int code;
    public String message;

    public CheckLikeableInfo result;

    public static class CheckLikeableInfo {
        public int articleNo;
        public String likeableType;
    }
}
