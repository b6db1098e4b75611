/*
 * Runs the app's HTTP work as pool-tracked tasks: form or multipart POSTs to a configured service
 * URL whose response text goes to a session callback, fire-and-forget GETs, and file downloads
 * that stream into a temporary name and are renamed once complete. Each task borrows an HttpClient
 * from a shared pool and hands it back in a finally block. The POST and download tasks register
 * their request with the pool once started and report completion under their name. Failures reach
 * callbacks as status messages, not exceptions.
 */
package cn.cydatix.t.mhttp;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import cn.cydatix.t.msg.BaseHttpStruct;
import cn.cydatix.t.service.DownloadHttpSessionCallback;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.tool.imgtool.ImageHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

public class HttpRequesRunable {
	
	/**
	 * Set just before each POST or upload starts; it is shared by all tasks, so concurrent
	 * requests overwrite one another's value.
	 */
	public static long startTime ;
	
	/**
	 * Endpoint for every POST and upload, read from the "service.url" system property once at
	 * class load, so later changes to the property have no effect.
	 */
	public static String url=System.getProperty("service.url", "http://service.example");

	
	/**
	 * 普通网络请求
	 */
    public static class homerequest extends MyRunnable {
    	
    	HttpClient client;
    	
		/**
		 * The name is the creation time in milliseconds and is the key the pool uses to find this
		 * task when its status changes; the query string is built here only for logging.
		 */
		public homerequest(BaseHttpStruct baseHttpStruct,SimpleHttpSessionCallback callback,String unique) {
			
			this.baseHttpStruct=baseHttpStruct;
			this. uniquename=unique;
			this.callback=callback;
			requesString=baseHttpStruct.appandparram();
			name=""+System.currentTimeMillis();			
		}
		/**
		 * 0 before the POST starts, 1 while it runs, 2 once finished or skipped.
		 */
		public int status=0;
		public BaseHttpStruct baseHttpStruct;
		public SimpleHttpSessionCallback callback;
		public String requesString;
		
		/**
		 * A "pic" parameter sends the request through uploadFileRequest as multipart; otherwise
		 * every request parameter becomes a UTF-8 form field of one POST. The body is parsed by
		 * the callback, with the second argument true only when "module" equals "cmcc". Callback
		 * and struct are cleared after the attempt, so each instance runs once.
		 */
		@Override
		public void run() {

			if(mrun)
			{
			   
			    if(baseHttpStruct.getParams("pic")!=null) //带图片上传
				{
			    	startTime=System.currentTimeMillis();
					HttpRequesRunable.uploadFileRequest(baseHttpStruct, callback);
				}
			    else
			    {
					startTime=System.currentTimeMillis();
					status=1;
					
					HttpPost httpPost=new HttpPost(url);
					
					try {
						
					    List<BasicNameValuePair> parames=new ArrayList<BasicNameValuePair>();
						Set<String> keys= baseHttpStruct.requestParams.keySet();
						
						for(String key:keys)
						{
							parames.add(new BasicNameValuePair(key, baseHttpStruct.getParams(key)));
						}
						UrlEncodedFormEntity entity=new UrlEncodedFormEntity(parames,"UTF-8");
						httpPost.setEntity(entity);
					} 
					catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					
					Log.d("res", "接口地址"+requesString);
					
				    try 
				    {
				    	client= ClientCountPool.getOneHttpClient();
				        // Registers the live request under this task's name so the pool can abort
				        // it.
				        ClientCountPool.setrunnablestatus2(name, httpPost);
					    HttpResponse httpResponse= client.execute(httpPost);
					    HttpEntity entity= httpResponse.getEntity();
					    String res=EntityUtils.toString(entity);
                        Log.d("res", "接口结果"+res);
                        
                        boolean isnew=baseHttpStruct.getParams("module")!=null&&baseHttpStruct.getParams("module").equals("cmcc");//新的移动数据格式
                        
    				    callback.parse(res,isnew);
				    } 
				    catch(Exception e)
				    {
				    	e.printStackTrace();
				    	// Failures whose text mentions "shutdown" or "aborted" come from a stopped
				    	// client or aborted request and end without a message; any other failure
				    	// sends the network-error message to the callback.
				    	if(e.toString()!=null&&e.toString().length()>0 &&e.toString().indexOf("shutdown")==-1&&e.toString().indexOf("aborted")==-1)
				    	{
				            sendErrormes(callback);
				    	    e.printStackTrace();
				    	}
				    }
				    finally
				    {			    	
				    	ClientCountPool.returnOneHttpClient(client);
				    	callback=null;
				    	baseHttpStruct=null;

				    }

					status=2;
					ClientCountPool.setrunnablestatus(name);
			    }
			}
			else
			{
		    	// A skipped task still drops its references and reports completion under its name.
		    	callback=null;
		    	baseHttpStruct=null;

				status=2;
				ClientCountPool.setrunnablestatus(name);
			}
		}

    }

    
	/**
	 * 请求一个地址，不处理返回结果
	 *
	 */
	public static class pingrequest extends MyRunnable {

