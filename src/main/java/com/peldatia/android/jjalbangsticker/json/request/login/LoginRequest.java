/*
 * Builds the login URL from a device UUID and parses the JSON reply into LoginData held in
 * mResult.
 */
package com.peldatia.android.jjalbangsticker.json.request.login;

import android.content.Context;

import com.peldatia.android.jjalbangsticker.json.object.login.LoginData;
import com.peldatia.android.jjalbangsticker.json.request.BaseRequest;
import com.google.gson.Gson;

public class LoginRequest extends BaseRequest {

    private static final String URL = "https://api.sticker-service.example/1/user/login?uuid=";

    public LoginRequest(Context context, String uuid) {
        super(context);
        // The uuid is appended as passed, with no encodeUrl step, directly after the "uuid="
        // already in URL.
        mUrl = URL + uuid;
    }

    @Override
    public void onSuccess(String response) {
        mResult = new Gson().fromJson(response, LoginData.class);
    }
}
