/*
 * Builds a notice-info request for a given type and, on success, parses the response text with
 * Gson into NoticeData kept as the result.
 */
package com.peldatia.android.jjalbangsticker.json.request.notice;

import android.content.Context;

import com.peldatia.android.jjalbangsticker.json.object.notice.NoticeData;
import com.peldatia.android.jjalbangsticker.json.request.BaseRequest;
import com.google.gson.Gson;

public class NoticeRequest extends BaseRequest {
	private static final String URL = "http://api.imageboard.example/1/event/info/get?type=";

	public static final String URL_NOTEICE_TYPE_CURRENT = "CURRENT";
	public static final String URL_NOTEICE_TYPE_PREVIOUS = "PREVIOUS";

	public NoticeRequest(Context context, String type) {
		super(context);
		// type is free text, so it goes through encodeUrl before it is appended; the two constants
		// give the values CURRENT and PREVIOUS.
		mUrl = URL + encodeUrl(type);
	}

	@Override
	public void onSuccess(final String json) {
		mResult = new Gson().fromJson(json, NoticeData.class);
	}
}
