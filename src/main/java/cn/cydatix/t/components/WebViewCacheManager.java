/*
 * Keeps a local copy of web resources and records each one in a WebView cache database so pages
 * can load them from disk. On first start, sessionstart copies bundled asset files into a cache
 * folder and registers each one; on later starts it sends a request with this object as the
 * callback and sets up the cache again. A URL list passed to downloadCallback is filtered in two
 * steps, dropping URLs already cached without a version and then versions no newer than the stored
 * one, and the rest are downloaded on a pool of three threads. Each successful download registers
 * the URL if it is not yet listed and stores its version number.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.webkit.CacheManager;

import cn.cydatix.t.domain.WebViewCache;
import cn.cydatix.t.mhttp.HttpRequesRunable;
import cn.cydatix.t.mhttp.ImageClientCountPool;
import cn.cydatix.t.tool.DataCheckByHanying;
import cn.cydatix.t.tool.FileOperator;
import cn.cydatix.t.tool.MD5;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.ui.webviewActivity;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebViewCacheManager {
	/**
	 * Set by initWebViewCache; setcache writes every cache entry through it, so it must be set
	 * before any entry is added.
	 */
	public static WebViewDatabase cacheDatabase;
	/**
	 * Snapshot of cached entries, refreshed only by checkDownloadList; checkIsVersionUpdate reads
	 * it later from download callbacks.
	 */
	public static List<WebViewCache.WebViewSingle> urllist;
	/**
	 * The "webviewCache" folder under the app cache directory, set by initWebViewCache; it stays
	 * null until that method runs.
	 */
	public static File cachefile;
	/**
	 * Fills the entry's declared fields one by one through reflection; if any field lookup fails,
	 * the rest are left unset and the partly filled result is still returned.
	 */
	public static CacheManager.CacheResult getResult(String url,String type){
	  CacheManager.CacheResult result=new CacheManager.CacheResult();
	  try{
		  Field statusField= CacheManager.CacheResult.class.getDeclaredField("httpStatusCode");
		  statusField.setAccessible(true);
		  statusField.setInt(result, 200);
		  Field lengthField= CacheManager.CacheResult.class.getDeclaredField("contentLength");
		  lengthField.setAccessible(true);
		  lengthField.setInt(result, 2200);
		  Field expiresStringField= CacheManager.CacheResult.class.getDeclaredField("expiresString");
		  expiresStringField.setAccessible(true);
		  expiresStringField.set(result, "Sun, 04 Sep 2022 08:23:46 GMT");
		  Field lastModifiedField= CacheManager.CacheResult.class.getDeclaredField("lastModified");
		  lastModifiedField.setAccessible(true);
		  lastModifiedField.set(result, "Tue, 28 Aug 2012 05:36:06 GMT");
		  Field mimeTypeField= CacheManager.CacheResult.class.getDeclaredField("mimeType");
		  mimeTypeField.setAccessible(true);
		  mimeTypeField.set(result, type);
		  Field localPathField= CacheManager.CacheResult.class.getDeclaredField("localPath");
		  localPathField.setAccessible(true);
		  localPathField.set(result, url);
		  Field expiresField= CacheManager.CacheResult.class.getDeclaredField("expires");
		  expiresField.setAccessible(true);
		  // Expiry is 30 days from now: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms.
		  expiresField.setLong(result, System.currentTimeMillis()+30L*24*60*60*1000);
		 }  catch(Exception e){e.printStackTrace();}     	
	  return result;
	}
	/**
	 * Holds the same fixed values as getResult, but on plain fields of the database's own result
	 * type, so no reflection is needed.
	 */
	public static WebViewDatabase.myCacheResult getMyResult(String url,String type){
		  WebViewDatabase.myCacheResult result=new WebViewDatabase.myCacheResult();
		  try{
			  result.httpStatusCode=200;
			  result.contentLength=2200;
			  result.expiresString="Sun, 04 Sep 2022 08:23:46 GMT";
			  result.lastModified="Tue, 28 Aug 2012 05:36:06 GMT";
			  result.mimeType=type;
			  result.localPath=url;
			  result.expires= System.currentTimeMillis()+30L*24*60*60*1000;
			 }  catch(Exception e){e.printStackTrace();}     	
		  return result;
		}
	/**
	 * Chooses the type by the URL's last characters; for example "a.min.js" ends in "js" and maps
	 * to application/x-javascript. Any other ending returns "", which setcache takes as a sign to
	 * skip the URL.
	 */
	public static String getmimetype(String url){
		Log.d("urlth",url);
		String responseHeader="";
		if(url.substring(url.length()-3).equals("png"))
	       {
				//image/png
			responseHeader="image/png";
	       }else
	       if(url.substring(url.length()-2).equals("js"))
	       {
	        //application/x-javascript
			responseHeader="application/x-javascript";
	       }else
	       if(url.substring(url.length()-3).equals("css"))
	       {
	        //text/css
	        responseHeader="text/css";
	       }else
	       if(url.substring(url.length()-3).equals("jpg"))
	       {
	        //image/jpeg;
	        responseHeader="image/jpeg";
	       }else
	       if(url.substring(url.length()-4).equals("html"))
	       {
        	Log.d("th","jinlai"+url);
	        responseHeader="text/html";//text/html
	       }
		return responseHeader;
	}
	
	//webview的本地缓存设置
	public static boolean initWebViewCache(Context context){
		boolean last=true;
		// cacheDatabase and cachefile are set before the reflective call, so they are usable even
		// when this returns false.
		cacheDatabase=WebViewDatabase.getInstance(context);
		File cachef=context.getCacheDir();
		cachefile=new File(cachef,"webviewCache");
		 try {
		  Method initMethod=CacheManager.class.getDeclaredMethod("init", Context.class);
		  initMethod.setAccessible(true);
		  initMethod.invoke(CacheManager.class, context);
		 } catch (Exception e) {
	        e.printStackTrace();
		    last=false;
		 }
		 return last;
	}
	/**
	 * Runs on its own thread. The entry's local path is the hashed file name only, matching the
	 * name that download and localoperator use when they write the file into cachefile.
	 */
	public static void setcache(final String url){
		DataCheckByHanying.writeobj(url,"setcache");
		new Thread(new Runnable(){
			@Override
			public void run() {
				if(!getmimetype(url).equals(""))
					synchronized(webviewActivity.class){
					// Both calls to getmimetype inside this block give the same value, because it
					// depends only on the URL.
					WebViewDatabase.myCacheResult cacheResult=getMyResult(buildLocalFilename(url),getmimetype(url));
						try{
						cacheDatabase.addCache(url, cacheResult);
						}catch(Exception e){e.printStackTrace();}
					}
			}
		}).start();
		
	}
	//获取所有缓存的文件名字
	public static List<WebViewCache.WebViewSingle> getAllCacheFileNames(){
		List<WebViewCache.WebViewSingle> sd=null;
		Cursor cursor=null;
		SQLiteDatabase db=null;
		 try{
			 db=WebViewDatabase.mCacheDatabase; 
		 }catch (Exception e) {
			e.printStackTrace();
		 }
		 List<WebViewCache.WebViewSingle> midlist=new ArrayList<WebViewCache.WebViewSingle>();
		 try{
		  cursor=db.rawQuery("SELECT filepath,url FROM cache", null);
		  if(cursor!=null&&cursor.moveToFirst()){
		  do {
			  midlist.add(new WebViewCache.WebViewSingle(cursor.getString(1),
			  cursor.getString(0)));
			 
			  }while (cursor.moveToNext());
		  }
		 }catch(Exception e){
			 e.printStackTrace();
		 }
		 finally{
			 if(cursor!=null)
				 cursor.close();
		 }

		sd=midlist;
		if(sd==null)
			sd=new ArrayList<WebViewCache.WebViewSingle>();
		DataCheckByHanying.writeobj(sd,"getAllCacheFileNames");
		return  sd;	
	}
	/**
	 * Runs on a new thread: it filters out URLs that are already cached and then those with old
	 * versions. It starts a download only when at least one URL remains.
	 */
	public void downloadCallback(final List<String> jiekou){
		new Thread(new Runnable(){
			@Override
			public void run() {
		DataCheckByHanying.writeobj(jiekou,"downloadCallback");
		Set<String> downloadlist=checkDownloadList(jiekou);
		if(downloadlist!=null&&downloadlist.size()>0)
		download(checkVersion(downloadlist));
				}	
			}).start();
	}
	//检查url是否已在缓存列表中
	public static boolean checkIsVersionUpdate(String url){
		DataCheckByHanying.writeobj(url,"checkIsVersionUpdate");
		boolean result=false;
		if(urllist==null||urllist.size()==0){
			DataCheckByHanying.writeobj(false,"checkIsVersionUpdateout");
			return false;
		}
		for (WebViewCache.WebViewSingle single : urllist) {
			String cachedUrl=single.getUrl().trim();
			String targetUrl=url.trim();
			if(cachedUrl.equals(targetUrl)){
				//有这个接口
				result=true;break;
			}
		}
		DataCheckByHanying.writeobj(result,"checkIsVersionUpdateout");
		return result;
	}
	//第一步检查是不是重复的下载url
	public static Set<String> checkDownloadList(List<String> jiekou){
		DataCheckByHanying.writeobj(jiekou,"checkDownloadList");
		//这里为空加一个try catch
		Set<String> downloadset=null;
		try{
			//移除已经下载的接口，将最新接口加入集合，集合根据url，集合中没有本地带版本信息
		Set<String> remainSet;
		List<String> copyList=new ArrayList<String>();
		remainSet=Tools.listtoHashset(jiekou);
		copyList.addAll(jiekou);
		urllist=getAllCacheFileNames();
		//删除已经下载的接口
		for(int i=0;i<jiekou.size();i++){
		 for(int j=0;j<urllist.size();j++){
			 if(WebViewCache.checkurl(jiekou.get(i),urllist.get(j).getUrl())&&WebViewCache.checkbanben(jiekou.get(i))==0){
			   remainSet.remove(jiekou.get(i));break ;
		 }
		}
	   }
		downloadset=remainSet;
		DataCheckByHanying.writeobj(downloadset,"checkDownloadListout");
		}catch(Exception e){
			Log.d("checkDownloadList", "null");
			e.printStackTrace();
		}
		return downloadset;
	}
	//第二步检查版本信息，得到最终下载列表
	public static Set<String> checkVersion(Set<String> last){
		DataCheckByHanying.writeobj(last,"checkVersion");
		//带版本信息
		String containversion="";
		Set<String> newAddvanben=last;
		Iterator<String> it=newAddvanben.iterator();
		//本地持久化版本号
	    int  locationbanhao=0;
	    //将被删除的元素
	    List<String> deletelist=new ArrayList<String>();
	    Log.d("jiekougguolv", "进来的接口"+newAddvanben.toString());
		// Removing from the set while its iterator is running would break iteration, so removals
		// are collected first and done after the loop.
		while(it.hasNext()){
			//取出最新接口，带版本信息
			containversion=it.next();
			//最新接口的版本号
			int newbanhao=WebViewCache.checkbanben(containversion);
			if(newbanhao!=0){
			//分离出网址
			String url=WebViewCache.removeBanben(containversion);
			//去取本地存的版本号
			locationbanhao=PreferenceUtil.getUrlVersion(url);
			if(locationbanhao!=0&&newbanhao<=locationbanhao){
				//删除元素报错，用中介deletelist
			    Log.d("jiekougguolv", "不下的接口"+containversion);
			    deletelist.add(containversion);
			}
			}
		}
		if(deletelist.size()!=0){
			newAddvanben.removeAll(deletelist);
		}
		DataCheckByHanying.writeobj(newAddvanben,"checkVersionout");
		return newAddvanben;
	}
	/**
	 * Each URL is saved under the hash of its unversioned form, so a newer version overwrites the
	 * same local file. The version number is stored only after the download succeeds.
	 */
	public static void download(Set<String> downloadlist){
		DataCheckByHanying.writeobj(downloadlist,"download");
		ExecutorService es= Executors.newFixedThreadPool(3);
		for(final String download:downloadlist){
		es.execute(new Runnable(){
			@Override
			public void run() {
				final String originUrl = WebViewCache.removeBanben(download);
		  // The download uses the full URL with its version, while the cache entry and the stored
		  // version are keyed by the bare URL.
		  ImageClientCountPool.run(new HttpRequesRunable.filedownloadrequestforthread(download,
						cachefile + "/" + buildLocalFilename(originUrl),
						new HttpRequesRunable.SimpleCallback() {

							@Override
							public void onsuccess() {
								// 下载成功是回调，将最新版本数据保留
								boolean isupdate = checkIsVersionUpdate(originUrl);
								int banhao = WebViewCache.checkbanben(download);
								//更新版本号,本地url链接没有版本号信息
								if(!isupdate)
								setcache(originUrl);
						        //持久化版本信息
								PreferenceUtil.setUrlVersion(originUrl, banhao);
							}

						}, null));
		}
			
		});
	 }
		// After shutdown the pool takes no new tasks but still runs the ones already queued.
		es.shutdown();
	}

	/**
	 * The same URL always gives the same name: its MD5 hash plus a fixed suffix.
	 */
	private static String buildLocalFilename(String url){
		String result=MD5.md5(url);
		result=result+"jj";
		return result;
	}
	public void updatedatabaseurl(){
		
	}
	public static void localoperator(final Context context){
		new Thread(new Runnable(){
			@Override
			public void run() {
			final AssetManager assets=context.getResources().getAssets();
			boolean inited=initWebViewCache(context);
			DataCheckByHanying.writeobj(inited,"localoperator");
			final List<String> fileMes=Arrays.asList(WebViewCache.createtmpData().getFileMes());
			try{
				Thread.sleep(1000);
			}catch(InterruptedException e){
				e.printStackTrace();
			}
			// The folder is created before any file is written into it.
			File cacheDir=new File(WebViewCacheManager.cachefile.getPath());
			if(!cacheDir.exists())
				cacheDir.mkdirs();
			for(String file:fileMes){
				String localfilename=buildLocalFilename(file);
			     try{
				 InputStream in=assets.open(file.substring(file.lastIndexOf("/")+1));
				 DataCheckByHanying.writeobj(new File(cachefile.getPath()).exists(),"localoperator");
				 DataCheckByHanying.writeobj(file.substring(file.lastIndexOf("/")+1),"localoperator");
				 int readResult=FileOperator.readFromPath(in,cachefile.getPath()+"/"+localfilename);
				// The file is registered only when readFromPath returns 0; on any other result it
				// is neither registered nor retried.
				if(readResult==0){
					DataCheckByHanying.writeobj(readResult+" "+cachefile.getPath()+"/"+localfilename,"localoperator1");
					setcache(file);
				}
				}
			     catch(Exception e){e.printStackTrace();}
			}
		}
		}).start();
	}
	
	/**
	 * The "firststartup" preference goes from 0 to 1 on the first call, so localoperator runs only
	 * once per install. Every later call sends the request and also starts the cache on a separate
	 * thread.
	 */
	public void sessionstart(Context context){
		if(PreferenceUtil.getValue("firststartup", 0)==0){
			PreferenceUtil.setValue("firststartup", 1);
		localoperator(context);	
		}else{
	    WebViewCache.sendRequest("",this,context);
	    new Thread(new Runnable(){
			@Override
			public void run() {
				boolean inited=initWebViewCache(context);
				DataCheckByHanying.writeobj(inited,"sessionstart");
			}	
		 }).start();
		}
	}
}
