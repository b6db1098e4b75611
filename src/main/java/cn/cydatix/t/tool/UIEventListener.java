/*
 * Collects the integer message codes that screens and background work exchange, as static final
 * int constants with no methods or instance state. Codes are written in three ways: as offsets
 * from UI_EVENT_BASE (0x0100, which is 256), as offsets from EVENT_NOT_NETWORD (258), and as bare
 * literals from 117 up to 397. Each initializer is a constant expression, so every code is a
 * compile-time constant. It can serve as a switch case label and is copied into the classes that
 * read it, so changing a value means recompiling those classes too. The doc comments above the
 * constants are the only description of what each code signals.
 */
package cn.cydatix.t.tool;

/**
 * The two bases differ by only 2, so EVENT_NOT_NETWORD + n equals UI_EVENT_BASE + n + 2 and both
 * groups share one range: UI_EVENT_BASE + 45 is 301, EVENT_NOT_NETWORD + 44 is 302 and
 * UI_EVENT_BASE + 47 is 303. The literals fall in that same range, with 273 lying between
 * UI_EVENT_BASE + 16 (272) and UI_EVENT_BASE + 18 (274). Declaration order is not numeric order
 * either: UI_EVENT_UPDATE_HOME_BLOG_SUCCESS (+6, 262) comes after +7 and +8. Before adding or
 * renumbering a code, resolve it to its number and compare it against all three groups.
 */
public class UIEventListener {

	/**
	 * 基本UI事件(不依赖后台模块)
	 */
	public static final int UI_EVENT_BASE = 0x0100;

	/**
	 * Splash界面更新前的切图 切换到下载更新的页面
	 */
	public static final int UI_EVENT_SPLASH_TO_UPDATE = UI_EVENT_BASE + 1;

	/**
	 * 既有网络数据获取失败
	 */
	public static final int UI_EVENT_GET_NETWORD_DATA_FAILURE = UI_EVENT_BASE + 4;

	/**
	 * 既有网络数据获取成功
	 */
	public static final int UI_EVENT_GET_NETWORD_DATA_SUCCESS = UI_EVENT_BASE + 5;

	/**
	 * 主界面发布微博返回信息 发布微博成功
	 */
	public static final int UI_EVENT_SEND_WEIBO_SUCCESS = UI_EVENT_BASE + 7;
	/**
	 * 主界面发布微博返回信息 发布微博失败
	 */
	public static final int UI_EVENT_SEND_WEIBO_UNSUCCESS = UI_EVENT_BASE + 8;

	/**
	 * 更新了数据后,重新获取当前主工程界面的数据.
	 */
	public static final int UI_EVENT_UPDATE_HOME_BLOG_SUCCESS = UI_EVENT_BASE + 6;

	/**
	 * 添加微博 ,数据加载中
	 */
	public static final int UI_EVENT_DATA_LOADING = UI_EVENT_BASE + 9;

	/**
	 * TOPIC FEED 内容 ,
	 */
	public static final int UI_EVENT_GET_TOPICLIST = UI_EVENT_BASE + 10;

	/**
	 * 选中修改Atme状态
	 */
	public static final int UI_EVENT_SELECT_ATME = UI_EVENT_BASE + 11;

	/**
	 * 返回login页面
	 */
	public static final int EVENT_BACK_LOGIN_PAGE = UI_EVENT_BASE + 13;
	/**
	 * 重新获取当前地理位置
	 */
	public static final int UI_EVENT_AGAIN_GET_LOCATION = UI_EVENT_BASE + 16;
	/**
	 * 查询当前地理位置的授权状态
	 */
	public static final int UI_EVENT_QUERY_LOCATION_STATUS = UI_EVENT_BASE + 18;
	/**
	 * 订购完成地理位置
	 */
	public static final int UI_EVENT_DONE_ORDER_LOCATION = UI_EVENT_BASE + 19;
	/**
	 * 订购地理位置
	 */
	public static final int UI_EVENT_ORDER_LOCATION = UI_EVENT_BASE + 21;

