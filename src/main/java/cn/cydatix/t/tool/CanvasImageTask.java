/*
 * Downloads an image over HTTP on a background thread, taking its address from an ImageView's tag.
 * Then, on the UI thread, it saves the image into the cache directory's imageCachPath folder in a
 * form chosen by a flag and reports the outcome to a Handler. Flag 1 stores raw bytes, 2 a
 * downsampled JPEG re-encode and 3 a rounded PNG avatar. msg.what is 285 to 287 on success and 288
 * to 290 on failure, and 289 is also sent when the JPEG cache write fails. The view supplies only
 * its tag; no image is set on it here.
 */
package cn.cydatix.t.tool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import cn.cydatix.t.components.WeiBoApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class CanvasImageTask extends AsyncTask<Object, Void, byte[]>
{
    private Activity mContext;
    private ImageView gView;
    private Handler gHandler;
    private byte[] pic;
    /**
     * host and urlpage are split from the tag. When proxying, the request goes to the fixed proxy
     * address, and host travels in the X-Online-Host header instead.
     */
    private String host = null;
    private String urlpage = null;
    private String proxy = null;
    private Boolean bUsingProxy = false;
    private int gFlag;
    /**
     * Optional fourth execute argument, copied to msg.arg1 for flag 1; -1 means it was not given.
     */
    private int imageFlag = -1;
    private Bitmap bm;
    private String picturePath = "";
    private WeiBoApplication app;

    public CanvasImageTask(Activity mContext, WeiBoApplication app)
    {
        this.mContext = mContext;
        this.app = app;
    }

    @Override
    protected byte[] doInBackground(Object... params)
    {
        // 参数：Object... params 图片ImageView View，Handler，标志位

        gView = (ImageView) params[0];
        gHandler = (Handler) params[1];
        // params must hold at least the view, the handler and an Integer flag; entries after the
        // fourth are ignored.
        gFlag = (Integer) params[2];
        if (params.length > 3)
        {
            this.imageFlag = (Integer) params[3];
        }

        // An untagged view skips the download and returns pic, which is still null on a fresh
        // task.
        if (gView.getTag() != null)
        {
            HttpURLConnection hcon = null;
            InputStream ins = null;
            try
            {

                picturePath = gView.getTag().toString();
                // 从picturePath中去掉http头，拆出host和urlpage
                if (picturePath.startsWith("http://"))
                {
                    String path = picturePath.substring("http://".length());

                    int urlStart = path.indexOf("/");

                    host = path.substring(0, urlStart);
                    urlpage = path.substring(urlStart + 1, path.length());
                }

                if (host == null || host.equals(""))
                {
                    return null;
                }

                if (urlpage == null || urlpage.equals(""))
                {
                    return null;
                }

                // The proxy is used only when Tools.isNetworkAvailable returns 2.
                if (Tools.isNetworkAvailable(mContext) == 2)
                {
                    this.proxy = "10.0.0.172";
                    this.bUsingProxy = true;
                }

                StringBuilder sbURL = new StringBuilder();
                sbURL.append("http://");

                if (bUsingProxy)
                {
                    sbURL.append(proxy);
                }
                else
                {
                    sbURL.append(host);
                }

                if (urlpage != null)
                {
                    sbURL.append("/" + urlpage);
                }

                String url = sbURL.toString();
                URL picUrl = new URL(url);

                hcon = (HttpURLConnection) picUrl.openConnection();
                hcon.setRequestMethod("GET");

                // 添加代理头
                if (bUsingProxy)
                {
                    hcon.setRequestProperty("X-Online-Host", host);
                }
                // An empty Accept-Encoding is sent, yet a gzip-encoded response is still unpacked
                // below. The connect timeout of 120000 ms is two minutes.
                hcon.addRequestProperty("Accept-Encoding", "");
                hcon.setConnectTimeout(120000);
                hcon.setRequestProperty("Connection", "Close");

                int responseCode = hcon.getResponseCode();

                // Any status other than 200 leaves pic null, which onPostExecute treats as a
                // failure.
                if (responseCode == 200)
                {

                    ins = hcon.getInputStream();
                    String encoding = hcon.getContentEncoding();
                    if ("gzip".equalsIgnoreCase(encoding))
                    {
                        GZIPInputStream gins = new GZIPInputStream(ins);

                        byte[] tempStream = new byte[1024];
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        int byteCount = -1;
                        while ((byteCount = gins.read(tempStream)) != -1)
                        {
                            baos.write(tempStream, 0, byteCount);
                        }

                        pic = baos.toByteArray();

                        baos.close();
                        ins.close();
                        gins.close();

                    }
                    else
                    {
                        byte[] tempStream = new byte[1024];
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        int byteCount = -1;
                        while ((byteCount = ins.read(tempStream)) != -1)
                        {
                            baos.write(tempStream, 0, byteCount);
                        }
                        pic = baos.toByteArray();
                        baos.close();
                        ins.close();
                    }

                }

            }
            catch (OutOfMemoryError oome)
            {
                // Out-of-memory errors and all other exceptions end the task with null; the
                // finally block still closes the stream quietly and disconnects.
                System.gc();
                oome.printStackTrace();
                return null;
            }
            catch (Exception e)
            {
                Log.v("img", String.valueOf(e.getMessage()), e);
                return null;
            }
            finally
            {
                Tools.closeQuietly(ins);
                if (hcon != null)
                {
                    hcon.disconnect();
                }
            }
        }

        return pic;
    }

    @Override
    protected void onPostExecute(byte[] result)
    {
        try
        {

            // Runs on the UI thread. A gFlag other than 1, 2 or 3 sends a message whose what stays
            // 0.
            Message msg = new Message();

            if (result != null && result.length > 0)
            {
                if (gFlag == 1)
                {
                    // The downloaded bytes are cached unchanged, under the name
                    // Tools.getImageFileName gives for the tag address.
                    Tools.saveDataToFile(mContext.getCacheDir().toString() + "/imageCachPath/", Tools.getImageFileName(picturePath), result);
                    if (imageFlag != -1)
                    {
                        msg.arg1 = imageFlag;
                    }
                    msg.what = 285;
                }
                else if (gFlag == 2)
                {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;

                    // With compression on, a bounds-only decode finds the longer side, and above
                    // 800 px inSampleSize is round(size / 400): 2000 px gives 5, 1000 px gives 3
                    // because 2.5 rounds up, and 801 px gives 2. With it off, this decode runs at
                    // full size but sets app.isCompressImage, so later flag 2 tasks that use the
                    // same app object downsample.
                    if (app.isCompressImage)
                    {
                        // 图片尺寸压缩
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(result, 0, result.length, options);
                        options.inJustDecodeBounds = false;
                        int imageWidth = options.outWidth;
                        int imageHeight = options.outHeight;
                        int size = imageWidth > imageHeight ? imageWidth : imageHeight;

                        if (size > 800)
                        {
                            options.inSampleSize = (int) Math.round(size / 400.0);
                        }
                        else
                        {
                            options.inSampleSize = 1;
                        }
                    }
                    else
                    {
                        app.isCompressImage = true;
                    }

                    SoftReference<Bitmap> bmpSoft = Tools.bytesToBitmap(result, options, true);
                    if (bmpSoft != null && bmpSoft.get() != null)
                    {
                        bm = bmpSoft.get();
                    }

                    ByteArrayOutputStream baos = null;
                    boolean cached = false;
                    try
                    {
                        // 图片Cache
                        baos = new ByteArrayOutputStream();
                        // If decoding failed, bmpSoft or its bitmap is null here, and the
                        // resulting exception leaves cached false, so 289 is sent.
                        bmpSoft.get().compress(Bitmap.CompressFormat.JPEG, 80, baos);
                        Tools.saveDataToFile(mContext.getCacheDir().toString() + "/imageCachPath/",
                                Tools.getImageFileName(picturePath),
                                baos.toByteArray());
                        cached = true;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    catch (OutOfMemoryError oome)
                    {
                        oome.printStackTrace();
                    }
                    finally
                    {
                        if (baos != null)
                        {
                            try
                            {
                                baos.close();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Only the cached JPEG file is kept; the decoded bitmap is recycled before the
                    // message is sent, and the message carries no bitmap.
                    if (bm != null && !bm.isRecycled())
                    {
                        bm.recycle();
                        System.gc();
                    }
                    msg.what = cached ? 286 : 289;
                }
                else if (gFlag == 3)
                {
                    // 头像图片
                    Bitmap bmp = BitmapFactory.decodeByteArray(result, 0, result.length);
                    byte[] byteData;
                    // A head size of 32 is drawn at 48x48 instead, and any other size is used as
                    // given; corners get radius 11 before PNG encoding.
                    if (app.headImageSize == 32)
                    {
                        byteData = Tools.bitmapToPNGBytes(Tools.getRoundedCornerBitmap(Tools.resizeBitmap(bmp, 48, 48), 11.0F));
                    }
                    else
                    {
                        byteData = Tools.bitmapToPNGBytes(Tools.getRoundedCornerBitmap(Tools.resizeBitmap(bmp, app.headImageSize, app.headImageSize), 11.0F));
                    }
                    Tools.saveDataToFile(mContext.getCacheDir().toString() + "/imageCachPath/", Tools.getImageFileName(picturePath), byteData);
                    msg.what = 287;
                }

            }
            else
            {
                // A null or empty result maps to a failure code for each flag, and flag 1 still
                // passes imageFlag in arg1.
                if (gFlag == 1)
                {
                    if (imageFlag != -1)
                    {
                        msg.arg1 = imageFlag;
                    }
                    msg.what = 288;

                }
                else if (gFlag == 2)
                {
                    msg.what = 289;
                }
                else if (gFlag == 3)
                {
                    msg.what = 290;
                }
            }

            gHandler.sendMessage(msg);

            // References are cleared after sending; an OutOfMemoryError raised above skips this
            // step.
            gView = null;
            gHandler = null;
            gFlag = -1;
            imageFlag = -1;
        }
        catch (OutOfMemoryError oome)
        {
            // Recycles any bitmap from flag 2 and shows a long failure toast; no message is sent
            // from this path.
            if (bm != null && !bm.isRecycled())
            {
                bm.recycle();
                System.gc();
            }
            oome.printStackTrace();
            Toast.makeText(mContext, "图片加载失败", Toast.LENGTH_LONG).show();
        }

    }

}
