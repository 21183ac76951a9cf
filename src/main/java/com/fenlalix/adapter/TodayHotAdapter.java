/*
 * Feeds a news list with one header row followed by one row per article: adapter position 0 is the
 * header and position p shows article p - 1, which is why getItemCount adds one and binding
 * subtracts one. The header holds a five-column grid of hot categories whose taps either open a
 * category screen or, for ids "0" and "1", need a logged-in user and otherwise offer a login
 * dialog. Article rows load a thumbnail, show view and comment counts, and may place a tag label
 * after the title, measured once the title has been laid out. Whole-row taps go to the registered
 * OnItemClickListener through the position stored in each row's tag.
 */
package com.fenlalix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlalix.activity.BanDaoHaoActivity;
import com.fenlalix.activity.CommonActivity;
import com.fenlalix.activity.LoginActivity;
import com.fenlalix.activity.MediaOrderAndSearchActivity;
import com.elmenix.news.NewsApplication;
import com.fenlalix.model.IdTitleModel;
import com.fenlalix.utils.JerryDialog;
import com.fenlalix.utils.JerryUtils;
import com.elmenix.news.R;
import com.elmenix.news.model.ShortNewsModel;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.UsrPreference;
import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TodayHotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
	/**
	 * Categories shown in the header grid; neither setter here notifies the RecyclerView, so
	 * callers must refresh it after swapping either list.
	 */
	private List<IdTitleModel> hotTypeList= new ArrayList<>();
	/**
	 * Articles for the rows after the header; row index = adapter position - 1.
	 */
	private List<ShortNewsModel> todayHotList = new ArrayList<>();
	
	public List<IdTitleModel> getHotTypeList() {
		return hotTypeList;
	}
	
	public void setHotTypeList(List<IdTitleModel> hotTypeList) {
		this.hotTypeList = hotTypeList;
	}

	public List<ShortNewsModel> getTodayHotList() {
		return todayHotList;
	}

	public void setTodayHotList(List<ShortNewsModel> todayHotList) {
		this.todayHotList = todayHotList;
	}

	private OnItemClickListener mOnItemClickListener = null;
	/**
	 * Captured from the parent in onCreateViewHolder and reused by every bind and click handler to
	 * start activities and load images.
	 */
	private Context context;
	private int TYPE_HEADER_VIEW = 0;
	private int TYPE_ITEM_VIEW = 1;
	/**
	 * Replaced by a new HotTypeAdapter each time the header is bound.
	 */
	private HotTypeAdapter mAdapterHotType;
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view;
		RecyclerView.ViewHolder holder = null;
		context = viewGroup.getContext();

		if (viewType == TYPE_HEADER_VIEW) {
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bandaohao_head, viewGroup, false);
			holder = new ViewHolderHeader(view);
			x.view().inject(holder, view);
		}
		else if (viewType == TYPE_ITEM_VIEW) {
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_news, viewGroup, false);
			holder = new ViewHolder(view);
			x.view().inject(holder, view);

			// One listener, this adapter, serves all article rows; it tells rows apart by the
			// itemView tag set during binding.
			view.setOnClickListener(this);
		}
		return holder;
	}
	
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
		if (viewHolder == null) {
			return;
		}
		else {
			if (viewHolder instanceof ViewHolder) {
				// Shift by one past the header, e.g. adapter position 3 shows todayHotList.get(2).
				final ShortNewsModel model = todayHotList.get(position - 1);
				Glide.with(context).load(model.getLitpic())
						.placeholder(R.drawable.defslt)
						.error(R.drawable.defslt)
						.crossFade()
						.into(((ViewHolder) viewHolder).newsitem_pic);

				// Only articles with tabinfo "1" get a visible remove button; the same value later
				// keeps the tag label hidden.
				if (model.getTabinfo() != null && model.getTabinfo().equals("1")) {
					((ViewHolder) viewHolder).iv_remove.setVisibility(View.VISIBLE);
					((ViewHolder) viewHolder).iv_remove.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// position is captured at bind time; notifyDataSetChanged rebinds
							// every row, so later rows get listeners with their shifted positions.
							NewsApplication.hasRemoveArtical = todayHotList.get(position - 1).getId();
							todayHotList.remove(position - 1);
							notifyDataSetChanged();
						}
					});
				}
				else {
					((ViewHolder) viewHolder).iv_remove.setVisibility(View.GONE);
				}

				((ViewHolder) viewHolder).newsitem_subtitle.setText(model.getDescription());

				// A count of 0 uses INVISIBLE rather than GONE, so the space stays reserved; e.g.
				// 2500 shows "2500" and 150000 shows "10万+".
				int pageview = model.getNewclick();
				if (pageview == 0) {
					((ViewHolder) viewHolder).tv_page_view.setVisibility(View.INVISIBLE);
				}
				else {
					((ViewHolder) viewHolder).tv_page_view.setVisibility(View.VISIBLE);
					String str;
					if (pageview >= 100000) {
						str = "10万+";
					}
					else {
						str = pageview + "";
					}
					((ViewHolder) viewHolder).tv_page_view.setText(str);
				}

				if (model.getComments_num() > 0) {
					((ViewHolder) viewHolder).newsitem_commentnum.setVisibility(View.VISIBLE);
					((ViewHolder) viewHolder).newsitem_commentnum.setText(String.valueOf(model.getComments_num()));
				}
				else {
					((ViewHolder) viewHolder).newsitem_commentnum.setVisibility(View.GONE);
				}

				((ViewHolder) viewHolder).tv_from_date.setText(String.valueOf(model.getSource() + "  " + BanDaoUtils.formatDate(model.getSenddate())));
				((ViewHolder) viewHolder).newsitem_title.setTag(model);

				// A null flag or the literal "无" means no tag label, so the title is shown alone.
				if (model.getMflag() == null || "无".equals(model.getMflag())) {
					((ViewHolder) viewHolder).ll_tip.setVisibility(View.GONE);
					((ViewHolder) viewHolder).newsitem_tag1.setText("");
					((ViewHolder) viewHolder).newsitem_title.setText(model.getTitle());
				}
				else{//标签数>0,添加标签布局
					//标签与标题排列：
					if (model.getTabinfo() == null || (model.getTabinfo() != null && !model.getTabinfo().equals("1"))) {
						((ViewHolder) viewHolder).ll_tip.setVisibility(View.VISIBLE);
						((ViewHolder) viewHolder).newsitem_tag1.setText(model.getMflag());

						final String title = model.getTitle();
						((ViewHolder) viewHolder).newsitem_title.setText(title);

						((ViewHolder) viewHolder).newsitem_title.post(new Runnable() {
							@Override
							public void run() {
								// The title's tag was set to this model above; if the holder has
								// since been rebound to another article, this late callback must
								// not rewrite that article's title.
								if (((ViewHolder) viewHolder).newsitem_title.getTag() != model) {
									return;
								}
								// Measured widths are only valid after layout, which is why this
								// runs inside post().
								int allWidth = ((ViewHolder) viewHolder).rl_title_content.getMeasuredWidth();
								int tipWidth = ((ViewHolder) viewHolder).ll_tip.getMeasuredWidth();

								int lineCount = 0;
								Layout layout = ((ViewHolder) viewHolder).newsitem_title.getLayout();
								if (layout != null) {
									lineCount = layout.getLineCount();
								}
								// Zero lines (no layout yet) or more than three leave the title as
								// set.
								if (lineCount == 1) {//一行布局
									float lineWidth = layout.getLineWidth(0);
									// Keeping 10 px of margin: if the tag fits after the last
									// title line it stays on that line, otherwise a trailing
									// newline pushes the tag onto its own line.
									if (tipWidth + lineWidth < allWidth - 10) {//标签的宽度+该行标题宽度小于容器宽度，标题与标签排列一行，否则单独排列一行
										((ViewHolder) viewHolder).newsitem_title.setText(title);
									} else {
										((ViewHolder) viewHolder).newsitem_title.setText(String.valueOf(title + "\n"));
									}
								} else if (lineCount == 2) {//两行布局
									float lineWidth = layout.getLineWidth(1);//获取第二行的宽度
									if (tipWidth + lineWidth < allWidth - 10) {//标签的宽度+该行标题宽度小于容器宽度，标题与标签排列一行，否则单独排列一行
										((ViewHolder) viewHolder).newsitem_title.setText(title);
									} else {
										((ViewHolder) viewHolder).newsitem_title.setText(String.valueOf(title + "\n"));
									}
								} else if (lineCount == 3) {//三行布局
									float lineWidth = layout.getLineWidth(2);//获取第三行的宽度
									if (tipWidth + lineWidth < allWidth - 10) {//标签的宽度+该行标题宽度小于容器宽度，标题与标签排列一行，否则单独排列一行
										((ViewHolder) viewHolder).newsitem_title.setText(title);
									} else {
										int preLineEnd = layout.getLineEnd(1);//自动折行时第二行的结束索引
										int curStart = layout.getLineStart(2);//获取自动折行时第三行的开始索引
										// Cuts the title so the third line holds roughly 30% of
										// the second line's end index plus the ellipsis, e.g.
										// preLineEnd 40 and curStart 40 give 40 * 30 / 100 + 40 =
										// 52 characters, clamped to the title length.
										int index = (preLineEnd * 30 / 100) + curStart;
										String substring = title.substring(0, Math.min(index, title.length()));
										((ViewHolder) viewHolder).newsitem_title.setText(String.valueOf(substring + "..."));//近似处理标题替换为省略号
									}
								}
							}
						});
					}
					else {
						((ViewHolder) viewHolder).ll_tip.setVisibility(View.GONE);
						((ViewHolder) viewHolder).newsitem_title.setText(model.getTitle());
					}
				}
				// Read back by onClick as the article index, so it must stay position - 1, not the
				// adapter position.
				viewHolder.itemView.setTag(position - 1);
			}
			else if (viewHolder instanceof ViewHolderHeader) {
				((ViewHolderHeader) viewHolder).tv_lookAll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(context, BanDaoHaoActivity.class);
						context.startActivity(intent);
					}
				});

				// Five columns; the grid adapter and its click handler are rebuilt on every header
				// bind.
				JerryUtils.initGridRecyclerView(((ViewHolderHeader) viewHolder).mRecyclerViewHotType, false, 5, context);
				((ViewHolderHeader) viewHolder).mRecyclerViewHotType.setAdapter(mAdapterHotType = new HotTypeAdapter(hotTypeList));
				mAdapterHotType.setOnItemClickListener(new HotTypeAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View itemView, int position) {
						// An empty stored user id is treated as logged out for the ids "0" and "1"
						// below.
						String userid = UsrPreference.getData(context, UsrPreference.userid, "");
						if (hotTypeList.get(position).getId().equals("1")) {
							if (!userid.equals("")) {
								Intent intent = new Intent(context, CommonActivity.class);
								intent.putExtra("fragment","MyMediaRegister");
								context.startActivity(intent);
							}
							else {
								// Only the right button acts, opening the login screen; the left
								// button does nothing.
								JerryDialog.showCommonDialog(context,"","确定", "请先登录！", false, new JerryDialog.onCommonDialogClickListener() {
									@Override
									public void onLeftClick() {

									}

									@Override
									public void onRightClick() {
										Intent intent = new Intent(context, LoginActivity.class);
										context.startActivity(intent);
									}
								});
							}
						}
						else if (hotTypeList.get(position).getId().equals("0")) {//我订阅的媒体
							if (!userid.equals("")) {
								Intent intent = new Intent(context, MediaOrderAndSearchActivity.class);
								intent.putExtra("source","订阅动态");
								context.startActivity(intent);
							}
							else {
								JerryDialog.showCommonDialog(context,"","确定", "请先登录！", false, new JerryDialog.onCommonDialogClickListener() {
									@Override
									public void onLeftClick() {

									}

									@Override
									public void onRightClick() {
										Intent intent = new Intent(context, LoginActivity.class);
										context.startActivity(intent);
									}
								});
							}
						}
						else {
							// Any other id opens the category screen, passing that entry's id and
							// title.
							Intent intent = new Intent(context, CommonActivity.class);
							intent.putExtra("fragment", "MediaCircleFragment");
							intent.putExtra("id",hotTypeList.get(position).getId());
							intent.putExtra("title", hotTypeList.get(position).getTitle());
							context.startActivity(intent);
						}
					}
				});
			}
		}
	}
	
	@Override
	public int getItemCount() {
		// One extra slot for the header, so an empty article list still shows the header.
		return todayHotList.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 is the header; every other position is an article row.
		return position == 0 ? TYPE_HEADER_VIEW : TYPE_ITEM_VIEW;
	}
	
	static class ViewHolder extends RecyclerView.ViewHolder {

		@ViewInject(R.id.newsitem_pic)
		ImageView newsitem_pic;//新闻图片
		@ViewInject(R.id.newsitem_title)
		TextView newsitem_title;//新闻标题
		@ViewInject(R.id.newsitem_subtitle)
		TextView newsitem_subtitle;//新闻摘要
		@ViewInject(R.id.newsitem_commentnum)
		TextView newsitem_commentnum;//评论数
		@ViewInject(R.id.newsitem_tag1)
		TextView newsitem_tag1;//新闻标签
		@ViewInject(R.id.newsitem_tag2)
		TextView newsitem_tag2;
		@ViewInject(R.id.tv_from_date)
		TextView tv_from_date;//来源 and 发布时间
		@ViewInject(R.id.rl_title_content)
		AutoRelativeLayout rl_title_content;
		@ViewInject(R.id.ll_tip)
		AutoLinearLayout ll_tip;
		@ViewInject(R.id.iv_remove)
		ImageView iv_remove;
		@ViewInject(R.id.tv_page_view)
		TextView tv_page_view;

		ViewHolder(View view) {
			super(view);
			// Rescales the inflated row's dimensions through the AutoLayout library.
			AutoUtils.auto(view);
		}
	}
	
	static class ViewHolderHeader extends RecyclerView.ViewHolder {

		@ViewInject(R.id.mRecyclerViewHotType)
		XRecyclerView mRecyclerViewHotType;
		@ViewInject(R.id.tv_lookAll)
		TextView tv_lookAll;
		
		ViewHolderHeader(View view) {
			super(view);
			AutoUtils.auto(view);
		}
	}
	
	@Override
	public void onClick(View v) {
		//此处进行监听事件的判断，并且设置监听
		if (mOnItemClickListener != null) {
			// The tag is the article index set in onBindViewHolder; an unbound view would have no
			// tag.
			mOnItemClickListener.onItemClick(v,  (int) v.getTag());
		}
	}
	
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}
}
