/*
 * Maps drawable resource names to fixed int identifiers, so code can pass a name-checked constant
 * wherever an Android API such as Resources.getDrawable expects a resource ID. Every field is a
 * public static final int with a literal initializer, which makes it a compile-time constant.
 * javac copies such constants into each class that refers to them, so a changed value reaches
 * those callers only when they are recompiled as well. The 323 values run from 0x7f080007 to
 * 0x7f080149 with no gaps. They rise by one per field as the names rise in character order, so no
 * two fields share an ID. The class holds no state and has no methods.
 */
package com.lorlalia.autoclicker;

/**
 * The class is final and has a private constructor, so it can only be used as a holder of static
 * constants. Because each field is a compile-time constant, any of them can serve as a case label
 * in a switch over an int resource ID.
 */
public final class R$drawable {
  /**
   * This is the first and lowest ID. Each later field equals this value plus its zero-based
   * position in the class. For example, abc_btn_check_to_on_mtrl_015 sits at position 6, giving
   * 0x7f080007 + 6 = 0x7f08000d.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;

  public static final int abc_action_bar_item_background_material = 0x7f080008;

  public static final int abc_btn_borderless_material = 0x7f080009;

  public static final int abc_btn_check_material = 0x7f08000a;

  public static final int abc_btn_check_material_anim = 0x7f08000b;

  /**
   * The suffixes _000 and _015 sort as strings. With equal-width zero-padded digits that order
   * matches numeric order, so these two frames take 0x7f08000c and 0x7f08000d in sequence.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;

  public static final int abc_btn_colored_material = 0x7f08000e;

  public static final int abc_btn_default_mtrl_shape = 0x7f08000f;

  public static final int abc_btn_radio_material = 0x7f080010;

  public static final int abc_btn_radio_material_anim = 0x7f080011;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;

  /**
   * Here the suffixes _00001 and _00012 are five digits wide. String and numeric order again
   * agree, so 0x7f080014 is directly followed by 0x7f080015.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;

  public static final int abc_cab_background_internal_bg = 0x7f080016;

  public static final int abc_cab_background_top_material = 0x7f080017;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080018;

  public static final int abc_control_background_material = 0x7f080019;

  public static final int abc_dialog_material_background = 0x7f08001a;

  public static final int abc_edit_text_material = 0x7f08001b;

  public static final int abc_ic_ab_back_material = 0x7f08001c;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;

  public static final int abc_ic_clear_material = 0x7f08001e;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;

  public static final int abc_ic_go_search_api_material = 0x7f080020;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080022;

  public static final int abc_ic_menu_overflow_material = 0x7f080023;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080026;

  public static final int abc_ic_search_api_material = 0x7f080027;

  /**
   * The 16dp, 36dp and 48dp sizes are all two digits wide, so string order keeps them numeric.
   * They take 0x7f080028, 0x7f080029 and 0x7f08002a, and the star_half set repeats the pattern at
   * 0x7f08002b to 0x7f08002d.
   */
  public static final int abc_ic_star_black_16dp = 0x7f080028;

  public static final int abc_ic_star_black_36dp = 0x7f080029;

  public static final int abc_ic_star_black_48dp = 0x7f08002a;

  public static final int abc_ic_star_half_black_16dp = 0x7f08002b;

  public static final int abc_ic_star_half_black_36dp = 0x7f08002c;

  public static final int abc_ic_star_half_black_48dp = 0x7f08002d;

  public static final int abc_ic_voice_search_api_material = 0x7f08002e;

  /**
   * holo_dark precedes holo_light because 'd' sorts before 'l'. That puts them at 0x7f08002f and
   * 0x7f080030, and the same dark-then-light pairing recurs through the list selectors below.
   */
  public static final int abc_item_background_holo_dark = 0x7f08002f;

  public static final int abc_item_background_holo_light = 0x7f080030;

  /**
   * The first differing character is 'a' in material against 't' in mtrl_alpha, so the material
   * variant comes first. It takes 0x7f080031 and the mtrl_alpha variant takes 0x7f080032.
   */
  public static final int abc_list_divider_material = 0x7f080031;

