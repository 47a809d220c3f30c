package com.bralanor.coregame.dynamicRN;

public final class R {
    private R() {}

    public static final class id {
        public static final int exceptionMessageTv = 0x7d010000;
        public static final int relaunchBtn = 0x7d010001;
        public static final int warningIv = 0x7d010002;

        private id() {}
    }

    public static final class layout {
        public static final int activity_rnexception = 0x7d020000;

        private layout() {}
    }
}
