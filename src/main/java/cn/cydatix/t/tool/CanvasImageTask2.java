/*
 * Downloads one image over HTTP on a background thread. On the UI thread it then writes the image
 * to the app cache directory in one of three forms and reports the outcome to a Handler as a
 * message code. The URL comes from the tag of the ExTouchImage passed in. doInBackground stores
 * the view, handler and mode in fields, which onPostExecute reads and then clears. Mode 1 caches
 * the raw bytes, mode 2 decodes the image, may downsample it and re-encodes it as JPEG, and mode 3
 * builds a rounded-corner PNG avatar; a failed download sends a separate code for each mode.
 */
package cn.cydatix.t.tool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.cydatix.t.components.ExTouchImage;
import cn.cydatix.t.components.WeiBoApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * 异步加载图片类
 */
public class CanvasImageTask2 extends AsyncTask<Object, Void, byte[]> {

    /**
     * Holds the downloaded bytes. An AsyncTask runs only once, so this is still null whenever
     * doInBackground returns it before a successful read.
     */
    private byte[] pic;

    /**
     * 控件（绘制图片用）
     */
    private ExTouchImage gView;
    /**
     * 控件处理图片句柄
     */
    private Handler gHandler;
    /**
     *  1：保存原图数据
     *  2：压缩后保存图片
     *  3：保存圆角头像
     */
    private int gFlag;

    private String host = null;
    private String urlpage = null;
    private Activity mContext;
    private String proxy = null;
    private Boolean bUsingProxy = false;
    /**
     * The bitmap decoded in mode 2. It is kept in a field so the OutOfMemoryError handler in
     * onPostExecute can recycle it too.
     */
    private Bitmap bm;

    /**
     * 预定义的微博缩略图标识和动态发表图片完毕后的标识
     */
    private int imageFlag = -1;
    private WeiBoApplication app;

    /**
     * 保留图片标签
     */
    private String picturePath = "";

    /**
     * app supplies isCompressImage and headImageSize, which onPostExecute reads.
     */
    public CanvasImageTask2(Activity context, WeiBoApplication app) {
        mContext = context;
        this.app = app;
    }