	/**
	 * 定位失败
	 */
	public static final int EVENT_INSERT_LOCATION_MESSAGE_FIAL = 117;

	/**
	 * 回到home页
	 */
	public static final int EVENT_GO_BACK_HOME = 118;

	/**
	 * 当前位置信息
	 */
	public static final int EVENT_GET_LOCATION = 119;
	/**
	 * 确认插入图片事件 返回主界面
	 */
	public static final int EVENT_INSERT_IMAGE = UI_EVENT_BASE + 25;
	/**
	 * 显示照相事件
	 */
	public static final int EVENT_CAMERA_IMAGE = 280;
	/**
	 * 显示文件按钮事件
	 */
	public static final int EVENT_SELECT_FILE_FROM_IMAGE = 279;

	/**
	 * 插入地理位置消息
	 */
	public static final int EVENT_INSERT_LOCATION_MESSAGE = 278;

	/**
	 * 地理位置服务定购成功事件
	 */
	public static final int EVENT_ORDER_LOCATION_SERVICE = 276;

	/**
	 * 获取当前地理位置开启状态事件
	 */
	public static final int EVENT_QUERY_LOCATION_STATUS = 273;

	/**
	 * 语音转文字
	 */
	public static final int UI_EVENT_VOICE_TRANSFORM_WORD = UI_EVENT_BASE + 28;

	/**
	 * 留言备注对话框
	 */
	public static final int UI_EVENT_MESSAGE_REMARK_DIALG = UI_EVENT_BASE + 39;

	/**
	 * 随便看看数据更新成功
	 */
	public static final int UI_EVENT_UPDATE_LOOK_AROUND_SUCCESS = UI_EVENT_BASE + 40;

	/**
	 * 热门转发数据更新成功
	 */
	public static final int UI_EVENT_UPDATE_POPULAR_FORWARD_SUCCESS = UI_EVENT_BASE + 41;

	/**
	 * 热门话题数据更新成功
	 */
	public static final int UI_EVENT_UPDATE_POPULAR_TOPIC_SUCCESS = UI_EVENT_BASE + 42;

	/**
	 * 热门用户数据更新成功
	 */
	public static final int UI_EVENT_UPDATE_POPULAR_USERS_SUCCESS = UI_EVENT_BASE + 43;

	/**
	 * 热门转发id更新成功
	 */
	public static final int UI_EVENT_UPDATE_POPULAR_FORWARD_ID_SUCCESS = UI_EVENT_BASE + 44;

	/**
	 * 热门用户id更新成功
	 */
	public static final int UI_EVENT_UPDATE_POPULAR_USERS_ID_SUCCESS = UI_EVENT_BASE + 45;

	/**
	 * 更多内容
	 */
	public static final int UI_EVENT_CONTENT_MORE = UI_EVENT_BASE + 47;

	/**
	 * 获取登陆成功信息
	 */
	public static final int UI_EVENT_LOGIN_SUCCESS = UI_EVENT_BASE + 72;

	/**
	 * 获取登陆失败信息
	 */
	public static final int UI_EVENT_LOGIN_FAIL = UI_EVENT_BASE + 73;

	/**
	 * 更新当前用户的微博数目
	 */
	public static final int UI_EVENT_UPDATE_USER_DATA_SUCCESS = UI_EVENT_BASE + 68;

	/**
	 * 更新加入关注成功或取消关注的状态
	 */
	public static final int UI_EVENT_ATTENTION_ING = UI_EVENT_BASE + 69;

	/**
	 * 已经获取到所有的关注列表
	 */
	public static final int EVENT_GET_FOLLOWING_LIST_SUCCESS = 268;

	/**
	 * 提交数据
	 */
	public static final int UI_EVENT_SUBMIT_DATA = 318;

	/**
	 * 提交数据成功
	 */
	public static final int UI_EVENT_SUBMIT_DATA_SUCCESS = UI_EVENT_BASE + 71;

