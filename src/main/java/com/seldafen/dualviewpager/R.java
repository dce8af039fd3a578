package com.seldafen.dualviewpager;

public final class R {
    public static final class id {
        public static final int hPager = 2131689683;

        private id() {
        }
    }

    public static final class layout {
        public static final int h_viewpager = 2130968628;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131230752;

        private string() {
        }
    }

    private R() {
    }
}
