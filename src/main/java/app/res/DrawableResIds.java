/*
 * Names the int ids of drawable entries so other code can use a symbol instead of a raw number.
 * Only public static final int fields exist here, with no methods and no state that changes. No
 * field depends on another, so they can be read in any order and no instance is needed.
 */
package app.res;

/**
 * Fields are listed in name order and their values rise strictly with that order, so no two fields
 * share a value and mapping an id back to its name is one-to-one. Because every field is a
 * compile-time constant, javac inlines the number at each use, so changing one here only reaches
 * callers once they are recompiled too.
 */
public final class DrawableResIds {
    /**
     * The first 79 fields, down to abc_vector_test, form one unbroken run from 2131230767 to
     * 2131230845; for example abc_btn_check_material is 2131230767 + 3 = 2131230770.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230767;
    public static final int abc_action_bar_item_background_material = 2131230768;
    public static final int abc_btn_borderless_material = 2131230769;
    public static final int abc_btn_check_material = 2131230770;
    /**
     * A base name and its _anim variant are separate ids, e.g. 2131230770 for
     * abc_btn_check_material and 2131230771 here, so code that picks one cannot assume the other.
     */
    public static final int abc_btn_check_material_anim = 2131230771;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230772;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230773;
    public static final int abc_btn_colored_material = 2131230774;
    public static final int abc_btn_default_mtrl_shape = 2131230775;
    public static final int abc_btn_radio_material = 2131230776;
    public static final int abc_btn_radio_material_anim = 2131230777;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230778;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230779;
    /**
     * The digits at the end of a name are only part of the name: the suffix 00001 has no link to
     * the value 2131230780, and the 00012 field is just one higher at 2131230781.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230780;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230781;
    public static final int abc_cab_background_internal_bg = 2131230782;
    public static final int abc_cab_background_top_material = 2131230783;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230784;
    public static final int abc_control_background_material = 2131230785;
    public static final int abc_dialog_material_background = 2131230786;
    public static final int abc_edit_text_material = 2131230787;
    public static final int abc_ic_ab_back_material = 2131230788;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230789;
    public static final int abc_ic_clear_material = 2131230790;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230791;
    public static final int abc_ic_go_search_api_material = 2131230792;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230793;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230794;
    public static final int abc_ic_menu_overflow_material = 2131230795;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230796;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230797;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230798;
    public static final int abc_ic_search_api_material = 2131230799;
    public static final int abc_ic_voice_search_api_material = 2131230800;
    public static final int abc_item_background_holo_dark = 2131230801;
    public static final int abc_item_background_holo_light = 2131230802;
    public static final int abc_list_divider_material = 2131230803;
    public static final int abc_list_divider_mtrl_alpha = 2131230804;
    public static final int abc_list_focused_holo = 2131230805;
    public static final int abc_list_longpressed_holo = 2131230806;
    public static final int abc_list_pressed_holo_dark = 2131230807;
    public static final int abc_list_pressed_holo_light = 2131230808;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230809;
    public static final int abc_list_selector_background_transition_holo_light = 2131230810;
    public static final int abc_list_selector_disabled_holo_dark = 2131230811;
    public static final int abc_list_selector_disabled_holo_light = 2131230812;
    public static final int abc_list_selector_holo_dark = 2131230813;
    public static final int abc_list_selector_holo_light = 2131230814;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230815;
    public static final int abc_popup_background_mtrl_mult = 2131230816;
    public static final int abc_ratingbar_indicator_material = 2131230817;
    public static final int abc_ratingbar_material = 2131230818;
    public static final int abc_ratingbar_small_material = 2131230819;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230820;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230821;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230822;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230823;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230824;
    public static final int abc_seekbar_thumb_material = 2131230825;
    public static final int abc_seekbar_tick_mark_material = 2131230826;
    public static final int abc_seekbar_track_material = 2131230827;
    public static final int abc_spinner_mtrl_am_alpha = 2131230828;
    public static final int abc_spinner_textfield_background_material = 2131230829;
    public static final int abc_star_black_48dp = 2131230830;
    public static final int abc_star_half_black_48dp = 2131230831;
    public static final int abc_switch_thumb_material = 2131230832;
    public static final int abc_switch_track_mtrl_alpha = 2131230833;
    public static final int abc_tab_indicator_material = 2131230834;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230835;
    public static final int abc_text_cursor_material = 2131230836;
    public static final int abc_text_select_handle_left_mtrl = 2131230837;
    public static final int abc_text_select_handle_middle_mtrl = 2131230838;
    public static final int abc_text_select_handle_right_mtrl = 2131230839;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230840;
    public static final int abc_textfield_default_mtrl_alpha = 2131230841;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230842;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230843;
    public static final int abc_textfield_search_material = 2131230844;
    public static final int abc_vector_test = 2131230845;
    /**
     * Numbering jumps here, since 2131230899 is 54 above abc_vector_test's 2131230845, so an id in
     * one block cannot be found by adding an offset to an id in another.
     */
    public static final int avd_hide_password = 2131230899;
    public static final int avd_show_password = 2131230900;
    /**
     * These eight btn_ fields run without a break from 2131230936 to 2131230943.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230936;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230937;
    public static final int btn_checkbox_unchecked_mtrl = 2131230938;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230939;
    public static final int btn_radio_off_mtrl = 2131230940;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230941;
    public static final int btn_radio_on_mtrl = 2131230942;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230943;
    /**
     * The five design_ fields are consecutive, from 2131231011 to 2131231015.
     */
    public static final int design_fab_background = 2131231011;
    public static final int design_ic_visibility = 2131231012;
    public static final int design_ic_visibility_off = 2131231013;
    public static final int design_password_eye = 2131231014;
    public static final int design_snackbar_background = 2131231015;
    /**
     * The ic_ fields are not consecutive: 2131231036, then 2131231045 and 2131231046, then
     * 2131231055, then 2131231061 through 2131231067, and last 2131231092.
     */
    public static final int ic_arrow_back_black_24 = 2131231036;
    public static final int ic_clear_black_24 = 2131231045;
    public static final int ic_clock_black_24dp = 2131231046;
    public static final int ic_keyboard_black_24dp = 2131231055;
    public static final int ic_m3_chip_check = 2131231061;
    public static final int ic_m3_chip_checked_circle = 2131231062;
    public static final int ic_m3_chip_close = 2131231063;
    public static final int ic_mtrl_checked_circle = 2131231064;
    public static final int ic_mtrl_chip_checked_black = 2131231065;
    public static final int ic_mtrl_chip_checked_circle = 2131231066;
    public static final int ic_mtrl_chip_close_circle = 2131231067;
    public static final int ic_search_black_24 = 2131231092;
    /**
     * The eleven m3_ fields run from 2131231119 to 2131231129 with no break.
     */
    public static final int m3_appbar_background = 2131231119;
    public static final int m3_avd_hide_password = 2131231120;
    public static final int m3_avd_show_password = 2131231121;
    public static final int m3_password_eye = 2131231122;
    public static final int m3_popupmenu_background_overlay = 2131231123;
    public static final int m3_radiobutton_ripple = 2131231124;
    public static final int m3_selection_control_ripple = 2131231125;
    public static final int m3_tabs_background = 2131231126;
    public static final int m3_tabs_line_indicator = 2131231127;
    public static final int m3_tabs_rounded_line_indicator = 2131231128;
    public static final int m3_tabs_transparent_background = 2131231129;
    /**
     * The material_ run starts at 2131231131, two above m3_tabs_transparent_background's
     * 2131231129, so 2131231130 belongs to no field here; the run then continues one apart to
     * 2131231140.
     */
    public static final int material_cursor_drawable = 2131231131;
    public static final int material_ic_calendar_black_24dp = 2131231132;
    public static final int material_ic_clear_black_24dp = 2131231133;
    public static final int material_ic_edit_black_24dp = 2131231134;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231135;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231136;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231137;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231138;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231139;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231140;
    /**
     * From here to mtrl_tabs_default_indicator the 37 mtrl_ fields run without a break from
     * 2131231153 to 2131231189.
     */
    public static final int mtrl_bottomsheet_drag_handle = 2131231153;
    public static final int mtrl_checkbox_button = 2131231154;
    public static final int mtrl_checkbox_button_checked_unchecked = 2131231155;
    public static final int mtrl_checkbox_button_icon = 2131231156;
    public static final int mtrl_checkbox_button_icon_checked_indeterminate = 2131231157;
    public static final int mtrl_checkbox_button_icon_checked_unchecked = 2131231158;
    public static final int mtrl_checkbox_button_icon_indeterminate_checked = 2131231159;
    public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131231160;
    public static final int mtrl_checkbox_button_icon_unchecked_checked = 2131231161;
    public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131231162;
    public static final int mtrl_checkbox_button_unchecked_checked = 2131231163;
    public static final int mtrl_dialog_background = 2131231164;
    public static final int mtrl_dropdown_arrow = 2131231165;
    public static final int mtrl_ic_arrow_drop_down = 2131231166;
    public static final int mtrl_ic_arrow_drop_up = 2131231167;
    public static final int mtrl_ic_cancel = 2131231168;
    public static final int mtrl_ic_check_mark = 2131231169;
    public static final int mtrl_ic_checkbox_checked = 2131231170;
    public static final int mtrl_ic_checkbox_unchecked = 2131231171;
    public static final int mtrl_ic_error = 2131231172;
    public static final int mtrl_ic_indeterminate = 2131231173;
    public static final int mtrl_navigation_bar_item_background = 2131231174;
    public static final int mtrl_popupmenu_background = 2131231175;
    public static final int mtrl_popupmenu_background_overlay = 2131231176;
    /**
     * Word order in these names picks a distinct id: mtrl_switch_thumb_checked_pressed is
     * 2131231179 while mtrl_switch_thumb_pressed_checked is 2131231182, so the two must not be
     * swapped.
     */
    public static final int mtrl_switch_thumb = 2131231177;
    public static final int mtrl_switch_thumb_checked = 2131231178;
    public static final int mtrl_switch_thumb_checked_pressed = 2131231179;
    public static final int mtrl_switch_thumb_checked_unchecked = 2131231180;
    public static final int mtrl_switch_thumb_pressed = 2131231181;
    public static final int mtrl_switch_thumb_pressed_checked = 2131231182;
    public static final int mtrl_switch_thumb_pressed_unchecked = 2131231183;
    public static final int mtrl_switch_thumb_unchecked = 2131231184;
    public static final int mtrl_switch_thumb_unchecked_checked = 2131231185;
    public static final int mtrl_switch_thumb_unchecked_pressed = 2131231186;
    public static final int mtrl_switch_track = 2131231187;
    public static final int mtrl_switch_track_decoration = 2131231188;
    public static final int mtrl_tabs_default_indicator = 2131231189;
    /**
     * This value, 2131231193, stands alone: the field before holds 2131231189 and the next one
     * holds 2131231264.
     */
    public static final int navigation_empty_icon = 2131231193;
    /**
     * These twelve fields, through notify_panel_notification_icon_bg, run one apart from
     * 2131231264 to 2131231275.
     */
    public static final int notification_action_background = 2131231264;
    public static final int notification_bg = 2131231265;
    public static final int notification_bg_low = 2131231266;
    public static final int notification_bg_low_normal = 2131231267;
    public static final int notification_bg_low_pressed = 2131231268;
    public static final int notification_bg_normal = 2131231269;
    public static final int notification_bg_normal_pressed = 2131231270;
    public static final int notification_icon_background = 2131231271;
    public static final int notification_template_icon_bg = 2131231272;
    public static final int notification_template_icon_low_bg = 2131231273;
    public static final int notification_tile_bg = 2131231274;
    public static final int notify_panel_notification_icon_bg = 2131231275;
    /**
     * This field holds 2131231347, and the two tooltip_ fields that follow hold 2131231350 and
     * 2131231351, so the values 2131231348 and 2131231349 have no name in this class.
     */
    public static final int test_level_drawable = 2131231347;
    public static final int tooltip_frame_dark = 2131231350;
    public static final int tooltip_frame_light = 2131231351;
}