		/**
		 * Sends one GET to the given URL, reads the body to the end and discards it; failures are
		 * only logged.
		 */
		public pingrequest(Context context,String requesString) {
			this.context= context;
			this.requesString=requesString;
		}
		public Context context;
		public String  requesString;

		@Override
		public void run() {
		  HttpGet httpGet=new HttpGet(requesString);
		  HttpClient client=  ClientCountPool.getOneHttpClient();
		  try 
		  {
			  Log.d("res", "进入下载");

			  HttpResponse httpResponse=client.execute(httpGet,new BasicHttpContext());

   		      HttpEntity entity= httpResponse.getEntity();
     	      // Consuming the body lets the connection be released before the client goes back to
     	      // the pool.
     	      EntityUtils.toString(entity);
		  } 
		  catch (Exception e) 
		  {
		  	e.printStackTrace();
	      }
		  finally
		  {
			  ClientCountPool.returnOneHttpClient(client);
		  }
		}
	}
	
	/**
	 * Success-only callback used by filedownloadrequestforthread; failures are not reported
	 * through it.
	 */
	public interface SimpleCallback{
		void onsuccess();
	}
    /**
     * Downloads url to storagePath and reports progress and a result code through the callback: 0
     * after a complete download, 4 after any failure.
     */
    public static class filedownloadrequest extends MyRunnable
    {
    	public filedownloadrequest(String url,String storagePath,DownloadHttpSessionCallback callback,String unique) {
			this.url=url;
			this.storagePath=storagePath;
			this.callback=callback;
			name=""+System.currentTimeMillis();
			this.uniquename=unique;
		}
		public String url;
    	public DownloadHttpSessionCallback callback;
		public String storagePath;
	    public FileOutputStream out;
	    
	    /**
	     * The body goes to storagePath plus "haven" and is renamed to storagePath only after the
	     * stream ends, so a partial file never sits at the final path. A non-2xx status throws
	     * before the temporary file is created. Progress passes the Content-Length, which is
	     * negative when unknown, and the running byte count; with a 25000-byte body and full
	     * 10240-byte reads, onProcess sees 10240, 20480, then 25000.
	     */
	    @Override
    	public void run() {

	    	if(mrun)
    		{
	    		HttpClient httpclient =null;

			    HttpGet httpRequest = new HttpGet(url);
			    httpclient= ImageClientCountPool.getOneHttpClient();
			    status=1;
		        // Stored in the pool so a newer task with the same unique name can abort this GET
		        // mid-transfer; the resulting exception takes the error path and sends 4.
		        ImageClientCountPool.setrunnablestatus2(name, httpRequest);
		        InputStream is = null;
			    try {
					HttpResponse httpResponse = httpclient.execute(httpRequest,new BasicHttpContext());

					long length=0;
					int current=0;
					HttpEntity entity = httpResponse.getEntity();
					length = entity.getContentLength();
					is = entity.getContent();
					int statusCode = httpResponse.getStatusLine().getStatusCode();
					if(statusCode < 200 || statusCode >= 300)
						throw new Exception("http status " + statusCode);
					out=new FileOutputStream(storagePath+"haven");
					
				    byte buff[] = new byte[1024*10];
			        int len = 0;  
			        while (  (len = is.read(buff)) != -1  )
			        {  
			        	current+=len;
			        	out.write(buff, 0, len);
		                if(callback!=null&& callback instanceof DownloadHttpSessionCallback)
		                	callback.onProcess((int) length, current);
			        }
					
			        new File(storagePath+"haven").renameTo(new File(storagePath));//下完再改名
			        if(callback!=null)
	                	callback.sendMsgToHandler(0);
			        
				}
			    catch (Exception e) {
					if(callback!=null)
					  callback.sendMsgToHandler(4);
				    e.printStackTrace();
				}
				finally
				{

			       try {

			    	   
			    	   if(out!=null)
			    	     out.close();
			    	   if(is!=null)
			    	     is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					ImageClientCountPool.returnOneHttpClient(httpclient);
					
					if(callback!=null)
						 callback=null;
					
					status=2;
					ImageClientCountPool.setrunnablestatus(name);

				}
    		}
	    	else
	    	{
				if(callback!=null)
					 callback=null;
	    		status=2;
				ImageClientCountPool.setrunnablestatus(name);
	    	}
    	
    	}
    }
    

