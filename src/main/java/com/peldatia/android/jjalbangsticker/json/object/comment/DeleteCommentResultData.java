/*
 * Delete response carries only code and message; code stays 0 if it is absent.
 */
package com.peldatia.android.jjalbangsticker.json.object.comment;

public class DeleteCommentResultData {

	public int code = 0;
	public String message;
}
