package com.test.test08;

public final class R {
    public static final class drawable {
        public static final int app_icon = 0x7f02005f;
    }
    public static final class string {
        public static final int app_name = 0x7f0a000d;
    }
}
