/*
 * Maps an operation key to a freshly built request struct. getRequestStruct compares the operate
 * string against element 0 of each TypeDefine message array and constructs the matching Inside
 * class's Request with the domain. It then lets that object fill itself from the caller's module
 * id and user-side request object through fromUserStruct. The class holds no state, so calls are
 * independent of each other. Selection walks an 88-branch if/else chain from top to bottom, so the
 * first equal key decides the type, and later branches are never reached for that key.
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
import cn.cydatix.t.msg.BaseHttpStruct;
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
 * 根据操作类型创建对应的请求结构体
 */
public class SimpleHttpRequestFactory {
	/**
	 * domain goes only to the constructor, and moduleId plus reqOjb go only to fromUserStruct, so
	 * the chosen class depends on operate alone. A null operate throws NullPointerException at the
	 * first equals call. An operate that matches no branch leaves result null, so the
	 * fromUserStruct call below throws NullPointerException instead of the method returning null.
	 * Registering a new operation therefore needs both a TypeDefine key and a branch here.
	 */
	public static final BaseHttpStruct getRequestStruct(String domain, String operate, int moduleId, Object reqOjb) {
		// Stays null until a branch matches; there is no final else, so an unmatched key carries
		// the null through to the dereference after the chain.
		BaseHttpStruct result = null;
		// Keys are compared with String.equals, so matching is exact and case-sensitive; only
		// element 0 of each TypeDefine array serves as the key.
		if (operate.equals(TypeDefine.MSG_LOGIN[0])) {
			result = new LoginInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_HOME_TIME_LINE[0])) {
			result = new HomeTimeLineInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_PUBLISH_TEXT[0])) {
			result = new PublishTextInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_PUBLISH_TEXT_PIC[0])) {
			// Text-with-picture publishing gets its own request class here. On the response side,
			// SimpleHttpSessionCallback.parse reads the reply as PublishTextPicInside2.Respond
			// instead when the reply carries both upload markers.
			result = new PublishTextPicInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_COMMENT_TO_ME[0])) {
			result = new CommentToMeInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_STATUS_FORWARD[0])) {
			result = new StatusForwardInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_STATUS_REPLY[0])) {
			result = new StatusReplyInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_MESSAGE_USER_LIST[0])) {
			result = new MessageUserListInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_PMCONVERSATION[0])) {
			result = new PmconversationInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_STATUS_REPLY_LIST[0])) {
			result = new StatusReplylistInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_COMMENT_CREATE[0])) {
			result = new CommentCreateInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_STATUS_AT_ME[0])) {
			result = new StatusAtMeInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_FAV_FAV_LIST[0])) {
			result = new FavFavListInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_DIALOGS_ADD[0])) {
			// Branch order matters only if two TypeDefine keys are equal: the earlier branch would
			// always win and the later one could never be reached, so a new key must differ from
			// every existing one.
			result = new DialogsAddInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_FRIEND_FOLLOWER[0])) {
			result = new FriendFollowerInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_FRIEND_FOLLOWING[0])) {
			result = new FriendFollowingInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_FRIENDSHIPS_SEARCH[0])) {
			result = new FriendshipsSearchInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_USERS_PROFILE[0])) {
			result = new UsersProfileInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_PERSON_USERBLOG[0])) {
			result = new PersonUserblogInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_FRIEND_CREATE[0])) {
			result = new FriendCreateInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_FRIEND_DESTROY[0])) {
			result = new FriendDestroyInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_PUBLISH_AT_TEXT[0])) {
			result = new PublishAtTextInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_COMMENT_TO_COMMENT[0])) {
			result = new CommentToCommentInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_USERBLOG[0])) {
			result = new UserblogInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_MESSAGE_CREATE[0])) {
			result = new MessageCreateInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_MESSAGE_DESTROY[0])) {
			result = new MessageDestroyInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_HEART_BEAT_UNREAD[0])) {
			result = new HeartBeatUnReadInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_ADD_FAV[0])) {
			result = new AddFavInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_DEL_FAV[0])) {
			result = new DelFavInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_SEARCH_TOPIC[0])) {
			// MSG_SEARCH_TOPIC, MSG_TOPIC_SEARCH and MSG_TOPIC are three separate keys, built into
			// SearchTopicInside, TopicSearchInside and RecommandTopicsInside respectively; picking
			// the wrong constant builds a different request class.
			result = new SearchTopicInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_VERSION_CHECK[0])) {
			// MSG_VERSION_CHECK builds VersionCheckInside, while MSG_VERSION further down builds
			// VersionInside; the two are distinct branches with distinct classes.
			result = new VersionCheckInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_WIDGET_GIRLS[0])) {
			result = new WidgetGirlsInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_WIDGET_JOKE[0])) {
			result = new WidgetJokeInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_WIDGET_MOVIE[0])) {
			result = new WidgetMovieInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_WIDGET_ASTRO[0])) {
			result = new WidgetAstroInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_GROUP[0])) {
			// MSG_GROUP builds GroupInside. The group create, add member, get, delete, delete
			// member and modify operations near the end of the chain each have their own key and
			// class.
			result = new GroupInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_SEARCH_USER[0])) {
			result = new SearchUserInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_SEARCH_WEIBO[0])) {
			result = new SearchWeiboInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_STATUS_SHOW[0])) {
			result = new StatusShowInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_MAY_INTERESTED[0])) {
			result = new MayInterestedInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_LIVE_UPDATE[0])) {
			result = new LiveUpdateInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_ADVERTISMENT[0])) {
			result = new AdvertismentInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_SPLASH[0])) {
			result = new SplashInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_PUBLISH_GROUP[0])) {
			// The key is MSG_PUBLISH_GROUP but the class built is PublishGroupTextInside; it is
			// separate from MSG_PUBLISH_TEXT, MSG_PUBLISH_TEXT_PIC and MSG_PUBLISH_AT_TEXT above.
			result = new PublishGroupTextInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_DELETE_WEIBO[0])) {
			result = new DeleteWeiboInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_ADD_MODULES[0])) {
			result = new AddModuleInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_TOPIC_SEARCH[0])) {
			result = new TopicSearchInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_CUSTOM[0])) {
			result = new CustomInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_SEND_ACTIVATE_CODE[0])) {
			result = new SendActivateCodeInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_SEND_REST_PASSWORD_CODE[0])) {
			result = new SendRestPasswordCodeInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_ACTIVATE_USER[0])) {
			result = new ActivateUserInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_RESET_PASSWORD[0])) {
			result = new ResetPasswordInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_Recomment_APPS[0])) {
			result = new RecommentAppsInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_LIVE_CATEGORY[0])) {
			// MSG_LIVE_CATEGORY maps to WeiZhiboCategoryInside, a class name that does not follow
			// the key name, so search by the key when tracing this request.
			result = new WeiZhiboCategoryInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_WAPACCESSTOKEN[0])) {
			result = new WapAccessTokenInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_EDITINFORMATION[0])) {

			result = new EditInformationInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_EDITIMAGE[0])) {

			result = new EditImageInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_MODLEALREADY[0])) {

			// The three module keys here map to ModuleAlreadyInside, ModuleSyncAddInside and
			// ModuleSyncDeleInside. They are distinct from MSG_ADD_MODULES, which builds
			// AddModuleInside earlier in the chain.
			result = new ModuleAlreadyInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_MODLESYNCADD[0])) {

			result = new ModuleSyncAddInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_MODLESYNCDELE[0])) {

			result = new ModuleSyncDeleInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_LIVE_PUBLISHCOMMENT[0])) {

			result = new LivePublishCommentInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_HTMLRESOURCE[0])) {
			// MSG_HTMLRESOURCE builds WidgetHtmlResourcesInside, and MSG_USER_TOPIC below builds
			// AttentionTopicInside; both pairings differ from the key names.
			result = new WidgetHtmlResourcesInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_USER_TOPIC[0])) {
			result = new AttentionTopicInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_ADD_TOPIC[0])) {
			result = new AddTopicInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_DELE_TOPIC[0])) {
			result = new DeleTopicInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_CONTACTS[0])) {
			result = new ContactsInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_MICROFILES[0])) {
			result = new MicroFileClassfiedInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_COMMENT_BY_ME[0])) {
			result = new CommentByMeInside.Request(domain);
		}

		else if (operate.equals(TypeDefine.MSG_COMMENT_DESTOTY[0])) {
			result = new CommentDestoryInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_SHIHUI_QRCODE[0])) {
			// As with MSG_MICROFILES above, the class name does not follow the key:
			// MSG_SHIHUI_QRCODE builds ShihuiInside.
			result = new ShihuiInside.Request(domain);
		}
		else if (operate.equals(TypeDefine.MSG_GROUP_CREATE[0])) {
			result = new CreateGroupInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_GROUP_ADD_MEMBER[0])) {
			result = new AddGroupMemberInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_GROUP_GET[0])) {
			// MSG_GROUP_GET builds GetUserGroupInside and MSG_GROUP_DELETE_MEMBER builds
			// RemoveGroupMemberInside; the other group keys follow their names.
			result = new GetUserGroupInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_GROUP_DELETE[0])) {
			result = new DeleteGroupInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_GROUP_DELETE_MEMBER[0])) {
			result = new RemoveGroupMemberInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_MODIFY_GROUP[0])) {
			result = new ModifyGroupInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_POI[0])) {
			result = new PoiInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_VERSION[0])) {
			result = new VersionInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_AUTH_CODE[0])) {
			result = new AuthCodeInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_SUBSCRIBE[0])) {
			result = new SubscribeInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_QUERY_SUBSRIPTION[0])) {
			result = new QuerySubscriptionInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_UNSUBSRIPTION[0])) {
			// MSG_UNSUBSRIPTION builds UnSubscribeInside, MSG_TOPIC builds RecommandTopicsInside
			// and MSG_Request_Sign builds GetSignInfoInside; the key spellings must be used
			// exactly as declared.
			result = new UnSubscribeInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_TOPIC[0])) {
			result = new RecommandTopicsInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_Request_Sign[0])) {
			result = new GetSignInfoInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_SIGN_IN[0])) {
			result = new SignInInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_POI_SEARCH[0])) {
			result = new POISearchInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_WEATHER[0])) {
			result = new WeatherInside.Request(domain);
		} else if (operate.equals(TypeDefine.MSG_THEME[0])) {
			// Last branch: an operate equal to MSG_THEME's key is found only after all 88
			// comparisons, the same number an unmatched key costs before it fails below.
			result = new ThemeInside.Request(domain);
		}
		// Every request is constructed from the domain alone, so all request parameters enter
		// through this call, with moduleId and reqOjb passed through as given.
		result.fromUserStruct(moduleId, reqOjb);

		// Returned as the base type, so a caller that needs the concrete Request must cast it.
		return result;
	}
}
