/*
 * Maps each drawable name to a fixed int ID that callers hand to any API expecting a drawable
 * resource number; the class has no methods and does no work at run time. Every value shares the
 * upper half 0x7F08, and the lower half rises in the same order as the field names, which run
 * alphabetically from abc_ to utils_. Because the top byte is 0x7F, below 0x80, every value is a
 * positive int, so signed comparisons and sorting agree with the hexadecimal order shown.
 */
package com.dream.solvevio;

/**
 * Holds the integer IDs of the drawable resources used by com.dream.solvevio. Each field is a
 * static final int with a constant initializer, so Java copies the number into every class that
 * reads it. After any value here changes, every class that uses it must be recompiled, or it keeps
 * the old number and loads the wrong drawable.
 */
public final class R$drawable
{

    /**
     * The abc_ fields form one unbroken run: their lower halves step by one from 0x0003 to 0x0051,
     * so these 79 fields hold 79 distinct numbers. That step-by-one pattern holds only inside this
     * run, so code that picks one of these drawables must name the field rather than add an offset
     * to another ID.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7F080003;
    public static final int abc_action_bar_item_background_material = 0x7F080004;
    public static final int abc_btn_borderless_material = 0x7F080005;
    public static final int abc_btn_check_material = 0x7F080006;
    public static final int abc_btn_check_material_anim = 0x7F080007;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7F080008;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7F080009;
    public static final int abc_btn_colored_material = 0x7F08000A;
    public static final int abc_btn_default_mtrl_shape = 0x7F08000B;
    public static final int abc_btn_radio_material = 0x7F08000C;
    public static final int abc_btn_radio_material_anim = 0x7F08000D;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7F08000E;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7F08000F;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7F080010;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7F080011;
    public static final int abc_cab_background_internal_bg = 0x7F080012;
    public static final int abc_cab_background_top_material = 0x7F080013;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7F080014;
    public static final int abc_control_background_material = 0x7F080015;
    public static final int abc_dialog_material_background = 0x7F080016;
    public static final int abc_edit_text_material = 0x7F080017;
    public static final int abc_ic_ab_back_material = 0x7F080018;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7F080019;
    public static final int abc_ic_clear_material = 0x7F08001A;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7F08001B;
    public static final int abc_ic_go_search_api_material = 0x7F08001C;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7F08001D;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7F08001E;
    public static final int abc_ic_menu_overflow_material = 0x7F08001F;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7F080020;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7F080021;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7F080022;
    public static final int abc_ic_search_api_material = 0x7F080023;
    public static final int abc_ic_voice_search_api_material = 0x7F080024;
    public static final int abc_item_background_holo_dark = 0x7F080025;
    public static final int abc_item_background_holo_light = 0x7F080026;
    public static final int abc_list_divider_material = 0x7F080027;
    public static final int abc_list_divider_mtrl_alpha = 0x7F080028;
    public static final int abc_list_focused_holo = 0x7F080029;
    public static final int abc_list_longpressed_holo = 0x7F08002A;
    public static final int abc_list_pressed_holo_dark = 0x7F08002B;
    public static final int abc_list_pressed_holo_light = 0x7F08002C;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7F08002D;
    public static final int abc_list_selector_background_transition_holo_light = 0x7F08002E;
    public static final int abc_list_selector_disabled_holo_dark = 0x7F08002F;
    public static final int abc_list_selector_disabled_holo_light = 0x7F080030;
    public static final int abc_list_selector_holo_dark = 0x7F080031;
    public static final int abc_list_selector_holo_light = 0x7F080032;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7F080033;
    public static final int abc_popup_background_mtrl_mult = 0x7F080034;
    public static final int abc_ratingbar_indicator_material = 0x7F080035;
    public static final int abc_ratingbar_material = 0x7F080036;
    public static final int abc_ratingbar_small_material = 0x7F080037;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7F080038;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7F080039;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7F08003A;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7F08003B;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7F08003C;
    public static final int abc_seekbar_thumb_material = 0x7F08003D;
    public static final int abc_seekbar_tick_mark_material = 0x7F08003E;
    public static final int abc_seekbar_track_material = 0x7F08003F;
    public static final int abc_spinner_mtrl_am_alpha = 0x7F080040;
    public static final int abc_spinner_textfield_background_material = 0x7F080041;
    public static final int abc_star_black_48dp = 0x7F080042;
    public static final int abc_star_half_black_48dp = 0x7F080043;
    public static final int abc_switch_thumb_material = 0x7F080044;
    public static final int abc_switch_track_mtrl_alpha = 0x7F080045;
    public static final int abc_tab_indicator_material = 0x7F080046;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7F080047;
    public static final int abc_text_cursor_material = 0x7F080048;
    public static final int abc_text_select_handle_left_mtrl = 0x7F080049;
    public static final int abc_text_select_handle_middle_mtrl = 0x7F08004A;
    public static final int abc_text_select_handle_right_mtrl = 0x7F08004B;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7F08004C;
    public static final int abc_textfield_default_mtrl_alpha = 0x7F08004D;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7F08004E;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7F08004F;
    public static final int abc_textfield_search_material = 0x7F080050;
    public static final int abc_vector_test = 0x7F080051;
    /**
     * This is 0x7F080052, one past abc_vector_test, but the next field jumps to 0x7F080066. Adding
     * 1 to this ID gives 0x7F080053, which no field in this class holds, so arithmetic on a
     * neighbour's number does not land on a valid name here.
     */
    public static final int baseline_remove_red_eye_24 = 0x7F080052;
    /**
     * Eight contiguous values, 0x66 to 0x6D, come in pairs: a plain btn_ name followed by its
     * _animation partner. Each member of a pair still has its own number, so swapping the static
     * and animated drawable means choosing the other field, not changing a flag.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7F080066;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7F080067;
    public static final int btn_checkbox_unchecked_mtrl = 0x7F080068;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7F080069;
    public static final int btn_radio_off_mtrl = 0x7F08006A;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7F08006B;
    public static final int btn_radio_on_mtrl = 0x7F08006C;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7F08006D;
    /**
     * These four button_ IDs sit at 0x6E to 0x71. The ints carry no relation between them, so code
     * that wants a particular one must reference that field directly.
     */
    public static final int button_focused = 0x7F08006E;
    public static final int button_normal = 0x7F08006F;
    public static final int button_press = 0x7F080070;
    public static final int button_state = 0x7F080071;
    /**
     * c_col is 0x7F080072 and the next field, exit_icon, is 0x7F08007C, a step of ten. Code must
     * not assume that the number of fields between two names matches the difference of their IDs.
     */
    public static final int c_col = 0x7F080072;
    public static final int exit_icon = 0x7F08007C;
    /**
     * The eye_icon_btn_bg, _bg_f and _bg_nof names are three separate IDs, 0x7D, 0x7E and 0x7F. A
     * caller choosing between them by state has to pick the exact field; none is derived from
     * another at run time.
     */
    public static final int eye_icon_btn_bg = 0x7F08007D;
    public static final int eye_icon_btn_bg_f = 0x7F08007E;
    public static final int eye_icon_btn_bg_nof = 0x7F08007F;
    /**
     * ic_stat_pause and ic_stat_stop are adjacent at 0x8D and 0x8E, but a jump separates them from
     * the eye_icon_ fields above and the notification_ block below.
     */
    public static final int ic_stat_pause = 0x7F08008D;
    public static final int ic_stat_stop = 0x7F08008E;
    /**
     * Twelve contiguous values, 0xE3 through 0xEE, cover the notification_ names and
     * notify_panel_notification_icon_bg. That last name sorts after them because the letter i
     * comes before y, and its number follows in the same order.
     */
    public static final int notification_action_background = 0x7F0800E3;
    public static final int notification_bg = 0x7F0800E4;
    public static final int notification_bg_low = 0x7F0800E5;
    public static final int notification_bg_low_normal = 0x7F0800E6;
    public static final int notification_bg_low_pressed = 0x7F0800E7;
    public static final int notification_bg_normal = 0x7F0800E8;
    public static final int notification_bg_normal_pressed = 0x7F0800E9;
    public static final int notification_icon_background = 0x7F0800EA;
    public static final int notification_template_icon_bg = 0x7F0800EB;
    public static final int notification_template_icon_low_bg = 0x7F0800EC;
    public static final int notification_tile_bg = 0x7F0800ED;
    public static final int notify_panel_notification_icon_bg = 0x7F0800EE;
    /**
     * The pay_ fields are the longest run after abc_: 58 names from 0x7F0800F0 to 0x7F080129 with
     * no skip. Sub-groups such as expire_tips, input_card, login, personal_center and reg share
     * this single numeric range.
     */
    public static final int pay_expire_tips_bg = 0x7F0800F0;
    public static final int pay_expire_tips_btn_bg = 0x7F0800F1;
    /**
     * Here the suffix pattern repeats: pay_expire_tips_btn_bg is 0xF1, and its _f and _nof
     * variants are 0xF2 and 0xF3. Each is a distinct resource number, and passing the plain _bg
     * value where a suffixed one is expected loads a different drawable.
     */
    public static final int pay_expire_tips_btn_bg_f = 0x7F0800F2;
    public static final int pay_expire_tips_btn_bg_nof = 0x7F0800F3;
    public static final int pay_expire_tips_exit_btn_f = 0x7F0800F4;
    public static final int pay_expire_tips_exit_btn_nof = 0x7F0800F5;
    public static final int pay_expire_tips_exit_v_bg = 0x7F0800F6;
    public static final int pay_expire_tips_ok_btn_bg = 0x7F0800F7;
    public static final int pay_expire_tips_ok_btn_f = 0x7F0800F8;
    public static final int pay_expire_tips_ok_btn_nof = 0x7F0800F9;
    public static final int pay_input_card_bg = 0x7F0800FA;
    public static final int pay_input_card_id_edit_bg = 0x7F0800FB;
    public static final int pay_input_card_id_edit_bg_f = 0x7F0800FC;
    public static final int pay_input_card_id_edit_bg_nof = 0x7F0800FD;
    public static final int pay_input_card_ok_btn_bg = 0x7F0800FE;
    /**
     * Going from _f at 0x7F0800FF to _nof at 0x7F080100 is an ordinary carry within the 16-bit
     * lower half. The 0x7F08 upper half stays the same, so these values remain in the same block
     * as the rest.
     */
    public static final int pay_input_card_ok_btn_bg_f = 0x7F0800FF;
    public static final int pay_input_card_ok_btn_bg_nof = 0x7F080100;
    public static final int pay_login_another_account_btn_bg = 0x7F080101;
    public static final int pay_login_another_account_btn_bg_f = 0x7F080102;
    public static final int pay_login_another_account_btn_bg_nof = 0x7F080103;
    public static final int pay_login_err_tips_bg = 0x7F080104;
    public static final int pay_login_err_tips_bg_ex = 0x7F080105;
    public static final int pay_login_op_bg = 0x7F080106;
    public static final int pay_login_op_bg_ex = 0x7F080107;
    public static final int pay_login_op_ok_v_bg = 0x7F080108;
    public static final int pay_login_qr_code_bg = 0x7F080109;
    public static final int pay_login_qr_code_gallery_v_bg = 0x7F08010A;
    public static final int pay_login_qr_code_title_v_bg = 0x7F08010B;
    /**
     * pay_login_sel_btn_bg, _f and _nof follow the same three-ID pattern, at 0x10D, 0x10E and
     * 0x10F. They come right after pay_login_sel_bg at 0x10C, which has no suffixed partners.
     */
    public static final int pay_login_sel_bg = 0x7F08010C;
    public static final int pay_login_sel_btn_bg = 0x7F08010D;
    public static final int pay_login_sel_btn_f = 0x7F08010E;
    public static final int pay_login_sel_btn_nof = 0x7F08010F;
    public static final int pay_msg_root_bg = 0x7F080110;
    public static final int pay_msg_text_bg = 0x7F080111;
    public static final int pay_personal_center_bg = 0x7F080112;
    public static final int pay_personal_center_log_out_btn_bg = 0x7F080113;
    public static final int pay_personal_center_log_out_btn_bg_f = 0x7F080114;
    public static final int pay_personal_center_log_out_btn_bg_nof = 0x7F080115;
    /**
     * The pay_reg_op_ names hold ten numbers from 0x116 to 0x11F. Their exit and ok entries come
     * as _f and _nof pairs followed by a _v_bg entry, and the edit entry has a plain _bg plus _f
     * and _nof variants.
     */
    public static final int pay_reg_op_bg = 0x7F080116;
    public static final int pay_reg_op_edit_bg = 0x7F080117;
    public static final int pay_reg_op_edit_bg_f = 0x7F080118;
    public static final int pay_reg_op_edit_bg_nof = 0x7F080119;
    public static final int pay_reg_op_exit_btn_f = 0x7F08011A;
    public static final int pay_reg_op_exit_btn_nof = 0x7F08011B;
    public static final int pay_reg_op_exit_v_bg = 0x7F08011C;
    public static final int pay_reg_op_ok_btn_f = 0x7F08011D;
    public static final int pay_reg_op_ok_btn_nof = 0x7F08011E;
    public static final int pay_reg_op_ok_v_bg = 0x7F08011F;
    public static final int pay_reg_tips_bg = 0x7F080120;
    public static final int pay_reg_tips_btn_bg = 0x7F080121;
    public static final int pay_reg_tips_btn_f = 0x7F080122;
    public static final int pay_reg_tips_btn_nof = 0x7F080123;
    public static final int pay_reg_tips_login_bg = 0x7F080124;
    public static final int pay_reg_tips_login_f = 0x7F080125;
    public static final int pay_reg_tips_login_nof = 0x7F080126;
    public static final int pay_reg_tips_reg_bg = 0x7F080127;
    public static final int pay_reg_tips_reg_f = 0x7F080128;
    public static final int pay_reg_tips_reg_nof = 0x7F080129;
    /**
     * The name qr_code_grallery_icon is used exactly as spelled; any code reading this field has
     * to match that spelling. Its value, 0x12F, follows the last pay_ value, 0x129, with a gap.
     */
    public static final int qr_code_grallery_icon = 0x7F08012F;
    public static final int qr_code_scan_icon_scanline = 0x7F080130;
    /**
     * The tooltip_frame_ pair at 0x151 and 0x152, then updatebg at 0x153 and utils_toast_bg at
     * 0x154, end the list. No field here is higher than 0x7F080154 or lower than 0x7F080003, so a
     * number outside that span is not one of these fields.
     */
    public static final int tooltip_frame_dark = 0x7F080151;
    public static final int tooltip_frame_light = 0x7F080152;
    public static final int updatebg = 0x7F080153;
    public static final int utils_toast_bg = 0x7F080154;

    /**
     * The class is final and holds only static fields, and this private constructor blocks new
     * R$drawable() from outside. As a result, the IDs are read only as static constants. The body
     * is empty because an instance has no state to set.
     */
    private R$drawable()
    {
    }
}
