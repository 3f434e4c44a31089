package com.peldatia.android.jjalbangsticker;

public final class R {

    public static final class string {
        public static final int Do_you_want_to_set_as_your_wallpaper = 2131099681;
        public static final int Please_enter_a_comment = 2131099711;
        public static final int Please_enter_a_comment_text = 2131099686;
        public static final int Please_enter_a_image_title = 2131099684;
        public static final int Please_enter_a_search_text = 2131099679;
        public static final int Please_enter_a_user_name = 2131099685;
        public static final int added_to_favorite = 2131099675;
        public static final int already_like = 2131099699;
        public static final int app_name = 2131099648;
        public static final int cancel = 2131099690;
        public static final int close = 2131099691;
        public static final int comment = 2131099708;
        public static final int confirm = 2131099695;
        public static final int contest_get_prize = 2131099696;
        public static final int contest_register = 2131099689;
        public static final int count = 2131099709;
        public static final int delete = 2131099694;
        public static final int downloaded_to_sdcard = 2131099677;
        public static final int empty_favorite_list = 2131099672;
        public static final int enter_contest = 2131099687;
        public static final int failed_to_create_a_list = 2131099674;
        public static final int failed_to_receive_a_list = 2131099673;
        public static final int image_duplicated = 2131099697;
        public static final int image_title = 2131099682;
        public static final int input = 2131099712;
        public static final int install = 2131099704;
        public static final int like = 2131099692;
        public static final int like_completed = 2131099698;
        public static final int logHelper_send_email_to_developer = 2131099649;
        public static final int my_article = 2131099700;
        public static final int nickname = 2131099710;
        public static final int no_comments = 2131099713;
        public static final int no_results = 2131099670;
        public static final int not_found = 2131099701;
        public static final int pull_to_refresh_pull_label = 2131099654;
        public static final int pull_to_refresh_refreshing_label = 2131099656;
        public static final int pull_to_refresh_release_label = 2131099655;
        public static final int pull_to_refresh_tap_label = 2131099657;
        public static final int registrationCompleted = 2131099703;
        public static final int removed_from_favorite = 2131099676;
        public static final int save = 2131099693;
        public static final int send = 2131099671;
        public static final int set_to_wallpaper = 2131099678;
        public static final int set_userName = 2131099705;
        public static final int share = 2131099702;
        public static final int title_Best = 2131099662;
        public static final int title_JJALBANG = 2131099666;
        public static final int title_all = 2131099659;
        public static final int title_camera = 2131099658;
        public static final int title_contest = 2131099688;
        public static final int title_favorite = 2131099664;
        public static final int title_gallery = 2131099665;
        public static final int title_newest = 2131099661;
        public static final int title_popular = 2131099663;
        public static final int title_screenshot = 2131099660;
        public static final int title_search = 2131099667;
        public static final int title_search_rank = 2131099668;
        public static final int title_uses_rank = 2131099669;
        public static final int too_many_request = 2131099707;
        public static final int update_content = 2131099650;
        public static final int update_later = 2131099651;
        public static final int update_now = 2131099652;
        public static final int update_title = 2131099653;
        public static final int user_name = 2131099683;
        public static final int username_change_help_message = 2131099706;
        public static final int wallpaper = 2131099680;
    }

    public static final class style {
        public static final int Animation_PopupWindow_2 = 2131165184;
        public static final int AppBaseTheme = 2131165186;
        public static final int AppTheme = 2131165185;
        public static final int TextAppearance_TabPageIndicator = 2131165192;
        public static final int Theme_PageIndicatorDefaults = 2131165187;
        public static final int Widget = 2131165188;
        public static final int Widget_MainTabPageIndicator = 2131165190;
        public static final int Widget_SubPageIndicator = 2131165191;
        public static final int Widget_TabPageIndicator = 2131165189;
    }

