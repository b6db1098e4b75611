/*
 * Holds shared constants and runs no logic. There are integer result codes for plain outcomes and
 * for callback outcomes, integer module selectors, and many two-element Object arrays. Each array
 * pairs a handler-name String with the Class of a nested response type from the msg package.
 * Because the arrays are typed Object[], code that reads them must cast index 0 to String and
 * index 1 to Class. The class is final and every field is static final, so each value is assigned
 * once when the class is initialized.
 */
package cn.cydatix.t.service;

import cn.cydatix.t.msg.ActivateUserInside;
import cn.cydatix.t.msg.AddFavInside;
import cn.cydatix.t.msg.AddGroupMemberInside;
import cn.cydatix.t.msg.AddModuleInside;
import cn.cydatix.t.msg.AddTopicInside;
import cn.cydatix.t.msg.AdvertismentInside;
import cn.cydatix.t.msg.AttentionTopicInside;
import cn.cydatix.t.msg.AuthCodeInside;
import cn.cydatix.t.msg.CommentByMeInside;
import cn.cydatix.t.msg.CommentCreateInside;
import cn.cydatix.t.msg.CommentDestoryInside;
import cn.cydatix.t.msg.CommentToCommentInside;
import cn.cydatix.t.msg.CommentToMeInside;
import cn.cydatix.t.msg.ContactsInside;
import cn.cydatix.t.msg.CreateGroupInside;
import cn.cydatix.t.msg.CustomInside;
import cn.cydatix.t.msg.DelFavInside;
import cn.cydatix.t.msg.DeleTopicInside;
import cn.cydatix.t.msg.DeleteGroupInside;
import cn.cydatix.t.msg.DeleteWeiboInside;
import cn.cydatix.t.msg.DialogsAddInside;
import cn.cydatix.t.msg.EditImageInside;
import cn.cydatix.t.msg.EditInformationInside;
import cn.cydatix.t.msg.FavFavListInside;
import cn.cydatix.t.msg.FriendCreateInside;
import cn.cydatix.t.msg.FriendDestroyInside;
import cn.cydatix.t.msg.FriendFollowerInside;
import cn.cydatix.t.msg.FriendFollowingInside;
import cn.cydatix.t.msg.FriendshipsSearchInside;
import cn.cydatix.t.msg.GetSignInfoInside;
import cn.cydatix.t.msg.GetUserGroupInside;
import cn.cydatix.t.msg.GroupInside;
import cn.cydatix.t.msg.HeartBeatUnReadInside;
import cn.cydatix.t.msg.HomeTimeLineInside;
import cn.cydatix.t.msg.LivePublishCommentInside;
import cn.cydatix.t.msg.LiveUpdateInside;
import cn.cydatix.t.msg.LoginInside;
import cn.cydatix.t.msg.MayInterestedInside;
import cn.cydatix.t.msg.MessageCreateInside;
import cn.cydatix.t.msg.MessageDestroyInside;
import cn.cydatix.t.msg.MessageUserListInside;
import cn.cydatix.t.msg.MicroFileClassfiedInside;
import cn.cydatix.t.msg.ModifyGroupInside;
import cn.cydatix.t.msg.ModuleAlreadyInside;
import cn.cydatix.t.msg.ModuleSyncAddInside;
import cn.cydatix.t.msg.ModuleSyncDeleInside;
import cn.cydatix.t.msg.POISearchInside;
import cn.cydatix.t.msg.PersonUserblogInside;
import cn.cydatix.t.msg.PmconversationInside;
import cn.cydatix.t.msg.PoiInside;
import cn.cydatix.t.msg.PublishAtTextInside;
import cn.cydatix.t.msg.PublishGroupTextInside;
import cn.cydatix.t.msg.PublishTextInside;
import cn.cydatix.t.msg.PublishTextPicInside;
import cn.cydatix.t.msg.QuerySubscriptionInside;
import cn.cydatix.t.msg.RecommandTopicsInside;
import cn.cydatix.t.msg.RecommentAppsInside;
import cn.cydatix.t.msg.RemoveGroupMemberInside;
import cn.cydatix.t.msg.ResetPasswordInside;
import cn.cydatix.t.msg.SearchTopicInside;
import cn.cydatix.t.msg.SearchUserInside;
import cn.cydatix.t.msg.SearchWeiboInside;
import cn.cydatix.t.msg.SendActivateCodeInside;
import cn.cydatix.t.msg.SendRestPasswordCodeInside;
import cn.cydatix.t.msg.ShihuiInside;
import cn.cydatix.t.msg.SignInInside;
import cn.cydatix.t.msg.SplashInside;
import cn.cydatix.t.msg.StatusAtMeInside;
import cn.cydatix.t.msg.StatusForwardInside;
import cn.cydatix.t.msg.StatusReplyInside;
import cn.cydatix.t.msg.StatusReplylistInside;
import cn.cydatix.t.msg.StatusShowInside;
import cn.cydatix.t.msg.SubscribeInside;
import cn.cydatix.t.msg.ThemeInside;
import cn.cydatix.t.msg.TopicSearchInside;
import cn.cydatix.t.msg.UnSubscribeInside;
import cn.cydatix.t.msg.UserblogInside;
import cn.cydatix.t.msg.UsersProfileInside;
import cn.cydatix.t.msg.VersionCheckInside;
import cn.cydatix.t.msg.VersionInside;
import cn.cydatix.t.msg.WapAccessTokenInside;
import cn.cydatix.t.msg.WeatherInside;
import cn.cydatix.t.msg.WeiZhiboCategoryInside;
import cn.cydatix.t.msg.WidgetAstroInside;
import cn.cydatix.t.msg.WidgetGirlsInside;
import cn.cydatix.t.msg.WidgetHtmlResourcesInside;
import cn.cydatix.t.msg.WidgetJokeInside;
import cn.cydatix.t.msg.WidgetMovieInside;

