/*
 * Builds a GET URL that creates a comment on an article with a nickname and text for a uuid, and
 * parses the reply into WriteCommentResultData.
 */
package com.peldatia.android.jjalbangsticker.json.request.comment;

import android.content.Context;
import android.util.Log;

import com.peldatia.android.jjalbangsticker.json.object.comment.WriteCommentResultData;
import com.peldatia.android.jjalbangsticker.json.request.BaseRequest;
import com.google.gson.Gson;

public class WriteCommentRequest extends BaseRequest {

	// uuid=필수&commentText=필수&articleNo=필수&nickname=필수
	private static final String UUID = "uuid=";
	private static final String COMMENT_TEXT = "&commentText=";
	private static final String ARTICLE_NO = "&articleNo=";
	private static final String NICKNAME = "&nickname=";

	private static final String URL = HOST + "/1/comment/create?";

	public WriteCommentRequest(Context context, long articleNo,
			String nickname, String commentText, String uuid) {
		super(context);

		String uuidParam = UUID + encodeUrl(uuid);
		String commentParam = COMMENT_TEXT + encodeUrl(commentText);
		String articleNoParam = ARTICLE_NO + articleNo;
		String nicknameParam = NICKNAME + encodeUrl(nickname);

		// The order is uuid, text, article, nickname. For example, text "a b", articleNo 35 and
		// nickname "kim" give create?uuid=u1&commentText=a+b&articleNo=35&nickname=kim.
		mUrl = URL + uuidParam + commentParam + articleNoParam + nicknameParam;
	}

	@Override
	public void onSuccess(String json) {
		Log.v(getClass().getSimpleName(), json);
		// result is the stored comment; Gson leaves any field missing from the reply at its
		// default value.
		mResult = new Gson().fromJson(json, WriteCommentResultData.class);

	}
}
