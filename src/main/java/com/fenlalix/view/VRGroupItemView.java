/*
 * Shows one category block: a title and a grid of VR item cards built from a VRBaseResponse.
 * setData must run before the grid asks for items, because it stores the activity and list that
 * ModelAdapter reads. Each card greys its title when its id is in the read history from
 * UsrPreference. Tapping an unread card adds its id, saves the list and then opens the detail
 * screen.
 */
package com.fenlalix.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlalix.activity.MainNewActivity;
import com.elmenix.news.R;
import com.elmenix.news.dto.VRBaseResponse;
import com.elmenix.news.dto.VRGroupValues;
import com.elmenix.news.sUtils.ClickUtils;
import com.elmenix.news.sUtils.DeviceUtils;
import com.elmenix.news.sUtils.StringUtils;
import com.elmenix.news.utils.IntentUtils;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.MyGridView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class VRGroupItemView extends RelativeLayout{

	public VRGroupItemView(Context context) {
		this(context, null);
	}
	
	public VRGroupItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.item_vr_model, this);
		gv_vr_model = (MyGridView) findViewById(R.id.gv_vr_model);
		tv_model_title = (TextView) findViewById(R.id.tv_model_title);
		// The read history is loaded when the view is created. A click reloads it before adding
		// to it and saving it again.
		hadReadArticals = UsrPreference.getHadReadArticals(context);
	}
	
	MainNewActivity aty;
	VRBaseResponse<VRGroupValues> vrResponse;
	private ArrayList<VRGroupValues> contentValues;
	ModelAdapter adapter;
	private ArrayList<Integer> hadReadArticals;
	private MyGridView gv_vr_model;
	private TextView tv_model_title;
	/**
	 * Tapping the title opens the category list for this response's id and name. Each call builds
	 * a new adapter over the new values.
	 */
	public void setData(final MainNewActivity mainActivity, final VRBaseResponse<VRGroupValues> vrResponse){
		aty = mainActivity;
		this.vrResponse = vrResponse;
		contentValues = vrResponse.getValues();
		tv_model_title.setText(StringUtils.nullToEmpty(vrResponse.getCateName()));
		tv_model_title.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				aty.startActivity(IntentUtils.toCategoryListActivity(aty, vrResponse.getCateId(), vrResponse.getCateName()));
			}
		});
		adapter = new ModelAdapter();
		gv_vr_model.setAdapter(adapter);
	}
	
	/**
	 * Holds a card's child views under the tag_view key, which leaves tag_boolean free to hold the
	 * read flag on the same view.
	 */
	class VRCoverViewHolder{
		ImageView iv_cover;
		TextView tv_title;
	}
	
	private class ModelAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return contentValues.size();
		}

		@Override
		public Object getItem(int position) {
			return contentValues.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final VRCoverViewHolder holder;
			if(convertView == null){
				convertView = LayoutInflater.from(aty).inflate(R.layout.item_vr_video, null);
				// Two cards share a row, so the width is (screen width minus 45dp) / 2: a 1080 px
				// screen with dp2px(45) = 135 gives 472 px.
				RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams((DeviceUtils.getScreenSize(aty)[0] - DeviceUtils.dp2px(45)) / 2, LayoutParams.WRAP_CONTENT);
				convertView.setLayoutParams(llp);
				holder = new VRCoverViewHolder();
				holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
				holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
				holder.tv_title.setSingleLine();
				convertView.setTag(R.id.tag_view, holder);
			}else{
				holder = (VRCoverViewHolder) convertView.getTag(R.id.tag_view);
			}
			final VRGroupValues cntValue = contentValues.get(position);
			holder.tv_title.setText(StringUtils.nullToEmpty(cntValue.getTitle()));
			Glide.with(aty)
			.load(StringUtils.nullToEmpty(cntValue.getLitpic()))
			.centerCrop()
			.error(R.drawable.defslt)
			.crossFade()
			.placeholder(R.drawable.defslt)
			.into(holder.iv_cover);
			boolean hasRead = false;
			// Linear scan of the history list, comparing ids with equals.
			for(int j=0; j<hadReadArticals.size(); j++){
				if(contentValues.get(position).getId().equals(hadReadArticals.get(j))){
	    	    	hasRead = true;
	    	    	break;
	    	    }
			}
			if(hasRead){
				holder.tv_title.setTextColor(Color.GRAY);
				// The read flag is kept on the view, so the click handler can check it without
				// scanning the list again.
				convertView.setTag(R.id.tag_boolean, true);
			}else{
				holder.tv_title.setTextColor(Color.BLACK);
				convertView.setTag(R.id.tag_boolean, false);
			}
			holder.tv_title.setText(StringUtils.nullToEmpty(cntValue.getTitle()));
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!ClickUtils.isFastClick()){
						// Only an unread card updates the history. Reloading from UsrPreference
						// first picks up ids saved elsewhere, and flipping the tag stops a second
						// tap from adding the id again.
						if(!(boolean)(v.getTag(R.id.tag_boolean))){
							hadReadArticals = UsrPreference.getHadReadArticals(aty);
							hadReadArticals.add(cntValue.getId());
							v.setTag(R.id.tag_boolean, true);
							holder.tv_title.setTextColor(Color.GRAY);
							UsrPreference.saveArrayList(aty, hadReadArticals, UsrPreference.HAD_READ_ARTICALS);
						}
						// Every tap that passes the fast-click guard opens the detail screen,
						// whether the card was read or not.
						aty.startActivity(IntentUtils.toVRDetailActivity(aty, contentValues.get(position).getId()));
					}
				}
			});
			return convertView;
		}
	}
}
