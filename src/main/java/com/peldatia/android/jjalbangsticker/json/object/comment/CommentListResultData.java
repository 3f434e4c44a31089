/*
 * Comment list response: status code and message, then a result holding a count and the
 * CommentData list.
 */
package com.peldatia.android.jjalbangsticker.json.object.comment;

import java.util.List;

public class CommentListResultData {

    public int code = 0;
    public String message;
    public CommentList result;

    public static class CommentList {

        public int count;

        public List<CommentData> list;
    }
}