  public static final int abc_list_divider_mtrl_alpha = 0x7f080032;

  public static final int abc_list_focused_holo = 0x7f080033;

  public static final int abc_list_longpressed_holo = 0x7f080034;

  public static final int abc_list_pressed_holo_dark = 0x7f080035;

  public static final int abc_list_pressed_holo_light = 0x7f080036;

  /**
   * A name's length has no effect on its value; only its sorted position counts. This long name is
   * the 49th entry, so it gets 0x7f080007 + 48 = 0x7f080037.
   */
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080037;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f080038;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f080039;

  public static final int abc_list_selector_disabled_holo_light = 0x7f08003a;

  public static final int abc_list_selector_holo_dark = 0x7f08003b;

  public static final int abc_list_selector_holo_light = 0x7f08003c;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003d;

  public static final int abc_popup_background_mtrl_mult = 0x7f08003e;

  public static final int abc_ratingbar_indicator_material = 0x7f08003f;

  public static final int abc_ratingbar_material = 0x7f080040;

  public static final int abc_ratingbar_small_material = 0x7f080041;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080042;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080043;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080044;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080045;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080046;

  public static final int abc_seekbar_thumb_material = 0x7f080047;

  public static final int abc_seekbar_tick_mark_material = 0x7f080048;

  public static final int abc_seekbar_track_material = 0x7f080049;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f08004a;

  public static final int abc_spinner_textfield_background_material = 0x7f08004b;

  public static final int abc_switch_thumb_material = 0x7f08004c;

  public static final int abc_switch_track_mtrl_alpha = 0x7f08004d;

  public static final int abc_tab_indicator_material = 0x7f08004e;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004f;

  public static final int abc_text_cursor_material = 0x7f080050;

  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080051;

  public static final int abc_text_select_handle_left_mtrl_light = 0x7f080052;

  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080053;

  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080054;

  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080055;

  public static final int abc_text_select_handle_right_mtrl_light = 0x7f080056;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080057;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080058;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080059;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08005a;

  public static final int abc_textfield_search_material = 0x7f08005b;

  /**
   * This is the last abc_ name. Names sharing a prefix fill one unbroken range, here 0x7f080007
   * through 0x7f08005c, which is 0x5c − 0x07 + 1 = 86 IDs.
   */
  public static final int abc_vector_test = 0x7f08005c;

  /**
   * The alert group starts right after the abc_ block at 0x7f08005d, which is offset 0x56 = 86
   * from the first field, making it the 87th constant.
   */
  public static final int alert_bg = 0x7f08005d;

  public static final int alert_btn_left_pressed = 0x7f08005e;

  public static final int alert_btn_right_pressed = 0x7f08005f;

  public static final int alert_btn_single_pressed = 0x7f080060;

  /**
   * The alertdialog_ names follow every alert_ name because '_' (0x5F) sorts below 'd' (0x64). So
   * alert_btn_single_pressed at 0x7f080060 is followed directly by this field at 0x7f080061.
   */
  public static final int alertdialog_left_selector = 0x7f080061;

  public static final int alertdialog_right_selector = 0x7f080062;

  public static final int alertdialog_single_selector = 0x7f080063;

  /**
   * avd_hide_password precedes avd_show_password because 'h' sorts before 's', giving 0x7f080064
   * and 0x7f080065.
   */
  public static final int avd_hide_password = 0x7f080064;

  public static final int avd_show_password = 0x7f080065;

  /**
   * bg_action, at 0x7f080066, is 0x5f = 95 places after the first field, so it is the 96th
   * constant. The bg_ names run on through bg_search at 0x7f080073, 14 IDs in all.
   */
  public static final int bg_action = 0x7f080066;

  public static final int bg_alert = 0x7f080067;

  public static final int bg_cancel = 0x7f080068;

  public static final int bg_done = 0x7f080069;

  public static final int bg_edit = 0x7f08006a;

  public static final int bg_end = 0x7f08006b;

  public static final int bg_float = 0x7f08006c;

  public static final int bg_node = 0x7f08006d;

  public static final int bg_ok = 0x7f08006e;

