/*
 * Shows one tab of the news pager as a pull-to-refresh ListView with a NewsHeaderView on top,
 * filled page by page through BanDaoHttpUtils. A pull down reloads page 1, or runs a keyword
 * search once setKeyword has set a non-null keyword. A pull up asks for the next page, and
 * onSuccess parses the JSON reply into the shared newsModels list that PagerNewsAdapter reads. The
 * adapter picks one of four row views by each model's channel and showtype, and each row loads its
 * pictures asynchronously, matching the finished image to its ImageView by the URL stored as that
 * view's tag. Tapping a row opens a detail fragment through MainActivity.changeFragment, again
 * chosen by channel.
 */
package com.weldebex.news.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldebex.news.MainActivity;
import com.weldebex.news.fragments.DetailFragment;
import com.weldebex.news.fragments.DetailImgNewsFrament;
import com.weldebex.news.fragments.DetailThemeFragment;
import com.weldebex.news.fragments.VoteWebViewFragment;
import com.weldebex.news.http.BanDaoHttpUtils;
import com.weldebex.news.http.IResponseCallBack;
import com.weldebex.news.model.ResponseModel;
import com.weldebex.news.model.ShortNewsModel;
import com.weldebex.news.model.TabModel;
import com.weldebex.news.utils.BanDaoUtils;
import com.weldebex.news.utils.LiatView_AsyncLoaderImage;
import com.elmenix.news.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own HTTP callback, refresh listener and item click listener, so every request
 * started here reports back to onSuccess or onFailed on this object.
 */
