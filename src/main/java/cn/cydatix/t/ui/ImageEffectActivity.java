/*
 * Lets the user apply a colour filter and an optional watermark to one photo, then hands the
 * finished JPEG to PublicActivity. onCreate reads the image path from the intent, and drawPath
 * loads it on a worker thread into bmp plus a mutable copy named result. Each filter button runs a
 * FilterTools routine on a worker, writes result to effect.jpg and moves output to that file. The
 * Handler brings workers back to the UI thread: message 0 shows bmp, message 1 shows result, and
 * both close the shared progress dialog. Pressing next runs handlerImage, which draws the current
 * watermark page over the file at output and starts PublicActivity with the saved path.
 */
package cn.cydatix.t.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WaterLayoutViewPager;
import cn.cydatix.t.components.WaterPlayView;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.tool.BitmapScaleTool;
import cn.cydatix.t.tool.imgtool.ImageHandler;

import com.test.imagebitmaptest.FilterTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片特效滤镜功能界面
 */
public class ImageEffectActivity extends BasicActivity implements ViewPager.OnPageChangeListener {
    
    private ImageView image;
    
    private View back;
    private View next;
    
    /**
     * Image file the screen works from; for a camera image it is replaced by the saved copy once
     * loading finishes.
     */
    private String path;
    /**
     * File the next step starts from: the original path, the camera copy, or effect.jpg once a
     * filter has been saved.
     */
    private String output;
    /**
     * File handed to PublicActivity; it equals output unless a watermark was drawn into a new
     * timestamped file.
     */
    private String resultPath;
    /**
     * Working image as loaded by drawPath, shown on message 0 and passed to every filter.
     */
    private Bitmap bmp;
    /**
     * Mutable ARGB_8888 copy of bmp that the filters are given and saveResult writes out.
     */
    private Bitmap result;
    /**
     * Set in onDestroy so that late handler messages free the bitmaps instead of touching views.
     */
    private boolean destroyed;
    /**
     * Recycles both bitmaps before a reload or on teardown; the view is emptied first so it never
     * draws a recycled bitmap, and each field is nulled only when this call recycled it.
     */
    private void clearBmp(){
        if(bmp!=null){
            if(!bmp.isRecycled()){
                image.setImageBitmap(null);
                bmp.recycle();
                bmp=null;
            }
        }
        if(result!=null){
            if(!result.isRecycled()){
                result.recycle();
                result=null;
            }
        }
    }
    
