/*
 * Builds the register URL for a device UUID in the same shape as the login request, but for a
 * different endpoint, and parses the JSON reply into RegisterData stored in mResult.
 */
package com.peldatia.android.jjalbangsticker.json.request.login;

import android.content.Context;

import com.peldatia.android.jjalbangsticker.json.object.login.RegisterData;
import com.peldatia.android.jjalbangsticker.json.request.BaseRequest;
import com.google.gson.Gson;

public class RegisterRequest extends BaseRequest {

    private static final String URL = "https://api.sticker-service.example/1/user/register?uuid=";

    public RegisterRequest(Context context, String uuid) {
        super(context);
        mUrl = URL + uuid;
    }

    @Override
    public void onSuccess(String response) {
        mResult = new Gson().fromJson(response, RegisterData.class);
    }
}
