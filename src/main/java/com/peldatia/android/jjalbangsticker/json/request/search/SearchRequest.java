/*
 * Builds one page of search results for a query and parses the response into SearchListResultData,
 * which it stores as the result.
 */
package com.peldatia.android.jjalbangsticker.json.request.search;

import android.content.Context;

import com.peldatia.android.jjalbangsticker.json.object.search.SearchListResultData;
import com.peldatia.android.jjalbangsticker.json.request.BaseRequest;
import com.google.gson.Gson;

public class SearchRequest extends BaseRequest {
	private final String URL = "http://api.imageboard.example/1/search/list?query=";
	private final String PAGE_QUERY = "&pageNo=";

	public SearchRequest(Context context, String query, int pageNo) {
		super(context);

		// Only query is encoded, because it is free text; pageNo is an int, so pageNo 2 simply
		// ends the URL with &pageNo=2.
		mUrl = URL + encodeUrl(query) + PAGE_QUERY + pageNo;
	}

	@Override
	public void onSuccess(final String json) {
		mResult = new Gson().fromJson(json, SearchListResultData.class);
	}
}
