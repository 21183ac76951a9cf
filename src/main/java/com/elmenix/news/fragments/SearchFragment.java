/*
 * Runs a keyword news search and shows the results as a pull-to-refresh list. Tapping the search
 * icon passes the trimmed text to setKeyword, which requests page 1 through mHttpUtils with this
 * fragment as the callback. onSuccess parses the reply's "response" array into newsModels, and
 * PagerNewsAdapter renders that list with a row class chosen by channel. Pull-down resets mPage to
 * 1, load-more increments it, and onFailed rolls it back. Item clicks, the back icon and a
 * rightward fling all navigate by casting the host activity to FragmentHost, so the host must
 * implement it.
 */
package com.elmenix.news.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.support.v4.app.FragmentActivity;

import com.fenlalix.fragment.BaseNewFragment;
import com.elmenix.news.FragmentHost;
import com.elmenix.news.R;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.model.ShortNewsModel;
import com.elmenix.news.utils.BanDaoSqliteUtils;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.IntentUtils;
import com.elmenix.news.utils.LiatView_AsyncLoaderImage;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.NewsVideoView;
import com.elmenix.news.views.PullToRefreshBase;
import com.elmenix.news.views.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索列表Fragment
 * 
 */

public class SearchFragment extends BaseNewFragment implements
		IResponseCallBack, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener,GestureDetector.OnGestureListener,View.OnTouchListener {

	/**
	 * Assigned in onAttach and used as the Context for every row view, HTTP helper and dialog, and
	 * as the FragmentHost for navigation, so none of these work before attach.
	 */
	private FragmentActivity mainActivity;
	private LiatView_AsyncLoaderImage imageAsyncLoader;
	private BitmapUtils mBitmapUtils;
	private ImageView searchImageView;
	private ImageView backImageView;
	private EditText searchEdt;
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private PagerNewsAdapter mAdapter;
	/**
	 * Stays null until setKeyword accepts non-empty text; both refresh callbacks send no request
	 * while it is null.
	 */
	private String keyword;
	private BanDaoHttpUtils mDaoHttpUtils;
	/**
	 * Helper for every search request in this class; each reply comes back to onSuccess or
	 * onFailed on this fragment.
	 */
	private BanDaoHttpUtils mHttpUtils;
	/**
	 * One-based page of the current query; when it is 1, the next successful reply replaces the
	 * list instead of appending to it.
	 */
	private int mPage=1;
	private TextView titleTextView;
    private String fragName ="";
    private LinearLayout seachnew;
    /**
     * Backing store shared by the adapter and all row views, which index it by list position, so
     * it must only change on the main thread and be followed by notifyDataSetChanged.
     */
    private List<ShortNewsModel> newsModels = new ArrayList<ShortNewsModel>();
	private BanDaoSqliteUtils mDaoSqliteUtils;
	private String mTypeid="";
	//手势监听器  
    private GestureDetector mGestureDetector;
    private RelativeLayout mLayout;

    @Override
	public void onAttach(Activity activity ){
		super.onAttach(activity);
		// The host must be a FragmentHost (the old MainActivity, whose MainFragment opens it).
		mainActivity = (FragmentActivity) activity;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout params are not resolved against a
		// container here.
		View mView = inflater.inflate(R.layout.search_fragment, null);
		seachnew = (LinearLayout)mView.findViewById(R.id.search_news);
        titleTextView = (TextView) mView.findViewById(R.id.titlebar_title);
		backImageView = (ImageView)mView.findViewById(R.id.titlebar_back);
		searchImageView = (ImageView) mView.findViewById(R.id.searchimage);
		searchEdt = (EditText) mView.findViewById(R.id.searchEdt);
		mRefreshListView = (PullToRefreshListView) mView
				.findViewById(R.id.search_listv);
		titleTextView.setText("搜索");
		// Pull-up loading is switched off while scroll loading is on, so later pages are requested
		// through onPullUpToRefresh rather than a pull gesture.
		mRefreshListView.setPullLoadEnabled(false);
		mRefreshListView.setScrollLoadEnabled(true);
		mListView=mRefreshListView.getRefreshableView();
		// Feeds list touches to the gesture detector but returns false, so the ListView still
		// scrolls and reports item clicks while a fling over the results can still pop the
		// fragment.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			 
			 @Override
			 public boolean onTouch(View v, MotionEvent event) {
			  mGestureDetector.onTouchEvent(event);
			  return false;  
			 }
			});
		mDaoHttpUtils = new BanDaoHttpUtils(mainActivity);
		mHttpUtils = new BanDaoHttpUtils(mainActivity);
		mBitmapUtils = new BitmapUtils(mainActivity);
		imageAsyncLoader = new LiatView_AsyncLoaderImage();
		// The adapter reads newsModels directly, so loading data only needs notifyDataSetChanged,
		// not a new adapter.
		mAdapter = new PagerNewsAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setDividerHeight(1);
		mListView.setDivider(getResources().getDrawable(R.drawable.divider_layout));
		searchImageView.setOnClickListener(this);
		mRefreshListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		backImageView.setOnClickListener(this);
		//手势监听
        mLayout = (RelativeLayout) mView.findViewById(R.id.search_layout);
        // Long-clickable views consume ACTION_DOWN in their own touch handling when the listener
        // returns false, so the later move and up events still reach onTouch and the detector can
        // see a complete fling.
        seachnew.setOnTouchListener(this);
        seachnew.setLongClickable(true);
        mLayout.setOnTouchListener(this);
        mLayout.setLongClickable(true);
        //创建GestureDetector对象
        mGestureDetector = new GestureDetector(getActivity(),this);//第二个参数是OnGestureListener接口
		return mView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
				((FragmentHost) mainActivity).popFragment();
			break;
		case R.id.searchimage:
			// Shadows the field; trimming turns whitespace-only input into "", which makes
			// setKeyword show the prompt instead of searching.
			String keyword = searchEdt.getText().toString().trim();
			setKeyword(keyword);
			break;
		default:
			break;
		}
	}

	/**
	 * Stores typeid, then starts a programmatic pull refresh (arguments true and 500) only when no
	 * rows are loaded yet; if the network check passes, both refresh indicators are marked
	 * complete straight away.
	 */
	public void getData(String typeid)
    {
    	 mTypeid = typeid;
         if(newsModels.size()==0){
             mRefreshListView.doPullRefreshing(true, 500);
         }
         if(BanDaoUtils.isNetWorkOk(mainActivity)) {
             mRefreshListView.onPullDownRefreshComplete();
             mRefreshListView.onPullUpRefreshComplete();
         }

    }

    public void resetData()
    {

    }

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to page 1 makes onSuccess clear the old rows before adding the new ones.
		mPage = 1;
		if(keyword!=null){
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
		// Increments before the request so the call asks for the next page; if it fails, onFailed
		// decrements it again. Example: on page 2 this asks for 3, and a failure restores 2, so
		// the next load-more asks for 3 again.
		mPage++;
		if(keyword!=null){
			try {
				mHttpUtils.getMainNewsData(mPage, keyword, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
				
	}

	/**
	 * getItem and getItemId both return the position, so click handling reads the model from
	 * newsModels by position instead.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a fresh row view on every call and ignores convertView. Channel 19 gives a
			// video view, 2 an image row, -1 a theme row, 18 a self-media row, and 17 a theme row
			// when showtype is "banner" and a vote row otherwise; every other channel gets
			// NewsItemView. Example: channel 17 with showtype "list" gives VoteItemView.
			return newsModels.get(position).getChannel() == 19 ? new NewsVideoView(
					mainActivity, newsModels.get(position)) : newsModels.get(position).getChannel() == 2 ? new ImgNewsItemView(
					position) : newsModels.get(position).getChannel()==-1 ? new ThemeNewsItemView(position) : newsModels.get(position).getChannel() == 17 ? "banner".equals(newsModels.get(position).getShowtype()) ? new ThemeNewsItemView(position) : new VoteItemView(position) : newsModels.get(position).getChannel() == 18 ? new MyMediaItemView(position) : new NewsItemView(position);
		}
	}

	private class ThemeNewsItemView extends LinearLayout {
		private TextView subTitleTextView;
		private ImageView picImageView;

		public ThemeNewsItemView(int posi) {
            super(mainActivity);
            LayoutInflater inflater = (LayoutInflater) mainActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.themenews_itemview, this);
            subTitleTextView = (TextView) findViewById(R.id.themenewsitem_title);
            picImageView = (ImageView) findViewById(R.id.themenewsitem_pic);
            subTitleTextView.setText(newsModels.get(posi).getTitle());
            String url = newsModels.get(posi).getLitpic();
            String urlb = newsModels.get(posi).getBannerpic();
            picImageView.setTag(urlb);
            // The second setTag overwrites the first, so the tag always ends up as the litpic URL,
            // even when the banner image is displayed.
            picImageView.setTag(url);
            // Only channel 17 rows with showtype "banner" and channel -1 rows reach this class, so
            // banner rows show bannerpic and theme rows show litpic.
            if (newsModels.get(posi).getChannel() == 17) {
                mBitmapUtils.display(picImageView, urlb);
            } else {
                mBitmapUtils.display(picImageView, url);
            }
		}
	}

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
            LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.vote_list_itemview, this);
            titleTextView = (TextView) findViewById(R.id.voteitem_title);
            subTitleTextView = (TextView) findViewById(R.id.voteitem_subtitle);
            picImageView = (ImageView) findViewById(R.id.voteitem_pic);
            playerCountTextView = (TextView) findViewById(R.id.voteitem_playercount);
            ballotCountTextView = (TextView) findViewById(R.id.voteitem_ballotcount);
            tagTextView = (TextView) findViewById(R.id.voteitem_tag1);
            tv_time   = (TextView)findViewById(R.id.tv_time);
            ShortNewsModel shortNewsModel = newsModels.get(posi);
            String url = shortNewsModel.getLitpic();
            mBitmapUtils.display(picImageView, url);
            titleTextView.setText(shortNewsModel.getTitle());
            subTitleTextView.setText(shortNewsModel.getDescription());
            // A zero participant count hides its view instead of showing "0"; the ballot count
            // below follows the same rule.
            if (shortNewsModel.getTp_user_num() == 0) {
                playerCountTextView.setVisibility(GONE);
            } else {
                playerCountTextView.setText(String.valueOf(shortNewsModel.getTp_user_num()));
            }
            if (shortNewsModel.getTp_good_num() == 0) {
                ballotCountTextView.setVisibility(GONE);
            } else {
                ballotCountTextView.setText(String.valueOf(shortNewsModel.getTp_good_num()));
            }
            tv_time.setText(BanDaoUtils.formatDate(shortNewsModel.getSenddate()));
            // A null mflag or the literal "无" hides the tag; any other value is shown as the tag
            // text.
            if (shortNewsModel.getMflag() != null && !"无".equals(shortNewsModel.getMflag())) {
                tagTextView.setVisibility(VISIBLE);
                tagTextView.setText(shortNewsModel.getMflag());
            } else {
                tagTextView.setVisibility(GONE);
                tagTextView.setText("");
            }
		}
	}

	/**
	 * 新闻条目控件
	 */
	private class NewsItemView extends LinearLayout {
		private TextView titleTextView;
		private TextView subTitleTextView;
		private ImageView picImageView;
		private TextView comnumTextView;
		private TextView dateTextView;
		private TextView tagTextView;
        private TextView tv_page_view;

		public NewsItemView(int posi) {
			super(mainActivity);
			LayoutInflater inflater = (LayoutInflater) mainActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.news_itemview, this);
			titleTextView = (TextView) findViewById(R.id.newsitem_title);
			subTitleTextView = (TextView) findViewById(R.id.newsitem_subtitle);
			picImageView = (ImageView) findViewById(R.id.newsitem_pic);
			comnumTextView = (TextView) findViewById(R.id.newsitem_commentnum);
			dateTextView = (TextView) findViewById(R.id.newsitem_date);
			tagTextView = (TextView) findViewById(R.id.newsitem_tag1);
			tv_page_view = (TextView) findViewById(R.id.tv_page_view);
			// When the stored newsid preference equals this row's id, the comment count is
			// replaced by the stored numComm value (0 if absent). Because the model in newsModels
			// is modified, the new count stays after the row is rebuilt. Example: newsid "123" and
			// row id 123 take their count from the preference.
			String aid = UsrPreference.getData(mainActivity, UsrPreference.newsid,"");
			if(aid.equals(String.valueOf(newsModels.get(posi).getId()))){
				newsModels.get(posi).setComments_num(UsrPreference.getData(mainActivity, UsrPreference.numComm,0));
			}
            int click = newsModels.get(posi).getNewclick();
            // Counts of 100000 or more collapse to "10万+"; smaller ones print as digits, e.g.
            // 99999 shows "99999".
            tv_page_view.setText(click >= 100000 ? "10万+" : "" + click);
			String url = newsModels.get(posi).getLitpic();
			mBitmapUtils.display(picImageView, url);
			titleTextView.setText(newsModels.get(posi).getTitle());
			subTitleTextView.setText(newsModels.get(posi).getDescription());
			comnumTextView.setText(String.valueOf(newsModels.get(posi).getComments_num()));
			dateTextView.setText(BanDaoUtils.formatDate(newsModels.get(posi)
					.getSenddate()));
			ShortNewsModel shortNewsModel = newsModels.get(posi);
			if (shortNewsModel.getMflag() != null
					&& !"无".equals(shortNewsModel.getMflag())) {
				tagTextView.setVisibility(VISIBLE);
				tagTextView.setText(shortNewsModel.getMflag());
			} else {
				tagTextView.setVisibility(GONE);
				tagTextView.setText("");
			}
		}
	}

	/**
	 * 自媒体新闻条目控件
	 */
	private class MyMediaItemView extends LinearLayout {

		public MyMediaItemView(int posi) {
			super(mainActivity);
			LayoutInflater inflater = (LayoutInflater) mainActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.mymedia_itemview_news, this);
			TextView mymedianews_title = (TextView) findViewById(R.id.mymedianews_title);
			TextView mymedianews_medianame = (TextView) findViewById(R.id.mymedianews_medianame);
			TextView newsitem_date = (TextView) findViewById(R.id.newsitem_date);
			ImageView medianewsitem_pic = (ImageView) findViewById(R.id.medianewsitem_pic);
			ShortNewsModel shortNewsModel = newsModels.get(posi);
			// The media-name view holds the read count, formatted as "阅读 " plus getClick(), rather
			// than a media name.
			mymedianews_medianame.setText(String.valueOf("阅读 "
					+ shortNewsModel.getClick()));
			newsitem_date.setText(BanDaoUtils.formatDate(shortNewsModel
					.getSenddate()));
			mymedianews_title.setText(shortNewsModel.getTitle());
			String url = newsModels.get(posi).getLitpic();
			mBitmapUtils.display(medianewsitem_pic, url);
		}
	}

	/**
	 * 图片新闻item
	 */
	private class ImgNewsItemView extends LinearLayout {
		private TextView titleTextView;
		private TextView dateTextView;
		private TextView commentTextView;
		private TextView tagTextView;
		private ImageView preImageView1;
		private ImageView preImageView2;
		private ImageView preImageView3;
        private TextView tv_page_view;

		public ImgNewsItemView(int posi) {
			super(mainActivity);
			LayoutInflater inflater = (LayoutInflater) mainActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.imgnews_itemview, this);
			titleTextView = (TextView) findViewById(R.id.imgnews_title);
			dateTextView = (TextView) findViewById(R.id.imgnews_date);
			commentTextView = (TextView) findViewById(R.id.imgnews_commentnum);
			tagTextView = (TextView) findViewById(R.id.imgnews_tag1);
			preImageView1 = (ImageView) findViewById(R.id.imgnew_pre1);
			preImageView2 = (ImageView) findViewById(R.id.imgnew_pre2);
			preImageView3 = (ImageView) findViewById(R.id.imgnew_pre3);
			tv_page_view = (TextView) findViewById(R.id.tv_page_view);

			// Same comment-count override as NewsItemView: a row whose id matches the stored
			// newsid takes its count from the numComm preference.
			String aid = UsrPreference.getData(mainActivity,
					UsrPreference.newsid, "");
			if (aid.equals(String.valueOf(newsModels.get(posi).getId()))) {
				newsModels.get(posi).setComments_num(
						UsrPreference.getData(mainActivity,
								UsrPreference.numComm, 0));
			}
            int click = newsModels.get(posi).getNewclick();
            tv_page_view.setText(click >= 100000 ? "10万+" : "" + click);
			titleTextView.setText(newsModels.get(posi).getTitle());
			commentTextView.setText(String.valueOf(newsModels.get(posi)
					.getComments_num()));
			dateTextView.setText(BanDaoUtils.formatDate(newsModels.get(posi)
					.getSenddate()));
			// The tag is hidden for every image-news row whatever mflag holds.
			tagTextView.setVisibility(GONE);
		}
	}

	@Override
	public void onStartLoad() {

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Web-link rows are checked before any channel: isweblink 1 with a non-empty redirecturl
		// opens that URL with ACTION_VIEW, and every other row falls through to the channel
		// switch.
		if(newsModels.get(position).getIsweblink()==1 && newsModels.get(position).getRedirecturl().length()!=0){
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);    
		     Uri url = Uri.parse(newsModels.get(position).getRedirecturl());
		     intent.setData(url);
		     mainActivity.startActivity(intent);
		}else{
		switch (newsModels.get(position).getChannel()) {
		case 5:
			// Only channel 5 rows with a non-zero ismedia open the music fragment.
			if (newsModels.get(position).getIsmedia() != 0) {
				DetailMusicFragment musicFragment = new DetailMusicFragment();
				Bundle bundle = new Bundle();
				bundle.putString("id",
						String.valueOf(newsModels.get(position).getId()));
				musicFragment.setArguments(bundle);
				((FragmentHost) mainActivity).changeFragment(musicFragment);
				break;
			}
			// 非音视频稿件按普通新闻打开
        case 1:
		case 104:
			// Channels 1 and 104, plus channel 5 rows that are not media, open the news detail
			// activity built by IntentUtils.
			startActivity(IntentUtils.toNewsDetailActivity(getActivity(),
					newsModels.get(position).getId()));
			break;
		// Image news opens DetailImgNewsFrament in the host, with the id passed as a string
		// argument.
		case 2:
			DetailImgNewsFrament imgNewsFrament = new DetailImgNewsFrament();
			Bundle bundle1 = new Bundle();
			bundle1.putString("id",
					String.valueOf(newsModels.get(position).getId()));
			imgNewsFrament.setArguments(bundle1);
			((FragmentHost) mainActivity).changeFragment(imgNewsFrament);
			break;
		case 17:
			// Vote rows pass both the id and the title, since VoteWebViewFragment receives both as
			// arguments.
			VoteWebViewFragment voteWebViewFragment = new VoteWebViewFragment();
               Bundle bundle17 = new Bundle();
               bundle17.putString("id",
       					String.valueOf(newsModels.get(position).getId()));
               bundle17.putString("title",
				newsModels.get(position).getTitle());
               voteWebViewFragment.setArguments(bundle17);
               ((FragmentHost) mainActivity).changeFragment(voteWebViewFragment);
			break;
		case 18:
			MyMediaDetailFragmentNews myMediaDetailFragmentNews = new MyMediaDetailFragmentNews();
			Bundle bundle18 = new Bundle();
			bundle18.putString("id",newsModels.get(position).getId()+"");
			myMediaDetailFragmentNews.setArguments(bundle18);
			((FragmentHost) mainActivity).changeFragment(myMediaDetailFragmentNews);
			break;
		// Channels -8, 3 and 4 ignore the click.
		case -8:
		case 3:
		case 4:
			break;
		case -1:
			DetailThemeFragment themeFragment = new DetailThemeFragment();
			Bundle bundle3 = new Bundle();
			bundle3.putString("id",
					String.valueOf(newsModels.get(position).getId()));
			// Theme rows also pass litpic under the key "face" along with the id.
			bundle3.putString("face",
					newsModels.get(position).getLitpic());
			themeFragment.setArguments(bundle3);
			((FragmentHost) mainActivity).changeFragment(themeFragment);
			break;

		// Any unlisted channel opens the same detail activity as channels 1 and 104.
		default:
			startActivity(IntentUtils.toNewsDetailActivity(getActivity(),
					newsModels.get(position).getId()));
			break;
		}
		}
	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		// Both indicators are completed whichever refresh started the request, so one callback
		// covers pull-down and load-more alike.
		mRefreshListView.onPullDownRefreshComplete();
        mRefreshListView.onPullUpRefreshComplete();

        try {
            // The reply must be a JSON object holding a "response" array; if that parse fails, the
            // old rows stay because clearing happens only after it.
            JSONArray jsar = new JSONObject(response.getResult()).getJSONArray("response");
            if(mPage==1)
            {
            	newsModels.clear();
            }
            // If one element fails to parse, the rows already added stay in the list and the
            // adapter is still notified.
            for (int i = 0; i < jsar.length(); i++) {
                ShortNewsModel newsModel = new Gson().fromJson(jsar.getString(i), ShortNewsModel.class);
                newsModels.add(newsModel);
            }
            // A non-empty page leaves loading on; an empty page switches it off. Example: page 4
            // returning [] calls setHasMoreData(false).
            if(jsar.length()!=0){
            	mRefreshListView.setHasMoreData(true);
            }else{
            	mRefreshListView.setHasMoreData(false);
            }
            mAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            mAdapter.notifyDataSetChanged();
        } catch (JsonParseException e) {
            e.printStackTrace();
            mAdapter.notifyDataSetChanged();
        }
	}

	@Override
	public void onFailed(ResponseModel response) {
		mRefreshListView.onPullDownRefreshComplete();
		mRefreshListView.onPullUpRefreshComplete();
		// Rolls the page back so the next load-more asks for the failed page again; page 1 stays
		// at 1.
		if(mPage>1){
			mPage--;
		}
	}
	
	public void setKeyword(String keyword){
		// Null or empty input shows a prompt, sends no request and keeps the previous keyword
		// and page.
		if(keyword!=null&&!"".equals(keyword)){
			// A new keyword always starts over at page 1, so its first reply replaces the previous
			// search's rows.
			this.keyword=keyword;
			mPage =1;
			try {
				mHttpUtils.getMainNewsData(mPage, this.keyword, this);
			} catch (Exception e) {
				// Only exceptions thrown while issuing the request land here; the reply itself
				// arrives later through onSuccess or onFailed.
				e.printStackTrace();
			}
		}else{
			// The prompt's only button just dismisses the dialog; the field and list are left as
			// they were.
			new AlertDialog.Builder(mainActivity).setMessage("请输入搜索内容").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns the detector's verdict; because onDown returns false, ACTION_DOWN is not
		// consumed here and the view's own long-clickable handling runs.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		 // 向右滑动返回上一页
		 if (e2.getX() - e1.getX() > 100
	                && Math.abs(e1.getY() - e2.getY()) < 100) {
				((FragmentHost) mainActivity).popFragment();
				return true;
	        } 
		 return false;
	}

}
