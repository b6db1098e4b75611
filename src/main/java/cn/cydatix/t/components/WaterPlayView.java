/*
 * Draws a list of overlay items (images, text labels and a weather strip of day columns) onto a
 * canvas, sizing everything from a given width with the height fixed at width / 0.75. onDraw and
 * drawResult pass each entity to drawEntity, which dispatches by mode to drawBitmap, drawLabel or
 * drawGroups. Each placed entity's rectangle goes into points under its id, so later entities can
 * be placed against earlier ones; that makes list order matter, and points is never cleared. The
 * single Paint is shared, so size, colour and typeface carry over between entities. Weather icons
 * arrive through ImageHandler callbacks.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.tool.WeekTools;
import cn.cydatix.t.tool.imgtool.ImageHandler;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class WaterPlayView extends View {
    /**
     * Shared by every entity; drawLabel and drawGroups change its size, colour and typeface, and
     * those settings stay for whatever is drawn next.
     */
    private Paint paint;
    private WaterEntityList list;
    /**
     * Decoded bitmaps, keyed by entity id for single images and by local file path for the weather
     * strip's icons.
     */
    private HashMap<String, Bitmap> bmps;
    /**
     * Rectangle each entity occupied when last drawn, keyed by id; the relative-placement fields
     * of later entities look these up.
     */
    private HashMap<String, RectF> points;
    /**
     * Maps a weather icon's local file path to its column index in the strip, so the download
     * callback knows where to draw it.
     */
    private HashMap<String, Integer> indexs;
    
    /**
     * 原图生成水印默认大小
     */
    private int waterTargetWidth = 640;
    
    public WaterPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public WaterPlayView(Context context) {
        super(context);
        init();
    }
    
    /**
     * Reads an image from the app's assets; on IOException it prints the trace and returns null,
     * which drawAfterBitmap then skips.
     */
    private Bitmap createBitmapFromAsset(String name) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContext().getAssets().open(name));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    
    /**
     * Places the bitmap cached in bmps for this id and records its rectangle. Size scales by width
     * / 640: a 100×40 image at width 1080 becomes 168.75×67.5. With no cached bitmap nothing is
     * drawn and no rectangle is recorded.
     */
    private void drawAfterBitmap(WaterEntity en,Canvas canvas,int width,float height){
        Bitmap bitmap = bmps.get(en.id);
        if(bitmap != null) {
            float scale=(float)width/waterTargetWidth;
            
            float w = bitmap.getWidth() * scale;
            float h = bitmap.getHeight() * scale;
            
            float left = 0;
            float right = 0;
            float top = 0;
            float bottom = 0;
            switch(en.align){
			// y is a fraction of height measured up from the bottom edge: y 0.05 at height 853.33
			// puts the bottom at 810.67. The reference checks below run in order, so when several
			// resolve alignBottom wins over toAboveOf, which wins over toBelowOf; a reference not
			// yet in points is ignored.
			case WaterEntity.ALIGN_BOTTOM:
			    bottom = height - en.y * height;
                top = bottom - h;
                
                if ((en.toBelowOf != null)&&(points.get(en.toBelowOf) != null)) {
                    top = points.get(en.toBelowOf).bottom + en.y * height;
                    bottom = top + h;
                }
                if ((en.toAboveOf != null)&&(points.get(en.toAboveOf) != null)) {
                    bottom = points.get(en.toAboveOf).top - en.y * height;
                    top = bottom - h;
                }
                if ((en.alignBottom != null)&&(points.get(en.alignBottom) != null)) {
                    bottom = (float)points.get(en.alignBottom).bottom;
                    top = (float)bottom - h;
                }
			     break;
			// Here y is a fraction measured down from the top; the same reference overrides apply
			// in the same order.
			case WaterEntity.ALIGN_TOP:
			    top = en.y * height;
                bottom = top + h;
                
                if ((en.toBelowOf != null)&&(points.get(en.toBelowOf) != null)) {
                    top = points.get(en.toBelowOf).bottom + en.y * height;
                    bottom = top + h;
                }
                if ((en.toAboveOf != null)&&(points.get(en.toAboveOf) != null)) {
                    bottom = points.get(en.toAboveOf).top - en.y * height;
                    top = bottom - h;
                }
                if ((en.alignBottom != null)&&(points.get(en.alignBottom) != null)) {
                    bottom = (float)points.get(en.alignBottom).bottom;
                    top = (float)bottom-h;
                }
                break;
			// Centred vertically without consulting references. An align value matching no case
			// leaves top and bottom at 0.
			case WaterEntity.ALIGN_CENTER:
			    top = ((float)height - h)/2.0f;
                bottom = top + h;
                break;
			}

            
            if(en.horizontalCenter){
                left = ((float)width - w)/2.0f;
                right = left + w;
            }else{
                left = en.x * width;
                right = left + w;
                if ((en.toRightOf != null) && (points.get(en.toRightOf) != null)) {
                	left = points.get(en.toRightOf).right+ en.x * width;
                	right = left + w;
                }
                if ((en.toLeftOf != null) && (points.get(en.toLeftOf) != null)) {
                	right = (float)points.get(en.toLeftOf).left - en.x * width;
                	left = right - w;
                }
            }
            
            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF dst = new RectF(left,top,right,bottom);
            canvas.drawBitmap(bitmap, src, dst , paint);
            
            // Stored after drawing so entities later in the list can align against this one.
            points.put(en.id, dst);
        }
    }
    
    
    /**
     * Web images need today's weather; other images are read from assets under waters/ on every
     * call and replace the cached entry.
     */
    private void drawBitmap(final WaterEntity en,final Canvas canvas,final int width,final float height) {
        // For a downloaded icon, the draw and its points entry happen only inside onSuccess. On
        // failure nothing is drawn and nothing is recorded. An icon that is not on disk yet arrives
        // after this pass has ended, so it asks for another pass, which finds the file.
        if (en.valueType == WaterEntity.VALUE_IMAGE_TYPE_WEB) {// 图片 天气状况图片
            // Without the weather yet there is no icon to draw.
            if (getWeather() == null) {
                return;
            }
            // Both placeholders are swapped for the weather prefix and today's day picture code;
            // replaceAll treats its first argument as a regular expression.
            String url = en.imagePath.replaceAll("weather_prefix", WeiBoApplication.weatherTools.weaterDataEntity.prefix)
                                     .replaceAll("weather_status_code",getWeather().dayPictureUrl);
            // Checked before the download call, so the callback can tell a file already on disk
            // from one just fetched.
            final boolean downloaded = new File(ImageHandler.getImageStoragePath(url)).exists();
            ImageHandler.getInstance().downloadImage(url, new ImageHandler.DownloadCallback() {
                @Override
                public void onSuccess(String imageFile) {
                    if (!downloaded) {
                        postInvalidate();
                        return;
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(imageFile);
                    bmps.put(en.id, bitmap);
                    drawAfterBitmap(en,canvas,width,height);
                }
               
                @Override
                public void onProcess(int total, int cur) {
                    
                }

                @Override
                public void onFailure() {
                    
                }
            });
        } else {//图片
            Bitmap bitmap = createBitmapFromAsset("waters/" + en.resImage);
            bmps.put(en.id, bitmap);
            drawAfterBitmap(en,canvas,width,height);
        }
    }
    
    private void drawEntity(WaterEntity entity, Canvas canvas,int width) {
        //height是预览视图的高度
        float height=(float)width/0.75f;
        Log.d("Test","view:"+width+","+height);
        // Modes other than the three below are skipped silently.
        switch (entity.mode) {
        case WaterEntity.MODE_ITEM_IMAGE://图片
            drawBitmap(entity, canvas,width,height);
            break;
        case WaterEntity.MODE_ITEM_LABEL://文字
            drawLabel(entity, canvas,width,height);
            break;
        case WaterEntity.MODE_ITEM_GROUP:
            drawGroups(entity, canvas,width,height);
            break;

        default:
            break;
        }
    }
    
    /**
     * weather_3_groups
     */
    private void drawGroups(final WaterEntity entity, final Canvas canvas,final int width,final float height) {
        // Only this group kind is handled; any other valueType draws nothing.
        if (entity.valueType == WaterEntity.VALUE_GROUP_TYPE_WEATHERS) {//周X+天气状况
            //加一层背景图
            WaterEntity ws = new WaterEntity();
            // The background takes the group's own id, so its rectangle lands in points under that
            // id and is read back as groups to frame the columns.
            ws.id = entity.id;
            ws.mode = 0;
            ws.resImage = "weather_3_bar_bg.png";
            ws.align = 2;
            drawEntity(ws, canvas,width);
            
            final RectF groups = points.get(entity.id);
            
            final String[] weeks = WeekTools.getWeeksFromToday();
            // One equal column per day: three days at width 640 gives 213.33 pixels each.
            final float perWidth = (float)width / weeks.length;
            if (WeiBoApplication.weatherTools.weaterDataEntity != null) {
                if (WeiBoApplication.weatherTools.weaterDataEntity.weather_data != null) {
                    int len = WeiBoApplication.weatherTools.weaterDataEntity.weather_data.length;
                    for(int i=0;i<len;i++){
                        WeatherData weatherData = WeiBoApplication.weatherTools.weaterDataEntity.weather_data[i];
                        // 0.0375 of width gives 24-pixel text at width 640; the first column is
                        // drawn orange and the rest white.
                        paint.setTextSize(0.0375f * width);
                        if (i == 0) {
                            paint.setColor(0xffffaa00);
                        } else {
                            paint.setColor(Color.WHITE);
                        }
                        Typeface typeface = Tools.createTypeface(getContext(), "waters/kalinga.ttf");
                        if (typeface != null) {
                            paint.setTypeface(typeface);
                        }
                        String text = weeks[i];
                        Rect bounds = new Rect();
                        paint.getTextBounds(text, 0, text.length(), bounds);
                        
                        // Text is centred in its column by its measured width; the day name's
                        // baseline sits 0.0375015 of height plus the text height below the strip's
                        // top (about 32 pixels plus text at height 853.33).
                        float left = i * perWidth + (perWidth - bounds.width()) / 2.0f;
                        float right = left + bounds.width();
                        float top = groups.top + 0.0375015f * height;
                        float bottom = top + bounds.height();
                        RectF rw = new RectF(left,top,right,bottom);
                        // Stored so other entities can position against a single day's label.
                        points.put("weather_3_groups_" + i, rw);
                        

                        canvas.drawText(text, left, bottom, paint);

                        Rect bounds2 = new Rect();
                        paint.getTextBounds(weatherData.temperature, 0,
                                weatherData.temperature.length(), bounds2);
                        
                        float left2 = i * perWidth + (perWidth - bounds2.width()) / 2.0f;
                        // The temperature baseline sits 0.035158 of height above the strip's
                        // bottom (about 30 pixels at height 853.33), centred in the same column.
                        float bottom2 = groups.bottom - 0.035158f * height;
                        float top2 = bottom2 - bounds2.height();

                        canvas.drawText(weatherData.temperature, left2, bottom2, paint);
                        
                        String temp = "";
                        if (i == 0) {
                            temp = "today_";
                        }
                        // Only the first day's icon gets the today_ name prefix, under the theme3
                        // path.
                        String url = WeiBoApplication.weatherTools.weaterDataEntity.prefix
                                    + "/theme3/" + temp
                                    + weatherData.dayPictureUrl;
                        // The callback receives only the local file path, so the column index is
                        // keyed by that path. onSuccess must get exactly getImageStoragePath(url),
                        // or the lookup is null. Only a file already on disk is drawn, and that
                        // callback comes at once, so two days with the same icon each get their
                        // own column.
                        indexs.put(ImageHandler.getImageStoragePath(url), i);
                        // An icon not on disk yet comes after this pass: it asks for another
                        // pass, which draws it from the file.
                        final boolean downloaded = new File(ImageHandler.getImageStoragePath(url)).exists();
                        ImageHandler.getInstance().downloadImage(url, new ImageHandler.DownloadCallback() {
                          
                            @Override
                            public void onSuccess(String imageFile) {
                                if (!downloaded) {
                                    postInvalidate();
                                    return;
                                }
                                Bitmap b = BitmapFactory.decodeFile(imageFile);
                                bmps.put(imageFile, b);
                                int pos = indexs.get(imageFile);
                                RectF groups = points.get(entity.id);
                                // The icon keeps its own pixel size and is centred in its column:
                                // a 64-pixel icon in column 1 of 213.33-wide columns starts at
                                // 213.33 + 74.67 = 288.
                                float left3 = pos * perWidth + (perWidth - b.getWidth()) / 2.0f;
                                
                                float top3 = groups.top;
                                // bottom3 is passed as the icon's top edge, which centres the icon
                                // vertically within the strip.
                                float bottom3 = top3 + (groups.height() - b.getHeight()) / 2.0f;
                                canvas.drawBitmap(b, left3, bottom3, paint);
                            }
                            
                            @Override
                            public void onProcess(int total, int cur) {
                                
                            }

                            @Override
                            public void onFailure() {
                                
                            }
                        });
                    }
                    
                }
            }
        }
    }
    
    /**
     * Chooses the text from valueType, truncates it, sizes it from width, places its box like an
     * image and draws it on one or several lines.
     */
    private void drawLabel(WaterEntity entity, Canvas canvas,float width,float height) {
        
        if (entity.fontName != null) {
            Typeface typeface = Tools.createTypeface(getContext(), "waters/" + entity.fontName);
            if (typeface != null) {
                paint.setTypeface(typeface);
            }
        }
        String text = entity.label;
        
        // Text comes from live location, date or weather data; the POI and weather branches keep
        // entity.label when their data is absent.
        if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_CITY) {//您所在的城市
            text = WeiBoApplication.locationTools.city;
        } else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_DATE) {//2014-03-22
            text = Tools.ymd.format(new Date());
        } else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_DATE_CHN) {//闰年六月二十六
            Calendar c = Calendar.getInstance();
            text = Tools.getDateFormatCH(c);
        } else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_ADDRESS) {//所在城市+区县
            text = WeiBoApplication.locationTools.city + WeiBoApplication.locationTools.district;
        } else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_POI) {//街道
            // With no POI list the text falls back to city plus district.
            if (WeiBoApplication.locationTools.locationResult != null) {
                if(WeiBoApplication.locationTools.locationResult.p != null &&
                        WeiBoApplication.locationTools.locationResult.p.size() > 0){
                    text = WeiBoApplication.locationTools.locationResult.p.get(0).name;//这里没判空
                }else{
                    text = WeiBoApplication.locationTools.city + WeiBoApplication.locationTools.district;
                }
            }
        } else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_WEATHER_STATUS) {//多云
            WeatherData w = getWeather();
            if (w != null) {
                text = w.weather;
            }
        } else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_WEATHER_TEMPERATURE) {//20℉
            WeatherData w = getWeather();
            if (w != null) {
                // The Celsius sign is replaced by a bare degree sign.
                text = w.currentTemp.replaceAll("℃", "°");//这里没判空
            }
        } else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_DATE_TIME) {//2014年3月22日
            text = Tools.format.format(new Date());
        } else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_TIME) {//16:16
            text = Tools.hm.format(new Date());
        } else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_WEEK) {//周五
            text = Tools.getWeekToday();
        } else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_DATE_WEEK) { //2014-03-22 周六
            text = Tools.ymd.format(new Date()) + " " + Tools.getWeekToday();
        } else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_DATE_WEEK_TIME) { //2014-03-22 周六 16:16
            Date d = new Date();
            text = Tools.ymd.format(d) + " " + Tools.getWeekToday() + " "+ Tools.hm.format(d);
        } else {
            text = entity.label;
        }
        
        // maxLength 0 means no limit; maxLength 6 turns a 10-character text into its first 6
        // characters plus "...", 9 in all.
        if (entity.maxLength != 0 && text.length() > entity.maxLength) {
            text = text.substring(0, entity.maxLength) + "...";
        }
        
        // fontSize is a fraction of width: 0.05 at width 640 gives 32-pixel text.
        float textSize=(float)(entity.fontSize * width);
        paint.setTextSize(textSize);
        paint.setColor(entity.fontColor);
        if (entity.fontName != null) {
            Typeface typeface = Tools.createTypeface(getContext(), "waters/" + entity.fontName);
            if (typeface != null) {
                paint.setTypeface(typeface);
            }
        }
        
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0 , text.length(), bounds);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Shifts the first baseline of wrapped text; for example top -33.4 and ascent -29.7 give
        // ceil(-3.7) + 2 = -1.
        float offsetTop = (float) (Math.ceil(fm.top - fm.ascent) + 2.0);
        
        // tw holds the text's pixel height and hw its width, as the placement code below uses
        // them.
        float tw = bounds.height();
        float hw = bounds.width();
        // For wrapped text the box width is the full text width divided by half the character
        // count rounded up: 7 characters give a divisor of 4.
        if (entity.lineCount > 0) {
            int perLine = (text.length() / 2);
            if (text.length() % 2 > 0) {
                perLine += 1;
            }
            hw = (float) hw / perLine; 
        }
        
        float top=0.0f;
        float bottom=0.0f;
        // Vertical placement follows the same rules and override order as drawAfterBitmap, with
        // the text height in place of the image height.
        switch(entity.align){
			case WaterEntity.ALIGN_BOTTOM:
			    bottom = height - entity.y * height;
                top = bottom - tw;
                
                if ((entity.toBelowOf != null)&&(points.get(entity.toBelowOf) != null)) {
                    top = points.get(entity.toBelowOf).bottom + entity.y * height;
                    bottom = top+tw;
                }
                if ((entity.toAboveOf != null)&&(points.get(entity.toAboveOf) != null)) {
                    bottom = points.get(entity.toAboveOf).top - entity.y * height;
                    top = bottom - tw;
                }
                if ((entity.alignBottom != null)&&(points.get(entity.alignBottom) != null)) {
                    bottom = (float)points.get(entity.alignBottom).bottom;
                    top = (float)bottom - tw;
                }
			     break;
			case WaterEntity.ALIGN_TOP:
			    top = entity.y * height;
                bottom = top + tw;
                
                if ((entity.toBelowOf != null)&&(points.get(entity.toBelowOf) != null)) {
                    top = points.get(entity.toBelowOf).bottom + entity.y * height;
                    bottom = top + tw;
                }
                if ((entity.toAboveOf != null)&&(points.get(entity.toAboveOf) != null)) {
                    bottom = points.get(entity.toAboveOf).top - entity.y * height;
                    top = bottom - tw;
                }
                if ((entity.alignBottom != null)&&(points.get(entity.alignBottom) != null)) {
                    bottom = (float)points.get(entity.alignBottom).bottom;
                    top = (float)bottom - tw;
                }
                break;
			case WaterEntity.ALIGN_CENTER:
			    top = ((float)height - tw)/2.0f;
                bottom = top + tw;
                break;
		}
        
        float left=.0f;
        float right=0.0f;
        // Horizontal placement likewise mirrors drawAfterBitmap, with toLeftOf overriding
        // toRightOf.
        if(entity.horizontalCenter){
            left = ((float)width - hw)/2.0f;
            right = left + hw;
        }else{
            left = (float)width*entity.x;
            right = (float)width*entity.x + hw;
            if ((entity.toRightOf != null) && (points.get(entity.toRightOf) != null)) {
            	left = points.get(entity.toRightOf).right+ (float)width*entity.x;
            	right = left + hw;
            }
            if ((entity.toLeftOf != null) && (points.get(entity.toLeftOf) != null)) {
            	right = (float)points.get(entity.toLeftOf).left - (float)width*entity.x;
            	left = right - hw;
            }
        }
        
        RectF tmp = new RectF(left, top,right,bottom);
        // Recorded before drawing, with the single-line box height even when the text wraps.
        points.put(entity.id, tmp);
        
        if (entity.lineCount > 0) {
            // Lines hold lineCount characters each, count rounded up: 7 characters with lineCount
            // 3 give "abc", "def", "g".
            int count = text.length() / entity.lineCount;
            if(text.length() % entity.lineCount > 0){
                count = count + 1;
            }
            
            // start equals tmp.bottom minus offsetTop; each further line drops by the box height
            // plus 5 pixels.
            float start = tmp.height() + top - offsetTop;
            for (int i = 0; i < count; i ++) {
                if (i < (count - 1)) {
                    canvas.drawText(text.substring(i * entity.lineCount, (i + 1) * entity.lineCount),
                            left, start + i * 5 + i * tmp.height(), paint);
                } else {
                    canvas.drawText(text.substring(i * entity.lineCount).toString(),
                            left, start + i * 5 + i * tmp.height(), paint);
                }
            }
        } else {
            // Single-line text uses the box bottom as its baseline.
            canvas.drawText(text, tmp.left, tmp.bottom, paint);
        }
    }
    
    /**
     * Filtering smooths bitmaps drawn scaled into destination rectangles.
     */
    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        bmps = new HashMap<String, Bitmap>();
        points = new HashMap<String, RectF>();
        indexs = new HashMap<String,Integer>();
    }
    
    /**
     * Draws the current list at the fixed 640 width onto a caller-supplied canvas without
     * redrawing the view, so images come out at their own pixel size; a null list draws nothing.
     */
    public void drawResult(Canvas canvas){
        if (list != null) {
            for(int i = 0; i < list.entitys.size(); i ++) {
                drawEntity(list.entitys.get(i), canvas,waterTargetWidth);
            }
        }
    }
    
    /**
     * Today's weather is the first element of weather_data; null when no weather data is present.
     */
    public WeatherData getWeather(){
        if ((WeiBoApplication.weatherTools.weaterDataEntity != null)
                &&(WeiBoApplication.weatherTools.weaterDataEntity.weather_data != null)) {
            return WeiBoApplication.weatherTools.weaterDataEntity.weather_data[0];
        }
        return null;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(list != null) {
            for(int i = 0; i < list.entitys.size(); i ++) {
                // Sizes come from the application's screen width, not this view's measured width,
                // and the height is always derived as width / 0.75.
                drawEntity(list.entitys.get(i), canvas,WeiBoApplication.screenWidth);
            }
        }
    }
    
    /**
     * Replaces the list and schedules a redraw; rectangles and bitmaps from the previous list stay
     * in the maps.
     */
    public void setWaterList(WaterEntityList list) {
        this.list = list;
        invalidate();
    }

}
