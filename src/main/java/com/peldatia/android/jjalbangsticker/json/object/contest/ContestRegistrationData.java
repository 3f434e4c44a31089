/*
 * Contest registration response; on success, result holds the new article's full record along with
 * its image data.
 */
package com.peldatia.android.jjalbangsticker.json.object.contest;

/**
 * 공모전 등록 결과 정보를 담고 있는 객체
 * 
 */
public class ContestRegistrationData {

	/**
	 * 공모전 등록 성공시 코드 예외처리를 위해 코드값을 읽어와야 한다.
	 */
	public int code;
	public String message;
	/**
	 * Stays null when the response has no result object; its fields match a contest list item
	 * except for commentCount.
	 */
	public ContestRegistrationInfo result;

	/** 서버로부터 넘어온 공모전 등록 결과정보를 담고 있는 객체 */
	public static final class ContestRegistrationInfo {
		public String imageUrl;
		public int likeCount;
		public int viewCount;
		public int articleNo;
		public String imageTitle;
		public int eventNo;
		public int imageNo;
		public String thumbnailUrl;
		public int imageWidth;
		public String nickname;
		public String createdAt;
		public String articleTitle;
		public int userNo;
		public int imageHeight;
		public String tags;
		public String link;
        public String sha256Hash;
	}

}
