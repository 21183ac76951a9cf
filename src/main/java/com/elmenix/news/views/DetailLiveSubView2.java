/*
 * Shows a pull-to-refresh list of live comments for one article, together with a comment entry, a
 * share icon and a favorite checkbox. getData(aid, model) stores the article id and starts a
 * pull-down refresh, and onPullDownToRefresh then requests page 1; pulling up requests the next
 * page. Every server reply arrives in onSuccess or onFailed, where the request code decides
 * between filling the comment list and reporting favorite results. mPage and mLoadingMore are
 * shared by the refresh callbacks and the response handlers, so that a failed next-page load can
 * be rolled back.
 */
package com.elmenix.news.views;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmenix.news.R;
import com.elmenix.news.activity.MainActivity;
import com.elmenix.news.fragments.UsrLoginFragment;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.LiveMsgModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.model.ShortNewsModel;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.UsrPreference;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailLiveSubView2 extends BaseSubView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IResponseCallBack, PullToRefreshBase.OnRefreshListener<ListView> {

    private MainActivity mContext;
    private PullToRefreshListView mRefreshListView;
    private BitmapUtils mBitmapUtils;
    private ShortNewsModel mNewsModel;

    private BanDaoHttpUtils mHttpUtils;
    private TextView contentTextView;
    private ImageView shareImageView;
    private CheckBox favBox;

    private ListView mListView;
    private LiveAdapter mAdapter;
    /**
     * Backing list for LiveAdapter; it is cleared when page 1 arrives and appended to for later
     * pages, and rows index into it by position.
     */
    private List<LiveMsgModel> msgModels = new ArrayList<LiveMsgModel>();
    /**
     * 1-based page number of the latest comment request; it is raised before a pull-up request and
     * lowered again if that request fails.
     */
    private int mPage = 1;
    /**
     * Article id sent with every comment and favorite request; it stays empty until getData(aid,
     * model) runs.
     */
    private String mAid = "";
    /**
     * True only while a pull-up (next page) request is outstanding, so onFailed knows whether to
     * undo the page increment.
     */
    private boolean mLoadingMore = false;

    public DetailLiveSubView2(MainActivity context) {
        super(context);
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.detaillive_subview2, this);

        mRefreshListView = (PullToRefreshListView) this
                .findViewById(R.id.live2_listv);
        contentTextView = (TextView) this.findViewById(R.id.detail_content);
        favBox = (CheckBox) this.findViewById(R.id.detail_fav);
        shareImageView = (ImageView) this.findViewById(R.id.detail_share);

        // tf was set by the BaseSubView constructor, which has already run at this point.
        contentTextView.setTypeface(tf);

        // The adapter is set on the inner ListView held by the pull-to-refresh wrapper, not on the
        // wrapper itself.
        mListView = mRefreshListView.getRefreshableView();
        mAdapter = new LiveAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);

        mBitmapUtils = new BitmapUtils(mContext);
        mHttpUtils = new BanDaoHttpUtils(mContext);

        // This view handles its own refresh, click and checkbox events, and it is also passed as
        // the callback for every HTTP request.
        mRefreshListView.setOnRefreshListener(this);
        contentTextView.setOnClickListener(this);
        shareImageView.setOnClickListener(this);
        favBox.setOnCheckedChangeListener(this);
    }

    /**
     * The no-argument form does nothing here; callers must use getData(aid, model) so that an
     * article id is known before loading.
     */
    @Override
    public void getData() {

    }

    /**
     * Stores the article id and model, then starts a pull-down refresh after 300 ms; the first
     * page is requested in onPullDownToRefresh, not here.
     */
    public void getData(String aid,ShortNewsModel model) {
        this.mAid = aid;
        mNewsModel = model;
        mRefreshListView.doPullRefreshing(true, 300L);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_content:
                // Tapping the content text opens the comment dialog for this article; a successful
                // send reloads from page 1 so that the list is rebuilt with the new comment.
                CommentSendDialog dialog = new CommentSendDialog(mContext, mAid, new CommentSendDialog.CommentSendCallBack() {
                    @Override
                    public void onSendSuccess() {
                        //发言成功后继续加载发言列表
                        mPage = 1;
                        mLoadingMore = false;
                        mHttpUtils.getLiveComments(mAid, mPage, DetailLiveSubView2.this);
                    }
                });
                dialog.show();
                break;

            default:
                break;
        }
    }

    /**
     * Saved credentials are read on every toggle; an empty user id counts as logged out, otherwise
     * checking adds the favorite and unchecking removes it.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String userid = UsrPreference.getData(mContext,
                UsrPreference.userid, "");
        String pwd = UsrPreference.getData(mContext,
                UsrPreference.pwd, "");
        if (userid.equals("")) {
            // The listener is detached while unchecking so that setChecked(false) does not call
            // this method again; it is reattached before switching to the login screen.
            favBox.setOnCheckedChangeListener(null);
            favBox.setChecked(false);
            favBox.setOnCheckedChangeListener(this);
            mContext.changeFragment(new UsrLoginFragment());
        } else {
            if(isChecked){
                mHttpUtils.addUsrFav(mAid, userid, pwd, this);
            }else{
                mHttpUtils.delUsrFav(mAid, userid, pwd, this);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down always restarts from page 1 and clears the load-more flag; the old rows
        // remain until the reply arrives and the page-1 branch clears them.
        mPage = 1;
        mLoadingMore = false;
        mHttpUtils.getLiveComments(mAid, mPage, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is advanced before the request is sent; onFailed steps it back if the request
        // fails, e.g. a failed page 3 returns mPage to 2.
        mPage++;
        mLoadingMore = true;
        mHttpUtils.getLiveComments(mAid, mPage, this);
    }

    @Override
    public void onStartLoad() {

    }

    @Override
    public void onFailed(ResponseModel response) {
        // Both refresh indicators are stopped because the failure callback does not say which
        // direction was loading.
        mRefreshListView.onPullDownRefreshComplete();
        mRefreshListView.onPullUpRefreshComplete();
        // Only a pull-up increment is rolled back; a failed page-1 load leaves mPage at 1.
        if (mLoadingMore && mPage > 1) {
            mPage--;
        }
        mLoadingMore = false;
        Toast.makeText(mContext, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        System.out.println(response.getResult());
        // Code 119 replies hold comment entries in the "response" array; 105 and 106 replies
        // report adding and removing a favorite.
        if(requestCode == 119){
            mRefreshListView.onPullDownRefreshComplete();
            mRefreshListView.onPullUpRefreshComplete();
            mLoadingMore = false;
            JSONArray jsa = null;
            try {
                jsa = new JSONObject(response.getResult()).getJSONArray("response");
                // Page 1 replaces the list and later pages append to it, so a refresh does not
                // duplicate earlier rows.
                if (mPage == 1){
                    msgModels.clear();
                }
                // Only a full page of 20 entries keeps pull-up enabled; for example, 20 entries
                // allows another page, while 7 or 0 turn it off.
                if (jsa.length()==20){
                    mRefreshListView.setHasMoreData(true);
                } else {
                    mRefreshListView.setHasMoreData(false);
                }
                // Each array element is read back as a JSON string and mapped onto LiveMsgModel by
                // Gson.
                for (int i = 0; i < jsa.length(); i++) {
                    LiveMsgModel model = new Gson().fromJson(
                            jsa.getString(i), LiveMsgModel.class);
                    msgModels.add(model);
                }
                mAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 105) {
            try {
                JSONArray jsar = new JSONObject(response.getResult()).getJSONArray("response");
                // Only the "result" field of the first element is checked; an empty array shows no
                // toast.
                if (jsar.length() != 0) {
                    // "ok" shows a success toast; any other value is reported as already
                    // favorited.
                    if (jsar.getJSONObject(0).getString("result").equals("ok")) {
                        Toast.makeText(mContext, "收藏成功！", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        Toast.makeText(mContext, "已经收藏了！", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 106) {
            try {
                JSONArray jsar = new JSONObject(response.getResult()).getJSONArray("response");
                if (jsar.length() != 0) {
                    // Same reply shape as adding: "ok" means the favorite was removed, and any
                    // other value is shown as a failed removal.
                    if (jsar.getJSONObject(0).getString("result").equals("ok")) {
                        Toast.makeText(mContext, "取消收藏成功！",
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, "取消收藏失败！",
                                Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rows are built from msgModels by position; getItem returns the position itself rather than
     * the model.
     */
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
            // A new row is built on every call; convertView is not used, so each row is inflated
            // and filled from the entry at that position.
            LiveItemview iview = new LiveItemview(position);
            return iview;
        }
    }

    /**
     * One comment row: the avatar loaded through BitmapUtils, the user name, the formatted time
     * and the message rendered from HTML.
     */
    private class LiveItemview extends LinearLayout {
        private RoundImageView faceImageView;
        private TextView titleTextView, daTextView, msgTextView;

        public LiveItemview(int posi) {
            super(DetailLiveSubView2.this.mContext);
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.live1_itemview, this);
            faceImageView = (RoundImageView)this.findViewById(R.id.live_itemface);
            titleTextView = (TextView)this.findViewById(R.id.live_itemname);
            daTextView = (TextView)this.findViewById(R.id.live_itemdate);
            msgTextView = (TextView)this.findViewById(R.id.live_itemcontent);

            titleTextView.setTypeface(tf);
            daTextView.setTypeface(tf);
            msgTextView.setTypeface(tf);

            // posi must be a valid index into msgModels when the row is built, which holds because
            // getView is only asked for positions below getCount.
            mBitmapUtils.display(faceImageView, msgModels.get(posi).getFace());
            titleTextView.setText(BanDaoUtils.formatNewsFont(msgModels.get(posi).getUsername()));
            // dtime is formatted as year/month/day hour:minute before the font formatting is
            // applied.
            daTextView.setText(BanDaoUtils.formatNewsFont(BanDaoUtils
                    .formatDateTime(msgModels.get(posi).getDtime(),
                            "yyyy/MM/dd HH:mm")));
            // The message is parsed as HTML, so tags in it are rendered rather than shown as text.
            msgTextView.setText(Html.fromHtml(msgModels.get(posi).getMsg()));
        }
    }
}
