package com.my.sdk.stpush;

public final class R {

	private R() {
	}

	public static final class xml {
		private xml() {
		}

		public static final int st_push_core_framework_permission_file_paths = 0x7f11000c;
	}

	public static final class style {
		private style() {
		}

		public static final int st_push_notice_appdownloader_style_notification_text = 0x7f0f01ab;
		public static final int st_push_notice_appdownloader_style_notification_title = 0x7f0f01ac;
		public static final int st_push_notice_appdownloader_style_progress_bar = 0x7f0f01ad;
		public static final int st_push_root_activity = 0x7f0f01ae;
		public static final int st_push_root_bg = 0x7f0f01af;
		public static final int st_push_view_driverline = 0x7f0f01b0;
	}

	public static final class string {
		private string() {
		}

		public static final int st_push_err_net = 0x7f0e02cb;
		public static final int st_push_permission_download = 0x7f0e02cc;
		public static final int st_push_permission_download_pause = 0x7f0e02cd;
		public static final int st_push_permission_download_start = 0x7f0e02ce;
		public static final int st_push_permission_download_storage = 0x7f0e02cf;
		public static final int st_push_permission_download_waiting = 0x7f0e02d0;
		public static final int st_push_web_err_net = 0x7f0e02d1;
		public static final int st_push_web_err_retry = 0x7f0e02d2;
	}

	public static final class layout {
		private layout() {
		}

		public static final int st_push_activity_h5;
		public static final int st_push_appdownloader_notification_layout;
		public static final int st_push_layout_title_right_prom = 0x7f0b01b9;
		public static final int st_push_notification = 0x7f0b01ba;

		static {
			st_push_appdownloader_notification_layout = 0x7f0b01b8;
			st_push_activity_h5 = 0x7f0b01b7;
		}
	}

	public static final class id {
		private id() {
		}

		public static final int st_push_container;
		public static final int st_push_fl_title_options;
		public static final int st_push_iv_back;
		public static final int st_push_iv_title_back;
		public static final int st_push_iv_title_center;
		public static final int st_push_iv_title_options;
		public static final int st_push_ll_title_back;
		public static final int st_push_notice_appdownloader_action;
		public static final int st_push_notice_appdownloader_desc;
		public static final int st_push_notice_appdownloader_download_progress;
		public static final int st_push_notice_appdownloader_download_size;
		public static final int st_push_notice_appdownloader_download_status = 0x7f09059d;
		public static final int st_push_notice_appdownloader_download_text = 0x7f09059e;
		public static final int st_push_notice_appdownloader_icon;
		public static final int st_push_notification_bg = 0x7f0905a0;
		public static final int st_push_notification_date = 0x7f0905a1;
		public static final int st_push_notification_icon = 0x7f0905a2;
		public static final int st_push_notification_icon2 = 0x7f0905a3;
		public static final int st_push_notification_style1 = 0x7f0905a4;
		public static final int st_push_notification_style1_content = 0x7f0905a5;
		public static final int st_push_notification_style1_title = 0x7f0905a6;
		public static final int st_push_rl_title_options_prom;
		public static final int st_push_root_view = 0x7f0905a8;
		public static final int st_push_tv_title_back_content;
		public static final int st_push_tv_title_content;
		public static final int st_push_tv_title_options;
		public static final int st_push_tv_title_prom;
		public static final int st_push_web;
		public static final int xm_ads_title_bar;

		static {
			st_push_web = 0x7f0905ad;
			st_push_ll_title_back = 0x7f090598;
			st_push_iv_title_back = 0x7f090595;
			st_push_iv_back = 0x7f090594;
			st_push_tv_title_back_content = 0x7f0905a9;
			st_push_tv_title_options = 0x7f0905ab;
			st_push_fl_title_options = 0x7f090593;
			st_push_iv_title_options = 0x7f090597;
			xm_ads_title_bar = 0x7f0907c1;
			st_push_rl_title_options_prom = 0x7f0905a7;
			st_push_tv_title_prom = 0x7f0905ac;
			st_push_notice_appdownloader_icon = 0x7f09059f;
			st_push_iv_title_center = 0x7f090596;
			st_push_notice_appdownloader_desc = 0x7f09059a;
			st_push_notice_appdownloader_action = 0x7f090599;
			st_push_container = 0x7f090592;
			st_push_tv_title_content = 0x7f0905aa;
			st_push_notice_appdownloader_download_size = 0x7f09059c;
			st_push_notice_appdownloader_download_progress = 0x7f09059b;
		}
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int st_push_ic_back = 0x7f080462;
		public static final int st_push_notice_appdownloader_action_bg = 0x7f080463;
		public static final int st_push_notice_close = 0x7f080464;
		public static final int st_push_notice_shape_rectangle_ffffff_15 = 0x7f080467;
		public static final int st_push_notice_down_pause;
		public static final int st_push_notice_down_start;
		public static final int xm_ads_notice_appdownloader_download_progress_bar_horizontal = 0x7f080586;

		static {
			st_push_notice_down_start = 0x7f080466;
			st_push_notice_down_pause = 0x7f080465;
		}

	}

	public static final class dimen {
		private dimen() {
		}

		public static final int st_push_titlebar_height = 0x7f0700cb;
	}

	public static final class color {
		private color() {
		}

		public static final int st_push_222222 = 0x7f0601cb;
		public static final int st_push_999999 = 0x7f0601cc;
		public static final int st_push_f2f2f2 = 0x7f0601cd;
	}

}
