/*
 * Shows a watermark template, a list of positioned image, text and group entities, in two ways.
 * setWaterList turns each entity into a child view tagged with the entity's id, and onLayout then
 * places those views from the entity's fractional x and y and from its relations to other tagged
 * views. createResultBitmap instead draws the same entities straight onto a caller's Canvas,
 * recording each drawn box in points so later entities can be placed next to earlier ones. The
 * bmps map is shared by both paths, so an image downloaded for the view tree can later be drawn
 * onto the canvas. Relative placement only resolves when the referenced entity comes earlier in
 * the list.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.tool.WeekTools;
import cn.cydatix.t.tool.imgtool.ImageHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 用来显示水印的自定义FrameLayout
 * 
 */
public class WaterEntityLayout extends FrameLayout {

	/**
	 * Template set by setWaterList and read by onLayout and createResultBitmap; while it is null
	 * nothing is built, laid out or drawn.
	 */
	private WaterEntityList list;

	/**
	 * Bitmap of the image drawImages is working on; it is also passed as the fallback to
	 * createBitmapFromAsset, so a failed asset read keeps the previously drawn image.
	 */
	private Bitmap bmp;

	// 对每个View都要设置位置，暂时使用FrameLayout.LayoutParams
	FrameLayout.LayoutParams itemParams;

	// 父容器为LinearLayout时使用
	LinearLayout.LayoutParams layoutParams;

	// 长宽比一般是3:4
	float targetHeight;

	/**
	 * Decoded images keyed by entity id, filled by setEntity and by download callbacks; drawImages
	 * draws a web image only once its id is present here.
	 */
	private HashMap<String, Bitmap> bmps;

	/**
	 * Box of each entity already drawn onto the canvas, keyed by id; drawImages and drawLabels
	 * look up toBelowOf, toAboveOf, alignBottom, toRightOf and toLeftOf here. It is never cleared,
	 * so boxes from an earlier createResultBitmap call stay visible to a later one.
	 */
	private HashMap<String, RectF> points;

	/**
	 * Shared anti-aliased paint used only for drawing bitmaps; labels build their own Paint.
	 */
	private Paint paint;

