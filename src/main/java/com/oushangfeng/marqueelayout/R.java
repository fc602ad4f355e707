package com.oushangfeng.marqueelayout;

public final class R
{
  public static final class attr
  {
    public static final int enableAlphaAnim = 2130772273;
    public static final int enableScaleAnim = 2130772274;
    public static final int orientation = 2130772272;
    public static final int scrollTime = 2130772271;
    public static final int switchTime = 2130772270;
  }

  public static final class id
  {
    public static final int down = 2131624015;
    public static final int left = 2131623986;
    public static final int right = 2131623987;
    public static final int up = 2131623953;
  }

  public static final class mipmap
  {
    public static final int ic_launcher = 2130903040;
  }

  public static final class styleable
  {
    public static final int MarqueeLayout_enableAlphaAnim = 3;
    public static final int MarqueeLayout_enableScaleAnim = 4;
    public static final int MarqueeLayout_orientation = 2;
    public static final int MarqueeLayout_scrollTime = 1;
    public static final int MarqueeLayout_switchTime = 0;
    public static final int[] MarqueeLayout = { 2130772270, 2130772271, 2130772272, 2130772273, 2130772274 };
  }
}
