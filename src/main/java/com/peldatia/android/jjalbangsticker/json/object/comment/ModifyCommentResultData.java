package com.peldatia.android.jjalbangsticker.json.object.comment;

/**
 * 댓글 수정 결과도 어차피 수정된 댓글을 내려줄뿐이다.
 * 
 * 
 */
public class ModifyCommentResultData extends WriteCommentResultData {

}
