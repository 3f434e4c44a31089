/*
 * Requests the tag-rank list from a fixed URL and parses the response into SearchRankData, the
 * same type that SearchRankRequest uses.
 */
package com.peldatia.android.jjalbangsticker.json.request.search;

import android.content.Context;

import com.peldatia.android.jjalbangsticker.json.object.search.SearchRankData;
import com.peldatia.android.jjalbangsticker.json.request.BaseRequest;
import com.google.gson.Gson;

public class TagRankRequest extends BaseRequest {
	private static final String URL = "http://api.imageboard.example/1/tag/rank";

	public TagRankRequest(Context context) {
		super(context);
		mUrl = URL;
	}

	@Override
	public void onSuccess(final String json) {
		mResult = new Gson().fromJson(json, SearchRankData.class);
	}
}
