/*
 * Runs submitted tasks on one lazily created fixed thread pool. run is synchronized, so concurrent
 * first callers share a single pool sized from clientcount.
 */
package cn.cydatix.t.tool;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.HttpClient;

public class ExeThreadForImage {
	/**
	 * Read only when the pool is first created; changing it afterwards does not resize the
	 * existing pool.
	 */
	public static int clientcount = 2;
	public static ExecutorService es;
	public static List<HttpClient> hclientlist;

	public static synchronized void run(Runnable runnable){
		threadpool().execute(runnable);
	}
	
	private static ExecutorService threadpool(){
		if(es == null){
			es = Executors.newFixedThreadPool(clientcount);
		}
		return es;
	}
	
}