	/**
	 * 选择省份
	 */
	public static final int UI_EVENT_SELECT_PROVINCES = UI_EVENT_BASE + 63;
	/**
	 * 选择市区
	 */
	public static final int UI_EVENT_SELECT_CITY = UI_EVENT_BASE + 64;
	/**
	 * 选择年
	 */
	public static final int UI_EVENT_SELECT_YEAR = UI_EVENT_BASE + 99;

	/**
	 * 选择月
	 */
	public static final int UI_EVENT_SELECT_MONTH = UI_EVENT_BASE + 100;
	/**
	 * 选择日
	 */
	public static final int UI_EVENT_SELECT_DAY = UI_EVENT_BASE + 101;
	/**
	 * 保存个人详细信息
	 */
	public static final int UI_EVENT_SAVE_CHANGE_INFO = UI_EVENT_BASE + 104;
	/**
	 * 显示PP切换对话框
	 */
	public static final int UI_EVENT_SHOW_PP = UI_EVENT_BASE + 107;
	/**
	 * 保存信息是否有修改
	 */
	public static final int UI_EVENT_SAVE_INFO = UI_EVENT_BASE + 106;
	/**
	 * 主题关注数据
	 */
	public static final int UI_EVENT_TOPIC_INFO = UI_EVENT_BASE + 102;
	/**
	 * trend 话题主界面和话题详情
	 */
	public static final int UI_EVENT_TOPIC_FEED_LIST = UI_EVENT_BASE + 103;

	/**
	 * 重新更新首页,主要是由于按钮状态更新
	 */
	public static final int UI_EVENT_MENU_REFRUSH = UI_EVENT_BASE + 105;

	/**
	 * 验证码
	 */
	public static final int UI_EVENT_SIN_PINCODE = UI_EVENT_BASE + 96;

	/**
	 * 用户收藏列表加载成功
	 */
	public static final int UI_EVENT_UPDATE_USER_COLLECTION_LIST_SUCCESS = UI_EVENT_BASE + 97;

	/**
	 * 用户微博数目更新成功
	 */
	public static final int UI_EVENT_UPDATE_USER_BLOGCOUNT_SUCCESS = UI_EVENT_BASE + 98;

	/**
	 * 获取SP是否改变
	 */
	public static final int EVENT_INFO_ISMODIFY = 366;

	/**
	 * 退出应用
	 */
	public static final int EVENT_QUITE_APPLICATION = 370;

	/**
	 * 登陆状态小图标Dialog
	 */
	public static final int UI_EVENT_LONGCLICK_DIALOG_SHOW = 371;

	/**
	 * 更新AtME刚进入程序init页面请求数据成功 ->更新页面
	 */
	public static final int UI_EVENT_UPDATE_ATME_BLOG_SUCCESS = UI_EVENT_BASE + 37;
	/**
	 * 更新备注列表刚进入程序init页面请求数据成功 ->更新页面
	 */
	public static final int UI_EVENT_UPDATE_REMARK_BLOG_SUCCESS = UI_EVENT_BASE + 38;// 294

	/**
	 * 客户端初始化--进行消息list的合并 后台成功
	 */
	public static final int UI_EVENT_MERGESILIAOLIST_SUCCESS = UI_EVENT_BASE + 135;

	/**
	 * Resolves to 394, three above the merge-success code at UI_EVENT_BASE + 135 (391). The codes
	 * declared after it use UI_EVENT_BASE + 127 to + 136 (383 to 392), and no constant here has
	 * the value 393 (+137), so 394 is the top of that block. The literals 395, 396 and 397 that
	 * follow continue directly from it. UI_EVENT_blogDel and UI_EVENT_CANCLE_EDIT, at
	 * UI_EVENT_BASE + 142 and + 143, resolve to 398 and 399.
	 */
	public static final int UI_EVENT_MERGESILIAOLIST_FAILES = UI_EVENT_BASE + 138;

