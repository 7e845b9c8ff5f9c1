package com.milania.hdb.gps.jpush;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int ic_launcher = 2131230969;
        public static final int jpush_ic_richpush_actionbar_back = 2131230981;
        public static final int jpush_ic_richpush_actionbar_divider = 2131230982;
        public static final int jpush_richpush_btn_selector = 2131230983;
        public static final int jpush_richpush_progressbar = 2131230984;
    }

    public static final class id {
        private id() {}

        public static final int actionbarLayoutId = 2131296291;
        public static final int fullWebView = 2131296567;
        public static final int imgRichpushBtnBack = 2131296706;
        public static final int imgView = 2131296707;
        public static final int popLayoutId = 2131296978;
        public static final int pushPrograssBar = 2131297014;
        public static final int rlRichpushTitleBar = 2131297068;
        public static final int tvRichpushTitle = 2131297385;
        public static final int tv_location = 2131297410;
        public static final int wvPopwin = 2131297517;
    }

    public static final class dimen {
        private dimen() {}

        public static final int activity_horizontal_margin = 2131165259;
        public static final int activity_vertical_margin = 2131165260;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_main = 2131427369;

		public static final int activity_main_main = 2131427370;
        public static final int jpush_popwin_layout = 2131427447;
        public static final int jpush_webview_layout = 2131427448;
    }

    public static final class style {
        private style() {}

        public static final int MyDialogStyle = 2131689650;
    }

    public static final class menu {
        private menu() {}

        public static final int main = 2131492864;
    }

    public static final class string {
        private string() {}

        public static final int action_settings = 2131623989;
        public static final int app_name = 2131624013;
        public static final int hello_world = 2131624102;
    }
}