  /**
   * bg_ok comes before bg_point ('o' before 'p'), and bg_node comes before bg_ok ('n' before 'o').
   * That yields 0x7f08006d, 0x7f08006e and 0x7f08006f in turn.
   */
  public static final int bg_point = 0x7f08006f;

  public static final int bg_popup_bottom = 0x7f080070;

  public static final int bg_popup_center = 0x7f080071;

  /**
   * bg_save precedes bg_search because at the fourth letter 'a' sorts before 'e'. They sit at
   * 0x7f080072 and 0x7f080073.
   */
  public static final int bg_save = 0x7f080072;

  public static final int bg_search = 0x7f080073;

  /**
   * Although the name reads like a color, this field lives in the drawable class. Its ID,
   * 0x7f080074, shares the 0x7f08 high half with every other field here.
   */
  public static final int blue = 0x7f080074;

  /**
   * The shorter name is a prefix of brvah_sample_footer_loading_progress, so it sorts first. The
   * pair take 0x7f080075 and 0x7f080076.
   */
  public static final int brvah_sample_footer_loading = 0x7f080075;

  public static final int brvah_sample_footer_loading_progress = 0x7f080076;

  /**
   * checked_mtrl precedes checked_to_unchecked_mtrl_animation because 'm' sorts before 't'. The
   * four checkbox entries fill 0x7f080077 through 0x7f08007a.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f080077;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080078;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f080079;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08007a;

  public static final int btn_flat_normal = 0x7f08007b;

  public static final int btn_flat_pressed = 0x7f08007c;

  public static final int btn_flat_selector = 0x7f08007d;

  /**
   * The four radio entries fill 0x7f08007e to 0x7f080081. off_mtrl comes before off_to_on because
   * 'm' sorts before 't', and every off name sorts before every on name.
   */
  public static final int btn_radio_off_mtrl = 0x7f08007e;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f08007f;

  public static final int btn_radio_on_mtrl = 0x7f080080;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080081;

  public static final int cb_switch = 0x7f080082;

  public static final int custom_divider = 0x7f080083;

  /**
   * The design_ names run from 0x7f080084 to 0x7f080089. Within the group, design_ic_visibility
   * sorts before design_ic_visibility_off because it is a prefix of it.
   */
  public static final int design_bottom_navigation_item_background = 0x7f080084;

  public static final int design_fab_background = 0x7f080085;

  public static final int design_ic_visibility = 0x7f080086;

  public static final int design_ic_visibility_off = 0x7f080087;

  public static final int design_password_eye = 0x7f080088;

  public static final int design_snackbar_background = 0x7f080089;

  public static final int fab_shadow = 0x7f08008a;

  public static final int fab_shadow_mini = 0x7f08008b;

  /**
   * ic_add, at offset 0x8c − 0x07 = 133, is the 134th constant. The ic_ names reach 0x7f080097
   * with ic_setting.
   */
  public static final int ic_add = 0x7f08008c;

  public static final int ic_close = 0x7f08008d;

  public static final int ic_export = 0x7f08008e;

  public static final int ic_eye_close = 0x7f08008f;

  public static final int ic_launcher_foreground = 0x7f080090;

  /**
   * checked sorts before chip because 'e' sorts before 'i' at their third letter. So this field
   * takes 0x7f080091, ahead of the chip entries at 0x7f080092 to 0x7f080094.
   */
  public static final int ic_mtrl_checked_circle = 0x7f080091;

  public static final int ic_mtrl_chip_checked_black = 0x7f080092;

  public static final int ic_mtrl_chip_checked_circle = 0x7f080093;

  public static final int ic_mtrl_chip_close_circle = 0x7f080094;

  public static final int ic_play = 0x7f080095;

  public static final int ic_record = 0x7f080096;

  public static final int ic_setting = 0x7f080097;

  /**
   * material_ic_ names sort before mtrl_ names because 'a' sorts before 't' as the second letter.
   * They fill 0x7f080098 to 0x7f08009e, and the mtrl_ names fill 0x7f08009f to 0x7f0800a7.
   */
  public static final int material_ic_calendar_black_24dp = 0x7f080098;