/**
 * Every member is a static field set in its declaration, so class initialization builds all the
 * arrays at once. Each class literal in them must resolve when that happens, so every imported
 * response class has to be present at run time for this class to load.
 */
public final class TypeDefine {
	/**
	 * SUCCESS and FAILURE use the same numbers as CB_SUCCESS and CB_TIMEOUT (0 and 1), so a bare
	 * int does not tell which set it came from. The reader must already know whether it holds a
	 * plain result or a callback result.
	 */
	public static final int SUCCESS = 0;
	public static final int FAILURE = 1;
	/** 回调函数处理成功 **/
	public static final int CB_SUCCESS = 0;
	/** 回调函数超时 **/
	public static final int CB_TIMEOUT = 1;
	/** 回调函数服务器返回错误消息 **/
	public static final int CB_CUSTOM = 3;
	/** 回调函数没有网络 **/
	public static final int CB_NONETWORK = 4;
	/** 回调函数网络错误 **/
	public static final int CB_NETWORKERROR = 5;
	/**
	 * With this value the callback series is 0, 1, 3, 4, 5, 6. No constant is defined for 2, so a
	 * switch over these codes has no named case for that number.
	 */
	public static final int CB_SERVERERROR = 6;
	/**
	 * Every MSG_ entry uses this layout: index 0 is the handler name and index 1 is a class
	 * literal for a nested response type. Since both slots are plain Object, swapping them would
	 * still compile, so new entries must keep the name first and the class second.
	 */
	public static final Object[] MSG_LOGIN = new Object[] { "handle_msg_login",
			LoginInside.Respond.class };
	public static final Object[] MSG_HOME_TIME_LINE = new Object[] {
			"handle_msg_home_time_line", HomeTimeLineInside.Respond.class };
	public static final Object[] MSG_PUBLISH_TEXT = new Object[] {
			"handle_msg_publish_text", PublishTextInside.Respond.class };
	public static final Object[] MSG_PUBLISH_TEXT_PIC = new Object[] {
			"handle_msg_publish_text_pic", PublishTextPicInside.Respond.class };
	public static final Object[] MSG_COMMENT_TO_ME = new Object[] {
			"handle_msg_comment_to_me", CommentToMeInside.Respond.class };
	public static final Object[] MSG_COMMENT_CREATE = new Object[] {
			"handle_msg_comment_create", CommentCreateInside.Respond.class };
	/**
	 * Reply, forward and reply-list entries map to StatusReplyInside, StatusForwardInside and
	 * StatusReplylistInside. The reply-list entry is a separate pair with its own name, not a
	 * variant of the reply entry.
	 */
	public static final Object[] MSG_STATUS_REPLY = new Object[] {
			"handle_status_reply", StatusReplyInside.Respond.class };
	public static final Object[] MSG_STATUS_FORWARD = new Object[] {
			"handle_status_forward", StatusForwardInside.Respond.class };
	public static final Object[] MSG_MESSAGE_USER_LIST = new Object[] {
			"handle_message_hser_list", MessageUserListInside.Respond.class };

