/*
 * Shows one tab of a news feed as a pull-to-refresh list, with an optional banner header above it,
 * and pages its articles in from the network. Pull-down resets the page to 1 and requests it;
 * scrolling down requests the next page. Both arrive in onSuccess, which replaces or extends the
 * shared newsModels list, drops the last article the user removed, and marks read articles. The
 * adapter then chooses one of several row views per article, mostly by channel number. Clicking a
 * row records the article as read, saves the read-id list, and opens an external browser, a
 * fragment or an activity.
 */
package com.elmenix.news.views;

import android.app.Service;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elmenix.news.NewsApplication;
import com.elmenix.news.R;
import com.elmenix.news.activity.MainActivity;
import com.elmenix.news.dto.NewsResult;
import com.elmenix.news.dto.NewsTypeRef;
import com.elmenix.news.dto.PicResponse;
import com.elmenix.news.fragments.DetailImgNewsFrament;
import com.elmenix.news.fragments.DetailThemeFragment;
import com.elmenix.news.fragments.VoteWebViewFragment;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.model.ShortNewsModel;
import com.elmenix.news.model.TabModel;
import com.elmenix.news.sUtils.ClickUtils;
import com.elmenix.news.sUtils.DeviceUtils;
import com.elmenix.news.sUtils.FounderUtils;
import com.elmenix.news.sUtils.ListUtils;
import com.elmenix.news.sUtils.StringUtils;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.IntentUtils;
import com.elmenix.news.utils.UsrPreference;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The tab view is also the callback for its own HTTP requests and for the refresh control, so
 * requests pass this and the results come back to onSuccess and onFailed below.
 */
