package com.drabenex.xads.banner;

public final class R {
    private R() {}

    public static final class id {
        public static final int banner_placeholder = 0x7f0a0040;
        private id() {}
    }

    public static final class layout {
        public static final int com_drabenex_xads_banner_view = 0x7f0d003f;
        private layout() {}
    }
}
