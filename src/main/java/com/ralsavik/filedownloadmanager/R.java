package com.ralsavik.filedownloadmanager;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static final int ic_launcher=0x7f07009c;
        public static final int icon=0x7f0700a2;
    }
    public static final class layout {
        private layout() {}
        public static final int activity_main=0x7f0b0021;
        public static final int main=0x7f0b004d;
    }
    public static final class string {
        private string() {}
        public static final int app_name=0x7f0f002b;
        public static final int hello=0x7f0f0040;
        public static final int hello_world=0x7f0f0042;
    }
}
