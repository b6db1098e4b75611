/*
 * Runs a drop-down group picker whose contents depend on the hosting activity type. On
 * HomeActivity it lists domain groups through HomeGroupAdapter, with two fixed header entries and
 * an edit-group footer. On MessageActivity2 and SearchActivity it lists two fixed labels each.
 * show fills and reveals the panel lly with an animation and attaches the item listener; notShow
 * hides the panel and the overlay. Choices reach the activity by reflection through groupMethod,
 * groupMethodCall or toEditGroup. Those must be public methods with exactly the looked-up
 * parameter types.
 */
package cn.cydatix.t.tool;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.components.HomeGroupAdapter;
import cn.cydatix.t.ui.HomeActivity;
import cn.cydatix.t.ui.MessageActivity2;
import cn.cydatix.t.ui.SearchActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Group implements View.OnClickListener {
	public Activity context;
	/**
	 * Holds the last chosen id; it is set only by item clicks on HomeActivity.
	 */
	public String groupId = "0";
	public String groupName = "";
	/**
	 * True between show and notShow, so callers can use it to toggle the panel.
	 */
	public boolean showOrNot = false;
	public View view;
	public ArrayList<TextView> textView = new ArrayList<TextView>();
	public LinearLayout lly;
	private View groupLayout;
	public TextView text;
	public int[] arr = { -1, -1 };
	public boolean flag;
	/**
	 * Backing list handed to HomeGroupAdapter; show clears and refills it in place rather than
	 * replacing it.
	 */
	private List<cn.cydatix.t.domain.Group> groups = new ArrayList<cn.cydatix.t.domain.Group>();
	public List<String> listForComment = new ArrayList<String>();
	public List<String> listSearch = new ArrayList<String>();
	private ListView listView;
	private boolean isParentLoading;
	private View overlay;
	public HomeGroupAdapter adapter;
	public ViewGroup viewGroupOut;
	private View homeGroupHeaderView;
	public View homeGroupEditGroup;

	/**
	 * groupLayout must contain the titleIcon ImageView used by show, and lly is the panel shown
	 * and hidden.
	 */
	public Group(Activity context, ViewGroup viewGroupOut, View groupLayout,
			LinearLayout lly, boolean flag) {

		this.context = context;
		this.viewGroupOut = viewGroupOut;
		this.groupLayout = groupLayout;
		this.lly = lly;
		this.flag = flag;

		ViewGroup viewGroup = (ViewGroup) ViewGroup.inflate(context,
				R.layout.group, null);
		// Only these three activity types create listView. With any other context it stays null,
		// and show fails when it sets the item listener.
		if (context instanceof HomeActivity) {
			listView = (ListView) viewGroup.findViewById(R.id.list);
			this.viewGroupOut.addView(viewGroup, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			adapter = new HomeGroupAdapter(context, groups);
			// 添加头部
			homeGroupHeaderView = View.inflate(context,
					R.layout.group_layout_header, null);
			homeGroupHeaderView.findViewById(R.id.allWeibo).setOnClickListener(
					this);
			homeGroupHeaderView
					.findViewById(R.id.myWeibo)
					.setOnClickListener(this);
			// The header and footer are added as non-selectable, so they don't fire item clicks;
			// their own buttons route to onClick instead.
			listView.addHeaderView(homeGroupHeaderView, null, false);
			// 添加底部
			View view = View.inflate(context, R.layout.home_group_footer, null);
			homeGroupEditGroup = view.findViewById(R.id.editGroup);
			homeGroupEditGroup.setOnClickListener(this);
			listView.addFooterView(view, null, false);
			// The adapter wraps the groups field itself, which is why show changes that list and
			// then calls notifyDataSetChanged.
			listView.setAdapter(adapter);
		} else if (context instanceof MessageActivity2) {
			// 评论组
			listForComment.add("收到的评论");
			listForComment.add("发出的评论");

			// A bare ListView with a fixed width from home_group_layout_width replaces the
			// inflated layout here.
			listView = new ListView(context);
			this.viewGroupOut
					.addView(
							listView,
							context.getResources().getDimensionPixelSize(
									R.dimen.home_group_layout_width),
							ViewGroup.LayoutParams.WRAP_CONTENT);

			listView.setAdapter(new ArrayAdapter<String>(context,
					R.layout.comment_group_textview, listForComment));
		} else if (context instanceof SearchActivity) {
			// Search组
			listSearch.add("移动搜索");
			listSearch.add("新浪搜索");

			listView = new ListView(context);
			this.viewGroupOut
					.addView(
							listView,
							context.getResources().getDimensionPixelSize(
									R.dimen.home_group_layout_width),
							ViewGroup.LayoutParams.WRAP_CONTENT);

			listView.setAdapter(new ArrayAdapter<String>(context,
					R.layout.comment_group_textview, listSearch));
		}
	}

	/**
	 * Attached by show, so items do nothing until the panel has been shown once.
	 */
	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View arg1,
				int position, long arg3) {

			Log.i("king", "context.getClass().getName() "
					+ context.getClass().getName());

			if (context instanceof HomeActivity) {
				// position includes header rows, so with one header, a click at position 1 maps to
				// adapter item 0.
				cn.cydatix.t.domain.Group currentGroup = (cn.cydatix.t.domain.Group) Group.this.adapter.getItem(position - listView.getHeaderViewsCount());

				groupId = currentGroup.id;
				groupName = currentGroup.name;
				// Hides the panel before notifying the activity, so the panel closes even if the
				// reflective call fails.
				notShow();

				// The adapter receives a new object carrying only id and name, not currentGroup
				// itself.
				cn.cydatix.t.domain.Group g = new cn.cydatix.t.domain.Group();
				g.id = groupId;
				g.name = groupName;
				Group.this.adapter.setCurrentGroup(g);

				try {
					// getMethod finds only public methods. If groupMethod(String, String) is
					// missing or throws, the exception is just printed.
					Method method = (Method) HomeActivity.class.getMethod(
							"groupMethod", new Class[] { String.class,
									String.class });
					method.invoke(context, groupId, groupName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (context instanceof MessageActivity2) {
				// No header exists in this mode, so position indexes listForComment directly.
				groupName = listForComment.get(position);
				notShow();
				try {
					// The lookup needs groupMethodCall(Integer, String) declared with the boxed
					// Integer; a method taking int would not match. position is autoboxed by
					// invoke.
					Method method = (Method) MessageActivity2.class.getMethod(
							"groupMethodCall", new Class[] { Integer.class,
									String.class });
					method.invoke(context, position, groupName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (context instanceof SearchActivity) {
				// Same scheme as the comment list: position indexes listSearch directly.
				groupName = listSearch.get(position);
				notShow();
				try {
					Method method = (Method) SearchActivity.class.getMethod(
							"groupMethodCall",
							new Class[] { Integer.class, String.class });
					method.invoke(context, position, groupName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Hides the overlay if one was set, hides the panel, clears showOrNot and attaches the out
	 * animation.
	 */
	public void notShow() {
		if (overlay != null) {
			overlay.setVisibility(View.GONE);
		}
		lly.setVisibility(View.GONE);
		showOrNot = false;
		lly.setAnimation(AnimationUtils.loadAnimation(context,
				R.anim.home_group_out));
	}

	@Override
	public void onClick(View view) {
		// The two header entries pass fixed ids "0" and "1" with their labels, and the edit footer
		// is matched by view reference instead of id.
		if (view.getId() == R.id.allWeibo) {
			notShow();
			try {
				Method method = (Method) HomeActivity.class.getMethod(
						"groupMethod", new Class[] { String.class,
								String.class });
				method.invoke(context, "0", "全部");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (view.getId() == R.id.myWeibo) {
			notShow();
			try {
				Method method = (Method) HomeActivity.class.getMethod(
						"groupMethod", new Class[] { String.class,
								String.class });
				method.invoke(context, "1", "我的微博");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (view == homeGroupEditGroup) {
			notShow();
			try {
				Method method = (Method) HomeActivity.class.getMethod(
						"toEditGroup");
				// toEditGroup must be a public no-argument method on the activity.
				method.invoke(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setIsParentLoading(boolean isLoading) {
		this.isParentLoading = isLoading;
	}

	public void setOverlay(View overlay) {
		this.overlay = overlay;
	}

	/**
	 * Reveals the panel with the in animation and rebuilds its contents. groups is cleared for
	 * every activity type but refilled only for HomeActivity. isSina picks the title marker
	 * drawable, and the item listener is attached again on each call.
	 */
	public void show(boolean isSina, List<cn.cydatix.t.domain.Group> list) {
		if (overlay != null) {
			overlay.setVisibility(View.VISIBLE);
		}
		lly.setVisibility(View.VISIBLE);
		lly.setAnimation(AnimationUtils.loadAnimation(context,
				R.anim.home_group_in));
		groups.clear();
		if (context instanceof HomeActivity) {
			groups.addAll(list);
			adapter.notifyDataSetChanged();
		}
		ImageView imageView = (ImageView) groupLayout
				.findViewById(R.id.titleIcon);
		if (isSina) {
			imageView.setImageResource(R.drawable.marker_sina);
		} else {
			imageView.setImageResource(R.drawable.marker_cmcc);
		}
		listView.setOnItemClickListener(clickListener);
		showOrNot = true;
	}
}
