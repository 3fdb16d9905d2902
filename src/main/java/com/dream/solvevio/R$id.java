/*
 * Holds integer identifiers, one per named view or tag id, as public static final constants in a
 * holder class that cannot be instantiated. Code reads a field by name, for example as the
 * argument to Activity.findViewById or View.findViewById, and gets back the view whose layout
 * declared that id. Nothing is computed at run time and nothing here changes, so the class has no
 * shared state and needs no call order. The values rise with the alphabetical order of the field
 * names, with gaps, and every value is distinct.
 */
package com.dream.solvevio;

/**
 * Final with a private constructor, so it is neither subclassed nor instantiated; the fields are
 * reached only statically. Because each field is a constant with a literal initializer, Java
 * inlines its value into any class compiled against it, so changing a number here does not reach
 * classes that were already compiled.
 */
public final class R$id {
   /**
    * Every value in this class is distinct; if two names shared one number, a lookup by one name
    * could return the view declared under the other.
    */
   public static final int accessibility_action_clickable_span = 2131361811;

   public static final int accessibility_custom_action_0 = 2131361812;

   public static final int accessibility_custom_action_1 = 2131361813;

   /**
    * Names sort as text, not as numbers, so _10 follows _1: accessibility_custom_action_1 is
    * 2131361813, _10 is 2131361814, and _2 comes only after _19, at 2131361824 against 2131361823.
    */
   public static final int accessibility_custom_action_10 = 2131361814;

   public static final int accessibility_custom_action_11 = 2131361815;

   public static final int accessibility_custom_action_12 = 2131361816;

   public static final int accessibility_custom_action_13 = 2131361817;

   public static final int accessibility_custom_action_14 = 2131361818;

   public static final int accessibility_custom_action_15 = 2131361819;

   public static final int accessibility_custom_action_16 = 2131361820;

   public static final int accessibility_custom_action_17 = 2131361821;

   public static final int accessibility_custom_action_18 = 2131361822;

   public static final int accessibility_custom_action_19 = 2131361823;

   public static final int accessibility_custom_action_2 = 2131361824;

   public static final int accessibility_custom_action_20 = 2131361825;

   public static final int accessibility_custom_action_21 = 2131361826;

   public static final int accessibility_custom_action_22 = 2131361827;

   public static final int accessibility_custom_action_23 = 2131361828;

   public static final int accessibility_custom_action_24 = 2131361829;

   public static final int accessibility_custom_action_25 = 2131361830;

   public static final int accessibility_custom_action_26 = 2131361831;

   public static final int accessibility_custom_action_27 = 2131361832;

   public static final int accessibility_custom_action_28 = 2131361833;

   public static final int accessibility_custom_action_29 = 2131361834;

   public static final int accessibility_custom_action_3 = 2131361835;

   public static final int accessibility_custom_action_30 = 2131361836;

   public static final int accessibility_custom_action_31 = 2131361837;

   public static final int accessibility_custom_action_4 = 2131361838;

   public static final int accessibility_custom_action_5 = 2131361839;

   public static final int accessibility_custom_action_6 = 2131361840;

   public static final int accessibility_custom_action_7 = 2131361841;

   public static final int accessibility_custom_action_8 = 2131361842;

   /**
    * This closes the run of 32 custom action ids, _0 through _31, which hold the consecutive
    * values 2131361812 to 2131361843.
    */
   public static final int accessibility_custom_action_9 = 2131361843;

   /**
    * The value jumps from 2131361843 to 2131361851, leaving seven numbers between that no field
    * here holds, so code must never assume that neighbouring fields differ by one.
    */
   public static final int action_bar = 2131361851;

   public static final int action_bar_activity_content = 2131361852;

   public static final int action_bar_container = 2131361853;

   public static final int action_bar_root = 2131361854;

   public static final int action_bar_spinner = 2131361855;

   public static final int action_bar_subtitle = 2131361856;

   public static final int action_bar_title = 2131361857;

   public static final int action_container = 2131361858;

   public static final int action_context_bar = 2131361859;

   public static final int action_divider = 2131361860;

   /**
    * Another gap: action_divider is 2131361860 and action_image is 2131361864, three numbers apart
    * with nothing between them in this class.
    */
   public static final int action_image = 2131361864;

   public static final int action_menu_divider = 2131361865;

   public static final int action_menu_presenter = 2131361866;

   public static final int action_mode_bar = 2131361867;

   public static final int action_mode_bar_stub = 2131361868;

   public static final int action_mode_close_button = 2131361869;

   public static final int action_text = 2131361870;

   public static final int actions = 2131361871;

   public static final int activity_chooser_view_content = 2131361873;

   public static final int add = 2131361874;

   public static final int alertTitle = 2131361876;