    @Override
    protected byte[] doInBackground(Object... params) {
        // 取得上层调用者传过来的ExTouchImage和Handler对象作为参数1和参数2
        gView = (ExTouchImage) params[0];
        gHandler = (Handler) params[1];
        // params[2] must be an Integer mode of 1, 2 or 3. An optional params[3] becomes imageFlag,
        // which only mode 1 copies into msg.arg1.
        gFlag = (Integer) params[2];
        if (params.length > 3) {
            imageFlag = (Integer) params[3];
        }
        // Without a tag there is no URL, so the task ends with null and onPostExecute sends the
        // failure code for the mode.
        if (gView.getTag() == null) {
            return pic;
        }
        try {
            picturePath = gView.getTag().toString();
            if (picturePath.startsWith("http://")) {
                String temp = picturePath.substring("http://".length());
                int index = temp.indexOf("/");
                host = temp.substring(0, index);
                urlpage = temp.substring(index + 1, temp.length());
            }

            if (host == null || host.equals("")) {
                return null;
            } else if (urlpage == null || urlpage.equals("")) {
                return null;
            }
            // When Tools.isNetworkAvailable reports 2, the request goes through a fixed HTTP proxy
            // on port 80 instead of a direct connection.
            if (Tools.isNetworkAvailable(mContext) == 2) {
                proxy = "10.0.0.172";
                bUsingProxy = true;
            }
            // Rebuilds the URL from the two parts checked above.
            StringBuilder srcurl = new StringBuilder();
            srcurl.append("http://").append(host);
            if (urlpage != null) {
                srcurl.append("/").append(urlpage);
            }
            String url = srcurl.toString();
            URL imgurl = new URL(url);
            HttpURLConnection conn = null;
            if (bUsingProxy) {
                conn = (HttpURLConnection) imgurl.openConnection(new Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(
                        proxy, 80)));
            } else {
                conn = (HttpURLConnection) imgurl.openConnection();
            }
            conn.setRequestMethod("GET");// 获取图片只能用GET方法
            // An empty Accept-Encoding asks for no content coding, yet a gzip response is still
            // unwrapped below. Connection: Close asks the server not to keep the socket open.
            conn.addRequestProperty("Accept-Encoding", "");
            // 2 * 60 * 1000 gives a connect timeout of 120000 ms.
            conn.setConnectTimeout(2 * 60 * 1000);
            conn.setRequestProperty("Connection", "Close");
            // Any status other than 200 skips the read and falls through to the final return of
            // the still-null pic.
            if (conn.getResponseCode() == 200) {
                InputStream instream = conn.getInputStream();
                String fileEncode = conn.getContentEncoding();
                // Only a gzip content encoding is unwrapped; any other encoding is read as raw
                // bytes.
                if ("gzip".equalsIgnoreCase(fileEncode)) {
                    GZIPInputStream gzipStream = new GZIPInputStream(instream);
                    byte[] buffer = new byte[1024];
                    ByteArrayOutputStream out = new ByteArrayOutputStream();

                    int rc = 0;
                    // Copies 1024-byte chunks until the end of the stream, so the output array
                    // grows to the full image size.
                    while ((rc = gzipStream.read(buffer)) != -1) {
                        out.write(buffer, 0, rc);
                    }
                    pic = out.toByteArray();
                    out.close();
                    instream.close();
                    gzipStream.close();
                } else {
                    byte[] buffer = new byte[1024];
                    ByteArrayOutputStream out = new ByteArrayOutputStream();

                    int rc = 0;
                    while ((rc = instream.read(buffer)) != -1) {
                        out.write(buffer, 0, rc);
                    }
                    pic = out.toByteArray();
                    out.close();
                    instream.close();
                }
                return pic;
            }
        } catch (OutOfMemoryError e) {
            System.gc();
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            Log.v("img", String.valueOf(e.getMessage()), e);
            return null;
        }
        return pic;
    }

    @Override
    protected void onPostExecute(byte[] result) {
        try {
            // 取得消息对象
            Message msg = new Message();
            // 如果返回值为空，表示任务执行失败
            if (result != null && result.length > 0) {
                // Mode 1 stores the downloaded bytes unchanged under the file name Tools derives
                // from the tag, then sends 285.
                if (gFlag == 1) {
                    Tools.saveDataToFile(mContext.getCacheDir().toString() + "/imageCachPath/", Tools
                            .getImageFileName(picturePath), result);
                    if (imageFlag != -1) {
                        msg.arg1 = imageFlag;
                    }
                    msg.what = 285;
                } else if (gFlag == 2) {
                    SoftReference<Bitmap> sub;
                    BitmapFactory.Options options;
                    options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    if (app.isCompressImage) {//如果可以压缩，就压缩图片
                        // The first pass decodes only the bounds, which gives the width and height
                        // without allocating pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(result, 0, result.length, options);
                        options.inJustDecodeBounds = false;
                        int m = 0;
                        if (options.outWidth > options.outHeight) {
                            m = options.outWidth;
                        } else {
                            m = options.outHeight;
                        }

                        // The longer side m picks the sample size. For m = 1000, round(1000 /
                        // 400.0) = round(2.5) = 3 becomes inSampleSize. An m of 800 or less keeps
                        // inSampleSize 1.
                        if (m > 800) {//如果图片尺寸不超过800，就不压缩了。
                            int f = (int) Math.round((m / 400.0));
                            options.inSampleSize = f;
                        } else {
                            options.inSampleSize = 1;
                        }
                    } else {
                        // With compression off, this image is decoded without sampling, and the
                        // flag is switched on so later mode-2 tasks compress.
                        app.isCompressImage = true;
                    }
                    sub = Tools.bytesToBitmap(result, options, true);
                    if (sub != null && null != sub.get()) {
                        bm = sub.get();
                    }
                    ByteArrayOutputStream out = null;
                    boolean cached = false;
                    try {
                        out = new ByteArrayOutputStream();
                        // Re-encodes the image as JPEG at quality 80 and caches those bytes. An
                        // exception or OutOfMemoryError here leaves cached false, so the handler
                        // gets 289 instead of 286.
                        sub.get().compress(Bitmap.CompressFormat.JPEG, 80, out);
                        Tools.saveDataToFile(mContext.getCacheDir()
                                .toString()
                                + "/imageCachPath/", Tools
                                .getImageFileName(picturePath),
                                out.toByteArray());
                        cached = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The decoded bitmap is recycled once its JPEG copy is written. The handler
                    // receives only the message code, not the bitmap.
                    if (bm != null && !bm.isRecycled()) {
                        bm.recycle();
                        System.gc();
                    }
                    msg.what = cached ? 286 : 289;

                } else if (gFlag == 3) {
                    Bitmap sub = null;
                    sub = BitmapFactory.decodeByteArray(result, 0, result.length);
                    // A configured avatar size of 32 is enlarged to 48 by 48; any other size is
                    // used as both width and height.
                    if (app.headImageSize == 32) {
                        sub = Tools
                                .resizeBitmap(sub, 48,
                                        48);
                    } else {
                        sub = Tools.resizeBitmap(sub, app.headImageSize,
                                app.headImageSize);
                    }

                    Bitmap bb = Tools.getRoundedCornerBitmap(sub, 11);//读取图片圆角效果
                    result = Tools.bitmapToPNGBytes(bb);//保存头像采用png格式
                    Tools.saveDataToFile(mContext.getCacheDir().toString()
                            + "/imageCachPath/", Tools
                            .getImageFileName(picturePath), result);
                    msg.what = 287;
                }

            } else {
                // Failed downloads send 288, 289 or 290 for modes 1, 2 and 3, and mode 1 still
                // forwards imageFlag in arg1.
                if (gFlag == 1) {
                    if (imageFlag != -1) {
                        msg.arg1 = imageFlag;
                    }
                    msg.what = 288;
                } else if (gFlag == 2) {
                    msg.what = 289;
                } else if (gFlag == 3) {
                    msg.what = 290;
                }
            }

            // After the message is sent, the view, handler and mode are dropped so the finished
            // task holds no reference to them.
            gHandler.sendMessage(msg);
            gView = null;
            gHandler = null;
            gFlag = -1;
            imageFlag = -1;

        } catch (OutOfMemoryError e) {
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
                System.gc();
            }
            e.printStackTrace();
            Toast.makeText(mContext, "图片加载失败", Toast.LENGTH_LONG).show();
        }


    }

}
