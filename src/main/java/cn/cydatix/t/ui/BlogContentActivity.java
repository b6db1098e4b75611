/*
 * Shows one post in full: author, rich text with emotion images, links and topics, picture, time,
 * forward/reply counts and any forwarded original, with its reply list loaded beneath it. onCreate
 * reads the feed, list and caller name from the intent and picks currentUser by
 * WeiBoApplication.currentSinaOrCmcc. It then runs init, which wires views and calls loadData, and
 * after 1.5 s fetches replies through sendContentReplay. Reply responses are routed to
 * refleshList, getMore or mergeList according to the onresult flag and the get-more argument.
 * Collecting, deleting, sharing and the slide-down menu talk to the server through the shared
 * SimpleHttpEngine and report outcomes back to the caller through setResult.
 */
package cn.cydatix.t.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.cache.CacheTools;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.MyGestrueListener;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.domain.FeedMes;
import cn.cydatix.t.domain.Module;
import cn.cydatix.t.domain.TextClickSpan;
import cn.cydatix.t.domain.User;
import cn.cydatix.t.msg.DelFavUser;
import cn.cydatix.t.msg.DeleteWeiboUser;
import cn.cydatix.t.msg.StatusReplylistUser;
import cn.cydatix.t.msg.UsersProfileUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.tool.ReplayLoading;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.tool.imgtool.ImageHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BlogContentActivity extends BasicActivity {
    // 评论和转发异步加载
    public ReplayLoading replayLoading;
    public GestureDetector gestureDetector;

    public LinearLayout replayLineView;

    /**
     * When true, the next successful reply response replaces the whole list through refleshList
     * instead of appending or merging; the success callback resets it to false.
     */
    public boolean onresult = false;

    private RelativeLayout contentForwardLayout;
    private ImageView iconImage, forwardImage, contentImage;
    private TextView userNickName, timeText, contentText, forwardContentText, forwardCount, replyCount, collectionLabel;

    private Feed feed;
    /**
     * List handed over by the caller; after a successful delete the matching entry is removed and
     * the list is sent back in the result intent.
     */
    private ArrayList<Feed> feedList;
    private SimpleHttpEngine sengine = SimpleHttpEngine.instance();

    private AlertDialog smsDialog = null;
    private String[] items = null;
    private ImageView titleMore;
    private LinearLayout menuLayout;
    private RelativeLayout menuShare3rd, menuSms, menuCopy, menuDel;
    private View menuLine1;
    private View menuOverlay;
    private boolean menu_showing = false;
    private String activityName;
    /**
     * Result code returned to a HomeActivity caller when the post has been deleted.
     */
    private final int RESULT_HOME = 13;
    /**
     * Result code returned to a PersonBlogActivity caller when the post has been deleted.
     */
    private final int RESULT_PERSONBLOG = 11;
    private boolean onlyCmcc;
    private View hasImg;
    public User currentUser;
    private View radioCollection;
    private View radioForward, radioReply;
    private boolean isRefresh = false;
    /**
     * Only read by onCreateDialog, where 1 and 3 select the progress dialog's label and any other
     * value gives the default dialog.
     */
    private int action = -1;
    /**
     * Copy of the "collect" intent extra; the value "collect" means the caller opened the post as
     * already collected.
     */
    private String collect;
    /**
     * Lets the "collect" extra drive the uncollect request only on the first tap; later taps fall
     * through to the stored preference.
     */
    private boolean collectFlag = true;
    /**
     * Points at the live instance from onCreate until onDestroy clears it, so code outside the
     * activity can reach it.
     */
    public static BlogContentActivity blogContentActivity = null;

    private SpannableStringBuilder biaoqing(String text, boolean ifType, Object adapter) {
        // Three-argument form used by loadData; it always passes Feed.HTTP_REGEX_PATTERN, so every
        // URL match also receives a link icon.
        return biaoqing(text, ifType, Feed.HTTP_REGEX_PATTERN, null);
    }

    private SpannableStringBuilder biaoqing(String text, boolean ifType, String pattern, Object adapter) {
        // Appends a space so the text always has a character after its last token; the '@' branch
        // colours one character less than its match.
        text += " ";
        Matcher mt;
        String regex = Feed.hometimelineRegexPattern;
        if (ifType) {
            // With ifType true the pattern is recompiled from Feed.hometimelineRegexPattern on
            // each call and stored back into the shared Feed.homeadapterpattern field.
            Feed.homeadapterpattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            mt = Feed.homeadapterpattern.matcher(text);
        } else {
            mt = Feed.textPattern.matcher(text);
        }
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.clearSpans();
        while (mt.find()) {
            int start = mt.start();
            int end = mt.end();
            String token = text.substring(start, end);
            // Emotion codes such as "[smile]" become images only when they appear in the map that
            // matches the current currentSinaOrCmcc mode; an unknown bracket code stays as plain
            // text.
            if (token.startsWith("[") && app.emotionHashMap.containsKey(token) && !WeiBoApplication.currentSinaOrCmcc) {
                Drawable d = app.getResources().getDrawable(app.emotionHashMap.get(token));
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                ImageSpan span = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
                style.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (token.startsWith("[") && app.SinaemotionHashMap.containsKey(token) && WeiBoApplication.currentSinaOrCmcc) {
                Drawable d = app.getResources().getDrawable(app.SinaemotionHashMap.get(token));
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                ImageSpan span = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
                style.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (token.startsWith("@")) {
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#3399ff"));
                // The span stops at end - 1, so for a match of "@tom:" only "@tom" is coloured and
                // the last matched character is left alone.
                style.setSpan(span, start, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (token.startsWith("#")) {
                // 只取#...#中间的内容
                ClickableSpan clickableSpan = new MyURLSpan("#" + token.substring(1, token.length() - 1));
                style.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Any other token becomes a clickable span whose target is the token text itself;
                // MyURLSpan decides the action from its first character.
                ClickableSpan clickableSpan = new MyURLSpan(token);
                style.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (pattern != null) {

            // Second pass over the same text: every URL match gets a themed link icon as an
            // ImageSpan, which is drawn in place of the matched characters.
            mt = Pattern.compile(pattern).matcher(text);
            while (mt.find()) {
                int start = mt.start();
                int end = mt.end();
                Drawable d = WeiBoApplication.themeTools.getThemeDrawable("feed_url_img");
                // Bounds are shifted 10 pixels to the right, so the icon keeps a small gap from
                // the preceding text.
                d.setBounds(10, 0, 10 + d.getIntrinsicWidth(), d.getIntrinsicHeight());
                ImageSpan span = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BOTTOM);
                style.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
        return style;
    }

    /**
     * Switches the collect button's left icon between the collected and uncollected theme
     * drawables; does not touch the stored preference.
     */
    private void changeCollectionCommponent(boolean collected) {
        Drawable uncollectDrawable = WeiBoApplication.themeTools.getThemeDrawable("blog_content_uncollect");
        Drawable d = uncollectDrawable;
        if (collected) {
            d = WeiBoApplication.themeTools.getThemeDrawable("blog_content_collected");
        }
        collectionLabel.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
    }

    private void deleteFeed() {
    }

    private void hideMenu() {
        // Starts the hide animation but leaves the layout visible; the -1 message sent below makes
        // contentHandler set it to GONE after 500 ms, once the animation has had time to run.
        Animation hideAnim = AnimationUtils.loadAnimation(this, R.anim.hide_menu_anim);
        menuLayout.startAnimation(hideAnim);
        Message msgAtTime = new Message();
        msgAtTime.what = -1;
        contentHandler.sendMessageDelayed(msgAtTime, 500);
        menu_showing = false;
        // The footer buttons are disabled while the menu is open and made clickable again here,
        // together with removing the overlay that catches outside taps.
        radioForward.setClickable(true);
        radioReply.setClickable(true);
        radioCollection.setClickable(true);
        menuOverlay.setVisibility(View.GONE);
    }

    private void init() {
        // init reads currentUser and feed, which onCreate must set before calling it.
        needLogin();
        setBack();
        replayLineView = (LinearLayout) findViewById(R.id.replaylineview);

        menuLine1 = (View) findViewById(R.id.menu_line_one);
        menuLayout = (LinearLayout) findViewById(R.id.content_menu_layout);
        menuOverlay = findViewById(R.id.menuOverlay);
        menuShare3rd = (RelativeLayout) findViewById(R.id.content_menu_share3rd);
        menuSms = (RelativeLayout) findViewById(R.id.content_menu_sms);
        menuCopy = (RelativeLayout) findViewById(R.id.content_menu_copy);
        menuDel = (RelativeLayout) findViewById(R.id.content_menu_delete);

        // The title shows the logged-in user's nickname, not the author of the post.
        this.setTitle(currentUser.nickName);
        titleMore = (ImageView) this.createTitleImageView();
        titleMore.setImageResource(R.drawable.title_icon_more);
        this.addRightView(titleMore);
        titleMore.setOnClickListener(this);

        iconImage = (ImageView) this.findViewById(R.id.head);
        userNickName = (TextView) this.findViewById(R.id.username);
        contentText = (TextView) this.findViewById(R.id.content_text);
        contentImage = (ImageView) this.findViewById(R.id.contentImg);
        contentImage.setOnClickListener(this);
        forwardContentText = (TextView) this.findViewById(R.id.home_item_repeat_content_text);
        forwardImage = (ImageView) this.findViewById(R.id.repeatContentImg);
        timeText = (TextView) this.findViewById(R.id.describe);

        forwardCount = (TextView) findViewById(R.id.repeatLabel);
        // Each themed view gets its background, text colour and icons from
        // WeiBoApplication.themeTools by resource key, so a theme change only needs new drawables
        // under the same keys.
        WeiBoApplication.themeTools.setThemeViewBackground(forwardCount, "weibo_feed_repeat_bg");
        forwardCount.setTextColor(WeiBoApplication.themeTools.getThemeColor("weibo_default_btn_color"));
        replyCount = (TextView) this.findViewById(R.id.commentLabel);
        WeiBoApplication.themeTools.setThemeViewBackground(replyCount, "weibo_feed_repeat_bg");
        Drawable vDivider = WeiBoApplication.themeTools.getThemeDrawable("list_v_divider");
        replyCount.setCompoundDrawablesWithIntrinsicBounds(null, null, vDivider, null);
        forwardCount.setCompoundDrawablesWithIntrinsicBounds(null, null, vDivider, null);
        replyCount.setTextColor(WeiBoApplication.themeTools.getThemeColor("weibo_default_btn_color"));
        contentForwardLayout = (RelativeLayout) findViewById(R.id.repeatLayout);
        WeiBoApplication.themeTools.setThemeViewBackground(contentForwardLayout, "weibo_feed_repeat_bg");

        radioForward = this.findViewById(R.id.blog_content_foot_transmit_btn);
        WeiBoApplication.themeTools.setThemeViewBackground(radioForward, "weibo_default_btn");
        TextView transmitValue = (TextView) this.findViewById(R.id.transmit_label);
        transmitValue.setTextColor(WeiBoApplication.themeTools.getThemeColor("weibo_default_btn_color"));
        Drawable transmitLabel = WeiBoApplication.themeTools.getThemeDrawable("feed_icon_repeat");
        transmitValue.setCompoundDrawablesWithIntrinsicBounds(transmitLabel, null, null, null);

        radioReply = this.findViewById(R.id.blog_content_foot_comment_btn);
        WeiBoApplication.themeTools.setThemeViewBackground(radioReply, "weibo_default_btn");
        TextView commentValue = (TextView) this.findViewById(R.id.comment_label);
        commentValue.setTextColor(WeiBoApplication.themeTools.getThemeColor("weibo_default_btn_color"));
        Drawable commentLabel = WeiBoApplication.themeTools.getThemeDrawable("blog_content_comment");
        commentValue.setCompoundDrawablesWithIntrinsicBounds(commentLabel, null, null, null);

        radioCollection = this.findViewById(R.id.blog_content_foot_collection_btn);
        WeiBoApplication.themeTools.setThemeViewBackground(radioCollection, "weibo_default_btn");
        collectionLabel = (TextView) this.findViewById(R.id.collectionLabel);
        collectionLabel.setTextColor(WeiBoApplication.themeTools.getThemeColor("weibo_default_btn_color"));
        Drawable collectionLabelDrawable = WeiBoApplication.themeTools.getThemeDrawable("blog_content_uncollect");

        Drawable d = collectionLabelDrawable;
        // If the caller marked the post as collected, the collected icon is shown straight away;
        // onCreate may set it again from the stored preference.
        collect = getIntent().getStringExtra("collect");
        if (collect != null && collect.equals("collect")) {
            d = WeiBoApplication.themeTools.getThemeDrawable("blog_content_collected");
        }
        collectionLabel.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        hasImg = findViewById(R.id.hasImg);

        forwardImage.setOnClickListener(this);
        forwardCount.setOnClickListener(this);
        replyCount.setOnClickListener(this);
        radioForward.setOnClickListener(this);
        radioReply.setOnClickListener(this);
        radioCollection.setOnClickListener(this);
        menuShare3rd.setOnClickListener(this);
        menuSms.setOnClickListener(this);
        menuCopy.setOnClickListener(this);
        menuDel.setOnClickListener(this);
        menuOverlay.setOnClickListener(this);
        // The delete entry appears only when the logged-in user wrote the post.
        if (currentUser.userId.equals(feed.user_id)) {
            menuDel.setVisibility(View.VISIBLE);
        } else {
            menuDel.setVisibility(View.GONE);
        }
        // The first menu divider is shown for forwarded posts or the user's own posts; otherwise
        // it keeps its layout visibility.
        if ((feed.root != null) || (currentUser.userId.equals(feed.user_id))) {
            menuLine1.setVisibility(View.VISIBLE);
        }
        // Content is filled only for a feed with a non-empty author id; otherwise the views keep
        // their layout defaults.
        if (feed != null && feed.user_id != null && !feed.user_id.equals("")) {
            loadData(this.feed);
        }

    }

    /**
     * Waits 1.5 s on a background thread, then requests the first page of replies on the UI thread
     * from onPostExecute; used at start-up and after a new forward comes back.
     */
    private void loadContentDataWithTask() {

        new AsyncTask<Object, Object, Object>() {

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                sendContentReplay();

            }

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();

    }

    private void loadData(Feed feed) {
        setHeadImageView();
        // The nickname is passed to Tools.setTitile with a limit argument of 8; the view then
        // opens the author's page when tapped.
        Tools.setTitile(userNickName, feed.nickname, null, 8);
        userNickName.setOnClickListener(this);
        // A vtype other than "0" adds the VIP badge next to the name.
        setUserVip(!feed.vtype.equals("0"), userNickName);
        if (feed.getText() != null && feed.getText().length() > 0) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
            // The body shown is the feed text followed by its blog text; emotions and links are
            // styled first, then Tools.sinaATGet adds clickable mention spans using
            // feed.metionList.
            String text = feed.getText() + feed.getBlogText();
            SpannableStringBuilder emotionText = biaoqing(text, true, null);
            Spannable str = Tools.sinaATGet(emotionText, atClickListener, feed.metionList,
                    WeiBoApplication.currentSinaOrCmcc);
            contentText.setText(str);
        }
        if (feed.bmiddle_pic != null && feed.bmiddle_pic.length() > 0) {
            // The main picture is shown only for an original post; for a forward the picture
            // belongs to the root and appears in the forward box instead.
            if (feed.root == null) {
                hasImg.setVisibility(View.VISIBLE);
                contentImage.setVisibility(View.VISIBLE);
                ImageHandler.getInstance().setImageSource(this, contentImage, feed.bmiddle_pic, R.drawable.loading_image_failed);
            } else {
                hasImg.setVisibility(View.GONE);
                contentImage.setVisibility(View.GONE);
            }
        } else {
            hasImg.setVisibility(View.GONE);
            contentImage.setVisibility(View.GONE);
        }

        try {
            StringBuffer time = new StringBuffer();
            if (feed.create_time != null) {
                // create_time holds seconds, so three zeros are appended to get milliseconds:
                // "1400000000" becomes 1400000000000.
                time.append(Tools.getBlogTimestampFormat(Long.parseLong(feed.create_time + "000")));
            }
            if (feed.source != null) {
                // The source field is HTML, so it is converted before being appended after the
                // time; any parse failure in this block is swallowed and leaves timeText
                // unchanged.
                time.append(" 来自" + Html.fromHtml(feed.source));
            }
            timeText.setText(time.toString());
        } catch (Exception e) {

        }
        forwardCount.setText(feed.forward_count + " 转发");
        replyCount.setText(feed.replies_count + " 评论");
        // A forward with root text shows the root's author and text; a root with empty text shows
        // the deleted notice; a post flagged sourceDelete shows the owner-deleted notice; anything
        // else hides the forward box.
        if (feed.root != null) {
            contentForwardLayout.setVisibility(View.VISIBLE);
            if (!"".equals(feed.root.getText())) {
                Feed root = feed.root;
                if (root.getText() != null && root.getText().length() > 0) {
                    forwardContentText.setVisibility(View.VISIBLE);
                    forwardContentText.setMovementMethod(LinkMovementMethod.getInstance());
                    SpannableStringBuilder nickname = new SpannableStringBuilder(root.nickname + ":");
                    // The root nickname span passes root.user_id to TextClickSpan, and the click
                    // handler reads it back through v.getTag().
                    nickname.setSpan(new TextClickSpan(root.user_id, new View.OnClickListener() {

                        public void onClick(View v) {
                            String user_id = v.getTag().toString();
                            // Compares the tapped id with the account selected by
                            // currentSinaOrCmcc: a match opens the user's own page, anything else
                            // opens the other user's page with that id.
                            if (user_id.equals(WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.userId
                                    : WeiBoApplication.user.userId)) {
                                Intent intent = new Intent(getApplicationContext(), MyInformationActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getApplicationContext(), HimUserInformationActivity.class);
                                intent.putExtra("userId", user_id);
                                startActivity(intent);
                            }
                        }
                    }), 0, root.nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    forwardContentText.setText(nickname);
                    // Root text is styled the same way as the main body, with mention spans built
                    // from the outer feed's metionList.
                    forwardContentText.append(Tools.sinaATGet(biaoqing(root.getText() + root.getBlogText(), true, null), atClickListener,
                            feed.metionList, WeiBoApplication.currentSinaOrCmcc));
                }
                if (root.bmiddle_pic != null && root.bmiddle_pic.length() > 0) {
                    forwardImage.setVisibility(View.VISIBLE);
                    ImageHandler.getInstance().setImageSource(this, forwardImage, root.bmiddle_pic, R.drawable.loading_image_failed);
                } else {
                    forwardImage.setVisibility(View.GONE);
                }
            } else {
                // The red notice fills the forward box when the root exists but its text is empty.
                forwardContentText.setText(Html.fromHtml("<font color=\"#ff0000\">这条微博已被删除啦!</font>"));
                forwardContentText.setVisibility(View.VISIBLE);
                forwardImage.setVisibility(View.GONE);
            }
        } else if (feed.sourceDelete) {
            forwardContentText.setText(Html.fromHtml("<font color=\"#ff0000\">该原文微博已被主人删除</font>"));
        } else {
            contentForwardLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a styled span text from HTML: optionally prefixes the author's nickname, removes a
     * trailing location tag, and turns emotions, mentions, topics and links into spans.
     */
    @SuppressWarnings("unused")
    private SpannableStringBuilder parseContentFeed(String text, Feed feed, boolean cache) {
        text = Html.fromHtml(text).toString();
        // The nickname prefix is added only when cache is true and the nickname is non-empty;
        // otherwise cache is forced false so the prefix span below is skipped too.
        if (cache && !"".equals(feed.nickname)) {
            text = feed.nickname + ":" + text;
        } else {
            cache = false;
        }
        Matcher mt = Feed.textPattern.matcher(text);
        int n = 0;
        if (feed.geography != null) {
            // The location tag is built from feed.geography, and the text is cut at its first
            // occurrence so everything from that point on is dropped.
            String locationTag = "我在[" + feed.geography + "]";
            if (text.contains(locationTag)) {
                text = text.substring(0, text.indexOf(locationTag));
            }
        }
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.clearSpans();
        if (cache) {
            // The prefix spans exactly the nickname characters; with a user id it links to that
            // user, without one it is only coloured.
            if (!"".equals(feed.user_id)) {
                MyURLSpan span = new MyURLSpan("@" + feed.user_id);
                style.setSpan(span, 0, feed.nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#0066cc"));
                style.setSpan(span, 0, feed.nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        while (mt.find()) {
            int start = mt.start();
            int end = mt.end();
            String token = text.substring(start, end);
            if (token.startsWith("[") && app.emotionHashMap.containsKey(token) && !WeiBoApplication.currentSinaOrCmcc) {
                Drawable d = getResources().getDrawable(app.emotionHashMap.get(token));
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                ImageSpan span = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
                style.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (token.startsWith("[") && app.SinaemotionHashMap.containsKey(token) && WeiBoApplication.currentSinaOrCmcc) {
                Drawable d = getResources().getDrawable(app.SinaemotionHashMap.get(token));
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                ImageSpan span = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
                style.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (token.startsWith("@")) {
                // Mentions are paired with feed.metionList in order of appearance through counter
                // n; a mention beyond the list length, or one with an empty uid, gets no span.
                if (feed.metionList != null && n < feed.metionList.length && !"".equals(feed.metionList[n].metion_uid)) {
                    MyURLSpan span = new MyURLSpan("@" + feed.metionList[n].metion_uid);
                    style.setSpan(span, start, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ++n;
                }
            } else if (token.startsWith("#")) {
                // Both branches build the same topic link, from the text between the enclosing '#'
                // characters.
                if (WeiBoApplication.currentSinaOrCmcc) {// 新浪
                    // 只取#...#中间的内容
                    MyURLSpan span = new MyURLSpan("#" + text.substring(start + 1, end - 1));
                    style.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {// 彩云
                    MyURLSpan span = new MyURLSpan("#" + text.substring(start + 1, end - 1));
                    style.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Emotion images inside a topic token are looked up in emotionHashMap; their
                // positions are relative to the token, so start is added to place them in the full
                // text.
                Matcher imageMatcher = Feed.imagePattern.matcher(token);
                while (imageMatcher.find()) {
                    try {
                        int imgStart = imageMatcher.start();
                        int imgEnd = imageMatcher.end();
                        String imgUrl = token.substring(imgStart, imgEnd);
                        Drawable d = getResources().getDrawable(app.emotionHashMap.get(imgUrl));
                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                        ImageSpan span = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
                        style.setSpan(span, start + imgStart, start + imgEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (token.startsWith("h")) {
                MyURLSpan span = new MyURLSpan("h" + text.substring(start, end));
                style.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return style;
    }

    /**
     * Clickable span whose target string decides the action by its first character; also paints
     * every link in the fixed link colour without underline.
     */
    private class MyURLSpan extends ClickableSpan {

        private String mUrl;

        MyURLSpan(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {

            // Order matters: '@' is checked first, then a case-insensitive 'h' for web links, then
            // 'm' for an image, then '#' for a topic; any other prefix does nothing.
            if (mUrl.startsWith("@")) {
                String userId = mUrl.substring(1, mUrl.length());
                Intent intent = new Intent();
                intent.putExtra("userId", userId);
                intent.setClass(BlogContentActivity.this, HimUserInformationActivity.class);
                startActivity(intent);
            } else if (mUrl.toLowerCase(Locale.getDefault()).startsWith("h")) {
                Intent i = new Intent();
                i.putExtra("url", mUrl);
                i.setClass(BlogContentActivity.this, webviewActivity.class);
                startActivity(i);
            } else if (mUrl.toLowerCase(Locale.ENGLISH).startsWith("m")) {
                // Everything after the 'm' is the image URL; the viewer class depends on
                // phoneMobileSDKVersion, and this activity is finished after the viewer starts.
                String imageUrl = mUrl.substring(1, mUrl.length());
                Intent i;
                if (app.phoneMobileSDKVersion < 7) {
                    i = new Intent(BlogContentActivity.this, ImageShowOf4Activity.class);
                } else {
                    i = new Intent(BlogContentActivity.this, ImageShowExActivity.class);
                }
                i.putExtra("image_url", imageUrl);
                i.putExtra("map", true);
                app.isCompressImage = false;
                startActivity(i);
                BlogContentActivity.this.finish();
            } else if (mUrl.startsWith("#")) {
                String topic_title = mUrl.substring(1, mUrl.length());
                // A topic that is blank after trimming opens nothing.
                if (!"".equals(topic_title.trim())) {
                    Intent i = new Intent();
                    i.putExtra("topic_name", topic_title);
                    i.putExtra("btnShow", true);
                    i.setClass(BlogContentActivity.this, TopicDetailActivity.class);
                    startActivity(i);
                }
            }

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#3399ff"));
            ds.setUnderlineText(false);
        }
    }

    private void setHeadImageView() {
        // Loads the author's avatar asynchronously, showing default_icon if it fails, and makes
        // the avatar open the author's page.
        ImageHandler.getInstance().setImageSource(this, iconImage, feed.icon, R.drawable.default_icon);
        iconImage.setOnClickListener(this);
    }

    private void setUserVip(boolean flag, TextView nickName) {
        Drawable drawable = null;
        // With flag false the drawable stays null, which clears any VIP icon left on the view.
        if (flag) {
            drawable = nickName.getContext().getResources().getDrawable(R.drawable.icon_vip);
        }
        nickName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    /**
     * Shows progress dialog 265, asks the server for a profile by the given string, then opens
     * that user's page on success or shows "user does not exist" when the returned profile has no
     * user id.
     */
    private void toUser(String nickname) {
        showDialog(265);
        // The session id comes from whichever account currentSinaOrCmcc selects; the same flag
        // picks the request module.
        String sId = WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId : WeiBoApplication.user.sId;
        UsersProfileUser.Request request = new UsersProfileUser.Request(sId, nickname, null);
        try {
            sengine.sendRequest(WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC, false, TypeDefine.MSG_USERS_PROFILE, request,
                    new SimpleHttpSessionCallback() {
                        @Override
                        public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj, int customErrorCode, String customErrorDesc) {
                            // Both callbacks remove dialog 265 first, so the spinner is closed
                            // whether the request succeeds or fails.
                            removeDialog(265);
                            Toast.makeText(BlogContentActivity.this, customErrorDesc, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
                            removeDialog(265);
                            UsersProfileUser.Respond resp = (UsersProfileUser.Respond) resObj;
                            if (resp.profile.user_id != null && resp.profile.user_id.length() > 0) {
                                Intent intent = new Intent(getApplicationContext(), HimUserInformationActivity.class);
                                intent.putExtra("profile", resp.profile);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getApplicationContext(), "该用户不存在", Toast.LENGTH_SHORT).show();
                            }
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the full-size original picture in the viewer selected by SDK version.
     */
    class ImageSuccessClick implements View.OnClickListener {

        public void onClick(View v) {
            Intent i;
            if (app.phoneMobileSDKVersion < 7) {
                i = new Intent(BlogContentActivity.this, ImageShowOf4Activity.class);
            } else {
                i = new Intent(BlogContentActivity.this, ImageShowExActivity.class);
            }
            i.putExtra("image_url", feed.original_pic);
            BlogContentActivity.this.startActivity(i);
        }
    }

    /**
     * Tapping a failed image retries the load, passing fresh success and failure handlers so a
     * second failure can be retried again.
     */
    class ImageFailureClick implements View.OnClickListener {

        public void onClick(View v) {
            ImageHandler.getInstance().setImageSource(BlogContentActivity.this, contentImage, feed.bmiddle_pic, -1,
                    R.drawable.loading_image_failed, false, new ImageSuccessClick(), new ImageFailureClick());
        }
    }

    // 点击@用户名时打开该用户资料
    private View.OnClickListener atClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            String user_id = v.getTag().toString();
            toUser(user_id);
        }
    };

    /**
     * Re-enables the collect button, which onClick disabled before the request, and shows the
     * collected icon; the argument is not used.
     */
    public void collectsuccess(String cbParam) {
        radioCollection.setClickable(true);
        changeCollectionCommponent(true);
    }

    /**
     * Re-enables the collect button and leaves the icon as it was.
     */
    public void collectfail() {
        radioCollection.setClickable(true);
    }

    @Override
    public void finish() {
        // Starts the slide-out animation on the body before the normal finish.
        Tools.animRightOut(findViewById(R.id.blog_body_ll));
        super.finish();
    }

    public void getMore(ArrayList<Feed> list) {
        // Appends an older page of replies to the list and switches the loader to show the data.
        replayLoading.replayFillter.getMore(list);
        replayLoading.showData();
    }

    public void mergeList(ArrayList<Feed> list) {

        // Builds the reply list from the first page and attaches the footer's load-more handler.
        replayLoading.replayFillter.createView(list);
        replayLoading.showData();
        replayLoading.replayFillter.footerItem.homeListFootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The footer only asks for more when its progress bar is hidden, so repeated taps
                // while loading do not send duplicate requests.
                if (replayLoading.replayFillter.footerItem.footProgressBar.getVisibility() == View.GONE) {
                    replayLoading.replayFillter.footerItem.showProgress(true);
                    // Paging uses the filler's max id and page size, with isGetMore true so the
                    // response goes to getMore.
                    sendContentReplay(replayLoading.replayFillter.getMaxId(), + replayLoading.replayFillter.count + "", true);
                }
            }
        });

    }

    /**
     * Result tag 2 adds one forward and one reply; tag 3 adds one forward and reloads the replies
     * after the usual delay. Counts are kept as strings, so "4" becomes "5".
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            int replyTag = data.getIntExtra("replyTag", 0);
            if (replyTag == 2) {
                feed.forward_count = "" + (Integer.parseInt(feed.forward_count) + 1);
                feed.replies_count = "" + (Integer.parseInt(feed.replies_count) + 1);
                // These labels put the word before the number, while loadData puts the number
                // first.
                replyCount.setText("评论" + feed.replies_count);
                forwardCount.setText("转发" + feed.forward_count);
            } else if (replyTag == 3) {
                feed.forward_count = String.valueOf(Integer.parseInt(feed.forward_count) + 1);
                forwardCount.setText("转发" + feed.forward_count);
                loadContentDataWithTask();
            }
        }
    }

    @Override
    public void onBackClick() {
        Intent i = new Intent();
        i.putExtra("forwardCount", "" + feed.forward_count);
        i.putExtra("replyCount", "" + feed.replies_count);
        // The collected state is read from preferences keyed by Tools.collectWeiboID(feed.id), not
        // from the on-screen icon.
        i.putExtra("isCollect", PreferenceUtil.getValue(Tools.collectWeiboID(feed.id), false));
        setResult(RESULT_OK, i);
        finish();

    }

    public void onClick(View v) {
        super.onClick(v);
        // Forward actions open PublicActivity with flag 2 and request code 2; reply actions use
        // flag 3 and request code 3. onActivityResult acts on the replyTag extra in the returned
        // data.
        if (v == radioForward || v == forwardCount) {
            isRefresh = true;
            Intent intent = new Intent(BlogContentActivity.this, PublicActivity.class);
            intent.putExtra("flag", 2);
            intent.putExtra("feed", feed);
            intent.putExtra("userNickName", userNickName.getText().toString());
            if (onlyCmcc) {
                intent.putExtra("onlyCmcc", onlyCmcc);
            }
            BlogContentActivity.this.startActivityForResult(intent, 2);
        } else if (v == replyCount) {
            isRefresh = true;
            Intent intent = new Intent(BlogContentActivity.this, PublicActivity.class);
            intent.putExtra("flag", 3);
            intent.putExtra("feed", feed);
            if (onlyCmcc) {
                intent.putExtra("onlyCmcc", onlyCmcc);
            }
            BlogContentActivity.this.startActivityForResult(intent, 3);
        } else if (v == radioReply) {
            isRefresh = true;
            Intent intent = new Intent(BlogContentActivity.this, PublicActivity.class);
            intent.putExtra("flag", 3);
            intent.putExtra("feed", feed);
            if (onlyCmcc) {
                intent.putExtra("onlyCmcc", onlyCmcc);
            }
            BlogContentActivity.this.startActivityForResult(intent, 3);
        } else if (v == userNickName || v == iconImage) {
            // An author with no id is treated as a cancelled account and only a toast is shown.
            if (feed.user_id != null && feed.user_id.length() > 0) {
                Intent intent = new Intent(getApplicationContext(), HimUserInformationActivity.class);
                intent.putExtra("userId", feed.user_id);
                startActivity(intent);
            } else {
                Toast.makeText(this, "该用户已注销", Toast.LENGTH_SHORT).show();
            }
        } else if (v == radioCollection) {
            // The button stays disabled until a callback re-enables it, so a second tap cannot
            // send an overlapping request.
            radioCollection.setClickable(false);
            // Three cases: opened as collected and not yet toggled sends an uncollect request; no
            // stored collected flag starts a collect through Tools.collectWeibo; a stored flag
            // sends an uncollect request.
            if (collect != null && collect.equals("collect") && collectFlag) {
                collectFlag = false;
                // 取消收藏

                DelFavUser.Request request = new DelFavUser.Request(WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId
                        : WeiBoApplication.user.sId, feed.id);
                try {
                    sengine.sendRequest((WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC), false, TypeDefine.MSG_DEL_FAV, request,
                            new SimpleHttpSessionCallback() {
                                @Override
                                public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
                                    radioCollection.setClickable(true);
                                    changeCollectionCommponent(false);
                                    // A successful uncollect clears the stored flag, which
                                    // onBackClick and onKeyDown later report to the caller.
                                    PreferenceUtil.setValueNoThread(Tools.collectWeiboID(feed.id), false);
                                    Toast.makeText(BlogContentActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj, int customErrorCode, String customErrorDesc) {
                                    radioCollection.setClickable(true);
                                    Toast.makeText(BlogContentActivity.this, customErrorDesc, Toast.LENGTH_SHORT).show();
                                }

                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (PreferenceUtil.getValue(Tools.collectWeiboID(feed.id), false) == false) {
                // The last argument selects the account type, 1 when currentSinaOrCmcc is true and
                // 2 otherwise.
                Tools.collectWeibo(sengine, this, WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId
                        : WeiBoApplication.user.sId, feed.id, WeiBoApplication.currentSinaOrCmcc ? 1 : 2);
            } else {
                // 取消收藏
                DelFavUser.Request request = new DelFavUser.Request(WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId
                        : WeiBoApplication.user.sId, feed.id);
                try {
                    sengine.sendRequest((WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC), false, TypeDefine.MSG_DEL_FAV, request,
                            new SimpleHttpSessionCallback() {
                                @Override
                                public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
                                    radioCollection.setClickable(true);
                                    changeCollectionCommponent(false);
                                    PreferenceUtil.setValueNoThread(Tools.collectWeiboID(feed.id), false);
                                    Toast.makeText(BlogContentActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj, int customErrorCode, String customErrorDesc) {
                                    radioCollection.setClickable(true);
                                    Toast.makeText(BlogContentActivity.this, customErrorDesc, Toast.LENGTH_SHORT).show();
                                }

                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (v == titleMore) {
            if (!menu_showing) {
                // Cancels a pending -1 hide message so a menu reopened within 500 ms of closing is
                // not set to GONE by the old message.
                contentHandler.removeMessages(-1);
                menuLayout.setVisibility(View.VISIBLE);
                Animation showAnim = AnimationUtils.loadAnimation(this, R.anim.show_menu_anim);
                menuLayout.startAnimation(showAnim);
                menu_showing = true;
                // While the menu is open the footer buttons are disabled and the overlay is shown,
                // so a tap outside the menu goes to hideMenu.
                radioForward.setClickable(false);
                radioReply.setClickable(false);
                radioCollection.setClickable(false);
                menuOverlay.setVisibility(View.VISIBLE);
            } else {
                hideMenu();
            }
        } else if (v == menuOverlay) {
            hideMenu();
        } else if (v == contentImage) {

            // The viewer gets both the medium picture as thumbnail and the original URL, with
            // preview on.
            Intent intent = new Intent(this, ImageBrowerActivity.class);
            intent.putExtra("thumbnail_pic", feed.bmiddle_pic);
            intent.putExtra("image_url", feed.original_pic);
            intent.putExtra("preview", true);
            startActivity(intent);

        } else if (v == forwardImage) {
            Intent intent = new Intent(this, ImageBrowerActivity.class);
            intent.putExtra("thumbnail_pic", feed.root.bmiddle_pic);
            intent.putExtra("image_url", feed.root.original_pic);
            intent.putExtra("preview", true);
            startActivity(intent);

        } else if (v == menuSms) {
            hideMenu();
            // Opens an SMS composer with no recipient and the post text as the body.
            Intent i = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:"));
            i.putExtra("sms_body", Tools.getFeedContent(feed));
            startActivity(i);
        } else if (v == menuCopy) {
            ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            // The two-argument getFeedContent with true is used for copying, while SMS uses the
            // one-argument form.
            cm.setText(Tools.getFeedContent(feed, true));
            hideMenu();
            Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
        } else if (v == menuDel) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("确定要删除吗？");
            builder.setTitle("提示");
            builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    DeleteWeiboUser.Request request;
                    // Deletion uses the session of the active account.
                    if (WeiBoApplication.currentSinaOrCmcc) {
                        request = new DeleteWeiboUser.Request(WeiBoApplication.sinauser.sId, feed.id);
                    } else {
                        request = new DeleteWeiboUser.Request(WeiBoApplication.user.sId, feed.id);
                    }
                    try {
                        sengine.sendRequest(WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC, false, TypeDefine.MSG_DELETE_WEIBO, request,
                                new SimpleHttpSessionCallback() {

                                    @Override
                                    public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj, int customErrorCode, String customErrorDesc) {
                                        Toast.makeText(mycallbackcontext, "删除失败", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
                                        Toast.makeText(mycallbackcontext, "删除成功", Toast.LENGTH_SHORT).show();
                                        // On success the deleted post is removed from the caller's
                                        // list, which is sent back with a result code matching the
                                        // caller class named in the activityName extra, and the
                                        // cached copy is deleted.
                                        if (feedList != null) {
                                            for (int i = 0; i < feedList.size(); i++) {
                                                if (feedList.get(i).id.equals(feed.id)) {
                                                    feedList.remove(i);
                                                }
                                            }
                                            if (activityName.equals(PersonBlogActivity.class.getName())) {

                                                Intent i = new Intent(BlogContentActivity.this, PersonBlogActivity.class);
                                                i.putExtra("list", feedList);
                                                setResult(RESULT_PERSONBLOG, i);
                                                CacheTools.delFeed(feed, WeiBoApplication.currentSinaOrCmcc ? 1 : 2);
                                            } else if (activityName.equals(HomeActivity.class.getName())) {
                                                Intent i = new Intent(BlogContentActivity.this, HomeActivity.class);
                                                i.putExtra("list", feedList);
                                                setResult(RESULT_HOME, i);
                                                CacheTools.delFeed(feed, WeiBoApplication.currentSinaOrCmcc ? 1 : 2);
                                            }
                                        }
                                        // The activity closes after a successful delete even when
                                        // no list was passed in.
                                        finish();
                                    }

                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

            });
            builder.create().show();
        } else if (v == menuShare3rd) {
            hideMenu();
            try {
                Intent shareIntent = new Intent();
                String text = "";
                // Shares the root's text for a forward that has root text, otherwise the post's
                // own text.
                if (feed.root != null && feed.root.text != null) {
                    text = feed.root.text;
                } else {
                    text = feed.text;
                }
                boolean hasImage = true;
                if (feed.thumbnail_pic != null || (feed.root != null && feed.root.thumbnail_pic != null)) {
                    // The visible picture is taken from the image view's drawing cache, written as
                    // a full-quality JPEG to weibotemp.jpg in the cache directory, and attached as
                    // a stream.
                    String path = Tools.getCacheDir(null) + "/weibotemp.jpg";
                    File imgFile = new File(path);
                    if (contentImage.getVisibility() == View.VISIBLE) {
                        contentImage.setDrawingCacheEnabled(true);
                        jpg_temp = contentImage.getDrawingCache();
                    } else {
                        forwardImage.setDrawingCacheEnabled(true);
                        jpg_temp = forwardImage.getDrawingCache();
                    }
                    if (jpg_temp != null) {
                        FileOutputStream fOut = new FileOutputStream(imgFile);
                        jpg_temp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                        fOut.close();
                        Uri uri = Uri.fromFile(imgFile);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    } else {
                        hasImage = false;
                    }
                    // When no bitmap is available, the picture URL is appended to the text and the
                    // share falls back to plain text.
                    if (!hasImage) {
                        if (feed.root != null && feed.root.bmiddle_pic != null) {
                            text = text + feed.root.bmiddle_pic;
                        } else if (feed.bmiddle_pic != null) {
                            text = text + feed.bmiddle_pic;
                        }
                    }
                    shareIntent.setType(hasImage ? "image/*" : "text/plain");
                } else {
                    shareIntent.setType("text/plain");
                }
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                shareIntent.putExtra("sms_body", text);
                shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
                // The chooser lets the user pick any app that accepts ACTION_SEND with the chosen
                // type.
                startActivity(Intent.createChooser(shareIntent, "Chooser"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Bitmap taken from a view's drawing cache for sharing; onDestroy recycles it if it has not
     * already been recycled.
     */
    private Bitmap jpg_temp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.blog_content);
        blogContentActivity = this;
        needLogin();
        if (WeiBoApplication.currentSinaOrCmcc) {
            currentUser = WeiBoApplication.sinauser;
        } else {
            currentUser = WeiBoApplication.user;
        }
        // Without a logged-in account the activity stops setting up here: no views are wired and
        // replayLoading stays null.
        if (currentUser == null) {
            return;
        }
        onlyCmcc = getIntent().getBooleanExtra("onlyCmcc", false);
        Tools.animRightIn(findViewById(R.id.blog_body_ll));
        // The feed must be in the intent; init, the preference lookup below and every handler read
        // it.
        feed = (Feed) getIntent().getSerializableExtra("feed");
        feedList = (ArrayList<Feed>) getIntent().getSerializableExtra("feedList");
        activityName = getIntent().getStringExtra("activityName");
        // init must run before ReplayLoading is created because it assigns replayLineView.
        init();

        replayLoading = new ReplayLoading(replayLineView);
        if (feed != null) {
            replayLoading.setWeiboId(feed.id);
        }
        // Tapping the failure view shows the loading state again and retries the first reply page.
        replayLoading.failurView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                replayLoading.showLoading();
                sendContentReplay();
            }
        });
        // The stored preference can mark the post as collected even when the caller did not.
        if (PreferenceUtil.getValue(Tools.collectWeiboID(feed.id), false)) {
            changeCollectionCommponent(true);
        }
        loadContentDataWithTask();
        // 手势
        gestureDetector = new GestureDetector(this, new MyGestrueListener(this));

    }

    /**
     * Dialog 265 is a progress dialog; dialog 303 is a list of share, copy and delete actions
     * built once; dialog 330 offers to open the wireless settings screen.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        if (id == 265) {
            if (action == 1) {
                dialog = Tools.createProgressDialog(this, "收藏中...");
            } else if (action == 3) {
                dialog = Tools.createProgressDialog(this, "删除中...");
            } else {
                dialog = Tools.createProgressDialog(this);
            }
            return dialog;
        } else if (id == 303) {
            if (smsDialog == null) {
                // The item list depends on ownership and forwarding: own forwarded posts get four
                // entries, own originals get three, anyone else gets two.
                if (feed.root != null && this.currentUser.userId != null && this.currentUser.userId.equals(feed.user_id)) {
                    items = new String[] { getText(R.string.sms_share).toString(), getText(R.string.copy_weibo).toString(),
                            getText(R.string.copy_transpond_content).toString(), getText(R.string.delete_feed).toString() };
                } else if (feed.root == null && this.currentUser.userId != null && this.currentUser.userId.equals(feed.user_id)) {
                    items = new String[] { getText(R.string.sms_share).toString(), getText(R.string.copy_weibo).toString(),
                            getText(R.string.delete_feed).toString() };
                } else {
                    items = new String[] { getText(R.string.sms_share).toString(), getText(R.string.copy_weibo).toString() };
                }
                ListView l = new ListView(this);
                l.setBackgroundDrawable(null);
                l.setAdapter(new BaseAdapter() {

                    @Override
                    public int getCount() {
                        return items.length;
                    }

                    @Override
                    public Object getItem(int arg0) {
                        return items[arg0];
                    }

                    @Override
                    public long getItemId(int arg0) {
                        return arg0;
                    }

                    @Override
                    public View getView(int arg0, View arg1, ViewGroup arg2) {
                        TextView v = new TextView(BlogContentActivity.this);
                        v.setTextSize(25);
                        v.setTextColor(android.graphics.Color.WHITE);
                        v.setText(items[arg0]);
                        return v;
                    }
                });
                l.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ClipboardManager cm = (ClipboardManager) BlogContentActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Positions follow the item arrays above: 0 sends by SMS, 1 copies the
                        // post, 2 copies the forwarded content for a forward or acts as delete for
                        // an own original, and 3 is delete for an own forward.
                        switch (position) {
                        case 0:
                            Intent i = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:"));
                            i.putExtra("sms_body", Tools.getFeedContent(feed));
                            startActivity(i);
                            break;
                        case 1:
                            cm.setText(Tools.getFeedContent(feed, true));
                            break;
                        case 2:
                            if (feed.root != null) {
                                cm.setText(Tools.getFeedForwardContent(feed, true));
                            } else {
                                if (BlogContentActivity.this.currentUser.userId != null
                                        && BlogContentActivity.this.currentUser.userId.equals(feed.user_id)) {
                                    deleteFeed();
                                }
                            }
                            break;
                        case 3:
                            if (feed.root != null && BlogContentActivity.this.currentUser.userId != null
                                    && BlogContentActivity.this.currentUser.userId.equals(feed.user_id)) {
                                deleteFeed();
                            }
                            break;
                        }
                        // The dialog is cancelled after any item, so each action runs once per
                        // opening.
                        smsDialog.cancel();
                    }
                });
                smsDialog = new AlertDialog.Builder(this).setTitle(R.string.more_operate).setView(l)
                        .setNegativeButton(R.string.imageviewer_back, null).show();
                return smsDialog;
            }
        } else if (id == 330) {
            dialog = new AlertDialog.Builder(this).setTitle(R.string.notice_message).setMessage(R.string.apn_set)
                    .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            startActivity(intent);
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            removeDialog(330);
                        }
                    }).create();
            return dialog;
        }

        return super.onCreateDialog(id);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle so outside code no longer reaches this instance.
        blogContentActivity = null;
        if (jpg_temp != null && !jpg_temp.isRecycled()) {
            jpg_temp.recycle();
        }
        try {
            // Marking the filler as unmounted makes a reply response that arrives later skip
            // mergeList; the try catches the case where onCreate returned early and replayLoading
            // was never created.
            replayLoading.replayFillter.mount=false;
        } catch (Exception e) {
            Log.d("replaylo", "" + e.toString());
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back with the menu open only closes the menu and returns before a result is set and
            // before super.onKeyDown runs.
            if (menu_showing) {
                hideMenu();
                return false;
            }
            try {
                // Otherwise the same counts and collected state as onBackClick are set as the
                // result, or RESULT_CANCELED when no feed was loaded, and super handles the key.
                if (feed != null) {
                    Intent i = new Intent();
                    i.putExtra("forwardCount", "" + feed.forward_count);
                    i.putExtra("replyCount", "" + feed.replies_count);
                    i.putExtra("isCollect", PreferenceUtil.getValue(Tools.collectWeiboID(feed.id), false));
                    setResult(RESULT_OK, i);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onResume() {
        if (isRefresh) {

        }
        isRefresh = true;
        super.onResume();
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // All touches on the activity go to the gesture detector built with MyGestrueListener.
        return gestureDetector.onTouchEvent(ev);
    }

    /**
     * Replaces the reply list with a fresh first page and reattaches the load-more footer handler;
     * errors are printed and leave the list as it was.
     */
    public void refleshList(ArrayList<Feed> list) {
        try {
            if (replayLoading.replayFillter != null) {
                replayLoading.replayFillter.refreshView(list);
                replayLoading.showData();
                replayLoading.replayFillter.footerItem.homeListFootView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        replayLoading.replayFillter.footerItem.showProgress(true);
                        sendContentReplay(replayLoading.replayFillter.getMaxId(), + replayLoading.replayFillter.count + "", true);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void refleshReplay() {
        // Sets onresult so that the response to this request replaces the list rather than merging
        // into it.
        onresult = true;
        sendContentReplay();
    }

    public void sendContentReplay() {
        // First-page request: max id "0" with the filler's page size, and isGetMore false.
        sendContentReplay("0", replayLoading.replayFillter.count + "", false);
    }

    public void sendContentReplay(String maxId, String count, final Boolean isGetMore) {
        StatusReplylistUser.Request request = new StatusReplylistUser.Request(this.currentUser.sId, feed.id, count, maxId);
        try {
            sengine.sendRequest(WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC, false, TypeDefine.MSG_STATUS_REPLY_LIST, request,
                    new SimpleHttpSessionCallback() {

                        @Override
                        public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
                            StatusReplylistUser.Respond respond = (StatusReplylistUser.Respond) resObj;
                            ArrayList<Feed> list = respond.feeds;
                            // Counts are refreshed from every successful reply response before the
                            // list is updated.
                            updateForwardCount((StatusReplylistUser.Respond) resObj);
                            // Routing: a pending refresh wins, then a get-more request, and
                            // otherwise the first page is merged only while the filler is still
                            // mounted.
                            if (onresult) {
                                refleshList(list);
                                onresult = false;
                            } else if (isGetMore) {
                                getMore(list);
                            } else if(replayLoading.replayFillter.mount){
                                mergeList(list);
                            }
                        }

                        @Override
                        public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj, int customErrorCode, String customErrorDesc) {
                            // With no replies on screen the failure view is shown; with replies
                            // present only the footer's spinner is stopped, so the loaded list
                            // stays visible.
                            if (replayLoading.replayFillter.feedList == null || replayLoading.replayFillter.feedList.size() == 0) {
                                 replayLoading.showFailur();
                            } else {
                                 replayLoading.replayFillter.footerItem.showProgress(false);
                            }
                        }

                    }, "contentreplay");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateForwardCount(StatusReplylistUser.Respond arg2) {
        // The reply count is raised to the number of returned replies when the server figure is
        // smaller, e.g. 3 returned with replies_count 2 gives 3.
        if (arg2.feeds != null && arg2.feeds.size() > arg2.replies_count) {
            arg2.replies_count = arg2.feeds.size();
        }
        // Labels change only when the new numbers exceed the stored ones, but the feed's counts
        // are overwritten below in every case.
        if (arg2.replies_count > Integer.parseInt(feed.replies_count)) {
            replyCount.setText("评论" + arg2.replies_count);
        }
        if (arg2.forward_count > Integer.parseInt(feed.forward_count)) {
            forwardCount.setText("转发" + arg2.forward_count);
        }
        feed.forward_count = "" + arg2.forward_count;
        feed.replies_count = "" + arg2.replies_count;
        // When the home screen's handler exists, it gets message 1111 with the new counts for this
        // feed id and module, and the cached feed is updated too.
        if (app.homeHandler != null) {
            Message msg = new Message();
            msg.what = 1111;
            msg.obj = new FeedMes(feed.id, WeiBoApplication.currentSinaOrCmcc ? Module.Sina : Module.Weibo, feed.replies_count,
                    feed.forward_count);
            app.homeHandler.sendMessage(msg);
            CacheTools.updateFeed(feed, WeiBoApplication.currentSinaOrCmcc ? 1 : 2);
        }
    }

    public Handler contentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Sent by hideMenu after 500 ms so the menu disappears once the hide animation has
            // run.
            case -1:
                menuLayout.setVisibility(View.GONE);
                break;
            case 2:
                // msg.obj is parsed as an int and compared with Module.Sina; replies are refreshed
                // only when that result equals currentSinaOrCmcc.
                boolean iscmcc = Integer.parseInt(msg.obj.toString()) == Module.Sina ? true : false;
                if (WeiBoApplication.currentSinaOrCmcc == iscmcc) {
                    refleshReplay();
                }
                break;
            default:
                break;
            }

        }
    };

}
