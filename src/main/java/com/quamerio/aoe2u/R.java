package com.quamerio.aoe2u;

public final class R {
    private R() {}

    public static final class color {
        public static final int black = 2131034145;
        public static final int ds_dark = 2131034201;
        public static final int ds_red = 2131034202;
        public static final int ic_launcher_background = 2131034209;
        public static final int purple_200 = 2131034686;
        public static final int purple_500 = 2131034687;
        public static final int purple_700 = 2131034688;
        public static final int teal_200 = 2131034702;
        public static final int teal_700 = 2131034703;
        public static final int white = 2131034709;

        private color() {}
    }

    public static final class drawable {
        public static final int aoe2u_ss = 2131165270;
        public static final int ic_launcher_background = 2131165290;
        public static final int ic_launcher_foreground = 2131165291;
        public static final int uboar_ss = 2131165345;

        private drawable() {}
    }

    public static final class id {
        public static final int intertetStatus = 2131230937;
        public static final int noInternetLayout = 2131231024;
        public static final int reloadWvButton = 2131231058;
        public static final int splashImage = 2131231106;
        public static final int webView = 2131231192;
        public static final int webViewContainer = 2131231193;

        private id() {}
    }

    public static final class layout {
        public static final int activity_main = 2131427356;
        public static final int activity_web = 2131427357;

        private layout() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;
        public static final int ic_launcher_foreground = 2131558401;
        public static final int ic_launcher_round = 2131558402;

        private mipmap() {}
    }

    public static final class string {
        public static final int app_name = 2131689500;

        private string() {}
    }

    public static final class style {
        public static final int Theme_AoE2U = 2131755487;
        public static final int Theme_App_Starting = 2131755488;

        private style() {}
    }

    public static final class xml {
        public static final int backup_rules = 2131886080;
        public static final int data_extraction_rules = 2131886081;

        private xml() {}
    }
}
