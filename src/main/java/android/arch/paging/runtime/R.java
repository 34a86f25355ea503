package android.arch.paging.runtime;

public final class R { 
   public R() {
   }

   public static final class attr {
      public static final int fastScrollEnabled = 2130968715;
      public static final int fastScrollHorizontalThumbDrawable = 2130968716;
      public static final int fastScrollHorizontalTrackDrawable = 2130968717;
      public static final int fastScrollVerticalThumbDrawable = 2130968718;
      public static final int fastScrollVerticalTrackDrawable = 2130968719;
      public static final int font = 2130968720;
      public static final int fontProviderAuthority = 2130968722;
      public static final int fontProviderCerts = 2130968723;
      public static final int fontProviderFetchStrategy = 2130968724;
      public static final int fontProviderFetchTimeout = 2130968725;
      public static final int fontProviderPackage = 2130968726;
      public static final int fontProviderQuery = 2130968727;
      public static final int fontStyle = 2130968728;
      public static final int fontWeight = 2130968729;
      public static final int layoutManager = 2130968757;
      public static final int reverseLayout = 2130968872;
      public static final int spanCount = 2130968887;
      public static final int stackFromEnd = 2130968893;

      private attr() {
      }
   }

   public static final class bool {
      public static final int abc_action_bar_embed_tabs = 2131034112;

      private bool() {
      }
   }

   public static final class color {
      public static final int notification_action_color_filter = 2131099721;
      public static final int notification_icon_bg_color = 2131099722;
      public static final int ripple_material_light = 2131099733;
      public static final int secondary_text_default_material_light = 2131099735;

      private color() {
      }
   }

   public static final class dimen {
      public static final int compat_button_inset_horizontal_material = 2131165260;
      public static final int compat_button_inset_vertical_material = 2131165261;
      public static final int compat_button_padding_horizontal_material = 2131165262;
      public static final int compat_button_padding_vertical_material = 2131165263;
      public static final int compat_control_corner_material = 2131165264;
      public static final int fastscroll_default_thickness = 2131165306;
      public static final int fastscroll_margin = 2131165307;
      public static final int fastscroll_minimum_range = 2131165308;
      public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165316;
      public static final int item_touch_helper_swipe_escape_max_velocity = 2131165317;
      public static final int item_touch_helper_swipe_escape_velocity = 2131165318;
      public static final int notification_action_icon_size = 2131165327;
      public static final int notification_action_text_size = 2131165328;
      public static final int notification_big_circle_margin = 2131165329;
      public static final int notification_content_margin_start = 2131165330;
      public static final int notification_large_icon_height = 2131165331;
      public static final int notification_large_icon_width = 2131165332;
      public static final int notification_main_column_padding_top = 2131165333;
      public static final int notification_media_narrow_margin = 2131165334;
      public static final int notification_right_icon_size = 2131165335;
      public static final int notification_right_side_padding_top = 2131165336;
      public static final int notification_small_icon_background_padding = 2131165337;
      public static final int notification_small_icon_size_as_large = 2131165338;
      public static final int notification_subtext_size = 2131165339;
      public static final int notification_top_pad = 2131165340;
      public static final int notification_top_pad_large_text = 2131165341;

      private dimen() {
      }
   }

   public static final class drawable {
      public static final int notification_action_background = 2131231024;
      public static final int notification_bg = 2131231025;
      public static final int notification_bg_low = 2131231026;
      public static final int notification_bg_low_normal = 2131231027;
      public static final int notification_bg_low_pressed = 2131231028;
      public static final int notification_bg_normal = 2131231029;
      public static final int notification_bg_normal_pressed = 2131231030;
      public static final int notification_icon_background = 2131231031;
      public static final int notification_template_icon_bg = 2131231032;
      public static final int notification_template_icon_low_bg = 2131231033;
      public static final int notification_tile_bg = 2131231034;
      public static final int notify_panel_notification_icon_bg = 2131231035;

      private drawable() {
      }
   }

   public static final class id {
      public static final int action_container = 2131296275;
      public static final int action_divider = 2131296277;
      public static final int action_image = 2131296278;
      public static final int action_text = 2131296284;
      public static final int actions = 2131296285;
      public static final int async = 2131296292;
      public static final int blocking = 2131296297;
      public static final int chronometer = 2131296308;
      public static final int forever = 2131296351;
      public static final int icon = 2131296360;
      public static final int icon_group = 2131296361;
      public static final int info = 2131296372;
      public static final int italic = 2131296376;
      public static final int item_touch_helper_previous_elevation = 2131296377;
      public static final int line1 = 2131296384;
      public static final int line3 = 2131296385;
      public static final int normal = 2131296430;
      public static final int notification_background = 2131296431;
      public static final int notification_main_column = 2131296432;
      public static final int notification_main_column_container = 2131296433;
      public static final int right_icon = 2131296453;
      public static final int right_side = 2131296454;
      public static final int text = 2131296514;
      public static final int text2 = 2131296515;
      public static final int time = 2131296534;
      public static final int title = 2131296535;

      private id() {
      }
   }

   public static final class integer {
      public static final int status_bar_notification_info_maxnum = 2131361804;

      private integer() {
      }
   }

   public static final class layout {
      public static final int notification_action = 2131492920;
      public static final int notification_action_tombstone = 2131492921;
      public static final int notification_template_custom_big = 2131492928;
      public static final int notification_template_icon_group = 2131492929;
      public static final int notification_template_part_chronometer = 2131492933;
      public static final int notification_template_part_time = 2131492934;

      private layout() {
      }
   }

   public static final class string {
      public static final int status_bar_notification_info_overflow = 2131689559;

      private string() {
      }
   }

   public static final class style {
      public static final int TextAppearance_Compat_Notification = 2131755268;
      public static final int TextAppearance_Compat_Notification_Info = 2131755269;
      public static final int TextAppearance_Compat_Notification_Line2 = 2131755271;
      public static final int TextAppearance_Compat_Notification_Time = 2131755274;
      public static final int TextAppearance_Compat_Notification_Title = 2131755276;
      public static final int Widget_Compat_NotificationActionContainer = 2131755403;
      public static final int Widget_Compat_NotificationActionText = 2131755404;

      private style() {
      }
   }

   public static final class styleable {
      public static final int[] FontFamily;
      public static final int FontFamilyFont_font = 0;
      public static final int FontFamilyFont_fontStyle = 1;
      public static final int FontFamilyFont_fontWeight = 2;
      public static final int[] FontFamilyFont;
      public static final int FontFamily_fontProviderAuthority = 0;
      public static final int FontFamily_fontProviderCerts = 1;
      public static final int FontFamily_fontProviderFetchStrategy = 2;
      public static final int FontFamily_fontProviderFetchTimeout = 3;
      public static final int FontFamily_fontProviderPackage = 4;
      public static final int FontFamily_fontProviderQuery = 5;
      public static final int RecyclerView_android_descendantFocusability = 1;
      public static final int RecyclerView_android_orientation = 0;
      public static final int RecyclerView_fastScrollEnabled = 2;
      public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
      public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
      public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
      public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
      public static final int RecyclerView_layoutManager = 7;
      public static final int RecyclerView_reverseLayout = 8;
      public static final int RecyclerView_spanCount = 9;
      public static final int RecyclerView_stackFromEnd = 10;
      public static final int[] RecyclerView;

      static {
         FontFamily = new int[]{2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727};
         FontFamilyFont = new int[]{2130968720, 2130968728, 2130968729};
         RecyclerView = new int[]{16842948, 16842993, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968757, 2130968872, 2130968887, 2130968893};
      }

      private styleable() {
      }
   }
}
