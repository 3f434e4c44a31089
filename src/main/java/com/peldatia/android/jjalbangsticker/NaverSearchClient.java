/*
 * Fetches image search results for one query from the Naver open API and extracts the thumbnail
 * URLs from the XML reply. Call get with a handler, then pass the response body to parseResult.
 */
package com.peldatia.android.jjalbangsticker;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NaverSearchClient extends AsyncHttpClient {
	private String query;
	/**
	 * The reluctant match keeps each tag pair separate; without DOTALL, a value that spans lines
	 * does not match.
	 */
	private Pattern pattern = Pattern.compile("<thumbnail>(.+?)</thumbnail>");

	public NaverSearchClient(String query) {
		this.query = query;
	}

	public void get(AsyncHttpResponseHandler handler) {
		try {
			// Fixed paging: first result, 28 items, sorted by similarity; the query is URL-encoded
			// as UTF-8.
			String url = "http://openapi.naver.com/search?key=YOUR_NAVER_API_KEY&target=image&start=1&display=28&sort=sim&query="
					+ URLEncoder.encode(query, "UTF-8");
			get(url, handler);
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, no request is sent and the handler is never called.
			e.printStackTrace();
		}
	}

	/**
	 * Collects the text between each thumbnail tag pair in document order, with entities left as
	 * is, and returns an empty list when there are none.
	 */
	public ArrayList<String> parseResult(String responseString) {
		ArrayList<String> list = new ArrayList<String>();
		Matcher match = pattern.matcher(responseString);
		while (match.find()) {
			String link = match.group(1);
			list.add(link);
		}
		return list;
	}
}
