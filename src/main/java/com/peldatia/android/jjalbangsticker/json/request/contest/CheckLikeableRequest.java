/*
 * Builds a query URL asking whether a given user may like a given contest article, and turns the
 * JSON reply into CheckLikeableData held in mResult. The four public strings are outcome codes for
 * callers to compare against; nothing in this class reads them.
 */
package com.peldatia.android.jjalbangsticker.json.request.contest;

import android.content.Context;

import com.peldatia.android.jjalbangsticker.imageWrapper.ContestImage;
import com.peldatia.android.jjalbangsticker.json.object.contest.CheckLikeableData;
import com.peldatia.android.jjalbangsticker.json.request.BaseRequest;
import com.google.gson.Gson;

public class CheckLikeableRequest extends BaseRequest {
    public static final String LIKEABLE = "LIKEABLE";
    public static final String ALREADY_LIKE = "ALREADY_LIKE";
    public static final String NOT_FOUND = "NOT_FOUND";
    public static final String MY_ARTICLE = "MY_ARTICLE";

    private static final String URL = "http://api.sticker-service.example/1/event/article/checkLikeable?";

    private static final String ARTICLE_NO = "articleNo";
    private static final String UESR_NO = "userNo";

    public CheckLikeableRequest(Context context, ContestImage image, int userNo) {
        super(context);
        StringBuilder sb = new StringBuilder();
        // Both values are ints, so they are appended without encodeUrl; for article 12 and user 7
        // the query becomes articleNo=12&userNo=7.
        sb.append(URL).append(ARTICLE_NO).append('=').append(image.getArticleNo()).append('&')
                .append(UESR_NO).append('=').append(userNo);
        mUrl = sb.toString();
    }

    @Override
    public void onSuccess(String response) {
        mResult = new Gson().fromJson(response, CheckLikeableData.class);
    }
}
