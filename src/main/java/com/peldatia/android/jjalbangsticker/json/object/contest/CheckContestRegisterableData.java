/*
 * Registration check response; result is a bare boolean, which Gson leaves false when it is
 * absent.
 */
package com.peldatia.android.jjalbangsticker.json.object.contest;

/**
 * 해당 uuid 가 공모전 등록이 가능한지 체크하기 위한 객체
 * 성공시 result 값이 참거짓값을 내려주기 때문에 해당값에따라 처리 
 *
 */
public class CheckContestRegisterableData {

	public int code;
	public String message;
	public boolean result;
}
