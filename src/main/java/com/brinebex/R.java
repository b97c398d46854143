package com.brinebex;

public final class R {
	private R() {
	}

	public static final class dimen {
		private dimen() {
		}

		public static final int activity_horizontal_margin = 2130903040;
		public static final int activity_vertical_margin = 2130903041;
		public static final int topmargin = 2130903064;
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int ic_launcher = 2130968576;
		public static final int joystick_logo = 2130968577;
		public static final int rounded_corner_shape1 = 2130968590;
		public static final int rounded_corner_shape2 = 2130968591;
	}

	public static final class id {
		private id() {
		}

		public static final int RelativeLayout1 = 2131034112;
		public static final int action_about = 2131034146;
		public static final int action_drivemap = 2131034149;
		public static final int action_efix = 2131034150;
		public static final int action_efix_active_joystick = 2131034151;
		public static final int action_joystick_center = 2131034153;
		public static final int action_joystik_xy = 2131034154;
		public static final int action_reduced_speed_active = 2131034155;
		public static final int action_reset = 2131034156;
		public static final int button_default_values = 2131034161;
		public static final int button_gm01 = 2131034162;
		public static final int button_gm1 = 2131034163;
		public static final int button_gp01 = 2131034164;
		public static final int button_gp1 = 2131034165;
		public static final int button_rm1 = 2131034166;
		public static final int button_rm10 = 2131034167;
		public static final int button_rp1 = 2131034168;
		public static final int button_rp10 = 2131034169;
		public static final int container = 2131034171;
		public static final int graphicsDrawingView1 = 2131034174;
		public static final int graphicsDrawingView2 = 2131034175;
		public static final int graphicsDrawingView3 = 2131034176;
		public static final int graphicsDrawingView4 = 2131034177;
		public static final int listView1 = 2131034184;
		public static final int textView1 = 2131034206;
		public static final int textViewGain = 2131034207;
		public static final int textViewLabelGain = 2131034208;
		public static final int textViewLabelOffset = 2131034209;
		public static final int textViewLabelRef = 2131034210;
		public static final int textViewRef = 2131034211;
	}

	public static final class layout {
		private layout() {
		}

		public static final int activity_main = 2131165184;
		public static final int fragment_drivemap_adjustment = 2131165186;
		public static final int fragment_efix = 2131165187;
		public static final int fragment_joystick_calibration = 2131165188;
		public static final int fragment_main_menu = 2131165189;
		public static final int fragment_not_connected = 2131165190;
		public static final int fragment_offset_correction = 2131165191;
		public static final int fragment_perimeter_stop = 2131165192;
		public static final int fragment_profile = 2131165193;
	}

	public static final class menu {
		private menu() {
		}

		public static final int main = 2131230720;
	}

	public static final class string {
		private string() {
		}

		public static final int action_about = 2131296256;
		public static final int action_drivemap = 2131296257;
		public static final int action_efix = 2131296258;
		public static final int action_efix_active_joystick = 2131296259;
		public static final int action_joystick_center = 2131296260;
		public static final int action_joystik_xy = 2131296261;
		public static final int action_reduced_speed_active = 2131296262;
		public static final int action_reset = 2131296263;
		public static final int app_name = 2131296264;
		public static final int bt_name = 2131296265;
	}

	public static final class style {
		private style() {
		}

		public static final int AppBaseTheme = 2131361792;
		public static final int AppTheme = 2131361793;
		public static final int app_theme = 2131361801;
	}
}
