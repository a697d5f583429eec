/*
 * Gives each of a set of drawable names a fixed int value, as a flat list of public static final
 * int constants with no methods and no mutable state. Code reads a value by naming a field, and
 * because each initializer is a literal, Java treats it as a compile-time constant and copies the
 * number into the calling class instead of reading this class at run time. The 453 values run from
 * 2131230726 to 2131231178 and rise by exactly one from each field to the next, so no two fields
 * share a value and the run has no gaps. Changing or reordering entries therefore changes numbers
 * that other classes may already hold.
 */
package com.fenriza.cloudstroage;

/**
 * The class is final, so it cannot be subclassed, and every member is static, so all data is
 * reached through the class name. The dollar sign is a legal character in a Java identifier, so
 * this is an ordinary top-level class. Reflection must use the exact string
 * com.fenriza.cloudstroage.R$drawable, and a misspelled name fails only at run time.
 */
public final class R$drawable {
    /**
     * The class has no instance fields, so an object made here holds nothing. Access such as
     * R$drawable.line reads the same value with or without an instance, and that value never
     * depends on one.
     */
    public R$drawable() {
    }

    /**
     * The list starts here at 2131230726. Each later field equals 2131230726 plus the number of
     * fields above it, so this first field has offset 0. Inserting a field mid-list while keeping
     * the one-step run would shift every later value up by one. Classes compiled against the old
     * numbers keep the stale constants until they are recompiled, because the values are inlined.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;
    public static final int abc_action_bar_item_background_material = 2131230727;
    public static final int abc_btn_borderless_material = 2131230728;
    public static final int abc_btn_check_material = 2131230729;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;
    public static final int abc_btn_colored_material = 2131230732;
    public static final int abc_btn_default_mtrl_shape = 2131230733;
    public static final int abc_btn_radio_material = 2131230734;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;
    /**
     * Digits at the end of a name, such as 00001 here and 00012 on the next line, are only part of
     * the identifier. The value comes from the field's place in the list: 2131230737 − 2131230726
     * = 11, so eleven fields come before this one.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230737;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230738;
    public static final int abc_cab_background_internal_bg = 2131230739;
    public static final int abc_cab_background_top_material = 2131230740;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230741;
    public static final int abc_control_background_material = 2131230742;
    public static final int abc_dialog_material_background = 2131230743;
    public static final int abc_edit_text_material = 2131230744;
    public static final int abc_ic_ab_back_material = 2131230745;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230746;
    public static final int abc_ic_clear_material = 2131230747;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230748;
    public static final int abc_ic_go_search_api_material = 2131230749;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230751;
    public static final int abc_ic_menu_overflow_material = 2131230752;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230755;
    public static final int abc_ic_search_api_material = 2131230756;
    public static final int abc_ic_star_black_16dp = 2131230757;
    public static final int abc_ic_star_black_36dp = 2131230758;
    public static final int abc_ic_star_black_48dp = 2131230759;
    public static final int abc_ic_star_half_black_16dp = 2131230760;
    public static final int abc_ic_star_half_black_36dp = 2131230761;
    public static final int abc_ic_star_half_black_48dp = 2131230762;
    /**
     * As compile-time constants, these fields can be case labels in a switch over an int. Java
     * rejects a switch with two equal labels. That cannot happen with any pair taken from this
     * list, because every value is distinct.
     */
    public static final int abc_ic_voice_search_api_material = 2131230763;
    public static final int abc_item_background_holo_dark = 2131230764;
    public static final int abc_item_background_holo_light = 2131230765;
    public static final int abc_list_divider_mtrl_alpha = 2131230766;
    public static final int abc_list_focused_holo = 2131230767;
    public static final int abc_list_longpressed_holo = 2131230768;
    public static final int abc_list_pressed_holo_dark = 2131230769;
    public static final int abc_list_pressed_holo_light = 2131230770;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230771;
    public static final int abc_list_selector_background_transition_holo_light = 2131230772;
    public static final int abc_list_selector_disabled_holo_dark = 2131230773;
    public static final int abc_list_selector_disabled_holo_light = 2131230774;
    public static final int abc_list_selector_holo_dark = 2131230775;
    public static final int abc_list_selector_holo_light = 2131230776;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230777;
    public static final int abc_popup_background_mtrl_mult = 2131230778;
    public static final int abc_ratingbar_indicator_material = 2131230779;
    public static final int abc_ratingbar_material = 2131230780;
    public static final int abc_ratingbar_small_material = 2131230781;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230782;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230783;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230784;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230785;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230786;
    public static final int abc_seekbar_thumb_material = 2131230787;
    public static final int abc_seekbar_tick_mark_material = 2131230788;
    public static final int abc_seekbar_track_material = 2131230789;
    public static final int abc_spinner_mtrl_am_alpha = 2131230790;
    public static final int abc_spinner_textfield_background_material = 2131230791;
    public static final int abc_switch_thumb_material = 2131230792;
    public static final int abc_switch_track_mtrl_alpha = 2131230793;
    public static final int abc_tab_indicator_material = 2131230794;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230795;
    public static final int abc_text_cursor_material = 2131230796;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230797;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230798;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230799;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230800;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230801;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230802;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230803;
    public static final int abc_textfield_default_mtrl_alpha = 2131230804;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230805;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230806;
    public static final int abc_textfield_search_material = 2131230807;
    /**
     * Worked position: 2131230808 − 2131230726 = 82, so this is the 83rd field. The one on the
     * next line takes 2131230809, continuing the one-step run.
     */
    public static final int abc_vector_test = 2131230808;
    public static final int add_card_machine = 2131230809;
    public static final int add_low_power_the_camera = 2131230810;
    public static final int add_nvr = 2131230811;
    public static final int add_qiangji = 2131230812;
    public static final int add_shaking_machine = 2131230813;
    public static final int android_cloud_guide = 2131230814;
    public static final int android_cloud_guide_en = 2131230815;
    /**
     * Names that differ in a single word still get neighbouring values: 2131230816 here and
     * 2131230817 on the next line. Callers should compare against the named field rather than add
     * or subtract one from a neighbour. The step of one comes only from list order and would break
     * if an entry were inserted between them.
     */
    public static final int avd_hide_password = 2131230816;
    public static final int avd_show_password = 2131230817;
    public static final int band_icon_attention = 2131230818;
    public static final int big_list_icon_delete_h = 2131230819;
    public static final int big_list_icon_delete_n = 2131230820;
    public static final int big_list_icon_invite_h = 2131230821;
    public static final int big_list_icon_invite_n = 2131230822;
    public static final int big_list_icon_play_h = 2131230823;
    public static final int big_list_icon_play_n = 2131230824;
    public static final int big_list_icon_playback_h = 2131230825;
    public static final int big_list_icon_playback_n = 2131230826;
    public static final int big_list_icon_setting_h = 2131230827;
    public static final int big_list_icon_setting_n = 2131230828;
    /**
     * In the paired names just above, the _h entry comes first and is one below its _n partner.
     * For example, big_list_icon_delete_h is 2131230819 and big_list_icon_delete_n is 2131230820.
     * The pattern rests only on their order in this list.
     */
    public static final int big_list_pic_default = 2131230829;
    public static final int big_list_pic_nvr_default = 2131230830;
    public static final int big_list_pic_s_one_default = 2131230831;
    public static final int black_circle = 2131230832;
    public static final int blue_rectangle = 2131230833;
    public static final int checkbox = 2131230834;
    public static final int clarity_bg = 2131230835;
    public static final int cloudr_calendar = 2131230836;
    public static final int common_btn_close = 2131230837;
    public static final int connect_equipment = 2131230838;
    public static final int connect_equipment_r_one_s = 2131230839;
    public static final int connect_wifi_drop = 2131230840;
    public static final int connect_wifi_drop_h = 2131230841;
    public static final int cross_screen_back_h = 2131230842;
    public static final int cross_screen_back_n = 2131230843;
    public static final int cross_screen_btn_bg_disable = 2131230844;
    public static final int cross_screen_btn_bg_h = 2131230845;
    public static final int cross_screen_btn_bg_n = 2131230846;
    public static final int cross_screen_down_h = 2131230847;
    public static final int cross_screen_down_n = 2131230848;
    public static final int cross_screen_play_h = 2131230849;
    public static final int cross_screen_play_n = 2131230850;
    public static final int cross_screen_shot_h = 2131230851;
    public static final int cross_screen_shot_n = 2131230852;
    public static final int cross_screen_sound_off_h = 2131230853;
    public static final int cross_screen_sound_off_n = 2131230854;
    public static final int cross_screen_sound_on_h = 2131230855;
    public static final int cross_screen_sound_on_n = 2131230856;
    public static final int cross_screen_stop_h = 2131230857;
    public static final int cross_screen_stop_n = 2131230858;
    public static final int cross_screen_up_h = 2131230859;
    public static final int cross_screen_up_n = 2131230860;
    public static final int cross_screen_video_shadow_down = 2131230861;
    public static final int cross_screen_video_shadow_up = 2131230862;
    /**
     * Worked position: 2131230863 − 2131230726 = 137, so 137 fields precede this one. A value can
     * be checked by hand against its place in the list this way.
     */
    public static final int design_bottom_navigation_item_background = 2131230863;
    public static final int design_fab_background = 2131230864;
    public static final int design_ic_visibility = 2131230865;
    public static final int design_ic_visibility_off = 2131230866;
    public static final int design_password_eye = 2131230867;
    public static final int design_snackbar_background = 2131230868;
    public static final int device_line_btn_bg = 2131230869;
    public static final int device_updatename_a2 = 2131230870;
    public static final int download_screenshot_image = 2131230871;
    public static final int equipment_info_pic = 2131230872;
    public static final int equipment_list_icon_more_h = 2131230873;
    public static final int equipment_list_icon_more_n = 2131230874;
    public static final int equipment_name_bullet = 2131230875;
    public static final int equipment_name_cube = 2131230876;
    public static final int equipment_name_four_g = 2131230877;
    public static final int equipment_name_low_power = 2131230878;
    public static final int equipment_name_nvr = 2131230879;
    public static final int equipment_name_pic = 2131230880;
    public static final int equipment_name_pt = 2131230881;
    public static final int equipment_pic_empty = 2131230882;
    public static final int equipment_r_four_g_n = 2131230883;
    public static final int equipment_select_blue = 2131230884;
    public static final int equipment_select_off = 2131230885;
    public static final int equipment_select_on = 2131230886;
    /**
     * A value read through reflection with getField and the exact field name is the same int as
     * direct access gives. A wrong name there throws NoSuchFieldException at run time, whereas a
     * wrong name in source code fails at compile time.
     */
    public static final int event_default_pic = 2131230887;
    public static final int event_filter_calendar = 2131230888;
    public static final int four_g_usage = 2131230889;
    public static final int green_rectangle = 2131230890;
    public static final int home_pic_vedio_default = 2131230891;
    public static final int home_title_left_btn = 2131230892;
    public static final int home_title_right_btn = 2131230893;
    public static final int home_title_right_second_btn = 2131230894;
    public static final int icon_invite_family = 2131230895;
    public static final int icon_invite_family_h = 2131230896;
    public static final int icon_invite_family_n = 2131230897;
    public static final int icon_network_speed = 2131230898;
    public static final int icon_search = 2131230899;
    public static final int icon_search_gray = 2131230900;
    public static final int icon_update = 2131230901;
    public static final int icon_wifi_down = 2131230902;
    public static final int icon_wifi_lock_four = 2131230903;
    public static final int icon_wifi_lock_one = 2131230904;
    public static final int icon_wifi_lock_three = 2131230905;
    public static final int icon_wifi_lock_two = 2131230906;
    public static final int icon_wifi_no_four = 2131230907;
    public static final int icon_wifi_no_one = 2131230908;
    public static final int icon_wifi_no_three = 2131230909;
    public static final int icon_wifi_no_two = 2131230910;
    /**
     * No field holds zero or a negative number; the smallest is 2131230726. A caller that keeps 0
     * in an int slot to mean no value chosen cannot confuse it with any constant in this list.
     */
    public static final int index_pic_empty = 2131230911;
    public static final int jpush_ic_richpush_actionbar_back = 2131230912;
    public static final int jpush_ic_richpush_actionbar_divider = 2131230913;
    public static final int jpush_richpush_btn_selector = 2131230914;
    public static final int jpush_richpush_progressbar = 2131230915;
    public static final int label_equipment_n = 2131230916;
    public static final int left_menu_item_bg = 2131230917;
    public static final int length_label = 2131230918;
    public static final int line = 2131230919;
    public static final int list_edit_h = 2131230920;
    public static final int list_edit_n = 2131230921;
    public static final int list_enter_h = 2131230922;
    public static final int list_enter_n = 2131230923;
    public static final int list_event_icon_choose_n = 2131230924;
    public static final int list_event_icon_choose_s = 2131230925;
    public static final int list_icon_big = 2131230926;
    public static final int list_icon_sleep = 2131230927;
    public static final int list_icon_sleep_h = 2131230928;
    public static final int list_icon_sleep_n = 2131230929;
    public static final int list_icon_small = 2131230930;
    public static final int list_icon_wake = 2131230931;
    public static final int list_icon_wake_h = 2131230932;
    public static final int list_icon_wake_n = 2131230933;
    public static final int list_item_more_btn = 2131230934;
    public static final int list_label_icon_play = 2131230935;
    public static final int list_pic_default = 2131230936;
    public static final int list_pic_nvr_default = 2131230937;
    public static final int list_pic_s_one_default = 2131230938;
    public static final int list_rotation_h = 2131230939;
    public static final int list_rotation_n = 2131230940;
    public static final int list_switch_off = 2131230941;
    public static final int list_switch_on = 2131230942;
    public static final int list_synchro_n = 2131230943;
    /**
     * Worked position: 2131230944 − 2131230726 = 218, so this is the 219th field. Any field's
     * offset can be found this way because the run from the first value has no gaps.
     */
    public static final int login_icon_logo = 2131230944;
    public static final int logo_splash_bg = 2131230945;
    public static final int menu_icon_about_h = 2131230946;
    public static final int menu_icon_about_n = 2131230947;
    public static final int menu_icon_equipment_h = 2131230948;
    public static final int menu_icon_equipment_n = 2131230949;
    public static final int menu_icon_exit_h = 2131230950;
    public static final int menu_icon_exit_n = 2131230951;
    public static final int menu_icon_setting_h = 2131230952;
    public static final int menu_icon_setting_n = 2131230953;
    public static final int menu_select_icon_line = 2131230954;
    public static final int move_icon_down_h = 2131230955;
    public static final int move_icon_down_n = 2131230956;
    public static final int move_icon_left_h = 2131230957;
    public static final int move_icon_left_n = 2131230958;
    public static final int move_icon_right_h = 2131230959;
    public static final int move_icon_right_n = 2131230960;
    public static final int move_icon_up_h = 2131230961;
    public static final int move_icon_up_n = 2131230962;
    public static final int nav_icon_add_h = 2131230963;
    public static final int nav_icon_add_n = 2131230964;
    public static final int nav_icon_back_h = 2131230965;
    public static final int nav_icon_back_n = 2131230966;
    public static final int nav_icon_edit_h = 2131230967;
    public static final int nav_icon_edit_n = 2131230968;
    public static final int nav_icon_home_h = 2131230969;
    public static final int nav_icon_home_n = 2131230970;
    public static final int nav_icon_menu_h = 2131230971;
    public static final int nav_icon_menu_n = 2131230972;
    public static final int nav_icon_remove_h = 2131230973;
    public static final int nav_icon_remove_n = 2131230974;
    public static final int nav_icon_setting_h = 2131230975;
    public static final int nav_icon_setting_n = 2131230976;
    public static final int nav_icon_splitscreen_h = 2131230977;
    public static final int nav_icon_splitscreen_n = 2131230978;
    /**
     * Every field is public, static and final, so any class can read it and none can assign to it.
     * An assignment such as R$drawable.line = 1 is rejected at compile time.
     */
    public static final int navigation_empty_icon = 2131230979;
    public static final int network_bg_shadow = 2131230980;
    public static final int network_icon_address = 2131230981;
    public static final int network_icon_down = 2131230982;
    public static final int network_icon_merchants = 2131230983;
    public static final int network_icon_up = 2131230984;
    public static final int network_pic_after = 2131230985;
    public static final int notification_action_background = 2131230986;
    public static final int notification_bg = 2131230987;
    public static final int notification_bg_low = 2131230988;
    public static final int notification_bg_low_normal = 2131230989;
    public static final int notification_bg_low_pressed = 2131230990;
    public static final int notification_bg_normal = 2131230991;
    public static final int notification_bg_normal_pressed = 2131230992;
    public static final int notification_icon_background = 2131230993;
    public static final int notification_template_icon_bg = 2131230994;
    public static final int notification_template_icon_low_bg = 2131230995;
    public static final int notification_tile_bg = 2131230996;
    public static final int notify_edit_btn = 2131230997;
    public static final int notify_panel_notification_icon_bg = 2131230998;
    /**
     * Neighbouring values imply no link between fields. offline_circle is 2131230999 and
     * online_circle is 2131231000, one apart only because they stand next to each other in the
     * list.
     */
    public static final int offline_circle = 2131230999;
    public static final int online_circle = 2131231000;
    public static final int other_blue_rectangle = 2131231001;
    public static final int other_green_rectangle = 2131231002;
    public static final int plan_shadow = 2131231003;
    public static final int playback_icon_close_h = 2131231004;
    public static final int playback_icon_close_n = 2131231005;
    public static final int playback_icon_cloud_h = 2131231006;
    public static final int playback_icon_cloud_n = 2131231007;
    public static final int playback_icon_tf_h = 2131231008;
    public static final int playback_icon_tf_n = 2131231009;
    public static final int playback_label = 2131231010;
    public static final int point_active = 2131231011;
    public static final int point_inactive = 2131231012;
    public static final int pop_up_choose_checkbox = 2131231013;
    public static final int pop_up_icon_choose = 2131231014;
    public static final int pop_up_icon_not_choose = 2131231015;
    public static final int popup_calendar_next = 2131231016;
    public static final int popup_calendar_next_h = 2131231017;
    public static final int popup_calendar_next_n = 2131231018;
    public static final int popup_calendar_previous = 2131231019;
    public static final int popup_calendar_previous_h = 2131231020;
    public static final int popup_calendar_previous_n = 2131231021;
    public static final int popup_close_h = 2131231022;
    public static final int popup_close_n = 2131231023;
    public static final int popup_firmware_update_pic = 2131231024;
    public static final int popup_rotation_handstand_n = 2131231025;
    public static final int popup_rotation_handstand_s = 2131231026;
    public static final int popup_rotation_stand_n = 2131231027;
    public static final int popup_rotation_stand_s = 2131231028;
    public static final int popup_update_pic = 2131231029;
    public static final int prepare_equipment_pic_back = 2131231030;
    public static final int prepare_equipment_pic_green = 2131231031;
    public static final int prepare_equipment_pic_r_one_s = 2131231032;
    public static final int prepare_equipment_r_one_s_pic_back = 2131231033;
    /**
     * Worked position: 2131231034 − 2131230726 = 308, so 308 fields precede this one and it is the
     * 309th.
     */
    public static final int ptr_rotate_arrow = 2131231034;
    public static final int pwd_switch_button = 2131231035;
    public static final int register_choose_n = 2131231036;
    public static final int register_choose_s = 2131231037;
    public static final int register_eye_off = 2131231038;
    public static final int register_eye_on = 2131231039;
    public static final int right_btn = 2131231040;
    public static final int search_icon_close_h = 2131231041;
    public static final int search_icon_close_n = 2131231042;
    public static final int search_pic_empty = 2131231043;
    public static final int select_bg_transparent = 2131231044;
    public static final int select_btn_device_info_camera_bg = 2131231045;
    public static final int select_btn_device_info_event = 2131231046;
    public static final int select_btn_device_info_file = 2131231047;
    public static final int select_btn_device_info_intercom = 2131231048;
    public static final int select_btn_device_info_r1s_bottom = 2131231049;
    public static final int select_btn_device_info_r1s_left = 2131231050;
    public static final int select_btn_device_info_r1s_right = 2131231051;
    public static final int select_btn_device_info_r1s_top = 2131231052;
    public static final int select_btn_device_info_record_off = 2131231053;
    public static final int select_btn_device_info_record_on = 2131231054;
    public static final int select_btn_device_info_screenshot = 2131231055;
    public static final int select_btn_device_info_setting = 2131231056;
    public static final int select_btn_device_info_sound_off = 2131231057;
    public static final int select_btn_device_info_sound_on = 2131231058;
    public static final int select_btn_device_info_video = 2131231059;
    /**
     * The run has no gaps, so a caller can test whether an int equals one of these values with the
     * range 2131230726 ≤ v ≤ 2131231178. This field, 2131231060, lies inside that range at offset
     * 334. The test stops matching the list if values are ever added outside that range.
     */
    public static final int select_btn_nav_back = 2131231060;
    public static final int select_btn_nav_edit = 2131231061;
    public static final int select_btn_nav_icon_home = 2131231062;
    public static final int select_btn_popup_close = 2131231063;
    public static final int select_camera_fragment_canle_search = 2131231064;
    public static final int select_cb_register = 2131231065;
    public static final int select_video_player_back = 2131231066;
    public static final int select_video_player_btn_bg = 2131231067;
    public static final int select_video_player_cloud_ctrl = 2131231068;
    public static final int select_video_player_down = 2131231069;
    public static final int select_video_player_full_shot = 2131231070;
    public static final int select_video_player_pause = 2131231071;
    public static final int select_video_player_play = 2131231072;
    public static final int select_video_player_screen = 2131231073;
    public static final int select_video_player_sound_off = 2131231074;
    public static final int select_video_player_sound_on = 2131231075;
    public static final int select_video_player_tf_shot = 2131231076;
    public static final int select_video_player_up = 2131231077;
    public static final int selector_btn_pwd = 2131231078;
    public static final int selector_common_tab_left = 2131231079;
    public static final int selector_common_tab_right = 2131231080;
    public static final int setting_rotate_btn = 2131231081;
    public static final int setting_rotate_handstand = 2131231082;
    public static final int setting_rotate_stand = 2131231083;
    /**
     * A field's value can only change by editing its initializer here. The number is inlined into
     * each class that uses the field, so every such class must be rebuilt as well, or it keeps the
     * old number.
     */
    public static final int shape_btn = 2131231084;
    public static final int shape_btn_register = 2131231085;
    public static final int shape_circle_red = 2131231086;
    public static final int shape_circle_transparent = 2131231087;
    public static final int shape_connect_failed_header = 2131231088;
    public static final int shape_dialog_bg = 2131231089;
    public static final int shape_dialog_cancel_footer = 2131231090;
    public static final int shape_dialog_common_bottom = 2131231091;
    public static final int shape_dialog_loding_bg = 2131231092;
    public static final int shape_dialog_loding_white_bg = 2131231093;
    public static final int shape_dialog_top_gray_bg = 2131231094;
    public static final int shape_edit_bg = 2131231095;
    public static final int shape_nvr_player_bg = 2131231096;
    public static final int shape_point_wifi_con_fail = 2131231097;
    public static final int shape_radius1 = 2131231098;
    public static final int shape_radius5 = 2131231099;
    public static final int shape_radius_blue = 2131231100;
    public static final int shape_radius_break_45 = 2131231101;
    public static final int shape_radius_white = 2131231102;
    public static final int shape_search = 2131231103;
    public static final int shape_splash_btn_bg = 2131231104;
    public static final int shape_update_progressbar = 2131231105;
    public static final int shape_video_player_retry = 2131231106;
    public static final int shape_video_player_top = 2131231107;
    public static final int shape_webview_progressbar = 2131231108;
    public static final int share_pic_empty = 2131231109;
    public static final int shoot_icon_download_h = 2131231110;
    public static final int shoot_icon_download_n = 2131231111;
    public static final int shut_down_s = 2131231112;
    public static final int sidebar_icon_loginout = 2131231113;
    public static final int sound_wave = 2131231114;
    public static final int sound_wave_n = 2131231115;
    /**
     * Worked position: 2131231116 − 2131230726 = 390, so this is the 391st field. With 453 fields
     * in all, 62 come after it.
     */
    public static final int startup_page = 2131231116;
    public static final int tf_info_icon_attention = 2131231117;
    public static final int tf_info_pic = 2131231118;
    public static final int tf_radio_brn = 2131231119;
    public static final int tf_record_progressbar = 2131231120;
    public static final int tf_seekbar = 2131231121;
    public static final int tf_size_progressbar = 2131231122;
    public static final int three_point_loading = 2131231123;
    public static final int toolbar_icon_cloud_h = 2131231124;
    public static final int toolbar_icon_cloud_n = 2131231125;
    public static final int toolbar_icon_event_h = 2131231126;
    public static final int toolbar_icon_event_n = 2131231127;
    public static final int toolbar_icon_file_h = 2131231128;
    public static final int toolbar_icon_file_n = 2131231129;
    public static final int toolbar_icon_playback_h = 2131231130;
    public static final int toolbar_icon_playback_n = 2131231131;
    public static final int toolbar_icon_tf_h = 2131231132;
    public static final int toolbar_icon_tf_n = 2131231133;
    public static final int tooltip_frame_dark = 2131231134;
    public static final int tooltip_frame_light = 2131231135;
    public static final int video_bar_icon_cross_screen_h = 2131231136;
    public static final int video_bar_icon_cross_screen_n = 2131231137;
    /**
     * video_bar_icon_cross_screenl follows the _h and _n entries of the same stem in the list, so
     * it takes 2131231138. That is two above video_bar_icon_cross_screen_h at 2131231136.
     */
    public static final int video_bar_icon_cross_screenl = 2131231138;
    public static final int video_bar_icon_down = 2131231139;
    public static final int video_bar_icon_down_h = 2131231140;
    public static final int video_bar_icon_down_n = 2131231141;
    public static final int video_bar_icon_play_h = 2131231142;
    public static final int video_bar_icon_play_n = 2131231143;
    public static final int video_bar_icon_stop = 2131231144;
    public static final int video_bar_icon_stop_h = 2131231145;
    public static final int video_bar_icon_stop_n = 2131231146;
    public static final int video_bar_icon_up = 2131231147;
    public static final int video_bar_icon_up_h = 2131231148;
    public static final int video_bar_icon_up_n = 2131231149;
    public static final int video_icon_cross_screen_h = 2131231150;
    public static final int video_icon_cross_screen_n = 2131231151;
    public static final int video_icon_cruise_h = 2131231152;
    public static final int video_icon_cruise_n = 2131231153;
    public static final int video_icon_intercom_flash = 2131231154;
    public static final int video_icon_intercom_gray = 2131231155;
    public static final int video_icon_intercom_h = 2131231156;
    public static final int video_icon_intercom_n = 2131231157;
    /**
     * Even with more entries, values stay far below Integer.MAX_VALUE, which is 2147483647. The
     * headroom above the last field is 2147483647 − 2131231178 = 16252469, so extending the
     * one-step run by a few entries cannot overflow an int.
     */
    public static final int video_icon_record_flash = 2131231158;
    public static final int video_icon_record_h = 2131231159;
    public static final int video_icon_record_n = 2131231160;
    public static final int video_icon_record_on_h = 2131231161;
    public static final int video_icon_record_on_n = 2131231162;
    public static final int video_icon_shot_h = 2131231163;
    public static final int video_icon_shot_n = 2131231164;
    public static final int video_icon_sound_off_h = 2131231165;
    public static final int video_icon_sound_off_n = 2131231166;
    public static final int video_icon_sound_on_h = 2131231167;
    public static final int video_icon_sound_on_n = 2131231168;
    public static final int video_tf_icon_shot_h = 2131231169;
    public static final int video_tf_icon_shot_n = 2131231170;
    public static final int video_tips_down = 2131231171;
    public static final int video_tips_left = 2131231172;
    public static final int video_tips_right = 2131231173;
    public static final int video_tips_up = 2131231174;
    /**
     * Worked position: 2131231175 − 2131230726 = 449, so only three fields come after this one,
     * ending at 2131231178.
     */
    public static final int wake_up_loading = 2131231175;
    public static final int warning_label = 2131231176;
    public static final int white_btn = 2131231177;
    /**
     * The last and largest value, 2131231178. The total count follows from the two ends:
     * 2131231178 − 2131230726 + 1 = 453 fields. A new field added after this one would take the
     * next free value if the one-step run is kept.
     */
    public static final int yuntai_bg_circle = 2131231178;

}
