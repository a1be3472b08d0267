package com.u8.sdk.impl.demo;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int u8_calendar = 2131034124;
        public static final int u8_camera = 2131034125;
        public static final int u8_checkbox_bg = 2131034126;
        public static final int u8_checkbox_normal = 2131034127;
        public static final int u8_checkbox_sel = 2131034128;
        public static final int u8_contacts = 2131034129;
        public static final int u8_corner_button = 2131034130;
        public static final int u8_corner_button_normal = 2131034131;
        public static final int u8_corner_button_pressed = 2131034132;
        public static final int u8_corner_gray = 2131034133;
        public static final int u8_corner_title = 2131034134;
        public static final int u8_dialog_corner_bg = 2131034135;
        public static final int u8_location = 2131034136;
        public static final int u8_microphone = 2131034137;
        public static final int u8_phone = 2131034138;
        public static final int u8_sensors = 2131034139;
        public static final int u8_sms = 2131034140;
        public static final int u8_storage = 2131034141;
        public static final int u8_title_back = 2131034142;
        public static final int u8_title_left_bg = 2131034143;
        public static final int x_c_payco = 2131034144;
        public static final int x_c_weixin = 2131034145;
        public static final int x_c_xmpay = 2131034146;
        public static final int x_c_zfb = 2131034147;
        public static final int x_common_corners_bg = 2131034148;
        public static final int x_common_input_clear = 2131034149;
        public static final int x_common_inputbox = 2131034150;
        public static final int x_common_password = 2131034151;
        public static final int x_common_vertical_divider = 2131034152;
        public static final int x_corner_button = 2131034153;
        public static final int x_corner_login_bg = 2131034154;
        public static final int x_corner_title = 2131034155;
        public static final int x_login_hidepwd = 2131034156;
        public static final int x_login_showpwd = 2131034157;
        public static final int x_login_user = 2131034158;
        public static final int x_pay_slt = 2131034159;
        public static final int x_r_close = 2131034160;
        public static final int x_register_iphone = 2131034161;
        public static final int x_s_corner_white_gray = 2131034162;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131361792;
        public static final int u8_permission_confirm_cancel = 2131361799;
        public static final int u8_permission_confirm_ok = 2131361800;
        public static final int u8_permission_confirm_title = 2131361801;
        public static final int u8_permission_confirm_txt1 = 2131361802;
        public static final int u8_permission_confirm_txt2 = 2131361803;
        public static final int u8_permission_desc = 2131361804;
        public static final int u8_permission_exit_tip = 2131361805;
        public static final int u8_permission_ok = 2131361806;
        public static final int u8_permission_protocol = 2131361807;
        public static final int u8_permission_read = 2131361808;
        public static final int u8_permission_tip = 2131361809;
        public static final int u8_permission_title = 2131361810;
        public static final int x_auto_login_failed = 2131361811;
        public static final int x_autologin_changeuser = 2131361812;
        public static final int x_autologin_useer = 2131361813;
        public static final int x_backto = 2131361814;
        public static final int x_backto_login = 2131361815;
        public static final int x_bind_fail = 2131361816;
        public static final int x_bind_suc = 2131361817;
        public static final int x_bindphone_des = 2131361818;
        public static final int x_bindphone_go = 2131361819;
        public static final int x_common_hint_phonenumber = 2131361820;
        public static final int x_confirm_cancel = 2131361821;
        public static final int x_confirm_ok = 2131361822;
        public static final int x_confirm_title = 2131361823;
        public static final int x_exit_cancel = 2131361824;
        public static final int x_exit_tip = 2131361825;
        public static final int x_exit_title = 2131361826;
        public static final int x_f_center = 2131361827;
        public static final int x_f_libao = 2131361828;
        public static final int x_f_switch = 2131361829;
        public static final int x_fastlogin_accout = 2131361830;
        public static final int x_fastlogin_accout_fail = 2131361831;
        public static final int x_fastlogin_pwd = 2131361832;
        public static final int x_findpwd_des = 2131361833;
        public static final int x_findpwd_help_phone = 2131361834;
        public static final int x_findpwd_help_qq = 2131361835;
        public static final int x_findpwd_help_title = 2131361836;
        public static final int x_findpwd_help_website = 2131361837;
        public static final int x_findpwd_helpfind = 2131361838;
        public static final int x_findpwd_phone_getcode_go = 2131361839;
        public static final int x_findpwd_phone_setpwd_go = 2131361840;
        public static final int x_findpwd_phone_setpwd_pwd = 2131361841;
        public static final int x_findpwd_phone_setpwd_title = 2131361842;
        public static final int x_findpwd_phone_setpwd_verify = 2131361843;
        public static final int x_findpwd_phone_title = 2131361844;
        public static final int x_findpwd_phonefind = 2131361845;
        public static final int x_function_not_impl = 2131361846;
        public static final int x_get_smscode_suc = 2131361847;
        public static final int x_jump_register_phone = 2131361848;
        public static final int x_jump_register_user = 2131361849;
        public static final int x_loading = 2131361850;
        public static final int x_login_des = 2131361851;
        public static final int x_login_fail = 2131361852;
        public static final int x_login_findpwd = 2131361853;
        public static final int x_login_firststart = 2131361854;
        public static final int x_login_go = 2131361855;
        public static final int x_login_register = 2131361856;
        public static final int x_login_suc = 2131361857;
        public static final int x_login_username = 2131361858;
        public static final int x_login_userpwd = 2131361859;
        public static final int x_need_login = 2131361860;
        public static final int x_pay_fail = 2131361861;
        public static final int x_pay_login_tip = 2131361862;
        public static final int x_pay_method_tip = 2131361863;
        public static final int x_pay_no_login = 2131361864;
        public static final int x_pay_select_tip = 2131361865;
        public static final int x_pay_suc = 2131361866;
        public static final int x_pay_t_alipay = 2131361867;
        public static final int x_pay_t_union = 2131361868;
        public static final int x_pay_t_weixin = 2131361869;
        public static final int x_pay_t_xcoin = 2131361870;
        public static final int x_pay_t_xcoin_tip = 2131361871;
        public static final int x_paybtn = 2131361872;
        public static final int x_payhelp = 2131361873;
        public static final int x_paynum = 2131361874;
        public static final int x_payordertype = 2131361875;
        public static final int x_paytitle = 2131361876;
        public static final int x_phonecode = 2131361877;
        public static final int x_phonenumber = 2131361878;
        public static final int x_plugin_install = 2131361879;
        public static final int x_real_id_hint = 2131361880;
        public static final int x_real_name_hint = 2131361881;
        public static final int x_realname_auth_fail = 2131361882;
        public static final int x_realname_auth_suc = 2131361883;
        public static final int x_realname_des = 2131361884;
        public static final int x_realname_go = 2131361885;
        public static final int x_register_fail = 2131361886;
        public static final int x_register_go = 2131361887;
        public static final int x_register_invalid_name_tip = 2131361888;
        public static final int x_register_nametip = 2131361889;
        public static final int x_register_phone_des = 2131361890;
        public static final int x_register_phone_send = 2131361891;
        public static final int x_register_pwdtip = 2131361892;
        public static final int x_register_suc = 2131361893;
        public static final int x_register_user_des = 2131361894;
        public static final int x_resetpwd_fail = 2131361895;
        public static final int x_resetpwd_suc = 2131361896;
        public static final int x_send_smscode_fail = 2131361897;
        public static final int x_updatast = 2131361898;
        public static final int x_user_list_title = 2131361899;
        public static final int x_usercenter = 2131361900;
        public static final int x_verify_fail = 2131361901;

        private string() {
        }
    }

    public static final class layout {
        public static final int u8_permission_dialog_layout = 2131230737;
        public static final int u8_permission_grid_item = 2131230738;
        public static final int u8_permission_gridview = 2131230739;
        public static final int u8_protocol_confirm_layout = 2131230740;
        public static final int u8_protocol_dialog_layout = 2131230741;
        public static final int u8_protocol_webview = 2131230742;
        public static final int u8_protocol_webview_content = 2131230743;
        public static final int x_login_view = 2131230744;
        public static final int x_pay = 2131230745;
        public static final int x_pay_grid_item = 2131230746;
        public static final int x_pay_gridview = 2131230747;
        public static final int x_pay_main_layout = 2131230748;
        public static final int x_register_user_view = 2131230749;
        public static final int x_user_login = 2131230750;

        private layout() {
        }
    }

    public static final class style {
        public static final int DialogTheme = 2131427328;
        public static final int X_AlertDialog_Exit = 2131427342;
        public static final int u8_common_divide = 2131427343;
        public static final int u8_common_title = 2131427344;
        public static final int u8_permission_dialog = 2131427345;
        public static final int x_account_list = 2131427346;
        public static final int x_account_list_Divider = 2131427347;
        public static final int x_account_list_Divider_Horizontal = 2131427348;
        public static final int x_autologin_dialog_anim = 2131427349;
        public static final int x_but_common = 2131427350;
        public static final int x_common_divide = 2131427351;
        public static final int x_common_horizontal_view = 2131427352;
        public static final int x_common_title = 2131427353;
        public static final int x_common_vertical_view = 2131427354;
        public static final int x_eighteensp = 2131427355;

        private style() {
        }
    }

    public static final class color {
        public static final int u8_background_gray = 2130903047;
        public static final int u8_btn_blue = 2130903048;
        public static final int u8_btn_blue_pressed = 2130903049;
        public static final int u8_btn_gray = 2130903050;
        public static final int u8_dark = 2130903051;
        public static final int u8_title_blue = 2130903052;
        public static final int x_appDarkGrey = 2130903053;
        public static final int x_backbtn = 2130903054;
        public static final int x_background_gray = 2130903055;
        public static final int x_btn_blue = 2130903056;
        public static final int x_con_dialogblack = 2130903057;
        public static final int x_cut_line_gray = 2130903058;
        public static final int x_exit_bg = 2130903059;
        public static final int x_exit_btn_gray = 2130903060;
        public static final int x_line_gray = 2130903061;
        public static final int x_login_findpwd = 2130903062;
        public static final int x_login_namepwd = 2130903063;
        public static final int x_login_register_faststart = 2130903064;
        public static final int x_red = 2130903065;
        public static final int x_red_text = 2130903066;
        public static final int x_theme_color = 2130903067;
        public static final int x_tip_yellow = 2130903068;
        public static final int x_title_blue = 2130903069;
        public static final int x_txt_gray = 2130903070;
        public static final int x_txt_gray2 = 2130903071;
        public static final int x_txt_gray3 = 2130903072;
        public static final int x_userlist_hint = 2130903073;
        public static final int x_white = 2130903074;

        private color() {
        }
    }

    public static final class dimen {
        public static final int u8_autologin_textsize = 2130968602;
        public static final int u8_common_textsize_l = 2130968603;
        public static final int u8_common_textsize_m = 2130968604;
        public static final int u8_common_textsize_s = 2130968605;
        public static final int u8_common_title_height = 2130968606;
        public static final int x_autologin_textsize = 2130968607;
        public static final int x_common_textsize_l = 2130968608;
        public static final int x_common_textsize_m = 2130968609;
        public static final int x_common_textsize_s = 2130968610;
        public static final int x_common_title_height = 2130968611;

        private dimen() {
        }
    }

    public static final class anim {
        public static final int x_appear_to_left = 2130771968;
        public static final int x_appear_to_right = 2130771969;
        public static final int x_disappear_to_left = 2130771970;
        public static final int x_disappear_to_right = 2130771971;

        private anim() {
        }
    }

    public static final class id {
        public static final int u8_agree = 2131099697;
        public static final int u8_btn_ok = 2131099698;
        public static final int u8_no_agree = 2131099699;
        public static final int u8_p_back = 2131099700;
        public static final int u8_p_title = 2131099701;
        public static final int u8_p_titlebar = 2131099702;
        public static final int u8_p_webprotocol = 2131099703;
        public static final int u8_permission_gridview = 2131099704;
        public static final int u8_permission_item_bg = 2131099705;
        public static final int u8_permission_item_img = 2131099706;
        public static final int u8_permission_item_name = 2131099707;
        public static final int u8_permission_item_wrapper = 2131099708;
        public static final int u8_protocol_addr = 2131099709;
        public static final int u8_protocol_addr2 = 2131099710;
        public static final int u8_protocol_cancel = 2131099711;
        public static final int u8_protocol_checkbox = 2131099712;
        public static final int u8_protocol_ok = 2131099713;
        public static final int u8_protocol_tip_layout = 2131099714;
        public static final int u8_protocol_webview = 2131099715;
        public static final int u8_webview_protocol = 2131099716;
        public static final int x_login_faststart = 2131099717;
        public static final int x_login_findpwd = 2131099718;
        public static final int x_login_go = 2131099719;
        public static final int x_login_register = 2131099720;
        public static final int x_login_showpwd = 2131099721;
        public static final int x_login_showpwdImg = 2131099722;
        public static final int x_login_username = 2131099723;
        public static final int x_login_userpwd = 2131099724;
        public static final int x_login_view = 2131099725;
        public static final int x_pay_back = 2131099726;
        public static final int x_pay_c_name = 2131099727;
        public static final int x_pay_gv_rl_bg = 2131099728;
        public static final int x_pay_img = 2131099729;
        public static final int x_pay_main = 2131099730;
        public static final int x_pay_slt = 2131099731;
        public static final int x_pay_view = 2131099732;
        public static final int x_paybtn = 2131099733;
        public static final int x_paygridview = 2131099734;
        public static final int x_payhelpabout = 2131099735;
        public static final int x_paymaintitle = 2131099736;
        public static final int x_payorderinfo = 2131099737;
        public static final int x_payorderinfomsg = 2131099738;
        public static final int x_register_name = 2131099739;
        public static final int x_register_pwd = 2131099740;
        public static final int x_register_user_back = 2131099741;
        public static final int x_register_user_go = 2131099742;
        public static final int x_register_user_jump = 2131099743;
        public static final int x_register_user_view = 2131099744;
        public static final int x_regu_showpwd = 2131099745;
        public static final int x_regu_showpwdImg = 2131099746;
        public static final int x_rl_iv = 2131099747;

        private id() {
        }
    }
}
