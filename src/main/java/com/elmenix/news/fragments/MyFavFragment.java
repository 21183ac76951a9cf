/*
 * Shows the user's favourites, fetched through HttpUtilsP with the user id and password saved in
 * UsrPreference, and pages them with pull-to-refresh. Pull-down reloads page 1 and pull-up appends
 * the next page, and both go through the shared callback cb, which parses the reply into listData.
 * An edit toggle reveals a delete icon on each row; a delete goes to the server and, if it
 * succeeds, page 1 is reloaded. Tapping a row opens a detail screen chosen from the item's channel
 * and type id, and a rightward fling on the layout pops the fragment. initData must run before any
 * fetch, because it creates both callbacks.
 */
package com.elmenix.news.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmenix.news.R;
import com.elmenix.news.activity.MainActivity;
import com.elmenix.news.http.HttpUtilsP;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.FavModel;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.IntentUtils;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.ListViewSwipeGesture;
import com.elmenix.news.views.PullToRefreshBase;
import com.elmenix.news.views.PullToRefreshListView;
import com.google.gson.Gson;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取收藏列表
 */
public class MyFavFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {

    private MainActivity mainActivity;
    private ImageView backImageView;
    private TextView titleTextView;
    private TextView titlebar_right;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    private LinearLayout mLayout;
    private FavAdapter adapter;

    int posi = 0;//删除项

    /**
     * The 1-based page last requested; page 1 makes cb replace the list instead of appending to
     * it.
     */
    int pageIndex = 1;
    /**
     * Read from preferences in onCreateView and sent with every list and delete request; they are
     * empty strings when nothing is saved.
     */
    String id, pwd;

    /**
     * The list and delete callbacks, both created in initData; they are null until it runs.
     */
    private IResponseCallBack cb;
    private IResponseCallBack cbDelete;

