package com.renvenex.feedback;

public final class R {
  public static final class id {
    public static final int buttons=0x7f05002d;
    public static final int closeButton=0x7f05002e;
    public static final int marketButton=0x7f05002f;
    public static final int messageLabel=0x7f05002c;
  }
  public static final class layout {
    public static final int popup=0x7f030015;
  }
  public static final class string {
    public static final int close=0x7f0b0033;
    public static final int maybe_later=0x7f0b0035;
    public static final int rate_and_comment=0x7f0b0034;
    public static final int rate_text=0x7f0b0032;
    public static final int upgrade=0x7f0b0036;
    public static final int upgrade_text=0x7f0b0037;
  }
}
