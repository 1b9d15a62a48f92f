package com.drabenex.xads.mediation;

public final class R {
    private R() {}

    public static final class id {
        public static final int close_button = 0x7f0a0080;
        public static final int close_silently_button = 0x7f0a0081;
        public static final int fail_to_show_button = 0x7f0a00b0;
        public static final int skip_button = 0x7f0a0150;
        private id() {}
    }

    public static final class layout {
        public static final int activity_test_fullscreen = 0x7f0d001c;
        public static final int com_drabenex_xads_test_banner_view = 0x7f0d0040;
        private layout() {}
    }
}
