/*
 * Runs tasks on one shared fixed pool of clientcount threads, created lazily on the first run.
 * Because run is synchronized, two first calls cannot build two pools, and changing clientcount
 * later has no effect.
 */
package cn.cydatix.t.tool;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.HttpClient;

public class ExeThread {

	public static int clientcount = 1;
	
	public static List<HttpClient> hclientlist;
	
	public static ExecutorService es;
	
	public synchronized static void run(Runnable task){
		threadpool().execute(task);
	}
	
	private static ExecutorService threadpool(){
		if(es==null)
			es = Executors.newFixedThreadPool(clientcount);
		return es;
	}
	
}
