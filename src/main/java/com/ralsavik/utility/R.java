package com.ralsavik.utility;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static final int app_name = 2131689515;
        public static final int hello = 2131689536;
    }

    public static final class layout {
        private layout() {}
        public static final int main = 2131427405;
    }

    public static final class drawable {
        private drawable() {}
        public static final int icon = 2131165346;
    }
}
