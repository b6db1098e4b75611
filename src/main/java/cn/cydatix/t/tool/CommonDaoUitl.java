/*
 * Reads and records the search history of one screen, keyed by activityName, off the UI thread.
 * getData loads the saved entries through GetCacheHandler in the background and hands the list to
 * getSearchCallback on the UI thread. setData stores searchInput with activityName and reports
 * nothing back.
 */
package cn.cydatix.t.tool;

import android.os.AsyncTask;

import cn.cydatix.t.cache.GetCacheHandler;
import cn.cydatix.t.cache.SearchObj;
import cn.cydatix.t.cache.cacheobj.search;

import java.util.List;

public class CommonDaoUitl {
	public String searchInput;
	public String activityName;
	public GetSearchDataInter getSearchCallback;
	
	public CommonDaoUitl(String activityName,String searchInput,GetSearchDataInter getSearchCallback){
		this.activityName = activityName;
		this.searchInput = searchInput;
		this.getSearchCallback = getSearchCallback;
	}
	public CommonDaoUitl(String activityName,String searchInput){
		this.activityName = activityName;
		this.searchInput = searchInput;
	}
	public void getData(){
		new AsyncTask(){
			@Override
			protected Object doInBackground(Object... params) {
				
				return GetCacheHandler.instance().getSearchData(activityName);
			}
			
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				
				List<String> list = (List<String>)result;
				// getSearchCallback is set only by the three-argument constructor, so getData
				// needs an object built with it. The result is cast to List<String> without a
				// check.
				getSearchCallback.docallback(list);
			}
		}.execute();
	}
	public void setData(){
		new AsyncTask(){
			@Override
			protected Object doInBackground(Object... params) {
				
				search.insertSearch(new SearchObj(searchInput,activityName));
				
				return null;
			}
		}.execute();
	}
	public interface GetSearchDataInter{
	     void docallback(List<String> list);
	}
	
	
}
