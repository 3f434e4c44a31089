/*
 * Ranked image response; result is a bare list of ImageInfo, each with URLs, title, tags, link,
 * use count and owner number.
 */
package com.peldatia.android.jjalbangsticker.json.object.rank;

import java.util.List;

/**
 * 랭킹 이미지 가져오기 API 에 대한 응답 정보를 담고 있는 json 객체
 * 
 * 
 */
public class RankImageData {

    public int code;
    public String message;
    /**
     * The result is a JSON array taken directly, not an object with a count, and it is null if
     * absent.
     */
    public List<ImageInfo> result;

    /**
     * 세부 이미지 정보
     * 
     * 
     */
    public static class ImageInfo {
        
        public String thumbnailUrl;
        public String imageUrl;
        public String title;
        public String tags;
        public String link;
        
        public int useCount;
        public int imageNo;
        public int userNo;

    }

}
