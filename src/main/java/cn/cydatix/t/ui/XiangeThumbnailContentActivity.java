/*
 * Lists the image files of a folder passed in the intent, shows them in a grid, and lets the user
 * pick up to five into the shared XiangceSelectedEntity selection. The folder is scanned on a
 * background thread, and the result is posted back to the main thread through the handler. Each
 * pick gets a downsampled preview in the next of five slots. Each slot has a delete button whose
 * tag holds the slot index. bmps keeps those previews in slot order, so it must stay aligned with
 * the selection. It is recycled and rebuilt whenever a selection is deleted or the list is
 * reloaded. The next button sends one picture to effects, cropping or upload, and several to the
 * maker screen.
 */
package cn.cydatix.t.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.XiangceContentAdapter;
import cn.cydatix.t.components.XiangceDir;
import cn.cydatix.t.components.XiangceItem;
import cn.cydatix.t.components.XiangceSelectedEntity;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class XiangeThumbnailContentActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private View next;
	private GridView list;
	private XiangceContentAdapter adapter;
	private ArrayList<XiangceItem> items;
	private XiangceDir dir;
	/**
	 * Soft references to the preview bitmaps; index i belongs to slot i, and entries may already
	 * be cleared by the collector.
	 */
	private ArrayList<SoftReference<Bitmap>> bmps;
	/**
	 * Matches the whole path against a case-insensitive image extension, so "a/B.JPG" matches but
	 * "a/b.jpg.txt" does not.
	 */
	private final String regex = ".*\\.(?i)(jpg|jpeg|png|bmp|gif)";
	private AlertDialog.Builder compressBitmapDialog;
	private Handler handler = new Handler();
	/**
	 * Decodes a small RGB_565 preview of the item into the next free slot, so calls must happen in
	 * selection order. The first decode reads only the bounds. The sample size is then doubled
	 * while half the width stays above 200. For a 1000 px width, size goes 1000 to 500 (zoom 2) to
	 * 250 (zoom 4) and stops because 125 is not above 200, so the preview is about 250 px wide.
	 * Slot views are found by offsetting preImg1 and preDel1 by two per slot, which needs those
	 * generated ids spaced that way.
	 */
	private void createPreviewBmp(XiangceItem item){
		//创建缩放图片
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(item.path, opts);
		int zoom = 1,size;
		size = opts.outWidth;
		while((size / 2) > 200){
			size /= 2;
			zoom *= 2;
		}
		opts.inSampleSize = zoom;
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bmp = BitmapFactory.decodeFile(item.path, opts);
		bmps.add(new SoftReference<Bitmap>(bmp));
		ImageView img = (ImageView)findViewById(R.id.preImg1 + (bmps.size() - 1) * 2);
		//如果没有回收或存在，则重新为img设置图片
		if(bmp != null && !bmp.isRecycled()){
			img.setImageBitmap(bmp);
		}
		img.setBackgroundResource(R.drawable.xiangce_preivew_bk);
		View del = findViewById(R.id.preDel1 + (bmps.size() - 1) * 2);
		del.setVisibility(View.VISIBLE);
		// The tag carries the slot index back to onClick, which uses it to delete the matching
		// selection entry.
		del.setTag(bmps.size() - 1);
		del.setOnClickListener(this);
	}
	private void getData(){
		// Scans the folder off the main thread; adapter and preview views are touched only inside
		// the posted Runnable, because the handler was created on the main thread.
		new Thread(){
			@Override
			public void run() {
				super.run();
				items = new ArrayList<XiangceItem>();
				File[] file = new File(dir.path).listFiles();
				if(file == null){
					// An unreadable or missing folder yields null here, which is treated as an
					// empty listing.
					file = new File[0];
				}
				for(int i = 0; i < file.length; i ++){
					File f = file[i];
					if(f.getAbsolutePath().matches(regex)){
						XiangceItem it = new XiangceItem();
						it.name = f.getName();
						it.path = f.getAbsolutePath();
						// id is the position in the raw listing, so ids skip over files that are
						// not images.
						it.id = i;
						items.add(it);
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						adapter.setData(items);
						initPrevies();
					}
				});
			}
		}.start();
	}
	/**
	 * Rebuilds all five slots from scratch. The first getCount() slots get fresh previews in
	 * selection order, and the rest are blanked with their delete buttons hidden.
	 */
	private void initPrevies(){
		recycle();
		for(int i = 0; i < 5; i ++){
			if(i < XiangceSelectedEntity.getInstance().getCount()){
				createPreviewBmp(XiangceSelectedEntity.getInstance().selecteds.get(i));
			}else{
				ImageView img = (ImageView)findViewById(R.id.preImg1 + i * 2);
				img.setImageBitmap(null);
				img.setBackgroundResource(R.drawable.alapha_btn);
				findViewById(R.id.preDel1 + i * 2).setVisibility(View.GONE);
			}
		}
	}
	private void recycle(){
		// Each reference and its referent are checked, since a soft reference may have been
		// cleared and a bitmap may already be recycled by a delete.
		if(bmps != null){
			for(int i = 0; i < bmps.size(); i ++){
				if(bmps.get(i) != null && bmps.get(i).get() != null && !bmps.get(i).get().isRecycled()){
					bmps.get(i).get().recycle();
				}
			}
			bmps.clear();
		}
	}
	/**
	 * Both choices pass the path on and finish this screen: one goes straight to PublicActivity,
	 * the other goes through ImageViewCropActivity first.
	 */
	private void showCompressDialog(final String path){
		compressBitmapDialog = new AlertDialog.Builder(this);
		compressBitmapDialog.setMessage("是否对图片进行裁剪再上传？");
		compressBitmapDialog.setTitle("图片处理");
		compressBitmapDialog.setPositiveButton("直接上传", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = null;
				intent = new Intent(getApplicationContext(), PublicActivity.class);
				intent.putExtra("path", path);
				XiangeThumbnailContentActivity.this.startActivity(intent);
				finish();
			}
		});
		compressBitmapDialog.setNegativeButton("进行裁剪", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = null;
				intent = new Intent(getApplicationContext(), ImageViewCropActivity.class);
				intent.putExtra("path",path);
				XiangeThumbnailContentActivity.this.startActivity(intent);
				finish();
			}
		});
		compressBitmapDialog.show();
	}
	@Override
	public void onClick(View v) {
		// The superclass handler runs first for shared controls, before this screen's own buttons
		// are checked.
		super.onClick(v);
		if(v == next){
			if(XiangceSelectedEntity.getInstance().getCount() == 1){
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(XiangceSelectedEntity.getInstance().selecteds.get(0).path, opts);
				// Only an exact 3:4 width-to-height ratio skips the dialog: 600x800 gives 0.75 and
				// opens effects, while 800x600 gives 1.333 and asks about cropping.
				if((float)opts.outWidth / (float)opts.outHeight != 0.75F){
					showCompressDialog(XiangceSelectedEntity.getInstance().selecteds.get(0).path);
					return;
				}
				Intent tIntent = new Intent(this, ImageEffectActivity.class);
				tIntent.putExtra("path", XiangceSelectedEntity.getInstance().selecteds.get(0).path);
				tIntent.putExtra("fromCamera", false);
				startActivity(tIntent);
			}else if(XiangceSelectedEntity.getInstance().getCount() > 1){
				startActivity(new Intent(this, XiangeMakerActivity.class));
			}else{
				Toast.makeText(this, "至少要选一张图片哦！", Toast.LENGTH_SHORT).show();
			}
		}else if(v.getId() == R.id.preDel1 || v.getId() == R.id.preDel2 || 
				v.getId() == R.id.preDel3 || v.getId() == R.id.preDel4 ||
				v.getId() == R.id.preDel5){
			// The tag set in createPreviewBmp gives the slot index, which equals the selection
			// index.
			int index = Integer.parseInt(v.getTag().toString());
			XiangceSelectedEntity.getInstance().deleteAT(index);
			if(bmps.get(index) != null && bmps.get(index).get() != null && !bmps.get(index).get().isRecycled()){
				bmps.get(index).get().recycle();
				bmps.remove(index);
			}
			// Rebuilding shifts the remaining previews down so slots and bmps again match the
			// selection.
			initPrevies();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiangce_content);
		setTitle("胶卷相册");
		setBack();
		next = findViewById(R.id.next);
		next.setOnClickListener(this);
		list = (GridView)findViewById(R.id.list);
		adapter = new XiangceContentAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		dir = (XiangceDir)getIntent().getSerializableExtra("dir");
		bmps = new ArrayList<SoftReference<Bitmap>>();
		getData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees both the grid's bitmaps and the preview bitmaps when the screen goes away.
		adapter.recycle();
		recycle();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The five-item cap matches the five preview slots; bmp and gif files are listed but
		// refused at selection time.
		if(XiangceSelectedEntity.getInstance().getCount() < 5){
			XiangceItem item = (XiangceItem)adapter.getItem(position);
			if(item != null){
				if(!item.path.matches(".*\\.(?i)(bmp|gif)")){
					XiangceSelectedEntity.getInstance().addItem(item);
					createPreviewBmp(item);
				}else{
					Toast.makeText(getApplicationContext(), "不支持该格式照片！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getApplicationContext(), "图片失效！", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(getApplicationContext(), "最多只能选5张图片哦！", Toast.LENGTH_SHORT).show();
		}
	}
}
