/*
 * Builds the GET URL that asks the server whether an image may be entered in the contest, keyed
 * only by the image's URL, and parses the JSON reply into CheckContestRegisterableData stored in
 * mResult.
 */
package com.peldatia.android.jjalbangsticker.json.request.contest;

import android.content.Context;

import com.peldatia.android.jjalbangsticker.imageWrapper.interfac.IContestRegisterableImage;
import com.peldatia.android.jjalbangsticker.json.object.contest.CheckContestRegisterableData;
import com.peldatia.android.jjalbangsticker.json.request.BaseRequest;
import com.google.gson.Gson;

public class CheckContestRegisterableRequest extends BaseRequest {

    private static final String URL = "http://api.sticker-service.example/1/event/article/checkDuplicate?imageUrl=";

    public CheckContestRegisterableRequest(Context context, IContestRegisterableImage image) {
        super(context);
        // The image URL is itself the query value, so it goes through encodeUrl before being
        // appended after the "imageUrl=" that ends URL.
        mUrl = URL + encodeUrl(image.getImageUrl());
    }

    @Override
    public void onSuccess(String response) {
        mResult = new Gson().fromJson(response, CheckContestRegisterableData.class);
    }
}
