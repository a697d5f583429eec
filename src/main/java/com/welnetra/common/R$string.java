package com.welnetra.common;

/**
 * Each constant is a string resource ID in the app's resource table. The int is only meaningful
 * against the table built with it, not as a count, index or key. The class is final, so it cannot
 * be subclassed to add or override IDs.
 */
public final class R$string {
    /**
     * This is the first entry, at offset 0: 2131623936 written in hex is 0x7F0E0000, and every
     * later ID counts up from this one.
     */
    public static final int A_new_version_of_the_size = 2131623936;
    public static final int Btn_DeviceWIFISet_ConnectWIFI = 2131623937;
    public static final int Btn_W_DeviceAddFirst_3 = 2131623938;
    public static final int Btn_W_DeviceAddFirst_4 = 2131623939;
    public static final int Btn_W_DeviceAddFirst_5 = 2131623940;
    public static final int Btn_W_DeviceAddFirst_7 = 2131623941;
    public static final int Btn_W_DeviceAddSecond_3 = 2131623942;
    public static final int Btn_W_DeviceAddSecond_4 = 2131623943;
    public static final int Bullet = 2131623944;
    /**
     * Offset 9: 2131623945 - 2131623936 = 9. This is a separate resource from "cancel" and
     * "choose_cancel". Changing or removing one of them leaves the others' IDs and text as they
     * are.
     */
    public static final int Common_btn_Cancel = 2131623945;
    public static final int Common_btn_Del = 2131623946;
    public static final int Common_btn_Sure = 2131623947;
    public static final int Common_btn_Update = 2131623948;
    public static final int Current_network_is_not_good = 2131623949;
    public static final int Develop_AVLibInfo = 2131623950;
    public static final int Develop_DevelopSetting = 2131623951;
    public static final int Develop_IsShowLinkType = 2131623952;
    public static final int Develop_Title = 2131623953;
    public static final int DeviceDetailActivity_toast_19 = 2131623954;
    public static final int DeviceDetailActivity_toast_20 = 2131623955;
    public static final int DeviceDetailActivity_toast_21 = 2131623956;
    public static final int DeviceInfoActivity_text_01 = 2131623957;
    public static final int DeviceInfoActivity_text_02 = 2131623958;
    public static final int DeviceInfoActivity_text_03 = 2131623959;
    public static final int DeviceInfoActivity_text_04 = 2131623960;
    public static final int DeviceInfoActivity_text_05 = 2131623961;
    public static final int DeviceInfoActivity_text_06 = 2131623962;
    public static final int DeviceInfoActivity_text_07 = 2131623963;
    public static final int DeviceInfoActivity_text_08 = 2131623964;
    public static final int DeviceInfoActivity_text_09 = 2131623965;
    public static final int DeviceInfoActivity_text_10 = 2131623966;
    public static final int DeviceInfoActivity_text_11 = 2131623967;
    public static final int DeviceUpdateDialog_text_01 = 2131623968;
    public static final int Downloaded = 2131623969;
    public static final int Downloading_events = 2131623970;
    public static final int Events_download_completed = 2131623971;
    public static final int Events_that_have_been_downloaded = 2131623972;
    public static final int Generate_a_replay = 2131623973;
    public static final int GetVerificationCode = 2131623974;
    public static final int Hint_DeviceWIFISet_inputPwd = 2131623975;
    public static final int Is_the_latest_version = 2131623976;
    public static final int Load_data_failure = 2131623977;
    public static final int NetConnectFail = 2131623978;
    public static final int NetConnectSuccess = 2131623979;
    public static final int NetNotConnectFail = 2131623980;
    public static final int NetParseFail = 2131623981;
    public static final int No_Search = 2131623982;
    public static final int OpenCameraError = 2131623983;
    public static final int Please_install_Alipay_client = 2131623984;
    public static final int S1_charging = 2131623985;
    public static final int S1_power_low = 2131623986;
    public static final int SDError = 2131623987;
    public static final int SonicWareSend_Btn_1 = 2131623988;
    public static final int SonicWareSend_Text_1 = 2131623989;
    public static final int SonicWareSend_Text_2 = 2131623990;
    public static final int SonicWareSend_Text_3 = 2131623991;
    public static final int SonicWareSend_Text_4 = 2131623992;
    /**
     * "Text_DeviceWIFISet1" comes before "Text_DeviceWIFISet_ConnectWIFI" because '1' is 49 and
     * '_' is 95. Digits sort ahead of the underscore in this ordering.
     */
    public static final int Text_DeviceWIFISet1 = 2131623993;
    public static final int Text_DeviceWIFISet_ConnectWIFI = 2131623994;
    public static final int Text_DeviceWIFISet_ResetWIFI = 2131623995;
    public static final int Text_GLNW = 2131623996;
    public static final int Text_HLNW = 2131623997;
    public static final int Text_NIC = 2131623998;
    /**
     * "Text_WFCF" comes before "Text_W_DeviceAddFirst_1" because 'F' (70) is lower than '_' (95).
     * Capital letters sort ahead of the underscore, not alphabetically by word.
     */
    public static final int Text_WFCF = 2131623999;
    public static final int Text_W_DeviceAddFirst_1 = 2131624000;
    public static final int Text_W_DeviceAddFirst_2 = 2131624001;
    public static final int Text_W_DeviceAddFirst_6 = 2131624002;
    public static final int Text_W_DeviceAddSecond_1 = 2131624003;
    public static final int Text_W_DeviceAdd_Title = 2131624004;
    public static final int Text_W_RES_DeviceAddSecond_1 = 2131624005;
    public static final int The_device_is_offline_and_cannot_be_operated = 2131624006;
    public static final int The_download_is_complete = 2131624007;
    public static final int The_latest_version = 2131624008;
    public static final int The_latest_version_is_now_available = 2131624009;
    public static final int UUID_empty = 2131624010;
    public static final int Version_information_is_not_available = 2131624011;
    public static final int VideoPlayer_Loading = 2131624012;
    public static final int VideoPlayer_VideoAlreadySave = 2131624013;
    public static final int VideoPlayer_VideoAlreadySaveFail = 2131624014;
    public static final int VideoPlayer_VideoIsRecoding = 2131624015;
    public static final int VideoPlayer_VideoNotStart = 2131624016;
    public static final int VideoPlayer_VideoScreenshotFail = 2131624017;
    public static final int VideoPlayer_VideoToShort = 2131624018;
    public static final int WirelessDevice_Dialog_ResetWifiSuccess = 2131624019;
    public static final int WirelessDevice_text_1 = 2131624020;
    public static final int WirelessDevice_text_2 = 2131624021;
    public static final int WirelessDevice_text_3 = 2131624022;
    public static final int WirelessDevice_text_4 = 2131624023;
    /**
     * The lowercase names start here, right after "WirelessDevice_text_4", because every uppercase
     * first letter has a lower char code than 'a'. Offset 88 gives 2131623936 + 88 = 2131624024.
     */
    public static final int abc_action_bar_home_description = 2131624024;
    public static final int abc_action_bar_up_description = 2131624025;
    public static final int abc_action_menu_overflow_description = 2131624026;
    public static final int abc_action_mode_done = 2131624027;
    /**
     * "abc_activity_chooser_view_see_all" comes before
     * "abc_activitychooserview_choose_application". After the shared "abc_activity" prefix, '_'
     * (95) is lower than 'c' (99).
     */
    public static final int abc_activity_chooser_view_see_all = 2131624028;
    public static final int abc_activitychooserview_choose_application = 2131624029;
    public static final int abc_capital_off = 2131624030;
    public static final int abc_capital_on = 2131624031;
    public static final int abc_font_family_body_1_material = 2131624032;
    public static final int abc_font_family_body_2_material = 2131624033;
    public static final int abc_font_family_button_material = 2131624034;
    public static final int abc_font_family_caption_material = 2131624035;
    public static final int abc_font_family_display_1_material = 2131624036;
    public static final int abc_font_family_display_2_material = 2131624037;
    public static final int abc_font_family_display_3_material = 2131624038;
    public static final int abc_font_family_display_4_material = 2131624039;
    public static final int abc_font_family_headline_material = 2131624040;
    public static final int abc_font_family_menu_material = 2131624041;
    public static final int abc_font_family_subhead_material = 2131624042;
    public static final int abc_font_family_title_material = 2131624043;
    public static final int abc_search_hint = 2131624044;
    public static final int abc_searchview_description_clear = 2131624045;
    public static final int abc_searchview_description_query = 2131624046;
    public static final int abc_searchview_description_search = 2131624047;
    public static final int abc_searchview_description_submit = 2131624048;
    public static final int abc_searchview_description_voice = 2131624049;
    public static final int abc_shareactionprovider_share_with = 2131624050;
    public static final int abc_shareactionprovider_share_with_application = 2131624051;
    public static final int abc_toolbar_collapse_description = 2131624052;
    public static final int about = 2131624053;
    public static final int about_camera_version_information = 2131624054;
    public static final int about_hint = 2131624055;
    public static final int about_privacy_policy = 2131624056;
    public static final int about_terms_service = 2131624057;
    public static final int about_version_information = 2131624058;
    public static final int add_camera_name = 2131624059;
    public static final int add_family = 2131624060;
    public static final int add_family_1 = 2131624061;
    public static final int add_family_hint = 2131624062;
    public static final int add_family_rece = 2131624063;
    public static final int add_family_user = 2131624064;
    public static final int add_name = 2131624065;
    public static final int agreement = 2131624066;
    public static final int alarm_close = 2131624067;
    public static final int alarm_close_hint = 2131624068;
    public static final int alarm_hint = 2131624069;
    public static final int alarm_open = 2131624070;
    public static final int alarm_open_hint = 2131624071;
    public static final int alarm_plan = 2131624072;
    public static final int alarm_plan_hint = 2131624073;
    /**
     * Worked check of the offset rule: app_name is at position 138, and 2131623936 + 138 =
     * 2131624074. app_name_debug is a separate entry one higher, not a variant of the same ID.
     */
    public static final int app_name = 2131624074;
    public static final int app_name_debug = 2131624075;
    public static final int appbar_scrolling_view_behavior = 2131624076;
    public static final int big_list_find_help = 2131624077;
    public static final int bottom_sheet_behavior = 2131624078;
    public static final int camera_cloud = 2131624079;
    public static final int camera_delete = 2131624080;
    public static final int camera_delete_text = 2131624081;
    public static final int camera_empty_text = 2131624082;
    public static final int camera_energy = 2131624083;
    public static final int camera_event = 2131624084;
    public static final int camera_family = 2131624085;
    public static final int camera_family_share = 2131624086;
    public static final int camera_from_share = 2131624087;
    public static final int camera_info = 2131624088;
    public static final int camera_info_title = 2131624089;
    public static final int camera_list_init = 2131624090;
    public static final int camera_offline = 2131624091;
    public static final int camera_offline_help = 2131624092;
    public static final int camera_offline_help_0 = 2131624093;
    public static final int camera_offline_help_1 = 2131624094;
    public static final int camera_offline_help_2 = 2131624095;
    public static final int camera_offline_help_3 = 2131624096;
    public static final int camera_online = 2131624097;
    public static final int camera_reset = 2131624098;
    public static final int camera_scan = 2131624099;
    public static final int camera_scan_edt_hint = 2131624100;
    public static final int camera_scan_id_hint = 2131624101;
    public static final int camera_scan_id_next = 2131624102;
    public static final int camera_scan_set_camera_name = 2131624103;
    public static final int camera_sdcard = 2131624104;
    public static final int camera_search_hint = 2131624105;
    public static final int camera_setting = 2131624106;
    public static final int camera_setting_cloud_1 = 2131624107;
    public static final int camera_setting_cloud_2 = 2131624108;
    public static final int camera_setting_cloud_3 = 2131624109;
    public static final int camera_setting_no_tf = 2131624110;
    public static final int camera_setting_switch = 2131624111;
    public static final int camera_share_hint = 2131624112;
    public static final int camera_type_A2 = 2131624113;
    public static final int camera_type_S1 = 2131624114;
    public static final int camera_video_quality = 2131624115;
    /**
     * Offset 180: 2131624116 - 2131623936 = 180. This is a separate resource from
     * Common_btn_Cancel at offset 9, even though the names suggest the same word.
     */
    public static final int cancel = 2131624116;
    public static final int canlder_title = 2131624117;
    public static final int change_pwd_comfirm = 2131624118;
    public static final int change_pwd_done = 2131624119;
    public static final int change_pwd_new = 2131624120;
    public static final int change_pwd_orange = 2131624121;
    public static final int character_counter_pattern = 2131624122;
    public static final int choose = 2131624123;
    public static final int choose_all = 2131624124;
    public static final int choose_all_cancel = 2131624125;
    public static final int choose_cancel = 2131624126;
    public static final int choose_del = 2131624127;
    public static final int choose_wfi = 2131624128;
    public static final int cloud_ctrl = 2131624129;
    public static final int cloud_expired = 2131624130;
    public static final int cloud_expired_btn = 2131624131;
    public static final int cloud_expired_title = 2131624132;
    public static final int cloud_service_annual = 2131624133;
    public static final int cloud_service_free_get = 2131624134;
    public static final int cloud_service_monthly = 2131624135;
    public static final int cloud_service_price = 2131624136;
    public static final int cloud_service_time = 2131624137;
    public static final int cloud_title = 2131624138;
    public static final int cloud_try_content = 2131624139;
    public static final int cloud_try_title = 2131624140;
    public static final int cloud_try_true = 2131624141;
    public static final int code = 2131624142;
    public static final int connect_fail = 2131624143;
    public static final int connect_fail_because = 2131624144;
    public static final int connect_fail_model = 2131624145;
    public static final int connect_fail_model_text = 2131624146;
    public static final int connect_fail_net = 2131624147;
    public static final int connect_fail_net_text = 2131624148;
    public static final int connect_fail_pwd = 2131624149;
    public static final int connect_fail_pwd_text = 2131624150;
    public static final int connection_conflict = 2131624151;
    public static final int cube_ptr_hours_ago = 2131624152;
    public static final int cube_ptr_last_update = 2131624153;
    public static final int cube_ptr_minutes_ago = 2131624154;
    public static final int cube_ptr_pull_down = 2131624155;
    public static final int cube_ptr_pull_down_to_refresh = 2131624156;
    public static final int cube_ptr_refresh_complete = 2131624157;
    public static final int cube_ptr_refreshing = 2131624158;
    public static final int cube_ptr_release_to_refresh = 2131624159;
    public static final int cube_ptr_seconds_ago = 2131624160;
    public static final int date_after = 2131624161;
    public static final int del_event = 2131624162;
    public static final int del_image = 2131624163;
    public static final int del_screen_shot = 2131624164;
    public static final int del_screen_shot_hint = 2131624165;
    public static final int delete_camera_hint_1 = 2131624166;
    public static final int delete_camera_hint_2 = 2131624167;
    public static final int device_offline = 2131624168;
    public static final int device_play = 2131624169;
    public static final int device_sleep = 2131624170;
    public static final int device_toast = 2131624171;
    public static final int device_type_4G = 2131624172;
    public static final int device_type_A2 = 2131624173;
    public static final int device_type_R1S = 2131624174;
    public static final int device_type_S1 = 2131624175;
    public static final int device_type_nvr = 2131624176;
    public static final int device_update_toast = 2131624177;
    public static final int devide = 2131624178;
    public static final int dialog_play = 2131624179;
    public static final int download = 2131624180;
    public static final int download_permission_fail = 2131624181;
    public static final int email_fomat_error = 2131624182;
    public static final int email_null = 2131624183;
    public static final int email_pwd_null = 2131624184;
    public static final int event_empty_text = 2131624185;
    public static final int family_delete = 2131624186;
    public static final int family_empty = 2131624187;
    public static final int family_name_delete = 2131624188;
    public static final int family_name_empty = 2131624189;
    public static final int flow_alarm_close = 2131624190;
    public static final int flow_alarm_content = 2131624191;
    public static final int flow_alarm_set = 2131624192;
    public static final int flow_set_text_1 = 2131624193;
    public static final int flow_set_text_2 = 2131624194;
    public static final int flow_set_text_3 = 2131624195;
    public static final int flow_set_text_4 = 2131624196;
    public static final int flow_set_text_5 = 2131624197;
    public static final int flow_use = 2131624198;
    public static final int flow_use_day_flow = 2131624199;
    public static final int flow_use_imei = 2131624200;
    public static final int flow_use_month_flow = 2131624201;
    public static final int flow_use_operator = 2131624202;
    public static final int flow_use_operator_mobile = 2131624203;
    public static final int flow_use_operator_telecom = 2131624204;
    public static final int flow_use_operator_unicom = 2131624205;
    public static final int flow_use_phone_number = 2131624206;
    public static final int flow_use_strength = 2131624207;
    public static final int flow_use_text_1 = 2131624208;
    public static final int flow_use_text_2 = 2131624209;
    public static final int flow_use_trength_1 = 2131624210;
    public static final int flow_use_trength_2 = 2131624211;
    public static final int flow_use_trength_3 = 2131624212;
    public static final int forgot_confimm_password = 2131624213;
    public static final int forgot_emali = 2131624214;
    public static final int forgot_hint_code = 2131624215;
    public static final int forgot_new_password = 2131624216;
    public static final int forgot_new_password_done = 2131624217;
    public static final int forgot_send_code = 2131624218;
    public static final int forgot_send_resend = 2131624219;
    public static final int help = 2131624220;
    public static final int help_faq = 2131624221;
    public static final int help_tutorial = 2131624222;
    public static final int input_ID = 2131624223;
    public static final int input_error = 2131624224;
    public static final int install_wechat = 2131624225;
    public static final int intive_no = 2131624226;
    public static final int intive_true = 2131624227;
    public static final int link_type_1 = 2131624228;
    public static final int link_type_2 = 2131624229;
    public static final int loading = 2131624230;
    public static final int login = 2131624231;
    public static final int login_forgot_pwd = 2131624232;
    public static final int login_name = 2131624233;
    public static final int login_pwd_hint = 2131624234;
    public static final int login_register = 2131624235;
    public static final int logout = 2131624236;
    public static final int mobile_info = 2131624237;
    public static final int mode = 2131624238;
    public static final int net_parameterError = 2131624239;
    public static final int network_connection_is_failed = 2131624240;
    public static final int network_error = 2131624241;
    public static final int network_fail = 2131624242;
    public static final int network_speed = 2131624243;
    public static final int no_cloud = 2131624244;
    public static final int no_cloud_btn = 2131624245;
    public static final int no_cloud_title = 2131624246;
    public static final int no_cloud_try_btn = 2131624247;
    public static final int no_list_data = 2131624248;
    public static final int no_more = 2131624249;
    public static final int no_permission = 2131624250;
    public static final int no_permission_audio = 2131624251;
    public static final int no_permission_loaction = 2131624252;
    public static final int no_play = 2131624253;
    public static final int no_play_screen = 2131624254;
    public static final int no_playblack = 2131624255;
    public static final int no_tf = 2131624256;
    public static final int no_tf_btn = 2131624257;
    public static final int no_tf_title = 2131624258;
    public static final int offline = 2131624259;
    public static final int online = 2131624260;
    public static final int parmas_wrong = 2131624261;
    public static final int password_toggle_content_description = 2131624262;
    public static final int path_password_eye = 2131624263;
    public static final int path_password_eye_mask_strike_through = 2131624264;
    public static final int path_password_eye_mask_visible = 2131624265;
    public static final int path_password_strike_through = 2131624266;
    public static final int pay_cancel = 2131624267;
    public static final int pay_fail = 2131624268;
    public static final int pay_result_lod = 2131624269;
    public static final int pay_success = 2131624270;
    public static final int permission_content = 2131624271;
    public static final int permission_title = 2131624272;
    public static final int plan_add = 2131624273;
    public static final int plan_done = 2131624274;
    public static final int plan_end = 2131624275;
    public static final int plan_start = 2131624276;
    public static final int plan_time_error = 2131624277;
    public static final int play = 2131624278;
    public static final int play_retry = 2131624279;
    public static final int play_tips_1 = 2131624280;
    public static final int play_tips_2 = 2131624281;
    public static final int press_one_more_to_exit = 2131624282;
    public static final int preview_del = 2131624283;
    public static final int preview_num = 2131624284;
    public static final int pwd_error = 2131624285;
    public static final int pwd_new_error = 2131624286;
    public static final int pwd_null = 2131624287;
    public static final int record = 2131624288;
    public static final int record_dialog_cloud = 2131624289;
    public static final int record_dialog_cloud_no = 2131624290;
    public static final int record_dialog_hint = 2131624291;
    public static final int record_dialog_tf = 2131624292;
    public static final int record_dialog_tf_no = 2131624293;
    public static final int record_fail = 2131624294;
    public static final int record_toast = 2131624295;
    public static final int record_video_hint = 2131624296;
    public static final int record_video_sure = 2131624297;
    public static final int register_agreement = 2131624298;
    public static final int register_agreement_toast = 2131624299;
    public static final int register_emali = 2131624300;
    public static final int register_pwd_hint = 2131624301;
    public static final int reset = 2131624302;
    public static final int retry = 2131624303;
    public static final int return_home = 2131624304;
    public static final int roate = 2131624305;
    public static final int roate_text = 2131624306;
    public static final int save_fail = 2131624307;
    public static final int save_imag_fail = 2131624308;
    public static final int save_imag_sus = 2131624309;
    public static final int save_suss = 2131624310;
    public static final int screen_fail = 2131624311;
    public static final int screen_title = 2131624312;
    public static final int search_menu_title = 2131624313;
    public static final int searh_empty = 2131624314;
    public static final int send_voice = 2131624315;
    public static final int service_hint = 2131624316;
    public static final int set_name = 2131624317;
    /**
     * A name that is a prefix of another sorts first, so "setting" comes before "setting_account"
     * and all the other "setting_" entries.
     */
    public static final int setting = 2131624318;
    public static final int setting_account = 2131624319;
    public static final int setting_change_password = 2131624320;
    public static final int setting_develop = 2131624321;
    public static final int setting_notification = 2131624322;
    public static final int setting_notification_hint = 2131624323;
    public static final int setting_notification_time = 2131624324;
    public static final int setting_sign_out = 2131624325;
    public static final int setting_sign_out_cancel = 2131624326;
    public static final int setting_sign_out_sure = 2131624327;
    public static final int setting_sign_out_tv = 2131624328;
    /**
     * "setting_update" comes before "settings" because '_' (95) is lower than 's' (115).
     * "settings" is its own entry, one higher, and shares no ID with "setting".
     */
    public static final int setting_update = 2131624329;
    public static final int settings = 2131624330;
    public static final int speed_hint_1 = 2131624331;
    public static final int speed_hint_2 = 2131624332;
    public static final int speed_network_ing = 2131624333;
    public static final int speed_text_1 = 2131624334;
    public static final int speed_text_2 = 2131624335;
    public static final int speed_text_3 = 2131624336;
    public static final int speed_text_4 = 2131624337;
    public static final int speed_text_5 = 2131624338;
    public static final int speed_text_6 = 2131624339;
    public static final int speed_text_7 = 2131624340;
    public static final int speed_text_8 = 2131624341;
    public static final int start_time = 2131624342;
    public static final int station_camera_hint1 = 2131624343;
    public static final int station_camera_hint2 = 2131624344;
    public static final int station_camera_hint3 = 2131624345;
    public static final int station_camera_hint4 = 2131624346;
    public static final int station_camera_unbind = 2131624347;
    public static final int status_bar_notification_info_overflow = 2131624348;
    public static final int suggest_switch_networks = 2131624349;
    public static final int synchronize_time = 2131624350;
    public static final int tf_day = 2131624351;
    public static final int tf_file_fail = 2131624352;
    public static final int tf_frist_time = 2131624353;
    public static final int tf_hint = 2131624354;
    public static final int tf_info_title = 2131624355;
    public static final int tf_no_file = 2131624356;
    public static final int tf_record_size = 2131624357;
    public static final int tf_record_time = 2131624358;
    public static final int tf_size = 2131624359;
    public static final int tf_time = 2131624360;
    public static final int tf_title = 2131624361;
    public static final int time_zone = 2131624362;
    public static final int tips_1 = 2131624363;
    public static final int title_about = 2131624364;
    public static final int title_all_events = 2131624365;
    public static final int title_cameras = 2131624366;
    public static final int title_chooese_camera_type = 2131624367;
    public static final int title_cloud_service = 2131624368;
    public static final int title_help = 2131624369;
    public static final int title_settings = 2131624370;
    public static final int title_sign_out = 2131624371;
    public static final int title_station_camera = 2131624372;
    public static final int updata_content = 2131624373;
    public static final int video_event = 2131624374;
    public static final int video_file = 2131624375;
    public static final int video_hd = 2131624376;
    public static final int video_record = 2131624377;
    public static final int video_sd = 2131624378;
    public static final int video_shd = 2131624379;
    public static final int video_video = 2131624380;
    public static final int welcome = 2131624381;
    public static final int wifi_connect_fail = 2131624382;
    public static final int wifi_name_empty = 2131624383;
    /**
     * This is the last and highest entry, at offset 448: 2131623936 + 448 = 2131624384, or
     * 0x7F0E01C0. Nothing in this class goes above this value. A name added after it in char-code
     * order would take the next number.
     */
    public static final int wifi_name_pwd_too_long = 2131624384;
}