	public static final Object[] MSG_PMCONVERSATION = new Object[] {
			"handle_pmconversation", PmconversationInside.Respond.class };
	public static final Object[] MSG_STATUS_REPLY_LIST = new Object[] {
			"handle_status_reply_list", StatusReplylistInside.Respond.class };
	/**
	 * From here many declarations write the modifiers as final static rather than static final.
	 * Java treats both orders the same, so these fields behave exactly like the ones above.
	 */
	public final static Object[] MSG_STATUS_AT_ME = new Object[] {
			"handle_status_at_me", StatusAtMeInside.Respond.class };

	public final static Object[] MSG_FAV_FAV_LIST = new Object[] {
			"handle_fav_fav_list", FavFavListInside.Respond.class };

	public final static Object[] MSG_DIALOGS_ADD = new Object[] {
			"handle_dialogs_add", DialogsAddInside.Respond.class };

	public final static Object[] MSG_FRIEND_FOLLOWER = new Object[] {
			"handle_friend_follower", FriendFollowerInside.Respond.class };

	public final static Object[] MSG_FRIEND_FOLLOWING = new Object[] {
			"handle_friend_following", FriendFollowingInside.Respond.class };
	public final static Object[] MSG_FRIENDSHIPS_SEARCH = new Object[] {
			"handle_friendshps_search", FriendshipsSearchInside.Respond.class };
	public final static Object[] MSG_PERSON_USERBLOG = new Object[] {
			"handle_person_userblog", PersonUserblogInside.Respond.class };
	public final static Object[] MSG_USERS_PROFILE = new Object[] {
			"handle_users_profile", UsersProfileInside.Respond.class };
	public final static Object[] MSG_FRIEND_CREATE = new Object[] {
			"handle_friend_create", FriendCreateInside.Respond.class };
	public final static Object[] MSG_FRIEND_DESTROY = new Object[] {
			"handle_friend_destroy", FriendDestroyInside.Respond.class };
	public final static Object[] MSG_PUBLISH_AT_TEXT = new Object[] {
			"handle_msg_publish_at_text", PublishAtTextInside.Respond.class };
	/**
	 * The initializer is wrapped over three lines, but the array still has exactly two elements,
	 * name then class.
	 */
	public final static Object[] MSG_COMMENT_TO_COMMENT = new Object[] {
			"handle_msg_comment_to_comment",
			CommentToCommentInside.Respond.class };
	public final static Object[] MSG_USERBLOG = new Object[] {
			"handle_userblog", UserblogInside.Respond.class };
	public final static Object[] MSG_MESSAGE_CREATE = new Object[] {
			"handle_message_create", MessageCreateInside.Respond.class };
	public final static Object[] MSG_MESSAGE_DESTROY = new Object[] {
			"handle_message_destroy", MessageDestroyInside.Respond.class };
	public final static Object[] MSG_HEART_BEAT_UNREAD = new Object[] {
			"handle_heart_beat_unread", HeartBeatUnReadInside.Respond.class };
	public final static Object[] MSG_ADD_FAV = new Object[] { "handle_add_fav",
			AddFavInside.Respond.class };
	public final static Object[] MSG_SEARCH_TOPIC = new Object[] {
			"handle_search_topic", SearchTopicInside.Respond.class };
	public final static Object[] MSG_VERSION_CHECK = new Object[] {
			"handle_version_check", VersionCheckInside.Respond.class };