	/**
	 * 发送私信后台成功
	 */
	public static final int UI_EVENT_SEND_SIXIN_SUCCESS = UI_EVENT_BASE + 129;

	/**
	 * 发送私信后台不成功
	 */
	public static final int UI_EVENT_SEND_SIXIN_UNSUCCESS = UI_EVENT_BASE + 130;

	/**
	 * 进入私聊成功
	 */
	public static final int UI_EVENT_SILIAOLIST_SUCCESS = UI_EVENT_BASE + 134;

	/**
	 * 进入私聊获取失败
	 */
	public static final int UI_EVENT_SILIAOLIST_FAILES = UI_EVENT_BASE + 136;

	/**
	 * 发送私聊成功
	 */
	public static final int UI_EVENT_SEND_SILIAO_SUCCESS = UI_EVENT_BASE + 132;

	/**
	 * 发送私聊失败
	 */
	public static final int UI_EVENT_SEND_SILIAO_UNSUCCESS = UI_EVENT_BASE + 133;

	/**
	 * 更新AtME信息，刚进入程序init页面请求数据成功 ->更新页面
	 */
	public static final int UI_EVENT_REFLASATME_FORDRAG = UI_EVENT_BASE + 131;

	/**
	 * 更新首页信息，刚进入程序init页面请求数据成功 ->更新页面
	 */
	public static final int EVENT_UPDATEHOME_FORDRAG = UI_EVENT_BASE + 128;

	/**
	 * 点击发送微博后启动程序更新首页
	 */
	public static final int EVENT_REFLASHFEED_FORDRAG = UI_EVENT_BASE + 127;

	/**
	 * 信息数据更新成功
	 */
	public static final int UI_EVENT_GET_USERINFO_SUCCESS = UI_EVENT_BASE + 83;

	/********************* 后台事件 *****************************************************/

	/**
	 * 网络不能连接
	 */
	public static final int EVENT_NOT_NETWORD = 258;

	/**
	 * 网络连接错误
	 */
	public static final int EVENT_NETWORD_EEEOR = EVENT_NOT_NETWORD + 1;

	/**
	 * 获取数据错误
	 */
	public static final int EVENT_GET_DATA_EEEOR = EVENT_NOT_NETWORD + 12;

	/**
	 * 获取数据成功
	 */
	public static final int EVENT_GET_DATA_SUCCESS = EVENT_NOT_NETWORD + 13;

	/**
	 * 获取转发列表成功
	 */
	public static final int EVENT_GET_TRANSPOND_LIST_SUCCESS = EVENT_NOT_NETWORD + 44;

	/**
	 * 删除微博失败、成功
	 */
	public static final int EVENT_DELETE_WEIBO_FAIL = EVENT_NOT_NETWORD + 46;
	/**
	 * Paired with the failure code just above under one doc comment: EVENT_NOT_NETWORD + 46 is 304
	 * and + 47 is 305, so a receiver must match the exact code to tell the outcome. The
	 * detail-data code follows at 306, and the two possible-know-person codes are declared in
	 * reverse numeric order, EVENT_GET_POSSIBLE_KNOW_PERSON_USERIDS_SUCCESS at + 50 (308) before
	 * the list code at + 49 (307). A separate success code, EVENT_DELETE_MY_BLOG_SUCCESS, resolves
	 * to 372, and UI_EVENT_blogDel resolves to 398.
	 */
	public static final int EVENT_DELETE_WEIBO_SUCCESS = EVENT_NOT_NETWORD + 47;

	/**
	 * 获取微博详细数据
	 */
	public static final int EVENT_GET_WEIBO_DETAIL_DATA_SUCCESS = EVENT_NOT_NETWORD + 48;

	/**
	 * 获取可能认识的人打开显示
	 */
	public static final int EVENT_GET_POSSIBLE_KNOW_PERSON_USERIDS_SUCCESS = EVENT_NOT_NETWORD + 50;