	/**
	 * @param context
	 * @param attrs
	 */
	public WaterEntityLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both constructors must call init, because the maps, paint and layout params it creates
		// are used later without null checks.
		init();
	}

	/**
	 * @param context
	 */
	public WaterEntityLayout(Context context) {
		super(context);
		init();
	}

	/**
	 * 从asset中获取图片，zoom为true时按屏幕宽度缩放
	 */
	private Bitmap createBitmapFromAsset(String path, Bitmap defBitmap,
			boolean zoom) {
		// Starting from defBitmap means an IOException returns the fallback unchanged instead of
		// null.
		Bitmap bm = defBitmap;
		try {
			AssetManager assets = this.getContext().getAssets();
			InputStream is = assets.open(path);
			bm = BitmapFactory.decodeStream(is);
			is.close();
			if (zoom) {
				Matrix matrix = new Matrix();
				// Assets are treated as designed for a 640 px wide screen; on a 1080 px screen the
				// scale is 1.6875, so a 100x40 asset becomes about 169x68.
				float scale = (float) WeiBoApplication.screenWidth / 640.0f;
				matrix.postScale(scale, scale);
				bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
						bm.getHeight(), matrix, true);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bm;
	}

	/**
	 * 绘制
	 * 
	 * @param canvas
	 * @param entity
	 */
	private void drawEntity(Canvas canvas, WaterEntity entity) {
		// Group entities draw nothing here, so members of a group never reach the canvas; they
		// exist only in the view tree built by setEntity.
		switch (entity.mode) {
		case WaterEntity.MODE_ITEM_IMAGE:
			drawImages(canvas, entity);
			break;
		case WaterEntity.MODE_ITEM_LABEL:
			drawLabels(canvas, entity);
			break;
		case WaterEntity.MODE_ITEM_GROUP:
			break;
		}
	}

	/**
	 * 绘制图片，对图片进行布局
	 * 
	 * @param canvas
	 * @param entity
	 */
	private void drawImages(Canvas canvas, WaterEntity entity) {
		// 网络图片，waters下的图片
		if (entity.valueType == WaterEntity.VALUE_IMAGE_TYPE_WEB) {
			String url = entity.imagePath;
			// Placeholders in the URL are filled from the current weather data; when that data is
			// absent the placeholder text stays in the URL. replaceAll reads its first argument as
			// a regex, which matches literally here because it holds only letters and underscores.
			if (url.indexOf("weather_prefix") != -1) {
				if (WeiBoApplication.weatherTools.weaterDataEntity != null) {
					url = url.replaceAll("weather_prefix",
							WeiBoApplication.weatherTools.weaterDataEntity.prefix);
				}
			}
			if (url.indexOf("weather_status_code") != -1) {
				WeatherData data = getWeather();
				if (data != null) {
					url = url.replaceAll("weather_status_code",
							data.dayPictureUrl);
				}
			}
			final String entityId = entity.id;
			// A download is started on every draw, but the lookup below runs right away, so the
			// image is drawn only if an earlier callback or setEntity has already stored it.
			ImageHandler.getInstance().downloadImage(url,
					new ImageHandler.DownloadCallback() {

						@Override
						public void onSuccess(String path) {
							// This runs when the download finishes. The bitmap is kept by id
							// for this and later draws; until then the entity is not drawn.
							bmps.put(entityId, BitmapFactory.decodeFile(path));
						}

						@Override
						public void onProcess(int total, int cur) {
						}

						@Override
						public void onFailure() {
						}
					});
			bmp = bmps.get(entity.id);
			if (bmp == null) {
				// Returning here leaves no box in points, so entities placed relative to this one
				// fall back to their plain x and y.
				return;
			}
		} else {
			// assets下的图片
			bmp = createBitmapFromAsset("waters/" + entity.resImage, bmp, false);
		}
		float topD = 0;
		float bottomD = 0;
		// Each later check overrides the earlier one, so alignBottom beats toAboveOf, which beats
		// toBelowOf. For ALIGN_TOP, y is a fraction of canvas height: with height 1280 and y 0.05
		// the top is 64, and a 100 px image ends at 164. Align values other than the three cases
		// keep top and bottom at 0.
		switch (entity.align) {
		case WaterEntity.ALIGN_TOP:
			topD = entity.y * canvas.getHeight();
			bottomD = topD + bmp.getHeight();
			if (entity.toBelowOf != null
					&& points.get(entity.toBelowOf) != null) {
				topD = (int) (points.get(entity.toBelowOf).bottom
						+ entity.y
						* canvas.getHeight());
				bottomD = topD + bmp.getHeight();
			}
			if (entity.toAboveOf != null
					&& points.get(entity.toAboveOf) != null) {
				bottomD = (points.get(entity.toAboveOf).top -
				 entity.y * canvas.getHeight());
				topD = bottomD - bmp.getHeight();
			}
			if (entity.alignBottom != null && points.get(entity.alignBottom) != null) {
				bottomD = points.get(entity.alignBottom).bottom;
				topD = bottomD - bmp.getHeight();
			}
			break;
		case WaterEntity.ALIGN_CENTER:
			// Center alignment ignores y and every relation.
			topD = (canvas.getHeight() - bmp.getHeight()) / 2;
			bottomD = topD + bmp.getHeight();
			break;
		case WaterEntity.ALIGN_BOTTOM:
			// For ALIGN_BOTTOM, y is the margin from the bottom edge: with height 1280 and y 0.05
			// the bottom is 1216, and a 100 px image starts at 1116.
			bottomD = canvas.getHeight() - entity.y * canvas.getHeight();
			topD = bottomD - bmp.getHeight();
			if (entity.toBelowOf != null
					&& points.get(entity.toBelowOf) != null) {
				topD = (int) (points.get(entity.toBelowOf).bottom
						+ entity.y
						* canvas.getHeight());
				bottomD = topD + bmp.getHeight();
			}
			if (entity.toAboveOf != null
					&& points.get(entity.toAboveOf) != null) {
				bottomD = (points.get(entity.toAboveOf).top -
				 entity.y * canvas.getHeight());
				topD = bottomD - bmp.getHeight();
			}
			if (entity.alignBottom != null && points.get(entity.alignBottom) != null) {
				bottomD = points.get(entity.alignBottom).bottom;
				topD = bottomD - bmp.getHeight();
			}
			break;
		}
		// x is a fraction of canvas width; toLeftOf is checked after toRightOf, so it wins when
		// both references exist. The margin x is measured from the referenced box's edge.
		float leftD = entity.x * canvas.getWidth();
		float rightD = leftD + bmp.getWidth();
		// 这里添加确定左右边距泽的代码
		if (!entity.horizontalCenter) {
			if (entity.toRightOf != null
					&& points.get(entity.toRightOf) != null) {
				leftD = points.get(entity.toRightOf).right
						+ entity.x * canvas.getWidth();
				rightD = leftD + bmp.getWidth();
			}
			if (entity.toLeftOf != null && points.get(entity.toLeftOf) != null) {
				rightD = (points.get(entity.toLeftOf).left - (entity.x * canvas
						.getWidth()));
				leftD = rightD - bmp.getWidth();
			}
		} else {
			leftD = (canvas.getWidth() - bmp.getWidth()) / 2;
			rightD = leftD + bmp.getWidth();
		}
		RectF rectF = new RectF(leftD, topD, rightD, bottomD);
		// The box is stored before drawing so that later entities in the same pass can align to
		// it.
		points.put(entity.id, rectF);
		canvas.drawBitmap(bmp, leftD, topD, paint);
	}

	/**
	 * 绘制文字
	 * 
	 * @param canvas
	 * @param entity
	 */
	private void drawLabels(Canvas canvas, WaterEntity entity) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		// Font size is a fraction of canvas height, for example 0.04 × 1280 = 51.2 px; the view
		// path in setEntity scales by screen width instead.
		float textSize = (entity.fontSize * canvas.getHeight());
		p.setTextSize(textSize);

		p.setColor(entity.fontColor);

		if (entity.fontName != null) {
			Typeface tf = Tools.createTypeface(getContext(), "waters/"
					+ entity.fontName);
			if (tf != null) {
				p.setTypeface(tf);
			}
		}
		// The template text is the default. Each dynamic type replaces it; weather types keep it
		// when no weather data exists, and the POI type keeps it when there is no location result.
		String label = entity.label;
		if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_CITY) {
			label = WeiBoApplication.locationTools.city;
		} else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_DATE) {
			label = Tools.ymd.format(new Date());
		} else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_DATE_CHN) {
			Calendar today = Calendar.getInstance();
			label = Tools.getDateFormatCH(today);
		} else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_ADDRESS) {
			label = WeiBoApplication.locationTools.city
					+ WeiBoApplication.locationTools.district;
		} else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_POI) {
			if (WeiBoApplication.locationTools.locationResult != null) {
				if (WeiBoApplication.locationTools.locationResult.p != null
						&& WeiBoApplication.locationTools.locationResult.p
								.size() > 0) {
					label = WeiBoApplication.locationTools.locationResult.p
							.get(0).name;
				} else {
					label = WeiBoApplication.locationTools.city
							+ WeiBoApplication.locationTools.district;
				}
			}
		} else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_WEATHER_STATUS) {
			WeatherData data = getWeather();
			if (data != null) {
				label = data.weather;
			}
		} else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_WEATHER_TEMPERATURE) {
			WeatherData data = getWeather();
			if (data != null) {
				label = data.temperature;
			}
		} else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_DATE_TIME) {
			label = Tools.format.format(new Date());
		} else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_TIME) {
			label = Tools.hm.format(new Date());
		} else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_WEEK) {
			label = Tools.getWeekToday();
		} else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_DATE_WEEK) {
			label = Tools.ymd.format(new Date()) + " " + Tools.getWeekToday();
		}
		float width = p.measureText(label);
		Paint.FontMetrics fontMetrics = p.getFontMetrics();
		// Box height runs from the font's top to its descent, rounded up, plus 2 px; the box
		// serves as the reference for relative placement.
		float height = (float) (Math.ceil(fontMetrics.descent - fontMetrics.top)
				+ 2);
		float leftD = entity.x * canvas.getWidth();
		float rightD = leftD + width;

		float topD = entity.y * canvas.getHeight();
		float bottomD = topD + height;
		// Horizontal placement follows the same rules as drawImages, with the measured text width
		// in place of the bitmap width.
		if (entity.horizontalCenter) {
			leftD = (canvas.getWidth() - width) / 2;
			rightD = leftD + width;
		} else {
			if (entity.toRightOf != null
					&& points.get(entity.toRightOf) != null) {
				leftD = points.get(entity.toRightOf).right
						+ entity.x * canvas.getWidth();
				rightD = leftD + width;
			}
			if (entity.toLeftOf != null && points.get(entity.toLeftOf) != null) {
				rightD = (points.get(entity.toLeftOf).left - (entity.x * canvas
						.getWidth()));
				leftD = rightD - width;
			}
		}
		switch (entity.align) {
		case WaterEntity.ALIGN_TOP:
			if (entity.toBelowOf != null
					&& points.get(entity.toBelowOf) != null) {
				topD = points.get(entity.toBelowOf).bottom
						+ entity.y * canvas.getHeight();
				bottomD = topD + height;
			}
			if (entity.toAboveOf != null
					&& points.get(entity.toAboveOf) != null) {

				bottomD = (points.get(entity.toAboveOf).top -
				 entity.y * canvas.getHeight());
				topD = bottomD - height;
			}
			if (entity.alignBottom != null && points.get(entity.alignBottom) != null) {
				bottomD = points.get(entity.alignBottom).bottom;
				topD = bottomD - height;
			}
			break;
		case WaterEntity.ALIGN_CENTER:
			// As with images, center alignment ignores y and all relations.
			topD = (canvas.getHeight() - height) / 2;
			bottomD = topD + height;
			break;
		case WaterEntity.ALIGN_BOTTOM:
			bottomD = canvas.getHeight() - entity.y * canvas.getHeight();
			topD = bottomD - height;
			if (entity.toBelowOf != null
					&& points.get(entity.toBelowOf) != null) {
				topD = points.get(entity.toBelowOf).bottom
						+ entity.y * canvas.getHeight();
				bottomD = topD + height;
			}
			if (entity.toAboveOf != null
					&& points.get(entity.toAboveOf) != null) {
				
				bottomD = (points.get(entity.toAboveOf).top -
				 entity.y * canvas.getHeight());
				topD = bottomD - height;
			}
			if (entity.alignBottom != null && points.get(entity.alignBottom) != null) {
				bottomD = points.get(entity.alignBottom).bottom;
				topD = bottomD - height;
			}
			
			break;
		}
		RectF rectF = new RectF(leftD, topD, rightD, bottomD);
		points.put(entity.id, rectF);
		// The baseline is placed the font's top extent below the top edge of the measured box.
		canvas.drawText(label, 0, label.length(), leftD, topD - fontMetrics.top, p);
	}

	/**
	 * 初始化
	 */
	private void init() {
		// One instance of each params object is shared by every child that gets it; the width and
		// height are wrap_content, and onLayout overrides the position.
		this.itemParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Assumes a 3:4 frame: on a 1080 px wide screen the target height is 1440, which scales
		// the weather-group paddings.
		targetHeight = ((WeiBoApplication.screenWidth * 4) / 3f);

		bmps = new HashMap<String, Bitmap>();
		points = new HashMap<String, RectF>();
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	/**
	 * 为布局添加元素
	 * 
	 * @param entity
	 * @param continer
	 */
	private void setEntity(final WaterEntity entity, ViewGroup continer,
			int margLeft) {
		// An existing view with this entity's id is reused and updated, so repeated calls refresh
		// content instead of adding duplicates. margLeft becomes left padding, which is how group
		// children get their x offset inside a LinearLayout.
		switch (entity.mode) {
		// 图片
		case WaterEntity.MODE_ITEM_IMAGE:
			ImageView iv = (ImageView) findViewWithTag(entity.id);
			if (iv == null) {
				iv = new ImageView(getContext());
				// The params type must match the container, so FrameLayout and LinearLayout
				// parents get different shared instances.
				if (continer instanceof FrameLayout) {
					iv.setLayoutParams(itemParams);
				} else if (continer instanceof LinearLayout) {
					iv.setLayoutParams(layoutParams);
				}
				iv.setPadding(margLeft, 0, 0, 0);
				iv.setTag(entity.id);
				continer.addView(iv);
			}

			if (entity.valueType == WaterEntity.VALUE_IMAGE_TYPE_WEB) {
				// 网络图片
				String url = entity.imagePath;
				if (url.indexOf("weather_prefix") != -1) {
					if (WeiBoApplication.weatherTools.weaterDataEntity != null) {
						url = url.replaceAll("weather_prefix",
								WeiBoApplication.weatherTools.weaterDataEntity.prefix);
					}
				}
				if (url.indexOf("weather_status_code") != -1) {
					WeatherData data = getWeather();
					if (data != null) {
						url = url.replaceAll("weather_status_code",
								data.dayPictureUrl);
					}
				}
				ImageHandler.getInstance().downloadImage(url,
						new ImageHandler.DownloadCallback() {

							@Override
							public void onSuccess(String path) {
								// The view is looked up again when the download finishes, so a
								// view removed in the meantime, for example by setWaterList, is
								// skipped, and its bitmap is not cached.
								ImageView imageView = (ImageView) findViewWithTag(entity.id);
								if (imageView != null) {
									Bitmap bitmap = BitmapFactory
											.decodeFile(path);
									bmps.put(entity.id, bitmap);
									imageView.setImageBitmap(bitmap);
								}
							}

							@Override
							public void onProcess(int total, int cur) {
							}

							@Override
							public void onFailure() {
							}
						});
			} else {
				// Scaled to screen width, and cached by id even when loading failed and the result
				// is null.
				Bitmap bm = createBitmapFromAsset("waters/" + entity.resImage,
						null, true);
				bmps.put(entity.id, bm);
				iv.setImageBitmap(bm);
			}

			break;
		// 文字
		case WaterEntity.MODE_ITEM_LABEL:

			if (entity.fontName != null) {
				// Labels with a font name use the custom FontTextView layout. Only temperature and
				// week-selector values set its text; any other type keeps the layout's own text.
				FontTextView tv = (FontTextView) findViewWithTag(entity.id);
				if (tv == null) {
					tv = (FontTextView) View.inflate(getContext(),
							R.layout.my_font_view, null);
					if (continer instanceof FrameLayout) {
						tv.setLayoutParams(itemParams);
					} else if (continer instanceof LinearLayout) {
						tv.setLayoutParams(layoutParams);
					}
					tv.setTag(entity.id);
					continer.addView(tv);
				}
				// Size is a fraction of screen width, passed to FontTextView's own setter, whose
				// unit is decided there.
				float textSize = (entity.fontSize * WeiBoApplication.screenWidth);
				tv.setTextSize(textSize);
				tv.setFontColor(entity.fontColor);
				if (entity.fontName != null) {
					Typeface tf = Tools.createTypeface(getContext(),
							"waters/" + entity.fontName);
					if (tf != null) {
						tv.setFontName(tf);
					}
				}
				if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_WEATHER_TEMPERATURE) {
					WeatherData data = getWeather();
					if (data != null) {
						tv.setText(data.temperature);
					}
				} else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_WEEK_ENG_SELECTOR) {
					tv.setText(entity.label);
				}
			} else {
				TextView tv = (TextView) findViewWithTag(entity.id);
				if (tv == null) {
					tv = (TextView) View.inflate(getContext(),
							R.layout.water_label_view, null);
					if (continer instanceof FrameLayout) {
						tv.setLayoutParams(itemParams);
					} else if (continer instanceof LinearLayout) {
						tv.setLayoutParams(layoutParams);
					}
					// Left padding is applied only when the view is first created; a reused view
					// keeps its old padding.
					tv.setPadding(margLeft, 0, 0, 0);
					continer.addView(tv);
				}
				if (entity.fontName != null) {
					tv.setBackgroundColor(Color.RED);
					Typeface tf = Tools.createTypeface(getContext(),
							"waters/" + entity.fontName);
					if (tf != null) {
						tv.getPaint().setTypeface(tf);
					}
				}
				if (entity.lineCount > 0) {
					// A positive lineCount limits the width in ems; zero or less leaves the width
					// unlimited.
					tv.setMaxEms(entity.lineCount);
				}
				float textSize = (entity.fontSize * WeiBoApplication.screenWidth);
				// Pixel units keep the size tied to screen width: 0.03 × 1080 = 32.4 px.
				tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
						textSize);
				tv.setTextColor(entity.fontColor);
				// The tag is set on every call, and it is what later findViewWithTag lookups and
				// onLayout use to find this label.
				tv.setTag(entity.id);

				if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_CITY) {
					tv.setText(WeiBoApplication.locationTools.city);
				} else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_DATE) {
					tv.setText(Tools.ymd.format(new Date()));
				} else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_DATE_CHN) {
					Calendar today = Calendar.getInstance();
					tv.setText(Tools.getDateFormatCH(today));
				} else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_ADDRESS) {
					tv.setText(WeiBoApplication.locationTools.city
							+ WeiBoApplication.locationTools.district);
				} else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_POI) {
					// With no location result the text is left as it was, unlike the draw path,
					// which falls back to the template label.
					if (WeiBoApplication.locationTools.locationResult != null) {
						if (WeiBoApplication.locationTools.locationResult.p != null
								&& WeiBoApplication.locationTools.locationResult.p
										.size() > 0) {
							tv.setText(WeiBoApplication.locationTools.locationResult.p
									.get(0).name);
						} else {
							tv.setText(WeiBoApplication.locationTools.city
									+ WeiBoApplication.locationTools.district);
						}
					}
				} else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_WEATHER_STATUS) {
					WeatherData data = getWeather();
					if (data != null) {
						tv.setText(data.weather);
					}
				} else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_WEATHER_TEMPERATURE) {
					WeatherData data = getWeather();
					if (data != null) {
						tv.setText(data.temperature);
					}
				} else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_DATE_TIME) {
					tv.setText(Tools.format.format(new Date()));
				} else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_TIME) {
					tv.setText(Tools.hm.format(new Date()));
				} else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_WEEK) {
					tv.setText(Tools.getWeekToday());
				} else if (entity.valueType == WaterEntity.VALUE_LABEL_TYPE_DATE_WEEK) {
					tv.setText(Tools.ymd.format(new Date()) + " "
							+ Tools.getWeekToday());
				} else {
					tv.setText(entity.label);
				}
			}
			break;
		// 列表
		case WaterEntity.MODE_ITEM_GROUP:
			if (entity.valueType == WaterEntity.VALUE_GROUP_TYPE_WEATHERS) {
				LinearLayout ll = (LinearLayout) findViewWithTag(entity.id);
				if (ll == null) {
					ll = new LinearLayout(getContext());
					ll.setTag(entity.id);
					if (continer instanceof FrameLayout) {
						if (entity.isWidthFull) {
							ll.setLayoutParams(new FrameLayout.LayoutParams(
									ViewGroup.LayoutParams.FILL_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
						} else {
							ll.setLayoutParams(itemParams);
						}
					} else if (continer instanceof LinearLayout) {
						if (entity.isWidthFull) {
							ll.setLayoutParams(new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.FILL_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
						} else {
							ll.setLayoutParams(layoutParams);
						}
					}
					ll.setPadding(margLeft, 0, 0, 0);
					continer.addView(ll);
				}
				// The week rows are filled only when weather data exists; otherwise the group
				// stays an empty container.
				if (WeiBoApplication.weatherTools.weaterDataEntity != null
						&& WeiBoApplication.weatherTools.weaterDataEntity.weather_data != null) {

					LinearLayout listView = (LinearLayout) View.inflate(
							getContext(), R.layout.water_weather_groups, null);
					ll.addView(listView);
					// Day names are indexed alongside the weather entries, so both the inflated
					// layout and this array must have at least as many entries as weather_data.
					String[] weekStatas = WeekTools.getWeeksFromToday();
					for (int i = 0; i < WeiBoApplication.weatherTools.weaterDataEntity.weather_data.length; i++) {
						final WeatherData data = WeiBoApplication.weatherTools.weaterDataEntity.weather_data[i];
						// The inflated layout is expected to hold one LinearLayout per day, each
						// with a day label, an icon and a temperature label, in that order.
						LinearLayout item = (LinearLayout) listView
								.getChildAt(i);
						// Paddings are fractions of the 3:4 target height: at 1440 px, 0.037501
						// gives 54 px above and 0.035158 gives 50 px below.
						item.setPadding(0, (int)(0.037501f*targetHeight), 0, (int)(0.035158f*targetHeight));
						final TextView textView = (TextView) item.getChildAt(0);
						final ImageView imageView = (ImageView) item
								.getChildAt(1);
						final TextView weatherView = (TextView) item
								.getChildAt(2);
						
						imageView.setPadding(0, (int)(0.025782f*targetHeight), 0, (int)(0.018751f*targetHeight));
						
						int color = Color.WHITE;
						if(i==0){
							// The first entry, today, is shown in orange and every other day in
							// white.
							color = 0xFFFFAA00;
						}
						textView.setTextColor(color);
						weatherView.setTextColor(color);
						// 0.0275 of screen width: 29.7 px on a 1080 px screen.
						float textSize = 0.0275f*WeiBoApplication.screenWidth;
						textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
						weatherView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
						
						Typeface tf = Tools.createTypeface(getContext(),
								"waters/kalinga.ttf");
						if (tf != null) {
							textView.setTypeface(tf);
							weatherView.setTypeface(tf);
						}
						textView.setText(weekStatas[i]);
						weatherView.setText(data.temperature);

						String url = WeiBoApplication.weatherTools.weaterDataEntity.prefix
								+ "theme3/" + data.dayPictureUrl;
						// Today's icon comes from the same theme folder with a today_ name prefix.
						if (i == 0) {
							url = WeiBoApplication.weatherTools.weaterDataEntity.prefix
									+ "theme3/today_" + data.dayPictureUrl;
						}
						ImageHandler.getInstance().downloadImage(url,
								new ImageHandler.DownloadCallback() {

									@Override
									public void onSuccess(String path) {
										Bitmap bitmap = BitmapFactory
												.decodeFile(path);
										imageView.setImageBitmap(bitmap);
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
			} else {
				// 创建列表
				LinearLayout ll = (LinearLayout) findViewWithTag(entity.id);
				if (ll == null) {
					ll = new LinearLayout(getContext());
					ll.setTag(entity.id);
					if (continer instanceof FrameLayout) {
						if (entity.isWidthFull) {
							ll.setLayoutParams(new FrameLayout.LayoutParams(
									ViewGroup.LayoutParams.FILL_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
						} else {
							ll.setLayoutParams(itemParams);
						}
					} else if (continer instanceof LinearLayout) {
						if (entity.isWidthFull) {
							ll.setLayoutParams(new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.FILL_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
						} else {
							ll.setLayoutParams(layoutParams);
						}
					}
					ll.setPadding(margLeft, 0, 0, 0);
					continer.addView(ll);
				}
				// Children are placed by the nested LinearLayout, not by onLayout. Only their x is
				// used, converted to left padding (for example 0.05 × 1080 = 54 px), while their y
				// and align are ignored in the view path.
				if (entity.child != null && entity.child.entitys.size() > 0) {
					for (int i = 0; i < entity.child.entitys.size(); i++) {
						WaterEntity item = entity.child.entitys.get(i);
						int left = (int) (item.x * WeiBoApplication.screenWidth);
						setEntity(item, ll, left);
					}
				}
			}
			break;
		}
	}

	/**
	 * 将所有元素绘制到画布上
	 */
	public void createResultBitmap(Canvas canvas) {
		// Entities are drawn in list order, which is also the order in which their boxes become
		// available for relative placement.
		if (list != null) {
			for (int i = 0; i < list.entitys.size(); i++) {
				WaterEntity entity = list.entitys.get(i);
				drawEntity(canvas, entity);
			}
		}
	}

	public WeatherData getWeather() {
		if (WeiBoApplication.weatherTools.weaterDataEntity != null) {
			// Only the first weather entry is used; callers treat null as no weather data.
			return WeiBoApplication.weatherTools.weaterDataEntity.weather_data[0];
		}
		return null;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// FrameLayout places the children first; every child not skipped below is then moved again
		// by the rules that follow.
		super.onLayout(changed, left, top, right, bottom);
		int width = this.getMeasuredWidth();
		int height = this.getMeasuredHeight();
		// top and bottom live outside the loop, so an entity with an align value outside the three
		// cases reuses the previous entity's values.
		int topD = 0;
		int bottomD = 0;
		if (list != null) {
			for (int i = 0; i < list.entitys.size(); i++) {
				WaterEntity entity = list.entitys.get(i);
				// Entities whose id contains "_delay" keep the position FrameLayout gave them.
				if(entity.id.indexOf("_delay")!=-1){
					continue;
				}
				View child = (View) this.findViewWithTag(entity.id);
				if (child == null) {
					continue;
				}

				switch (entity.align) {
				case WaterEntity.ALIGN_TOP:
					if (entity.toBelowOf != null) {
						// References read the current bounds of the other view: new ones if it was
						// placed earlier in this loop, otherwise the ones from super.onLayout.
						View toBelow = findViewWithTag(entity.toBelowOf);
						if (toBelow != null) {
							topD = (int) (toBelow.getBottom() + entity.y * height);
						} else {
							topD = (int) (entity.y * height);
						}
					} else {
						topD = (int) (entity.y * height);
					}
					if (entity.toAboveOf != null) {
						View toAbove = findViewWithTag(entity.toAboveOf);
						if (toAbove != null) {
							// When both toBelowOf and toAboveOf resolve, top stays below one view
							// and bottom stays above the other, so the child is stretched or
							// squeezed between them instead of keeping its measured height.
							bottomD = (int) (toAbove.getTop() - entity.y
									* height);
							if (entity.toBelowOf == null) {
								topD = bottomD - child.getMeasuredHeight();
							}
						} else {
							bottomD = topD + child.getMeasuredHeight();
						}
					} else {
						bottomD = topD + child.getMeasuredHeight();
					}
					if (entity.alignBottom != null) {
						View toAlignBottom = findViewWithTag(entity.alignBottom);
						if (toAlignBottom != null) {
							bottomD = toAlignBottom.getBottom();
							if (entity.toBelowOf == null) {
								topD = bottomD - child.getMeasuredHeight();
							}
						}
					}
					break;
				case WaterEntity.ALIGN_CENTER:
					topD = (this.getMeasuredHeight() - child.getMeasuredHeight()) / 2;
					bottomD = topD + (child.getMeasuredHeight());
					break;
				case WaterEntity.ALIGN_BOTTOM:
					if (entity.toBelowOf != null) {
						View toBelow = findViewWithTag(entity.toBelowOf);
						if (toBelow != null) {
							topD = (int) (toBelow.getBottom() + entity.y * height);
						} else {
							// For ALIGN_BOTTOM, y is the gap under the child: with height 1000,
							// child height 80 and y 0.02, the top is 1000 − (80 + 20) = 900 and
							// the bottom is 980.
							topD = (int) (this.getMeasuredHeight() - (child
									.getMeasuredHeight() + entity.y * height));
						}
					} else {
						topD = (int) (this.getMeasuredHeight() - (child
								.getMeasuredHeight() + entity.y * height));
					}
					if (entity.toAboveOf != null) {
						View toAbove = findViewWithTag(entity.toAboveOf);
						if (toAbove != null) {
							bottomD = (int) (toAbove.getTop() - entity.y
									* height);
							if (entity.toBelowOf == null) {
								topD = bottomD - child.getMeasuredHeight();
							}
						} else {
							bottomD = topD + child.getMeasuredHeight();
						}
					} else {
						bottomD = topD + child.getMeasuredHeight();
					}
					if (entity.alignBottom != null) {
						View toAlignBottom = findViewWithTag(entity.alignBottom);
						if (toAlignBottom != null) {
							bottomD = toAlignBottom.getBottom();
							if (entity.toBelowOf == null) {
								topD = bottomD - child.getMeasuredHeight();
							}
						}
					}
					break;
				}
				int leftD = 0;
				int rightD = 0;
				if (!entity.horizontalCenter) {
					if (entity.toRightOf != null) {
						View toRight = findViewWithTag(entity.toRightOf);
						if (toRight != null) {
							leftD = (int) (toRight.getRight() + entity.x * width);
						} else {
							leftD = (int) (entity.x * width);
						}
					} else {
						leftD = (int) (entity.x * width);
					}
					if (entity.toLeftOf != null) {
						View toLeft = findViewWithTag(entity.toLeftOf);
						if (toLeft != null) {
							// With both toRightOf and toLeftOf resolved, the child spans the gap
							// between the two views, like the vertical case.
							rightD = (int) (toLeft.getLeft() - entity.x * width);
							if (entity.toRightOf == null) {
								leftD = rightD - child.getMeasuredWidth();
							}
						} else {
							rightD = leftD + child.getMeasuredWidth();
						}
					} else {
						rightD = leftD + child.getMeasuredWidth();
					}
				} else {
					// Centering ignores x and both horizontal relations.
					leftD = (width - child.getMeasuredWidth()) / 2;
					rightD = leftD + child.getMeasuredWidth();
				}
				child.layout(leftD, topD, rightD, bottomD);
			}
		}
	}

	/**
	 * 加载
	 * 
	 * @param list
	 */
	public void setWaterList(WaterEntityList list) {
		this.list = list;
		// Old views are removed first so that tag lookups in setEntity cannot reuse views from a
		// previous template; points and bmps are kept.
		this.removeAllViews();
		if (list != null) {
			for (int i = 0; i < list.entitys.size(); i++) {
				WaterEntity entity = list.entitys.get(i);
				setEntity(entity, this, 0);
			}
		}
		// A layout pass is requested so onLayout can position the newly added tagged views.
		this.requestLayout();
	}

}
