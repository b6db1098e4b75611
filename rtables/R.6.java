package cn.cydatix.t;

public final class R {

    public static final class anim{
        public static final int alpha_action=0x7f040000;
        /** 左边移入  */
        public static final int anim_left_in=0x7f040001;
        /** 左边移出  */
        public static final int anim_left_out=0x7f040002;
        /** 下部移入动画 */
        public static final int bottom_to_top=0x7f040003;
        public static final int cycle_7=0x7f040004;
        public static final int flash_round=0x7f040005;
        public static final int gone_selector=0x7f040006;
        public static final int hide_menu_anim=0x7f040007;
        public static final int home_group_in=0x7f040008;
        public static final int home_group_layout_in=0x7f040009;
        public static final int home_group_layout_out=0x7f04000a;
        public static final int home_group_out=0x7f04000b;
        /** 图片编辑tab关闭动画 */
        public static final int image_work_tabs_close=0x7f04000c;
        /** 图片编辑tab打开动画 */
        public static final int image_work_tabs_open=0x7f04000d;
        public static final int newfirst_userbar_close=0x7f04000e;
        public static final int newfirst_userbar_open=0x7f04000f;
        public static final int none_anim=0x7f040010;
        public static final int push_left_in=0x7f040011;
        public static final int push_left_out=0x7f040012;
        public static final int push_right_in=0x7f040013;
        public static final int push_right_out=0x7f040014;
        public static final int push_up_in=0x7f040015;
        public static final int push_up_out=0x7f040016;
        /** 搜索框隐藏动画 */
        public static final int search_bar_gone=0x7f040017;
        /** 搜索阔显示动画 */
        public static final int search_bar_up=0x7f040018;
        public static final int shake=0x7f040019;
        public static final int show_menu_anim=0x7f04001a;
        public static final int show_selector=0x7f04001b;
        public static final int time_in=0x7f04001c;
        public static final int time_out=0x7f04001d;
        public static final int toast_fade_in=0x7f04001e;
        public static final int toast_fade_out=0x7f04001f;
        /** 顶部移入动画 */
        public static final int top_to_bottom=0x7f040020;
        public static final int voice_progress=0x7f040021;
    }
    
    public static final class attr {
        public static final int texttitle=0x7f010000;
        public static final int drawble=0x7f010001;  

        public static final int leftDrawble=0x7f010002;

        public static final int rightDrawble=0x7f010003;

        public static final int type=0x7f010004;
        
        public static final int isVisibleBox=0x7f010005;
        
        public static final int scrollBarPanel=0x7f010006;
       /**
        * 滚动显示的scrollbar view边框显示的动画
        */
        public static final int scrollBarPanelInAnimation=0x7f010007;
        
      /**
        * 滚动隐藏的scrollbar view边框隐藏的动画
        */
        public static final int scrollBarPanelOutAnimation=0x7f010008;
       
        public static final int mode=0x7f010009;

        public static final int viewAbove=0x7f01000a;

        public static final int viewBehind=0x7f01000b;

        /**
         * The CustomViewBehind's offset
         */
        public static final int behindOffset=0x7f01000c;

        /**
         * The CustomViewBehind's width
         */
        public static final int behindWidth=0x7f01000d;

        /**
         * The CustomViewBehind's scroll scale
         */
        public static final int behindScrollScale=0x7f01000e;

        public static final int touchModeAbove=0x7f01000f;

        /**
         * The Shadow's drawable
         */
        public static final int shadowDrawable=0x7f010010;

        /**
         * The Shadow's width
         */
        public static final int shadowWidth=0x7f010011;

        /**
         * The CustomViewBehind's fade in/out
         */
        public static final int behindFadeEnabled=0x7f010012;

        /**
         * The CustomViewBehind's fade degree
         */
        public static final int behindFadeDegree=0x7f010013;
        public static final int selectorDrawable=0x7f010015;
        public static final int selectorEnabled=0x7f010014;
      };

      public static final class array {
        public static final int pinyin=0x7f060000;
    }

