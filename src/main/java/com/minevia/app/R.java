package com.minevia.app;

public final class R {
    private R() {}

    public static final class color {
        public static int background_dark = 0x7f050002;
        public static int gold_accent = 0x7f050014;
        public static int metal_table = 0x7f050015;
        public static int plastic_table = 0x7f050018;
        public static int primary = 0x7f050019;
        public static int primary_variant = 0x7f05001a;
        public static int surface_dark = 0x7f05001b;
        public static int text_muted = 0x7f05001c;
        public static int text_white = 0x7f05001d;
        public static int wood_table = 0x7f050020;

        private color() {}
    }

    public static final class drawable {
        public static int app_logo = 0x7f070004;
        public static int ic_launcher = 0x7f070022;

        private drawable() {}
    }

    public static final class string {
        public static int app_name = 0x7f0b0001;
        public static int customization_title = 0x7f0b001e;
        public static int default_web_client_id = 0x7f0b0021;
        public static int four_players = 0x7f0b0026;
        public static int google_api_key = 0x7f0b0027;
        public static int google_app_id = 0x7f0b0028;
        public static int leaderboard_title = 0x7f0b002b;
        public static int online_mode = 0x7f0b0075;
        public static int profile_title = 0x7f0b0076;
        public static int project_id = 0x7f0b0077;
        public static int share_victory_text = 0x7f0b0082;
        public static int solo_mode = 0x7f0b0083;
        public static int two_players = 0x7f0b008d;

        private string() {}
    }

    public static final class style {
        public static int Theme_App_Starting = 0x7f0c0011;
        public static int Theme_MineVia = 0x7f0c0012;

        private style() {}
    }
}
