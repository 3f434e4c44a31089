/*
 * Gson target for a contest article list: code and message, then a result with a size and a list
 * of items. Each item combines article data (titles, counts, author) with image data (URLs,
 * dimensions, tags, hash, link).
 */
package com.peldatia.android.jjalbangsticker.json.object.contest;

import java.util.List;

public class ContestListResultData {

    public int code;
    public String message;

    public ContestListInfo result;

    /**
     * These are non-static inner classes, so building one by hand needs an enclosing instance.
     */
    public class ContestListInfo {

        public int size;

        public List<ContestItemInfo> list;

        public class ContestItemInfo {

            public int articleNo;
            public String articleTitle;
            public int commentCount;
            public String createdAt;
            public int eventNo;
            public int imageHeight;
            public int imageNo;
            public String imageTitle;
            public int imageWidth;
            public int viewCount;
            public int userNo;
            public String tags;

            public String imageUrl;
            public String nickname;
            public String sha256Hash;
            public String thumbnailUrl;
            public String link;

            public int likeCount;
        }
    }
}
