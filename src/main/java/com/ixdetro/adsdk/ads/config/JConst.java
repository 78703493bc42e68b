/*
 * String constants for the ad service URLs and the key names for rating, update, ad slot and
 * interval settings, plus keys prefixed SP_KEY for stored values.
 */
package com.ixdetro.adsdk.ads.config;

public interface JConst {
    //ad广告接口
    String URL_SELF_AD = "http://service.selfad.example/v2/ad/list?";
    /**
     * Both URLs end with a question mark, so callers append the query string directly after them.
     */
    String URL_SERVER_KV = "http://service.kv.example/remote?";

    /**
     * The two SP_KEY JSON_OBJ_RESULT keys name separate stored results, one for ad configuration
     * and one for Nova data.
     */
    String SP_KEY_AD_CONF_JSON_OBJ_RESULT = "sp_key_ad_conf_json_obj_result";
    String SP_KEY_AD_NOVA_JSON_OBJ_RESULT = "sp_key_ad_nova_json_obj_result";

    String ENABLE_RATE = "enable_rate_android";

    String RATE_MESSAGE = "rate_message_android";
    String RATE_LIMIT_TIME = "rate_limit_time_android";
    String RATE_CANCEL_TEXT = "rate_cancel_text_android";
    String RATE_CONFIRM_TEXT = "rate_confirm_text_android";

    String LIST_AD_INTERVAL = "list_ad_interval_android";

    // 更新样式
    String UPDATE_STYLE = "update_style_android";
    // 更新下载
    String UPDATE_DOWNLOAD = "update_download_android";
    // 更新版本号
    String UPDATE_VERSION_CODE = "update_version_code_android";
    // 更新版本名
    String UPDATE_VERSION_NAME = "update_version_name_android";
    // 最小支持版本号
    String UPDATE_VERSION_MIN = "update_version_min_android";
    // 普通升级标题
    String UPDATE_TITLE_NORMAL = "update_title_normal_android";
    // apk下载地址
    String UPDATE_APK_FILE_URL = "update_apk_file_url_android";
    // apk大小
    String UPDATE_APK_FILE_SIZE = "update_apk_file_size_android";
    // apk更新内容
    String UPDATE_VERSION_LOG = "update_version_log_android";

    /**
     * Each ad group below pairs an AD_POSID key with an AD_SORT key; ENABLE_RCMD's value follows
     * the same pos_ad_sort_ pattern as the sort keys.
     */
    String AD_APP_KEY = "pos_ad_appkey_android";
    String AD_POSID_NATIVE = "pos_ad_native_android";
    String AD_SORT_NATIVE = "pos_ad_sort_native_android";

    String AD_POSID_SPLASH = "pos_ad_splash_android";
    String AD_SORT_SPLASH = "pos_ad_sort_splash_android";

    String ENABLE_RCMD = "pos_ad_sort_interrecommend_android";
    String AD_SORT_INTERSTITIAL = "pos_ad_sort_interstitial_android";
    String AD_POSID_INTERSTITIAL = "pos_ad_interstitial_android";
    /**
     * The interval keys and the SP_KEY last-time keys form matching pairs for the inter-recommend
     * and interstitial slots.
     */
    String POS_AD_INTERRECOMMEND_INTERVAL = "pos_ad_interrecommend_interval_android";
    String POS_AD_INTERSTITIAL_INTERVAL = "pos_ad_interstitial_interval_android";
    String SP_KEY_AD_INTERRECOMMEND_LAST_TIME = "sp_key_ad_interrecommend_last_time";
    String SP_KEY_AD_INTERSTITIAL_LAST_TIME = "sp_key_ad_interstitial_last_time";

    String SP_KEY_RATE_TIMES = "sp_key_rate_times";
}
