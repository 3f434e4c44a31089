/*
 * Builds the GET URL for one page of an article's comments and parses the reply into
 * CommentListResultData. Only uuid is encoded; the numbers go in as decimal.
 */
package com.peldatia.android.jjalbangsticker.json.request.comment;

import android.content.Context;
import android.util.Log;

import com.peldatia.android.jjalbangsticker.json.object.comment.CommentListResultData;
import com.peldatia.android.jjalbangsticker.json.request.BaseRequest;
import com.google.gson.Gson;

public class CommentListRequest extends BaseRequest {

	// 호출 예제
	// url = HOST/1/comment/list?articleNo=35&pageNo=1
	private static final String ARTICLE_NO = "articleNo=";
	private static final String PAGE_NO = "&pageNo=";
	private static final String UUID = "&uuid=";

	private static final String URL = HOST + "/1/comment/list?";

	public CommentListRequest(Context context, long articleNo, int pageNo,
			String uuid) {
		super(context);

		String articleNoParam = ARTICLE_NO + articleNo;
		String pageNoParam = PAGE_NO + pageNo;
		String uuidParam = UUID + encodeUrl(uuid);

		// Only the first key has no '&' because it follows '?'. For example, articleNo 7, pageNo 2
		// and uuid "u 1" give HOST/1/comment/list?articleNo=7&pageNo=2&uuid=u+1.
		mUrl = URL + articleNoParam + pageNoParam + uuidParam;
	}

	@Override
	public void onSuccess(String json) {
		Log.v(getClass().getSimpleName(), json);
		
		// 받아온 JSON 데이터를 객체로 변환한다.
		mResult = new Gson().fromJson(json, CommentListResultData.class);
	}

}
