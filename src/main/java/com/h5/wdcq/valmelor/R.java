package com.h5.wdcq.valmelor;

public final class R {

    public static final class attr {
        public static final int metaButtonBarButtonStyle = 0x7f010000;
        public static final int metaButtonBarStyle = 0x7f010001;
    }

    public static final class color {
        public static final int black_overlay = 0x7f020000;
    }

    public static final class drawable {
        public static final int ic_login_background = 0x7f030000;
        public static final int ic_login_button = 0x7f030001;
        public static final int logo = 0x7f030002;
    }

    public static final class id {
        public static final int loading_container = 0x7f040000;
        public static final int loginBackground = 0x7f040001;
        public static final int loginButton = 0x7f040002;
        public static final int progress = 0x7f040003;
        public static final int web_view = 0x7f040004;
    }

    public static final class layout {
        public static final int activity_main = 0x7f050000;
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f060000;
    }

    public static final class string {
        public static final int app_name = 0x7f070000;
        public static final int dummy_button = 0x7f070001;
        public static final int dummy_content = 0x7f070002;
        public static final int title_activity_fullscreen = 0x7f070003;
    }

    public static final class style {
        public static final int AppTheme = 0x7f080000;
        public static final int FullscreenActionBarStyle = 0x7f080001;
        public static final int FullscreenTheme = 0x7f080002;
        public static final int Loading = 0x7f080003;
        public static final int SplashTheme = 0x7f080004;
    }

    public static final class styleable {
        public static final int[] ButtonBarContainerTheme = {
            0x7f010000, 0x7f010001
        };
        public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 0;
        public static final int ButtonBarContainerTheme_metaButtonBarStyle = 1;
    }

    public static final class xml {
        public static final int valmelor_sdk_file_provider = 0x7f0a0000;
        public static final int valmelor_sdk_network_config = 0x7f0a0001;
    }
}