    public static final class attr {
        public static final int centered = 2130771970;
        public static final int mainTabPageIndicatorStyle = 2130771968;
        public static final int selectedColor = 2130771971;
        public static final int strokeWidth = 2130771972;
        public static final int subTabPageIndicatorStyle = 2130771969;
        public static final int unselectedColor = 2130771973;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230720;
        public static final int activity_vertical_margin = 2131230721;
        public static final int default_circle_indicator_radius = 2131230735;
        public static final int default_circle_indicator_stroke_width = 2131230736;
        public static final int default_line_indicator_gap_width = 2131230738;
        public static final int default_line_indicator_line_width = 2131230737;
        public static final int default_line_indicator_stroke_width = 2131230739;
        public static final int default_measure = 2131230734;
        public static final int default_title_indicator_clip_padding = 2131230740;
        public static final int default_title_indicator_footer_indicator_height = 2131230742;
        public static final int default_title_indicator_footer_indicator_underline_padding = 2131230743;
        public static final int default_title_indicator_footer_line_height = 2131230741;
        public static final int default_title_indicator_footer_padding = 2131230744;
        public static final int default_title_indicator_text_size = 2131230745;
        public static final int default_title_indicator_title_padding = 2131230746;
        public static final int default_title_indicator_top_padding = 2131230747;
        public static final int dialog_padding = 2131230723;
        public static final int image_size = 2131230722;
        public static final int indicator_height = 2131230724;
        public static final int key_bottom_inset = 2131230727;
        public static final int key_bottom_padding = 2131230733;
        public static final int key_corner_radius = 2131230725;
        public static final int key_left_inset = 2131230729;
        public static final int key_left_padding = 2131230730;
        public static final int key_right_inset = 2131230728;
        public static final int key_right_padding = 2131230731;
        public static final int key_top_inset = 2131230726;
        public static final int key_top_padding = 2131230732;
    }

    public static final class id {
        public static final int LinearLayout_ScrollView = 2131427377;
        public static final int TextViewTitle = 2131427348;
        public static final int ad_holder = 2131427331;
        public static final int btn_search = 2131427365;
        public static final int button_addToFavorite = 2131427378;
        public static final int button_add_comment = 2131427391;
        public static final int button_cancel = 2131427336;
        public static final int button_close = 2131427342;
        public static final int button_confirm = 2131427349;
        public static final int button_download = 2131427379;
        public static final int button_enter_contest = 2131427384;
        public static final int button_like = 2131427389;
        public static final int button_ok = 2131427337;
        public static final int button_save = 2131427347;
        public static final int button_send = 2131427382;
        public static final int button_setToWallpaper = 2131427380;
        public static final int button_share = 2131427341;
        public static final int content = 2131427329;
        public static final int copyright = 2131427354;
        public static final int description = 2131427353;
        public static final int editText_Title = 2131427334;
        public static final int editText_User_Name = 2131427335;
        public static final int editText_comment = 2131427390;
        public static final int editText_userName = 2131427345;
        public static final int emptyView = 2131427359;
        public static final int empty_layout = 2131427405;
        public static final int enterTitle = 2131427332;
        public static final int et_search = 2131427363;
        public static final int eventDesc = 2131427339;
        public static final int eventTitle = 2131427338;
        public static final int get_prize = 2131427350;
        public static final int grid_view = 2131427357;
        public static final int icon = 2131427351;
        public static final int icon0 = 2131427401;
        public static final int icon1 = 2131427402;
        public static final int icon2 = 2131427403;
        public static final int icon3 = 2131427404;
        public static final int image = 2131427381;
        public static final int imageView = 2131427333;
        public static final int imageView_Cancel = 2131427376;
        public static final int imageView_Header = 2131427392;
        public static final int imageView_Preview = 2131427370;
        public static final int imageView_clear = 2131427364;
        public static final int indicator = 2131427328;
        public static final int layout_button = 2131427383;
        public static final int layout_commentInfo_Header = 2131427393;
        public static final int listView = 2131427361;
        public static final int pager = 2131427330;
        public static final int popup_window = 2131427375;
        public static final int prizeText = 2131427340;
        public static final int progressBar = 2131427360;
        public static final int pull_to_refresh_header = 2131427396;
        public static final int pull_to_refresh_image = 2131427398;
        public static final int pull_to_refresh_progress = 2131427397;
        public static final int pull_to_refresh_text = 2131427399;
        public static final int pull_to_refresh_updated_at = 2131427400;
        public static final int search_tool = 2131427358;
        public static final int textView = 2131427406;
        public static final int textView_Comment = 2131427367;
        public static final int textView_Count = 2131427372;
        public static final int textView_Description = 2131427344;
        public static final int textView_Description2 = 2131427346;
        public static final int textView_LikeCount = 2131427387;
        public static final int textView_Rank = 2131427369;
        public static final int textView_Title = 2131427343;
        public static final int textView_User = 2131427385;
        public static final int textView_UserName = 2131427371;
        public static final int textView_ViewCount = 2131427386;
        public static final int textView_commentCount = 2131427388;
        public static final int textView_commentCount_Header = 2131427394;
        public static final int textView_commentEmpty_Header = 2131427395;
        public static final int textView_notice = 2131427355;
        public static final int textView_rank = 2131427373;
        public static final int textView_registerdTime = 2131427368;
        public static final int textView_result = 2131427356;
        public static final int textView_title = 2131427374;
        public static final int textView_username = 2131427366;
        public static final int title = 2131427352;
        public static final int viewPager_preview = 2131427362;
    }

