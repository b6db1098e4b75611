/*
 * Lists the channel catalogue from assets under a header with two account sections, cmcc and sina.
 * Tapping a channel adds it to, or removes it from, the saved set kept by HomePolyDataHelper.
 * onCreate loads the catalogue and marks each saved channel in the adapter. onResume refreshes
 * both account sections from the login state in WeiBoApplication. An account section opens
 * MyChannelAddActivity for its module only while that account is logged in; otherwise its button
 * opens NewLoginActivity.
 */
package cn.cydatix.t.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.components.WeiboChannelsAdapter;
import cn.cydatix.t.components.home.HomeItemEntity;
import cn.cydatix.t.components.home.HomePolyDataHelper;
import cn.cydatix.t.domain.Module;
import cn.cydatix.t.tool.GsonUtil;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.tool.imgtool.ImageHandler;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AddWeiboChannelActivity extends BasicActivity implements AdapterView.OnItemClickListener{
	private ListView list;
	private WeiboChannelsAdapter adapter;
	/**
	 * Full channel catalogue parsed from assets; stays null if reading fails.
	 */
	private List<HomeItemEntity> data;
	/**
	 * Channels already saved, used only to mark states in getStates.
	 */
	private ArrayList<HomeItemEntity> addeds;
	private View cmccEnter;
	private TextView cmccName;
	private ImageView cmccHead;
	private Button cmccLoginBtn;
	
	private View sinaEnter;
	private TextView sinaName;
	private ImageView sinaHead;
	private Button sinaLoginBtn;
	
	private View cmccLayout, sinaLayout;
	
	/**
	 * Decoded account icons, recycled in onDestroy.
	 */
	private Bitmap cmccBm, sinaBm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_weibo_channel_activity);
		setUpBack();
		setTitle("添加频道");
		list = (ListView)findViewById(R.id.list);
		list.setSelector(WeiBoApplication.themeTools.getThemeDrawable("list_item_bg"));
		View head = View.inflate(this, R.layout.add_channel_account_layout, null);
		// Passing false makes the header unselectable, but it still takes list position 0, which
		// onItemClick offsets.
		list.addHeaderView(head, null, false);
		adapter = new WeiboChannelsAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		
		// Order matters: getData fills data before getStates marks which channels are saved.
		initAccount(head);
		getData();
		getStates();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from NewLoginActivity shows the new login state.
		setLoginState();
	}
	
	private void initAccount(View head){
		
		cmccEnter = head.findViewById(R.id.cmccEnter);
		cmccName = (TextView)head.findViewById(R.id.cmccName);
		cmccHead = (ImageView)head.findViewById(R.id.cmccHead);
		cmccLoginBtn = (Button)head.findViewById(R.id.cmccLoginBtn);
		WeiBoApplication.themeTools.setThemeViewBackground(cmccLoginBtn, "weibo_default_btn");
		cmccLoginBtn.setTextColor(WeiBoApplication.themeTools.getThemeColor("weibo_default_btn_color"));
		cmccLayout = head.findViewById(R.id.cmccLayout);
		WeiBoApplication.themeTools.setThemeViewBackground(cmccLayout, "list_item_bg_press", "list_item_bg_normal");
		cmccLayout.setOnClickListener(this);
		cmccLoginBtn.setOnClickListener(this);
		
		sinaEnter = head.findViewById(R.id.sinaEnter);
		sinaName = (TextView)head.findViewById(R.id.sinaName);
		sinaHead = (ImageView)head.findViewById(R.id.sinaHead);
		sinaLoginBtn = (Button)head.findViewById(R.id.sinaLoginBtn);
		WeiBoApplication.themeTools.setThemeViewBackground(sinaLoginBtn, "weibo_default_btn");
		sinaLoginBtn.setTextColor(WeiBoApplication.themeTools.getThemeColor("weibo_default_btn_color"));
		sinaLayout = head.findViewById(R.id.sinaLayout);
		WeiBoApplication.themeTools.setThemeViewBackground(sinaLayout, "list_item_bg_press", "list_item_bg_normal");
		sinaLayout.setOnClickListener(this);
		sinaLoginBtn.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the pixels of both icon bitmaps when the screen is destroyed.
		if(cmccBm != null && !cmccBm.isRecycled()){
			cmccBm.recycle();
			cmccBm = null;
		}
		if(sinaBm != null && !sinaBm.isRecycled()){
			sinaBm.recycle();
			sinaBm = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == cmccLayout){
			Intent i = new Intent(AddWeiboChannelActivity.this, MyChannelAddActivity.class);
			// The module extra tells MyChannelAddActivity which account's channels to offer.
			i.putExtra("module", Module.Weibo);
			startActivity(i);
		}else if(v == sinaLayout){
			Intent i = new Intent(AddWeiboChannelActivity.this, MyChannelAddActivity.class);
			i.putExtra("module", Module.Sina);
			startActivity(i);
		}else if(v == cmccLoginBtn){
			Intent in = new Intent(this, NewLoginActivity.class);
			// The currentEnvironment extra selects which account NewLoginActivity logs into.
			in.putExtra("currentEnvironment", "cmcc");
			startActivity(in);
		}else if(v == sinaLoginBtn){
			Intent in = new Intent(this, NewLoginActivity.class);
			in.putExtra("currentEnvironment", "sina");
			startActivity(in);
		}
	}
	
	private void getData(){
		try {
			// The catalogue is a JSON array in assets. On IOException, data stays null and
			// getStates then does nothing.
			InputStream is = getAssets().open("channels/channel_json");
			String json = Tools.readFileByBytes(is);
			// The anonymous TypeToken subclass keeps the List element type, which a plain class
			// literal would lose.
			Type type = new TypeToken<List<HomeItemEntity>>(){}.getType();
			data = GsonUtil.getInstance().getGson().fromJson(json, type);
			adapter.setData(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void getStates(){
		addeds = HomePolyDataHelper.getInstance(this).getDatas();
		// If either list is null, no states are set and the adapter keeps whatever it had.
		if(data != null && addeds != null){
			boolean state = false;
			// Each catalogue id is matched against the saved ids. For example, with channels 1, 2,
			// 3 and saved ids 2 and 3, the states become false, true, true.
			for(int i=0;i<data.size();i++){
				state = false; 
				for(int j=0;j<addeds.size();j++){
					if(data.get(i).id.equals(addeds.get(j).id)){
						state = true;
						break;
					}
				}
				adapter.putState(data.get(i).id, state);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
		// pos counts the header row, so list position 1 is adapter item 0.
		HomeItemEntity e = (HomeItemEntity) adapter.getItem(pos-1);
		// A saved channel is removed; an unsaved one is stamped and inserted. Either way the
		// adapter state flips and the list redraws.
		if(adapter.getDataState(e.id)){
			HomePolyDataHelper.getInstance(this).deleteData(e.id);
			adapter.putState(e.id, false);
			adapter.notifyDataSetChanged();
		}else{
			// The owner id is taken from user first, then from sinauser, and is "-1" when neither
			// is logged in.
			if(WeiBoApplication.user != null){
				e.belong = WeiBoApplication.user.userId;
			}else if(WeiBoApplication.sinauser != null){
				e.belong = WeiBoApplication.sinauser.userId;
			}else{
				e.belong = "-1";
			}
			// describe is cleared before the entity is saved.
			e.describe = "";
			HomePolyDataHelper.getInstance(this).insertData(e);
			adapter.putState(e.id, true);
			adapter.notifyDataSetChanged();
		}
	}

	private void setLoginState() {
		// Both logged in: user.type becomes 2 and sinauser.type is left as it is. Only one logged
		// in: sinauser.type becomes 1, or user.type becomes 2.
		if(WeiBoApplication.sinauser != null && WeiBoApplication.user != null){
			WeiBoApplication.user.type = 2;
		}
		
		if(WeiBoApplication.sinauser == null || WeiBoApplication.user == null){
			if(WeiBoApplication.sinauser != null){
				WeiBoApplication.sinauser.type = 1;
			}
			if(WeiBoApplication.user != null){
				WeiBoApplication.user.type = 2;
			}
		}
		
		// A user counts as logged in only with a non-null sId. Otherwise the section shows 未登录 and
		// its login button, and the layout is disabled so taps on it do nothing.
		if(WeiBoApplication.user != null && WeiBoApplication.user.sId != null){
			// The icon is downloaded and decoded into cmccBm only when onSuccess runs; on failure
			// the head view keeps its current image.
			ImageHandler.getInstance().downloadImage(WeiBoApplication.user.getIcon(), new ImageHandler.DownloadCallback() {
				@Override
				public void onSuccess(String filePath) {
					cmccBm = BitmapFactory.decodeFile(filePath);
					cmccHead.setImageBitmap(cmccBm);
				}
				@Override
				public void onProcess(int total, int cur) {
				}
				@Override
				public void onFailure() {
				}
			});
			cmccName.setText(WeiBoApplication.user.nickName);
			cmccLoginBtn.setVisibility(View.GONE);
			cmccEnter.setVisibility(View.VISIBLE);
			cmccLayout.setEnabled(true);
		}else{
			cmccName.setText("未登录");
			cmccLoginBtn.setVisibility(View.VISIBLE);
			cmccEnter.setVisibility(View.GONE);
			cmccLayout.setEnabled(false);
		}
		
		// The same login rule and icon download apply to the sina section, using sinauser.
		if(WeiBoApplication.sinauser != null && WeiBoApplication.sinauser.sId != null){
			ImageHandler.getInstance().downloadImage(WeiBoApplication.sinauser.getIcon(), new ImageHandler.DownloadCallback() {
				@Override
				public void onSuccess(String filePath) {
					sinaBm = BitmapFactory.decodeFile(filePath);
					sinaHead.setImageBitmap(sinaBm);
				}
				@Override
				public void onProcess(int total, int cur) {
				}
				@Override
				public void onFailure() {
				}
			});
			sinaName.setText(WeiBoApplication.sinauser.nickName);
			sinaLoginBtn.setVisibility(View.GONE);
			sinaEnter.setVisibility(View.VISIBLE);
			sinaLayout.setEnabled(true);
		}else{
			sinaName.setText("未登录");
			sinaLoginBtn.setVisibility(View.VISIBLE);
			sinaEnter.setVisibility(View.GONE);
			sinaLayout.setEnabled(false);
		}
	}
}
