/*
 * Builds a pull-to-refresh list whose row 0 is a header holding a grid of circles and a
 * become-writer link, followed by rows of media accounts. A stored empty user id means logged out,
 * and then only pages of accounts the user does not follow are requested, with "0" as the id. For
 * a logged-in user the followed list is requested first. Its handler in onSuccess appends those
 * accounts and then requests the first page of non-followed ones, so followed rows always come
 * first in `totalOrderDataList`. onSuccess dispatches each response by request code, and the
 * header row requests the circle list each time it is built. Because of the header, list row p
 * shows `totalOrderDataList` entry p−1.
 */
package com.elmenix.news.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fenlalix.activity.LoginActivity;
import com.elmenix.news.activity.MainActivity;
import com.elmenix.news.NewsApplication;
import com.fenlalix.fragment.BaseNewFragment;
import com.elmenix.news.R;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.http.MediaHttpUtils;
import com.elmenix.news.model.CircleModel;
import com.elmenix.news.model.OrderModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.sUtils.ListUtils;
import com.elmenix.news.utils.DateUtils;
import com.elmenix.news.utils.JsonUtils;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.MyGridView;
import com.elmenix.news.views.PullToRefreshBase;
import com.elmenix.news.views.PullToRefreshListView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeInBandaoFragment extends BaseNewFragment implements
        PullToRefreshBase.OnRefreshListener<ListView>,
        AdapterView.OnItemClickListener,
        IResponseCallBack, View.OnClickListener {
    @BindView(R.id.mListview)
    PullToRefreshListView mRefreshListview;

    private Unbinder unbinder;
    private MainActivity mActivity;
    private ListView mListview;
    private NewBandaoAdapter lvAdapter;
    /**
     * Circles shown in the header grid; each circle response replaces the whole list rather than
     * adding to it.
     */
    private List<CircleModel> circleDataList = new ArrayList<>();
    /**
     * Rows below the header: followed accounts first, then every page of non-followed accounts
     * appended in order; row position p maps to index p−1.
     */
    private List<OrderModel> totalOrderDataList = new ArrayList<>();
    /**
     * Followed accounts from the latest followed-list response; its size decides which row gets
     * the follow-more label and which rows may show an unread badge.
     */
    private List<OrderModel> orderDataList = new ArrayList<>();
    /**
     * Holds only the most recent non-followed page, replaced on each response; whether it is empty
     * decides hasMoreData.
     */
    private List<OrderModel> unOrderDataList = new ArrayList<>();
    private int pageno = 1;
    private int pagesize = 20;
    private MediaHttpUtils mHttpUtils;
    /**
     * Set only when the header row is built in getView and null before that; onItemClick compares
     * the clicked parent against it to tell grid taps from list taps.
     */
    private MyGridView gvDingyue;
    /**
     * Created anew each time the header row is built; the circle response notifies whichever
     * instance is current.
     */
    private GvAdapter gvAdapter;
    /**
     * Empty string means logged out; it chooses between the logged-out and logged-in requests and
     * is refreshed only in onCreate and initData.
     */
    private String userid;
    @BindView(R.id.neterr)
    LinearLayout neterr;


    private TextView tv_becomewriter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (MainActivity) getActivity();
        mHttpUtils=new MediaHttpUtils(mActivity);
        userid = UsrPreference.getData(mActivity, UsrPreference.mid, "");


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meinbandao_unlogin, null);
        unbinder = ButterKnife.bind(this, view);
        neterr.setVisibility(View.GONE);
        mRefreshListview.setPullLoadEnabled(false);
        mRefreshListview.setScrollLoadEnabled(true);
        mRefreshListview.setOnRefreshListener(this);
        mListview = mRefreshListview.getRefreshableView();
        mListview.setOnItemClickListener(this);
        mListview.setDividerHeight(0);
        lvAdapter = new NewBandaoAdapter();
        mListview.setAdapter(lvAdapter);
        initData();
        return view;
    }


    /**
     * Resets the account lists and the page, and re-reads the stored user id so that a login since
     * onCreate changes which requests are sent; `circleDataList` is not cleared here.
     */
    public void initData() {
        totalOrderDataList.clear();
        orderDataList.clear();
        unOrderDataList.clear();
        pageno = 1;
        userid = UsrPreference.getData(mActivity, UsrPreference.mid, "");
        // Logged out: ask for a page of non-followed accounts with "0" as the id. Logged in: ask
        // for the followed list, whose response handler then requests the non-followed page.
        if (userid.equals("")) {
            mHttpUtils.getUnOrderList("0", pageno, pagesize, this);
        } else {
            mHttpUtils.getOrderList(userid,this);
        }
    }

    private String getUserId() {
        return UsrPreference.getData(mActivity, UsrPreference.mid, "");
    }
    /**
     * Returns -1 when no rank is stored; rank 120 is written when the followed-list response
     * reports isMedia, and it hides the become-writer link.
     */
    private int getUserRank() {
        return UsrPreference.getData(mActivity,UsrPreference.rank,-1);
    }

    private boolean isLogin() {
        return !"".equals(getUserId());
    }

    /**
     * Dialog whose confirm button closes it and opens LoginActivity.
     */
    private void showLoginAlert() {
// dialog参数设置
        android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(mActivity);  //先得到构造器
        builder.setTitle(R.string.title); //设置标题
        builder.setMessage(R.string.warning1); //设置内容
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(mActivity, LoginActivity.class);
                mActivity.startActivity(intent);
            }
        });
        builder.show();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Lists are cleared before the connectivity check, so even an offline pull-down empties
        // the rows and leaves only the header.
        circleDataList.clear();
        totalOrderDataList.clear();
        orderDataList.clear();
        unOrderDataList.clear();
        if(NewsApplication.mInstance.isConnectInternet()){
            pageno = 1;
            if(neterr!=null){
                neterr.setVisibility(View.GONE);
            }
            // Shows the previously stored refresh time and then stores now, under a key separate
            // from other screens.
            String time = UsrPreference.getData(mActivity, "inbandao", "暂未更新");
            if(mRefreshListview!=null){
                mRefreshListview.getHeaderLoadingLayout().setLastUpdatedLabel(time);
            }
            UsrPreference.setData(mActivity, "inbandao", DateUtils.getCurrentDate());
            lvAdapter.notifyDataSetChanged();
            // Uses `userid` as last read in onCreate or initData; it is not re-read here.
            if (userid.equals("")) {
                mHttpUtils.getUnOrderList("0", pageno, pagesize, this);
            } else {
                mHttpUtils.getOrderList(userid, this);
            }
        }else {
            // `gvAdapter` stays null until the header row has been built, hence the check.
            lvAdapter.notifyDataSetChanged();
            if (gvAdapter != null) {
                gvAdapter.notifyDataSetChanged();
            }
            mRefreshListview.onPullUpRefreshComplete();
            mRefreshListview.onPullDownRefreshComplete();
            neterr.setVisibility(View.VISIBLE);
            neterr.bringToFront();
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // After a refresh pageno is 1, so the first load-more requests page 2; logged-in users
        // send their own id instead of "0".
        pageno++;
        if (userid.equals("")) {
            mHttpUtils.getUnOrderList("0", pageno, pagesize, this);
        } else {
            mHttpUtils.getUnOrderList(userid, pageno, pagesize, this);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid and list taps share this listener and are told apart by `parent`.
        if (parent == gvDingyue) {
            Bundle bundle = new Bundle();
            bundle.putString("id", String.valueOf(circleDataList.get(position).getId()));
            bundle.putString("title", circleDataList.get(position).getTitle());
            MediaCircleFragment mediaCircleFragment = new MediaCircleFragment();
            mediaCircleFragment.setArguments(bundle);
            mActivity.addFragment(mediaCircleFragment);
        } else if (parent == mListview) {
            // Position 0 is the header row and opens nothing; other positions read entry
            // position−1.
            if (position > 0 && ListUtils.isNotEmpty(totalOrderDataList)) {
                Bundle bundle = new Bundle();
                bundle.putString("mid", totalOrderDataList.get(position - 1).getMid());
                MediaPublicHomeFragment mPublicHomeFragment = new MediaPublicHomeFragment();
                mPublicHomeFragment.setArguments(bundle);
                mPublicHomeFragment.setPassFrg(this);
                mActivity.addFragment(mPublicHomeFragment);
                // Hides the unread badge at once and zeroes the stored count so the badge stays
                // hidden when the row is rebound.
                TextView tv_noread = (TextView) view.findViewById(R.id.tv_biao);
                tv_noread.setVisibility(View.GONE);
                totalOrderDataList.get(position - 1).setUnread(0);

            }

        }
    }

    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        switch (requestCode) {
            case 111:
                try {
                    JSONObject json = new JSONObject(response.getResult());
                    // Replaces the circle list and refreshes the grid created by the latest header
                    // build.
                    circleDataList = JsonUtils.json2list(json.getString("response"), CircleModel.class);
                    gvAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 222://未关注的号
                try {
                    JSONObject json = new JSONObject(response.getResult());
                    unOrderDataList = JsonUtils.json2list(json.getString("response"), OrderModel.class);
                    // Logged in and an empty page means no more accounts; the block after the
                    // switch sets the same flag again from this list's size.
                    if(mRefreshListview!=null&&!userid.equals("")&&unOrderDataList.size()==0){
                        mRefreshListview.setHasMoreData(false);
                    }
                    totalOrderDataList.addAll(unOrderDataList);
                    lvAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 333://已经关注的号
                try {
                    JSONObject json = new JSONObject(response.getResult());
                    orderDataList = JsonUtils.json2list(json.getString("response"), OrderModel.class);
                    // A true isMedia stores rank 120; false stores -1 when the fragment is still
                    // attached. The rank decides the become-writer link's visibility and whether
                    // its click does anything.
                    boolean isMedia=json.getBoolean("isMedia");
                    if(isMedia){
                        UsrPreference.setData(getActivity(),UsrPreference.rank,120);
                    }else if(getActivity()!=null){
                        UsrPreference.setData(getActivity(),UsrPreference.rank,-1);
                    }
                    // Followed accounts are appended before the non-followed request is sent,
                    // which keeps them in the first rows; `pageno` is 1 here after a refresh.
                    totalOrderDataList.addAll(orderDataList);
                    lvAdapter.notifyDataSetChanged();
                    mHttpUtils.getUnOrderList(userid, pageno, pagesize, this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }
        // Runs after every response code. After a refresh has cleared the lists, a followed-list
        // or circle response leaves `unOrderDataList` empty, so load-more stays off until a
        // non-followed page with rows arrives.
        if(mRefreshListview!=null){
            mRefreshListview.onPullUpRefreshComplete();
            mRefreshListview.onPullDownRefreshComplete();
            if(unOrderDataList.size()==0) {
            mRefreshListview.setHasMoreData(false);
        } else {
            mRefreshListview.setHasMoreData(true);
        }

        }

    }

    @Override
    public void onFailed(ResponseModel response) {

    }

    @Override
    public void onStartLoad() {

    }

    /**
     * Two view types: the header at position 0 and account rows for every later position.
     */
    private class NewBandaoAdapter extends BaseAdapter {

        final int TITLE = 0;
        final int ORDER = 1;


        @Override
        public int getCount() {
            // One extra for the header, so an empty account list still yields one row.
            return totalOrderDataList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            switch (getItemViewType(position)) {
                case TITLE:
                    return position;
                case ORDER:
                    return totalOrderDataList.get(position - 1);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {

            if (position == 0) {
                return TITLE;
            }

            return ORDER;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            switch (type) {
                case TITLE: //头部信息


                    // The header is inflated anew on every bind, ignoring convertView. Each build
                    // replaces `gvDingyue` and `gvAdapter` and requests the circle list again.
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.headview_inbandao, null);
                    tv_becomewriter=(TextView)view.findViewById(R.id.tv_becomewriter);
                    tv_becomewriter.setOnClickListener(MeInBandaoFragment.this);
                    gvDingyue = (MyGridView) view.findViewById(R.id.gv_dingyue);

                    // The link is shown for every stored rank other than 120, including the
                    // default -1.
                    if(getUserRank()!=120){
                    tv_becomewriter.setVisibility(View.VISIBLE);
                    }else {
                        tv_becomewriter.setVisibility(View.GONE);
                    }
                    gvAdapter = new GvAdapter();
                    gvDingyue.setAdapter(gvAdapter);
                    gvDingyue.setOnItemClickListener(MeInBandaoFragment.this);
                    mHttpUtils.getCircleList(MeInBandaoFragment.this);
                    return view;


                case ORDER: //订阅信息
                    OrderHolder holder;
                    // Account rows are recycled through the tag holder; header rows have their own
                    // view type, so a recycled view here is always an account row.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_lv, null);
                        holder = new OrderHolder();
                        holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
                        holder.tv_biao = (TextView) convertView.findViewById(R.id.tv_biao);
                        holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                        holder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
                        holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                        holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                        convertView.setTag(holder);
                    } else {
                        holder = (OrderHolder) convertView.getTag();
                    }

                    // Labels for logged-in users: with 3 followed accounts, row 1 reads "已关注" and
                    // row 4, the first non-followed, reads "+关注更多"; with none followed, row 1
                    // reads "+关注更多". Every other row has no label.
                    if (userid.equals("")) {//未登录
                        holder.tv_order.setVisibility(View.GONE);

                    } else {//已登录
                        if (orderDataList.size() != 0) {//订阅数未0
                            if (position == 1) {
                                holder.tv_order.setVisibility(View.VISIBLE);
                                holder.tv_order.setText("已关注");
                            } else if (position == orderDataList.size() + 1) {
                                holder.tv_order.setVisibility(View.VISIBLE);
                                holder.tv_order.setText("+关注更多");
                            } else {
                                holder.tv_order.setVisibility(View.GONE);
                            }
                        } else {//订阅数为0
                            if (position == 1) {
                                holder.tv_order.setVisibility(View.VISIBLE);
                                holder.tv_order.setText("+关注更多");
                            } else {
                                holder.tv_order.setVisibility(View.GONE);
                            }
                        }
                    }

                    // Badges appear only on followed rows (positions 1 to orderDataList.size())
                    // with a non-zero unread count; with 3 followed, row 3 can show one and row 4
                    // never does.
                    if (ListUtils.isNotEmpty(orderDataList) && position <= orderDataList.size()) {
                        if (totalOrderDataList.get(position - 1).getUnread() != 0) {
                            holder.tv_biao.setVisibility(View.VISIBLE);
                            holder.tv_biao.setText("" + totalOrderDataList.get(position - 1).getUnread());
                        } else {
                            holder.tv_biao.setVisibility(View.GONE);
                        }
                    } else {
                        holder.tv_biao.setVisibility(View.GONE);
                    }

                    holder.tv_title.setText(totalOrderDataList.get(position - 1).getMedianame());
                    holder.tv_content.setText(totalOrderDataList.get(position - 1).getTitle());
                    holder.tv_time.setText(totalOrderDataList.get(position - 1).getPubdate());
                    Glide.with(mActivity)
                            .load(totalOrderDataList.get(position - 1).getFace())
                            .centerCrop()
                            .error(R.drawable.defslt)
                            .crossFade()
                            .placeholder(R.drawable.defslt)
                            .into(holder.iv_head);

                    return convertView;

            }
            return null;
        }

        /**
         * Caches an account row's child views so that a recycled row skips findViewById.
         */
        class OrderHolder {
            ImageView iv_head;
            TextView tv_title;
            TextView tv_content;
            TextView tv_time;
            TextView tv_order;
            TextView tv_biao;

        }
    }

    /**
     * One grid cell per circle; every getView builds a new GvItemView.
     */
    private class GvAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return circleDataList.size();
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
            return new GvItemView(position);
        }
    }

    private class GvItemView extends LinearLayout {
        public GvItemView(int position) {
            super(mActivity);
            LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mInflater.inflate(R.layout.item_gv, this);
            TextView tvTitle = (TextView) findViewById(R.id.tv_title);
            ImageView iv_head = (ImageView) this.findViewById(R.id.iv_head);
            tvTitle.setText(circleDataList.get(position).getTitle());
            Glide.with(mActivity)
                    .load(circleDataList.get(position).getLitpics())
                    .centerCrop()
                    .error(R.drawable.defslt)
                    .crossFade()
                    .placeholder(R.drawable.defslt)
                    .into(iv_head);
        }

    }



    /**
     * Reload button in the network-error overlay; reruns the pull-down refresh.
     */
    @OnClick(R.id.btn_reload)
    public void onClick() {
        mRefreshListview.doPullRefreshing(true, 500);
    }

    /**
     * A become-writer tap does nothing when the stored rank is 120. Otherwise a logged-in user is
     * sent to the media registration fragment, and a logged-out user gets the login prompt.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_becomewriter:
                if(getUserRank()!=120){
                    if (isLogin()) {
                        mActivity.changeFragment(new MyMediaRegister());
                    } else {
                        showLoginAlert();

                    }
                }

                break;
        }
    }
}
