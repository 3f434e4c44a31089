/*
 * One comment entry, filled by Gson and shared by the list, write and update responses.
 */
package com.peldatia.android.jjalbangsticker.json.object.comment;

public class CommentData {

	public int commentNo;
	public int articleNo;
	public String commentText;
	public String nickname;
	public String createdAt;
	public int likeCount;
	public boolean isMine;

}
