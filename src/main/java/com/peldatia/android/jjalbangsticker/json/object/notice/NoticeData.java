/*
 * Event notice response: result gives the event number, title, description, prize text, and start
 * and end dates as raw strings.
 */
package com.peldatia.android.jjalbangsticker.json.object.notice;

public class NoticeData {

    public int code;
    public String message;

    public Result result;

    public class Result {
        public String endDate;
        public int eventNo;
        public String eventTitle;
        public String prizeText;
        public String eventDesc;
        public String startDate;
    }
}
