/*
 * Builds the create URL that submits an image as a contest article. The URL carries the owner's
 * user number, the image metadata read from IContestRegisterableImage, and the entry title and
 * nickname the caller supplies. The reply is parsed into ContestRegistrationData in mResult.
 * Everything travels in the query string, assembled once in the constructor from the values the
 * image returns at that moment.
 */
package com.peldatia.android.jjalbangsticker.json.request.contest;

import android.content.Context;

import com.peldatia.android.jjalbangsticker.imageWrapper.interfac.IContestRegisterableImage;
import com.peldatia.android.jjalbangsticker.json.object.contest.ContestRegistrationData;
import com.peldatia.android.jjalbangsticker.json.request.BaseRequest;
import com.google.gson.Gson;

public class ContestRegistrationRequest extends BaseRequest {

    private static final String URL = "https://api.sticker-service.example/1/event/article/create?";

    /**
     * Query parameter names. Their order in the builder below sets their order in the URL; each
     * key is joined to its value with '=' and to the next pair with '&'.
     */
    private static final String USER_NO = "userNo";
    private static final String TITLE = "title";
    private static final String IMAGE_URL = "imageUrl";
    private static final String THUMBNAIL_URL = "thumbnailUrl";
    private static final String LINK = "link";
    private static final String IMAGE_WIDTH = "imageWidth";
    private static final String IMAGE_HEIGHT = "imageHeight";
    private static final String TAGS = "tags";
    private static final String ARTICLE_TITLE = "articleTitle";
    private static final String NICKNAME = "nickname";

    public ContestRegistrationRequest(Context context, IContestRegisterableImage image, int userNo, String articleTitle, String nickname) {
        super(context);
        StringBuilder sb = new StringBuilder();
        // Strings from the image and the caller go through encodeUrl, since they may hold spaces,
        // '&' or '='. Width, height and userNo are ints and are appended as plain digits. The last
        // pair, nickname, has no trailing '&'.
        sb.append(URL)
                .append(USER_NO).append('=').append(userNo).append('&')
                .append(TITLE).append('=').append(encodeUrl(image.getTitle())).append('&')
                .append(IMAGE_URL).append('=').append(encodeUrl(image.getImageUrl())).append('&')
                .append(THUMBNAIL_URL).append('=').append(encodeUrl(image.getThumbnailUrl())).append('&')
                .append(LINK).append('=').append(encodeUrl(image.getLink())).append('&')
                .append(IMAGE_WIDTH).append('=').append(image.getImageWidth()).append('&')
                .append(IMAGE_HEIGHT).append('=').append(image.getImageHeight()).append('&')
                .append(TAGS).append('=').append(encodeUrl(image.getTags())).append('&')
                .append(ARTICLE_TITLE).append('=').append(encodeUrl(articleTitle)).append('&')
                .append(NICKNAME).append('=').append(encodeUrl(nickname));
        mUrl = sb.toString();
    }

    @Override
    public void onSuccess(String response) {
        mResult = new Gson().fromJson(response, ContestRegistrationData.class);
    }
}
