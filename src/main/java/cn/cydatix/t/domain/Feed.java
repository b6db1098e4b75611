/*
 * Describes one microblog feed entry and turns raw post text into HTML. Regex patterns for topics,
 * mentions, links and bracketed emoticon tags are built as strings and compiled once at class
 * load. parseBlogtoHtml uses textPattern to wrap each match in colored markup or an IMG tag, and
 * then highlights an optional search string. The text accessors build display strings from the
 * metionList and text fields inherited from FeedX. getTransText produces output only when root is
 * set.
 */
package cn.cydatix.t.domain;

import cn.cydatix.t.ui.ADWidget;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Feed extends FeedX {

    public static Pattern textPattern = null, publishPattern = null;
    private static Pattern topicPattern = null;
    public static Pattern finalPattern = null, imagePattern = null, homeadapterpattern = null;

    private static String publishRegexPattern = null;

    private static String blogRegexPattern = null;

    public static String HTTP_REGEX_PATTERN = "http(s)?://[\\w./?%&=]*[a-zA-Z0-9]";
    /**
     * TOPIC matches the shortest run between two ASCII or two full-width '#' signs. AT matches '@'
     * up to and including the first ASCII colon, full-width colon or space. AT_CMCC matches '@'
     * plus word characters ending in ')' or a space. IMAGE matches a bracketed name from the fixed
     * list.
     */
    private static String
            TOPIC_REGEX_PATTERT = "#.*?#|＃.*?＃", AT_REGEX_PATTERT = "@.*?[:： ]", AT_REGEX_PATTERT_CMCC = "@\\w+[) ]",
            IMAGE_TEGEX_PATTERT = "\\[(\u5fae\u7b11|\u53ef\u7231|\u8272|\u9177|\u65e0\u8f9c|\u5bb3\u7f9e|\u5472\u7259|\u5927\u54ed|\u5403\u60ca|\u95ed\u5634|\u53d1\u6012|\u8c03\u76ae|\u5978\u7b11|\u574f\u7b11|\u5f97\u610f|\u5927\u7b11|\u4eb2\u4eb2|\u6c57|\u6655|\u56e7|\u8870|\u9119\u89c6|\u6293\u72c2|\u5410|\u5492\u9a82|\u7fa1\u6155|\u5ac9\u5992|\u6068|v5|\u7ed9\u529b|\u9876|\u8d5e|\u5fc3|\u82b1\u675f|\u793a\u7231|\u70b8\u5f39|\u5bc2\u5bde|\u6d6e\u4e91|\u51b7|\u72c2\u6c57|\u72c2\u6655|\u6212\u6307|\u9ed1\u4e1d\u5e26|\u4f24\u4e0d\u8d77|\u5eb7\u4e43\u99a8|\u559d\u8336|\u9c7c|\u96e8|\u5987\u5973\u8282|\u516c\u4e3b|\u7bad|\u86cb\u7cd5|\u56e7\u56e7|\u56de\u5bb6|\u7968|\u97ad\u70ae|\u798f|\u7ea2\u5305|\u5b50\u5f39\u98de|\u706f|\u5143\u5bb5|\u9f99\u821f|\u7cbd\u5b50|\u68d2\u68d2\u7cd6|\u515a\u5fbd|90\u5468\u5e74|\u96ea\u7cd5|\u7eb8\u9e64|\u8721\u70db|\u4fbf\u4fbf|\u60b2\u5267|\u56f0|\u75b2\u60eb|\u5439\u5c0f\u66f2|\u5f00\u5fc3|\u723d|\u60ca\u609a|\u7ec7|\u56f4\u89c2|\u5a01\u6b66|\u5965\u7279\u66fc|\u7231\u5fc3\u4f20\u9012|\u56f4\u8116|\u6e29\u6696\u5e3d\u5b50|\u624b\u5957|\u96ea|\u96ea\u4eba|\u843d\u53f6|\u7167\u76f8\u673a|\u6d6e\u4e91|\u5e05|\u793c\u7269|\u5475\u5475|\u563b\u563b|\u54c8\u54c8|\u7231\u4f60|\u6655|\u6cea|\u998b\u5634|\u6293\u72c2|\u54fc|\u53ef\u7231|\u6012|\u6c57|\u5bb3\u7f9e|\u7761\u89c9|\u94b1|\u5077\u7b11|\u9177|\u8870|\u5403\u60ca|\u95ed\u5634|\u9119\u89c6|\u6316\u9f3b\u5c4e|\u82b1\u5fc3|\u9f13\u638c|\u60b2\u4f24|\u601d\u8003|\u751f\u75c5|\u4eb2\u4eb2|\u6012\u9a82|\u592a\u5f00\u5fc3|\u61d2\u5f97\u7406\u4f60|\u53f3\u54fc\u54fc|\u5de6\u54fc\u54fc|\u5618|\u59d4\u5c48|\u5410|\u53ef\u601c|\u6253\u54c8\u6c14|\u63e1\u624b|\u8036|good|\u5f31|\u4e0d\u8981|ok|\u8d5e|\u6765|\u86cb\u7cd5|\u5fc3|\u4f24\u5fc3|\u732a\u5934|\u5496\u5561|\u8bdd\u7b52|\u5e72\u676f|\u7eff\u4e1d\u5e26|\u8721\u70db|\u949f|\u5fae\u98ce|\u6708\u4eae|\u505a\u9b3c\u8138|\u7ed9\u529b|\u795e\u9a6c|\u4e92\u7c89|\u840c|\u718a\u732b|\u56e7|\u5154\u5b50|\u5de6\u7b11\u7b11|\u53f3\u7b11\u7b11|HI|\u53ef\u8010|\u7a00\u996d|\u817c\u8146|\u6492\u5a07|\u8df3\u821e|\u574f\u6837|\u795e\u6e38|\u6211\u56e7|\u88ab\u96f7|\u60b2\u50ac|\u72c2\u5410|\u8870\u4eba|\u98d9\u6cea|\u60ca\u4e86|\u5927\u6012|\u7761\u89c9|\u8d22\u795e\u5230|\u95ea\u7535|\u7b11|\u9876\u8d77|)\\]";
    /**
     * The alternatives here are in a different order from textPattern, with emoticons first. When
     * several match at the same position, the earlier alternative wins.
     */
    public static String hometimelineRegexPattern = IMAGE_TEGEX_PATTERT + "|" + AT_REGEX_PATTERT + "|"
            + TOPIC_REGEX_PATTERT + "|" + HTTP_REGEX_PATTERN;
    static {
        homeadapterpattern = Pattern.compile(hometimelineRegexPattern, Pattern.CASE_INSENSITIVE);
    }

    static {
        // In this alternation, topics come before mentions. "#a @b: c#" is therefore treated as
        // one topic, not as a mention.
        blogRegexPattern = TOPIC_REGEX_PATTERT + "|" + AT_REGEX_PATTERT + "|"
                + AT_REGEX_PATTERT_CMCC + "|" + HTTP_REGEX_PATTERN + "|"
                + IMAGE_TEGEX_PATTERT;
        // publishPattern recognises only the bracketed emoticon tags.
        publishRegexPattern = IMAGE_TEGEX_PATTERT;
        publishPattern = Pattern.compile(publishRegexPattern, Pattern.CASE_INSENSITIVE);
        textPattern = Pattern.compile(blogRegexPattern, Pattern.CASE_INSENSITIVE);
        topicPattern = Pattern.compile(TOPIC_REGEX_PATTERT, Pattern.CASE_INSENSITIVE);
        finalPattern = Pattern.compile(HTTP_REGEX_PATTERN, Pattern.CASE_INSENSITIVE);
        imagePattern = Pattern.compile(IMAGE_TEGEX_PATTERT, Pattern.CASE_INSENSITIVE);
    }

    private static String computeTimeStampToken() {

        return "long long ago";
    }

    public static String parseBlogtoHtml(String orgBlog, String colorString) {
        StringBuffer buffer = new StringBuffer();
        int preEnd = 0;
        Matcher matchClause = Feed.textPattern.matcher(orgBlog);
        while (matchClause.find()) {
            int start = matchClause.start();
            int end = matchClause.end();
            buffer.append(orgBlog.substring(preEnd, start));
            String conetnetString = orgBlog.substring(start, end);
            // Only IMAGE matches begin with '[' and end with ']'. They become an IMG tag whose src
            // is the whole bracketed tag.
            if (conetnetString.startsWith("[") && conetnetString.endsWith("]")) {
                buffer.append("<IMG src='" + conetnetString + "'>");
            } else if (conetnetString.startsWith("@")) {
                // Drops the mention's final character and adds a full-width colon. "@bob:" and
                // "@bob " both end as "@bob" followed by "：", and an AT_CMCC match ending in ')'
                // loses that ')' too.
                buffer.append("<font color=\"#0094d9\"> " + conetnetString.substring(0, conetnetString.length() - 1) + "</font>：");
            } else if (conetnetString.startsWith("#")) {
                // A topic may contain emoticon tags. Each tag inside it is swapped for an IMG tag
                // before the whole topic is colored.
                int tempPre = 0;
                StringBuffer innerBuffer = new StringBuffer();
                Matcher matchClause2 = Feed.imagePattern.matcher(conetnetString);
                while (matchClause2.find()) {
                    int tempStart = matchClause2.start();
                    int tempEnd = matchClause2.end();
                    innerBuffer.append(conetnetString.substring(tempPre, tempStart)).append("<IMG src='" + conetnetString.substring(tempStart, tempEnd) + "'>");
                    tempPre = tempEnd;
                }
                innerBuffer.append(conetnetString.substring(tempPre, conetnetString.length()));
                buffer.append("<font color=\"#0094d9\"> " + innerBuffer + "</font>");
            } else {
                buffer.append("<font color=\"#0094d9\"> " + conetnetString + "</font>");
            }
            preEnd = end;
        }
        // Appends the text after the last match. With no matches, the result equals orgBlog.
        buffer.append(orgBlog.substring(preEnd, orgBlog.length()));
        String tmp = buffer.toString();
        if (!"".equals(colorString)) {
            if (tmp.contains(colorString)) {
                String regx = colorString;
                String color = "<font color=\"#0094d9\">" + regx + "</font>";
                // the highlighted text is matched and inserted literally
                return tmp.replaceAll(Pattern.quote(regx) + "(?![^<>]*>)", Matcher.quoteReplacement(color));
            }
        }

        return tmp;
    }

    public boolean isAD = false;
    public ADWidget ad = null;

    public String htmlText = null;
    public int errorCode = 0;
    public int status = -1;
    public String resource = "";
    public int type = -1;
    public String op;

    public String root_id;
    public int forward_root_note_id = -1;
    public int flag = -1;

    public int reply_root_user_id = -1;
    public int reply_note_id = -1;
    public int reply_user_id = -1;
    public int reply_root_note_id = -1;
    public int forward_note_id = -1;
    public int forward_user_id = -1;
    public int forward_root_user_id = -1;
    public boolean sourceDelete = false;
    public String feed_json = null;
    public int feed_type = 0;

    /**
     * getTransText returns an empty string while this is null.
     */
    public Feed root;

    public String getBlogText() {
        StringBuilder sb = new StringBuilder();
        // Needs non-null metion_nickname and metion_text in every entry, since the text's length
        // is read directly.
        if (metionList != null && metionList.length > 0) {
            for (int i = 0; i < metionList.length; i++) {
                if (!"".equals(metionList[i].metion_nickname)) {
                    sb.append("@");
                    sb.append(metionList[i].metion_nickname);
                    sb.append(":");
                }
                // Removes one leading colon (ASCII or full-width) or a space-plus-colon pair,
                // because "@nick:" already ends in a colon. "：hi" and " :hi" both become "hi", and
                // "hi" stays unchanged.
                if (metionList[i].metion_text.length() > 0 && ("：".equals(metionList[i].metion_text.substring(0, 1)) || ":".equals(metionList[i].metion_text.substring(0, 1)))) {
                    sb.append(metionList[i].metion_text.substring(1));
                } else if (metionList[i].metion_text.length() > 1 && (" :".equals(metionList[i].metion_text.substring(0, 2)) || " ：".equals(metionList[i].metion_text.substring(0, 2)))) {
                    sb.append(metionList[i].metion_text.substring(2));
                } else {
                    sb.append(metionList[i].metion_text);
                }
            }
        }

        return sb.toString();
    }

    public String getRootBlogText() {
        StringBuilder sb = new StringBuilder();
        if (metionList != null) {
            for (int i = 0; i < metionList.length; i++) {
                // A mention with an empty uid gets a space before its colon ("@nick :"). Here the
                // text is added as is, without the colon stripping done in getBlogText.
                if (!"".equals(metionList[i].metion_nickname)) {
                    if (!"".equals(metionList[i].metion_uid)) {
                        sb.append("@");
                        sb.append(metionList[i].metion_nickname);
                        sb.append(":");
                    } else {
                        sb.append("@");
                        sb.append(metionList[i].metion_nickname);
                        sb.append(" ");
                        sb.append(":");
                    }
                }
                sb.append(metionList[i].metion_text);
            }
        }
        return sb.toString();
    }
	public String getTransText(){
		StringBuilder sb = new StringBuilder();
		if(root != null) {
			// The own body comes from getText, so it is URL-decoded and '<' / '>' are escaped.
			// Mentions after it get "@screenname" with no colon.
			if(screenname != null && ! screenname.equals("")){
				sb.append("@");
				sb.append(screenname);
				sb.append(":");
				sb.append(getText());
			}
			if(metionList != null && metionList.length > 0){				
	            for (int i = 0; i < metionList.length; i++) {
	            	if(metionList[i].metion_screenname != null && metionList[i].metion_screenname.length() > 0){
	            		sb.append("@");
	            		sb.append(metionList[i].metion_screenname);
	            	}
	            	sb.append(metionList[i].metion_text);
	            }
			}
		}

		return sb.toString();
	}

    @Override
    public String toString() {

        // Calling getText here decodes text in place the first time, so printing a feed can change
        // its text field. metionList prints as the array's identity string, not its contents.
        return "FeedX [id=" + id + ", user_id=" + user_id + ", nickname=" + nickname + ",remark=" + remark + ", icon=" + icon
                + ", geography=" + geography + ", replies_count=" + replies_count + ", screenname=" + screenname + ", vtype=" + vtype
                + ", vtitle=" + vtitle + ", create_time=" + create_time + ", source=" + source + ", text=" + getText() + ", thumbnail_pic="
                + thumbnail_pic + ", bmiddle_pic=" + bmiddle_pic + ", original_pic=" + original_pic
                + ", metionList=" + metionList + ", forward_count=" + forward_count + "]";
    }
}
