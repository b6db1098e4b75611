/*
 * Starts a download through DownloadObj along with a watcher thread. The watcher reports progress
 * to app.notifyhandler until one of the app's stop, error or success flags is set.
 */
package cn.cydatix.t.tool;

import android.content.Context;

import cn.cydatix.t.components.WeiBoApplication;

/**
 * 新开线程，下载接口。
 */
public class DownloadAsync implements Runnable {

	public String path, savepath;
	public WeiBoApplication app;
	public Context context;
	boolean iswap=false;

	public DownloadAsync(String path,String savepath,WeiBoApplication app,Context ctx){
		this.path=path;
		this.savepath=savepath;
		this.app=app;
		this.context=ctx;
	}

	@Override
	public void run() {
		//新开线程，监控下载过程
		new Thread(new updateNotification()).start();
		app.downloadStopFlag=true;
		// iswap is true only when Tools.isNetworkAvailable returns 2; it is passed on to
		// DownloadObj.
		iswap=Tools.isNetworkAvailable(context)==2;
		new DownloadObj(path, savepath, app, iswap).execute();
	}
	
	class updateNotification implements Runnable{

		@Override
		public void run() {
			try{
				// Sends message 110 every 10 seconds while no flag is set, then 111 on error or
				// stop, or 112 on success. Any exception is caught and printed.
				while(!app.notify_exceptionflag&&!app.notify_stopflag&&!app.notify_succeflag){
					if(app.notifyhandler!=null)
						app.notifyhandler.sendEmptyMessage(110);
					Thread.sleep(10000);
				}
				if(app.notify_exceptionflag || app.notify_stopflag){
					app.notifyhandler.sendEmptyMessage(111);

				}else if(app.notify_succeflag){
					app.notifyhandler.sendEmptyMessage(112);

				}
			}catch(Exception e){
				e.printStackTrace();
			}

		}
		
	}

}
