/*
 * Shows search results for a keyword as a pull-to-refresh news list inside the hosting
 * Search1Activity, and opens a detail fragment when a row is tapped. setKeyword, a pull-down and a
 * scroll load each request one page from BanDaoHttpUtils, with this view as the callback.
 * onSuccess parses the JSON reply into the shared newsModels list and refreshes the adapter. The
 * mPage field ties the request methods to onSuccess: a page 1 reply replaces the list and any
 * later page appends to it. The adapter builds one of three row views per item, chosen by its
 * channel value, and each row reads its data straight from newsModels.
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

import com.weldebex.news.Search1Activity;
import com.weldebex.news.SearchDetail;
import com.weldebex.news.fragments.DetailImgNewsFrament;
import com.weldebex.news.fragments.DetailThemeFragment;
import com.weldebex.news.http.BanDaoHttpUtils;
import com.weldebex.news.http.IResponseCallBack;
import com.weldebex.news.model.ResponseModel;
import com.weldebex.news.model.ShortNewsModel;
import com.weldebex.news.utils.BanDaoUtils;
import com.weldebex.news.utils.LiatView_AsyncLoaderImage;
import com.weldebex.news.utils.UsrPreference;
import com.elmenix.news.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPagerItemView extends BaseMainPagerItemView implements
		IResponseCallBack, PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private PagerNewsAdapter mAdapter;
	private BanDaoHttpUtils mHttpUtils;
	/**
	 * Single source of rows for the adapter, the click handler and the row views; onSuccess is the
	 * only place that adds or removes entries, while the row constructors may overwrite an entry's
	 * comment count.
	 */
	private List<ShortNewsModel> newsModels = new ArrayList<ShortNewsModel>();
	private String mTypeid = "";
	private BitmapUtils mBitmapUtils;
	/**
	 * Page number of the latest request; onSuccess reads it when a reply arrives to choose between
	 * replacing and appending, so a reply is handled by whatever value mPage holds at that moment.
	 */
	private int mPage = 1;
	private Search1Activity search1Activity;
	private LiatView_AsyncLoaderImage imageAsyncLoader;
	/**
	 * Search term; while it is null no request is sent, though a pull-up still advances mPage.
	 */
	private String keyword;

	public SearchPagerItemView(Search1Activity mainFragment) {
		super(mainFragment);
		search1Activity = mainFragment;
		imageAsyncLoader = new LiatView_AsyncLoaderImage();
		LayoutInflater inflater = (LayoutInflater) mainFragment
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.mainpager_itemview2, this);
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.mainpager2_listv);
		// Loading more is left to scrolling to the end of the list rather than pulling at the
		// bottom.
		mRefreshListView.setPullLoadEnabled(false);
		mRefreshListView.setScrollLoadEnabled(true);

		mListView = mRefreshListView.getRefreshableView();
		mAdapter = new PagerNewsAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setDividerHeight(1);
		mListView.setDivider(getResources().getDrawable(R.drawable.divider));

		mHttpUtils = new BanDaoHttpUtils(mainFragment);
		mBitmapUtils = new BitmapUtils(mainFragment);
		mBitmapUtils.clearCache();
		mBitmapUtils.clearMemoryCache();

		mRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void getData(String typeId) {
		this.mTypeid = typeId;
		if (newsModels.size() == 0) {
			mRefreshListView.doPullRefreshing(true, 500);
		}
		// Without a network both refresh indicators are completed at once, since only onSuccess
		// completes them and onFailed does nothing.
		if (!BanDaoUtils.isNetWorkOk(search1Activity)) {
			mRefreshListView.onPullDownRefreshComplete();
			mRefreshListView.onPullUpRefreshComplete();
		}
	}

	public void resetData() {

	}

	public void onDestory() {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarts at page 1 so the reply replaces the list; if the request throws, the exception
		// is only printed and the refresh indicator is left running.
		mPage = 1;
		if (keyword != null) {
			try {
				mHttpUtils.getMainNewsData(mPage, keyword, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		resetData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is advanced before the request so the reply is appended; for example, after
		// page 1 has loaded, the first scroll load asks for page 2.
		mPage += 1;
		if (keyword != null) {
			try {
				mHttpUtils.getMainNewsData(mPage, keyword, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position is reduced by one before indexing newsModels, so position 1 selects the
		// first entry; the channel then picks the detail screen, which gets the entry id as the
		// string argument "id".
		switch (newsModels.get(position - 1).getChannel()) {
		case 2:
			DetailImgNewsFrament imgNewsFragment = new DetailImgNewsFrament();
			Bundle bundle = new Bundle();
			bundle.putString("id", String.valueOf(newsModels.get(position - 1)
					.getId()));
			imgNewsFragment.setArguments(bundle);
			search1Activity.changeFragment(imgNewsFragment);
			break;
		case 1:
			SearchDetail detailFragment = new SearchDetail();
			Bundle bundle1 = new Bundle();
			bundle1.putString("id", String.valueOf(newsModels.get(position - 1)
					.getId()));
			detailFragment.setArguments(bundle1);
			search1Activity.changeFragment(detailFragment);
			break;
		// Channel -1 also passes the entry's litpic as "face"; any channel other than 2, 1 or -1
		// opens nothing.
		case -1:
			DetailThemeFragment themeFragment = new DetailThemeFragment();
			Bundle bundle3 = new Bundle();
			bundle3.putString("id", String.valueOf(newsModels.get(position - 1)
					.getId()));
			bundle3.putString("face", newsModels.get(position - 1).getLitpic());
			themeFragment.setArguments(bundle3);
			search1Activity.changeFragment(themeFragment);
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		// Both indicators are completed before parsing, so a malformed reply still stops the
		// refresh animation.
		mRefreshListView.onPullDownRefreshComplete();
		mRefreshListView.onPullUpRefreshComplete();
		JSONArray jsar;
		Gson gson = new Gson();
		ShortNewsModel newsModel;
		try {
			// The reply body must be a JSON object whose "response" field is an array of news
			// objects; each element is mapped onto ShortNewsModel with Gson.
			jsar = new JSONObject(response.getResult())
					.getJSONArray("response");
			// The list is cleared only after the reply has parsed as an object holding that array,
			// so a page 1 reply without it keeps the old rows.
			if (mPage == 1) {
				newsModels.clear();
			}
			for (int i = 0; i < jsar.length(); i++) {
				newsModel = gson.fromJson(jsar.getString(i),
						ShortNewsModel.class);
				// Channel 2 entries also keep the raw "picarray" JSON text, which ImgNewsItemView
				// later parses into preview image URLs.
				if (newsModel.getChannel() == 2) {
					newsModel.setPiclist(jsar.getJSONObject(i).getString(
							"picarray"));
				}
				newsModels.add(newsModel);
			}

			// An empty page reports that no more data exists; any non-empty page, even one with a
			// single item, reports more.
			if (jsar.length() != 0) {
				mRefreshListView.setHasMoreData(true);
			} else {
				mRefreshListView.setHasMoreData(false);
			}
			mAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {

		}
	}

	@Override
	public void onFailed(ResponseModel response) {

	}

	@Override
	public void onStartLoad() {

	}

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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (newsModels.get(position).getChannel() == 2) {
				return new ImgNewsItemView(position);
			} else if (newsModels.get(position).getChannel() == -1) {
				return new ThemeNewsItemView(position);
			} else {
				return new NewsItemView(position);
			}

		}

	}

	private class ImgNewsItemView extends LinearLayout {
		private TextView titleTextView;
		private TextView dateTextView;
		private TextView commentTextView;
		private TextView tagTextView;
		private ImageView preImageView1;
		private ImageView preImageView2;
		private ImageView preImageView3;

		public ImgNewsItemView(int posi) {
			super(search1Activity);
			LayoutInflater inflater = (LayoutInflater) search1Activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.imgnews_itemview, this);
			titleTextView = (TextView) this.findViewById(R.id.imgnews_title);
			dateTextView = (TextView) this.findViewById(R.id.imgnews_date);
			commentTextView = (TextView) this
					.findViewById(R.id.imgnews_commentnum);
			tagTextView = (TextView) this.findViewById(R.id.imgnews_tag1);
			preImageView1 = (ImageView) this.findViewById(R.id.imgnew_pre1);
			preImageView2 = (ImageView) this.findViewById(R.id.imgnew_pre2);
			preImageView3 = (ImageView) this.findViewById(R.id.imgnew_pre3);

			titleTextView.setTypeface(typeFace);
			dateTextView.setTypeface(typeFace);
			commentTextView.setTypeface(typeFace);
			tagTextView.setTypeface(typeFace);
			// If the saved newsid preference equals this entry's id, the saved numComm value (0
			// when absent) replaces the entry's comment count in newsModels; for example, a saved
			// newsid of "15" updates only the row whose id is 15.
			String aid = UsrPreference.getData(search1Activity,
					UsrPreference.newsid, "");

			if (aid.equals(String
					.valueOf(newsModels.get(posi).getId()))) {
				newsModels.get(posi).setComments_num(
						UsrPreference.getData(search1Activity,
								UsrPreference.numComm, 0));
			}

			// An empty picarray string skips all previews; otherwise the "img" URLs of the first
			// three objects fill the three preview slots in order, and with fewer than three the
			// remaining slots are left untouched.
			if (!"".equals(newsModels.get(posi).getPiclist())) {
				try {
					JSONArray jsArray = new JSONArray(newsModels.get(posi)
							.getPiclist());
					System.out.println("imgnewsitemview " + jsArray.length());
					if (jsArray.length() >= 3) {
						mBitmapUtils.display(preImageView1, jsArray
								.getJSONObject(0).getString("img"));
						mBitmapUtils.display(preImageView2, jsArray
								.getJSONObject(1).getString("img"));
						mBitmapUtils.display(preImageView3, jsArray
								.getJSONObject(2).getString("img"));
					} else if (jsArray.length() == 2) {
						mBitmapUtils.display(preImageView1, jsArray
								.getJSONObject(0).getString("img"));
						mBitmapUtils.display(preImageView2, jsArray
								.getJSONObject(1).getString("img"));
					} else if (jsArray.length() == 1) {
						mBitmapUtils.display(preImageView1, jsArray
								.getJSONObject(0).getString("img"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			titleTextView.setText(BanDaoUtils.formatNewsFont(newsModels
					.get(posi).getTitle()));

			commentTextView.setText(BanDaoUtils.formatNewsFont(String
					.valueOf(newsModels.get(posi).getComments_num())));

			dateTextView.setText(BanDaoUtils.formatNewsFont(BanDaoUtils
					.formatDate(newsModels.get(posi).getSenddate())));
			// The tag label is always hidden on image rows.
			tagTextView.setVisibility(View.GONE);

		}

	}

	private class ThemeNewsItemView extends LinearLayout {
		private TextView subTitleTextView;
		private ImageView picImageView;

		public ThemeNewsItemView(int posi) {
			super(search1Activity);
			LayoutInflater inflater = (LayoutInflater) search1Activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.themenews_itemview, this);
			subTitleTextView = (TextView) this
					.findViewById(R.id.themenewsitem_title);
			picImageView = (ImageView) this.findViewById(R.id.themenewsitem_pic);

			subTitleTextView.setText(BanDaoUtils.formatNewsFont(newsModels.get(
					posi).getTitle()));

			subTitleTextView.setTypeface(typeFace);
			String url = newsModels.get(posi).getLitpic();
			// Tagging the image view with its URL lets the load callback find whichever view in
			// the list currently carries that URL; if none does, the late image is dropped.
			picImageView.setTag(url);
			Drawable drawable = imageAsyncLoader.LoadDrawable(search1Activity,
					url, new LiatView_AsyncLoaderImage.ImgCallBack() {

						@Override
						public void imgLoaded(Drawable imgDrawable,
								String imageUrl) {
							ImageView imageV = (ImageView) mRefreshListView
									.findViewWithTag(imageUrl);
							if (imageV != null && imgDrawable != null) {
								imageV.setImageDrawable(imgDrawable);
							}
						}
					});
			// A drawable returned directly is shown at once; a null return shows the placeholder
			// until the callback replaces it.
			if (drawable == null) {
				picImageView.setImageResource(R.drawable.defzt);
			} else {
				picImageView.setImageDrawable(drawable);
			}
		}
	}

	private class NewsItemView extends LinearLayout {
		private TextView titleTextView;
		private TextView subTitleTextView;
		private ImageView picImageView;
		private TextView comnumTextView;
		private TextView dateTextView;
		private TextView tagTextView;

		public NewsItemView(int posi) {
			super(search1Activity);
			LayoutInflater inflater = (LayoutInflater) search1Activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.news_itemview, this);
			titleTextView = (TextView) this.findViewById(R.id.newsitem_title);
			subTitleTextView = (TextView) this
					.findViewById(R.id.newsitem_subtitle);
			picImageView = (ImageView) this.findViewById(R.id.newsitem_pic);
			comnumTextView = (TextView) this
					.findViewById(R.id.newsitem_commentnum);
			dateTextView = (TextView) this.findViewById(R.id.newsitem_date);
			tagTextView = (TextView) this.findViewById(R.id.newsitem_tag1);

			titleTextView.setTypeface(typeFace);
			subTitleTextView.setTypeface(typeFace);
			comnumTextView.setTypeface(typeFace);
			dateTextView.setTypeface(typeFace);
			tagTextView.setTypeface(typeFace);
			String aid = UsrPreference.getData(search1Activity,
					UsrPreference.newsid, "");
			
			// Same comment-count override from the saved preferences as in image rows.
			if (aid.equals(String
					.valueOf(newsModels.get(posi).getId()))) {
				newsModels.get(posi).setComments_num(
						UsrPreference.getData(search1Activity,
								UsrPreference.numComm, 0));
			}

			String url = newsModels.get(posi).getLitpic();
			picImageView.setTag(url);
			Drawable drawable = imageAsyncLoader.LoadDrawable(search1Activity,
					url, new LiatView_AsyncLoaderImage.ImgCallBack() {

						@Override
						public void imgLoaded(Drawable imgDrawable,
								String imageUrl) {
							ImageView imageV = (ImageView) mRefreshListView
									.findViewWithTag(imageUrl);
							if (imageV != null && imgDrawable != null) {
								imageV.setImageDrawable(imgDrawable);
							}
						}
					});
			// Plain rows fall back to a different placeholder drawable than theme rows.
			if (drawable == null) {
				picImageView.setImageResource(R.drawable.defslt);
			} else {
				picImageView.setImageDrawable(drawable);
			}
			titleTextView.setText(BanDaoUtils.formatNewsFont(newsModels.get(
					posi).getTitle()));

			// The description is shown as is, without formatNewsFont.
			subTitleTextView.setText(newsModels.get(posi).getDescription());

			comnumTextView.setText(BanDaoUtils.formatNewsFont(String
					.valueOf(newsModels.get(posi).getComments_num())));
			dateTextView.setText(BanDaoUtils.formatNewsFont(BanDaoUtils
					.formatDate(newsModels.get(posi).getSenddate())));
			ShortNewsModel shortNewsModel = newsModels.get(posi);
			// The mflag text is shown as a tag unless it is null or the literal "无"; when the tag
			// is hidden, its text is also cleared.
			if (shortNewsModel.getMflag() != null
					&& !"无".equals(shortNewsModel.getMflag())) {
				tagTextView.setVisibility(View.VISIBLE);
				tagTextView.setText(shortNewsModel.getMflag());
			} else {
				tagTextView.setVisibility(View.GONE);
				tagTextView.setText("");
			}
		}

	}

	/**
	 * Replaces the search term and requests page 1 at once, so the reply replaces the current
	 * rows; a null keyword clears the term without sending a request.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
		mPage = 1;
		if (keyword != null) {
			try {
				mHttpUtils.getMainNewsData(mPage, keyword, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