    /**
     * Downloads url to a file only when nothing exists at the target path, which defaults to
     * ImageHandler's path for the url; success goes to SimpleCallback, failure only to the log.
     */
    public static class filedownloadrequestforthread extends MyRunnable
    {

		public String url;
    	public SimpleCallback callback;
		public String storagePath;
	    public FileOutputStream fileOutputStream=null;
	    public Bitmap bitmaptmp=null;
	    
    	public filedownloadrequestforthread(String url,String storagePath,SimpleCallback callback,String unique) {
			this.url=url;
						
			if(storagePath==null)
				this.storagePath=ImageHandler.getImageStoragePath(url);		
			else
			    this.storagePath=storagePath;
			
			this.callback=callback;
			
		    name=""+System.currentTimeMillis();
			
			this.uniquename=unique;

		}

	    @Override
    	public void run() {

			// An existing file counts as already downloaded, so no request is made.
			File file=new File(storagePath);
	        
	        if(!file.exists()) //是否存在文件
	        {

		    	if(mrun)
        		{
	        		HttpGet httpRequest = new HttpGet(url);
				    HttpResponse httpResponse ;
		    		HttpClient  httpclient =ImageClientCountPool.getOneHttpClient();

		    		
		    		status=1;
			        ImageClientCountPool.setrunnablestatus2(name, httpRequest);
			        InputStream is = null;

				    try {

					    httpResponse = httpclient.execute(httpRequest,new BasicHttpContext());
						
						HttpEntity entity=httpResponse.getEntity();
						entity.getContentLength();
						is = entity.getContent();
						int statusCode = httpResponse.getStatusLine().getStatusCode();
						if(statusCode < 200 || statusCode >= 300)
							throw new Exception("http status " + statusCode);
				        fileOutputStream=new FileOutputStream(storagePath+"haven");
			            byte buff[] = new byte[1024*10];
				        int len = 0; 
						while ((len = is.read(buff)) != -1)  
				        {  
				        	fileOutputStream.write(buff, 0, len);
				        }

				        // Closed before the rename so every byte is flushed into the temporary
				        // file; closing it again in finally has no further effect.
				        fileOutputStream.close();// for  haven信息写入
				        new File(storagePath+"haven").renameTo(new File(storagePath));//下完再改名
				        
				        if(callback!=null)
						    callback.onsuccess();
						
					} 
				    catch (Exception e) {
						
					    e.printStackTrace();
					}
					finally
					{
  
				        if(is!=null)
						{
				        	try {
								is.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					    ImageClientCountPool.returnOneHttpClient(httpclient);
						
						if(callback!=null)
						    callback=null;
						
						status=2;
						ImageClientCountPool.setrunnablestatus(name);
						
						if(bitmaptmp!=null&&!bitmaptmp.isRecycled())
						{
							bitmaptmp.recycle();
							bitmaptmp=null;
						}
						
				        if(fileOutputStream!=null)
						{
				        	try {
								fileOutputStream.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						
						}
						
					}
        		}
		    	else
		    	{
			    	callback=null;
		    		status=2;
					ImageClientCountPool.setrunnablestatus(name);
		    	}
	        }
    	} 
    }
    
    /**
     * 有文件的请求
     * @param struct
     * @param httpCallback
     */
	public static void uploadFileRequest(BaseHttpStruct struct,SimpleHttpSessionCallback httpCallback){

	    // Sends getmultipart's body as a POST to the service URL through a pooled client; the
	    // response text is parsed with the second argument false, while a null body or any
	    // exception sends the network-error message instead.
	    String serverPath = HttpRequesRunable.url;
	    HttpClient httpClient =ClientCountPool.getOneHttpClient();
	    
	    try {
	        HashMap<String, String> parames=struct.requestParams;
	        MultipartEntity multipartEntity =getmultipart(struct);
	        
		    Log.d("res", "接口地址"+struct.appandparram());
		    
		    HttpPost httpPost = new HttpPost(serverPath);
		    httpPost.setEntity(multipartEntity);

			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity entity=httpResponse.getEntity();
			
			String res=EntityUtils.toString(entity);
			
			Log.d("entityres", res);
			
			 if(res != null){
	             httpCallback.parse(res,false);
			 }else{
				 sendErrormes(httpCallback);
			 }
            
		} 
	    catch (Exception e) 
	    {
             sendErrormes(httpCallback);
	    	 e.printStackTrace();
	    }
	    finally
	    {
	    	ClientCountPool.returnOneHttpClient(httpClient);
	    }
    }
	
	/**
	 * Builds a callback message with status 5 and a fixed network-error description, copying the
	 * callback's request object and module into it.
	 */
	public static void sendErrormes(SimpleHttpSessionCallback httpCallback){
   	    SimpleHttpSessionCallback.CallbackInfo msg  = new SimpleHttpSessionCallback.CallbackInfo();
        msg.status = 5;
        msg.customErrorDesc = "网络异常";
        msg.reqObj = httpCallback.reqObj;
        msg.msgModule=httpCallback.msgModule;
        httpCallback.sendMsgToHandler(msg);
	}
	
	/**
	 * 有图片上传接口param
	 * @param struct
	 * @return
	 */
	public static MultipartEntity getmultipart(BaseHttpStruct struct){

		// A non-empty "pic" path adds that file as a JPEG part named "file"; then every parameter
		// with a non-null, non-empty key and value becomes a text part, including "pic" itself as
		// its path string.
		MultipartEntity multipartEntity = new MultipartEntity();
		Map<String, String> params = struct.requestParams; //请求参数
		
		/**
		 * 上传图片
		 */
		if(struct.getParams("pic")!=null&&(!struct.getParams("pic").equals(""))){ //带图片上传
			FileBody file = new FileBody(new File(struct.getParams("pic")), "image/jpeg");
			multipartEntity.addPart("file", file);
		}
		
		/*
		 * 上传参数
		 */
	    Set<Map.Entry<String, String>> set=params.entrySet();
	    Iterator iterator=set.iterator();
	
		while(iterator.hasNext())
		{
		   Map.Entry entry=(Map.Entry) iterator.next();
		   if(entry.getKey()!=null&&entry.getValue()!=null&&	!((String) entry.getValue()).equals("")&&(!((String) entry.getKey()).equals("")))	
		   {
			   try {
				   // "sid" uses StringBody's default charset, "password" is URL-encoded as UTF-8
				   // first (so "a b&c" becomes "a+b%26c"), and other values are sent as UTF-8
				   // text; a failure on one entry is logged and leaves out only that part.
				   if(((String) entry.getKey()).equals("sid")) //sid原样上传
				   {
			    	       multipartEntity.addPart((String) entry.getKey(), new StringBody(""+(String) entry.getValue()));
				   }
				   else if(((String) entry.getKey()).equals("password")) //密码先做URL编码
				   {
		                  multipartEntity.addPart((String) entry.getKey(), new StringBody(URLEncoder.encode(((String) entry.getValue()),"utf-8")));
				   }
				   else
				   {
			       	     multipartEntity.addPart((String) entry.getKey(), new StringBody(((String) entry.getValue()), Charset.forName("utf-8")));
				   }
			   } 
			   catch (Exception e) {
				e.printStackTrace();
			   }
	       }
		}
		return multipartEntity;
	}
}
