/*
 * Shows four full-screen guide pages in a ViewFlipper that the user moves through with horizontal
 * flings, then opens WeiboHomeActivity and closes itself. flag tracks the current page from 1 up
 * to GUIDE_PAGE. A left fling past the last page, or a tap on the fourth page, leaves the guide.
 * The page bitmaps are collected in bitmapList and recycled in onDestroy.
 */
package cn.cydatix.t.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.tool.Tools;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BasicActivity implements GestureDetector.OnGestureListener
{
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	private Animation animationTempleftin;
	private Animation animationTempleftout;
	private Animation animationTemprightin;
	private Animation animationTemprightout;
	private int GUIDE_PAGE=4; 
	/**
	 * The current page, counted from 1.
	 */
	private int flag=1;//当前页
	private ViewFlipper guideVF;
	private GestureDetector detector;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		
		goneTitle();
		
		Animation ani = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		View view = findViewById(R.id.guide_body);
		view.startAnimation(ani);
		RelativeLayout layoutPic1 = (RelativeLayout)findViewById(R.id.lineguide1);
		RelativeLayout layoutPic2 = (RelativeLayout)findViewById(R.id.lineguide2);
		RelativeLayout layoutPic3 = (RelativeLayout)findViewById(R.id.lineguide3);
		RelativeLayout layoutPic4 = (RelativeLayout)findViewById(R.id.lineguide4);
	
		
		// Each page's background is loaded through Tools and recorded in bitmapList so that
		// onDestroy can recycle it.
		Tools.setBitmapUtil(R.drawable.guide1, layoutPic1, bitmapList);
		
		Tools.setBitmapUtil(R.drawable.guide2, layoutPic2, bitmapList);
		
		Tools.setBitmapUtil(R.drawable.guide3, layoutPic3, bitmapList);
		
		Tools.setBitmapUtil(R.drawable.guide4, layoutPic4, bitmapList);
	
		animationTempleftin = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		animationTempleftout = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		animationTemprightin = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		animationTemprightout = AnimationUtils.loadAnimation(this, R.anim.push_right_out);	
		
		detector = new GestureDetector(this, this);
		guideVF = (ViewFlipper) findViewById(R.id.guide_vf);
		
		layoutPic4.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				toLoginPage();
			}
		});
		
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Tools.recycleBitmapList(bitmapList);
	}

	private void toLoginPage()
	{
		Intent intent = new Intent();		
		intent.setClass(GuideActivity.this, WeiboHomeActivity.class);
		startActivity(intent);
		finish();
	}
	

	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}


	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) 
	{
		boolean handled = false;
		// A left fling must travel more than 120 pixels; for example, starting at x 400 and ending
		// at 250 gives 150, so the next page is shown.
		if (e1.getX() - e2.getX() > 120) 
		{
			// The increment comes before the check, so a left fling on page 4 makes flag 5 and
			// leaves the guide.
			flag++;
			if(flag > GUIDE_PAGE)
			{
				toLoginPage();
			}
			else
			{
				guideVF.setInAnimation(animationTempleftin);
    			guideVF.setOutAnimation(animationTempleftout);
    			guideVF.showNext();
			}
		
		} 
		else if (e1.getX() - e2.getX() < -120) 
		{
			// A right fling on page 1 moves nothing but is still reported as handled.
			if(flag <= GUIDE_PAGE && flag > 1)
			{
				flag--;
				guideVF.setInAnimation(animationTemprightin);
	    		guideVF.setOutAnimation(animationTemprightout);
	    		guideVF.showPrevious();
			}
		}
		else
		{
			// Movements of 120 pixels or less in either direction are not consumed.
			return handled;
		}
		
		handled = true;	
		return handled;
	}

	@Override
	public void onLongPress(MotionEvent e) 
	{
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) 
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) 
	{
		return false;
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) 
	{
		// Every touch goes to the detector so that onFling is called; its result tells whether the
		// event was consumed.
		return detector.onTouchEvent(event);
    }

}