   /**
    * async, blocking and forever are plain names taken as they stand; each is only an int, and its
    * use lies with whatever code reads it.
    */
   public static final int async = 2131361886;

   public static final int bgaqrcode_camera_preview = 2131361906;

   public static final int blocking = 2131361907;

   public static final int btn_layout = 2131361928;

   public static final int buttonPanel = 2131361936;

   public static final int cancel = 2131361940;

   public static final int center = 2131361944;

   public static final int checkbox = 2131361949;

   public static final int checked = 2131361950;

   public static final int chronometer = 2131361951;

   public static final int content = 2131361961;

   public static final int contentPanel = 2131361962;

   public static final int custom = 2131361977;

   public static final int customPanel = 2131361978;

   public static final int decor_content_parent = 2131361983;

   public static final int default_activity_button = 2131361986;

   public static final int dialog_button = 2131362029;

   public static final int edit_query = 2131362051;

   public static final int expand_activities_button = 2131362056;

   public static final int expanded_menu = 2131362057;

   public static final int forever = 2131362073;

   /**
    * Ids whose names end in tag can serve as keys for View.setTag(int, Object) and
    * View.getTag(int); a key distinct from every other id keeps one stored object from replacing
    * another on the same view.
    */
   public static final int fragment_container_view_tag = 2131362074;

   public static final int glide_custom_view_target_tag = 2131362076;

   public static final int group_divider = 2131362081;

   public static final int home = 2131362111;

   public static final int icon = 2131362119;

   public static final int icon_group = 2131362121;

   public static final int image = 2131362125;

   public static final int info = 2131362128;

   public static final int inside = 2131362134;

   public static final int italic = 2131362136;

   public static final int line1 = 2131362184;

   public static final int line3 = 2131362185;

   public static final int listMode = 2131362188;

   public static final int list_item = 2131362189;

   public static final int message = 2131362231;

   public static final int multiply = 2131362236;

   public static final int none = 2131362245;

   public static final int normal = 2131362246;

   public static final int notification_background = 2131362248;

   public static final int notification_main_column = 2131362249;

   public static final int notification_main_column_container = 2131362250;

   public static final int off = 2131362251;

   public static final int ok = 2131362252;

   public static final int on = 2131362253;

   public static final int parentPanel = 2131362262;

   /**
    * passwindowtitle is spelled without separators, unlike the pay_ ids that follow; a reference
    * must use the name exactly as declared.
    */
   public static final int passwindowtitle = 2131362264;

   /**
    * The thirteen pay_dev_transfer ids run without gaps from 2131362268 here to 2131362280 at
    * pay_dev_transfer_title_v, since 2131362280 minus 2131362268 plus one is 13.
    */
   public static final int pay_dev_transfer_djs_v = 2131362268;

   public static final int pay_dev_transfer_exit_v = 2131362269;

   public static final int pay_dev_transfer_key_btn_root_v = 2131362270;

   public static final int pay_dev_transfer_key_exit_v = 2131362271;

   public static final int pay_dev_transfer_key_line_v = 2131362272;

   public static final int pay_dev_transfer_key_ok_v = 2131362273;

   public static final int pay_dev_transfer_key_ps_edit_v = 2131362274;

   public static final int pay_dev_transfer_key_title_v = 2131362275;

   public static final int pay_dev_transfer_key_type_v = 2131362276;

   public static final int pay_dev_transfer_text_v = 2131362277;

   public static final int pay_dev_transfer_tips_line_v = 2131362278;

   public static final int pay_dev_transfer_tips_title_v = 2131362279;

   public static final int pay_dev_transfer_title_v = 2131362280;

   /**
    * The pay_expire_tips group again takes thirteen consecutive values, from 2131362281 to
    * 2131362293, and starts right after the last pay_dev_transfer value.
    */
   public static final int pay_expire_tips_dev_id_edit_v = 2131362281;

   public static final int pay_expire_tips_dev_id_title_v = 2131362282;

   public static final int pay_expire_tips_dev_ps_edit_v = 2131362283;

   public static final int pay_expire_tips_dev_ps_title_v = 2131362284;

   public static final int pay_expire_tips_dev_yzm_edit_v = 2131362285;

   public static final int pay_expire_tips_dev_yzm_title_v = 2131362286;

   public static final int pay_expire_tips_exit_v = 2131362287;

   public static final int pay_expire_tips_line_v = 2131362288;

   public static final int pay_expire_tips_log_out_v = 2131362289;

   public static final int pay_expire_tips_ok_v = 2131362290;

   public static final int pay_expire_tips_qr_code_v = 2131362291;

   public static final int pay_expire_tips_tips_v = 2131362292;

   public static final int pay_expire_tips_title_v = 2131362293;

   /**
    * The nine pay_info_password ids hold 2131362294 through 2131362302; among them are two
    * separate edit ids, ps_edit_v and ps_sure_edit_v.
    */
   public static final int pay_info_password_btn_root_v = 2131362294;

