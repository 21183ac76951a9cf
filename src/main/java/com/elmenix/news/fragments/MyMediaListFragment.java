/*
 * Shows one media account's article list: the fragment arguments supply the account id, category,
 * name, header image URL and current subscription state. A pull-to-refresh list loads pages
 * through BanDaoHttpUtils, and every reply comes back to this fragment as the callback. A
 * pull-down reloads page 1 and scrolling to the end asks for the next page, while onSuccess merges
 * each reply into newsModels, which the adapter reads by position. The title bar's right button
 * toggles the subscription when a user id is stored and then broadcasts the new state. A
 * connectivity receiver, registered in onCreate and removed in onDestroy, shows or hides the error
 * layout.
 */
package com.elmenix.news.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlalix.activity.LoginActivity;
import android.support.v4.app.FragmentActivity;
import com.elmenix.news.FragmentHost;
import com.fenlalix.fragment.BaseNewFragment;
import com.elmenix.news.R;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.model.ShortNewsModel;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.PullToRefreshBase;
import com.elmenix.news.views.PullToRefreshListView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own response callback, refresh listener, row click listener and title bar click
 * listener, so replies and clicks all arrive in the methods below.
 */
public class MyMediaListFragment extends BaseNewFragment implements IResponseCallBack,
    PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {

  private PullToRefreshListView listv_mymedialist;
  private ListViewAdapter mAdapter;
  private List<ShortNewsModel> newsModels;
  private FragmentActivity mainActivity;
  private String imgheader;// 顶部展示图片
  /**
   * Page number of the last request; while it is 1, the next successful list reply replaces
   * newsModels instead of appending to it.
   */
  private int mPage = 1;
  private BanDaoHttpUtils mHttpUtils;
  private int mid;// "" 媒体号
  private int cateId;// "" 分类号
  private String medianame;
  private NetStateReciever mReciever;
  private LinearLayout errorLayout;
  private TextView rightTextView;
  private boolean isSubscribe; // 是否已经订阅
  private int index; // 索引
  /**
   * Read from the "firstindex" argument with -1 as the default and, like index, only sent back in
   * the subscribe broadcast.
   */
  private int indexFirst;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof Activity) {
      // The host activity must be a FragmentHost activity, because navigation, receivers and requests
      // all go through it.
      mainActivity = (FragmentActivity) context;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The receiver is registered on the host activity here and unregistered from the same activity
    // in onDestroy, so the two calls must stay paired.
    mReciever = new NetStateReciever();
    mHttpUtils = new BanDaoHttpUtils(mainActivity);
    IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    mainActivity.registerReceiver(mReciever, filter);
    // getArguments must not be null here; "mid" falls back to 0 when absent, while "index" and
    // "firstindex" fall back to -1.
    Bundle bundle = getArguments();
    imgheader = bundle.getString("imgurl");
    mid = bundle.getInt("mid");
    cateId = bundle.getInt("cateId", 0);
    medianame = bundle.getString("medianame");
    isSubscribe = bundle.getBoolean("issubscribe", false);
    index = bundle.getInt("index",-1);
    indexFirst = bundle.getInt("firstindex",-1);
    newsModels = new ArrayList<ShortNewsModel>();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Inflated without a parent, which is why the match-parent layout params are set by hand on
    // the next line.
    View view = inflater.inflate(R.layout.mymedialist_fragment, null);
    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT));
    errorLayout = (LinearLayout) view.findViewById(R.id.net_state);
    ImageView titlebar_back = (ImageView) view.findViewById(R.id.titlebar_back);
    titlebar_back.setOnClickListener(this);
    TextView tv_title = (TextView) view.findViewById(R.id.titlebar_title);
    rightTextView = (TextView) view.findViewById(R.id.titlebar_right);
    rightTextView.setTextColor(mainActivity.getResources().getColor(R.color.white));
    rightTextView.setBackgroundResource(R.drawable.bigcorner_red_bg);
    /*
     * 顶部右侧设置
     */
    rightTextView.setPadding(10, 3, 10, 3);
    tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    tv_title.setText(medianame);
    // Sets only the starting label; onSuccess later decides which way a subscribe reply flips by
    // comparing this text.
    if (isSubscribe) {
      rightTextView.setText("取消订阅");
    } else {
      rightTextView.setText("订阅");
    }
    rightTextView.setOnClickListener(this);
    listv_mymedialist = (PullToRefreshListView) view.findViewById(R.id.listv_mymedialist);
    // More items load when the list is scrolled to its end, not through a pull gesture at the
    // bottom.
    listv_mymedialist.setPullLoadEnabled(false);
    listv_mymedialist.setScrollLoadEnabled(true);
    listv_mymedialist.setOnRefreshListener(this);
    ListView mListView = listv_mymedialist.getRefreshableView();
    mAdapter = new ListViewAdapter();
    ImageView headerimg = createHeaderImg();
    Glide.with(mainActivity).load(imgheader).error(R.drawable.mymedia_default)
        .placeholder(R.drawable.mymedia_default).into(headerimg);
    mListView.setAdapter(mAdapter);
    mListView.setDividerHeight(1);
    mListView.setDivider(getResources().getDrawable(R.drawable.divider_layout));
    mListView.setOnItemClickListener(this);
    // The header occupies list position 0, so onItemClick subtracts one before indexing
    // newsModels.
    mListView.addHeaderView(headerimg);
    // newsModels is created in onCreate, so a recreated view that already holds items skips the
    // automatic refresh.
    if (newsModels.size() == 0) {
      listv_mymedialist.doPullRefreshing(true, 500);
    }
    if (BanDaoUtils.isNetWorkOk(mainActivity)) {
      listv_mymedialist.onPullDownRefreshComplete();
      listv_mymedialist.onPullUpRefreshComplete();
    }
    return view;
  }

  private ImageView createHeaderImg() {
    ImageView img = new ImageView(mainActivity);
    float density = getResources().getDisplayMetrics().density;
    // With adjustViewBounds, the header's height follows the aspect ratio of the loaded image.
    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
        AbsListView.LayoutParams.WRAP_CONTENT);
    img.setLayoutParams(params);
    img.setScaleType(ImageView.ScaleType.FIT_START);
    img.setAdjustViewBounds(true);
    return img;
  }

  @Override
  public void onDestroy() {
    if (mReciever != null) {
      mainActivity.unregisterReceiver(mReciever);
    }
    super.onDestroy();
  }

  @Override
  public void onStartLoad() {

  }

  @Override
  public void onSuccess(ResponseModel response, int requestCode) {
    // Both refresh indicators are stopped before either kind of reply is handled.
    listv_mymedialist.onPullUpRefreshComplete();
    listv_mymedialist.onPullDownRefreshComplete();
    // Request code 152 is treated as the subscribe reply, and any other code as a page of the
    // media list.
    if (requestCode == 152) {
      try {
        JSONObject jsb = new JSONObject(response.getResult());
        if ("ok".equals(jsb.getString("result"))) {
          // The toggle follows the button text: with "订阅" showing, an "ok" reply switches it to
          // "取消订阅" and sets isSubscribe to true, and the reverse happens otherwise.
          if (rightTextView.getText().equals("订阅")) {
            rightTextView.setText("取消订阅");
            isSubscribe = true;
            Toast.makeText(mainActivity, "订阅成功", Toast.LENGTH_SHORT).show();
          } else {
            rightTextView.setText("订阅");
            isSubscribe = false;
            Toast.makeText(mainActivity, "取消订阅成功", Toast.LENGTH_SHORT).show();
          }
          // The broadcast is sent only after an "ok" result, so listeners never see a state the
          // server rejected.
          sendSubscribeBroadcast();
        } else {
          Toast.makeText(mainActivity, "操作失败", Toast.LENGTH_SHORT).show();
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else {
      try {
        JSONObject jsb = new JSONObject(response.getResult());
        JSONArray jsa = jsb.getJSONArray("response");
        // A pull-down sets mPage to 1, so its reply replaces the list; the reply for page 2 or
        // later is appended to the existing items.
        if (mPage == 1) {
          newsModels.clear();
        }
        for (int i = 0; i < jsa.length(); i++) {
          // Each array element is parsed by Gson into a ShortNewsModel, and the elements are added
          // in server order.
          ShortNewsModel snm = new Gson().fromJson(jsa.getString(i), ShortNewsModel.class);
          newsModels.add(snm);
        }
        // An empty page stops further scroll loading, for example when page 3 returns no items,
        // while any non-empty page keeps loading enabled.
        if (jsa.length() == 0) {
          listv_mymedialist.setHasMoreData(false);
        } else {
          listv_mymedialist.setHasMoreData(true);
        }
        mAdapter.notifyDataSetChanged();
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onFailed(ResponseModel response) {
    // A failure only stops the indicators, and mPage keeps the value it was given for the failed
    // request.
    listv_mymedialist.onPullDownRefreshComplete();
    listv_mymedialist.onPullUpRefreshComplete();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Position 0 is the header image, so position 3 maps to newsModels index 2.
    if (position > 0) {
      int index = position - 1;
      MyMediaDetailFragmentNews fragment = new MyMediaDetailFragmentNews();
      Bundle bundle = new Bundle();
      // If the index is past the loaded items, the detail fragment still opens, but without an
      // "id" argument.
      if (index < newsModels.size()) {
        bundle.putString("id", String.valueOf(newsModels.get(index).getId()));// 新闻id
      }
      fragment.setArguments(bundle);
      ((FragmentHost) mainActivity).changeFragment(fragment);
    }
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    mPage = 1;
    mHttpUtils.getMyMediaList(mid, cateId, mPage, this);
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    // After page 1 has loaded, a scroll to the end requests page 2.
    mPage = mPage + 1;
    mHttpUtils.getMyMediaList(mid, cateId, mPage, this);
  }

  private class ListViewAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      // Rows come straight from newsModels, so the list must be changed on the UI thread and
      // followed by notifyDataSetChanged.
      return newsModels.size();
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Builds a new row view for the given position from the current newsModels entry.
      NewsItemView itemView = new NewsItemView(position);
      return itemView;
    }

  }

  private class NewsItemView extends LinearLayout {

    private ImageView picImageView;

    public NewsItemView(int posi) {
      super(mainActivity);
      LayoutInflater.from(mainActivity).inflate(R.layout.mymedia_itemview_news, this, true);
      TextView titleTextView = (TextView) findViewById(R.id.mymedianews_title);
      picImageView = (ImageView) findViewById(R.id.medianewsitem_pic);
      TextView mymedianews_medianame = (TextView) findViewById(R.id.mymedianews_medianame);
      TextView dateTextView = (TextView) findViewById(R.id.newsitem_date);
      ShortNewsModel shortNewsModel = newsModels.get(posi);
      String url = shortNewsModel.getLitpic();
      Glide.with(mainActivity).load(url).error(R.drawable.mymedia_default).crossFade()
          .placeholder(R.drawable.mymedia_default).into(picImageView);
      titleTextView.setText(shortNewsModel.getTitle());
      dateTextView.setText(BanDaoUtils.formatDate(shortNewsModel.getSenddate()));
      // A negative click count shows the media name in place of the read count; otherwise the row
      // reads "阅读 " followed by the count.
      if (shortNewsModel.getClick() < 0) {
        mymedianews_medianame.setText(medianame);
      } else {
        mymedianews_medianame.setText(String.valueOf("阅读 " + shortNewsModel.getClick()));
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.titlebar_back:
        ((FragmentHost) mainActivity).popFragment();
        break;
      case R.id.titlebar_right:
        // The reply arrives in onSuccess under request code 152, which updates the button and
        // isSubscribe.
        if (isLogin()) {
          mHttpUtils.subscribeMedia(getUserId(), mid, this);
        } else {
          showLoginAlert();
        }
        break;
    }
  }

  private String getUserId() {
    return UsrPreference.getData(mainActivity, UsrPreference.mid, "");
  }

  private boolean isLogin() {
    // An empty stored user id means no user is logged in.
    return "".equals(getUserId()) ? false : true;
  }

  private void showLoginAlert() {
    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
    builder.setTitle(R.string.title);
    builder.setMessage(R.string.warning1);
    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // The positive button closes the dialog and opens LoginActivity; this fragment does
            // not retry the subscription afterwards.
            Intent intent = new Intent(mainActivity, LoginActivity.class);
            mainActivity.startActivity(intent);
          }
        });
    builder.show();
  }

  private void sendSubscribeBroadcast() {
    Intent intent = new Intent();
    // Carries the account id, the two list indexes from the arguments and the new subscribe flag,
    // so receivers can update the matching entry.
    intent.setAction("com.weldebex.subscribe");
    intent.putExtra("mid", mid);
    intent.putExtra("index", index);
    intent.putExtra("firstindex",indexFirst);
    intent.putExtra("issubscribe", isSubscribe);
    mainActivity.sendBroadcast(intent);
  }

  private class NetStateReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      ConnectivityManager manager =
          (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      // Each broadcast scans every network the system reports instead of reading only the active
      // one.
      NetworkInfo[] networkInfo = manager.getAllNetworkInfo();
      if (networkInfo != null && networkInfo.length > 0) {
        for (NetworkInfo aNetworkInfo : networkInfo) {
          // The first connected network hides the error layout. The layout is shown when no
          // reported network is connected.
          if (aNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
            if (errorLayout != null) {
              if (errorLayout.getVisibility() == View.VISIBLE) {
                errorLayout.setVisibility(View.GONE);
              }
            }
            return;
          }
        }
      }
      if (errorLayout != null && errorLayout.getVisibility() == View.GONE) {
        errorLayout.setVisibility(View.VISIBLE);
      }
    }
  }
}