	/**
	 * 获取可能认识的人
	 */
	public static final int EVENT_GET_POSSIBLE_KNOW_PERSON_LIST_SUCCESS = EVENT_NOT_NETWORD + 49;

	/**
	 * 获取粉丝列表成功
	 */
	public static final int EVENT_GET_FRIENDSHIP_LIST_SUCCESS = EVENT_NOT_NETWORD + 52;

	/**
	 * 关注用户成功或取消
	 */
	public static final int UI_EVENT_ADD_OR_CANCLE_GUANZHU = EVENT_NOT_NETWORD + 51;

	/**
	 * 通告类型消息
	 */
	public static final int EVENT_NOTICE_SUCCESS = EVENT_NOT_NETWORD + 53;

	/**
	 * 取消通告类型消息
	 */
	public static final int EVENT_CANCEL_NOTICE_SUCCESS = EVENT_NOT_NETWORD + 55;
	/**
	 * 获取验证码对话框字段
	 */
	public static final int EVENT_REGISTER_CHECK_NOTICE_DIALOGSTR = EVENT_NOT_NETWORD + 56;
	/**
	 * 通告类型消息
	 */
	public static final int EVENT_NOTICE_FAILURE = EVENT_NOT_NETWORD + 54;

	/**
	 * 取消通告类型消息
	 */
	public static final int EVENT_CANCEL_NOTICE_FAILURE = EVENT_NOT_NETWORD + 63;

	/**
	 * 请求失败
	 */
	public static final int EVENT_REQUEST_FAIL = EVENT_NOT_NETWORD + 59;

	/**
	 * 验证码正确
	 */
	public static final int EVENT_VERIFY_SUCCESS = EVENT_NOT_NETWORD + 58;

	/**
	 * 获取校验码成功
	 */
	public static final int EVENT_DISPATCH_SUCCESS = EVENT_NOT_NETWORD + 57;

	/**
	 * 粉丝列表成功
	 */
	public static final int EVENT_GET_FOLLOWER_LIST_SUCCESS = EVENT_NOT_NETWORD + 65;

	/**
	 * 获取关注数成功
	 */
	public static final int UI_EVENT_GET_FRIEND_COUNT_SUCCESS = EVENT_NOT_NETWORD + 64;

	/**
	 * 全部关注列表成功
	 */
	public static final int EVENT_ATTENTION_ALL_SUCCESS = EVENT_NOT_NETWORD + 68;

	/**
	 * 当前网络不可用
	 */
	public static final int UI_EVENT_CURRENT_NOT_NETWORD = EVENT_NOT_NETWORD + 72;

	/**
	 * 用户的个人微博页面内容加载成功
	 */
	public static final int UI_EVENT_UPDATE_USER_BLOG_LIST_SUCCESS = EVENT_NOT_NETWORD + 73;

	/**
	 * 搜索页面数据加载成功
	 */
	public static final int EVENT_GET_SEARCH_WEIBO_IDS_SUCCESS = EVENT_NOT_NETWORD + 74;

	/**
	 * 搜索页面数据加载成功
	 */
	public static final int EVENT_GET_SEARCH_WEIBO_MESSAGE_SUCCESS = EVENT_NOT_NETWORD + 75;

	/**
	 * 获取话题列表
	 */
	public static final int EVENT_GET_TOPIC_LIST_SUCCESS = EVENT_NOT_NETWORD + 76;

	/**
	 * 获取验证码成功
	 */
	public static final int GET_VLIDATECODE_SUCCESS = EVENT_NOT_NETWORD + 77;

	/**
	 * 获取验证码失败
	 */
	public static final int GET_VLIDATECODE_FAILURE = EVENT_NOT_NETWORD + 78;

	/**
	 * 重置密码成功
	 */
	public static final int GET_RESET_PASSWORD_SUCCESS = EVENT_NOT_NETWORD + 79;

	/**
	 * 重置密码失败
	 */
	public static final int GET_RESET_PASSWORD_FAILURE = EVENT_NOT_NETWORD + 80;

