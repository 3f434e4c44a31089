/*
 * Builds a GET URL asking the server to delete one comment of an article for a uuid, and parses
 * the reply into DeleteCommentResultData.
 */
package com.peldatia.android.jjalbangsticker.json.request.comment;

import android.content.Context;
import android.util.Log;

import com.peldatia.android.jjalbangsticker.json.object.comment.DeleteCommentResultData;
import com.peldatia.android.jjalbangsticker.json.request.BaseRequest;
import com.google.gson.Gson;

public class DeleteCommentRequest extends BaseRequest {

	// uuid=필수&commentNo=필수&articleNo=필수
	private static final String UUID = "uuid=";
	private static final String COMMENT_NO = "&commentNo=";
	private static final String ARTICLE_NO = "&articleNo=";

	private static final String URL = HOST + "/1/comment/delete?";

	public DeleteCommentRequest(Context context, long commentNo, long articleNo,
			String uuid) {
		super(context);

		String uuidParam = UUID + encodeUrl(uuid);
		String commentNoParam = COMMENT_NO + commentNo;
		String aritcleNoParam = ARTICLE_NO + articleNo;

		// uuid comes first, so its key has no '&'. For example, uuid "u1", commentNo 7 and
		// articleNo 35 give HOST/1/comment/delete?uuid=u1&commentNo=7&articleNo=35.
		mUrl = URL + uuidParam + commentNoParam + aritcleNoParam;
	}

	@Override
	public void onSuccess(String json) {

		Log.v(getClass().getSimpleName(), json);
		mResult = new Gson().fromJson(json, DeleteCommentResultData.class);
	}
}
