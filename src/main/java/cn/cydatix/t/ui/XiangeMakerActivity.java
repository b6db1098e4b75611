/*
 * Builds the collage editor. onCreate takes the layout view and the free-form view from
 * XiangeLayout and inflates the static and free background groups into the selectors strip. init
 * then inflates a layout selector that matches the shared selection count. One onCheckedChanged
 * handler serves all radio groups and tells them apart by identity. The tab bar picks which strip
 * shows, the layout group switches between the configured maker view and the free view, and the
 * background groups map the checked child's position to a drawable. Next renders whichever view is
 * active to a fixed file on external storage and opens the effect screen with that path.
 */
package cn.cydatix.t.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.XiangceSelectedEntity;
import cn.cydatix.t.components.XiangeFreeView;
import cn.cydatix.t.components.XiangeLayout;
import cn.cydatix.t.components.XiangeMakerView;
import cn.cydatix.t.tool.XiangeEntityTool;

public class XiangeMakerActivity extends BasicActivity implements
		RadioGroup.OnCheckedChangeListener {
	private XiangeMakerView makerView;
	private XiangeFreeView freeView;
	private View back;
	private View next;
	private RadioGroup currectSelectorGroup;
	private RadioGroup tabsBar;
	private RadioGroup staticBgSelectorGroup;
	private RadioGroup freeBgSelectorGroup;
	private LinearLayout selectors;
	/**
	 * Parallel to the background groups' children: the child at index i selects the drawable at
	 * index i. Each background layout must therefore list its buttons in this order, with no more
	 * than six.
	 */
	private int[] staticBgReses = { R.drawable.xiange_static_bgn_1,R.drawable.xiange_static_bgn_2,R.drawable.xiange_static_bgn_3,R.drawable.xiange_static_bgn_4,R.drawable.xiange_static_bgn_5,R.drawable.xiange_static_bgn_6};
	private int[] freeBgReses = { R.drawable.free_bg_1,R.drawable.free_bg_2,R.drawable.free_bg_3,R.drawable.free_bg_4,R.drawable.free_bg_5,R.drawable.free_bg_6};
	/**
	 * Last chosen backgrounds, kept so that switching layouts or tabs, and the final render, reuse
	 * them.
	 */
	private int currentStaticBg = R.drawable.xiange_static_bgn_1;
	private int currentFreeBg = R.drawable.free_bg_1;
	
	/**
	 * Turns the checked id into the child's position. For example, the third button gives index 2,
	 * which selects free_bg_3 for freeView and for the render in onClick.
	 */
	private void getCurrentFreeBg(int checkId){
		int i = 0;
		View temp = freeBgSelectorGroup.findViewById(checkId);
		i = freeBgSelectorGroup.indexOfChild(temp);
		freeView.setBackgroundResource(freeBgReses[i]);
		this.currentFreeBg = freeBgReses[i];
	}
	
	/**
	 * Also writes the drawable into the shared entity's bg, so the layout entity carries the
	 * chosen background.
	 */
	private void getCurrentStaticBg(int checkId){
		int i = 0;
		View temp = staticBgSelectorGroup.findViewById(checkId);
		i = staticBgSelectorGroup.indexOfChild(temp);
		makerView.setBackgroundResource(staticBgReses[i]);
		XiangeEntityTool.getInstance().xiangeEntity.bg = staticBgReses[i];
		this.currentStaticBg = staticBgReses[i];
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The tab bar only toggles which selector strip is visible, and animates the strip being
		// opened.
		if(group == tabsBar){
			if(checkedId == R.id.layoutTab){
				this.currectSelectorGroup.setVisibility(View.VISIBLE);
				staticBgSelectorGroup.setVisibility(View.GONE);
				freeBgSelectorGroup.setVisibility(View.GONE);
				currectSelectorGroup.startAnimation(AnimationUtils.loadAnimation(this,R.anim.image_work_tabs_open));
			}
			else if(checkedId == R.id.backgroundTab){
				currectSelectorGroup.setVisibility(View.GONE);
				// The background tab shows the free backgrounds only while the free layout is
				// checked. Otherwise it shows the static set.
				if(currectSelectorGroup.getCheckedRadioButtonId() == R.id.xiange_item_free){
					freeBgSelectorGroup.setVisibility(View.VISIBLE);
					freeView.setBackgroundResource(currentFreeBg);
					freeBgSelectorGroup.startAnimation(AnimationUtils.loadAnimation(this,R.anim.image_work_tabs_open));
				}
				else {
					staticBgSelectorGroup.setVisibility(View.VISIBLE);
					staticBgSelectorGroup.startAnimation(AnimationUtils.loadAnimation(this,R.anim.image_work_tabs_open));
				}
			}
		}
		else if(group == currectSelectorGroup){
			View button = currectSelectorGroup.findViewById(checkedId);
			// The tag is either "free" or a config key passed to readConfig, like the "21" that
			// init loads.
			String tag = button.getTag().toString();
			if(tag != null){
				if(!tag.equals("free")){
					freeView.setVisibility(View.GONE);
					makerView.setVisibility(View.VISIBLE);
					XiangeEntityTool.getInstance().readConfig(this, tag);
					// After reading the new layout config, the current static background is
					// written back into the entity before makerView receives it.
					XiangeEntityTool.getInstance().xiangeEntity.bg = currentStaticBg;
					makerView.setEntity(XiangeEntityTool.getInstance().xiangeEntity);
				}
				else {
					freeView.setVisibility(View.VISIBLE);
					makerView.setVisibility(View.GONE);
					// The free view is filled from the maker view's bitmaps only the first time,
					// so later switches keep its arrangement.
					if(!freeView.isInited()){
						freeView.setImageEntitys(makerView.getBmps());
					}
				}
			}
		}
		else if(group == staticBgSelectorGroup){
			getCurrentStaticBg(checkedId);
		}
		else if(group == freeBgSelectorGroup){
			getCurrentFreeBg(checkedId);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == back){
			this.finish();
		}
		else if(v == next){
			// The same file is used on every save, so each render replaces the previous one.
			String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/cmcc_xiange.jpg";
			if(currectSelectorGroup.getCheckedRadioButtonId() == R.id.xiange_item_free){
				freeView.createXiangeImage(path,makerView.getBmps(), currentFreeBg);
			}
			else if (!makerView.createXiangeImage(path)) {
				return;
			}
			Intent intent = new Intent(this, ImageEffectActivity.class);
			intent.putExtra("path", path);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiange_maker_activity);
		this.goneTitle();
		
		back = findViewById(R.id.back);
		next = findViewById(R.id.next);
		back.setOnClickListener(this);
		next.setOnClickListener(this);
		
		selectors = (LinearLayout) findViewById(R.id.selectors);
		
		XiangeLayout xiangeLayout = (XiangeLayout) findViewById(R.id.xiangeLayout);
		makerView = xiangeLayout.getMakeView();
		freeView = xiangeLayout.getFreeView();
		freeView.setBackgroundResource(currentFreeBg);
		tabsBar = (RadioGroup) findViewById(R.id.tabsBar);
		tabsBar.setOnCheckedChangeListener(this);
		
		// Inflated without a parent, then added to selectors and hidden until the background tab
		// asks for it.
		staticBgSelectorGroup = (RadioGroup) View.inflate(this, R.layout.xiange_static_bg_layout, null);
		selectors.addView(staticBgSelectorGroup);
		staticBgSelectorGroup.setVisibility(View.GONE);
		staticBgSelectorGroup.setOnCheckedChangeListener(this);
		
		freeBgSelectorGroup = (RadioGroup) View.inflate(this, R.layout.xiange_free_bg_layout, null);
		freeBgSelectorGroup.setVisibility(View.GONE);
		selectors.addView(freeBgSelectorGroup);
		freeBgSelectorGroup.setOnCheckedChangeListener(this);
		
		// init needs selectors and makerView, so it must run after they are looked up.
		init();
	}
	
	private void init(){
		// Counts 2 to 5 each pick a matching selector layout and the config key "N1". For example,
		// 3 loads selector_3 and "31". Any other count leaves currectSelectorGroup unset.
		switch (XiangceSelectedEntity.getInstance().getCount()) {
		case 2:
			this.currectSelectorGroup = (RadioGroup) View.inflate(this, R.layout.xiange_maker_selector_2, null);
			currectSelectorGroup.setOnCheckedChangeListener(this);
			selectors.addView(currectSelectorGroup);
			XiangeEntityTool.getInstance().readConfig(this, "21");
			makerView.setEntity(XiangeEntityTool.getInstance().xiangeEntity);
			break;
		case 3:
			this.currectSelectorGroup = (RadioGroup) View.inflate(this, R.layout.xiange_maker_selector_3, null);
			currectSelectorGroup.setOnCheckedChangeListener(this);
			selectors.addView(currectSelectorGroup);
			XiangeEntityTool.getInstance().readConfig(this, "31");
			makerView.setEntity(XiangeEntityTool.getInstance().xiangeEntity);
			break;
		case 4:
			this.currectSelectorGroup = (RadioGroup) View.inflate(this, R.layout.xiange_maker_selector_4, null);
			currectSelectorGroup.setOnCheckedChangeListener(this);
			selectors.addView(currectSelectorGroup);
			XiangeEntityTool.getInstance().readConfig(this, "41");
			makerView.setEntity(XiangeEntityTool.getInstance().xiangeEntity);
			break;
		case 5:
			this.currectSelectorGroup = (RadioGroup) View.inflate(this, R.layout.xiange_maker_selector_5, null);
			currectSelectorGroup.setOnCheckedChangeListener(this);
			selectors.addView(currectSelectorGroup);
			XiangeEntityTool.getInstance().readConfig(this, "51");
			makerView.setEntity(XiangeEntityTool.getInstance().xiangeEntity);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hands makerView's resources back through recycle when the editor closes.
		makerView.recycle();
	}
}
