/*
 * Lists the drafts held by DraftBox and reopens one in PublicActivity, removing it from the store
 * once chosen. The isPublicSend extra decides which drafts getAllQueues returns and how a picked
 * draft leaves. When it is true, the draft is handed back with setResult; when it is false, a new
 * PublicActivity is started. Long-press deletes one draft or all of them, and refreshData reloads
 * DraftList from the store after every change.
 */
package cn.cydatix.t.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.cache.cacheobj.DraftBox;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.DraftBoxAdapter;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Draft;
import cn.cydatix.t.tool.PullDownViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DraftBoxActivity extends BasicActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private boolean isPublicSend=false;
	private TextView publishqueue;
	private DraftBoxAdapter draftAdapter;
	private PullDownViewGroup pulldownViewGroup;
	public List<Draft> DraftList = new ArrayList<Draft>();

	/**
	 * Drafts are keyed in the store by their creattime, taken from the row at this position.
	 */
	public void deleteQue(final int position) {
		DraftBox.deleteQue(DraftList.get(position).creattime);
		refreshData();
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draftbox);
		isPublicSend = getIntent().getBooleanExtra("isPublicSend", false);
		needLogin();
		// The views are set up only when some account is logged in.
		if(WeiBoApplication.user!=null||WeiBoApplication.sinauser!=null){
		publishqueue=(TextView)findViewById(R.id.draftbox_empty);
		setBack();
		this.setTitle("草稿箱");
		pulldownViewGroup = (PullDownViewGroup)findViewById(R.id.listview_data);
		pulldownViewGroup.setContext(this);
		pulldownViewGroup.myListView.setOnItemClickListener(this);
		pulldownViewGroup.myListView.setOnItemLongClickListener(this);
		pulldownViewGroup.setRefreshListener(new PullDownViewGroup.MyPullDownListener(){
			public void onPullRefresh() {
				refreshData();
				pulldownViewGroup.stopRefresh();
			}});
		setData();
		// With no drafts the list is hidden and the empty text shown; the adapter is created only
		// when drafts exist.
		if(DraftList.isEmpty()||DraftList.size()==0){
			pulldownViewGroup.setVisibility(View.GONE);
			publishqueue.setVisibility(View.VISIBLE);
		}else{
			pulldownViewGroup.setVisibility(View.VISIBLE);
			publishqueue.setVisibility(View.GONE);
			draftAdapter = new DraftBoxAdapter(this,DraftList);
			pulldownViewGroup.myListView.setAdapter(draftAdapter);
		}
		}
	}
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long arg3) {
		// iscmcc is stored as text; only "true" counts as true.
		boolean isCmcc = DraftList.get(position).iscmcc.equals("true")?true:false;
		// A draft with iscmcc true needs sinauser, any other needs user; otherwise a toast is
		// shown and nothing is removed.
		if(isCmcc?WeiBoApplication.sinauser==null:WeiBoApplication.user==null){
			Toast.makeText(this, isCmcc ? "请登录新浪微博账号" : "请登录移动微博账号", Toast.LENGTH_SHORT).show();
			return;
		}
		// When opened for a result, the draft goes back to the caller through the result intent
		// instead of starting a new editor.
		if(isPublicSend){
			Intent intent = new Intent(this, PublicActivity.class);
			Log.i("1106", "~~@@##" + DraftList.get(position).content);
			intent.putExtra("draftContent", DraftList.get(position).content);
			intent.putExtra("draftPic", DraftList.get(position).pic);
			intent.putExtra("iscmcc", isCmcc);
			intent.putExtra("draftLoc", DraftList.get(position).location);
			intent.putExtra("isPublicSend", true);
			setResult(RESULT_OK, intent);
		}else{
			Intent intent = new Intent();
			intent.setClass(DraftBoxActivity.this,PublicActivity.class);
			intent.putExtra("draftContent", DraftList.get(position).content);
			intent.putExtra("draftPic", DraftList.get(position).pic);
			intent.putExtra("iscmcc", isCmcc);
			intent.putExtra("draftLoc", DraftList.get(position).location);
			intent.putExtra("isPublicSend", false);
			startActivity(intent);
		}
		// The draft is removed before finishing, so its content survives only in the intent
		// extras.
		deleteQue(position);
		DraftBoxActivity.this.finish();
	}
	
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			final int position, long arg3) {
		Log.i("king","onItemLongClick");
		String[] menu = new String[]{"删除草稿","删除全部草稿"};
		new AlertDialog.Builder(this)
		.setTitle("微博功能")
		.setItems(menu, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				// arg1 is the index into menu: 0 deletes this draft, 1 clears the whole store.
				switch (arg1) {
				case 0: //删单条
					deleteQue(position);
					break;
				case 1: //删全部
					DraftBox.clearQue();
					refreshData();
					break;
				default:
					break;
				}
			}

		}).setPositiveButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
		// Returning true consumes the long press so onItemClick does not also fire.
		return true;
	}
	/**
	 * Clears and reloads DraftList in place so the adapter's list reference stays valid; the list
	 * is hidden again when nothing is left.
	 */
	public void refreshData(){
		DraftList.clear();
		setData();
		draftAdapter.notifyDataSetChanged();
		if(DraftList.isEmpty()||DraftList.size()==0){
			pulldownViewGroup.setVisibility(View.GONE);
			publishqueue.setVisibility(View.VISIBLE);
		}
	}
	public void setData(){
		try{
			// A null pointer from the store is swallowed, leaving DraftList as it was before this
			// call.
			List<Draft> draft_box = DraftBox.getAllQueues(isPublicSend);
			DraftList.addAll(draft_box);
		}catch(NullPointerException e){
			
		}
	}
}
