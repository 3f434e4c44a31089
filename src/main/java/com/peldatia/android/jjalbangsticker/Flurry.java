/*
 * Names of analytics events passed to FlurryAgent.logEvent, along with the key used to start a
 * session.
 */
package com.peldatia.android.jjalbangsticker;

public class Flurry {

    public static final String UNKNOWN = "Unknown"; // 일반적으로 발생하면 안됨
    public static final String STAND_ALONE = "StandAlone"; // JJalbang이 실행된 경우
    public static final String MAIN_TAB = "MainTab"; // 1st depth
    public static final String SUB_TAB = "SubTab"; // 2nd depth
    public static final String SET_TO_WALLPAPER = "SetToWallpaper";
    public static final String DOWNLOAD_TO_SDCARD = "DownloadToSDCARD";
    public static final String ADD_TO_FAVORITE_FROM = "AddToFravoriteFrom"; // TabName
    /**
     * MainActivity joins this with a colon and a detail, giving event names such as SendTo:Unknown
     * or SendTo:<package>.
     */
    public static final String SEND_TO = "SendTo";
    public static final String PICK = "Pick"; // "Pick 기능 등으로 사용되었을 경우"
    // Flurry API key
    public final static String API_KEY = "YOUR_FLURRY_API_KEY";

}
