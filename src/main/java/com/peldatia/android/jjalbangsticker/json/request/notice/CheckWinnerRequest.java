/*
 * Builds a request for one user's prize result by appending the user number to a fixed endpoint.
 * On success it parses the response text with Gson into WinnerData and stores it as the request
 * result.
 */
package com.peldatia.android.jjalbangsticker.json.request.notice;

import android.content.Context;

import com.peldatia.android.jjalbangsticker.json.object.notice.WinnerData;
import com.peldatia.android.jjalbangsticker.json.request.BaseRequest;
import com.google.gson.Gson;

public class CheckWinnerRequest extends BaseRequest {
	private static final String URL = "http://api.imageboard.example/1/event/prize/get?userNo=";

	public static final String URL_NOTEICE_TYPE_CURRENT = "CURRENT";
	public static final String URL_NOTEICE_TYPE_PREVIOUS = "PREVIOUS";

    public CheckWinnerRequest(Context context, int userNo) {
        super(context);
        // userNo is an int, so it is appended as decimal text and needs no encoding; for example,
        // 42 makes the URL end in userNo=42.
        mUrl = URL + userNo;
    }

    @Override
    public void onSuccess(final String json) {
        mResult = new Gson().fromJson(json, WinnerData.class);
    }
}