  public static final int material_ic_clear_black_24dp = 0x7f080099;

  public static final int material_ic_edit_black_24dp = 0x7f08009a;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f08009b;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f08009c;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f08009d;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f08009e;

  public static final int mtrl_dialog_background = 0x7f08009f;

  public static final int mtrl_dropdown_arrow = 0x7f0800a0;

  public static final int mtrl_ic_arrow_drop_down = 0x7f0800a1;

  public static final int mtrl_ic_arrow_drop_up = 0x7f0800a2;

  public static final int mtrl_ic_cancel = 0x7f0800a3;

  public static final int mtrl_ic_error = 0x7f0800a4;

  /**
   * The plain name is a prefix of the _dark variant, so it sorts first, giving 0x7f0800a5 and then
   * 0x7f0800a6.
   */
  public static final int mtrl_popupmenu_background = 0x7f0800a5;

  public static final int mtrl_popupmenu_background_dark = 0x7f0800a6;

  public static final int mtrl_tabs_default_indicator = 0x7f0800a7;

  public static final int navigation_empty_icon = 0x7f0800a8;

  public static final int notification_action_background = 0x7f0800a9;

  /**
   * notification_bg precedes notification_bg_low and its variants because it is their prefix.
   * notification_action_background at 0x7f0800a9 still comes before both, since 'a' sorts before
   * 'b'.
   */
  public static final int notification_bg = 0x7f0800aa;

  public static final int notification_bg_low = 0x7f0800ab;

  public static final int notification_bg_low_normal = 0x7f0800ac;

  public static final int notification_bg_low_pressed = 0x7f0800ad;

  public static final int notification_bg_normal = 0x7f0800ae;

  public static final int notification_bg_normal_pressed = 0x7f0800af;

  public static final int notification_icon_background = 0x7f0800b0;

  public static final int notification_template_icon_bg = 0x7f0800b1;

  public static final int notification_template_icon_low_bg = 0x7f0800b2;

  public static final int notification_tile_bg = 0x7f0800b3;

  /**
   * notify_ follows every notification_ name because 'y' sorts after 'i' at the sixth letter. That
   * places it at 0x7f0800b4, directly after notification_tile_bg.
   */
  public static final int notify_panel_notification_icon_bg = 0x7f0800b4;

  /**
   * shadow precedes shape_dialog_bg because 'd' sorts before 'p' at the fourth letter, giving
   * 0x7f0800b5 and 0x7f0800b6.
   */
  public static final int shadow = 0x7f0800b5;

  public static final int shape_dialog_bg = 0x7f0800b6;

  /**
   * tab1, tab2 and tab3 are one digit each, so their string and numeric order agree and they take
   * 0x7f0800b7, 0x7f0800b8 and 0x7f0800b9.
   */
  public static final int tab1 = 0x7f0800b7;

  public static final int tab2 = 0x7f0800b8;

  public static final int tab3 = 0x7f0800b9;

  public static final int test_custom_background = 0x7f0800ba;

  public static final int tooltip_frame_dark = 0x7f0800bb;

  public static final int tooltip_frame_light = 0x7f0800bc;

  /**
   * trans_bg at 0x7f0800bd is the last name before the tt_ block, since 'r' sorts before 't'.
   * tooltip_ names precede it because 'o' sorts before 'r'.
   */
  public static final int trans_bg = 0x7f0800bd;

  /**
   * The tt_ block starts here at 0x7f0800be, offset 0xb7 = 183, and ends at 0x7f08013e. It covers
   * 0x13e − 0xbe + 1 = 129 IDs, the largest prefix range in the class.
   */
  public static final int tt_ad_backup_bk = 0x7f0800be;

  public static final int tt_ad_backup_bk2 = 0x7f0800bf;

  public static final int tt_ad_cover_btn_begin_bg = 0x7f0800c0;

  public static final int tt_ad_cover_btn_draw_begin_bg = 0x7f0800c1;

  public static final int tt_ad_download_progress_bar_horizontal = 0x7f0800c2;

  public static final int tt_ad_logo = 0x7f0800c3;

  public static final int tt_ad_logo_background = 0x7f0800c4;