	/**
	 * The widget entries (girls, joke, movie, astro and, further down, the HTML resource entry)
	 * each pair with their own Widget...Inside class. They are spread through the file rather than
	 * grouped, so search by class name when looking for one.
	 */
	public final static Object[] MSG_WIDGET_GIRLS = new Object[] {
			"handle_widget_girls", WidgetGirlsInside.Respond.class };

	public final static Object[] MSG_DEL_FAV = new Object[] { "handle_del_fav",
			DelFavInside.Respond.class };
	/**
	 * MSG_GROUP pairs with GroupInside. The later group-management entries pair with different
	 * classes, so they are not aliases of this one.
	 */
	public final static Object[] MSG_GROUP = new Object[] { "handle_group",
			GroupInside.Respond.class };
	public final static Object[] MSG_SEARCH_USER = new Object[] {
			"handle_search_user", SearchUserInside.Respond.class };
	public final static Object[] MSG_SEARCH_WEIBO = new Object[] {
			"handle_search_weibo", SearchWeiboInside.Respond.class };
	public final static Object[] MSG_WIDGET_JOKE = new Object[] {
			"handle_widget_joke", WidgetJokeInside.Respond.class };

	public final static Object[] MSG_WIDGET_MOVIE = new Object[] {
			"handle_widget_movie", WidgetMovieInside.Respond.class };
	public final static Object[] MSG_WIDGET_ASTRO = new Object[] {
			"handle_widget_astro", WidgetAstroInside.Respond.class };
	public final static Object[] MSG_STATUS_SHOW = new Object[] {
			"handle_status_show", StatusShowInside.Respond.class };
	public static final Object[] MSG_MAY_INTERESTED = new Object[] {
			"handle_may_interested", MayInterestedInside.Respond.class };
	public static final Object[] MSG_LIVE_UPDATE = new Object[] {
			"handle_LIVE_UPDATE", LiveUpdateInside.Respond.class };

	public static final Object[] MSG_ADVERTISMENT = new Object[] {
			"handle_advertisment", AdvertismentInside.Respond.class };

	public static final Object[] MSG_SPLASH = new Object[] { "handle_splash",
			SplashInside.Respond.class };

	/**
	 * Here index 1 names a nested class called Response, not Respond as in most entries.
	 * MSG_LIVE_CATEGORY and MSG_LIVE_PUBLISHCOMMENT do the same. When adding an entry, copy the
	 * nested class name from the message class rather than assuming one spelling.
	 */
	public static final Object[] MSG_PUBLISH_GROUP = new Object[] {
			"handle_publish_group", PublishGroupTextInside.Response.class };

	public static final Object[] MSG_DELETE_WEIBO = new Object[] {
			"handle_delete_weibo", DeleteWeiboInside.Respond.class };

	public static final Object[] MSG_ADD_MODULES = new Object[] {
			"handle_add_modules", AddModuleInside.Respond.class };

	public static final Object[] MSG_TOPIC_SEARCH = new Object[] {
			"handle_topic_search", TopicSearchInside.Respond.class };
	/**
	 * This array is unrelated to the integer CB_CUSTOM. One is a name-and-class pair for
	 * CustomInside, the other is the callback code 3.
	 */
	public static final Object[] MSG_CUSTOM = new Object[] { "handle_custom",
			CustomInside.Respond.class };

	public static final Object[] MSG_SEND_ACTIVATE_CODE = new Object[] {
			"handle_send_activte_code", SendActivateCodeInside.Respond.class };

	public static final Object[] MSG_SEND_REST_PASSWORD_CODE = new Object[] {
			"handle_send_rest_password_code",
			SendRestPasswordCodeInside.Respond.class };

	public static final Object[] MSG_ACTIVATE_USER = new Object[] {
			"handle_activteuser", ActivateUserInside.Respond.class };

	public static final Object[] MSG_RESET_PASSWORD = new Object[] {
			"handle_reset_password", ResetPasswordInside.Respond.class };

