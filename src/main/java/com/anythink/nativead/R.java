package com.anythink.nativead;

public final class R {
    private R() {
    }

    public final static class drawable {
        public static final int anythink_plugin_banner_ad_bg = 2131165543;
        public static final int anythink_plugin_banner_cta_bg = 2131165544;
        public static final int anythink_plugin_banner_icon_close = 2131165545;
        public static final int anythink_plugin_splash_ad_bg = 2131165546;
        public static final int anythink_plugin_splash_ad_logo = 2131165547;
        public static final int anythink_plugin_splash_btn = 2131165548;
        public static final int anythink_plugin_splash_btn_bg = 2131165549;
        public static final int anythink_plugin_splash_default_bg = 2131165550;
        public static final int anythink_plugin_splash_skip_bg = 2131165551;
        public static final int anythink_plugin_splash_star = 2131165552;
        public static final int anythink_plugin_splash_star_gray = 2131165553;

        private drawable() {
        }
    }

    public final static class id {
        public static final int anythink_plugin_320_banner_adchoice_icon = 2131296870;
        public static final int anythink_plugin_320_banner_adfrom_view = 2131296871;
        public static final int anythink_plugin_320_banner_cta = 2131296872;
        public static final int anythink_plugin_320_banner_desc = 2131296873;
        public static final int anythink_plugin_320_banner_icon = 2131296874;
        public static final int anythink_plugin_320_banner_title = 2131296875;
        public static final int anythink_plugin_640_banner_adchoice_icon = 2131296876;
        public static final int anythink_plugin_640_banner_adfrom_view = 2131296877;
        public static final int anythink_plugin_640_banner_cta = 2131296878;
        public static final int anythink_plugin_640_banner_desc = 2131296879;
        public static final int anythink_plugin_640_banner_from = 2131296880;
        public static final int anythink_plugin_640_banner_title = 2131296881;
        public static final int anythink_plugin_640_image_area = 2131296882;
        public static final int anythink_plugin_auto_banner_adchoice_icon = 2131296883;
        public static final int anythink_plugin_auto_banner_adfrom_view = 2131296884;
        public static final int anythink_plugin_auto_banner_cta = 2131296885;
        public static final int anythink_plugin_auto_banner_desc = 2131296886;
        public static final int anythink_plugin_auto_banner_icon = 2131296887;
        public static final int anythink_plugin_auto_banner_title = 2131296888;
        public static final int anythink_plugin_rating_view = 2131296889;
        public static final int anythink_plugin_splash_ad_content_image_area = 2131296890;
        public static final int anythink_plugin_splash_ad_express_area = 2131296891;
        public static final int anythink_plugin_splash_ad_install_btn = 2131296892;
        public static final int anythink_plugin_splash_ad_logo = 2131296893;
        public static final int anythink_plugin_splash_ad_title = 2131296894;
        public static final int anythink_plugin_splash_bg = 2131296895;
        public static final int anythink_plugin_splash_desc = 2131296896;
        public static final int anythink_plugin_splash_native = 2131296897;
        public static final int anythink_plugin_splash_right_area = 2131296898;
        public static final int anythink_plugin_splash_skip = 2131296899;
        public static final int anythink_plugin_splash_skip_area = 2131296900;

        private id() {
        }
    }

    public final static class layout {
        public static final int anythink_plugin_banner_320x50 = 2131493005;
        public static final int anythink_plugin_banner_640x150 = 2131493006;
        public static final int anythink_plugin_banner_auto = 2131493007;
        public static final int anythink_plugin_splash_ad_layout = 2131493008;
        public static final int anythink_plugin_splash_view_layout = 2131493009;

        private layout() {
        }
    }

    public final static class string {
        public static final int anythink_plugin_splash_skip_text = 2131755289;

        private string() {
        }
    }
}