public class MainPagerItemView2 extends BaseMainPagerItemView implements IResponseCallBack,
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {
	private BitmapUtils mBitmapUtils;
	private ListView mListView;
	private PullToRefreshListView mRefreshListView;
	/**
	 * Shared by the adapter and every row view constructor, which index it directly; onSuccess is
	 * the only place in this class that changes it.
	 */
	private List<ShortNewsModel> newsModels = new ArrayList<ShortNewsModel>();
	private PagerNewsAdapter mAdapter;
	/**
	 * Page number sent with each request; 1 means the first page, and onSuccess replaces the list
	 * instead of appending when it is 1.
	 */
	private int mPage = 1;
	private String mTypeid = "";
	private MainActivity mainActivity;
	private NewsHeaderView mHeaderView;
	private BanDaoHttpUtils mHttpUtils;

	private LiatView_AsyncLoaderImage imageAsyncLoader;

	private TabModel mTabModel;

	/**
	 * Null keeps the view in category mode keyed by mTypeid; once setKeyword sets it, refreshes
	 * use the keyword search request instead.
	 */
	private String keyword;

	public MainPagerItemView2(MainActivity context, TabModel model) {
		super(context);
		this.mainActivity = context;
		this.mTabModel = model;
		this.imageAsyncLoader = new LiatView_AsyncLoaderImage();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.mainpager_itemview2, this);
		this.mRefreshListView = (PullToRefreshListView) findViewById(R.id.mainpager2_listv);
		this.mRefreshListView.setPullLoadEnabled(false);
		this.mRefreshListView.setScrollLoadEnabled(true);
		this.mListView = this.mRefreshListView.getRefreshableView();
		this.mAdapter = new PagerNewsAdapter();
		// The keyword field is still null here, since only setKeyword changes it and that can run
		// only after construction, so the header is always created and loaded.
		if (keyword == null) {
			mHeaderView = new NewsHeaderView(mainActivity, mTabModel);
			this.mListView.addHeaderView(mHeaderView);
			mHeaderView.getData();
		}

		// The header is added before setAdapter, so ListView positions include the header and
		// onItemClick subtracts one.
		this.mListView.setAdapter(mAdapter);
		this.mListView.setDividerHeight(1);
		this.mListView.setDivider(this.getResources().getDrawable(R.drawable.divider));

		this.mHttpUtils = new BanDaoHttpUtils(context);
		this.mBitmapUtils = new BitmapUtils(context);
		this.mBitmapUtils.clearCache();
		this.mBitmapUtils.clearMemoryCache();
		this.mRefreshListView.setOnRefreshListener(this);
		this.mListView.setOnItemClickListener(this);
	}

	/**
	 * Remembers the type id for later refreshes and, only while the list is still empty, starts
	 * the widget's pull-down refresh with 500 passed as its delay argument. When BanDaoUtils
	 * reports no network, both refresh states are closed at once so the list does not stay in a
	 * refreshing state.
	 */
	@Override
	public void getData(String typeid) {
		mTypeid = typeid;
		if (newsModels.size() == 0)
			mRefreshListView.doPullRefreshing(true, 500);
		if (!BanDaoUtils.isNetWorkOk(mainActivity)) {
			mRefreshListView.onPullDownRefreshComplete();
			mRefreshListView.onPullUpRefreshComplete();
		}
	}

	/**
	 * Forwards to the header; onPullDownToRefresh calls this at the end of every pull-down
	 * refresh.
	 */
	public void resetData() {
		if (mHeaderView != null)
			mHeaderView.resetData();
	}

	/**
	 * Forwards teardown to the header when it exists.
	 */
	public void onDestory() {
		if (mHeaderView != null)
			mHeaderView.onDestroy();
	}

	/**
	 * Resets to page 1 so onSuccess will replace the list rather than append. In category mode the
	 * header is reloaded and the first page for mTypeid is requested; in keyword mode an empty
	 * keyword sends no request, and exceptions from the search call are printed and swallowed.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mPage = 1;
		if (keyword == null) {
			mHeaderView.getData();
			mHttpUtils.getMainNewsData(mTypeid, mPage, this);
		} else {
			if (!"".equalsIgnoreCase(keyword)) {
				try {
					mHttpUtils.getMainNewsData(mPage, keyword, this);
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}
		// Runs in both modes, after the request has been started.
		resetData();

	}

	/**
	 * Advances the page before asking for it, so after a first load a pull up requests page 2 and
	 * onSuccess appends its items. Unlike pull-down, the keyword branch here does not check for an
	 * empty keyword.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mPage++;
		if (keyword == null) {
			mHttpUtils.getMainNewsData(mTypeid, mPage, this);
		} else {
			try {
				mHttpUtils.getMainNewsData(mPage, keyword, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is offset by one for the list header
		if (position < 1)
			return;
		// Channels 1, 3, 4 and 5 all open DetailFragment with only the id; 17 opens
		// VoteWebViewFragment and also passes the title, -1 opens DetailThemeFragment with the
		// litpic URL as "face", 2 opens DetailImgNewsFrament, and any other channel does nothing.
		// For example, a tap at position 3 reads newsModels.get(2).
		switch (newsModels.get(position - 1).getChannel()) {
		case 17:
			VoteWebViewFragment voteWebViewFragment = new VoteWebViewFragment();
			Bundle bundle17 = new Bundle();
			bundle17.putString("id", String.valueOf(newsModels.get(position - 1).getId()));
			bundle17.putString("title", newsModels.get(position - 1).getTitle());
			voteWebViewFragment.setArguments(bundle17);
			mainActivity.changeFragment(voteWebViewFragment);
			break;
		case 1:
			DetailFragment fragment = new DetailFragment();
			Bundle bundle = new Bundle();
			bundle.putString("id", String.valueOf(newsModels.get(position - 1).getId()));
			fragment.setArguments(bundle);
			mainActivity.changeFragment(fragment);
			break;
		case 2:
			DetailImgNewsFrament imgNewsFrament = new DetailImgNewsFrament();
			Bundle bundle2 = new Bundle();
			bundle2.putString("id", String.valueOf(newsModels.get(position - 1).getId()));
			imgNewsFrament.setArguments(bundle2);
			mainActivity.changeFragment(imgNewsFrament);
			break;
		case -1:
			DetailThemeFragment themeFragment = new DetailThemeFragment();
			Bundle bundle3 = new Bundle();
			bundle3.putString("id", String.valueOf(newsModels.get(position - 1).getId()));
			bundle3.putString("face", newsModels.get(position - 1).getLitpic());
			themeFragment.setArguments(bundle3);
			mainActivity.changeFragment(themeFragment);
			break;
		case 3:
		case 4:
		case 5:
			DetailFragment mediaDetailFragment = new DetailFragment();
			Bundle bundle4 = new Bundle();
			bundle4.putString("id", String.valueOf(newsModels.get(position - 1).getId()));
			mediaDetailFragment.setArguments(bundle4);
			mainActivity.changeFragment(mediaDetailFragment);
			break;
		default:
			break;
		}

	}

	/**
	 * Both refresh states are closed first, so they end even if parsing below fails.
	 */
	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		mRefreshListView.onPullDownRefreshComplete();
		mRefreshListView.onPullUpRefreshComplete();
		try {
			// The reply body must be a JSON object whose "response" field is an array; anything
			// else throws and is caught below, leaving newsModels untouched.
			JSONArray jsar = new JSONObject(response.getResult()).getJSONArray("response");
			List<ShortNewsModel> parsed = new ArrayList<ShortNewsModel>();
			for (int i = 0; i < jsar.length(); i++) {
				// Channel 2 items also keep their raw "picarray" JSON text, which ImgNewsItemView
				// parses later for its preview images.
				ShortNewsModel model = new Gson().fromJson(jsar.getString(i), ShortNewsModel.class);
				if (model.getChannel() == 2)
					model.setPiclist(jsar.getJSONObject(i).getString("picarray"));
				parsed.add(model);
			}
			// Items are parsed into a separate list first, so an exception partway through leaves
			// the shown list as it was. On page 1 the old items are dropped; later pages append,
			// e.g. 20 shown plus 20 from page 2 gives 40.
			if (mPage == 1)
				newsModels.clear();
			newsModels.addAll(parsed);
			// An empty page tells the widget there is no more data to load by scrolling; any
			// non-empty page turns scroll loading back on.
			if (jsar.length() != 0) {
				mRefreshListView.setHasMoreData(true);
			} else {
				mRefreshListView.setHasMoreData(false);
			}

			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only closes the refresh states; mPage keeps whatever value the pull gave it.
	 */
	@Override
	public void onFailed(ResponseModel response) {
		mRefreshListView.onPullDownRefreshComplete();
		mRefreshListView.onPullUpRefreshComplete();
	}

	@Override
	public void onStartLoad() {

	}

	/**
	 * getItem and getItemId both return the position rather than a model, so code here reads
	 * newsModels directly. Positions passed to this adapter do not count the list header, which
	 * ListView handles outside the adapter.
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
		 * Builds a new row view on each call. Channel 2 gives ImgNewsItemView, -1 gives
		 * ThemeNewsItemView, 17 gives ThemeNewsItemView when showtype is "banner" and VoteItemView
		 * otherwise, and every other channel gives NewsItemView.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ShortNewsModel shortNewsModel = newsModels.get(position);
			return shortNewsModel.getChannel() == 2 ? new ImgNewsItemView(position) : shortNewsModel.getChannel() == -1 ? new ThemeNewsItemView(
					position) : shortNewsModel.getChannel() == 17 ? (!"banner".equals(shortNewsModel.getShowtype()) ? new VoteItemView(
					position) : new ThemeNewsItemView(position)) : new NewsItemView(position);
		}
	}

	/**
	 * Standard row with title, description, thumbnail, comment count, date and an optional tag
	 * label.
	 */
	private class NewsItemView extends LinearLayout {
		private TextView titleTextView;
		private TextView subTitleTextView;
		private ImageView picImageView;
		private TextView comnumTextView;
		private TextView dateTextView;
		private TextView tagTextView;

		public NewsItemView(final int posi) {
			super(mainActivity);
			LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.news_itemview, this);

			titleTextView = (TextView) findViewById(R.id.newsitem_title);
			subTitleTextView = (TextView) findViewById(R.id.newsitem_subtitle);
			picImageView = (ImageView) findViewById(R.id.newsitem_pic);
			comnumTextView = (TextView) findViewById(R.id.newsitem_commentnum);
			dateTextView = (TextView) findViewById(R.id.newsitem_date);
			tagTextView = (TextView) findViewById(R.id.newsitem_tag1);

			titleTextView.setTypeface(typeFace);
			subTitleTextView.setTypeface(typeFace);
			comnumTextView.setTypeface(typeFace);
			dateTextView.setTypeface(typeFace);
			tagTextView.setTypeface(typeFace);

			ShortNewsModel shortNewsModel = newsModels.get(posi);

			String url = shortNewsModel.getLitpic();
			// The URL tag lets the loader callback find this ImageView later through
			// findViewWithTag on the list; if no view in the list carries that tag any more, the
			// lookup gives null and the image is dropped.
			picImageView.setTag(url);
			Drawable drawable = imageAsyncLoader.LoadDrawable(mainActivity, url, new LiatView_AsyncLoaderImage.ImgCallBack() {

				@Override
				public void imgLoaded(Drawable imgDrawable, String imageUrl) {
					ImageView imageViewByTag = (ImageView) mRefreshListView.findViewWithTag(imageUrl);
					if (imageViewByTag != null) {
						if (imgDrawable != null)
							imageViewByTag.setImageDrawable(imgDrawable);
					}

				}
			});
			// A non-null return means the loader had the image at hand; otherwise the defslt
			// placeholder stays until the callback sets the real image.
			if (drawable == null)
				picImageView.setImageResource(R.drawable.defslt);
			else {
				picImageView.setImageDrawable(drawable);
			}

			titleTextView.setText(BanDaoUtils.formatNewsFont(shortNewsModel.getTitle()));
			subTitleTextView.setText(shortNewsModel.getDescription());
			comnumTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(shortNewsModel.getComments_num())));
			dateTextView.setText(BanDaoUtils.formatNewsFont(BanDaoUtils.formatDate(shortNewsModel.getSenddate())));

			// The tag label is hidden when mflag is null or equals the literal marker string, and
			// shown with the mflag text otherwise.
			if (shortNewsModel.getMflag() == null || "无".equals(shortNewsModel.getMflag())) {
				tagTextView.setVisibility(View.GONE);
				tagTextView.setText("");
			} else {
				tagTextView.setVisibility(View.VISIBLE);
				tagTextView.setText(shortNewsModel.getMflag());
			}

		}
	}

	/**
	 * Row for image news: title, comment count, date and up to three preview images, with the tag
	 * label always hidden.
	 */
	private class ImgNewsItemView extends LinearLayout {
		private TextView titleTextView;
		private TextView dateTextView;
		private TextView commentTextView;
		private ImageView preImageView1;
		private ImageView preImageView2;
		private ImageView preImageView3;
		private TextView tagTextView;

		public ImgNewsItemView(int posi) {
			super(mainActivity);
			LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.imgnews_itemview, this);

			titleTextView = (TextView) findViewById(R.id.imgnews_title);
			dateTextView = (TextView) findViewById(R.id.imgnews_date);
			commentTextView = (TextView) findViewById(R.id.imgnews_commentnum);
			tagTextView = (TextView) findViewById(R.id.imgnews_tag1);

			preImageView1 = (ImageView) findViewById(R.id.imgnew_pre1);
			preImageView2 = (ImageView) findViewById(R.id.imgnew_pre2);
			preImageView3 = (ImageView) findViewById(R.id.imgnew_pre3);

			titleTextView.setTypeface(typeFace);
			dateTextView.setTypeface(typeFace);
			commentTextView.setTypeface(typeFace);
			tagTextView.setTypeface(typeFace);

			ShortNewsModel shortNewsModel = newsModels.get(posi);
			// Only the first three entries of the picarray JSON are used, each through its "img"
			// field; with two or one entry the remaining previews keep their layout defaults. A
			// JSONException is printed and the text fields below are still filled.
			if (shortNewsModel.getPiclist() != "") {
				try {
					JSONArray jsArray = new JSONArray(newsModels.get(posi).getPiclist());
					if (jsArray.length() >= 3) {
						mBitmapUtils.display(preImageView1, jsArray.getJSONObject(0).getString("img"));
						mBitmapUtils.display(preImageView2, jsArray.getJSONObject(1).getString("img"));
						mBitmapUtils.display(preImageView3, jsArray.getJSONObject(2).getString("img"));
					} else if (jsArray.length() == 2) {
						mBitmapUtils.display(preImageView1, jsArray.getJSONObject(0).getString("img"));
						mBitmapUtils.display(preImageView2, jsArray.getJSONObject(1).getString("img"));
					} else if (jsArray.length() == 1) {
						mBitmapUtils.display(preImageView1, jsArray.getJSONObject(0).getString("img"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			titleTextView.setText(BanDaoUtils.formatNewsFont(shortNewsModel.getTitle()));
			commentTextView.setText(BanDaoUtils.formatNewsFont(String.valueOf(shortNewsModel.getComments_num())));
			dateTextView.setText(BanDaoUtils.formatNewsFont(BanDaoUtils.formatDate(shortNewsModel.getSenddate())));
			tagTextView.setVisibility(View.GONE);

		}
	}

	/**
	 * Full-width picture row with a title, used for channel -1 and for channel 17 banners.
	 */
	private class ThemeNewsItemView extends LinearLayout {

		private TextView subTitleTextView;
		private ImageView picImageView;

		public ThemeNewsItemView(final int posi) {
			super(mainActivity);
			LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.themenews_itemview, this);
			subTitleTextView = (TextView) findViewById(R.id.themenewsitem_title);
			picImageView = (ImageView) findViewById(R.id.themenewsitem_pic);

			subTitleTextView
					.setText(BanDaoUtils.formatNewsFont(newsModels.get(posi).getTitle()));

			subTitleTextView.setTypeface(typeFace);
			ShortNewsModel shortNewsModel = newsModels.get(posi);

			String url = shortNewsModel.getLitpic();
			String urlb = shortNewsModel.getBannerpic();

			// The tag is the URL that is actually loaded below.
			picImageView.setTag(shortNewsModel.getChannel() == 17 ? urlb : url);
			// Channel 17 banners load bannerpic and all others load litpic; both paths show the
			// defzt placeholder until the image arrives.
			if (shortNewsModel.getChannel() == 17) {
				Drawable drawable = imageAsyncLoader.LoadDrawable(mainActivity, urlb, new LiatView_AsyncLoaderImage.ImgCallBack() {

					@Override
					public void imgLoaded(Drawable imgDrawable, String imageUrl) {
						ImageView imageViewByTag = (ImageView) mRefreshListView.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							if (imgDrawable != null)
								imageViewByTag.setImageDrawable(imgDrawable);
						}

					}
				});
				if (drawable == null)
					picImageView.setImageResource(R.drawable.defzt);
				else {
					picImageView.setImageDrawable(drawable);
				}
			} else {
				Drawable drawable = imageAsyncLoader.LoadDrawable(mainActivity, url, new LiatView_AsyncLoaderImage.ImgCallBack() {

					@Override
					public void imgLoaded(Drawable imgDrawable, String imageUrl) {
						ImageView imageViewByTag = (ImageView) mRefreshListView.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							if (imgDrawable != null)
								imageViewByTag.setImageDrawable(imgDrawable);
						}

					}
				});
				if (drawable == null)
					picImageView.setImageResource(R.drawable.defzt);
				else {
					picImageView.setImageDrawable(drawable);
				}
			}

		}
	}

	/**
	 * Row for channel 17 items that are not banners, showing tp_user_num and tp_good_num as player
	 * and ballot counts.
	 */
	private class VoteItemView extends LinearLayout {
		private TextView titleTextView;
		private TextView subTitleTextView;
		private ImageView picImageView;
		private TextView playerCountTextView;
		private TextView ballotCountTextView;
		private TextView tv_time;
		private TextView tagTextView;

		public VoteItemView(final int posi) {
			super(mainActivity);
			LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	
			ShortNewsModel shortNewsModel = newsModels.get(posi);

			String url = shortNewsModel.getLitpic();
			picImageView.setTag(url);
			Drawable drawable = imageAsyncLoader.LoadDrawable(mainActivity, url, new LiatView_AsyncLoaderImage.ImgCallBack() {

				@Override
				public void imgLoaded(Drawable imgDrawable, String imageUrl) {
					ImageView imageViewByTag = (ImageView) mRefreshListView.findViewWithTag(imageUrl);
					if (imageViewByTag != null) {
						if (imgDrawable != null)
							imageViewByTag.setImageDrawable(imgDrawable);
					}

				}
			});
			if (drawable == null)
				picImageView.setImageResource(R.drawable.defslt);
			else {
				picImageView.setImageDrawable(drawable);
			}

			titleTextView.setText(BanDaoUtils.formatNewsFont(shortNewsModel.getTitle()));
			subTitleTextView.setText(shortNewsModel.getDescription());
			playerCountTextView.setText(BanDaoUtils.formatNewsFont("" + shortNewsModel.getTp_user_num()));
			ballotCountTextView.setText(BanDaoUtils.formatNewsFont("" + shortNewsModel.getTp_good_num()));
			// The time text is formatted with formatDate only, without formatNewsFont, and tv_time
			// is the one text view here that gets no typeface call.
			tv_time.setText(BanDaoUtils.formatDate(shortNewsModel.getSenddate()));

			if (shortNewsModel.getMflag() == null || "无".equals(shortNewsModel.getMflag())) {
				tagTextView.setVisibility(View.GONE);
				tagTextView.setText("");
			} else {
				tagTextView.setVisibility(View.VISIBLE);
				tagTextView.setText(shortNewsModel.getMflag());
			}

		}
	}

	/**
	 * Switches the view to keyword mode, or back to category mode when given null, then reruns
	 * getData, which starts a refresh only while the list is empty.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
		getData(mTypeid);
	}

}
