/*
 * Shares a fixed set of clientcount preconfigured HttpClient instances and runs request tasks on a
 * fixed thread pool of the same size. Before queuing each task, run prunes the tracked myRunnables
 * list: entries at status 2 are dropped, and older entries with the same uniquename are aborted or
 * stopped. setrunnablestatus2 sets an entry to status 1 and stores its HttpPost, and
 * setrunnablestatus sets it to status 2. Each client asks for gzip, and its response interceptor
 * replaces a gzip body with the decoded UTF-8 text.
 */
package cn.cydatix.t.mhttp;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class ClientCountPool {

    /**
     * These values are read once, when the client list and thread pool are first built, so later
     * changes resize neither; the timeouts are in milliseconds, 60000 each.
     */
    public static int clientcount = 4;
    static public int socke_timeout = 1000 * 60;
    public static int connecttimeout = 1000 * 60;
    public static List<MyRunnable> myRunnables = new ArrayList<MyRunnable>();

    /**
     * 清除已完成的请求，并停止或中断与新请求同名的请求
     */
    public static void cheRunnableList(MyRunnable myRunnable) {
        // Walks backwards so removing index i leaves the unvisited lower indices in place; the
        // logging casts each matched entry to HttpRequesRunable.homerequest, so entries must be of
        // that type.
        for (int i = myRunnables.size() - 1; i >= 0; i--) {
            // 从没有开始的队列中 清除相同的
            if (myRunnables.get(i).status == 2) {
                Log.i("cheRunnableList", "cheRunnableList 去除已经完成 "
                        + ((HttpRequesRunable.homerequest) myRunnables.get(i)).requesString);
                myRunnables.remove(myRunnables.get(i));
            } else if (myRunnables.get(i).uniquename != null
                    && myRunnable.uniquename != null
                    && !myRunnables.get(i).uniquename.equals("")
                    && !myRunnable.uniquename.equals("")
                    && myRunnable.uniquename
                            .equals(myRunnables.get(i).uniquename)) {

                // A duplicate that already holds an HttpPost is aborted but kept in the list and
                // removed once it is later marked status 2; one at status 0 is stopped and
                // removed, and any other state is only logged.
                if (myRunnables.get(i).httpPost != null) {
                    ((HttpPost) myRunnables
                            .get(i).httpPost).abort();
                    Log.i("cheRunnableList", "cheRunnableList 去除正在进行"
                            + ((HttpRequesRunable.homerequest) myRunnables.get(i)).requesString);

                } else if (myRunnables.get(i).status == 0) {
                    Log.i("cheRunnableList", "cheRunnableList 去除还没有开始"
                            + ((HttpRequesRunable.homerequest) myRunnables.get(i)).requesString);
                    myRunnables.get(i).mstop();
                    myRunnables.remove(myRunnables.get(i));

                } else {
                    Log.i("cheRunnableList", "cheRunnableList 没有获取的情况"
                            + ((HttpRequesRunable.homerequest) myRunnables.get(i)).requesString);

                }
            }
        }
    }

    public static class RetryHandler implements HttpRequestRetryHandler {
        @Override
        public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
            boolean retry;
            // executionCount counts the attempts made so far, so counts 1 to 3 retry and the
            // fourth failure gives up: at most four attempts, whatever the exception type.
            if (executionCount > 3) {
                // 重试超过3次,放弃请求
                Log.d("res", "retrychaoguo3");
                retry = false;
            } else {
                Log.d("res", "retry--------------");
                retry = true;
            }
            return retry;

        }

    }

    public static List<HttpClient> hclientlist;

    /**
     * Builds the list lazily on first use with clientcount clients, each with both timeouts, the
     * retry handler and the gzip interceptors; the same list then serves as the free pool.
     */
    private static synchronized List<HttpClient> getHttpClient() {
        if (hclientlist == null) {
            hclientlist = new ArrayList<HttpClient>();
            for (int i = 0; i < clientcount; i++) {

                HttpParams httpParams = new BasicHttpParams();
                httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,connecttimeout);
                     httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, socke_timeout);


                HttpClient httpClient = new DefaultHttpClient();
                
                ((DefaultHttpClient) httpClient).setParams(httpParams);
                ((DefaultHttpClient) httpClient)
                        .setHttpRequestRetryHandler(new RetryHandler());
                setGzipInterceptor((DefaultHttpClient) httpClient);

                hclientlist.add(httpClient);
            }
        }
        return hclientlist;
    }

    /**
     * Lends the head of the free list and returns null once all clients are out, for example on a
     * fifth call with the default four clients and none returned, so callers must check for null.
     */
    public synchronized static HttpClient getOneHttpClient() {
        List<HttpClient> hclients = getHttpClient();
        HttpClient httpClient = null;
        if (hclients.size() > 0) {
            Log.d("res", "clients  取");
            httpClient = hclients.remove(0);
        } else {
            Log.d("res", "clients  数量不够");
        }
        return httpClient;
    }

    public synchronized static void returnOneHttpClient(HttpClient httpClient) {
        // Appends without any check, so each borrowed client should come back exactly once, or the
        // pool grows beyond clientcount.
        getHttpClient().add(httpClient);
        Log.d("res", "clients  还回");
    }

    public static synchronized void run(MyRunnable runnable) {
        // Pruning and adding happen under the class lock, so concurrent run calls cannot
        // interleave their list edits; the pool has clientcount threads, so at most that many
        // tasks run at once and the rest queue.
        ExecutorService executorService = threadpool();
        cheRunnableList(runnable);
        Log.i("cheRunnableList", "run 加入接口" + runnable.toString());
        myRunnables.add(runnable);
        executorService.execute(runnable);

    }

    public static ExecutorService es;

    /**
     * Only reached through the synchronized run, which keeps the lazy creation to a single pool.
     */
    private static ExecutorService threadpool() {
        if (es == null) {
            es = Executors.newFixedThreadPool(clientcount);
        }
        return es;
    }

    /**
     * Marks every entry with a matching non-empty name as status 2, and the next run call removes
     * them.
     */
    public static synchronized void setrunnablestatus(String name) {

        for (int i = 0; i < myRunnables.size(); i++) {
            if (myRunnables.get(i).name != null
                    && !myRunnables.get(i).name.equals("")
                    && myRunnables.get(i).name.equals(name)) {
                myRunnables.get(i).status = 2;
                Log.i("cheRunnableList", "进来设置status2 " + name);
            }
        }
    }

    public synchronized static void setrunnablestatus2(String name, Object httpPost) {

        for (int i = 0; i < myRunnables.size(); i++) {
            // Compares name without a null check, so every tracked entry needs a non-null name
            // when this runs.
            if (myRunnables.get(i).name.equals(name)) {
                myRunnables.get(i).status = 1;
                myRunnables.get(i).httpPost = httpPost;
                Log.i("cheRunnableList", "进来设置status1" + name);
            }
        }

    }

    public static void setGzipInterceptor(DefaultHttpClient client) {
        client.addRequestInterceptor(new HttpRequestInterceptor() {
            @Override
            public void process(HttpRequest httpRequest, HttpContext arg1)
                    throws HttpException, IOException {
                // Leaves a header the caller has already set untouched.
                if (!httpRequest.containsHeader("Accept-Encoding")) {
                    httpRequest.addHeader("Accept-Encoding", "gzip");
                    Log.d("resgzip", "add");
                }

            }
        });

        client.addResponseInterceptor(new HttpResponseInterceptor() {

            @Override
            public void process(HttpResponse httpResponse, HttpContext arg1)
                    throws HttpException, IOException {
                HttpEntity entity = httpResponse.getEntity();

                if (entity == null) {
                    return;
                }

                Header contentEncoding = entity.getContentEncoding();

                if (contentEncoding != null) {
                    HeaderElement[] codecs = contentEncoding.getElements();

                    for (int i = 0; i < codecs.length; i++) {
                        Log.d("restype", codecs[i].getName());

                        // Only the first gzip element is acted on: the whole body is buffered,
                        // decoded and replaced by a StringEntity, so later readers see plain text,
                        // and a decode failure reaches the request as an IOException.
                        if (codecs[i].getName().equalsIgnoreCase("gzip")) {
                            byte[] b = EntityUtils.toByteArray(entity);
                            String w = gZipToNormal(b);
                            if (w == null) {
                                throw new IOException("gzip decode failed");
                            }
                            httpResponse
                                    .setEntity(new StringEntity(w, "UTF-8"));
                            Log.d("resgzip", w);
                            return;
                        }
                    }
                }
            }

        });
    }

    /**
     * Reads the decompressed stream in 4096-char chunks using the platform default charset, and
     * returns null on any IOException, for instance on an empty array, whose missing gzip header
     * makes the GZIPInputStream constructor throw.
     */
    private static String gZipToNormal(byte[] b) {

        ByteArrayInputStream byteArrayInputStream = null;
        GZIPInputStream gzipInputStream = null;
        StringBuffer s = new StringBuffer();
        String line = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(b);
            gzipInputStream = new GZIPInputStream(byteArrayInputStream);

            InputStreamReader inputStreamReader = new InputStreamReader(
                    gzipInputStream);
            BufferedReader bufferedReader = new BufferedReader(
                    inputStreamReader);
            char[] buf = new char[4096];
            int n;
            while ((n = bufferedReader.read(buf)) != -1) {
                s.append(buf, 0, n);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        } finally {
            try {
                if (byteArrayInputStream != null)
                    byteArrayInputStream.close();
                if (gzipInputStream != null)
                    gzipInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return s.toString();

    }
}
