/*
 * Runs the guide pages shown after the splash screen. Four bundled images are decoded into
 * ImageViews up front and paged through a ViewPager with a circle indicator. Reaching the last
 * page reveals a start button. Tapping that button hands control back through
 * SplashRemoveCallBack, whose implementer decides what removing the splash means. Page changes
 * reach this view through the listener registered on the indicator, and the adapter reuses the
 * prebuilt views instead of creating them per position.
 */
package com.elmenix.news.views;

import android.annotation.SuppressLint;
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

import com.elmenix.news.R;
import com.elmenix.news.indicator.CirclePageIndicator;
import com.lidroid.xutils.BitmapUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 闪屏后面的引导view
 */
@SuppressLint("ViewConstructor")
@SuppressWarnings("deprecation")
public class SplashGuideView extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager mPager;
    private CirclePageIndicator mIndicator;
    private TextView startTextView;
    private ImageView iv_enter;
    private SplashAdapter mAdapter;
    private BitmapUtils mBitmapUtils;
    /**
     * The order of this array sets the page order, and onPageSelected treats the last entry as the
     * final page.
     */
    private static int guides[] = {R.drawable.splash_guide1, R.drawable.splash_guide2,
            R.drawable.splash_guide3, R.drawable.splash_guide4};
    /**
     * Holds one ImageView per guide, built once in the constructor and handed out again by the
     * adapter.
     */
    private List<ImageView> views = new ArrayList<>();
    private SplashRemoveCallBack mCallBack;

    @SuppressWarnings("deprecation")
    public SplashGuideView(Context context, SplashRemoveCallBack callBack) {
        super(context);
        this.mCallBack = callBack;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.splashguide_layout, this);
        AutoUtils.auto(view);
        mPager = (ViewPager) findViewById(R.id.splashguide_pager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.splashguide_indicator);
        startTextView = (TextView) findViewById(R.id.splashguide_start);
        iv_enter = (ImageView) findViewById(R.id.iv_enter);
        // Every image is decoded at construction time, so all pages are in memory before the first
        // swipe.
        for (int guide : guides) {
            ImageView itemImageView = new ImageView(context);
            itemImageView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));
            itemImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            itemImageView.setImageBitmap(readBitMap(guide));
            views.add(itemImageView);
        }
        mAdapter = new SplashAdapter();
        mPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mPager);
        mIndicator.setOnPageChangeListener(this);
        startTextView.setOnClickListener(this);
        mBitmapUtils = new BitmapUtils(context);
    }

    private Bitmap readBitMap(int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, halving bitmap
        // memory at the cost of alpha.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    private class SplashAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Comparing by identity works because instantiateItem returns the page view itself as
            // its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view must be removed here because the same instance is added again when the page
            // comes back, and a view that still has a parent cannot be added to another container.
            container.removeView(views.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        // Only startTextView registers this listener, so only that view ends the guide. The
        // callback passed to the constructor must be non-null by the time of the click.
        mCallBack.removeSplash();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // With four guides, index 3 shows the start text and the enter arrow. Swiping back to an
        // earlier page hides them again.
        if (arg0 == guides.length - 1) {
            startTextView.setVisibility(View.VISIBLE);
            iv_enter.setVisibility(View.VISIBLE);
        } else {
            startTextView.setVisibility(View.GONE);
            iv_enter.setVisibility(View.GONE);
        }
    }

    public interface SplashRemoveCallBack {
        void removeSplash();
    }

}
