/*
 * Shows a list of related items, each a title with a cover image, and reports taps to a registered
 * OnItemClickListener. Each row's click goes through this adapter's onClick, which reads the
 * position stored in the row's tag during binding.
 */
package com.fenlalix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlalix.model.EnjoyModel;
import com.elmenix.news.R;
import com.bumptech.glide.Glide;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VideoDetailEnjoyAdapter extends RecyclerView.Adapter<VideoDetailEnjoyAdapter.ViewHolder> implements View.OnClickListener{
	/**
	 * Must be non-null before the list is shown, since getItemCount reads its size.
	 */
	private List<EnjoyModel> data = null;

	private OnItemClickListener mOnItemClickListener = null;

	public VideoDetailEnjoyAdapter(List<EnjoyModel> data) {
		this.data = data;
	}
	
	private Context context;
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_detail_enjoy, viewGroup, false);
		ViewHolder holder = new ViewHolder(view);
		x.view().inject(holder, view);

		// Every row shares this adapter as its click listener; the position comes from the
		// itemView tag.
		view.setOnClickListener(this);

		context = viewGroup.getContext();
		return holder;
	}
	
	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {
		// Positions map directly to list indexes, with no header offset.
		final EnjoyModel model = data.get(position);

		viewHolder.tv_content.setText(model.getTitle());

		Glide.with(context).load(model.getLitpic())
				.error(R.drawable.default_cover)
				.placeholder(R.drawable.default_cover)
				.crossFade()
				.skipMemoryCache(true)
				.into(viewHolder.iv_image);
		// Stretches the cover to fill the view regardless of the image's aspect ratio.
		viewHolder.iv_image.setScaleType(ImageView.ScaleType.FIT_XY);

		// Read back by onClick to report which row was tapped.
		viewHolder.itemView.setTag(position);
	}
	
	@Override
	public int getItemCount() {
		return data.size();
	}
	
	static class ViewHolder extends RecyclerView.ViewHolder {

		@ViewInject(R.id.tv_content)
		TextView tv_content;
		@ViewInject(R.id.iv_image)
		ImageView iv_image;

		ViewHolder(View view) {
			super(view);
			AutoUtils.auto(view);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Taps are ignored until setOnItemClickListener is called.
		if (mOnItemClickListener != null) {
			//此处进行监听事件的判断，并且设置监听
			mOnItemClickListener.onItemClick(v, (int) v.getTag());
		}
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}
}
