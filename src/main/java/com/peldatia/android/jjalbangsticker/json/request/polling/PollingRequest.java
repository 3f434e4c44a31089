/*
 * Fetches the polling banner list from a fixed endpoint and parses it into PollingData.
 * PollingService sends this request and reads the parsed result back in its finish listener.
 */
package com.peldatia.android.jjalbangsticker.json.request.polling;

import android.content.Context;
import android.util.Log;

import com.peldatia.android.jjalbangsticker.json.object.polling.PollingData;
import com.peldatia.android.jjalbangsticker.json.request.BaseRequest;
import com.google.gson.Gson;

public class PollingRequest extends BaseRequest {

    private static final String URL = "http://api.banners.example/2/banner/list/ko_KR/com.peldatia.android.jjalbangsticker.polling";

    public PollingRequest(Context context) {
        super(context);
        mUrl = URL;

        // Logs the fixed URL at verbose level, tagged with the class name, each time a request is
        // built.
        Log.v(this.getClass().getSimpleName(), mUrl);
    }

    @Override
    public void onSuccess(final String json) {
        mResult = new Gson().fromJson(json, PollingData.class);
    }
}
