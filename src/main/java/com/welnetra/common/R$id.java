package com.welnetra.common;

/**
 * Each field is a compile-time int constant, so javac copies its value into every class that reads
 * it. Changing a number here affects only classes compiled against the new value; a class compiled
 * earlier keeps the old one. For the same reason every field is valid as a switch case label, as
 * in click handlers that branch on the clicked view's id. Values must stay unique within the
 * class, because findViewById and layout rules match on the int alone and two names sharing a
 * number could not be told apart. Each value follows Android's resource id layout: the top byte is
 * the package (0x7f for the app), the next byte is the resource type (0x09 for every entry here),
 * and the low 16 bits are the entry index. For example, Border is 0x7f090001, which is entry 1.
 * All values are positive and nonzero, so 0 and View.NO_ID (-1) never collide with a real id.
 */
public final class R$id {
    /**
     * Entries are listed in ASCII name order, so every upper-case name comes before any lower-case
     * one, and the numbers ascend in that same order. The sequence is not a grouping by screen, so
     * related ids can sit far apart, as NavBar and navBar do.
     */
    public static final int Border = 0x7f090001;
    public static final int BottomBtnLayout = 0x7f090002;
    public static final int Browser_NavBar = 0x7f090003;
    public static final int Browser_PB = 0x7f090004;
    public static final int Browser_WV = 0x7f090005;
    /**
     * The numbers are not consecutive: Browser_WV is 0x7f090005 and this entry is 0x7f090007.
     * Refer to every id by name and never derive one from a neighbour by adding an offset.
     */
    public static final int ChangePwd_New = 0x7f090007;
    public static final int ChangePwd_New2 = 0x7f090008;
    public static final int ChangePwd_Old = 0x7f090009;
    public static final int CommonNavBar = 0x7f09000a;
    public static final int DevelopAVLibInfo = 0x7f09000b;
    public static final int DevelopIsShowLinkTypeSwitch = 0x7f09000c;
    public static final int DevelopSettingSwitch = 0x7f09000d;
    public static final int DeviceAddError_Close = 0x7f09000e;
    public static final int DeviceAddError_Line = 0x7f09000f;
    public static final int DeviceAddError_Title = 0x7f090010;
    public static final int DeviceAddError_WebView = 0x7f090011;
    public static final int DeviceDetail_Control_Head = 0x7f090012;
    public static final int DeviceInfo_Bottom = 0x7f090013;
    public static final int DeviceInfo_Btn_Event = 0x7f090014;
    public static final int DeviceInfo_Btn_Intercom = 0x7f090015;
    public static final int DeviceInfo_Btn_PlayBack = 0x7f090016;
    public static final int DeviceInfo_Btn_R1sTips = 0x7f090017;
    public static final int DeviceInfo_Btn_Screenshot = 0x7f090018;
    /**
     * Camera1 to Camera4 currently run 0x7f090019 to 0x7f09001c in a row. Code that reaches
     * Camera(n) as Camera1 + n - 1 works only while that numbering holds. An explicit array of the
     * four names does not depend on it.
     */
    public static final int DeviceInfo_Camera1 = 0x7f090019;
    public static final int DeviceInfo_Camera2 = 0x7f09001a;
    public static final int DeviceInfo_Camera3 = 0x7f09001b;
    public static final int DeviceInfo_Camera4 = 0x7f09001c;
    public static final int DeviceInfo_Cameras = 0x7f09001d;
    public static final int DeviceInfo_Clarity = 0x7f09001e;
    public static final int DeviceInfo_ControlBar = 0x7f09001f;
    public static final int DeviceInfo_CurrentWIFI = 0x7f090020;
    public static final int DeviceInfo_DeviceIMEI = 0x7f090021;
    public static final int DeviceInfo_DeviceIP = 0x7f090022;
    public static final int DeviceInfo_DeviceMAC = 0x7f090023;
    public static final int DeviceInfo_DeviceType = 0x7f090024;
    public static final int DeviceInfo_DownStream = 0x7f090025;
    public static final int DeviceInfo_Intercom_GV = 0x7f090026;
    public static final int DeviceInfo_R1sCtrl_Close = 0x7f090027;
    public static final int DeviceInfo_R1s_Bottom = 0x7f090028;
    public static final int DeviceInfo_R1s_Left = 0x7f090029;
    public static final int DeviceInfo_R1s_Right = 0x7f09002a;
    public static final int DeviceInfo_R1s_Top = 0x7f09002b;
    public static final int DeviceInfo_Record = 0x7f09002c;
    public static final int DeviceInfo_Screenshot = 0x7f09002d;
    public static final int DeviceInfo_Sound = 0x7f09002e;
    public static final int DeviceInfo_SystemVersion = 0x7f09002f;
    public static final int DeviceInfo_UPStream = 0x7f090030;
    public static final int DeviceInfo_VideoPlayer = 0x7f090031;
    public static final int DeviceInfo_img = 0x7f090032;
    public static final int DeviceNetConnect_CountDown = 0x7f090033;
    public static final int DeviceType_ItemImage = 0x7f090034;
    public static final int DeviceType_ItemName = 0x7f090035;
    public static final int DeviceType_List = 0x7f090036;
    public static final int DeviceUpdateName_Img = 0x7f090037;
    public static final int DeviceUpdateName_Name = 0x7f090038;
    public static final int DeviceUpdateName_Sure = 0x7f090039;
    public static final int EtLayout = 0x7f09003a;
    /**
     * EtLayout is 0x7f09003a and this entry is 0x7f09003c. This is another break in the sequence,
     * so no code may assume entry n + 1 exists next to entry n.
     */
    public static final int Login_ForgotPwd = 0x7f09003c;
    public static final int Login_Login = 0x7f09003d;
    public static final int Login_Pwd = 0x7f09003e;
    public static final int Login_Register = 0x7f09003f;
    public static final int Login_User = 0x7f090040;
    public static final int MessageDialog_Content = 0x7f090042;
    public static final int MessageDialog_LeftBtn = 0x7f090043;
    public static final int MessageDialog_RightBtn = 0x7f090044;
    public static final int NVRInfo_PlayerLayout = 0x7f090045;
    /**
     * NVR_Player1 to NVR_Player4 are numbered from 1, like DeviceInfo_Camera1 to
     * DeviceInfo_Camera4. The device_player_ set starts at 0, so a zero-based index needs a shift
     * of one for this set but not for that one.
     */
    public static final int NVR_Player1 = 0x7f090046;
    public static final int NVR_Player2 = 0x7f090047;
    public static final int NVR_Player3 = 0x7f090048;
    public static final int NVR_Player4 = 0x7f090049;
    /**
     * NavBar, navBar and CommonNavBar are three separate ids: 0x7f09004a, 0x7f0901a8 and
     * 0x7f09000a. The names differ only by case or prefix, so using the wrong one still compiles.
     * findViewById then returns null in a layout that declares only one of the others.
     */
    public static final int NavBar = 0x7f09004a;
    public static final int NavBar_LeftFirst = 0x7f09004b;
    public static final int NavBar_LeftSecond = 0x7f09004c;
    public static final int NavBar_LeftText = 0x7f09004d;
    public static final int NavBar_Line = 0x7f09004e;
    public static final int NavBar_RL = 0x7f09004f;
    public static final int NavBar_RightFirst = 0x7f090050;
    public static final int NavBar_RightSecond = 0x7f090051;
    public static final int NavBar_RightText = 0x7f090052;
    public static final int NavBar_RightText11 = 0x7f090053;
    public static final int NavBar_Title = 0x7f090054;
    public static final int NumEt = 0x7f090055;
    public static final int Operator = 0x7f090056;
    public static final int QRCode_FL = 0x7f090057;
    /**
     * The three quality buttons are numbered in name order: HD 0x58, SD 0x59, SHD 0x5a. Comparing
     * their ids therefore says nothing about which quality is higher; map each id to a quality
     * explicitly.
     */
    public static final int RB_VideoPlayer_HD = 0x7f090058;
    public static final int RB_VideoPlayer_SD = 0x7f090059;
    public static final int RB_VideoPlayer_SHD = 0x7f09005a;
    public static final int SettingDevelop = 0x7f09005d;
    public static final int SettingUser = 0x7f09005e;
    public static final int SonicWare_GV = 0x7f09005f;
    public static final int SonicWare_Next = 0x7f090060;
    public static final int SonicWare_Send = 0x7f090061;
    public static final int SonicWare_WFCF = 0x7f090062;
    public static final int Splash_Jump = 0x7f090063;
    public static final int TopIv = 0x7f090064;
    public static final int VideoPlayer_Clarity = 0x7f090065;
    public static final int VideoPlayer_CloudCtrl = 0x7f090066;
    public static final int VideoPlayer_DefaultImage = 0x7f090067;
    public static final int VideoPlayer_Error_Layout = 0x7f090068;
    public static final int VideoPlayer_Error_Retry = 0x7f090069;
    public static final int VideoPlayer_Error_Tips = 0x7f09006a;
    public static final int VideoPlayer_FullScreen = 0x7f09006b;
    public static final int VideoPlayer_FullScreenCtrl = 0x7f09006c;
    public static final int VideoPlayer_FullScreen_TF_shot = 0x7f09006d;
    public static final int VideoPlayer_FullScreen_Temp = 0x7f09006e;
    public static final int VideoPlayer_LinkType = 0x7f09006f;
    public static final int VideoPlayer_Loading = 0x7f090070;
    public static final int VideoPlayer_Loading_GIF = 0x7f090071;
    public static final int VideoPlayer_Loading_Text = 0x7f090072;
    public static final int VideoPlayer_NetSpeed = 0x7f090073;
    public static final int VideoPlayer_NetSpeed_layout = 0x7f090074;
    public static final int VideoPlayer_Play = 0x7f090075;
    public static final int VideoPlayer_Pure_DefaultImage = 0x7f090076;
    /**
     * The VideoPlayer_Pure_* ids parallel VideoPlayer_Error_Layout, VideoPlayer_Error_Retry,
     * VideoPlayer_Error_Tips and the loading ids, but with their own numbers. A view declared with
     * one set is not found by a lookup with the other, so code serving both player layouts must
     * query each set.
     */
    public static final int VideoPlayer_Pure_Error_Layout = 0x7f090077;
    public static final int VideoPlayer_Pure_Error_Retry = 0x7f090078;
    public static final int VideoPlayer_Pure_Error_Tips = 0x7f090079;
    public static final int VideoPlayer_Pure_LinkType = 0x7f09007a;
    public static final int VideoPlayer_Pure_Loading = 0x7f09007b;
    public static final int VideoPlayer_Pure_Loading_Text = 0x7f09007c;
    public static final int VideoPlayer_RecordTime = 0x7f09007d;
    public static final int VideoPlayer_TFCtrlBar = 0x7f09007e;
    public static final int VideoPlayer_TFCtrlBar_Down = 0x7f09007f;
    public static final int VideoPlayer_TFCtrlBar_Play = 0x7f090080;
    public static final int VideoPlayer_TFCtrlBar_PlayTime = 0x7f090081;
    public static final int VideoPlayer_TFCtrlBar_SeekBar = 0x7f090082;
    public static final int VideoPlayer_TFCtrlBar_UP = 0x7f090083;
    public static final int VideoPlayer_TFCtrlBar_VideoTime = 0x7f090084;
    public static final int VideoPlayer_Toast = 0x7f090085;
    /**
     * VideoPlayer_TopBack and VideoPlayer_TopTitle differ from topBack and topTitle (0x7f090254
     * and 0x7f090257) only by prefix and case. Each belongs to the layout that declares it.
     */
    public static final int VideoPlayer_TopBack = 0x7f090086;
    public static final int VideoPlayer_TopLayout = 0x7f090087;
    public static final int VideoPlayer_TopTitle = 0x7f090088;
    public static final int VideoPlayer_Vshot = 0x7f090089;
    public static final int VideoPlayer_shot = 0x7f09008a;
    public static final int VideoPlayer_sound = 0x7f09008b;
    public static final int VideoPush_Close = 0x7f09008c;
    public static final int WDeviceTv = 0x7f09008d;
    public static final int WDevice_GLNW = 0x7f09008e;
    public static final int WDevice_GLW = 0x7f09008f;
    public static final int WDevice_GV = 0x7f090090;
    public static final int WDevice_IC = 0x7f090091;
    public static final int WDevice_Image = 0x7f090092;
    public static final int WDevice_NIC = 0x7f090093;
    public static final int about_privacy_tv = 0x7f090094;
    public static final int about_terms_service_tv = 0x7f090095;
    public static final int about_version_tv = 0x7f090096;
    public static final int action0 = 0x7f090097;
    /**
     * The action_bar_* ids, decor_content_parent, the search_* ids and similar names match ids
     * used inside AppCompat's own layouts and code. They are shared with that library, so reusing
     * one of these names for an app view changes what the library's lookups find.
     */
    public static final int action_bar = 0x7f090098;
    public static final int action_bar_activity_content = 0x7f090099;
    public static final int action_bar_container = 0x7f09009a;
    public static final int action_bar_root = 0x7f09009b;
    public static final int action_bar_spinner = 0x7f09009c;
    public static final int action_bar_subtitle = 0x7f09009d;
    public static final int action_bar_title = 0x7f09009e;
    public static final int action_container = 0x7f09009f;
    public static final int action_context_bar = 0x7f0900a0;
    public static final int action_divider = 0x7f0900a1;
    public static final int action_image = 0x7f0900a2;
    public static final int action_menu_divider = 0x7f0900a3;
    public static final int action_menu_presenter = 0x7f0900a4;
    public static final int action_mode_bar = 0x7f0900a5;
    public static final int action_mode_bar_stub = 0x7f0900a6;
    public static final int action_mode_close_button = 0x7f0900a7;
    public static final int action_text = 0x7f0900a8;
    public static final int actionbarLayoutId = 0x7f0900a9;
    public static final int actions = 0x7f0900aa;
    public static final int activity_chooser_view_content = 0x7f0900ab;
    public static final int activity_connecting_wifi = 0x7f0900ac;
    public static final int activity_screen_shot_image = 0x7f0900ad;
    public static final int activity_set_wifi = 0x7f0900ae;
    public static final int add = 0x7f0900af;
    public static final int add_camera_id_edt = 0x7f0900b0;
    public static final int add_camera_next_tv = 0x7f0900b1;
    public static final int add_device_close = 0x7f0900b2;
    public static final int add_family = 0x7f0900b3;
    public static final int add_family_btn = 0x7f0900b4;
    public static final int add_family_name = 0x7f0900b5;
    public static final int alarm_close_lay = 0x7f0900b6;
    public static final int alarm_open_lay = 0x7f0900b7;
    public static final int alarm_plan_lay = 0x7f0900b8;
    public static final int alertTitle = 0x7f0900b9;
    /**
     * all and all_tv are separate ids (0x7f0900ba and 0x7f0900bb). Sharing a prefix does not make
     * them aliases.
     */
    public static final int all = 0x7f0900ba;
    public static final int all_tv = 0x7f0900bb;
    public static final int async = 0x7f0900bd;
    public static final int auto = 0x7f0900be;
    public static final int back_tv = 0x7f0900bf;
    public static final int basic = 0x7f0900c0;
    public static final int blocking = 0x7f0900c2;
    public static final int bottom = 0x7f0900c3;
    public static final int bottomIv = 0x7f0900c4;
    /**
     * This spelling is the id itself. XML written as @+id/btn_canlce and Java written as
     * R$id.btn_canlce must match exactly, and changing the spelling on one side only breaks the
     * lookup.
     */
    public static final int btn_canlce = 0x7f0900c5;
    public static final int btn_done = 0x7f0900c6;
    public static final int btn_false = 0x7f0900c7;
    public static final int btn_true = 0x7f0900c8;
    public static final int buttonPanel = 0x7f0900c9;
    public static final int calendar_left = 0x7f0900ca;
    public static final int calendar_month = 0x7f0900cb;
    public static final int calendar_month_view = 0x7f0900cc;
    public static final int calendar_right = 0x7f0900cd;
    public static final int calendar_week_view = 0x7f0900ce;
    public static final int cameraRecord = 0x7f0900cf;
    public static final int cameraRecordWV = 0x7f0900d0;
    public static final int cameraTFWV = 0x7f0900d1;
    public static final int camera_image_iv = 0x7f0900d2;
    public static final int camera_list_item = 0x7f0900d3;
    public static final int camera_list_min_item = 0x7f0900d4;
    public static final int camera_more_iv = 0x7f0900d5;
    public static final int camera_name_tv = 0x7f0900d6;
    public static final int camera_net_error = 0x7f0900d7;
    public static final int camera_search = 0x7f0900d8;
    public static final int camera_settings_cloud_lay = 0x7f0900d9;
    public static final int camera_settings_cloud_tv = 0x7f0900da;
    public static final int camera_settings_del_tv = 0x7f0900db;
    public static final int camera_settings_edit = 0x7f0900dc;
    public static final int camera_settings_edit_lay = 0x7f0900dd;
    /**
     * Used as written, as is camera_settings_fmaily_tv just below. The lay/tv pairs must keep the
     * same stem in both XML and code.
     */
    public static final int camera_settings_fmaily_lay = 0x7f0900de;
    public static final int camera_settings_fmaily_tv = 0x7f0900df;
    public static final int camera_settings_info_lay = 0x7f0900e0;
    public static final int camera_settings_info_tv = 0x7f0900e1;
    public static final int camera_settings_notifi_lay = 0x7f0900e2;
    public static final int camera_settings_notifi_tv = 0x7f0900e3;
    /**
     * This id and camera_settings_reset_4g_lay are a pair, but the first lacks the _tv suffix that
     * its sibling rows use. Look it up by this exact name.
     */
    public static final int camera_settings_reset_4g = 0x7f0900e4;
    public static final int camera_settings_reset_4g_lay = 0x7f0900e5;
    public static final int camera_settings_reset_wifi_lay = 0x7f0900e6;
    public static final int camera_settings_reset_wifi_tv = 0x7f0900e7;
    public static final int camera_settings_rotate_lay = 0x7f0900e8;
    public static final int camera_settings_rotate_tv = 0x7f0900e9;
    /**
     * camera_settings_sdacard_lay and camera_settings_sdacard_tv are spelled as written here. Any
     * lookup must match that spelling, not a corrected one.
     */
    public static final int camera_settings_sdacard_lay = 0x7f0900ea;
    public static final int camera_settings_sdacard_tv = 0x7f0900eb;
    public static final int camera_settings_synchronize_time_lay = 0x7f0900ec;
    public static final int camera_settings_synchronize_time_tv = 0x7f0900ed;
    public static final int camera_settings_timezone_lay = 0x7f0900ee;
    public static final int camera_settings_timezone_tv = 0x7f0900ef;
    public static final int camera_settings_version_lay = 0x7f0900f0;
    public static final int camera_share_tv = 0x7f0900f1;
    public static final int camera_sleep_iv = 0x7f0900f2;
    public static final int camera_state_tv = 0x7f0900f3;
    public static final int camera_type_tv = 0x7f0900f4;
    public static final int camera_update_ship_iv = 0x7f0900f5;
    public static final int camera_version_tv = 0x7f0900f6;
    public static final int cancel_action = 0x7f0900f7;
    public static final int catonTv = 0x7f0900f8;
    public static final int center = 0x7f0900f9;
    public static final int center_lay = 0x7f0900fb;
    public static final int chains = 0x7f0900fd;
    public static final int change_pwd_done = 0x7f0900fe;
    public static final int change_show_type = 0x7f0900ff;
    public static final int checkbox = 0x7f090100;
    public static final int chk_show_pwd = 0x7f090101;
    public static final int chooseIv = 0x7f090102;
    public static final int chronometer = 0x7f090103;
    public static final int circle = 0x7f090104;
    public static final int circleView = 0x7f090105;
    public static final int close_iv = 0x7f090108;
    public static final int close_tv = 0x7f090109;
    public static final int cloud_fragment = 0x7f09010a;
    public static final int cloud_service = 0x7f09010b;
    public static final int code_edt = 0x7f09010c;
    public static final int container = 0x7f09010e;
    public static final int contentPanel = 0x7f09010f;
    public static final int contentTv = 0x7f090110;
    public static final int content_frame = 0x7f090111;
    public static final int controlView = 0x7f090112;
    public static final int coordinator = 0x7f090113;
    public static final int cotentView = 0x7f090114;
    public static final int custom = 0x7f090115;
    public static final int customPanel = 0x7f090116;
    public static final int custom_web = 0x7f090117;
    public static final int day_flow = 0x7f090118;
    public static final int decor_content_parent = 0x7f090119;
    public static final int default_activity_button = 0x7f09011a;
    public static final int del_lay = 0x7f09011b;
    public static final int del_tv = 0x7f09011c;
    public static final int delete_checkbox = 0x7f09011d;
    public static final int design_bottom_sheet = 0x7f09011e;
    public static final int design_menu_item_action_area = 0x7f09011f;
    public static final int design_menu_item_action_area_stub = 0x7f090120;
    public static final int design_menu_item_text = 0x7f090121;
    public static final int design_navigation_view = 0x7f090122;
    public static final int device_list = 0x7f090123;
    public static final int device_name = 0x7f090124;
    /**
     * Numbered from 0, unlike NVR_Player and DeviceInfo_Camera, which start at 1. A loop index
     * reused across these sets needs the matching base.
     */
    public static final int device_player_0 = 0x7f090125;
    public static final int device_player_1 = 0x7f090126;
    public static final int device_player_2 = 0x7f090127;
    public static final int device_player_3 = 0x7f090128;
    public static final int device_viewpager = 0x7f090129;
    public static final int devices_info_activity = 0x7f09012a;
    public static final int dlaog_list_lay = 0x7f09012c;
    public static final int doneTv = 0x7f09012d;
    public static final int downTv = 0x7f09012e;
    public static final int down_speed = 0x7f09012f;
    public static final int edit_query = 0x7f090130;
    public static final int emptyItemLayout = 0x7f090131;
    public static final int empty_info_tv = 0x7f090132;
    public static final int empty_iv = 0x7f090133;
    public static final int end = 0x7f090134;
    public static final int end_padder = 0x7f090135;
    public static final int end_time = 0x7f090136;
    public static final int end_time_lay = 0x7f090137;
    public static final int et_wifi_name = 0x7f09013a;
    public static final int et_wifi_pwd = 0x7f09013b;
    public static final int event_checkbox = 0x7f09013c;
    public static final int event_image_iv = 0x7f09013d;
    public static final int event_info_lay = 0x7f09013e;
    public static final int event_list_item = 0x7f09013f;
    public static final int event_player = 0x7f090140;
    public static final int eventlist_data = 0x7f090141;
    public static final int expand_activities_button = 0x7f090143;
    public static final int expanded_menu = 0x7f090144;
    public static final int family_camera_line = 0x7f090145;
    public static final int family_camera_name = 0x7f090146;
    public static final int fill = 0x7f090147;
    public static final int fixed = 0x7f09014a;
    public static final int forever = 0x7f09014b;
    public static final int forgot_confimm_pwd_edt = 0x7f09014c;
    public static final int forgot_done = 0x7f09014d;
    public static final int forgot_email_edt = 0x7f09014e;
    public static final int forgot_new_pwd_edt = 0x7f09014f;
    public static final int forgot_send_code_tv = 0x7f090150;
    public static final int fourTv = 0x7f090151;
    public static final int fragment_rb_left = 0x7f090152;
    public static final int fragment_rb_right = 0x7f090153;
    public static final int fragment_rg = 0x7f090154;
    public static final int fullWebView = 0x7f090155;
    public static final int ghost_view = 0x7f090156;
    public static final int guideline_H = 0x7f090157;
    public static final int guideline_V = 0x7f090158;
    public static final int hLine = 0x7f090159;
    public static final int help_tv = 0x7f09015a;
    public static final int help_tv_0 = 0x7f09015b;
    public static final int hintTv = 0x7f09015c;
    public static final int hintTv1 = 0x7f09015d;
    public static final int hintTv2 = 0x7f09015e;
    public static final int home = 0x7f09015f;
    public static final int icon = 0x7f090161;
    public static final int icon_group = 0x7f090162;
    public static final int id_drawerLayout = 0x7f090163;
    public static final int id_left_menu = 0x7f090164;
    public static final int image = 0x7f090166;
    public static final int image_lay = 0x7f090167;
    public static final int imeiTv = 0x7f090168;
    public static final int img = 0x7f090169;
    public static final int imgRichpushBtnBack = 0x7f09016a;
    public static final int imgView = 0x7f09016b;
    public static final int info = 0x7f09016c;
    public static final int ip = 0x7f09016d;
    public static final int italic = 0x7f09016e;
    public static final int item_camera_add_tv = 0x7f09016f;
    public static final int item_camera_delete_tv = 0x7f090170;
    public static final int item_camera_help_tv = 0x7f090171;
    public static final int item_camera_icon_tv = 0x7f090172;
    public static final int item_camera_image_iv = 0x7f090173;
    public static final int item_camera_list = 0x7f090174;
    public static final int item_camera_name_tv = 0x7f090175;
    public static final int item_camera_record_tv = 0x7f090176;
    public static final int item_camera_settings_tv = 0x7f090177;
    public static final int item_camera_share_tv = 0x7f090178;
    public static final int item_camera_state_tv = 0x7f090179;
    public static final int item_camera_type_tv = 0x7f09017a;
    public static final int item_driver = 0x7f09017b;
    public static final int item_family_name = 0x7f09017c;
    public static final int item_image_lay = 0x7f09017d;
    public static final int item_lay = 0x7f09017e;
    /**
     * This id is a View.setTag(int, Object) key, not the id of a view in a layout. It needs the
     * 0x7f top byte for setTag to accept it, as with the transition ids.
     */
    public static final int item_touch_helper_previous_elevation = 0x7f09017f;
    public static final int iv_close_dialog = 0x7f090180;
    public static final int iv_head = 0x7f090181;
    public static final int iv_img_dialog = 0x7f090182;
    public static final int iv_wifi_list = 0x7f090183;
    public static final int iv_wifi_refresh = 0x7f090184;
    public static final int iv_wifi_status = 0x7f090185;
    public static final int largeLabel = 0x7f090186;
    public static final int lay = 0x7f090187;
    public static final int layout_dialog = 0x7f090188;
    public static final int left = 0x7f090189;
    public static final int leftIv = 0x7f09018a;
    public static final int left_menu_item_content = 0x7f09018b;
    public static final int left_menu_item_img = 0x7f09018c;
    public static final int left_menu_list = 0x7f09018d;
    public static final int left_menu_sign_out_tv = 0x7f09018e;
    public static final int left_menu_user_lay = 0x7f09018f;
    public static final int left_menu_user_tv = 0x7f090190;
    public static final int line1 = 0x7f090191;
    public static final int line2 = 0x7f090192;
    public static final int line3 = 0x7f090193;
    public static final int listMode = 0x7f090194;
    public static final int list_item = 0x7f090195;
    public static final int ll_operation = 0x7f090196;
    public static final int ll_progress = 0x7f090197;
    public static final int loading_gif = 0x7f090198;
    public static final int login_in_tv = 0x7f090199;
    public static final int login_pwd_hidden_iv = 0x7f09019a;
    public static final int loopView_hour = 0x7f09019b;
    public static final int loopView_second = 0x7f09019c;
    public static final int lv_camera = 0x7f09019d;
    public static final int mDelete = 0x7f09019e;
    public static final int mDownload = 0x7f09019f;
    public static final int masked = 0x7f0901a0;
    public static final int media_actions = 0x7f0901a1;
    public static final int menu_frame = 0x7f0901a2;
    public static final int message = 0x7f0901a3;
    public static final int mini = 0x7f0901a5;
    public static final int month_flow = 0x7f0901a6;
    public static final int multiply = 0x7f0901a7;
    /**
     * The lower-case twin of NavBar, with its own number (entry 0x01a8 = 424 versus 0x004a = 74).
     * The two are never interchangeable.
     */
    public static final int navBar = 0x7f0901a8;
    public static final int navigation_header_container = 0x7f0901a9;
    public static final int network_speed = 0x7f0901aa;
    public static final int network_speed_lay = 0x7f0901ab;
    public static final int none = 0x7f0901ad;
    public static final int normal = 0x7f0901ae;
    public static final int notification_background = 0x7f0901af;
    public static final int notification_main_column = 0x7f0901b0;
    public static final int notification_main_column_container = 0x7f0901b1;
    public static final int oneTv = 0x7f0901b2;
    public static final int open_iv = 0x7f0901b3;
    public static final int open_tv = 0x7f0901b4;
    public static final int operatorTv = 0x7f0901b5;
    /**
     * Entries such as packed, spread and spread_inside name values of ConstraintLayout's chain
     * style attribute, not views. Tooling lists enum values as ids too, so they must keep these
     * exact names even though no layout gives a view this id.
     */
    public static final int packed = 0x7f0901b6;
    public static final int pageIndex = 0x7f0901b7;
    public static final int parallax = 0x7f0901b8;
    public static final int parent = 0x7f0901b9;
    public static final int parentPanel = 0x7f0901ba;
    public static final int parent_matrix = 0x7f0901bb;
    public static final int phoneNum = 0x7f0901bc;
    public static final int pin = 0x7f0901bd;
    public static final int plan_del = 0x7f0901be;
    public static final int plan_delete_lay = 0x7f0901bf;
    public static final int plan_edit_gv = 0x7f0901c0;
    public static final int plan_item_checkbox = 0x7f0901c1;
    public static final int plan_item_tv = 0x7f0901c2;
    public static final int plan_iv = 0x7f0901c3;
    public static final int plan_tv = 0x7f0901c4;
    public static final int planview = 0x7f0901c5;
    public static final int playback_label_iv = 0x7f0901c6;
    public static final int popLayoutId = 0x7f0901c7;
    public static final int preview_flipper = 0x7f0901c8;
    public static final int preview_num = 0x7f0901c9;
    public static final int progress = 0x7f0901ca;
    public static final int progressBar = 0x7f0901cb;
    public static final int progressBar_download = 0x7f0901cc;
    public static final int progress_circular = 0x7f0901cd;
    public static final int progress_horizontal = 0x7f0901ce;
    public static final int ptr_classic_header_rotate_view = 0x7f0901cf;
    public static final int ptr_classic_header_rotate_view_header_last_update = 0x7f0901d0;
    public static final int ptr_classic_header_rotate_view_header_text = 0x7f0901d1;
    public static final int ptr_classic_header_rotate_view_header_title = 0x7f0901d2;
    public static final int ptr_classic_header_rotate_view_progressbar = 0x7f0901d3;
    public static final int pure_player = 0x7f0901d4;
    public static final int pushPrograssBar = 0x7f0901d5;
    public static final int radio = 0x7f0901d6;
    public static final int radio_btn_four = 0x7f0901d7;
    public static final int radio_btn_one = 0x7f0901d8;
    public static final int radio_btn_three = 0x7f0901d9;
    public static final int radio_btn_two = 0x7f0901da;
    public static final int radio_layout = 0x7f0901db;
    public static final int rate_rg_layout = 0x7f0901dc;
    public static final int record_lay = 0x7f0901dd;
    public static final int record_player = 0x7f0901de;
    public static final int record_video_calendar = 0x7f0901df;
    public static final int record_video_time = 0x7f0901e0;
    public static final int recycleView = 0x7f0901e1;
    public static final int register_agreement = 0x7f0901e2;
    public static final int register_checkbox = 0x7f0901e3;
    public static final int register_email_edt = 0x7f0901e4;
    public static final int register_pwd_edt = 0x7f0901e5;
    public static final int register_pwd_hidden_iv = 0x7f0901e6;
    public static final int register_tv = 0x7f0901e7;
    public static final int right = 0x7f0901e8;
    public static final int rightIv = 0x7f0901e9;
    public static final int right_icon = 0x7f0901ea;
    public static final int right_side = 0x7f0901eb;
    public static final int rlRichpushTitleBar = 0x7f0901ec;
    public static final int rl_dialog_title = 0x7f0901ed;
    /**
     * Used as written, like btn_canlce. The layout and every lookup must keep roate_cancel
     * identical, or findViewById returns null.
     */
    public static final int roate_cancel = 0x7f0901ee;
    public static final int rotate_handstand = 0x7f0901ef;
    public static final int rotate_stand = 0x7f0901f0;
    public static final int save_image_matrix = 0x7f0901f1;
    public static final int save_non_transition_alpha = 0x7f0901f2;
    public static final int save_scale_type = 0x7f0901f3;
    public static final int screen = 0x7f0901f4;
    public static final int screenshotIv = 0x7f0901f5;
    public static final int scrollIndicatorDown = 0x7f0901f7;
    public static final int scrollIndicatorUp = 0x7f0901f8;
    public static final int scrollView = 0x7f0901f9;
    public static final int scrollable = 0x7f0901fa;
    public static final int searchClickLayout = 0x7f0901fb;
    public static final int search_badge = 0x7f0901fc;
    public static final int search_bar = 0x7f0901fd;
    public static final int search_button = 0x7f0901fe;
    public static final int search_close_btn = 0x7f0901ff;
    public static final int search_edit_frame = 0x7f090200;
    public static final int search_frament = 0x7f090201;
    public static final int search_go_btn = 0x7f090202;
    public static final int search_lay = 0x7f090203;
    public static final int search_mag_icon = 0x7f090204;
    public static final int search_plate = 0x7f090205;
    public static final int search_src_text = 0x7f090206;
    public static final int search_voice_btn = 0x7f090207;
    public static final int select_dialog_listview = 0x7f090208;
    public static final int setting_change_password_tv = 0x7f090209;
    public static final int setting_sign_out_tv = 0x7f09020a;
    public static final int settings_account_tv = 0x7f09020b;
    public static final int settings_version_lay = 0x7f09020c;
    public static final int shareLayout = 0x7f09020d;
    public static final int shortcut = 0x7f09020e;
    public static final int smallLabel = 0x7f090212;
    public static final int snackbar_action = 0x7f090213;
    public static final int snackbar_text = 0x7f090214;
    public static final int spacer = 0x7f090216;
    public static final int speak_layout = 0x7f090217;
    public static final int speed_btn = 0x7f090218;
    public static final int speed_gif = 0x7f090219;
    public static final int speed_gif_layout = 0x7f09021a;
    public static final int speed_tv = 0x7f09021b;
    public static final int split_action_bar = 0x7f09021c;
    /**
     * spread and spread_inside are chain style values like packed. They are not view ids, so code
     * that searches for them by findViewById gets null.
     */
    public static final int spread = 0x7f09021d;
    public static final int spread_inside = 0x7f09021e;
    /**
     * src_atop, src_in and src_over, like add, multiply and screen, are the names of blend mode
     * values used by tint mode attributes. They appear among view ids but tag no view.
     */
    public static final int src_atop = 0x7f09021f;
    public static final int src_in = 0x7f090220;
    public static final int src_over = 0x7f090221;
    public static final int start = 0x7f090222;
    public static final int start_time = 0x7f090223;
    public static final int start_time_lay = 0x7f090224;
    public static final int station_camera_electricity_tv = 0x7f090225;
    public static final int station_camera_image_iv = 0x7f090226;
    public static final int station_camera_name_tv = 0x7f090227;
    public static final int station_camera_state_tv = 0x7f090228;
    public static final int status_bar_latest_event_content = 0x7f090229;
    public static final int strengthT = 0x7f09022a;
    public static final int submenuarrow = 0x7f09022b;
    public static final int submit_area = 0x7f09022c;
    public static final int tabMode = 0x7f09022d;
    public static final int tag_transition_group = 0x7f09022e;
    public static final int tbtn_inform = 0x7f09022f;
    public static final int text = 0x7f090230;
    public static final int text2 = 0x7f090231;
    public static final int textSpacerNoButtons = 0x7f090232;
    public static final int textSpacerNoTitle = 0x7f090233;
    public static final int textView = 0x7f090234;
    public static final int textView1 = 0x7f090235;
    public static final int textView2 = 0x7f090236;
    public static final int textView3 = 0x7f090237;
    public static final int text_img = 0x7f090238;
    public static final int text_input_password_toggle = 0x7f090239;
    public static final int text_lay = 0x7f09023a;
    public static final int textinput_counter = 0x7f09023b;
    public static final int textinput_error = 0x7f09023c;
    public static final int tfRecord = 0x7f09023d;
    /**
     * Used as written. The layout and the code must agree on tf_frist_time exactly.
     */
    public static final int tf_frist_time = 0x7f09023e;
    public static final int tf_player = 0x7f09023f;
    public static final int tf_record_size = 0x7f090240;
    public static final int tf_record_time = 0x7f090241;
    public static final int tf_size = 0x7f090242;
    public static final int tf_size_bar = 0x7f090243;
    public static final int tf_time = 0x7f090244;
    public static final int tf_time_bar = 0x7f090245;
    /**
     * tf_video_calendar and record_video_calendar (0x7f0901df) are separate ids for two calendar
     * views. Code shared between the two screens has to be handed the right one rather than assume
     * a single id.
     */
    public static final int tf_video_calendar = 0x7f090246;
    public static final int tf_video_tf_lay = 0x7f090247;
    public static final int tf_video_time = 0x7f090248;
    public static final int tf_video_time_scroll = 0x7f090249;
    public static final int tf_video_type_iv = 0x7f09024a;
    public static final int time = 0x7f09024b;
    public static final int time_zone_lv = 0x7f09024c;
    public static final int title = 0x7f09024d;
    public static final int title1 = 0x7f09024e;
    public static final int title2 = 0x7f09024f;
    public static final int titleDividerNoCustom = 0x7f090250;
    public static final int titleTv = 0x7f090251;
    public static final int title_template = 0x7f090252;
    public static final int top = 0x7f090253;
    /**
     * topBack, topLayout and topTitle are distinct from VideoPlayer_TopBack, VideoPlayer_TopLayout
     * and VideoPlayer_TopTitle. A lookup with the wrong set returns null.
     */
    public static final int topBack = 0x7f090254;
    public static final int topLayout = 0x7f090255;
    public static final int topPanel = 0x7f090256;
    public static final int topTitle = 0x7f090257;
    public static final int touch_outside = 0x7f090258;
    /**
     * Entries such as the transition_* and save_* ids also serve as keys for View.setTag(int,
     * Object). That method rejects any key whose top byte is below 2. The 0x7f top byte meets that
     * rule, which a plain small integer such as 5 would not.
     */
    public static final int transition_current_scene = 0x7f090259;
    public static final int transition_layout_save = 0x7f09025a;
    public static final int transition_position = 0x7f09025b;
    public static final int transition_scene_layoutid_cache = 0x7f09025c;
    public static final int transition_transform = 0x7f09025d;
    public static final int tv = 0x7f09025e;
    public static final int tvRichpushTitle = 0x7f09025f;
    public static final int tv_apk_size = 0x7f090260;
    public static final int tv_connect_cancel = 0x7f090261;
    public static final int tv_connect_retry = 0x7f090262;
    public static final int tv_content = 0x7f090263;
    public static final int tv_dialog_cancel = 0x7f090264;
    public static final int tv_dialog_title = 0x7f090265;
    public static final int tv_hint = 0x7f090266;
    public static final int tv_progress = 0x7f090267;
    public static final int tv_send_wifi = 0x7f090268;
    public static final int tv_title = 0x7f090269;
    public static final int tv_update_cancel = 0x7f09026a;
    public static final int tv_update_content = 0x7f09026b;
    public static final int tv_update_no = 0x7f09026c;
    public static final int tv_update_ok = 0x7f09026d;
    public static final int tv_version_name = 0x7f09026e;
    public static final int tv_version_size = 0x7f09026f;
    public static final int tv_wifi_name = 0x7f090270;
    public static final int uniform = 0x7f090271;
    public static final int up = 0x7f090272;
    public static final int up_speed = 0x7f090273;
    public static final int update_ship_iv = 0x7f090274;
    public static final int verticalView = 0x7f090276;
    public static final int videoView = 0x7f090277;
    public static final int video_begin_tv = 0x7f090278;
    public static final int video_name_tv = 0x7f090279;
    public static final int video_time_scroll = 0x7f09027a;
    public static final int video_time_tv = 0x7f09027b;
    public static final int view = 0x7f09027c;
    public static final int view1 = 0x7f09027d;
    public static final int view2 = 0x7f09027e;
    public static final int view3 = 0x7f09027f;
    public static final int view_offset_helper = 0x7f090280;
    public static final int visible = 0x7f090281;
    public static final int warning_label_iv = 0x7f090282;
    public static final int wrap = 0x7f090284;
    public static final int wrap_content = 0x7f090285;
    public static final int wvPopwin = 0x7f090286;
    public static final int zone = 0x7f090287;
    public static final int zoneLayout = 0x7f090288;
    public static final int zoneName = 0x7f090289;
}