  /**
   * The logo names order as background, new, small by their first differing letters 'b', 'n', 's'.
   * They sit at 0x7f0800c4 through 0x7f0800c6.
   */
  public static final int tt_ad_logo_new = 0x7f0800c5;

  public static final int tt_ad_logo_small = 0x7f0800c6;

  public static final int tt_ad_skip_btn_bg = 0x7f0800c7;

  public static final int tt_adinfo_dialog_corner_bg = 0x7f0800c8;

  public static final int tt_adx_logo_bg = 0x7f0800c9;

  public static final int tt_app_detail_back_btn = 0x7f0800ca;

  public static final int tt_app_detail_bg = 0x7f0800cb;

  public static final int tt_app_detail_black = 0x7f0800cc;

  public static final int tt_app_detail_info = 0x7f0800cd;

  /**
   * tt_appdownloader_ follows every tt_app_ name because '_' (0x5F) sorts below 'd'. The last
   * tt_app_ entry is 0x7f0800cd and this field is 0x7f0800ce.
   */
  public static final int tt_appdownloader_action_bg = 0x7f0800ce;

  public static final int tt_appdownloader_action_new_bg = 0x7f0800cf;

  public static final int tt_appdownloader_ad_detail_download_progress = 0x7f0800d0;

  public static final int tt_appdownloader_detail_download_success_bg = 0x7f0800d1;

  public static final int tt_appdownloader_download_progress_bar_horizontal = 0x7f0800d2;

  public static final int tt_appdownloader_download_progress_bar_horizontal_new = 0x7f0800d3;

  public static final int tt_appdownloader_download_progress_bar_horizontal_night = 0x7f0800d4;

  public static final int tt_back_video = 0x7f0800d5;

  public static final int tt_backup_btn_1 = 0x7f0800d6;

  public static final int tt_backup_btn_2 = 0x7f0800d7;

  public static final int tt_browser_download_selector = 0x7f0800d8;

  public static final int tt_browser_progress_style = 0x7f0800d9;

  public static final int tt_circle_solid_mian = 0x7f0800da;

  /**
   * tt_close_move_detail is a prefix of tt_close_move_details_, so it precedes
   * tt_close_move_details_normal and _pressed at 0x7f0800dc and 0x7f0800dd.
   */
  public static final int tt_close_move_detail = 0x7f0800db;

  public static final int tt_close_move_details_normal = 0x7f0800dc;

  public static final int tt_close_move_details_pressed = 0x7f0800dd;

  public static final int tt_comment_tv = 0x7f0800de;

  public static final int tt_common_download_bg = 0x7f0800df;

  public static final int tt_common_download_btn_bg = 0x7f0800e0;

  public static final int tt_custom_dialog_bg = 0x7f0800e1;

  public static final int tt_custom_dialog_loading_bg = 0x7f0800e2;

  public static final int tt_detail_video_btn_bg = 0x7f0800e3;

  public static final int tt_dislike_bottom_seletor = 0x7f0800e4;

  public static final int tt_dislike_cancle_bg_selector = 0x7f0800e5;

  public static final int tt_dislike_dialog_bg = 0x7f0800e6;

  public static final int tt_dislike_flowlayout_tv_bg = 0x7f0800e7;

  public static final int tt_dislike_icon = 0x7f0800e8;

  public static final int tt_dislike_icon2 = 0x7f0800e9;

  /**
   * icon_inter_night precedes icon_night because 'i' sorts before 'n'. Both come after
   * tt_dislike_icon2, which in turn follows the bare tt_dislike_icon at 0x7f0800e8.
   */
  public static final int tt_dislike_icon_inter_night = 0x7f0800ea;

  public static final int tt_dislike_icon_night = 0x7f0800eb;

  public static final int tt_dislike_middle_seletor = 0x7f0800ec;

  public static final int tt_dislike_son_tag = 0x7f0800ed;

  public static final int tt_dislike_top_bg = 0x7f0800ee;

  public static final int tt_dislike_top_seletor = 0x7f0800ef;

  public static final int tt_download_btn_bg = 0x7f0800f0;

