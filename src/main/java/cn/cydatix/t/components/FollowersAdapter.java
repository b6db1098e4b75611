/*
 * Binds a list of Friend entries to rows that show an avatar, a nickname with the search term
 * highlighted, a verified badge, follower and following counts, a selection marker and a follow
 * button. Each row's follow button keeps its own state as a "0" or "1" tag. A click sends the row
 * position to the Handler passed in, then flips the tag. Whether the button shows at all depends
 * on the hosting Activity's class and its intent extras, which getView reads on every bind.
 * setData and setSearch change what later binds render.
 */
package cn.cydatix.t.components;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.domain.Friend;
import cn.cydatix.t.domain.Module;
import cn.cydatix.t.tool.imgtool.ImageHandler;
import cn.cydatix.t.ui.FollowersList;
import cn.cydatix.t.ui.SearchActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FollowersAdapter extends BaseAdapter 
{
	private Activity context = null;
	public static Map<Integer,Boolean> isSelected = new HashMap<Integer, Boolean>();
	
	private ArrayList<Friend> stringList = null;
	
	public String search;
	
	public FollowersAdapter(Activity context, ArrayList<Friend> stringList)
	{
		this.context = context;
		this.stringList = stringList;
		search=null;
		// Intent values -1 and 2 map to Module.Weibo and 1 maps to Module.Sina. Any other value is
		// kept as given. The same mapping repeats in each constructor.
		type = context.getIntent().getIntExtra("currrentType",  -1);
		
		if (type == -1 || type == 2)
		{
			type = Module.Weibo;
		}
		else if (type == 1)
		{
			type = Module.Sina;
		}
	}
	
	private Handler FollowersHandler; 
	/**
	 * This is the only constructor that stores a Handler. The follow button's click listener sends
	 * its messages to that Handler.
	 */
	public FollowersAdapter(Activity context, ArrayList<Friend> stringList, Handler FollowersHandler)
	{
		this.context = context;
		this.stringList = stringList;
		this.FollowersHandler = FollowersHandler;
		search=null;
		type = context.getIntent().getIntExtra("currrentType",  -1);
		
		if (type == -1 || type == 2)
		{
			type = Module.Weibo;
		}
		else if (type == 1)
		{
			type = Module.Sina;
		}
	}
	
	public FollowersAdapter(Activity context, ArrayList<Friend> stringList,String search)
	{
		this.context = context;
		this.stringList = stringList;
		this.search=search;
		type = context.getIntent().getIntExtra("currrentType",  -1);
		
		if (type == -1 || type == 2)
		{
			type = Module.Weibo;
		}
		else if (type == 1)
		{
			type = Module.Sina;
		}
		
	}
	
	/**
	 * 设置搜索词
	 */
	public void setSearch(String text){
		this.search=text;
	}
	
	public int getCount() 
	{
		return stringList.size();
	}

	public Object getItem(int position) 
	{
		return stringList.get(position);
	}

	public long getItemId(int position) 
	{
		return position;
	}

	
	private int type;

	/**
	 * Recycled rows keep their ViewHolder in the view tag. Because of that, every field below is
	 * reset on each bind rather than only on inflate.
	 */
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		
		if(convertView == null)
		{
			convertView = View.inflate(context, R.layout.followers_listview, null);
			WeiBoApplication.themeTools.setThemeViewBackground(convertView, "list_item_bg_press", "list_item_bg_normal", true);
			holder = new ViewHolder();
			holder.following = (TextView) convertView.findViewById(R.id.following);
			holder.vipIcon = (ImageView) convertView.findViewById(R.id.vipIcon);
			holder.image = (ImageView) convertView.findViewById(R.id.image_msg);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.followers = (TextView) convertView.findViewById(R.id.followers);
			holder.follow = (Button) convertView.findViewById(R.id.follow_him_btn);
			WeiBoApplication.themeTools.setThemeViewBackground(holder.follow, "weibo_default_btn");
			holder.follow.setTextColor(WeiBoApplication.themeTools.getThemeColor("weibo_default_btn_color"));
			
			holder.cb = (ImageView)convertView.findViewById(R.id.cb);
			WeiBoApplication.themeTools.setThemeImageResource(holder.cb, "list_item_added");
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		{
			// The placeholder is set first, so a recycled row never shows the previous friend's
			// avatar. An empty or null icon keeps the placeholder. The currentSinaOrCmcc flag
			// chooses which placeholder drawable is used.
			holder.image.setVisibility(View.VISIBLE);
			String icon = stringList.get(position).icon;
			if(WeiBoApplication.currentSinaOrCmcc)
			{
				holder.image.setImageResource(R.drawable.sina_picture);
				if(icon != null&&!"".equals(icon))
				{
					ImageHandler.getInstance().setImageSource(context, holder.image, icon, R.drawable.sina_picture);
				}
			}
			else
			{
				holder.image.setImageResource(R.drawable.default_icon);
				if(icon != null&&!"".equals(icon))
				{
					ImageHandler.getInstance().setImageSource(context, holder.image, icon, R.drawable.default_icon);
				}
			}
		}
		
		holder.follow.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				// A tag of "1" means already followed, so the click sends what=2. A tag of "0"
				// sends what=1. In both cases msg.obj carries the row position, and the tag flips
				// so the next click sends the opposite request.
				String tag = v.getTag().toString();
				if(tag.equals("1"))
				{
					Message msg = new Message();
					msg.obj = position;
					msg.what = 2;
					FollowersHandler.sendMessage(msg);					
					v.setTag("0");
				}
				else if(tag.equals("0"))
				{
					Message msg = new Message();
					msg.obj = position;
					msg.what = 1;
					FollowersHandler.sendMessage(msg);
					v.setTag("1");
				}		
			}});
		
		// Returning true consumes every touch on the selection marker, so it never reacts to touch
		// input.
		holder.cb.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
		
		if (search != null && search.length() > 0) {
			String nickName = stringList.get(position).getNickName();
			int index = nickName.indexOf(search);
			// String.replace wraps every occurrence, not only the first. For example, search "li"
			// on "lili" yields two orange spans. The HTML form is used only when indexOf finds at
			// least one match.
			String highlighted = nickName.replace(search,"<font color='#ff9933'>"+ search+ "</font>");
			if (index >= 0) {
				holder.username.setText(Html.fromHtml(highlighted));
			} else {
				holder.username.setText(stringList.get(position).getNickName());
			}
		} else {
			holder.username.setText(stringList.get(position).getNickName());
		}
		// The badge is hidden by default. It shows only when vtype is present and is not "0".
		holder.vipIcon.setVisibility(View.GONE);
		if(stringList.get(position).vtype!=null){
			if(!stringList.get(position).vtype.equals("0")){
				holder.vipIcon.setVisibility(View.VISIBLE);
			}else{
				holder.vipIcon.setVisibility(View.GONE);
			}
		}
		holder.followers.setText(stringList.get(position).getFoolower() + "粉丝");
		holder.following.setText(stringList.get(position).getFollowing() + "关注");
		
		if(stringList.get(position).flag)
		{
			holder.cb.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.cb.setVisibility(View.GONE);
		}
		
		String relation = stringList.get(position).relation;
		String uid=stringList.get(position).getUid();
		Bundle b = context.getIntent().getExtras();
		
		// A missing relation is treated as "0", which means not followed.
		if(relation == null)
		{
			relation = "0";
		}
		
		Log.d("Test", relation);
		
		// The tag defaults to "0" before the relation checks run. A relation other than "0" or "1"
		// therefore leaves the button in the not-followed state.
		holder.follow.setTag("0");
		if("1".equals(relation))
		{
			holder.follow.setText("已关注");
			holder.follow.setTag("1");
		}
		
		if("0".equals(relation))
		{
			holder.follow.setText("关注TA");
			holder.follow.setTag("0");
		}
		
		// A row whose uid equals the signed-in user of either account shows as followed and hides
		// its marker, even when relation is "0".
		if(("0".equals(relation))&&(WeiBoApplication.user != null)&&uid.equals(WeiBoApplication.user.userId)||("0".equals(relation))&&(WeiBoApplication.sinauser != null)&&uid.equals(WeiBoApplication.sinauser.userId)){
		
			holder.follow.setText("已关注");
			holder.follow.setTag("1");
			
			holder.cb.setVisibility(View.GONE);
		}
		holder.follow.setVisibility(View.VISIBLE);
		// The button is hidden for the signed-in user's own row. Later checks can only hide it,
		// never show it again.
		if((WeiBoApplication.user != null)&&uid.equals(WeiBoApplication.user.userId)||WeiBoApplication.sinauser != null&&uid.equals(WeiBoApplication.sinauser.userId)){
			holder.follow.setVisibility(View.GONE);
		}
		// Inside SearchActivity, or when the isFollowing extra is "true", the button is hidden.
		// The exception is when isOtherFollowing is "true".
		if((context instanceof SearchActivity||(b.getString("isFollowing")!=null&&b.getString("isFollowing").equals("true")))&&(b.getString("isOtherFollowing")==null||!(b.getString("isOtherFollowing").equals("true")))){
			
				holder.follow.setVisibility(View.GONE);
		}
		// An intent extra of "search_follower" hides the button in both SearchActivity and
		// FollowersList.
		if(context instanceof SearchActivity){
			String intentTag= context.getIntent().getStringExtra("search_follower");
			if(intentTag!=null&&intentTag.equals("search_follower")){
				holder.follow.setVisibility(View.GONE);			
			}
		}
		if(context instanceof FollowersList){
			String intentTag= context.getIntent().getStringExtra("search_follower");
			if(intentTag!=null&&intentTag.equals("search_follower")){
				holder.follow.setVisibility(View.GONE);			
			}
		
		}
		 
		return convertView;
	}

	
	
	public class ViewHolder
	{
		public TextView username;
		public TextView followers;
		public TextView following;
		public ImageView cb;
		public ImageView image;
		public Button follow;
		public ImageView vipIcon;
	}
	
	/**
	 * The whole list is replaced, and the view is asked to rebind.
	 */
	public void setData(ArrayList<Friend> stringList) 
	{
		this.stringList = stringList;
		notifyDataSetChanged();
	}
}
