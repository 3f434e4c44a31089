/*
 * Search response: result echoes the query with a page count, a total count, and a list of items
 * each holding title, URLs, link and height.
 */
package com.peldatia.android.jjalbangsticker.json.object.search;

import java.util.List;

public class SearchListResultData {

	public int code = 0;
	public String message;
	public SearchListInfo result;

	public static class SearchListInfo {

		public int count;
		public int totalCount;
		public List<ImageItemInfo> searchList;
		public String query;

		public static class ImageItemInfo {

			public String title;
			public String imageUrl;
			public String thumbnailUrl;
			public String link;
			public int imageHeight;
		}
	}
}