  public static final int tt_download_corner_bg = 0x7f0800f1;

  public static final int tt_download_dialog_btn_bg = 0x7f0800f2;

  public static final int tt_draw_back_bg = 0x7f0800f3;

  public static final int tt_enlarge_video = 0x7f0800f4;

  public static final int tt_forward_video = 0x7f0800f5;

  public static final int tt_install_bk = 0x7f0800f6;

  public static final int tt_install_btn_bk = 0x7f0800f7;

  public static final int tt_leftbackbutton_titlebar_photo_preview = 0x7f0800f8;

  public static final int tt_leftbackicon_selector = 0x7f0800f9;

  public static final int tt_leftbackicon_selector_for_dark = 0x7f0800fa;

  public static final int tt_lefterbackicon_titlebar = 0x7f0800fb;

  public static final int tt_lefterbackicon_titlebar_for_dark = 0x7f0800fc;

  public static final int tt_lefterbackicon_titlebar_press = 0x7f0800fd;

  public static final int tt_lefterbackicon_titlebar_press_for_dark = 0x7f0800fe;

  /**
   * tt_mute is a prefix of tt_mute_btn_bg, so it takes 0x7f0800ff and the longer name takes
   * 0x7f080100. That step is where the low half crosses from 0x00ff to 0x0100.
   */
  public static final int tt_mute = 0x7f0800ff;

  public static final int tt_mute_btn_bg = 0x7f080100;

  public static final int tt_new_pause_video = 0x7f080101;

  public static final int tt_new_pause_video_press = 0x7f080102;

  public static final int tt_new_play_video = 0x7f080103;

  public static final int tt_normalscreen_loading = 0x7f080104;

  public static final int tt_open_app_detail_download_btn_bg = 0x7f080105;

  public static final int tt_open_app_detail_list_item = 0x7f080106;

  /**
   * tt_play_again and tt_play_movebar_textpage precede tt_playable_btn_bk because '_' sorts below
   * 'a'. The three take 0x7f080107, 0x7f080108 and 0x7f080109.
   */
  public static final int tt_play_again = 0x7f080107;

  public static final int tt_play_movebar_textpage = 0x7f080108;

  public static final int tt_playable_btn_bk = 0x7f080109;

  public static final int tt_playable_l_logo = 0x7f08010a;

  public static final int tt_playable_progress_style = 0x7f08010b;

  public static final int tt_refreshing_video_textpage = 0x7f08010c;

  public static final int tt_refreshing_video_textpage_normal = 0x7f08010d;

  public static final int tt_refreshing_video_textpage_pressed = 0x7f08010e;

  public static final int tt_reward_countdown_bg = 0x7f08010f;

  public static final int tt_reward_dislike_icon = 0x7f080110;

  public static final int tt_reward_full_new_bar_bg = 0x7f080111;

  public static final int tt_reward_full_new_bar_btn_bg = 0x7f080112;

  public static final int tt_reward_full_video_backup_btn_bg = 0x7f080113;

  public static final int tt_reward_video_download_btn_bg = 0x7f080114;

  public static final int tt_right_arrow = 0x7f080115;

  public static final int tt_seek_progress = 0x7f080116;

  public static final int tt_seek_thumb = 0x7f080117;

  public static final int tt_seek_thumb_fullscreen = 0x7f080118;

  public static final int tt_seek_thumb_fullscreen_press = 0x7f080119;

  /**
   * fullscreen_selector precedes thumb_normal because 'f' sorts before 'n'. The seven
   * tt_seek_thumb names fill 0x7f080117 to 0x7f08011c.
   */
  public static final int tt_seek_thumb_fullscreen_selector = 0x7f08011a;

  public static final int tt_seek_thumb_normal = 0x7f08011b;

  public static final int tt_seek_thumb_press = 0x7f08011c;

  public static final int tt_shadow_btn_back = 0x7f08011d;

  public static final int tt_shadow_btn_back_withoutnight = 0x7f08011e;

  public static final int tt_shadow_fullscreen_top = 0x7f08011f;

  public static final int tt_shadow_lefterback_titlebar = 0x7f080120;