   public static final int pay_info_password_change_v = 2131362295;

   public static final int pay_info_password_exit_v = 2131362296;

   public static final int pay_info_password_line_v = 2131362297;

   public static final int pay_info_password_ok_v = 2131362298;

   public static final int pay_info_password_ps_edit_v = 2131362299;

   public static final int pay_info_password_ps_sure_edit_v = 2131362300;

   public static final int pay_info_password_title_v = 2131362301;

   public static final int pay_info_password_type_v = 2131362302;

   /**
    * pay_input_card ids run from 2131362303 to 2131362310; the two rootv names end in rootv with
    * no underscore before v, unlike most ids in this group.
    */
   public static final int pay_input_card_exit_v = 2131362303;

   public static final int pay_input_card_id_edit_v = 2131362304;

   public static final int pay_input_card_id_rootv = 2131362305;

   public static final int pay_input_card_line_v = 2131362306;

   public static final int pay_input_card_ok_v = 2131362307;

   public static final int pay_input_card_ps_edit_v = 2131362308;

   public static final int pay_input_card_ps_rootv = 2131362309;

   public static final int pay_input_card_title_v = 2131362310;

   /**
    * The six pay_login_err_tips ids hold 2131362311 to 2131362316; stitle_v and title_v are
    * separate ids, so each names its own view.
    */
   public static final int pay_login_err_tips_exit_v = 2131362311;

   public static final int pay_login_err_tips_line_v = 2131362312;

   public static final int pay_login_err_tips_ok_v = 2131362313;

   public static final int pay_login_err_tips_stitle_v = 2131362314;

   public static final int pay_login_err_tips_text_v = 2131362315;

   public static final int pay_login_err_tips_title_v = 2131362316;

   /**
    * pay_login_op ids cover 2131362317 to 2131362326, with id and ps fields each split into an
    * edit id and a title id.
    */
   public static final int pay_login_op_dev_id_edit_v = 2131362317;

   public static final int pay_login_op_dev_id_title_v = 2131362318;

   public static final int pay_login_op_dev_ps_edit_v = 2131362319;

   public static final int pay_login_op_dev_ps_title_v = 2131362320;

   public static final int pay_login_op_exit_v = 2131362321;

   public static final int pay_login_op_line_v = 2131362322;

   public static final int pay_login_op_ok_v = 2131362323;

   public static final int pay_login_op_tips_v = 2131362324;

   public static final int pay_login_op_title_v = 2131362325;

   public static final int pay_login_op_type_v = 2131362326;

   /**
    * The two qr code ids, 2131362327 and 2131362328, sort after pay_login_op because qr follows op
    * in alphabetical order.
    */
   public static final int pay_login_qr_code_cancel_v = 2131362327;

   public static final int pay_login_qr_code_v = 2131362328;

   /**
    * pay_login_sel has four numbered ids plus a line id and a title id, holding 2131362329 to
    * 2131362334.
    */
   public static final int pay_login_sel_1_v = 2131362329;

   public static final int pay_login_sel_2_v = 2131362330;

   public static final int pay_login_sel_3_v = 2131362331;

   public static final int pay_login_sel_4_v = 2131362332;

   public static final int pay_login_sel_line_v = 2131362333;

   public static final int pay_login_sel_title_v = 2131362334;

   public static final int pay_msg_text_v = 2131362335;

   /**
    * pay_reg_op ids hold 2131362336 to 2131362345 and mirror the pay_login_op names one for one,
    * so each field here pairs with a pay_login_op field of the same suffix.
    */
   public static final int pay_reg_op_dev_id_edit_v = 2131362336;

   public static final int pay_reg_op_dev_id_title_v = 2131362337;

   public static final int pay_reg_op_dev_ps_edit_v = 2131362338;

   public static final int pay_reg_op_dev_ps_title_v = 2131362339;

   public static final int pay_reg_op_exit_v = 2131362340;

   public static final int pay_reg_op_line_v = 2131362341;

   public static final int pay_reg_op_ok_v = 2131362342;

   public static final int pay_reg_op_tips_v = 2131362343;

   public static final int pay_reg_op_title_v = 2131362344;

   /**
    * This name ends in typ_v, while the matching login id ends in type_v; code that refers to
    * either must use the exact spelling declared.
    */
   public static final int pay_reg_op_typ_v = 2131362345;

   /**
    * pay_reg_sel has only three numbered ids and a line id, 2131362346 to 2131362349, and no title
    * id, unlike pay_login_sel.
    */
   public static final int pay_reg_sel_1_v = 2131362346;

   public static final int pay_reg_sel_2_v = 2131362347;

   public static final int pay_reg_sel_3_v = 2131362348;

   public static final int pay_reg_sel_line_v = 2131362349;