    /**
     * Runs the first filter off the UI thread: the button is disabled and the dialog shown, and
     * the worker ends by saving result and sending message 1 so the handler shows it. The other
     * makeEffect methods follow the same steps with another FilterTools routine.
     */
    private void makeEffect1(final View v){
        v.setEnabled(false);
        showProgress("处理中，请稍候...");
        new Thread(){
            @Override
            public void run() {
                super.run();
                // The button is re-enabled through the handler because views may only be changed
                // on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {v.setEnabled(true);}
                });
                // The filter is given bmp, the image as loaded, together with result, rather than
                // the last saved effect file.
                FilterTools.makeEffect1(bmp, result);
                saveResult();
                handler.sendEmptyMessage(1);
            }
        }.start();
    }
    private void makeEffect2(final View v){
        v.setEnabled(false);
        showProgress("处理中，请稍候...");
        new Thread(){
            @Override
            public void run() {
                super.run();
                handler.post(new Runnable() {
                    @Override
                    public void run() {v.setEnabled(true);}
                });
                FilterTools.makeEffect2(bmp, result);
                saveResult();
                handler.sendEmptyMessage(1);
            }
        }.start();
    }
    private void makeEffect3(final View v){
        v.setEnabled(false);
        showProgress("处理中，请稍候...");
        new Thread(){
            @Override
            public void run() {
                super.run();
                handler.post(new Runnable() {
                    @Override
                    public void run() {v.setEnabled(true);}
                });
                FilterTools.makeEffect3(bmp, result);
                saveResult();
                handler.sendEmptyMessage(1);
            }
        }.start();
    }
    private void makeEffect4(final View v){
        v.setEnabled(false);
        showProgress("处理中，请稍候...");
        new Thread(){
            @Override
            public void run() {
                super.run();
                handler.post(new Runnable() {
                    @Override
                    public void run() {v.setEnabled(true);}
                });
                FilterTools.makeEffect4(bmp, result);
                saveResult();
                handler.sendEmptyMessage(1);
            }
        }.start();
    }
    private void makeEffect5(final View v){
        v.setEnabled(false);
        showProgress("处理中，请稍候...");
        new Thread(){
            @Override
            public void run() {
                super.run();
                handler.post(new Runnable() {
                    @Override
                    public void run() {v.setEnabled(true);}
                });
                FilterTools.makeEffect5(bmp, result);
                saveResult();
                handler.sendEmptyMessage(1);
            }
        }.start();
    }
    private void makeEffect6(final View v){
        v.setEnabled(false);
        showProgress("处理中，请稍候...");
        new Thread(){
            @Override
            public void run() {
                super.run();
                handler.post(new Runnable() {
                    @Override
                    public void run() {v.setEnabled(true);}
                });
                FilterTools.makeEffect6(bmp, result);
                saveResult();
                handler.sendEmptyMessage(1);
            }
        }.start();
    }
    private void makeEffect7(final View v){
        v.setEnabled(false);
        showProgress("处理中，请稍候...");
        new Thread(){
            @Override
            public void run() {
                super.run();
                handler.post(new Runnable() {
                    @Override
                    public void run() {v.setEnabled(true);}
                });
                // Same flow as the other filters, calling FilterTools.grayEffect.
                FilterTools.grayEffect(bmp, result);
                saveResult();
                handler.sendEmptyMessage(1);
            }
        }.start();
    }
    /**
     * Writes result at full JPEG quality to the fixed name effect.jpg, so each filter overwrites
     * the previous one, and points output at it so that next uses the latest effect.
     */
    private void saveResult() {
        ImageHandler.genStoragePath();
        File file = new File(ImageHandler.storagePath, "effect.jpg");
        // output is set before writing, so it moves to effect.jpg even when the write fails.
        output = file.getAbsolutePath();
        try {
            FileOutputStream out = new FileOutputStream(output);
            result.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch(NullPointerException e){
            e.printStackTrace();
        }
    }
    /**
     * Loads path on a worker into bmp and result, then sends message 0. isCamera is passed to
     * BitmapScaleTool together with 640, the same width that the watermark drawing in handlerImage
     * scales from.
     */
    private void drawPath(final boolean isCamera){
        // Frees the previous pair first, because the worker overwrites both fields.
        clearBmp();
        showProgress("初始化中，请稍候...");
        new Thread(){
            @Override
            public void run() {
                super.run();
                bmp = BitmapScaleTool.createNewBitmap(path,isCamera,640);
                Log.d("Test","bmp:"+bmp.getWidth()+","+bmp.getHeight());
                // A camera image is saved once as a timestamped JPEG in the storage folder, and
                // path and output switch to that copy; later reloads from effectIcon0 pass false,
                // so the copy is not made again.
                if(isCamera){
                    try {
                        ImageHandler.genStoragePath();
                        String copy = new File(ImageHandler.storagePath, System.currentTimeMillis() + ".jpg").getAbsolutePath();
                        FileOutputStream out;
                        out = new FileOutputStream(copy);
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                        path = copy;
                        output = path;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // result is requested as mutable (the true argument) so it can be changed in place
                // separately from bmp.
                result = bmp.copy(Bitmap.Config.ARGB_8888, true);
                handler.sendEmptyMessage(0);
            }
        }.start();
    }
    private ProgressDialog progress;
    /**
     * One dialog is created on first use and reused by every task; it cannot be cancelled, so the
     * screen stays blocked until the handler dismisses it.
     */
    private void showProgress(String message){
        if(progress == null){
            progress = new ProgressDialog(this);
            progress.setCanceledOnTouchOutside(false);
            progress.setCancelable(false);
        }
        progress.setMessage(message);
        if(!progress.isShowing())progress.show();
    }
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // After onDestroy the views are left alone and only the bitmaps are freed.
            if(destroyed){clearBmp();return;}
            progress.dismiss();
            if(msg.what==0){
                image.setImageBitmap(bmp);
            }else if(msg.what==1){
                image.setImageBitmap(result);
            }
        }
    };
    
    private Button cancel;
    private Button filterTab;
    private Button waterTab;
    private View selectorsScroll;
    private View waterSelectorsScroll;
    private WaterLayoutViewPager waterLayoutPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_effect_activity);
        goneTitle();
        path = getIntent().getStringExtra("path");
        output = path;
        setTitle("特效");
        setBack();
        
        cancel = createTitleButton();
        cancel.setText("取消");
        cancel.setOnClickListener(this);
        
        image = (ImageView) findViewById(R.id.image);
        // The image frame is as wide as the screen with a 3:4 ratio: on a 720 pixel wide screen
        // the height is 720 / 0.75 = 960.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(WeiBoApplication.screenWidth, (int)(WeiBoApplication.screenWidth/0.75f));
        params.gravity = Gravity.CENTER;
        image.setLayoutParams(params);
        
        drawPath(getIntent().getBooleanExtra("fromCamera", false));
        
        LinearLayout selectors = (LinearLayout) findViewById(R.id.selectors);
        // Every child of the selectors row shares onClick, which tells the effects apart by view
        // id.
        for(int i=0;i<selectors.getChildCount();i++){
            selectors.getChildAt(i).setOnClickListener(this);
        }
        
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ImageEffectActivity.this.finish();
            }
        });
        
        next = findViewById(R.id.next);
        next.setOnClickListener(this);
        
        filterTab = (Button) findViewById(R.id.filterTab);
        filterTab.setOnClickListener(this);
        waterTab = (Button) findViewById(R.id.waterTab);
        waterTab.setOnClickListener(this);
        selectorsScroll = findViewById(R.id.selectorsScroll);
        waterSelectorsScroll = findViewById(R.id.waterSelectorsScroll);
        
        waterLayoutPager = (WaterLayoutViewPager) findViewById(R.id.waterLayout);
        // The watermark pager reuses the same params so that it covers exactly the area of the
        // picture.
        waterLayoutPager.setLayoutParams(params);
        waterLayoutPager.setOnPageChangeListener(this);
        
        LinearLayout waterSelectors = (LinearLayout)findViewById(R.id.waterSelectors);
        for(int j=0;j<waterSelectors.getChildCount(); j++){
            waterSelectors.getChildAt(j).setOnClickListener(this);
        }
    }
    
    /**
     * Builds the final image on a worker and opens PublicActivity with it; next stays disabled
     * until onResume.
     */
    private void handlerImage() {
        next.setEnabled(false);
        showProgress("处理图片中...");
        new Thread(){
            @Override
            public void run() {
                super.run();
                resultPath = output;
                // A current watermark page means the mark is burned in: the file at output is
                // decoded, drawn into a new ARGB_8888 bitmap, and the page then draws itself on
                // top.
                if(waterLayoutPager.getCurrentView()!=null){
                    ImageHandler.genStoragePath();
                    resultPath = ImageHandler.storagePath+"/"+System.currentTimeMillis()+".jpg";
                    Bitmap tmp = BitmapFactory.decodeFile(output);
                    Bitmap src = Bitmap.createBitmap(tmp.getWidth(), tmp.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(src);
                    
                    canvas.drawBitmap(tmp, 0, 0, null);
                    // The mark is laid out for a 640 wide frame, so it is scaled to the photo's width.
                    canvas.scale(src.getWidth() / 640f, src.getWidth() / 640f);
                    ((WaterPlayView)waterLayoutPager.getCurrentView()).drawResult(canvas);
                    
                    canvas.save(Canvas.ALL_SAVE_FLAG);
                    canvas.restore();
                    
                    try {
                        FileOutputStream out = new FileOutputStream(resultPath);
                        src.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                        src.recycle();
                        tmp.recycle();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                
                // Dismissing the dialog and starting the activity run on the UI thread, once the
                // file is written or at once when there is no watermark.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        Intent intent = new Intent(getApplicationContext(),PublicActivity.class);
                        intent.putExtra("path", resultPath);
                        startActivity(intent);
                    }
                });
            }
        }.start();
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
        case R.id.back:
            finish();
            break;
        case R.id.next:
            handlerImage();
            break;
        // Resets to the unfiltered image by reloading from path, which already points at the
        // camera copy when there was one.
        case R.id.effectIcon0:
            output = path;
            drawPath(false);
            break;
        case R.id.effectIcon1:
            makeEffect1(v);
            break;
        case R.id.effectIcon2:
            makeEffect2(v);
            break;
        case R.id.effectIcon3:
            makeEffect3(v);
            break;
        case R.id.effectIcon4:
            makeEffect4(v);
            break;
        case R.id.effectIcon5:
            makeEffect5(v);
            break;
        case R.id.effectIcon6:
            makeEffect6(v);
            break;
        case R.id.effectIcon7:
            makeEffect7(v);
            break;
        // Choosing a watermark category hides the selector row and loads that category's list into
        // the pager.
        case R.id.waterFoodIcon:
            closeWaterBottom();
            waterLayoutPager.loadWaterList("food");
            break;
        case R.id.waterCardIcon:
            closeWaterBottom();
            waterLayoutPager.loadWaterList("card");
            break;
        case R.id.waterWeatherIcon:
            // The weather list is opened only once weather data has arrived; otherwise a toast
            // asks the user to wait.
            if(WeiBoApplication.weatherTools.weaterDataEntity!=null && WeiBoApplication.weatherTools.weaterDataEntity.weather_data!=null){
                closeWaterBottom();
                waterLayoutPager.loadWaterList("weather");
            }else{
                Toast.makeText(this, "还在请求天气数据，请稍候...", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.waterLocationIcon:
            closeWaterBottom();
            waterLayoutPager.loadWaterList("location");
            break;
        // The two tabs exclude each other: opening one closes the other, and pressing an open tab
        // closes it.
        case R.id.filterTab:
            if(waterOpen)closeWaterBottom();
            if(!filterOpen){
                openFilterBottom();
            }else{
                closeFilterBottom();
            }
            break;
        case R.id.waterTab:
            if(filterOpen)closeFilterBottom();
            if(!waterOpen){
                openWaterBottom();
            }else{
                closeWaterBottom();
            }
            break;
        // The title button goes to PublicActivity with no image path and closes this screen.
        case R.id.title_include_write_btn:
            startActivity(new Intent(this,PublicActivity.class));
            finish();
            break;
        }
    }
    private boolean filterOpen;
    private boolean waterOpen;
    
    /**
     * Each open or close helper sets its flag, changes visibility and plays the matching
     * animation; onClick reads the flags to decide whether to toggle.
     */
    private void closeFilterBottom(){
        filterOpen = false;
        selectorsScroll.setVisibility(View.GONE);
        selectorsScroll.startAnimation(AnimationUtils.loadAnimation(this, R.anim.image_work_tabs_close));
    }
    private void closeWaterBottom(){
        waterOpen = false;
        waterSelectorsScroll.setVisibility(View.GONE);
        waterSelectorsScroll.startAnimation(AnimationUtils.loadAnimation(this, R.anim.image_work_tabs_close));
    }
    private void openFilterBottom(){
        filterOpen = true;
        selectorsScroll.setVisibility(View.VISIBLE);
        selectorsScroll.startAnimation(AnimationUtils.loadAnimation(this, R.anim.image_work_tabs_open));
    }
    private void openWaterBottom(){
        waterOpen = true;
        waterSelectorsScroll.setVisibility(View.VISIBLE);
        waterSelectorsScroll.startAnimation(AnimationUtils.loadAnimation(this, R.anim.image_work_tabs_open));
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables next, which handlerImage disabled before leaving for PublicActivity.
        next.setEnabled(true);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the bitmaps, or leaves that to the handler while a worker is still running.
        destroyed = true;
        if(!progress.isShowing())clearBmp();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        
    }

    @Override
    public void onPageSelected(int arg0) {
        // Reaching the last page, for example index 4 when the pager holds 5 items, opens the
        // watermark selector row.
        if(arg0==waterLayoutPager.getDataSize()-1){
            openWaterBottom();
        }
    }
}
