/*
 * Shows the signed-in user's saved favourites in a pull-to-refresh list, loads them page by page
 * from the server, and opens a detail fragment when a row is tapped. onAttach keeps the host
 * MainActivity and the HTTP helper. onCreateView then builds the callbacks, reads the stored
 * credentials and asks for page 1 if the list is still empty. The fetch callback and the pull
 * handlers share pageIndex and listData: page 1 replaces the list and later pages are added to it.
 * A title-bar toggle shows a delete icon on each row, and a quick rightward fling closes the
 * fragment.
 */
package com.weldebex.news.fragments;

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

import com.weldebex.news.MainActivity;
import com.weldebex.news.http.HttpUtilsP;
import com.weldebex.news.http.IResponseCallBack;
import com.weldebex.news.model.FavModel;
import com.weldebex.news.model.ResponseModel;
import com.weldebex.news.utils.BanDaoUtils;
import com.weldebex.news.utils.UsrPreference;
import com.weldebex.news.views.ListViewSwipeGesture;
import com.weldebex.news.views.PullToRefreshBase;
import com.weldebex.news.views.PullToRefreshListView;
import com.elmenix.news.R;
import com.google.gson.Gson;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFavFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, View.OnTouchListener,
        android.view.GestureDetector.OnGestureListener {
    private PullToRefreshListView mRefreshListView;
    private ImageView backImageView;
    private TextView titleTextView;
    private TextView titlebar_right;
    private ListView mListView;
    private LinearLayout mLayout;
    private MainActivity mainActivity;
    /**
     * Filled only by the fetch callback. It is read by the adapter and by onItemClick using the
     * same positions, so the list and the rows stay in step after each notifyDataSetChanged.
     */
    private List<FavModel> listData = new ArrayList<FavModel>();
    /**
     * True while delete icons are shown. onClick flips it and getView reads it on each bind.
     */
    private boolean edit = false;
    private IResponseCallBack cb;
    private IResponseCallBack cbDelete;
    private FavAdapter adapter;
    private HttpUtilsP hup;
    private GestureDetector mGestureDetector;
    /**
     * Stored credentials sent with every fetch and delete request. They are read in onCreateView,
     * so the pull handlers only work once the view exists.
     */
    String id, pwd;
    int posi = 0;
    /**
     * Page most recently requested, starting at 1. onSuccess clears listData only when it is 1, so
     * it decides between replacing and appending.
     */
    int pageIndex = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the fragment to be hosted by MainActivity. Its navigation methods
        // (changeFragment, popFragment, updateFragState) are used throughout.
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
        mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mainActivity.updateFragState(MainActivity.TBStyle.DETAIL_FRAG, this);
        backImageView = (ImageView) mView.findViewById(R.id.titlebar_back);
        titleTextView = (TextView) mView.findViewById(R.id.titlebar_title);
        mRefreshListView = (PullToRefreshListView) mView
                .findViewById(R.id.mainpager2_listv);
        mLayout = (LinearLayout) mView.findViewById(R.id.myfav_layout);
        mListView = mRefreshListView.getRefreshableView();
        mRefreshListView.setOnRefreshListener(this);
        titleTextView.setText(BanDaoUtils.formatNewsFont(getString(R.string.myfav_title)));
        titlebar_right = (TextView) mView.findViewById(R.id.titlebar_right);
        titlebar_right.setText(BanDaoUtils.formatNewsFont("编辑"));
        titlebar_right.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        adapter = new FavAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        // The detector is only created further down, but this listener runs only on touches after
        // onCreateView has returned, so by then it is set.
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // let the gesture detector see list touches without consuming them
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });
        titleTextView.setTypeface(typeface);
        titlebar_right.setTypeface(typeface);
        mRefreshListView.setOnRefreshListener(this);
        // Must run before the request below, which passes cb. A null callback would leave the
        // first page's response unhandled.
        initData();
        id = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
        pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");

        // Skips the network load when listData already holds items, because the field lives with
        // the fragment instance across view rebuilds.
        if (listData.size() == 0) {
            hup.getFavList(id, pwd, 1, cb);
        }
        mLayout.setOnTouchListener(this);
        // Being long-clickable makes the layout accept the down event even though onDown returns
        // false. This keeps the move and up events of a swipe coming to onTouch, and so to the
        // fling check.
        mLayout.setLongClickable(true);
        mGestureDetector = new GestureDetector(this.getActivity(), this);
        return mView;
    }

    @Override
    public void onClick(View v) {
        // The right title-bar text toggles edit mode. Any other registered view, which is only the
        // back icon, pops the fragment.
        if (v == titlebar_right) {
            if (!edit) {
                titlebar_right.setText(BanDaoUtils.formatNewsFont("完成"));
                edit = true;
            } else {
                titlebar_right.setText(BanDaoUtils.formatNewsFont("编辑"));
                edit = false;
            }
            // Rebinds every visible row so getView shows or hides the delete icons for the new
            // mode.
            adapter.notifyDataSetChanged();
        } else
            mainActivity.popFragment();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The typeid picks the detail screen. 18 opens the image detail, 19 picks between media
        // and text detail by getType, 26 opens music detail with a "from" marker, and any other
        // value opens DetailFragment. Each one gets the item's aid as "id".
        int typeId = listData.get(position).getTypeid();
        switch (typeId) {
            case 18:
                DetailImgNewsFrament detailImgNewsFragment = new DetailImgNewsFrament();
                Bundle bundle = new Bundle();
                bundle.putString("id", listData.get(position).getAid());
                detailImgNewsFragment.setArguments(bundle);
                mainActivity.changeFragment(detailImgNewsFragment);
                break;
            case 19:
                BaseFragment frag;
                // For typeid 19, a type of 1 opens MediaDetailFragment. Any other type falls back
                // to the text DetailFragment.
                if (listData.get(position).getType() == 1) {
                    frag = new MediaDetailFragment();
                } else {
                    frag = new DetailFragment();
                }
                Bundle bundle_1 = new Bundle();
                bundle_1.putString("id", listData.get(position).getAid());
                frag.setArguments(bundle_1);
                mainActivity.changeFragment(frag);
                break;
            case 26:
                DetailMusicFragment frag_music = new DetailMusicFragment();
                Bundle bundle_3 = new Bundle();
                bundle_3.putString("id", listData.get(position).getAid());
                bundle_3.putString("from", "MyFavourite");
                frag_music.setArguments(bundle_3);

                mainActivity.changeFragment(frag_music);
                break;
            default:
                DetailFragment detailFragment = new DetailFragment();
                Bundle b = new Bundle();
                b.putString("id", listData.get(position).getAid());
                detailFragment.setArguments(b);
                mainActivity.changeFragment(detailFragment);
                break;
        }
    }

    private void initData() {
        cb = new IResponseCallBack() {

            @Override
            public void onStartLoad() {

            }

            @Override
            public void onSuccess(ResponseModel response, int requestCode) {
                // Both refresh indicators are stopped whatever direction triggered the load, since
                // one callback serves pull-down, pull-up and the initial fetch.
                mRefreshListView.onPullDownRefreshComplete();
                mRefreshListView.onPullUpRefreshComplete();
                try {
                    if (pageIndex == 1)
                        listData.clear();
                    // The result body is a JSON object whose "response" field holds the item array
                    // as a string, so it is parsed twice.
                    String listStr = new JSONObject(response.getResult())
                            .optString("response");
                    JSONArray listJson = new JSONArray(listStr);

                    int count = listJson.length();

                    for (int i = 0; i < count; i++) {
                        JSONObject jo = listJson.getJSONObject(i);

                        FavModel bean = new Gson().fromJson(jo.toString(),
                                FavModel.class);
                        // Items with a missing or empty title are dropped. For example, a page of
                        // 10 entries with 2 untitled ones adds 8 rows.
                        if (bean != null && bean.getTitle() != null && !bean.getTitle().equals("")) {
                            listData.add(bean);
                        }
                    }
                } catch (Exception e) {
                    // A parse failure leaves whatever was already added in listData. The notify
                    // below still runs, so the list shows that partial state.
                    Log.e("exception", e.getMessage());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(ResponseModel response) {
                mRefreshListView.onPullDownRefreshComplete();
                mRefreshListView.onPullUpRefreshComplete();
                // Undoes the pull-up increment. For example, a failed request for page 3 sets
                // pageIndex back to 2, so the next pull-up asks for page 3 again. Page 1 is never
                // lowered.
                if (pageIndex > 1)
                    pageIndex--;
            }
        };

        cbDelete = new IResponseCallBack() {

            @Override
            public void onStartLoad() {

            }

            @Override
            public void onSuccess(ResponseModel response, int requestCode) {
                try {
                    // A delete counts as done only when the response text has no "error" in it.
                    // Otherwise nothing happens and the list is left as it is.
                    if (!new JSONObject(response.getResult()).getString("response").contains("error")) {
                        Toast.makeText(mainActivity, "删除成功", Toast.LENGTH_SHORT).show();
                        // reload from the first page so the list is replaced, not appended
                        pageIndex = 1;
                        hup.getFavList(id, pwd, 1, cb);
                    }
                } catch (Exception e) {
                    Log.e("exception", e.getMessage());
                }
            }

            @Override
            public void onFailed(ResponseModel response) {
                // Network or server failures show the helper's message. The list is not reloaded.
                Toast.makeText(mainActivity, response.getMessage(), Toast.LENGTH_SHORT).show();
            }
        };
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 1 makes onSuccess clear listData before the fresh first page is added.
        pageIndex = 1;
        hup.getFavList(id, pwd, pageIndex, cb);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request, e.g. after page 1 a pull-up asks for page 2. pageIndex
        // is rolled back if that request fails.
        pageIndex++;
        hup.getFavList(id, pwd, pageIndex, cb);
    }

    private class FavItemView extends LinearLayout {

        public FavItemView(int posi) {
            super(mainActivity);
        }

    }

    private class FavAdapter extends BaseAdapter {

        public FavAdapter() {
            super();
        }

        @Override
        public int getCount() {
            // Guards against a null list, although the field is set when it is declared and only
            // cleared, never reassigned.
            return listData == null ? 0 : listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            final ViewHolder holder;
            // Recycled rows reuse their ViewHolder from the tag, so findViewById runs only when a
            // row is first inflated.
            if (v == null) {
                holder = new ViewHolder();
                v = View.inflate(mainActivity, R.layout.item_fav, null);
                holder.iv = (ImageView) v.findViewById(R.id.iv);
                holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            // The delete icon is set on every bind, because a recycled row may still carry the
            // visibility from the previous mode.
            if (edit) {
                holder.iv.setVisibility(View.VISIBLE);
            } else {
                holder.iv.setVisibility(View.GONE);
            }
            FavModel fm = listData.get(position);
            holder.tv_name.setText(BanDaoUtils.formatNewsFont(fm.getTitle()));
            holder.iv.setTag(position);
            // A new listener is attached on every bind with the current position. A recycled row
            // therefore deletes the item it now shows, not the one it was first made for.
            holder.iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    posi = position;
                    // Sends the aid of that row's item. The list is only refreshed once cbDelete
                    // reports success and reloads page 1.
                    hup.setDeleteFav(id, pwd, listData.get(position).getAid(), cbDelete);
                }
            });


            return v;
        }

    }

    private class ViewHolder {
        TextView tv_name;
        ImageView iv;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false here lets the detector go on tracking the gesture without claiming the
        // down event. The layout's long-clickable state keeps later events coming.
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

    ListViewSwipeGesture.TouchCallbacks swipeListener = new ListViewSwipeGesture.TouchCallbacks() {
        //滑动取消
        @Override
        public void onDismiss(ListView listView, int[] reverseSortedPositions) {
            // The positions come in reverse sorted order, highest first, so removing them one by
            // one would not shift the indexes still to come.
            for (int position : reverseSortedPositions) {
            }
        }

        @Override
        public void OnClickListView(int position) {
            Toast.makeText(mainActivity, "Action_1", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void LoadDataForScroll(int count) {
        }

        @Override
        public void HalfSwipeListView(int position) {
            Toast.makeText(mainActivity, "Action_1", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void FullSwipeListView(int position) {
            Toast.makeText(mainActivity, "Action_2", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        // a fast swipe to the right closes this page
        if (((e2.getX() - e1.getX()) > 500) && Math.abs(velocityX) > 200) {
            mainActivity.popFragment();
        }
        // Returns true even when no pop happened, marking the fling as handled.
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Feeds the layout's touches to the shared detector. Its result decides whether the
        // layout's own touch handling is skipped for that event.
        return this.mGestureDetector.onTouchEvent(event);
    }

}
