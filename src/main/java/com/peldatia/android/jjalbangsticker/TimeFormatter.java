package com.peldatia.android.jjalbangsticker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter {
	
	/*
	* yyyy    => Year
	* MM      => Month
	* mm      => minutes
	* dd      => date
	* hh      => Hour in day (1-12)
	* HH      => Hour in day (0-23)
	* ss      => second
	* Z      => Timezone offset from GMT
	* */
	
	private static final String pattern = "yyyy-MM-dd'T'HH:mm:ssZ";
	final String date = "2010-10-02T12:23:23+0500";	
	
	public TimeFormatter() {
		super();
	}

	// Time Unit 
	public static final int SEC = 60;
	public static final int MIN = 60;
	public static final int HOUR = 24;
	public static final int DAY = 30;
	public static final int MONTH = 12;
	
	/*
	 *  Format : "yyyy-MM-dd'T'HH:mm:ssZ"
	 */
	public static String formatTimeToString(String time){
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date messageDate = null;
		try {
			messageDate = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		long regTime = messageDate.getTime();

		return formatTimeToString(regTime);
	}
	
	/**
	 * Takes epoch milliseconds and measures back from the current clock. Each branch divides the
	 * remainder into the next unit: 90000 s becomes 1500 min, then 25 h, then 1 day, giving "1일
	 * 전". A month counts as 30 days and a year as 360.
	 */
	public static String formatTimeToString(long time){
		long curTime = System.currentTimeMillis();
		long diffTime = (curTime - time) / 1000;
		String msg = null;
		
		// Times in the future give a negative difference and also land here.
		if (diffTime < SEC) {
			// sec
			msg = "방금 전";
		} else if ((diffTime /= SEC) < MIN) {
			// min
			msg = diffTime + "분 전";
		} else if ((diffTime /= MIN) < HOUR) {
			// hour
			msg = (diffTime) + "시간 전";
		} else if ((diffTime /= HOUR) < DAY) {
			// day
			msg = (diffTime) + "일 전";
		} else if ((diffTime /= DAY) < MONTH) {
			// month
			msg = (diffTime) + "달 전";
		} else {
			msg = (diffTime / MONTH) + "년 전";
		}
		
		return msg;
	}
	
}
