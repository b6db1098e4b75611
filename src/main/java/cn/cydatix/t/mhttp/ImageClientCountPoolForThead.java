/*
 * Keeps a small shared pool of HTTP clients, a fixed thread pool of the same size and a list of
 * submitted tasks, all held in static fields. Callers submit a task through run, which first
 * prunes the task list, then records the new task and hands it to the executor. Tasks report
 * progress back by name: setrunnablestatus2 marks one running and stores its request, and
 * setrunnablestatus marks one finished. The next submission uses those states to drop finished
 * tasks, stop queued ones and abort the request of a task sharing the new task's uniquename.
 * Clients are borrowed with getOneHttpClient and must be given back with returnOneHttpClient.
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
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public class ImageClientCountPoolForThead
{

	/**
	 * Sizes both the client list and the thread pool, but only when each is first built, so
	 * changing it later has no effect.
	 */
	public static int clientcount = 2;
	/**
	 * Both timeouts are in milliseconds, so each is 60000, or one minute.
	 */
	public static int socke_timeout = 60 * 1000;
	public static int connecttimeout = 60 * 1000;
	public static ExecutorService es;
	public static List<HttpClient> hclientlist;

	public static List<MyRunnable> myRunnables = new ArrayList<MyRunnable>();

	/**
	 * Walks the list from the end so that removing an entry does not shift the entries still to be
	 * checked. Entries with status 2 are dropped. Entries and new tasks with a null or empty
	 * uniquename are otherwise left alone. A tracked entry with the same uniquename has its stored
	 * request aborted but stays in the list. An entry with a different uniquename that is still at
	 * status 0 is stopped and removed. For example, given entries A (status 0, uniquename "x") and
	 * B (status 2) and a new task named "y", both A and B are removed.
	 */
	public static void cheRunnableList(MyRunnable myRunnable)
	{

		DataCheckByHanying.writeobj(myRunnable.toString(), "cheRunnableList");
		for (int i = myRunnables.size() - 1; i >= 0; i--)
		{
			if (myRunnables.get(i).status == 2)
			{
				myRunnables.remove(myRunnables.get(i));
				DataCheckByHanying.writeobj("去除已经完成的", "cheRunnableList");
			}
			else
			{
				if (myRunnables.get(i).uniquename != null && !"".equals(myRunnables.get(i).uniquename))
				{
					if (myRunnable.uniquename != null && !"".equals(myRunnable.uniquename))
					{
						if (myRunnable.uniquename.equals(myRunnables.get(i).uniquename))
						{
							DataCheckByHanying.writeobj("去除还没有运行的" + myRunnables.get(i).uniquename, "cheRunnableList");
							if (myRunnables.get(i).httpPost != null)
							{
								HttpGet httpGet = (HttpGet) myRunnables.get(i).httpPost;
								httpGet.abort();
								DataCheckByHanying.writeobj("去除还运行的" + myRunnables.get(i).uniquename, "cheRunnableList");
							}

						}
						else
						{
							if (myRunnables.get(i).status == 0)
							{
								// 如果状态还是0的话
								DataCheckByHanying.writeobj("去除还没有运行的", "cheRunnableList");

								myRunnables.get(i).mstop();
								myRunnables.remove(myRunnables.get(i));
								// 去掉
							}
						}
					}

				}

			}

		}

	}

	/**
	 * Builds clientcount clients on the first call and returns the same list afterwards, so
	 * borrowing and returning clients change its size.
	 */
	private static synchronized List<HttpClient> getHttpClient()
	{
		if (hclientlist == null)
		{
			hclientlist = new ArrayList<HttpClient>();
			for (int i = 0; i < clientcount; i++)
			{
				HttpParams p = new BasicHttpParams();
				p.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connecttimeout);
				p.setParameter(CoreConnectionPNames.SO_TIMEOUT, socke_timeout);

				HttpClient hclient = new DefaultHttpClient(p);
				((DefaultHttpClient) hclient).setHttpRequestRetryHandler(new RetryHandler());
				hclientlist.add(hclient);
			}

		}
		return hclientlist;

	}

	public static class RetryHandler implements HttpRequestRetryHandler
	{
		@Override
		public boolean retryRequest(IOException exception, int retryCount, HttpContext context)
		{
			// Retries while the count is 1 to 3 and stops from 4 onward.
			if (retryCount > 3)
			{
				Log.d("res", "retrychaoguo3");

				return false;
			}
			Log.d("res", "retry--------------");

			return true;
		}
	}

	/**
	 * Takes the client at the head of the list and returns null when all clients are out.
	 */
	public synchronized static HttpClient getOneHttpClient()
	{
		HttpClient hclient = null;
		List<HttpClient> clients = getHttpClient();
		if (clients.size() > 0)
		{
			Log.d("res", "clients  取");
			hclient = clients.remove(0);
		}
		else
		{
			Log.d("res", "clients  数量不够");

		}

		return hclient;
	}

	public synchronized static void returnOneHttpClient(HttpClient hclient)
	{
		List<HttpClient> clients = getHttpClient();
		clients.add(hclient);
		Log.d("res", "clients  还回");

	}

	/**
	 * Pruning runs before the new task is added, so it is never compared with itself.
	 */
	public synchronized static void run(MyRunnable myRunnable)
	{
		ExecutorService es = threadpool();
		cheRunnableList(myRunnable);

		DataCheckByHanying.writeobj("runnable是" + myRunnable.toString(), "cheRunnableList");
		myRunnables.add(myRunnable);
		DataCheckByHanying.writeobj("runnable增加后的大小" + myRunnables.size(), "cheRunnableList");
		es.execute(myRunnable);
	}

	private static ExecutorService threadpool()
	{
		if (es == null)
		{
			es = Executors.newFixedThreadPool(clientcount);
		}
		return es;
	}

	/**
	 * Setting status 2 only flags matching entries; they are removed on the next cheRunnableList
	 * call.
	 */
	public synchronized static void setrunnablestatus(String name)
	{
		for (int i = 0; i < myRunnables.size(); i++)
		{
			if (myRunnables.get(i).name != null && !"".equals(myRunnables.get(i).name))
			{
				if (myRunnables.get(i).name.equals(name))
				{

					myRunnables.get(i).status = 2;
					DataCheckByHanying.writeobj("加入已经完成", "cheRunnableList");

				}

			}
		}
	}

	/**
	 * Storing the request here is what lets a later task with the same uniquename abort it.
	 */
	public synchronized static void setrunnablestatus2(String name, Object httpPost)
	{
		DataCheckByHanying.writeobj("runnablesize=" + myRunnables.size(), "cheRunnableList");

		for (int i = 0; i < myRunnables.size(); i++)
		{
			DataCheckByHanying.writeobj(myRunnables.get(i) + " 名字 " + name, "cheRunnableList");

			if (myRunnables.get(i).name.equals(name))
			{
				myRunnables.get(i).status = 1;
				myRunnables.get(i).httpPost = httpPost;
				DataCheckByHanying.writeobj("加入正在运行", "cheRunnableList");

			}
		}
	}

}