    public static final class drawable {
        public static final int bg_black = 2130837504;
        public static final int bg_btn_white = 2130837505;
        public static final int bg_btn_white_n = 2130837506;
        public static final int bg_btn_white_p = 2130837507;
        public static final int bg_contents = 2130837508;
        public static final int bg_input_n = 2130837509;
        public static final int bg_input_p = 2130837510;
        public static final int bg_listitem_mytoplist_pressed = 2130837569;
        public static final int bg_listitem_recent_pressed = 2130837568;
        public static final int bg_listitem_search_pressed = 2130837567;
        public static final int bg_main = 2130837511;
        public static final int bg_subtab = 2130837512;
        public static final int bg_subtab_focus = 2130837513;
        public static final int bg_tab_divider = 2130837514;
        public static final int bg_tab_normal = 2130837515;
        public static final int bg_tab_selected = 2130837516;
        public static final int bg_toplist_tap = 2130837517;
        public static final int blank = 2130837518;
        public static final int btn_mypage_option_menu = 2130837519;
        public static final int btn_top_cancel = 2130837520;
        public static final int btn_top_cancel_normal = 2130837521;
        public static final int btn_top_cancel_press = 2130837522;
        public static final int circle_bronze = 2130837523;
        public static final int circle_gold = 2130837524;
        public static final int circle_gray = 2130837525;
        public static final int circle_silver = 2130837526;
        public static final int griditem_selector = 2130837527;
        public static final int ic_launcher = 2130837528;
        public static final int ic_pulltorefresh_arrow = 2130837529;
        public static final int ico_back = 2130837530;
        public static final int ico_back_n = 2130837531;
        public static final int ico_back_p = 2130837532;
        public static final int ico_back_this = 2130837533;
        public static final int ico_download = 2130837534;
        public static final int ico_favorite = 2130837535;
        public static final int ico_favorites_n = 2130837536;
        public static final int ico_favorites_p = 2130837537;
        public static final int ico_picture = 2130837538;
        public static final int ico_reply = 2130837539;
        public static final int ico_search_n = 2130837540;
        public static final int ico_search_p = 2130837541;
        public static final int ico_wallpaper = 2130837542;
        public static final int icon_like = 2130837543;
        public static final int icon_more = 2130837544;
        public static final int icon_people = 2130837545;
        public static final int icon_view = 2130837546;
        public static final int line_subtab = 2130837547;
        public static final int main_tab_indicator = 2130837548;
        public static final int pull_to_refresh_header_background = 2130837549;
        public static final int search_button_selector = 2130837550;
        public static final int search_edittext_selector = 2130837551;
        public static final int send = 2130837552;
        public static final int send_button_selector = 2130837553;
        public static final int speech_bubble_left = 2130837554;
        public static final int speech_bubble_right = 2130837555;
        public static final int sub_tab_indicator = 2130837556;
        public static final int tab_focus = 2130837557;
        public static final int tab_normal = 2130837558;
        public static final int tab_selector = 2130837559;
        public static final int transparent = 2130837570;
        public static final int vpi__tab_indicator = 2130837560;
        public static final int vpi__tab_selected_focused_holo = 2130837561;
        public static final int vpi__tab_selected_holo = 2130837562;
        public static final int vpi__tab_selected_pressed_holo = 2130837563;
        public static final int vpi__tab_unselected_focused_holo = 2130837564;
        public static final int vpi__tab_unselected_holo = 2130837565;
        public static final int vpi__tab_unselected_pressed_holo = 2130837566;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int dialog_contest_registration = 2130903041;
        public static final int dialog_event_notice = 2130903042;
        public static final int dialog_username = 2130903043;
        public static final int dialog_wallpaper_setting = 2130903044;
        public static final int dialog_winner_notice = 2130903045;
        public static final int dodol_apps = 2130903046;
        public static final int fragment_contest = 2130903047;
        public static final int fragment_gridview = 2130903048;
        public static final int fragment_jjalbang = 2130903049;
        public static final int fragment_listview = 2130903050;
        public static final int fragment_listview_pull_to_refresh = 2130903051;
        public static final int fragment_preview = 2130903052;
        public static final int fragment_rank = 2130903053;
        public static final int fragment_search = 2130903054;
        public static final int fragment_sticky_header_gridview = 2130903055;
        public static final int listitem_comment_align_left = 2130903056;
        public static final int listitem_comment_align_right = 2130903057;
        public static final int listitem_contest = 2130903058;
        public static final int listitem_rank = 2130903059;
        public static final int popupwindow_moremenu = 2130903060;
        public static final int popupwindow_moremenu_item = 2130903061;
        public static final int popupwindow_share = 2130903062;
        public static final int preview = 2130903063;
        public static final int preview_contest = 2130903064;
        public static final int preview_contest_header = 2130903065;
        public static final int pull_to_refresh_header = 2130903066;
        public static final int section_header = 2130903067;
        public static final int storage_grid_item = 2130903068;
        public static final int storage_list_grid_item = 2130903069;
        public static final int view_empty = 2130903070;
    }

