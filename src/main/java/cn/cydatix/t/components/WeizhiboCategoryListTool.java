/*
 * Builds categories from a fixed JSON string into the static list categorys and shows them in an
 * AlertDialog, where picking one starts WeiZhiBoFenleiActivity with that WeizhiBoCategory. create
 * must run first to supply the activity and inflater. show builds the dialog builder once, shows
 * it, and fills the list when it is empty. Filling the list then notifies the adapter so its rows
 * redraw.
 */
package cn.cydatix.t.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.domain.WeizhiBoCategory;
import cn.cydatix.t.weibolive.WeiZhiBoFenleiActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeizhiboCategoryListTool {

	private Activity activity;
	private LayoutInflater mInflater;
	/**
	 * Static, so it is parsed once per process and shared by every instance; getCategoryList skips
	 * parsing while it is not null.
	 */
	public static ArrayList<WeizhiBoCategory> categorys;
	private boolean loading;
	
	private String categoryJsonStr = "[{\"id\":\"0\",\"name\":\"推荐\"},"+
									"{\"id\":\"1\",\"name\":\"体育\"},"+ 
									"{\"id\":\"2\",\"name\":\"文娱\"}," +
									"{\"id\":\"3\",\"name\":\"资讯\"}," +
									"{\"id\":\"4\",\"name\":\"科技\"}]";
	
	
	public void create(Activity activity){
		this.activity = activity;
		this.mInflater = LayoutInflater.from(activity);
	}
	
	private AlertDialog.Builder listDialog;
	private ListAdapter adapter;
	
	/**
	 * A missing or null "name" or "id" leaves that field unset. On a parse error the list keeps
	 * whatever entries were added before the failure and stays non-null, so later calls do not
	 * retry.
	 */
	public void getCategoryList(){
		if (categorys==null) {
			try {
				categorys = new ArrayList<WeizhiBoCategory>();
				JSONArray jsonArray = new JSONArray(categoryJsonStr);
				for (int i = 0; i < jsonArray.length(); i++) {
					WeizhiBoCategory category = new WeizhiBoCategory();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					if (!jsonObject.isNull("name")) {
						category.name = jsonObject.getString("name");
					}
					if (!jsonObject.isNull("id")) {
						category.id = jsonObject.getString("id");
					}
					categorys.add(category);
				}
				getCategorySuccess();
			} catch (JSONException e) {
				e.printStackTrace();
				getCategoryFailue("");
			}
		}
	}
	
	private void getCategoryFailue(String data ){
		loading = false;
	}
	
	private void getCategorySuccess(){
		loading = false;
		if (adapter!=null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The builder is created on the first call and reused afterward; the list is filled after
	 * showing, and the adapter redraws once parsing finishes.
	 */
	public void show(){
		if (listDialog==null) {
			listDialog = new AlertDialog.Builder(activity);
			listDialog.setTitle("选择分类");
			listDialog.setNegativeButton("取消",null);
			adapter = new ListAdapter();
			listDialog.setAdapter(adapter,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the tapped row index; the guard covers the single placeholder row
					// that the adapter shows when the list is empty.
					if (categorys != null && categorys.size() > 0) {
						WeizhiBoCategory category = categorys.get(which);
						Intent intent = new Intent(activity,WeiZhiBoFenleiActivity.class);
						intent.putExtra("category", category);
						activity.startActivity(intent);
					}
				}
			});
			listDialog.create();
		}
		listDialog.show();
		
		if (!loading && (categorys==null||categorys.size()==0)) {
			getCategoryList();
		}
	}
	
	public class ListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Returns 1 for an empty or missing list, so the dialog always has one row to show
			// progress in.
			return (categorys==null||categorys.size()==0)?1:categorys.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView==null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.category_dialog_list_item, null);
				holder.name = (TextView)convertView.findViewById(R.id.label);
				holder.progress = (ProgressBar)convertView.findViewById(R.id.progress);
				convertView.setTag(holder);
			}else {
				holder =(ViewHolder)convertView.getTag();
			}
			// While loading, the row shows only the progress bar. Otherwise a row with a matching
			// category shows its name, and a row without one is left as it is.
			if (loading) {
				holder.progress.setVisibility(View.VISIBLE);
				holder.name.setVisibility(View.GONE);
			}else {
				if(categorys!=null && categorys.size()>position){
					holder.progress.setVisibility(View.GONE);
					holder.name.setVisibility(View.VISIBLE);
					WeizhiBoCategory category = categorys.get(position);
					holder.name.setText(category.name);
				}
				
			}
			return convertView;
		}
		
		class ViewHolder{
			TextView name;
			ProgressBar progress;
		}
	}
}
