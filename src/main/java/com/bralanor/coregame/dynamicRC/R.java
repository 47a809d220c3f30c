package com.bralanor.coregame.dynamicRC;

public final class R {
    private R() {}

    public static final class id {
        public static final int unitySurfaceView = 0x7e010000;

        private id() {}
    }

    public static final class string {
        public static final int FreeformWindowOrientation_landscape = 0x7e020000;
        public static final int FreeformWindowOrientation_portrait = 0x7e020001;
        public static final int FreeformWindowSize_maximize = 0x7e020002;
        public static final int FreeformWindowSize_phone = 0x7e020003;
        public static final int FreeformWindowSize_tablet = 0x7e020004;

        private string() {}
    }

    public static final class style {
        public static final int BaseUnityTheme = 0x7e030000;
        public static final int UnityThemeSelector = 0x7e030001;
        public static final int UnityThemeSelector_Translucent = 0x7e030002;

        private style() {}
    }
}