   /**
    * The five pay_reg_tips ids hold 2131362350 to 2131362354, the last run of pay_ ids in the
    * class.
    */
   public static final int pay_reg_tips_btn_v = 2131362350;

   public static final int pay_reg_tips_line_v = 2131362351;

   public static final int pay_reg_tips_login_v = 2131362352;

   public static final int pay_reg_tips_reg_v = 2131362353;

   public static final int pay_reg_tips_title_v = 2131362354;

   /**
    * The values resume at 2131362364, ten above pay_reg_tips_title_v at 2131362354, so nine
    * numbers in between belong to no field here.
    */
   public static final int progress_circular = 2131362364;

   public static final int progress_horizontal = 2131362365;

   public static final int pwdCenterLayout = 2131362366;

   public static final int radio = 2131362367;

   public static final int right_icon = 2131362383;

   public static final int right_side = 2131362384;

   public static final int screen = 2131362398;

   public static final int scrollIndicatorDown = 2131362399;

   public static final int scrollIndicatorUp = 2131362400;

   public static final int scrollView = 2131362401;

   public static final int search_badge = 2131362404;

   public static final int search_bar = 2131362405;

   public static final int search_button = 2131362407;

   public static final int search_close_btn = 2131362409;

   public static final int search_edit_frame = 2131362411;

   public static final int search_go_btn = 2131362413;

   public static final int search_mag_icon = 2131362419;

   public static final int search_plate = 2131362424;

   public static final int search_src_text = 2131362426;

   public static final int search_voice_btn = 2131362427;

   public static final int select_dialog_listview = 2131362433;

   public static final int shortcut = 2131362448;

   public static final int spacer = 2131362459;

   public static final int special_effects_controller_view_tag = 2131362460;

   public static final int split_action_bar = 2131362464;

   public static final int src_atop = 2131362469;

   public static final int src_in = 2131362470;

   public static final int src_over = 2131362471;

   public static final int submenuarrow = 2131362484;

   public static final int submit_area = 2131362485;

   public static final int tabMode = 2131362495;

   /**
    * The tag_ ids from here through tag_window_insets_animation_callback are consecutive,
    * 2131362496 to 2131362508, thirteen values in all.
    */
   public static final int tag_accessibility_actions = 2131362496;

   public static final int tag_accessibility_clickable_spans = 2131362497;

   public static final int tag_accessibility_heading = 2131362498;

   public static final int tag_accessibility_pane_title = 2131362499;

   public static final int tag_on_apply_window_listener = 2131362500;

   public static final int tag_on_receive_content_listener = 2131362501;

   public static final int tag_on_receive_content_mime_types = 2131362502;

   public static final int tag_screen_reader_focusable = 2131362503;

   public static final int tag_state_description = 2131362504;

   public static final int tag_transition_group = 2131362505;

   public static final int tag_unhandled_key_event_manager = 2131362506;

   public static final int tag_unhandled_key_listeners = 2131362507;

   public static final int tag_window_insets_animation_callback = 2131362508;

   public static final int text = 2131362509;

   /**
    * text is 2131362509 and text2 is 2131362514, so four numbers between them are not held by any
    * field in this class.
    */
   public static final int text2 = 2131362514;

   public static final int textSpacerNoButtons = 2131362516;

   public static final int textSpacerNoTitle = 2131362517;

   public static final int time = 2131362519;

   public static final int title = 2131362520;

   public static final int titleDividerNoCustom = 2131362521;

   public static final int title_template = 2131362524;

   public static final int topPanel = 2131362529;

   public static final int unchecked = 2131362540;

   public static final int uniform = 2131362541;

   public static final int up = 2131362542;

   public static final int updateDes = 2131362543;

   /**
    * The four utv icon view ids hold the consecutive values 2131362545 to 2131362548, one per
    * side: bottom, left, right and top.
    */
   public static final int utvBottomIconView = 2131362545;

   public static final int utvLeftIconView = 2131362546;

   public static final int utvRightIconView = 2131362547;

   public static final int utvTopIconView = 2131362548;

   /**
    * The three view_tree ids run from 2131362555 to 2131362557 and, like the other tag-style ids,
    * are ints rather than view objects.
    */
   public static final int view_tree_lifecycle_owner = 2131362555;

   public static final int view_tree_saved_state_registry_owner = 2131362556;

   public static final int view_tree_view_model_store_owner = 2131362557;

   public static final int visible_removing_fragment_view_tag = 2131362559;

   /**
    * wrap_content is the largest value here, 2131362586, which is 27 above
    * visible_removing_fragment_view_tag at 2131362559.
    */
   public static final int wrap_content = 2131362586;

   /**
    * Private and empty, so no instance can ever exist; the class serves only as a namespace for
    * the constants above.
    */
   private R$id() {
   }
}
