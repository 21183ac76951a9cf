/*
 * Shows a swipeable splash guide of three full-screen images, with a circle page indicator and a
 * start button that appears on the last page. Each image is decoded once in the constructor into
 * an ImageView kept in views, and SplashAdapter hands those same views to the pager. Page changes
 * reach onPageSelected through the indicator, and a click on the start text calls the caller's
 * SplashRemoveCallBack.
 */
package com.weldebex.news.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldebex.news.indicator.CirclePageIndicator;
import com.elmenix.news.R;
import com.lidroid.xutils.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SplashGuideView extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPager mPager;
	/**
	 * Guide images in page order; onPageSelected treats page index 2 as the last one.
	 */
	private static int[] guides = {R.drawable.splash_guide1, R.drawable.splash_guide2, R.drawable.splash_guide3};
	private List<ImageView> views = new ArrayList<ImageView>();
	private SplashAdapter mAdapter;
	private CirclePageIndicator mIndicator;
	private BitmapUtils mBitmapUtils;
	private TextView startTextView;
	private SplashRemoveCallBack mCallBack;
	private int index = 0;
	
	public SplashGuideView(Context context, SplashRemoveCallBack callBack) {
		super(context);
		mCallBack = callBack;
		LayoutInflater splashInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		splashInflater.inflate(R.layout.splashguide_layout, this);
		
		mPager = (ViewPager) findViewById(R.id.splashguide_pager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.splashguide_indicator);
		startTextView = (TextView) findViewById(R.id.splashguide_start);
		
		for (int i = 0; i < guides.length; i++) {
			ImageView itemImageView = new ImageView(context);
			itemImageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			itemImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			itemImageView.setImageBitmap(readBitMap(guides[i]));
			views.add(itemImageView);
		}
		mAdapter = new SplashAdapter();
		mPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mPager);
		mIndicator.setOnPageChangeListener(this);
		startTextView.setOnClickListener(this);
		mBitmapUtils = new BitmapUtils(context);
	}
	
	/**
	 * Decodes a resource as RGB_565, which uses two bytes per pixel instead of four for ARGB_8888,
	 * with the purgeable and input-shareable options set; the stream is closed in finally, and a
	 * failure to close it is ignored.
	 */
	private Bitmap readBitMap(int resId) {  
        BitmapFactory.Options opt = new BitmapFactory.Options();  
        opt.inPreferredConfig = Bitmap.Config.RGB_565;    
        opt.inPurgeable = true;  
        opt.inInputShareable = true;  
        // 获取资源图片  
        InputStream is = getResources().openRawResource(resId);  
        try {
            return BitmapFactory.decodeStream(is, null, opt);  
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    } 
  
	public interface SplashRemoveCallBack {
		public void removeSplash();
	}
	
	
	private class SplashAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity decides whether a view
			// belongs to a page.
			return arg0 == arg1;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
		    container.addView(views.get(position));
		    return views.get(position);
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		    // The view is only detached; it stays in views and is added again when the page comes
		    // back.
		    container.removeView(views.get(position));
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// A click on the start text asks the owner to remove the splash.
		mCallBack.removeSplash();
	}


	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}



	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}



	@Override
	public void onPageSelected(int arg0) {
		// Index 2 is the third and last guide page, so the start text is visible only there.
		if (arg0 == 2) {
			startTextView.setVisibility(View.VISIBLE);
		} else {
			startTextView.setVisibility(View.GONE);
		}
		index = arg0;
	}
}