    public static final class anim {
        public static final int anim_fade_in = 2130968576;
        public static final int anim_fade_out = 2130968577;
        public static final int anim_slide_in_left = 2130968578;
        public static final int anim_slide_in_right = 2130968579;
        public static final int anim_slide_out_left = 2130968580;
        public static final int anim_slide_out_right = 2130968581;
        public static final int anim_zoom_in = 2130968582;
        public static final int anim_zoom_in_2 = 2130968583;
        public static final int anim_zoom_out = 2130968584;
    }

    public static final class bool {
        public static final int default_circle_indicator_centered = 2131361792;
        public static final int default_circle_indicator_snap = 2131361793;
        public static final int default_line_indicator_centered = 2131361794;
        public static final int default_title_indicator_selected_bold = 2131361795;
        public static final int default_underline_indicator_fades = 2131361796;
    }

    public static final class color {
        public static final int default_circle_indicator_fill_color = 2131034121;
        public static final int default_circle_indicator_page_color = 2131034122;
        public static final int default_circle_indicator_stroke_color = 2131034123;
        public static final int default_line_indicator_selected_color = 2131034124;
        public static final int default_line_indicator_unselected_color = 2131034125;
        public static final int default_title_indicator_footer_color = 2131034126;
        public static final int default_title_indicator_selected_color = 2131034127;
        public static final int default_title_indicator_text_color = 2131034128;
        public static final int default_underline_indicator_selected_color = 2131034129;
        public static final int holo_blue = 2131034112;
        public static final int vpi__background_holo_dark = 2131034113;
        public static final int vpi__background_holo_light = 2131034114;
        public static final int vpi__bright_foreground_disabled_holo_dark = 2131034117;
        public static final int vpi__bright_foreground_disabled_holo_light = 2131034118;
        public static final int vpi__bright_foreground_holo_dark = 2131034115;
        public static final int vpi__bright_foreground_holo_light = 2131034116;
        public static final int vpi__bright_foreground_inverse_holo_dark = 2131034119;
        public static final int vpi__bright_foreground_inverse_holo_light = 2131034120;
        public static final int vpi__dark_theme = 2131034130;
        public static final int vpi__light_theme = 2131034131;
    }

    public static final class integer {
        public static final int animation_duration = 2131296256;
        public static final int default_circle_indicator_orientation = 2131296257;
        public static final int default_title_indicator_footer_indicator_style = 2131296258;
        public static final int default_title_indicator_line_position = 2131296259;
        public static final int default_underline_indicator_fade_delay = 2131296260;
        public static final int default_underline_indicator_fade_length = 2131296261;
    }

    public static final class styleable {
        public static final int[] ViewPagerIndicator = {R.attr.mainTabPageIndicatorStyle, R.attr.subTabPageIndicatorStyle};
        public static final int ViewPagerIndicator_mainTabPageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_subTabPageIndicatorStyle = 1;
    }
}
