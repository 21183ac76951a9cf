package com.google.vr.widgets.common;

public final class R {
  public static final class layout {
    public static final int ui_view_embed;

    static {
      ui_view_embed = 2130968986;
    }
  }
  public static final class id {
    public static final int control_layout;
    public static final int fullscreen_back_button;
    public static final int fullscreen_button;
    public static final int info_button;
    public static final int vr_mode_button;
    public static final int vrwidget_inner_view;

    static {
      control_layout = 2131690828;
      fullscreen_back_button = 2131690826;
      fullscreen_button = 2131690830;
      info_button = 2131690827;
      vr_mode_button = 2131690829;
      vrwidget_inner_view = 2131689550;
    }
  }
  public static final class drawable {
    public static final int quantum_ic_cardboard_white_24 = 2130838083;
    public static final int quantum_ic_close_white_24 = 2130838084;
    public static final int quantum_ic_fullscreen_white_24 = 2130838085;
    public static final int quantum_ic_info_white_24 = 2130838086;
  }
  public static final class dimen {
    /** Padding for vrwidget button */
    public static final int button_padding = 2131296362;
  }
  public static final class style {
    /** Viewer selector button style */
    public static final int ControlButton = 2131362009;
  }
}