      public static final class color {
          public static final int Gainsboro=0x7f08001c;
          public static final int background_color=0x7f080017;
          public static final int bg_color=0x7f08001e;
          public static final int black=0x7f080001;
          public static final int blog_black=0x7f080044;
          public static final int blog_blue=0x7f080043;
          public static final int blog_content_box_click=0x7f080023;
          public static final int blog_content_comment_name_tc=0x7f080022;
          public static final int blog_content_text=0x7f080024;
          public static final int blog_grey=0x7f080046;
          public static final int blog_grey_shade=0x7f080045;
          public static final int blue=0x7f080000;
          public static final int contents_text=0x7f080025;
          public static final int dialog_window_bg=0x7f08000a;
          public static final int disable_text_color=0x7f08003d;
          public static final int encode_view=0x7f080026;
          public static final int gray=0x7f080006;
          public static final int group_shade_color=0x7f080018;
          public static final int help_button_view=0x7f080027;
          public static final int help_view=0x7f080028;
          public static final int hint_msg_text_color=0x7f08003c;
          public static final int holo_blue_bright=0x7f080040;
          public static final int home_slidmenu_item_font_color=0x7f080054;
          public static final int home_slidmenu_item_font_color_normal=0x7f080050;
          public static final int information_list_right_num=0x7f08004c;
          public static final int information_list_texts=0x7f08004b;
          public static final int load_toast_text=0x7f080042;
          public static final int login_edittext_text_color=0x7f08004e;
          public static final int login_monitor_color=0x7f080009;
          public static final int loginblue=0x7f08000c;
          public static final int msg_color_bright=0x7f080016;
          public static final int msg_color_shade=0x7f080015;
          public static final int mwhite=0x7f080005;
          public static final int new_first_moremenu_n=0x7f08003b;
          public static final int orange=0x7f08001d;
          public static final int parent=0x7f080012;
          public static final int photowallview_bg=0x7f080021;
          public static final int possible_result_points=0x7f080029;
          public static final int private_message_content=0x7f080047;
          public static final int private_message_friends_name=0x7f080048;
          public static final int private_message_time=0x7f080049;
          public static final int private_message_white=0x7f08004a;
          public static final int public_write_text_color=0x7f08004d;
          public static final int pulldown_text=0x7f080041;
          public static final int qr_transparent=0x7f080037;
          public static final int red=0x7f080002;
          public static final int register_text=0x7f08004f;
          public static final int result_image_border=0x7f08002a;
          public static final int result_minor_text=0x7f08002b;
          public static final int result_points=0x7f08002c;
          public static final int result_text=0x7f08002d;
          public static final int result_view=0x7f08002e;
          public static final int sbc_header_text=0x7f08002f;
          public static final int sbc_header_view=0x7f080030;
          public static final int sbc_layout_view=0x7f080032;
          public static final int sbc_list_item=0x7f080031;
          public static final int sbc_page_number_text=0x7f080033;
          public static final int sbc_snippet_text=0x7f080034;
          public static final int shadowColor=0x7f080014;
          public static final int share_text=0x7f080035;
          public static final int siliaonoselect=0x7f08000e;
          public static final int siliaoselect=0x7f08000d;
          public static final int status_text=0x7f080036;
          public static final int third_c=0x7f08001f;
          public static final int translucent_background=0x7f08000b;
          public static final int transparent=0x7f080013;
          public static final int update_page_content=0x7f08001a;
          public static final int update_page_topic=0x7f080019;
          public static final int user_info_blog_color=0x7f080007;
          public static final int user_info_num_color=0x7f080008;
          public static final int viewfinder_frame=0x7f080038;
          public static final int viewfinder_laser=0x7f080039;
          public static final int viewfinder_mask=0x7f08003a;
          public static final int webfail=0x7f080011;
          public static final int webload=0x7f080010;
          public static final int weibo_default_btn_color=0x7f080051;
          public static final int weibo_title_btn_color=0x7f080052;
          public static final int weibo_title_label_color=0x7f080053;
          public static final int weibobg=0x7f08000f;
          public static final int weizhibo_live_textColor=0x7f080020;
          public static final int weizhibo_text_button=0x7f08001b;
          public static final int white=0x7f080003;
          public static final int whitet=0x7f080004;
          public static final int xiange_maker_btn_color=0x7f080055;
          public static final int xiange_maker_tab_color=0x7f080056;
          public static final int xiange_marker_tab_color_n=0x7f08003e;
          public static final int xiange_marker_tab_color_p=0x7f08003f;
      };
      
}
