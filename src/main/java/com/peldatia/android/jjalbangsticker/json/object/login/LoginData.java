package com.peldatia.android.jjalbangsticker.json.object.login;

/**
 * 로그인 했을때 결과를 보여줄 json 객체 사실 로그인을 위한 사용자 정보는 회원가입때와 같으므로 그대로 사용한다.
 * 
 * 
 */
public class LoginData extends RegisterData {

}
