package com.bralanor.pgwebview;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static final int close_overlay_button = 2131230961;

    public static final int ic_launcher_background = 2131231057;

    public static final int ic_launcher_foreground = 2131231058;

    public static final int minimize_overlay_button = 2131231152;

    public static final int overlay_close = 2131231281;
  }

  public static final class id {
    private id() {}

    public static final int close = 2131362022;

    public static final int close_btn = 2131362023;

    public static final int linearpopup = 2131362223;

    public static final int minimize = 2131362274;

    public static final int overlayLinearPopup = 2131362352;

    public static final int webview = 2131362658;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 2131689473;

    public static final int ic_launcher_round = 2131689474;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 2131886127;
  }

  public static final class xml {
    private xml() {}

    public static final int backup_rules = 2132082689;

    public static final int data_extraction_rules = 2132082691;
  }

  public static final class style {
    private style() {}

    public static final int LoadWebViewActivityTheme = 2131951930;

    public static final int OverlayDialogTheme = 2131951967;

    public static final int OverlayWebviewTheme = 2131951968;

    public static final int Theme_MyApplication = 2131952311;
  }

  public static final class color {
    private color() {}

    public static final int black = 2131099693;

    public static final int colorAccent = 2131099735;

    public static final int colorPrimary = 2131099747;

    public static final int colorPrimaryDark = 2131099748;

    public static final int colorPrimaryMec = 2131099749;

    public static final int purple_200 = 2131100565;

    public static final int purple_500 = 2131100566;

    public static final int purple_700 = 2131100567;

    public static final int teal_200 = 2131100637;

    public static final int teal_700 = 2131100638;

    public static final int white = 2131100695;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_overlay_close = 2131558439;

    public static final int activity_test = 2131558445;

    public static final int fragment_overlay = 2131558493;
  }
}