  public static final int tt_shadow_lefterback_titlebar_press = 0x7f080121;

  /**
   * press_withoutnight precedes the plain withoutnight variant because 'p' sorts before 'w'. They
   * sit at 0x7f080122 and 0x7f080123.
   */
  public static final int tt_shadow_lefterback_titlebar_press_withoutnight = 0x7f080122;

  public static final int tt_shadow_lefterback_titlebar_withoutnight = 0x7f080123;

  public static final int tt_shrink_fullscreen = 0x7f080124;

  public static final int tt_shrink_video = 0x7f080125;

  public static final int tt_skip_text_bg = 0x7f080126;

  public static final int tt_splash_ad_backup_bg = 0x7f080127;

  public static final int tt_splash_ad_backup_btn_bg = 0x7f080128;

  public static final int tt_splash_click_bar_go = 0x7f080129;

  public static final int tt_splash_click_bar_style = 0x7f08012a;

  public static final int tt_splash_mute = 0x7f08012b;

  public static final int tt_splash_unmute = 0x7f08012c;

  public static final int tt_star_empty_bg = 0x7f08012d;

  public static final int tt_star_full_bg = 0x7f08012e;

  public static final int tt_stop_movebar_textpage = 0x7f08012f;

  public static final int tt_suggestion_logo = 0x7f080130;

  public static final int tt_titlebar_close_drawable = 0x7f080131;

  public static final int tt_titlebar_close_for_dark = 0x7f080132;

  public static final int tt_titlebar_close_press = 0x7f080133;

  public static final int tt_titlebar_close_press_for_dark = 0x7f080134;

  /**
   * Within the close names, drawable, for_dark, press and seletor sort by 'd' < 'f' < 'p' < 's'.
   * The bare seletor name precedes seletor_for_dark, ending the range at 0x7f080136.
   */
  public static final int tt_titlebar_close_seletor = 0x7f080135;

  public static final int tt_titlebar_close_seletor_for_dark = 0x7f080136;

  public static final int tt_unmute = 0x7f080137;

  public static final int tt_video_black_desc_gradient = 0x7f080138;

  public static final int tt_video_close_drawable = 0x7f080139;

  public static final int tt_video_loading_progress_bar = 0x7f08013a;

  public static final int tt_video_progress_drawable = 0x7f08013b;

  public static final int tt_video_traffic_continue_play_bg = 0x7f08013c;

  /**
   * The tt_white_ pair at 0x7f08013d and 0x7f08013e closes the tt_ block. Nothing sorts between
   * tt_white_ and the ttdownloader_ names that follow.
   */
  public static final int tt_white_lefterbackicon_titlebar = 0x7f08013d;

  public static final int tt_white_lefterbackicon_titlebar_press = 0x7f08013e;

  /**
   * ttdownloader_ names follow every tt_ name because '_' (0x5F) sorts below 'd' (0x64). They fill
   * 0x7f08013f to 0x7f080149, which is 11 IDs.
   */
  public static final int ttdownloader_bg_appinfo_btn = 0x7f08013f;

  public static final int ttdownloader_bg_appinfo_dialog = 0x7f080140;

  public static final int ttdownloader_bg_button_blue_corner = 0x7f080141;

  public static final int ttdownloader_bg_kllk_btn1 = 0x7f080142;

  public static final int ttdownloader_bg_kllk_btn2 = 0x7f080143;

  public static final int ttdownloader_bg_transparent = 0x7f080144;

  public static final int ttdownloader_bg_white_corner = 0x7f080145;

  public static final int ttdownloader_dash_line = 0x7f080146;

  public static final int ttdownloader_icon_back_arrow = 0x7f080147;

  public static final int ttdownloader_icon_download = 0x7f080148;

  /**
   * This is the highest ID in the class. 0x149 − 0x007 + 1 = 323, which matches the number of
   * fields, so the run from the first value has no gaps or repeats.
   */
  public static final int ttdownloader_icon_yes = 0x7f080149;

  /**
   * The constructor is private, so nothing outside this class can create an instance. None is
   * needed, since every member is static.
   */
  private R$drawable() {}
}
