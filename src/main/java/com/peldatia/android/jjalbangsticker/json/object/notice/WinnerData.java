/*
 * Winner response that puts event, article, prize and winner details into one Result; every date
 * arrives as an unparsed string.
 */
package com.peldatia.android.jjalbangsticker.json.object.notice;

public class WinnerData {

    public int code;
    public String message;

    public Result result;

    /**
     * Non-static inner class, as in NoticeData, so direct construction needs a WinnerData
     * instance.
     */
    public class Result {
        public int articleNo;
        public String prizeType;
        public int articleUserNo;
        public int rank;
        public String smsText;
        public String eventStartDate;
        public String nickname;
        public String articleCreatedAt;
        public String articleTitle;
        public String eventEndDate;
        public int eventNo;
        public int prizeNo;
        public String eventTitle;
        public String choiceText;
        public String phoneNo;
        public String createdAt;
    }
}
