/*
 * Write and update responses both parse into this class; result holds one CommentData.
 */
package com.peldatia.android.jjalbangsticker.json.object.comment;

public class WriteCommentResultData {

	public int code;
	public String message;
	public CommentData result;
}
