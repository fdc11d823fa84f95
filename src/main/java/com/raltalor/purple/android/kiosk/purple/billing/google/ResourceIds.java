/*
 * Holds int identifiers for named string entries, grouped in a nested holder so callers write
 * ResourceIds.StringIds.name. Most fields get a constant initializer, which makes them
 * compile-time constants that javac copies into every class that reads them. The pay_me_response
 * group is instead assigned in a static initializer, so callers read those values from this class
 * at run time, after the holder is initialized.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google;

/**
 * Final, and it declares nothing but the nested holder, so it serves only as a namespace for the
 * identifier group.
 */
public final class ResourceIds {

    /**
     * Every field here is a public static final int. The names run in alphabetical order but the
     * values do not, so no identifier can be worked out from the one next to it.
     */
    public static final class StringIds {

        /**
         * Because the initializer is a constant expression, this value is inlined wherever it is
         * used. Changing it means recompiling every class that reads it, not only this one.
         */
        public static final int abc_action_bar_home_description = 2131296256;
        public static final int abc_action_bar_up_description = 2131296257;
        public static final int abc_action_menu_overflow_description = 2131296258;
        public static final int abc_action_mode_done = 2131296259;
        public static final int abc_activity_chooser_view_see_all = 2131296260;
        public static final int abc_activitychooserview_choose_application = 2131296261;
        public static final int abc_capital_off = 2131296262;
        public static final int abc_capital_on = 2131296263;
        public static final int abc_font_family_body_1_material = 2131296886;
        public static final int abc_font_family_body_2_material = 2131296887;
        public static final int abc_font_family_button_material = 2131296888;
        public static final int abc_font_family_caption_material = 2131296889;
        public static final int abc_font_family_display_1_material = 2131296890;
        public static final int abc_font_family_display_2_material = 2131296891;
        public static final int abc_font_family_display_3_material = 2131296892;
        public static final int abc_font_family_display_4_material = 2131296893;
        public static final int abc_font_family_headline_material = 2131296894;
        public static final int abc_font_family_menu_material = 2131296895;
        public static final int abc_font_family_subhead_material = 2131296896;
        public static final int abc_font_family_title_material = 2131296897;
        public static final int abc_search_hint = 2131296264;
        public static final int abc_searchview_description_clear = 2131296265;
        public static final int abc_searchview_description_query = 2131296266;
        public static final int abc_searchview_description_search = 2131296267;
        public static final int abc_searchview_description_submit = 2131296268;
        public static final int abc_searchview_description_voice = 2131296269;
        public static final int abc_shareactionprovider_share_with = 2131296270;
        public static final int abc_shareactionprovider_share_with_application = 2131296271;
        public static final int abc_toolbar_collapse_description = 2131296272;
        public static final int app_type = 2131296906;
        public static final int cancel = 2131296466;
        public static final int delete = 2131296485;
        public static final int done = 2131296531;
        public static final int download = 2131296532;
        public static final int edit = 2131296544;
        public static final int gcm_defaultSenderId = 2131296921;
        public static final int gcm_sender_id = 2131296922;
        public static final int google_app_id = 2131296923;
        public static final int hint = 2131296582;
        public static final int kiosk = 2131296679;
        public static final int loading = 2131296691;
        public static final int newsfeed = 2131296755;
        public static final int notices_close = 2131296757;
        public static final int notices_default_style = 2131296945;
        public static final int notices_title = 2131296758;
        public static final int ok = 2131296771;
        public static final int pause = 2131296776;
        /**
         * Declared as a blank final, so the compiler requires exactly one assignment, which the
         * static block below makes. Such fields are not constant variables, so they cannot be used
         * as switch case labels or annotation values. Readers always get the value held by this
         * class, not an inlined copy.
         */
        public static final int pay_me_response_bad_response;
        public static final int pay_me_response_billing_unavailable;
        public static final int pay_me_response_developer_error;
        public static final int pay_me_response_disposed;
        public static final int pay_me_response_error;
        public static final int pay_me_response_invalid_consumption;
        public static final int pay_me_response_item_already_owned;
        public static final int pay_me_response_item_not_owned;
        public static final int pay_me_response_item_unavailable;
        public static final int pay_me_response_missing_token;
        public static final int pay_me_response_ok;
        public static final int pay_me_response_remote_exception;
        public static final int pay_me_response_send_intent_failed;
        public static final int pay_me_response_signature_verification_failed;
        public static final int pay_me_response_subscriptions_not_available;
        public static final int pay_me_response_unknown_error;
        public static final int pay_me_response_unknown_purchase_response;
        public static final int pay_me_response_user_canceled;
        public static final int pref_category_general = 2131296971;
        public static final int pref_category_storage = 2131296972;
        public static final int pref_screen_storage_delete = 2131296978;
        public static final int pref_screen_storage_move = 2131296979;
        public static final int pref_settings_default_storage = 2131296980;
        public static final int pref_storage_delete = 2131296981;
        public static final int pref_storage_missing_path_warning_shown = 2131296982;
        public static final int pref_storage_move = 2131296983;
        public static final int pref_tracking_enabled = 2131296984;
        public static final int purchase = 2131296780;
        public static final int retry = 2131296793;
        public static final int save = 2131296794;
        public static final int search_menu_title = 2131296302;
        public static final int status_bar_notification_info_overflow = 2131296303;

        static {
            // Runs once, when StringIds is first initialized, and reading any of these fields
            // triggers it first. Every blank final above must be assigned here exactly once, or
            // compilation fails.
            pay_me_response_bad_response = 2131296952;
            pay_me_response_billing_unavailable = 2131296953;
            pay_me_response_developer_error = 2131296954;
            pay_me_response_disposed = 2131296955;
            pay_me_response_error = 2131296956;
            pay_me_response_invalid_consumption = 2131296957;
            pay_me_response_item_already_owned = 2131296958;
            pay_me_response_item_not_owned = 2131296959;
            pay_me_response_item_unavailable = 2131296960;
            pay_me_response_missing_token = 2131296961;
            pay_me_response_ok = 2131296962;
            pay_me_response_remote_exception = 2131296963;
            pay_me_response_send_intent_failed = 2131296964;
            pay_me_response_signature_verification_failed = 2131296965;
            pay_me_response_subscriptions_not_available = 2131296966;
            pay_me_response_unknown_error = 2131296967;
            pay_me_response_unknown_purchase_response = 2131296968;
            pay_me_response_user_canceled = 2131296969;
        }
    }
}
