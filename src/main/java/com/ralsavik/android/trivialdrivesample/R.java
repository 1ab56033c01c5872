package com.ralsavik.android.trivialdrivesample;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int buy_gas=0x7f07007e;
        public static final int drive=0x7f070088;
        public static final int gas0=0x7f070093;
        public static final int gas1=0x7f070094;
        public static final int gas2=0x7f070095;
        public static final int gas3=0x7f070096;
        public static final int gas4=0x7f070097;
        public static final int free=0x7f070092;
        public static final int ic_action_search=0x7f07009b;
        public static final int ic_launcher=0x7f07009c;
        public static final int premium=0x7f0700ca;
        public static final int title=0x7f0700df;
        public static final int upgrade_app=0x7f0700e8;
        public static final int wait=0x7f0700f0;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_main=0x7f0b0021;
        public static final int test=0x7f0b006f;
    }

    public static final class string {
        private string() {}

        public static final int app_name=0x7f0f002b;
        public static final int hello_world=0x7f0f0042;
        public static final int menu_settings=0x7f0f0047;
        public static final int title_activity_main=0x7f0f005b;
    }

    public static final class style {
        private style() {}

        public static final int AppTheme=0x7f100008;

    }
}