public class MainPagerItemView2 extends BaseMainPagerItemView implements
		IResponseCallBack, PullToRefreshBase.OnRefreshListener<ListView> {

	

	/**
	 * Backing list for the adapter and for every row view, which all read it by list position. It
	 * is cleared only when page 1 arrives.
	 */
	private ArrayList<ShortNewsModel> newsModels; // 数据
	private TabModel mTabModel;

	private MainActivity mainActivity;
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private PagerNewsAdapter mAdapter;

	/**
	 * mTypeid is the tab type sent with feed requests, set by getData. mPage is the page to
	 * request next, or the one in flight.
	 */
	private String mTypeid;
	private int mPage; // 当前页码
	private BanDaoHttpUtils mHttpUtils;

	// 滚动广告
	private NewsHeaderView mHeaderView;
	private String keyword;
	/**
	 * The last non-empty batch received. Pull-up loading checks its first item's channel.
	 */
	ArrayList<ShortNewsModel> singleReceiveModels;
	/**
	 * Ids of articles the user has opened. Loaded from preferences in the constructor, appended on
	 * row clicks, and written back whole by saveReadDatas.
	 */
	private ArrayList<Integer> hadReadArticals;

	/**
	 * The layout must be inflated into this view before the findViewById calls below, which look
	 * up the refresh list inside it.
	 */
	public MainPagerItemView2(MainActivity context, TabModel model) {
		super(context);
		newsModels = new ArrayList<ShortNewsModel>();
		mTypeid = "";
		mPage = 1;
		mainActivity = context;
		mTabModel = model;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.mainpager_itemview2, this);

		// 刷新控件
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.mainpager2_listv);
		// 取消上拉加载更多
		mRefreshListView.setPullLoadEnabled(false);
		// Pull-to-load is off, so more pages load only through scroll-to-bottom, which ends in
		// onPullUpToRefresh.
		mRefreshListView.setScrollLoadEnabled(true);
		mListView = mRefreshListView.getRefreshableView();
		// 在新闻的列表关闭分隔线
		mListView.setDivider(new ColorDrawable(Color.argb(0, 244, 244, 244)));
		// The divider colour above has zero alpha, so this 0.5dp height is an invisible gap
		// between rows.
		mListView.setDividerHeight(DeviceUtils.dp2px(0.5f));

		mAdapter = new PagerNewsAdapter();

		// banner
		if (keyword == null) {
			// keyword is still null during construction, so the banner header is always created.
			// It is added before setAdapter, because older Android ListViews reject headers added
			// after an adapter is set.
			mHeaderView = new NewsHeaderView(mainActivity, mTabModel);
			mListView.addHeaderView(mHeaderView);
			mHeaderView.getData();
		}
		// adapter
		mListView.setAdapter(mAdapter);

		mHttpUtils = new BanDaoHttpUtils(mainActivity);
		mRefreshListView.setOnRefreshListener(this);
		// Row views read the hadRead flag, not this list. checkReadStatus copies the list into
		// those flags after each page arrives.
		hadReadArticals = UsrPreference.getHadReadArticals(mainActivity);

	}

	/**
	 * Stores the type id for later requests. An automatic pull refresh is started, with a 500 ms
	 * delay, only while nothing has loaded yet. When BanDaoUtils reports a working network, both
	 * refresh indicators are then told to finish.
	 */
	@Override
	public void getData(String typeid) {
		mTypeid = typeid;
		if (newsModels.size() == 0) {
			mRefreshListView.doPullRefreshing(true, 500);
		}
		if (BanDaoUtils.isNetWorkOk(mainActivity)) {
			mRefreshListView.onPullDownRefreshComplete();
			mRefreshListView.onPullUpRefreshComplete();
		}

	}

	/**
	 * Passes the reset on to the banner header, if there is one.
	 */
	public void resetData() {
		if (mHeaderView != null) {
			mHeaderView.resetData();
		}
	}

	/**
	 * Releases the banner header, if there is one. Call it when the tab is torn down.
	 */
	public void onDestory() {
		if (mHeaderView != null) {
			mHeaderView.onDestroy();
		}

	}

	/*
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 刷新最后时间戳
		NewsApplication.appTime = System.currentTimeMillis() / 1000;

		// With no connection the indicator is closed and no request is made. The appTime set above
		// still changes.
		if (!NewsApplication.mInstance.isConnectInternet()) {
			mRefreshListView.onPullDownRefreshComplete();
		} else {
			// A refresh always starts over at page 1, so onSuccess clears the old rows before
			// adding the new batch. The keyword branch sends a search request instead of the feed
			// request. There the header is not reloaded.
			mPage = 1;
			if (TextUtils.isEmpty(keyword)) {
				if (mHeaderView != null) {
					mHeaderView.getData();
				}
				mHttpUtils.getMainNewsData(mTypeid, mPage,
						NewsApplication.appTime, this);
			} else {
				try {
					mHttpUtils.getMainNewsData(mPage, keyword, this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Runs after the request is sent, without waiting for its result.
			resetData();
		}
	}

	/*
	 * 上拉加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Loading stops when offline, or when the last batch began with a channel 19 article. In
		// both cases only the indicator is closed and mPage is left as it was.
		if (!NewsApplication.mInstance.isConnectInternet()
				|| (ListUtils.isNotEmpty(singleReceiveModels) && singleReceiveModels
						.get(0).getChannel() == 19)) {
			mRefreshListView.onPullUpRefreshComplete();
		} else {
			// The page is advanced before the request. onFailed rolls it back: a failure on page 3
			// returns mPage to 2, so the next scroll asks for page 3 again. The same appTime as
			// the last pull-down is sent, which keeps later pages on the first page's timestamp.
			mPage++;
			if (keyword == null) {
				mHttpUtils.getMainNewsData(mTypeid, mPage,
						NewsApplication.appTime, this);
			} else {
				try {
					mHttpUtils.getMainNewsData(mPage, keyword, this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Returns true after opening the redirect URL in the system browser, but only when isweblink
	 * is 1 and the URL is non-empty. Every row click handler calls this and skips its in-app
	 * navigation when it returns true.
	 */
	private boolean lazyItemClick(ShortNewsModel newsModel) {
		if (newsModel.getIsweblink() == 1
				&& newsModel.getRedirecturl().length() != 0) {
			// 跳转到外部浏览器
			mainActivity.startActivity(IntentUtils.toSystemBrowser(newsModel
					.getRedirecturl()));
			return true;
		}
		return false;
	}

	/**
	 * Both indicators are closed first, whatever the response holds. An empty result string
	 * changes nothing else.
	 */
	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		mRefreshListView.onPullDownRefreshComplete();
		mRefreshListView.onPullUpRefreshComplete();

		if (!TextUtils.isEmpty(response.getResult()) ) {
			NewsResult<ArrayList<ShortNewsModel>> newsModelResult = JSON
					.parseObject(response.getResult(),
							NewsTypeRef.shortNewsModelListRef);
			// An empty response array means no more data. The refresh view is told so, and the
			// list is left exactly as it was, even for page 1.
			boolean hasMore = !ListUtils.isEmpty(newsModelResult.getResponse()) ? true
					: false;
			mRefreshListView.setHasMoreData(hasMore);
			if (hasMore) {
				// 可以返回的数据行数
				FounderUtils.getInstanse().setRow(
						newsModelResult.getResponse().size());
				singleReceiveModels = newsModelResult.getResponse();
				// Page 1 replaces the list, and later pages append. For example, a page-2 batch of
				// 20 after a page 1 of 20 gives 40 rows.
				if (mPage == 1) {
					newsModels.clear();
				}
				newsModels.addAll(singleReceiveModels);
				// Removes at most one item per batch: the article whose id matches the last one
				// removed through a row's remove button, so a fresh load does not bring it back. A
				// hasRemoveArtical of 0 turns the check off.
				for (ShortNewsModel single : singleReceiveModels) {
					if (NewsApplication.hasRemoveArtical != 0) {
						if (single.getId() == NewsApplication.hasRemoveArtical) {
							newsModels.remove(single);
						}
					}
				}
				// Must run before notifyDataSetChanged, because row views read hadRead only when
				// they are built.
				checkReadStatus();
				mAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Colours the characters from index 1 up to four before the end in red. For a 10-character
	 * string, indices 1 to 5 turn red.
	 */
	private SpannableString tipsText(String str) {
		SpannableString ss = new SpannableString(str);
		ss.setSpan(new ForegroundColorSpan(Color.RED), 1, str.length() - 4,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * Sets hadRead on every loaded article whose id is in hadReadArticals. It scans the whole id
	 * list for each article, and it never clears the flag.
	 */
	private void checkReadStatus() {
		int length = newsModels.size();
		for (int i = 0; i < length; i++) {
			for (int mId : hadReadArticals) {
				if (newsModels.get(i).getId() == mId) {
					newsModels.get(i).hadRead = true;
					break;
				}
			}
		}
	}

	/**
	 * Closes both indicators and undoes the page increment from a pull-up. Page 1 stays at 1.
	 */
	@Override
	public void onFailed(ResponseModel response) {
		mRefreshListView.onPullDownRefreshComplete();
		mRefreshListView.onPullUpRefreshComplete();
		if (mPage > 1) {
			mPage--;
		}
	}

	@Override
	public void onStartLoad() {
	}


	/**
	 * Reads newsModels directly, so any change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	private class PagerNewsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return newsModels.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * convertView is ignored, so each call builds a new row view. The checks run in order:
		 * showtype "bigPicture" wins over any channel. Channel 19 uses the VR view only when it
		 * has a VR group, and channel 17 with showtype "banner" is drawn as a topic row. Any
		 * unmatched channel gets the plain news row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ShortNewsModel shortNewsModel = newsModels.get(position);
			if (!TextUtils.isEmpty(shortNewsModel.getShowtype())
					&& shortNewsModel.getShowtype().equals("bigPicture")) {
				return new BigImgItemView(shortNewsModel, R.layout.item_video);
			} else if (shortNewsModel.getChannel() == 103) {
				return new LiveItemView(shortNewsModel,
						R.layout.item_live_essay);
			} else if (shortNewsModel.getChannel() == 19) {
				if (ListUtils.isNotEmpty(shortNewsModel.getVrGroup())) {
					return new VRWholeView(mainActivity, shortNewsModel);
				} else {
					return new NewsItemView(position);
				}
			} else if (shortNewsModel.getChannel() == 102) {
				return new NewsVideoView(mainActivity, shortNewsModel);
			} else if (shortNewsModel.getChannel() == 2) {// 组图
				return new ImgNewsItemView(position);
			} else if (shortNewsModel.getChannel() == -1) {// 专题
				return new ThemeNewsItemView(position);
			} else if (shortNewsModel.getChannel() == 17) {// 投票
				if ("banner".equals(shortNewsModel.getShowtype())) {
					return new ThemeNewsItemView(position);
				} else {
					return new VoteItemView(position);
				}
			} else {// 新闻
				return new NewsItemView(position);
			}
		}

	}

	/**
	 * Vote row. It shows the participant and ballot counts and the date, and opens
	 * VoteWebViewFragment with the article id and title unless lazyItemClick handles the click.
	 */
	private class VoteItemView extends LinearLayout {

		private TextView titleTextView;
		private TextView subTitleTextView;
		private ImageView picImageView;
		private TextView playerCountTextView;
		private TextView ballotCountTextView;
		private TextView tagTextView;
		private TextView tv_time;

		public VoteItemView(int posi) {
			super(mainActivity);

			LayoutInflater inflater = (LayoutInflater) mainActivity
					.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.vote_list_itemview, this);

			titleTextView = (TextView) findViewById(R.id.voteitem_title);
			subTitleTextView = (TextView) findViewById(R.id.voteitem_subtitle);
			picImageView = (ImageView) findViewById(R.id.voteitem_pic);
			playerCountTextView = (TextView) findViewById(R.id.voteitem_playercount);
			ballotCountTextView = (TextView) findViewById(R.id.voteitem_ballotcount);
			tagTextView = (TextView) findViewById(R.id.voteitem_tag1);
			tv_time = (TextView) findViewById(R.id.tv_time);

			titleTextView.setTypeface(typeFace);
			subTitleTextView.setTypeface(typeFace);
			playerCountTextView.setTypeface(typeFace);
			ballotCountTextView.setTypeface(typeFace);
			tagTextView.setTypeface(typeFace);

			final ShortNewsModel shortNewsModel = newsModels.get(posi);

			String url = shortNewsModel.getLitpic();

			// The click is always reported to FounderUtils, before the read check and before any
			// redirect. The title and subtitle turn grey at once, so the list does not need
			// rebuilding.
			setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FounderUtils.articleclickDateAnaly(
							shortNewsModel.getChannel(), shortNewsModel.getId());
					if (!shortNewsModel.hadRead) {
						titleTextView.setTextColor(Color.GRAY);
						subTitleTextView.setTextColor(Color.GRAY);
						shortNewsModel.hadRead = true;
						hadReadArticals.add(shortNewsModel.getId());
						saveReadDatas();
					}
					if (!lazyItemClick(shortNewsModel)) {

						Bundle bundle = new Bundle();
						bundle.putString("id",
								String.valueOf(shortNewsModel.getId()));
						VoteWebViewFragment voteWebViewFragment = new VoteWebViewFragment();
						// 分享标题
						bundle.putString("title", shortNewsModel.getTitle());
						voteWebViewFragment.setArguments(bundle);
						mainActivity.changeFragment(voteWebViewFragment);
					}

				}
			});

			titleTextView.setTextColor(shortNewsModel.hadRead ? Color.GRAY
					: Color.BLACK);
			subTitleTextView.setTextColor(shortNewsModel.hadRead ? Color.GRAY
					: Color.BLACK);

			Glide.with(mainActivity).load(url).centerCrop()
					.error(R.drawable.defslt).crossFade()
					.placeholder(R.drawable.defslt).into(picImageView);

			titleTextView.setText(BanDaoUtils.formatNewsFont(shortNewsModel
					.getTitle()));
			subTitleTextView.setText(shortNewsModel.getDescription());
			playerCountTextView.setText(BanDaoUtils.formatNewsFont(""
					+ shortNewsModel.getTp_user_num()));
			ballotCountTextView.setText(BanDaoUtils.formatNewsFont(""
					+ shortNewsModel.getTp_good_num()));
			tv_time.setText(BanDaoUtils.formatDate(
					shortNewsModel.getSenddate()));

			// A null flag or the literal "无" hides the tag. Any other value is shown as its text.
			if ((shortNewsModel.getMflag() == null)
					|| ("无".equals(shortNewsModel.getMflag()))) {
				tagTextView.setVisibility(View.GONE);
				tagTextView.setText("");
			} else {
				tagTextView.setVisibility(View.VISIBLE);
				tagTextView.setText(shortNewsModel.getMflag());
			}

		}

	}
	
	/**
	 * The big-image row with live styling. It is built in the superclass first, which may hide the
	 * comment-count slot, so the slot is forced visible afterwards and reused for the "今日" label.
	 */
	private class LiveItemView extends BigImgItemView{
		ShortNewsModel shortNewsModel;
		public LiveItemView(ShortNewsModel model,int resId) {
			super(model,resId);
			shortNewsModel = model;
			// 实况的样式赋予
			findViewById(R.id.newsitem_commentnum).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.newsitem_commentnum)).setText("今日");
		}
		/**
		 * Replaces the superclass click entirely, so live rows skip the fast-click guard, read
		 * marking, the redirect check and the analytics call. They always open the live-news
		 * activity.
		 */
		@Override
		public void onClick(View v) {
			mainActivity.startActivity(IntentUtils.toLiveNewsActivity(
					mainActivity, shortNewsModel.getId()));
		}
	}

	/**
	 * Large-cover row, built from the model and layout passed in, rather than a list position. It
	 * is its own click listener, so LiveItemView can replace the click behaviour by overriding
	 * onClick.
	 */
	private class BigImgItemView extends LinearLayout implements View.OnClickListener{
		TextView tv;
		ImageView iv_cover;
		View iv_ignore;
		ShortNewsModel shortNewsModel;

		public BigImgItemView(ShortNewsModel model,int resId) {
			super(mainActivity);
			shortNewsModel = model;
			LayoutInflater.from(mainActivity).inflate(resId, this);
			// Both item_video and item_live_essay must contain iv_play, iv_cover, tv_title,
			// tv_page_view, newsitem_commentnum and newsitem_date, or the lookups here fail.
			iv_ignore = findViewById(R.id.iv_play);
			// 隐藏播放图标
			iv_ignore.setVisibility(View.GONE);

			iv_cover = (ImageView) findViewById(R.id.iv_cover);

			Glide.with(mainActivity).load(model.getLitpic()).centerCrop()
					.error(R.drawable.defslt).crossFade()
					.placeholder(R.drawable.defslt).into(iv_cover);
			tv = ((TextView) findViewById(R.id.tv_title));
			tv.setText(StringUtils.nullToEmpty(model.getTitle()));
			tv.setTextColor(model.hadRead?Color.GRAY:Color.BLACK);

			// 其他ui
			setOnClickListener(this);

			TextView tv_page_view = (TextView) findViewById(R.id.tv_page_view);
			TextView newsitem_commentnum = (TextView) findViewById(R.id.newsitem_commentnum);
			TextView newsitem_date = (TextView) findViewById(R.id.newsitem_date);
			// A view count of 0 hides the label but keeps its space (INVISIBLE). Counts from
			// 100000 up show "10万+", so 99999 shows "99999" and 123456 shows "10万+".
			int click = model.getNewclick();
			if (click == 0) {
				tv_page_view.setVisibility(View.INVISIBLE);
			} else {
				tv_page_view.setVisibility(View.VISIBLE);
				tv_page_view.setText((click >= 100000 ? "10万+" : (click + "")));
			}

			if (model.getComments_num() > 0) {
				newsitem_commentnum.setVisibility(View.VISIBLE);
				newsitem_commentnum.setText(BanDaoUtils.formatNewsFont(String
						.valueOf(model.getComments_num())));
			} else {
				newsitem_commentnum.setVisibility(View.GONE);
			}
			newsitem_date.setText(BanDaoUtils.formatNewsFont(BanDaoUtils
					.formatDate(model.getSenddate())));
		}

		/**
		 * Repeated taps that ClickUtils.isFastClick flags are ignored completely. Otherwise the
		 * routing by channel mirrors the adapter: 2 opens the image-set detail, -1 and
		 * banner-style 17 open the topic detail with the cover as "face", other 17s open the vote
		 * page, and anything else opens the news-detail activity.
		 */
		@Override
		public void onClick(View v) {
			if (!ClickUtils.isFastClick()) {
				if (!shortNewsModel.hadRead) {
					tv.setTextColor(Color.GRAY);
					shortNewsModel.hadRead = true;
					hadReadArticals.add(shortNewsModel.getId());
					saveReadDatas();
				}
				if (!lazyItemClick(shortNewsModel)) {

					FounderUtils.articleclickDateAnaly(
							shortNewsModel.getChannel(), shortNewsModel.getId());
					if (shortNewsModel.getChannel() == 2) {
						DetailImgNewsFrament imgNewsFrament = new DetailImgNewsFrament();
						Bundle bundle = new Bundle();
						bundle.putString("id",
								String.valueOf(shortNewsModel.getId()));
						imgNewsFrament.setArguments(bundle);
						mainActivity.changeFragment(imgNewsFrament);
					} else if (shortNewsModel.getChannel() == -1) {
						// 专题
						Bundle bundle = new Bundle();
						bundle.putString("id",
								String.valueOf(shortNewsModel.getId()));

						DetailThemeFragment themeFragment = new DetailThemeFragment();
						bundle.putString("face", shortNewsModel.getLitpic());
						themeFragment.setArguments(bundle);
						mainActivity.changeFragment(themeFragment);
					} else if (shortNewsModel.getChannel() == 17) {
						if ("banner".equals(shortNewsModel.getShowtype())) {
							Bundle bundle = new Bundle();
							bundle.putString("id",
									String.valueOf(shortNewsModel.getId()));

							DetailThemeFragment themeFragment = new DetailThemeFragment();
							bundle.putString("face",
									shortNewsModel.getLitpic());
							themeFragment.setArguments(bundle);
							mainActivity.changeFragment(themeFragment);
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("id",
									String.valueOf(shortNewsModel.getId()));
							VoteWebViewFragment voteWebViewFragment = new VoteWebViewFragment();
							// 分享标题
							bundle.putString("title",
									shortNewsModel.getTitle());
							voteWebViewFragment.setArguments(bundle);
							mainActivity.changeFragment(voteWebViewFragment);
						}
					} else {
						getContext().startActivity(
								IntentUtils.toNewsDetailActivity(getContext(),
										shortNewsModel.getId()));
					}
				}
			}
		}
	}

	/**
	 * Default text-and-thumbnail row, also used for channel 19 without a VR group. Its click opens
	 * the VR detail activity for channel 19 and the news-detail activity for everything else.
	 */
	private class NewsItemView extends LinearLayout {

		private TextView titleTextView;
		private TextView subTitleTextView;
		private ImageView picImageView;
		private TextView comnumTextView;
		private TextView dateTextView;
		private TextView tagTextView;
		private TextView tv_page_view;
		private View iv_remove;

		public NewsItemView(final int posi) {
			super(mainActivity);

			LayoutInflater inflater = (LayoutInflater) mainActivity
					.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.news_itemview, this);

			titleTextView = (TextView) findViewById(R.id.newsitem_title);
			subTitleTextView = (TextView) findViewById(R.id.newsitem_subtitle);
			picImageView = (ImageView) findViewById(R.id.newsitem_pic);
			comnumTextView = (TextView) findViewById(R.id.newsitem_commentnum);
			dateTextView = (TextView) findViewById(R.id.newsitem_date);
			tagTextView = (TextView) findViewById(R.id.newsitem_tag1);
			tv_page_view = (TextView) findViewById(R.id.tv_page_view);
			iv_remove = findViewById(R.id.iv_remove);
			// Only items whose tabinfo is exactly "1" get a remove button.
			if (newsModels.get(posi).getTabinfo() != null) {
				if (newsModels.get(posi).getTabinfo().equals("1")) {
					iv_remove.setVisibility(View.VISIBLE);
					iv_remove.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The id is stored before the removal, because posi would point at the
							// next item afterwards. Only one id is kept, so a second removal
							// replaces the first in the filter that onSuccess applies.
							NewsApplication.hasRemoveArtical = newsModels.get(
									posi).getId();
							newsModels.remove(posi);
							mAdapter.notifyDataSetChanged();
						}
					});
				} else {
					iv_remove.setVisibility(View.GONE);
				}
			} else {
				iv_remove.setVisibility(View.GONE);
			}
			titleTextView.setTypeface(typeFace);
			subTitleTextView.setTypeface(typeFace);
			comnumTextView.setTypeface(typeFace);
			dateTextView.setTypeface(typeFace);
			tagTextView.setTypeface(typeFace);

			final ShortNewsModel shortNewsModel = newsModels.get(posi);

			setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FounderUtils.articleclickDateAnaly(
							shortNewsModel.getChannel(), shortNewsModel.getId());
					if (!shortNewsModel.hadRead) {
						titleTextView.setTextColor(Color.GRAY);
						subTitleTextView.setTextColor(Color.GRAY);
						shortNewsModel.hadRead = true;
						hadReadArticals.add(shortNewsModel.getId());
						saveReadDatas();
					}
					if (!lazyItemClick(shortNewsModel)) {
						if (shortNewsModel.getChannel() == 19) {
							mainActivity
									.startActivity(IntentUtils.toVRDetailActivity(
											mainActivity, shortNewsModel.getId()));
						} else {
							mainActivity.startActivity(IntentUtils
									.toNewsDetailActivity(mainActivity,
											shortNewsModel.getId()));
						}
					}

				}
			});

			titleTextView.setTextColor(shortNewsModel.hadRead ? Color.GRAY
					: Color.BLACK);
			subTitleTextView.setTextColor(shortNewsModel.hadRead ? Color.GRAY
					: Color.BLACK);

			String url = shortNewsModel.getLitpic();

			Glide.with(mainActivity).load(url).centerCrop()
					.error(R.drawable.defslt).crossFade()
					.placeholder(R.drawable.defslt).into(picImageView);

			titleTextView.setText(BanDaoUtils.formatNewsFont(shortNewsModel
					.getTitle()));
			subTitleTextView.setText(shortNewsModel.getDescription());
			// Same view-count rule as the big-image row: 0 hides the label, and 100000 or more
			// shows "10万+".
			int click = shortNewsModel.getNewclick();
			if (click == 0) {
				tv_page_view.setVisibility(View.INVISIBLE);
			} else {
				tv_page_view.setText((click >= 100000 ? "10万+" : (click + "")));
			}

			if (shortNewsModel.getComments_num() > 0) {
				comnumTextView.setVisibility(View.VISIBLE);
				comnumTextView.setText(BanDaoUtils.formatNewsFont(String
						.valueOf(shortNewsModel.getComments_num())));
			} else {
				comnumTextView.setVisibility(View.GONE);
			}

			dateTextView.setText(BanDaoUtils.formatNewsFont(BanDaoUtils
					.formatDate(shortNewsModel.getSenddate())));

			if ((shortNewsModel.getMflag() == null)
					|| ("无".equals(shortNewsModel.getMflag()))) {
				tagTextView.setVisibility(View.GONE);
				tagTextView.setText("");
			} else {
				// Items with tabinfo "1" carry the remove button, and their tag is never made
				// visible here.
				if (newsModels.get(posi).getTabinfo() == null
						|| !newsModels.get(posi).getTabinfo().equals("1")) {
					tagTextView.setVisibility(View.VISIBLE);
					tagTextView.setText(shortNewsModel.getMflag());
				}
			}
		}
	}

	/**
	 * Topic row with a title and one image. Its click always opens DetailThemeFragment with the
	 * article id and the litpic cover as "face", unless lazyItemClick handles it.
	 */
	private class ThemeNewsItemView extends LinearLayout {

		private TextView subTitleTextView;
		private ImageView picImageView;

		public ThemeNewsItemView(int posi) {
			super(mainActivity);

			LayoutInflater inflater = (LayoutInflater) mainActivity
					.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.themenews_itemview, this);

			subTitleTextView = (TextView) findViewById(R.id.themenewsitem_title);
			picImageView = (ImageView) findViewById(R.id.themenewsitem_pic);

			subTitleTextView.setText(BanDaoUtils.formatNewsFont(newsModels
					.get(posi).getTitle()));
			subTitleTextView.setTypeface(typeFace);

			final ShortNewsModel shortNewsModel = newsModels.get(posi);

			subTitleTextView.setTextColor(shortNewsModel.hadRead ? Color.GRAY
					: Color.BLACK);
			setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!shortNewsModel.hadRead) {
						hadReadArticals.add(shortNewsModel.getId());
						subTitleTextView.setTextColor(Color.GRAY);
						shortNewsModel.hadRead = true;
						saveReadDatas();
					}
					if (!lazyItemClick(shortNewsModel)) {
						FounderUtils.articleclickDateAnaly(
								shortNewsModel.getChannel(),
								shortNewsModel.getId());
						Bundle bundle = new Bundle();
						bundle.putString("id",
								String.valueOf(shortNewsModel.getId()));

						DetailThemeFragment themeFragment = new DetailThemeFragment();
						bundle.putString("face", shortNewsModel.getLitpic());
						themeFragment.setArguments(bundle);
						mainActivity.changeFragment(themeFragment);
					}
				}
			});

			String url = shortNewsModel.getLitpic();
			String urlb = shortNewsModel.getBannerpic();
			// Banner-style channel 17 items load bannerpic. Every other item loads litpic.
			if (shortNewsModel.getChannel() == 17) {
				// 图片加载
				Glide.with(mainActivity).load(urlb).centerCrop()
						.error(R.drawable.defslt).crossFade()
						.placeholder(R.drawable.defslt).into(picImageView);

			} else {
				// 图片加载
				Glide.with(mainActivity).load(url).centerCrop()
						.error(R.drawable.defslt).crossFade()
						.placeholder(R.drawable.defslt).into(picImageView);
			}

		}

	}

	/**
	 * Image-set row with up to three preview images. The tag is always hidden, and the click opens
	 * DetailImgNewsFrament with the article id.
	 */
	private class ImgNewsItemView extends LinearLayout {

		private TextView titleTextView;
		private TextView commentTextView;
		private TextView tagTextView;
		private TextView dateTextView;
		private TextView tv_page_view;

		private ImageView preImageView1;
		private ImageView preImageView2;
		private ImageView preImageView3;

		public ImgNewsItemView(int posi) {
			super(mainActivity);

			LayoutInflater inflater = (LayoutInflater) mainActivity
					.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.imgnews_itemview, this);

			titleTextView = (TextView) findViewById(R.id.imgnews_title);
			dateTextView = (TextView) findViewById(R.id.imgnews_date);
			tv_page_view = (TextView) findViewById(R.id.tv_page_view);
			commentTextView = (TextView) findViewById(R.id.imgnews_commentnum);
			tagTextView = (TextView) findViewById(R.id.imgnews_tag1);

			preImageView1 = (ImageView) findViewById(R.id.imgnew_pre1);
			preImageView2 = (ImageView) findViewById(R.id.imgnew_pre2);
			preImageView3 = (ImageView) findViewById(R.id.imgnew_pre3);

			titleTextView.setTypeface(typeFace);
			dateTextView.setTypeface(typeFace);
			commentTextView.setTypeface(typeFace);
			tagTextView.setTypeface(typeFace);

			final ShortNewsModel shortNewsModel = newsModels.get(posi);

			titleTextView.setTextColor(shortNewsModel.hadRead ? Color.GRAY
					: Color.BLACK);

			setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!shortNewsModel.hadRead) {
						titleTextView.setTextColor(Color.GRAY);
						shortNewsModel.hadRead = true;
						hadReadArticals.add(shortNewsModel.getId());
						saveReadDatas();
					}

					if (!lazyItemClick(shortNewsModel)) {
						FounderUtils.articleclickDateAnaly(
								shortNewsModel.getChannel(),
								shortNewsModel.getId());
						DetailImgNewsFrament imgNewsFrament = new DetailImgNewsFrament();

						Bundle bundle = new Bundle();
						bundle.putString("id",
								String.valueOf(shortNewsModel.getId()));
						imgNewsFrament.setArguments(bundle);
						mainActivity.changeFragment(imgNewsFrament);
					}

				}
			});

			if (ListUtils.isNotEmpty(shortNewsModel.getPicarray())) {
				ArrayList<PicResponse> pics = shortNewsModel.getPicarray();
				int length = pics.size();
				// Only the first three pictures are used. With one or two pictures, the remaining
				// preview views get no load.
				if (length >= 3) {
					Glide.with(mainActivity).load(pics.get(0).getImg())
							.centerCrop().error(R.drawable.defslt)
							.crossFade().placeholder(R.drawable.defslt)
							.into(preImageView1);
					Glide.with(mainActivity).load(pics.get(1).getImg())
							.centerCrop().error(R.drawable.defslt)
							.crossFade().placeholder(R.drawable.defslt)
							.into(preImageView2);
					Glide.with(mainActivity).load(pics.get(2).getImg())
							.centerCrop().error(R.drawable.defslt)
							.crossFade().placeholder(R.drawable.defslt)
							.into(preImageView3);
				} else if (length == 2) {
					Glide.with(mainActivity).load(pics.get(0).getImg())
							.centerCrop().error(R.drawable.defslt)
							.crossFade().placeholder(R.drawable.defslt)
							.into(preImageView1);
					Glide.with(mainActivity).load(pics.get(1).getImg())
							.centerCrop().error(R.drawable.defslt)
							.crossFade().placeholder(R.drawable.defslt)
							.into(preImageView2);
				} else if (length == 1) {
					Glide.with(mainActivity).load(pics.get(0).getImg())
							.centerCrop().error(R.drawable.defslt)
							.crossFade().placeholder(R.drawable.defslt)
							.into(preImageView1);
				}
			}
			int click = shortNewsModel.getNewclick();
			if (click == 0) {
				tv_page_view.setVisibility(View.INVISIBLE);
			} else {
				tv_page_view.setVisibility(View.VISIBLE);
				tv_page_view.setText((click >= 100000 ? "10万+" : (click + "")));
			}

			titleTextView.setText(BanDaoUtils.formatNewsFont(shortNewsModel
					.getTitle()));
			if (shortNewsModel.getComments_num() > 0) {
				commentTextView.setVisibility(View.VISIBLE);
				commentTextView.setText(BanDaoUtils.formatNewsFont(String
						.valueOf(shortNewsModel.getComments_num())));
			} else {
				commentTextView.setVisibility(View.GONE);
			}

			dateTextView.setText(BanDaoUtils.formatNewsFont(BanDaoUtils
					.formatDate(shortNewsModel.getSenddate())));

			tagTextView.setVisibility(View.GONE);
		}

	}

	/**
	 * 保存已读文章
	 */
	private void saveReadDatas() {
		// Writes the whole id list under HAD_READ_ARTICALS each time, so the ids saved so far are
		// never dropped.
		UsrPreference.saveArrayList(mainActivity, hadReadArticals,
				UsrPreference.HAD_READ_ARTICALS);

	}
	
}