	/**
	 * The module values are chosen so that MODULE_BOTH equals MODULE_SINA | MODULE_CMCC (binary 01
	 * | 10 = 11). A value can therefore be read either as one of three choices or as bits. Which
	 * reading callers use is decided outside this class.
	 */
	public static final int MODULE_SINA = 1;
	public static final int MODULE_CMCC = 2;
	public static final int MODULE_BOTH = 3;

	/**
	 * Not every constant name is upper case (MSG_Recomment_APPS, MSG_Request_Sign). Java
	 * identifiers are case-sensitive, so references must match these names exactly.
	 */
	public static final Object[] MSG_Recomment_APPS = new Object[] {
			"handle_recomment_apps", RecommentAppsInside.Respond.class };

	/**
	 * The category entry pairs with WeiZhiboCategoryInside.Response, so the constant name does not
	 * reveal the class. Index 1 is the only reliable source.
	 */
	public static final Object[] MSG_LIVE_CATEGORY = new Object[] {
			"handle_live_category", WeiZhiboCategoryInside.Response.class };

	public static final Object[] MSG_WAPACCESSTOKEN = new Object[] {
			"handle_wapaccesstoken", WapAccessTokenInside.Respond.class };

	public static final Object[] MSG_EDITINFORMATION = new Object[] {
			"handle_edit_information", EditInformationInside.Respond.class };

	public static final Object[] MSG_EDITIMAGE = new Object[] {
			"handle_edit_image", EditImageInside.Respond.class };

	/**
	 * The three module entries map to ModuleAlreadyInside, ModuleSyncAddInside and
	 * ModuleSyncDeleInside. They are distinct from MSG_ADD_MODULES, which pairs with
	 * AddModuleInside.
	 */
	public static final Object[] MSG_MODLEALREADY = new Object[] {
			"handle_modlealready", ModuleAlreadyInside.Respond.class };

	public static final Object[] MSG_MODLESYNCADD = new Object[] {
			"handle_modlesyncadd", ModuleSyncAddInside.Respond.class };

	public final static Object[] MSG_MODLESYNCDELE = new Object[] {
			"handle_modlesyncdele", ModuleSyncDeleInside.Respond.class };

	public final static Object[] MSG_LIVE_PUBLISHCOMMENT = new Object[] {
			"handle_livepublishcomment", LivePublishCommentInside.Response.class };

	public final static Object[] MSG_HTMLRESOURCE = new Object[] {
			"handle_htmlresource", WidgetHtmlResourcesInside.Respond.class };
	/**
	 * MSG_USER_TOPIC pairs with AttentionTopicInside, and the later MSG_TOPIC pairs with
	 * RecommandTopicsInside. MSG_TOPIC_SEARCH and MSG_SEARCH_TOPIC also use different classes
	 * (TopicSearchInside and SearchTopicInside). Topic-related names here cannot be matched to
	 * classes by wording alone.
	 */
	public static final Object[] MSG_USER_TOPIC = new Object[] {
			"handle_userTopic", AttentionTopicInside.Respond.class };
	public static final Object[] MSG_ADD_TOPIC = new Object[] {
			"handle_addTopic", AddTopicInside.Respond.class };
	public static final Object[] MSG_DELE_TOPIC = new Object[] {
			"handle_deleTopic", DeleTopicInside.Respond.class };
	public static final Object[] MSG_CONTACTS = new Object[] {
			"handle_contacts", ContactsInside.Respond.class };
	/**
	 * MSG_MICROFILES pairs with MicroFileClassfiedInside. The constant name and the class name
	 * share little wording, so check index 1 before reusing this entry.
	 */
	public static final Object[] MSG_MICROFILES = new Object[] {
			"handle_mriofiles", MicroFileClassfiedInside.Respond.class };
	public static final Object[] MSG_COMMENT_BY_ME = new Object[] {
			"handle_msg_comment_by_me", CommentByMeInside.Respond.class };
	/**
	 * Delete-comment and comment-by-me entries pair with CommentDestoryInside and
	 * CommentByMeInside. They are separate from MSG_COMMENT_CREATE, MSG_COMMENT_TO_ME and
	 * MSG_COMMENT_TO_COMMENT above.
	 */
	public static final Object[] MSG_COMMENT_DESTOTY = new Object[] {
			"handle_msg_comment_destory", CommentDestoryInside.Respond.class };
	public static final Object[] MSG_SHIHUI_QRCODE = new Object[] {
			"handle_shihui_qrcode", ShihuiInside.Respond.class };
	/**
	 * In the group-management block, create pairs with CreateGroupInside and get with
	 * GetUserGroupInside. Delete-member pairs with RemoveGroupMemberInside, not a class named
	 * after deletion.
	 */
	public static final Object[] MSG_GROUP_CREATE = new Object[] {
			"handle_create_group", CreateGroupInside.Respond.class };
	public static final Object[] MSG_GROUP_ADD_MEMBER = new Object[] {
			"handle_group_add_member", AddGroupMemberInside.Respond.class };
	public static final Object[] MSG_GROUP_GET = new Object[] {
			"handle_group_get", GetUserGroupInside.Respond.class };
	public static final Object[] MSG_GROUP_DELETE = new Object[] {
			"handle_group_delete", DeleteGroupInside.Respond.class };
	public static final Object[] MSG_GROUP_DELETE_MEMBER = new Object[] {
			"handle_group_delete_member", RemoveGroupMemberInside.Respond.class };

