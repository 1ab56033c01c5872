package com.ralsavik.cmlibrary;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int CustomDialogTheme = 2131755211;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689515;
        public static final int hello = 2131689536;

        private string() {
        }
    }

    public static final class layout {
        public static final int alert_popup = 2131427365;
        public static final int main = 2131427405;

        private layout() {
        }
    }

    public static final class id {
        public static final int Title = 2131230726;
        public static final int button1 = 2131230781;
        public static final int imageViewObj = 2131230861;
        public static final int leftButton = 2131230874;
        public static final int middleBackground = 2131230889;
        public static final int popupBodyText = 2131230920;
        public static final int rightButton = 2131230941;
        public static final int textView = 2131231007;
        public static final int titleLayout = 2131231016;

        private id() {
        }
    }

    public static final class drawable {
        public static final int icon = 2131165346;
        public static final int left_button_alert_popup_selector = 2131165348;
        public static final int pop_up_big_button = 2131165376;
        public static final int pop_up_big_button_selector = 2131165377;
        public static final int pop_up_button_big_active = 2131165378;
        public static final int pop_up_button_left = 2131165379;
        public static final int pop_up_button_right = 2131165380;
        public static final int pop_up_button_tapped = 2131165381;
        public static final int popup_alert_icon = 2131165382;
        public static final int popup_heading_background = 2131165383;
        public static final int popup_lower_background = 2131165384;
        public static final int popup_middle = 2131165385;
        public static final int right_button_alert_popup_selector = 2131165393;
        public static final int rounded_corner = 2131165395;

        private drawable() {
        }
    }
}
