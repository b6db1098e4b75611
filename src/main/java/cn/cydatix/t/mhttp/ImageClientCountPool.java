/*
 * Keeps a fixed list of HttpClients and a fixed thread pool of the same size for downloads, plus a
 * list of submitted tasks and their states. run prunes that list before each submission, aborting
 * or stopping tasks a new task supersedes by unique name, then queues the new task. Tasks report
 * start and end through the two status setters, which the pruning reads.
 */
package cn.cydatix.t.mhttp;

import android.util.Log;

import cn.cydatix.t.tool.DataCheckByHanying;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public class ImageClientCountPool {

	public static int clientcount=8;
	
	public static int socke_timeout=1000*60;
	
	public static int connecttimeout=1000*60;
	
	public  static ExecutorService es;

	public static List<MyRunnable> myRunnables=new ArrayList<MyRunnable>();
	
	/**
	 * 清理任务列表
	 * @param myRunnable
	 */
	public static void cheRunnableList(MyRunnable myRunnable)
	{
		// Walks from the end so removing an entry does not skip the next. Finished entries (status
		// 2) are dropped. When both the new task and an entry carry non-empty unique names, an
		// entry with the same name has its registered GET aborted but stays listed, and an entry
		// with a different name that has not started (status 0) is stopped and dropped from the
		// list, though it stays queued in the executor.
		DataCheckByHanying.writeobj(myRunnable.toString(), "cheRunnableList");
		for(int i=myRunnables.size()-1;i>=0;i--)
		{
			if(myRunnables.get(i).status==2)//干掉已经做完的
			{
				myRunnables.remove(myRunnables.get(i));
			    DataCheckByHanying.writeobj("去除已经完成的", "cheRunnableList");
			}
			else if(myRunnables.get(i).uniquename!=null&&(!myRunnables.get(i).uniquename.equals(""))&&
					myRunnable.uniquename!=null&&(!myRunnable.uniquename.equals("")))//干掉一模一样的
			{
				if(myRunnable.uniquename.equals(myRunnables.get(i).uniquename))
				{
					DataCheckByHanying.writeobj("去除还没有运行的"+myRunnables.get(i).uniquename, "cheRunnableList");

					if(myRunnables.get(i).httpPost!=null)
					{
						((HttpGet)myRunnables.get(i).httpPost).abort();
						DataCheckByHanying.writeobj("去除还运行的"+myRunnables.get(i).uniquename, "cheRunnableList");
					}
				}
				else if(myRunnables.get(i).status==0)//干掉还没有运行的
				{
				    DataCheckByHanying.writeobj("去除还没有运行的", "cheRunnableList");
					myRunnables.get(i).mstop();
					myRunnables.remove(myRunnables.get(i));
				}
			}
		}
	}
	
	
	public static List<HttpClient> hclientlist;
	
	/**
	 * Built lazily under the class lock: clientcount clients, each with 60-second connect and read
	 * timeouts and the retry handler below.
	 */
	private synchronized static  List<HttpClient> getHttpClient(){
		
		if(hclientlist==null)
		{
			hclientlist=new ArrayList<HttpClient>();
			for(int i=0;i<clientcount;i++)
			{
				 HttpParams httpParams=new BasicHttpParams();
				 HttpConnectionParams.setConnectionTimeout(httpParams, connecttimeout);
				 HttpConnectionParams.setSoTimeout(httpParams, socke_timeout);
				 HttpClient client=new DefaultHttpClient(httpParams);
				 ((DefaultHttpClient)client).setHttpRequestRetryHandler(new RetryHandler());
				 hclientlist.add(client);
			}
		}
		return hclientlist;
	}
	
	/**
	 * Takes the first free client, or returns null when all are lent out.
	 */
	public synchronized static   HttpClient getOneHttpClient()
	{
	
		HttpClient client=null;
		
		if(getHttpClient().size()>0)
		{
			client= getHttpClient().remove(0);
			Log.d("res", "clients  取");
		}
		else
		{
			Log.d("res", "clients  数量不够");
		}
		return client;
	}
	
	public synchronized static void returnOneHttpClient(HttpClient client)
	{
		getHttpClient().add(client);
		Log.d("res", "clients  还回");
	}
	
	public static class RetryHandler implements HttpRequestRetryHandler {

		/**
		 * Retries every IOException while executionCount is at most 3, so a request is tried up to
		 * four times; after the fourth failure the count is 4 and retrying stops.
		 */
		public boolean retryRequest(IOException exception, int executionCount,
				HttpContext context) {

			if (executionCount > 3) {
				Log.d("res", "retrychaoguo3");
				return false;
			} else 
			{
				Log.d("res", "retry--------------");
				return true;
			}
		}
   }

	private static ExecutorService threadpool()
	{
		if(es==null)
		    es=Executors.newFixedThreadPool(clientcount);
		return es;
	}
	
	/**
	 * Synchronized so pruning, adding and submitting happen as one step with respect to the status
	 * setters.
	 */
	public synchronized  static void run(MyRunnable myRunnable)
	{
		ExecutorService service = threadpool();
		cheRunnableList(myRunnable);
		DataCheckByHanying.writeobj("runnable是"+myRunnable.toString(), "cheRunnableList");
		myRunnables.add(myRunnable);
		DataCheckByHanying.writeobj("runnable增加后的大小"+myRunnables.size(), "cheRunnableList");
		service.execute(myRunnable);
	}
	
	/**
	 * Marks every entry whose name matches as running and stores its request so it can be aborted.
	 */
	public synchronized static  void setrunnablestatus2(String name,Object httpPost)
	{
		DataCheckByHanying.writeobj("runnablesize="+myRunnables.size(), "cheRunnableList");
		for(int i=0;i<myRunnables.size();i++)
		{
			DataCheckByHanying.writeobj(myRunnables.get(i)+" 名字 "+name, "cheRunnableList");
			if(myRunnables.get(i).name.equals(name))
			{
			    myRunnables.get(i).status=1;
			    myRunnables.get(i).httpPost=httpPost;
			    DataCheckByHanying.writeobj("加入正在运行", "cheRunnableList");
			}	
		}
	}	
	
	/**
	 * Marks matching entries finished; run removes them the next time it is called.
	 */
	public synchronized static  void setrunnablestatus(String name)
	{
		for(int i=0;i<myRunnables.size();i++)
		{
			if(myRunnables.get(i).name !=null&&(! myRunnables.get(i).name.equals(""))&&myRunnables.get(i).name.equals(name))
			{
			    myRunnables.get(i).status=2;
	            DataCheckByHanying.writeobj("加入已经完成", "cheRunnableList");
			}	
		}
	}
	
}
