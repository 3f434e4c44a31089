/*
 * Sends a like for a contest article, identifying the liker by the device UUID from
 * MainActivity.getUUID(), and logs the final URL at verbose level. The JSON reply is parsed into
 * ClickLikeResultData in mResult. The three public strings are result codes for callers to
 * compare.
 */
package com.peldatia.android.jjalbangsticker.json.request.contest;

import android.content.Context;
import android.util.Log;

import com.peldatia.android.jjalbangsticker.MainActivity;
import com.peldatia.android.jjalbangsticker.imageWrapper.ContestImage;
import com.peldatia.android.jjalbangsticker.json.object.contest.ClickLikeResultData;
import com.peldatia.android.jjalbangsticker.json.request.BaseRequest;
import com.google.gson.Gson;

public class LikeRequest extends BaseRequest {
    public static final String DATA_DUPLICATED = "DATA_DUPLICATED";
    public static final String SUCCESS = "SUCCESS";
    public static final String SERVER_ERROR = "SERVER_ERROR";

    private static final String URL = "https://api.sticker-service.example/1/event/article/like?";

    private static final String ARTICLE_NO = "articleNo";
    private static final String UUID = "uuid";

    private static final String UESR_NO = "userNo";

    public LikeRequest(Context context, ContestImage image, int userNo) {
        super(context);
        StringBuilder sb = new StringBuilder();
        // For article 5 the URL reads articleNo=5&uuid= followed by whatever
        // MainActivity.getUUID() returns when the request is constructed.
        sb.append(URL).append(ARTICLE_NO).append('=').append(image.getArticleNo()).append('&')
                .append(UUID).append('=').append(MainActivity.getUUID());
        mUrl = sb.toString();
        Log.v(getClass().getSimpleName(), mUrl);
    }

    @Override
    public void onSuccess(String response) {
        mResult = new Gson().fromJson(response, ClickLikeResultData.class);
    }
}