	/**
	 * AITETA选择返回
	 */
	public static final int EVENT_AITETA_SUCCESS = EVENT_NOT_NETWORD + 81;

	/**
	 * 请求微博同步成功
	 */
	public static final int EVENT_REQUEST_WEIBO_SYNC_SUCCESS = EVENT_NOT_NETWORD + 82;

	/**
	 * 请求绑定微博成功
	 */
	public static final int EVENT_REQUEST_BIND_WEIBO_SUCCESS = EVENT_NOT_NETWORD + 83;

	/**
	 * 微薄头像链接下载
	 */
	public static final int EVENT_HEADER_IMAGE_DOWNLOAD = EVENT_NOT_NETWORD + 84;

	/**
	 * 微博同步输入用户信息的对话框
	 */
	public static final int UI_EVENT_WEIBO_SYNC_INPUT_USERINFO = UI_EVENT_BASE + 88;

	/**
	 * 微博同步输入用户信息的对话框
	 */
	public static final int EVENT_WEIBO_SYNC_INPUT_USERINFO = EVENT_NOT_NETWORD + 85;

	/**
	 * 请求绑定另外一条微薄
	 */
	public static final int EVENT_ONBIND_REQUEST_SUCCESS = EVENT_NOT_NETWORD + 89;

	/**
	 * 请求同步微博成功
	 */
	public static final int EVENT_ONSYNC_WEIBO_SUCCESS = EVENT_NOT_NETWORD + 90;

	/**
	 * 请求注册网易微薄
	 */
	public static final int EVENT_TENT_WANGYI_WEIBO = EVENT_NOT_NETWORD + 91;

	/**
	 * 请求注册其他微薄
	 */
	public static final int EVENT_AUOTHER_WEIBO = EVENT_NOT_NETWORD + 92;

	/**
	 * 请求超时
	 */
	public static final int EVENT_REQUEST_TIMEOUT = EVENT_NOT_NETWORD + 93;

	/**
	 * 请求同步另外一条微薄
	 */
	public static final int EVENT_ONSYNC_WEIBO = EVENT_NOT_NETWORD + 88;

	/**
	 * 绑定微薄
	 */
	public static final int EVENT_ONBIND_WEIBO = EVENT_NOT_NETWORD + 87;

	/**
	 * 升级通知
	 */
	public static final int EVENT_UPGRADE_NOTICE = EVENT_NOT_NETWORD + 118;

	/**
	 * 升级通知对话框
	 */
	public static final int UI_EVENT_UPGRADE_NOTICE = UI_EVENT_BASE + 122;

	/**
	 * 强制升级通知
	 */
	public static final int EVENT_MUST_UPGRADE_NOTICE = EVENT_NOT_NETWORD + 119;

	/**
	 * 强制升级对话框
	 */
	public static final int UI_EVENT_MUST_UPGRADE_NOTICE = UI_EVENT_BASE + 123;

	/**
	 * 登陆成功事件
	 */
	public static final int EVENT_LOGIN_SUCCESS = EVENT_NOT_NETWORD + 122;

	/**
	 * 保存成功
	 */
	public static final int EVENT_SAVE_INFO_SUCCESS = EVENT_NOT_NETWORD + 123;
	/**
	 * 升级通知 推荐最新版本为空。
	 */
	public static final int EVENT_UPGRADE_NOTICE_NULL = EVENT_NOT_NETWORD + 124;

	/**
	 * 删除微博（后台）
	 */
	public static final int UI_EVENT_blogDel = UI_EVENT_BASE + 142;

	/**
	 * 取消编辑个人资料
	 */
	public static final int UI_EVENT_CANCLE_EDIT = UI_EVENT_BASE + 143;

	/**
	 * 进入个人微博首页，点击赞(后台需要的事件）
	 */
	public static final int EVENT_PERSONAL_NOTICE_SUCCESS = EVENT_NOT_NETWORD + 106;

