/*
 * Reports an image to the upload endpoint, sending its title, thumbnail and full image URLs, pixel
 * size, tags and a caller-supplied UUID in the query string. The image type is fixed in the base
 * URL, so every constant below starts with '&' and is appended straight after it. onSuccess
 * ignores the reply, so this class never sets mResult.
 */
package com.peldatia.android.jjalbangsticker.json.request.log;

import android.content.Context;

import com.peldatia.android.jjalbangsticker.imageWrapper.interfac.IUploadableImage;
import com.peldatia.android.jjalbangsticker.json.request.BaseRequest;

public class UploadRequest extends BaseRequest {

    private static final String URL = "https://api.sticker-service.example/1/image/upload?imageType=NAVER";

    private static final String TITLE = "&title=";
    private static final String THUMBNAIL_URL = "&thumbnailUrl=";
    private static final String IMAGE_URL = "&imageUrl=";
    private static final String IMAGE_WIDTH = "&imageWidth=";
    private static final String IMAGE_HEIGHT = "&imageHeight=";
    private static final String TAGS = "&tags=";
    private static final String UUID = "&uuid=";
    private static final String USER_NO = "&userNo=";

    public UploadRequest(Context context, IUploadableImage image, String uuid) {
        super(context);
        // The string fields are encoded up front; the two ints are appended later as plain digits.
        String title = encodeUrl(image.getTitle());
        String thumbnailUrl = encodeUrl(image.getThumbnailUrl());
        String imageUrl = encodeUrl(image.getImageUrl());
        String tags = encodeUrl(image.getTags());
        int imageWidth = image.getImageWidth();
        int imageHeight = image.getImageHeight();

        StringBuilder sb = new StringBuilder();
        // Each constant already carries its '&' and '=', so the values are appended bare; width
        // 320 and height 240 give &imageWidth=320&imageHeight=240.
        sb.append(URL)
                .append(TITLE).append(title)
                .append(THUMBNAIL_URL).append(thumbnailUrl)
                .append(IMAGE_URL).append(imageUrl)
                .append(IMAGE_WIDTH).append(imageWidth)
                .append(IMAGE_HEIGHT).append(imageHeight)
                .append(TAGS).append(tags)
                .append(UUID).append(encodeUrl(uuid));
        mUrl = sb.toString();
    }

    @Override
    public void onSuccess(String response) {
    }
}
