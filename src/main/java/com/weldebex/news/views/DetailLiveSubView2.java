/*
 * Comment list for a live item, plus a favorite checkbox and a text field that opens
 * CommentSendDialog. getData stores the item id and starts a pull-down refresh; the refresh
 * callbacks set mPage and mLoadingMore and request that page of comments. onSuccess dispatches on
 * the request code. A 119 reply is parsed as a page of list entries, while 105 and 106 replies
 * carry a result field that decides which favorite toast appears. The favorite checkbox needs a
 * stored user id; without one it is reset and the login fragment is shown.
 */
package com.weldebex.news.views;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldebex.news.MainActivity;
import com.weldebex.news.fragments.UsrLoginFragment;
import com.weldebex.news.http.BanDaoHttpUtils;
import com.weldebex.news.http.IResponseCallBack;
import com.weldebex.news.model.LiveMsgModel;
import com.weldebex.news.model.ResponseModel;
import com.weldebex.news.model.ShortNewsModel;
import com.weldebex.news.utils.BanDaoUtils;
import com.weldebex.news.utils.UsrPreference;
import com.elmenix.news.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: live detail page comment list
 */
public class DetailLiveSubView2 extends BaseSubView implements OnClickListener,OnCheckedChangeListener,
IResponseCallBack ,PullToRefreshBase.OnRefreshListener<ListView> {

    private PullToRefreshListView mRefreshListView;

    private MainActivity mContext;

    private ListView mListView;

    private LiveAdapter mAdapter;

    private List<LiveMsgModel> msgModels = new ArrayList<LiveMsgModel>();

    private BitmapUtils mBitmapUtils;
    
    private BanDaoHttpUtils mHttpUtils;

    private String mAid = "";

    private int mPage = 1;

    /**
     * True only while a pull-up request is pending; onFailed uses it to decide whether mPage must
     * be rolled back.
     */
    private boolean mLoadingMore = false;
    
    private CheckBox favBox;
	
	private ImageView shareImageView;
	
	private TextView contentTextView;
	
	private ShortNewsModel mNewsModel; 

    public DetailLiveSubView2(MainActivity context) {
        super(context);
        mContext = context;
        ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.detaillive_subview2, this);
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.live2_listv);
        contentTextView = (TextView) findViewById(R.id.detail_content);
    	favBox = (CheckBox) findViewById(R.id.detail_fav);
    	shareImageView = (ImageView) findViewById(R.id.detail_share);
    	//set font
    	contentTextView.setTypeface(tf);
        mListView = mRefreshListView.getRefreshableView();
        mAdapter = new LiveAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mBitmapUtils = new BitmapUtils(mContext);
        mHttpUtils = new BanDaoHttpUtils(mContext);
        
        //set listener
        mRefreshListView.setOnRefreshListener(this);
        contentTextView.setOnClickListener(this);
        shareImageView.setOnClickListener(this);
    	favBox.setOnCheckedChangeListener(this);
    }

    public void getData(String aid, ShortNewsModel model) {
        this.mAid = aid;
        mNewsModel = model;
        mRefreshListView.doPullRefreshing(true, 300);
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_content:
			// The dialog shows itself from its constructor, so creating it is enough.
			new CommentSendDialog(mContext, mAid, new CommentSendDialog.CommentSendCallBack() {
				
				@Override
				public void onSendSuccess() {
					//reload comment data.
					mPage = 1;
					mLoadingMore = false;
					// Reloads from page 1 with the load-more flag cleared, so the reply replaces
					// the list instead of appending to it.
					mHttpUtils.getLiveComments(mAid, mPage, DetailLiveSubView2.this);
				}
			});
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// An empty stored user id means nobody is logged in; the password is read alongside it for
		// the favorite requests.
		String userid = UsrPreference.getData(mContext, UsrPreference.userid, "");
		String pwd = UsrPreference.getData(mContext, UsrPreference.pwd, "");
		if(userid.equals("")){
			// The listener is detached while the box is unchecked, so reverting it does not call
			// this method again and send a remove request.
			favBox.setOnCheckedChangeListener(null);
			favBox.setChecked(false);
			favBox.setOnCheckedChangeListener(this);
			mContext.changeFragment(new UsrLoginFragment());
		}else{
			// The new checked state picks the request: checking adds the favorite, unchecking
			// removes it.
			if(isChecked){
				mHttpUtils.addUsrFav(mAid, userid, pwd, this);
			}else{
				mHttpUtils.delUsrFav(mAid, userid, pwd, this);
			}
		}
	}
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mPage = 1;
        // A pull-down is never a load-more, so a failure here keeps mPage at 1.
        mLoadingMore = false;
        mHttpUtils.getLiveComments(mAid, mPage, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mPage++;
        // Marks this request as a load-more so onFailed can undo the page increment.
        mLoadingMore = true;
        mHttpUtils.getLiveComments(mAid, mPage, this);
    }

    @Override
    public void onSuccess(ResponseModel response,int requestCode) {
        System.out.println(response.getResult());
        // Only this branch touches the list and the refresh indicators; the favorite replies leave
        // paging alone.
        if(requestCode == 119){
        	// The pending load-more is settled as soon as any list reply arrives.
        	mLoadingMore = false;
        	mRefreshListView.onPullDownRefreshComplete();
            mRefreshListView.onPullUpRefreshComplete();
        	try {
                JSONObject jsonObject = new JSONObject(response.getResult());
                JSONArray jsa = jsonObject.getJSONArray("response");
                // Page 1 replaces the collected comments; later pages append to them.
                if (mPage == 1) {
                    msgModels.clear();
                }
                // Exactly 20 entries enable further pull-up; a shorter page, for example 12, ends
                // paging.
                if (jsa.length() == 20) {
                    mRefreshListView.setHasMoreData(true);
                } else {
                    mRefreshListView.setHasMoreData(false);
                }
                for (int i = 0; i < jsa.length(); i++) {
                    LiveMsgModel model = new Gson().fromJson(jsa.getString(i),
                            LiveMsgModel.class);
                    msgModels.add(model);
                }

                mAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(requestCode == 105){
			try {
				JSONObject jo = new JSONObject(response.getResult());
				JSONArray jsar = jo.getJSONArray("response");
				// An empty response array shows no toast; otherwise the first element's result
				// field picks between the two messages.
				if(jsar.length() != 0){
					if(jsar.getJSONObject(0).getString("result").equals("ok")){
						Toast.makeText(mContext, "收藏成功！", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mContext, "已经收藏了！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(requestCode == 106){
			try {
				JSONObject jo = new JSONObject(response.getResult());
				JSONArray jsar = jo.getJSONArray("response");
				if(jsar.length() != 0){
					// Same shape as the add reply: result equal to ok on the first element means
					// the removal succeeded.
					if(jsar.getJSONObject(0).getString("result").equals("ok")){
						Toast.makeText(mContext, "取消收藏成功！", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mContext, "取消收藏失败！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }

    @Override
    public void onFailed(ResponseModel response) {
    	// Failures carry no request code, so every failed request, favorite or list, completes the
    	// indicators and shows the network toast.
    	mRefreshListView.onPullDownRefreshComplete();
    	mRefreshListView.onPullUpRefreshComplete();
    	// A failed pull-up from page 3 to 4 returns mPage to 3, so the next pull-up asks for page
    	// 4 again.
    	if (mLoadingMore) {
    		mPage--;
    		mLoadingMore = false;
    	}
    	Toast.makeText(mContext, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStartLoad() {

    }

    private class LiveAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return msgModels.size();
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
            // A new row view is inflated for every position; convertView is ignored.
            return new LiveItemview(position);
        }

    }

    private class LiveItemview extends LinearLayout {
        private RoundImageView faceImageView;

        private TextView titleTextView;

        private TextView daTextView;
        
        private TextView msgTextView;
        
        public LiveItemview(int posi) {
            // Rows reuse the live1_itemview layout and the tf font from BaseSubView; posi must
            // index an existing entry of msgModels.
            super(mContext);

            ((LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.live1_itemview, this);

            faceImageView = (RoundImageView) findViewById(R.id.live_itemface);
            titleTextView = (TextView) findViewById(R.id.live_itemname);
            daTextView = (TextView) findViewById(R.id.live_itemdate);
            msgTextView = (TextView) findViewById(R.id.live_itemcontent);
            
            titleTextView.setTypeface(tf);
            daTextView.setTypeface(tf);
            msgTextView.setTypeface(tf);

            mBitmapUtils.display(faceImageView, msgModels.get(posi).getFace());
            titleTextView.setText(BanDaoUtils.formatNewsFont(msgModels
                    .get(posi).getUsername()));
            // The timestamp is formatted with yyyy/MM/dd HH:mm and then passed through
            // formatNewsFont like the name.
            daTextView.setText(BanDaoUtils
                    .formatNewsFont(BanDaoUtils.formatDateTime(msgModels
                            .get(posi).getDtime(), "yyyy/MM/dd HH:mm")));
            // Message text is interpreted as HTML.
            msgTextView.setText(Html.fromHtml(msgModels.get(posi).getMsg()));
        }
    }
}
