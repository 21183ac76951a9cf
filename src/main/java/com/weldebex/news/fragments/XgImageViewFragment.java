/*
 * Shows one gallery image full screen: the "url" argument is looked up in the BitmapUtils disk
 * cache, a cached file is decoded into the GestureImageView, and any tap pops back to the previous
 * fragment.
 */
package com.weldebex.news.fragments;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.weldebex.news.DetailActivity;
import com.weldebex.news.gestureiv.GestureImageView;
import com.elmenix.news.R;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;

public class XgImageViewFragment extends BaseFragment implements
		View.OnClickListener {
	private DetailActivity mainActivity;
	private GestureImageView preImageView;
	private BitmapUtils mBitmap;
	private String url="";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (DetailActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBitmap = new BitmapUtils(mainActivity);
		if (getArguments() != null) {
		// url stays empty when no arguments were set.
		url = getArguments().getString("url");	
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.imageview_fragment, null);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));	
		preImageView=(GestureImageView) rootView
				.findViewById(R.id.imageview);
		// Show the image only if it is already in the disk cache
		File file=mBitmap.getBitmapFileFromDiskCache(url);
		if (file!=null) {
			preImageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
		}
		preImageView.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
	// Any tap on the image returns to the previous fragment through the host activity.
	mainActivity.popFragment();
	}	
}
