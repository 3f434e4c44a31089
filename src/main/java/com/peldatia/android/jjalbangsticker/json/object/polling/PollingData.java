/*
 * Polling response: result holds a size, a random flag and a list of entries, each with a weight,
 * a number and display start and end strings.
 */
package com.peldatia.android.jjalbangsticker.json.object.polling;

import java.util.ArrayList;

/**
 * 폴링정보를 담고 있는 객체로 
 * 
 * 세부 정보를 ArrayList<PollingItemInfo> 형태로 받아볼 수 있다.
 * 
 * 
 */
public class PollingData {

    public int code;
    public String message;
    public PollingResultInfo result;

    /**
     * 폴링 정보에 대한 디테일을 담고 있는 객체
     * 
     * 
     */
    public static class PollingResultInfo {

        public int size;
        public boolean random;

        /**
         * Declared as a concrete ArrayList; Gson fills it, and it stays null when the response has
         * no list.
         */
        public ArrayList<PollingItemInfo> list;

        /**
         * 세부 폴링 정보
         * 
         * 
         */
        public static class PollingItemInfo {

            public String title;
            public String description;
            public String packageName;
            public String imageUrl;
            public String linkUrl;
            public int weight;
            public int bannerNo;
            public String displayStart;
            public String displayEnd;

            /**
             * Joins all fields with no separator, so null strings print as "null" and adjacent
             * numbers merge; for example, weight 3 and bannerNo 12 appear as "312".
             */
            @Override
            public String toString() {
                return title + description + packageName + imageUrl + linkUrl
                        + weight + bannerNo + displayStart + displayEnd;
            }
        }

    }

}
