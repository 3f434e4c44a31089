/*
 * Logs that a user used an image by sending the user number, the image number and the image's tags
 * as a GET query, and ignores the response.
 */
package com.peldatia.android.jjalbangsticker.json.request.log;

import android.content.Context;

import com.peldatia.android.jjalbangsticker.imageWrapper.interfac.ILogableImage;
import com.peldatia.android.jjalbangsticker.json.request.BaseRequest;

public class UseLogRequest extends BaseRequest {

    private static final String URL = "http://api.sticker-service.example/1/image/useLog?";

    /**
     * The first constant has no leading '&' because it follows the '?' that ends URL; the others
     * carry their own separator.
     */
    private static final String USER_NO = "userNo=";
    private static final String IMAGE_NO = "&imageNo=";
    private static final String TAG_NAME = "&tagName=";

    public UseLogRequest(Context context, ILogableImage image, int userNo) {
        super(context);
        String tags = encodeUrl(image.getTags());
        int imageNo = image.getImageNo();

        StringBuilder sb = new StringBuilder();
        sb.append(URL)
                .append(USER_NO).append(userNo)
                .append(IMAGE_NO).append(imageNo)
                .append(TAG_NAME).append(tags);
        mUrl = sb.toString();
    }

    @Override
    public void onSuccess(String response) {
    }
}