	/**
	 * 进入个人微博首页，点击取消赞(后台需要的事件）
	 */
	public static final int EVENT_PERSONAL_CANCEL_NOTICE_SUCCESS = EVENT_NOT_NETWORD + 107;

	/**
	 * 更新sessionId
	 */
	public static final int EVENT_RENEW_SESSIONID = 395;
	/**
	 * 认证后的用户
	 */
	public static final int UI_EVENT_AUTHENTIC = 396;

	/**
	 * 私聊自带的销毁消息
	 */
	public static final int UI_EVENT_msgDestroy = 397;

	/**
	 * 上传图片成功
	 */
	public static final int EVENT_UPLOAD_IMAGE_SUC = 282;

	/**
	 * 上传图片失败
	 */
	public static final int EVENT_UPLOAD_IMAGE_FAIL = 283;

	/**
	 * 微博列表收藏微博失败
	 */
	public static final int UI_EVENT_COLLECTION_WEIBO_FAILURE = EVENT_NOT_NETWORD + 33;

	/**
	 * 微博列表收藏微博成功
	 */
	public static final int EVENT_COLLECTION_WEIBO_SUCCESS = EVENT_NOT_NETWORD + 34;

	/**
	 * 微博列表下载大图片
	 */
	public static final int EVENT_GET_BIG_IMAGE_SUCCESS = EVENT_NOT_NETWORD + 28;

	/**
	 * 微博列表下载缩略图
	 */
	public static final int EVENT_DOWNLOAD_THUMB_IMAGE_SUCCESS = EVENT_NOT_NETWORD + 27;

	/**
	 * 微博列表下载缩略图失败
	 */
	public static final int EVENT_DOWNLOAD_THUMB_IMAGE_FAILURE = EVENT_NOT_NETWORD + 30;

	/**
	 * 微博列表下载icon
	 */
	public static final int EVENT_DOWNLOAD_ICON_IMAGE_SUCCESS = EVENT_NOT_NETWORD + 29;

	/**
	 * Resolves to 290, which is not next to its success counterpart,
	 * EVENT_DOWNLOAD_ICON_IMAGE_SUCCESS at + 29 (287). The download codes from EVENT_NOT_NETWORD +
	 * 27 to + 32 fill 285 to 290 without gaps: thumbnail success 285, large image 286, icon
	 * success 287, thumbnail failure 288, EVENT_INTENENT_FAILURE 289 and icon failure 290.
	 * Collection failure and success then continue at 291 and 292, so any new code in this area
	 * has to go elsewhere.
	 */
	public static final int EVENT_DOWNLOAD_ICON_IMAGE_FAILURE = EVENT_NOT_NETWORD + 32;

	/**
	 * EVENT_NOT_NETWORD + 31 gives 289, the one value between the thumbnail failure (288) and the
	 * icon failure (290). Further down, the collection-cancel codes at + 109 and + 110 (367, 368)
	 * and the personal-home failure at + 111 (369) sit just below the literal 370. The delete code
	 * at + 114 gives 372, right beside the literal 371, so offsets and literals meet here as well.
	 */
	public static final int EVENT_INTENENT_FAILURE = EVENT_NOT_NETWORD + 31;

	/**
	 * 取消收藏微博成功
	 */
	public static final int EVENT_COLLECTION_CANCEL_WEIBO_SUCCESS = EVENT_NOT_NETWORD + 109;

	/**
	 * 取消收藏微博失败
	 */
	public static final int EVENT_COLLECTION_CANCEL_WEIBO_FAILURE = EVENT_NOT_NETWORD + 110;

	/**
	 * 删除我的微博成功
	 */
	public static final int EVENT_DELETE_MY_BLOG_SUCCESS = EVENT_NOT_NETWORD + 114;

	/**
	 * 个人主页获取网络数据失败
	 */
	public static final int EVENT_PERSONAL_HOME_GET_NETWORD_DATA_FAILURE = EVENT_NOT_NETWORD + 111;

}
