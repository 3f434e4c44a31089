/*
 * Sign-up response, reused unchanged by LoginData; result carries the user's number, uuid,
 * nickname and creation time.
 */
package com.peldatia.android.jjalbangsticker.json.object.login;

/**
 * 회원가입 API 요청에 대한 응답 json 객체
 * 
 * 
 */
public class RegisterData {

	public int code;
	public String message;

	public RegisterInfo result;

	/**
	 * 회원가입 요청에 대한 성공시 결과를 담을 객체
	 * 
	 * 
	 */
	public static class RegisterInfo {

		public String createdAt;
		public String uuid;
		public String nickname;
		public int userNo;
	}

}
