/*
 * Requests the newest-image list from a fixed URL and parses the response text into RankImageData,
 * which it stores as the result.
 */
package com.peldatia.android.jjalbangsticker.json.request.rank;

import android.content.Context;

import com.peldatia.android.jjalbangsticker.json.object.rank.RankImageData;
import com.peldatia.android.jjalbangsticker.json.request.BaseRequest;
import com.google.gson.Gson;

public class NewestRequest extends BaseRequest {
	private static final String URL = "http://api.imageboard.example/1/image/list?type=new";

	public NewestRequest(Context context) {
		super(context);
		mUrl = URL;
	}

	@Override
	public void onSuccess(final String json) {
		// Uses the same result type as PopularRequest; only the type parameter in the URL differs.
		mResult = new Gson().fromJson(json, RankImageData.class);
	}
}
