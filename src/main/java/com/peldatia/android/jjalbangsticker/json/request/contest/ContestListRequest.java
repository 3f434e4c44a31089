/*
 * Requests one page of articles for a contest event, sorted by one of the two public sort keys,
 * and parses the JSON reply into ContestListResultData held in mResult.
 */
package com.peldatia.android.jjalbangsticker.json.request.contest;

import android.content.Context;

import com.peldatia.android.jjalbangsticker.json.object.contest.ContestListResultData;
import com.peldatia.android.jjalbangsticker.json.request.BaseRequest;
import com.google.gson.Gson;

public class ContestListRequest extends BaseRequest {

    /**
     * Status string that callers can compare with; nothing in this class reads it.
     */
    public static final String DATA_NOT_FOUND = "DATA_NOT_FOUND";

    public static final String SORT_BY_CREATED_AT = "created_at";
    public static final String SORT_BY_LIKE_COUNT = "like_count";

    private static final String URL = "http://api.sticker-service.example/1/event/article/list?";

    private static final String EVENT_NO = "eventNo";
    private static final String PAGE_NO = "pageNo";
    private static final String SORT = "sort";

    public ContestListRequest(Context context, int eventNo, int pageNo, String sort) {
        super(context);

        StringBuilder sb = new StringBuilder();
        // Only sort is a caller-supplied string, so only it passes through encodeUrl; eventNo 3,
        // pageNo 1 and SORT_BY_LIKE_COUNT give eventNo=3&pageNo=1&sort= followed by the encoded
        // key.
        sb.append(URL)
                .append(EVENT_NO).append('=').append(eventNo).append('&')
                .append(PAGE_NO).append('=').append(pageNo).append('&')
                .append(SORT).append('=').append(encodeUrl(sort));

        mUrl = sb.toString();
    }

    @Override
    public void onSuccess(String response) {
        mResult = new Gson().fromJson(response, ContestListResultData.class);
    }
}