	public static final Object[] MSG_MODIFY_GROUP = new Object[] {
			"handle_modify_group", ModifyGroupInside.Respond.class };
	/**
	 * MSG_VERSION pairs with VersionInside, which is a different class from VersionCheckInside
	 * used by MSG_VERSION_CHECK. The two entries are not interchangeable.
	 */
	public static final Object[] MSG_VERSION = new Object[] { "handle_version",
			VersionInside.Respond.class };

	public static final Object[] MSG_AUTH_CODE = new Object[] {
			"handle_auth_code ", AuthCodeInside.Respond.class };

	/**
	 * Subscribe, query and unsubscribe each have their own pair: SubscribeInside,
	 * QuerySubscriptionInside and UnSubscribeInside.
	 */
	public static final Object[] MSG_SUBSCRIBE = new Object[] {
			"handle_Subscribe ", SubscribeInside.Respond.class };
	public static final Object[] MSG_QUERY_SUBSRIPTION = new Object[] {
			"handle_query_subscription ", QuerySubscriptionInside.Respond.class };

	public static final Object[] MSG_UNSUBSRIPTION = new Object[] {
			"handle_unsubscription ", UnSubscribeInside.Respond.class };
	/**
	 * MSG_POI pairs with PoiInside, while MSG_POI_SEARCH below pairs with POISearchInside. The
	 * class names differ in letter case as well as wording.
	 */
	public static final Object[] MSG_POI = new Object[] { "handle_poi",
			PoiInside.Respond.class };

	public static final Object[] MSG_TOPIC = new Object[] { "handle_topic",
			RecommandTopicsInside.Respond.class };

	/**
	 * MSG_Request_Sign pairs with GetSignInfoInside, and MSG_SIGN_IN pairs with SignInInside. The
	 * two sign-related entries use separate response classes.
	 */
	public static final Object[] MSG_Request_Sign = new Object[] {
			"handle_request_sign", GetSignInfoInside.Respond.class };

	public static final Object[] MSG_SIGN_IN = new Object[] {
			"handle_sign_in", SignInInside.Respond.class };

	public static final Object[] MSG_POI_SEARCH = new Object[] {
			"handle_poi_search", POISearchInside.Respond.class };

	/**
	 * Index 1 is a class literal, not a string. Renaming or removing WeatherInside.Respond, or any
	 * other class named in these arrays, breaks compilation here rather than failing later at run
	 * time.
	 */
	public static final Object[] MSG_WEATHER = new Object[] { "handle_weather",
			WeatherInside.Respond.class };

	/**
	 * The final entry follows the same two-element layout as all the others. An entry added after
	 * it must keep the name at index 0 and the class literal at index 1.
	 */
	public static final Object[] MSG_THEME = new Object[] { "handle_theme",
			ThemeInside.Respond.class };

}
