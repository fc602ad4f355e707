package com.pulltorefresh.rainbow.pull_to_refresh;

public final class R
{
  public static final class attr
  {
    public static final int content_layout = 2130772335;
    public static final int header_layout = 2130772334;
    public static final int scroll_id = 2130772336;
  }

  public static final class drawable
  {
    public static final int arrow_down = 2130837615;
    public static final int arrow_up = 2130837618;
    public static final int circle_progress = 2130837688;
    public static final int complete = 2130837694;
    public static final int progress = 2130837831;
  }

  public static final class id
  {
    public static final int header = 2131624429;
    public static final int image = 2131624040;
    public static final int text = 2131624428;
  }

  public static final class layout
  {
    public static final int default_header_layout = 2130968720;
    public static final int default_header_view = 2130968721;
  }

  public static final class string
  {
    public static final int app_name = 2131230748;
    public static final int pull_to_refresh = 2131230872;
    public static final int refresh_complete = 2131230873;
    public static final int refreshing = 2131230874;
    public static final int release_to_refresh = 2131230875;
  }

  public static final class styleable
  {
    public static final int[] PullToRefreshLayout = { 2130772334, 2130772335, 2130772336 };
    public static final int PullToRefreshLayout_content_layout = 1;
    public static final int PullToRefreshLayout_header_layout = 0;
    public static final int PullToRefreshLayout_scroll_id = 2;
  }

  public static final class dimen
  {
    public static final int default_header_height = 2131296356;
  }
}
