package cn.cydatix.t;

/**
 * Resource identifier constants for the styleable and style groups.
 */
public final class R {

	public static final class styleable {        

		public static final int[] SlidingMenu = { // 属性数组, 元素为attrs.xml中定义的属性ID
			0x7f010009, 0x7f01000a, 0x7f01000b,
			0x7f01000c, 0x7f01000d,
			0x7f01000e, 0x7f01000f,
			0x7f010010, 0x7f010011,
			0x7f010012, 0x7f010013,
			0x7f010014, 0x7f010015 };
		/*****************以下为属性索引*****************/
		// 当使用自定义属性时，通过该索引来确定所使用的属性 
		public static final int SlidingMenu_mode = 0;
		public static final int SlidingMenu_viewAbove = 1;
		public static final int SlidingMenu_viewBehind = 2;
		public static final int SlidingMenu_behindOffset = 3;
		public static final int SlidingMenu_behindWidth = 4;
		public static final int SlidingMenu_behindScrollScale = 5;
		public static final int SlidingMenu_touchModeAbove = 6;
		public static final int SlidingMenu_shadowDrawable = 7;
		public static final int SlidingMenu_shadowWidth = 8;
		public static final int SlidingMenu_behindFadeEnabled = 9;
		public static final int SlidingMenu_behindFadeDegree = 10;
		public static final int SlidingMenu_selectorEnabled = 11;
		public static final int SlidingMenu_selectorDrawable = 12;

		public static final int[] TestView = { 0x7f010000, 0x7f010001,
			0x7f010002, 0x7f010003, 0x7f010004,
			0x7f010005 }; 
		
		public static final int TestView_texttitle = 0;
		public static final int TestView_drawble = 1;
		public static final int TestView_leftDrawble = 2;
		public static final int TestView_rightDrawble = 3;
		public static final int TestView_type = 4;
		public static final int TestView_isVisibleBox = 5;
		
		public static final int[] TimeListView = {
            0x7f010006,
            0x7f010007, 
            0x7f010008
        };
		
		public static final int TimeListView_scrollBarPanel = 0;
		public static final int TimeListView_scrollBarPanelInAnimation = 1;
		public static final int TimeListView_scrollBarPanelOutAnimation = 2; 

	}

	public static final class style {
		public static final int tab_up_radio_style = 0x7f0c0000;
		public static final int content_tab_bottom = 0x7f0c0001;
		public static final int tab_radio_style = 0x7f0c0002;
		public static final int tab_radio_style_bc = 0x7f0c0003;
		public static final int Theme_Translucent = 0x7f0c0004;
		public static final int dialog = 0x7f0c0005;
		public static final int qrcodeFullDialog = 0x7f0c0006;
		public static final int imageDialog = 0x7f0c0007;
		public static final int StyleBarTitle = 0x7f0c0008;
		public static final int StyleProgressBar = 0x7f0c0009;
		public static final int StyleSmallProgressBar = 0x7f0c000a;
		public static final int StyleSMicroTheme = 0x7f0c000b;
		public static final int StyleSMicroThemeFull = 0x7f0c000c;
		public static final int live_tab_item = 0x7f0c000d;
		public static final int newfirst_item = 0x7f0c000e;
		public static final int AlertDialogCustom = 0x7f0c000f;
		public static final int dialog_for_passport = 0x7f0c0010;
		public static final int xiange_preview_style = 0x7f0c0011;
		public static final int xiange_maker_tab_style = 0x7f0c0012;
		public static final int xiange_maker_btn_style = 0x7f0c0013;
		public static final int xiange_maker_selector_style = 0x7f0c0014;
		public static final int voicedialog = 0x7f0c0015;
		public static final int information_btn = 0x7f0c0016;
		public static final int information_count_style = 0x7f0c0017;
		public static final int information_label_style = 0x7f0c0018;
		public static final int user_information_buttons_label_style = 0x7f0c0019;
		public static final int user_information_item_style = 0x7f0c001a;
		public static final int home_slidmenu_button_style = 0x7f0c001b;
		public static final int home_slidmen_item_style = 0x7f0c001c;
		public static final int home_slidmenu_item_font_style = 0x7f0c001d;
		public static final int list_item_icon_label_enter_style = 0x7f0c001e;
		public static final int title_label_style = 0x7f0c001f;
		public static final int login_input_style = 0x7f0c0020;
		public static final int settings_item_style = 0x7f0c0021;
		public static final int gmsettings_item_style = 0x7f0c0022;
		public static final int about_us_item_style = 0x7f0c0023;
    }
	
	
}