    /**
     * Created in onAttach with the host activity, so it exists before onCreateView issues the
     * first request.
     */
    private HttpUtilsP hup;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
        hup = new HttpUtilsP(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.myfav_fragment, null);
        // Makes the root fill its parent, since inflating with a null parent drops the layout's
        // own root layout params.
        mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mainActivity.updateFragState(MainActivity.TBStyle.DETAIL_FRAG, this);
        backImageView = (ImageView) mView.findViewById(R.id.titlebar_back);
        titleTextView = (TextView) mView.findViewById(R.id.titlebar_title);
        mRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.mainpager2_listv);
        mLayout = (LinearLayout) mView.findViewById(R.id.myfav_layout);
        mListView = mRefreshListView.getRefreshableView();
        mRefreshListView.setOnRefreshListener(this);
        titleTextView.setText(BanDaoUtils.formatNewsFont(getString(R.string.myfav_title)));
        titlebar_right = ((TextView) mView.findViewById(R.id.titlebar_right));
        titlebar_right.setText(BanDaoUtils.formatNewsFont("编辑"));
        titlebar_right.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        adapter = new FavAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        // Feeds list touches to the gesture detector but returns false, so the list still scrolls
        // and handles taps; the detector is created at the end of this method, before any touch
        // can arrive.
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });


        titleTextView.setTypeface(typeface);
        titlebar_right.setTypeface(typeface);

        mRefreshListView.setOnRefreshListener(this);

        // Must come before the first getFavList call, which would otherwise receive a null
        // callback.
        initData();

        id = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
        pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
        // Fetches only when the list is empty, so a view recreated while listData still holds
        // items shows them without a new request.
        if (listData.size() == 0)
            hup.getFavList(id, pwd, 1, cb);

        // The layout passes its touches to onTouch below, which drives the fling-to-go-back
        // gesture.
        mLayout.setOnTouchListener(this);

        //创建手势识别类的对象，参数Context，OnGestureListener
        mLayout.setLongClickable(true);
        mGestureDetector = new GestureDetector(getActivity(), this);
        return mView;
    }

    @Override
    public void onClick(View v) {
        // The right title-bar label switches between its two texts and edit follows it; redrawing
        // the list then shows or hides the delete icon on every row.
        if (v == titlebar_right) {
            if (!edit) {

                titlebar_right.setText(BanDaoUtils.formatNewsFont("完成"));
                edit = true;
            } else {
                titlebar_right.setText(BanDaoUtils.formatNewsFont("编辑"));
                edit = false;
            }

            adapter.notifyDataSetChanged();
        } else {
            // The only other view using this listener is the back button, which pops this
            // fragment.
            mainActivity.popFragment();
        }
    }

    /**
     * Routes by channel first, then by type id; every branch passes the item's aid as the detail
     * id, and the activity branches parse it as an int, which throws for a non-numeric aid.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int typeId = listData.get(position).getTypeid();
        Bundle bundle = new Bundle();
        if (listData.get(position).getChannel() == 19) {
            //视频点播
            startActivity(IntentUtils.toVRDetailActivity(mainActivity, Integer.parseInt(listData.get(position).getAid())));
        } else {
            //新闻
            switch (typeId) {
                case 18:
                    DetailImgNewsFrament detailImgNewsFragment = new DetailImgNewsFrament();
                    //传值
                    bundle.putString("id", listData.get(position).getAid());
                    detailImgNewsFragment.setArguments(bundle);
                    mainActivity.changeFragment(detailImgNewsFragment);
                    break;
                case 19:
                    // For type id 19, only items of type 1 open MediaDetailFragment; the break
                    // inside the if skips the news-detail activity below.
                    if (listData.get(position).getType() == 1) {
                        MediaDetailFragment fragment=new MediaDetailFragment();
                        bundle.putString("id", listData.get(position).getAid());
                        fragment.setArguments(bundle);
                        mainActivity.changeFragment(fragment);
                        break;
                    }
                    startActivity(IntentUtils.toNewsDetailActivity(getActivity(), Integer.parseInt(listData.get(position).getAid())));
                    break;
                case 26:
                    //收藏音频
                    DetailMusicFragment musicFragment = new DetailMusicFragment();
                    bundle.putString("id", listData.get(position).getAid());
                    // The music fragment also receives a from marker that names this list as the
                    // caller.
                    bundle.putString("from", "MyFavourite");
                    musicFragment.setArguments(bundle);
                    mainActivity.changeFragment(musicFragment);
                    break;
                // Type ids 52 to 58 all fall through to the same media-news fragment.
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                case 58:
                    MyMediaDetailFragmentNews myMediaDetailFragmentNews = new MyMediaDetailFragmentNews();
                    //传值
                    bundle.putString("id", listData.get(position).getAid());
                    myMediaDetailFragmentNews.setArguments(bundle);
                    mainActivity.changeFragment(myMediaDetailFragmentNews);

                    break;

                default:
                    //普通新闻
                    startActivity(IntentUtils.toNewsDetailActivity(getActivity(), Integer.parseInt(listData.get(position).getAid())));
                    break;

            }
        }
    }


    /**
     * Creates the two callbacks; neither one issues a request by itself.
     */
    private void initData() {
        cb = new IResponseCallBack() {

            @Override
            public void onSuccess(ResponseModel response, int requestCode) {
                // Both indicators are stopped, whichever pull started the request.
                mRefreshListView.onPullDownRefreshComplete();
                mRefreshListView.onPullUpRefreshComplete();
                try {
                    // Only page 1 replaces the list; later pages are appended. A parse failure
                    // after this clear leaves the list empty.
                    if (pageIndex == 1)
                        listData.clear();
                    // The response field holds a JSON array as a string, so it is parsed a second
                    // time; if the field is missing, optString gives an empty string and the array
                    // parse throws into the catch.
                    JSONObject json = new JSONObject(response.getResult());
                    String listStr = json.optString("response");
                    JSONArray listJson = new JSONArray(listStr);
                    int count = listJson.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject jo = listJson.getJSONObject(i);
                        FavModel bean = new Gson().fromJson(jo.toString(), FavModel.class);
                        // Entries without a title are dropped; for example, a page of 5 with one
                        // blank title adds 4 rows.
                        if (bean != null && bean.getTitle() != null && !bean.getTitle().equals(""))
                            listData.add(bean);
                    }
                } catch (Exception e) {
                    Log.e("exception", e.getMessage());
                }


                // Runs even after an exception, so any items added before the failure are shown.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onStartLoad() {
            }

            @Override
            public void onFailed(ResponseModel response) {
                // On failure the refresh indicators stop, a failed next page is requested again on
                // the next pull-up, and the list keeps its current items.
                mRefreshListView.onPullDownRefreshComplete();
                mRefreshListView.onPullUpRefreshComplete();
                if (pageIndex > 1)
                    pageIndex--;
            }
        };

        cbDelete = new IResponseCallBack() {

            @Override
            public void onSuccess(ResponseModel response, int mRespCode) {
                try {
                    JSONObject json = new JSONObject(response.getResult());
                    String listStr = json.getString("response");
                    // Any response text containing error counts as a refusal: nothing is shown and
                    // the list stays as it is.
                    if (!listStr.contains("error")) {
                        Toast.makeText(mainActivity, "删除成功", Toast.LENGTH_SHORT).show();

                        // 删除后刷新
                        pageIndex = 1;
                        hup.getFavList(id, pwd, 1, cb);
                        return;
                    }

                } catch (Exception e) {
                    Log.e("exception", e.getMessage());
                }
            }

            @Override
            public void onStartLoad() {
            }

            @Override
            public void onFailed(ResponseModel response) {
                Toast.makeText(mainActivity, response.getMessage(), Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Pull-down restarts at page 1, so cb replaces the list.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        hup.getFavList(id, pwd, pageIndex, cb);
    }

    /**
     * Pull-up asks for the next page; for example, after pages 1 and 2 it requests page 3, which
     * cb appends.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex++;
        hup.getFavList(id, pwd, pageIndex, cb);
    }

    /**
     * Binds the titles in listData to rows and, in edit mode, shows a delete icon on each row.
     */
    private class FavAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listData == null ? 0 : listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids shift after a delete and reload.
            return position;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse their ViewHolder; new rows inflate item_fav and store a holder
            // in their tag.
            if (v == null) {
                holder = new ViewHolder();
                v = View.inflate(mainActivity, R.layout.item_fav, null);
                holder.iv = (ImageView) v.findViewById(R.id.iv);
                holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            // Set on every bind, because a recycled row may still carry the visibility of the
            // other state.
            if (edit)
                holder.iv.setVisibility(View.VISIBLE);
            else
                holder.iv.setVisibility(View.GONE);

            FavModel fm = listData.get(position);
            holder.tv_name.setText(BanDaoUtils.formatNewsFont(fm.getTitle()));

            //删除按钮
            holder.iv.setTag(position);
            // A new listener on each bind captures this row's final position, so a recycled icon
            // deletes the item it now shows; that item's aid is sent to the server.
            holder.iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    posi = position;
                    hup.setDeleteFav(id, pwd, listData.get(position).getAid(), cbDelete);
                }
            });
            return v;
        }

    }

    /**
     * Callbacks for ListViewSwipeGesture: full swipe, half swipe and click each show only a short
     * toast, while scroll loading and dismiss do nothing.
     */
    ListViewSwipeGesture.TouchCallbacks swipeListener = new ListViewSwipeGesture.TouchCallbacks() {

        @Override
        public void FullSwipeListView(int position) {

            Toast.makeText(mainActivity, "Action_2", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void HalfSwipeListView(int position) {

            Toast.makeText(mainActivity, "Action_1", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void LoadDataForScroll(int count) {

        }

        @Override
        public void onDismiss(ListView listView, int[] reverseSortedPositions) {
            for (int position : reverseSortedPositions) {

            }
        }

        @Override
        public void OnClickListView(int position) {

            Toast.makeText(mainActivity, "Action_1", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Shared by the adapter, the list callback and item clicks; it is initialised here, so it is
     * never null.
     */
    private List<FavModel> listData = new ArrayList<FavModel>();

    //声明为全局变量，因为要在 OnTouch(View v, MotionEvent event) 中响应Touch事件。
    private GestureDetector mGestureDetector;
    private boolean edit = false; //是否编辑状态


    //发生用户的触摸事件后，系统会监听到这个动作，并触发这个方法
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Runs for touches on mLayout and hands every event to the detector, which calls the
        // gesture methods below.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        //用户轻触触摸屏，由1个MotionEvent ACTION_DOWN触发
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        //用户按下触摸屏、快速移动后松开即触发这个事件
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        //用户（轻触触摸屏后）松开，由一个1个MotionEvent ACTION_UP触发
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        //用户按下触摸屏，并拖动，由1个MotionEvent ACTION_DOWN, 多个ACTION_MOVE触发
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        //用户长按触摸屏，由多个MotionEvent ACTION_DOWN触发
    }

    /**
     * Pops only for a rightward drag of more than 500 px with a horizontal speed above 200 px/s;
     * for example, moving from x=100 to x=700 at 800 px/s gives 600 > 500 and pops, while a
     * leftward fling never does.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        //用户按下触摸屏、并快速滑动后松开
        //由1个MotionEvent ACTION_DOWN, 多个ACTION_MOVE, 1个ACTION_UP触发
        if (e2.getX() - e1.getX() > 500 && Math.abs(velocityX) > 200) {
            mainActivity.popFragment();
            return true;
        }
        // Returns true either way, so every fling is reported as handled.
        return true;
    }


    /**
     * Caches a row's delete icon and title between binds.
     */
    private static class ViewHolder {
        ImageView iv;
        TextView tv_name;
    }

    private class FavItemView extends LinearLayout {

        public FavItemView(int posi) {
            super(mainActivity);

        }

    }
}
