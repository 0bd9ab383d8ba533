package com.ml.mladsdk;

/**
 * The resource ids the SDK's code reads, taken from the R class that aapt generates.
 */
public final class AppResources {

    public static final class LayoutIds {
        public static final int activity_customer_feedback = R.layout.activity_customer_feedback;
        public static final int activity_login = R.layout.activity_login;
        public static final int activity_setting = R.layout.activity_setting;
        public static final int activity_text = R.layout.activity_text;
        public static final int activity_user_info = R.layout.activity_user_info;
        public static final int activity_withdrawal = R.layout.activity_withdrawal;
        public static final int activity_wxentry = R.layout.activity_wxentry;
        public static final int activity_wxpay_entry = R.layout.activity_wxpay_entry;
        public static final int dialog_code = R.layout.dialog_code;
        public static final int dialog_tip = R.layout.dialog_tip;
        public static final int item_feedback = R.layout.item_feedback;
        public static final int item_withdraw_layout = R.layout.item_withdraw_layout;
        public static final int listitem_ad_banner = R.layout.listitem_ad_banner;
        public static final int view_splash = R.layout.view_splash;
    }

    public static final class ViewIds {
        public static final int banner_view = R.id.banner_view;
        public static final int btn_create = R.id.btn_create;
        public static final int btn_exit = R.id.btn_exit;
        public static final int btn_record = R.id.btn_record;
        public static final int btn_submit = R.id.btn_submit;
        public static final int btn_withdraw = R.id.btn_withdraw;
        public static final int cb_check = R.id.cb_check;
        public static final int et_code = R.id.et_code;
        public static final int et_content = R.id.et_content;
        public static final int img_wrong = R.id.img_wrong;
        public static final int iv_back = R.id.iv_back;
        public static final int iv_cover = R.id.iv_cover;
        public static final int iv_head = R.id.iv_head;
        public static final int iv_logo = R.id.iv_logo;
        public static final int iv_select = R.id.iv_select;
        public static final int iv_setting = R.id.iv_setting;
        public static final int iv_withdrawal = R.id.iv_withdrawal;
        public static final int ll_bing = R.id.ll_bing;
        public static final int ll_content = R.id.ll_content;
        public static final int ll_convert_view = R.id.ll_convert_view;
        public static final int ll_login = R.id.ll_login;
        public static final int ll_login_by_wechat = R.id.ll_login_by_wechat;
        public static final int rb_alipay = R.id.rb_alipay;
        public static final int rb_weixin = R.id.rb_weixin;
        public static final int rcv_content = R.id.rcv_content;
        public static final int rg_way = R.id.rg_way;
        public static final int skip_view = R.id.skip_view;
        public static final int splash_container = R.id.splash_container;
        public static final int tv_app_name = R.id.tv_app_name;
        public static final int tv_app_title = R.id.tv_app_title;
        public static final int tv_bind = R.id.tv_bind;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_code = R.id.tv_code;
        public static final int tv_coin = R.id.tv_coin;
        public static final int tv_coin_name = R.id.tv_coin_name;
        public static final int tv_copy = R.id.tv_copy;
        public static final int tv_desc = R.id.tv_desc;
        public static final int tv_instructions = R.id.tv_instructions;
        public static final int tv_invite = R.id.tv_invite;
        public static final int tv_money = R.id.tv_money;
        public static final int tv_money_name = R.id.tv_money_name;
        public static final int tv_my_amount = R.id.tv_my_amount;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_source = R.id.tv_source;
        public static final int tv_state = R.id.tv_state;
        public static final int tv_submit = R.id.tv_submit;
        public static final int tv_tag = R.id.tv_tag;
        public static final int tv_title = R.id.tv_title;
        public static final int view_bind = R.id.view_bind;
        public static final int view_bottom = R.id.view_bottom;
        public static final int view_feedback = R.id.view_feedback;
        public static final int view_text1 = R.id.view_text1;
        public static final int view_text2 = R.id.view_text2;
        public static final int vv_line = R.id.vv_line;
        public static final int web = R.id.web;
    }

    public static final class ColorIds {
        public static final int theme_color = R.color.theme_color;
    }

    public static final class StyleIds {
        public static final int ChooseImageDialogTheme = R.style.ChooseImageDialogTheme;
    }

    public static final class DrawableIds {
        public static final int shape_5_corners_stroke_gray = R.drawable.shape_5_corners_stroke_gray;
        public static final int shape_5_corners_stroke_orange = R.drawable.shape_5_corners_stroke_orange;
    }
}
