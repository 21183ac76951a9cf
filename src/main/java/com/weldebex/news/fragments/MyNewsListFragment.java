/*
 * Shows the signed-in user's own submitted articles and lets the user open, edit or delete each
 * one. onCreateView builds the title bar and calls initData, which reads the member id from
 * preferences and requests the list. onSuccess with request code 131 turns the JSON reply into
 * MyNewsModel rows and installs a fresh MyNewsAdapter. The edit flag, toggled by the right
 * title-bar button, is read by the adapter when it draws rows, to show the delete icon. A delete
 * request answers through the same onSuccess, where a reply containing ok reloads the list, and a
 * rightward fling over the layout or the list pops the fragment.
 */
package com.weldebex.news.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldebex.news.MainActivity;
import com.weldebex.news.http.BanDaoHttpUtils;
import com.weldebex.news.http.IResponseCallBack;
import com.weldebex.news.model.MyNewsModel;
import com.weldebex.news.model.ResponseModel;
import com.weldebex.news.utils.BanDaoSqliteUtils;
import com.weldebex.news.utils.BanDaoUtils;
import com.weldebex.news.utils.UsrPreference;
import com.elmenix.news.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的爆料列表
 *
 */
public class MyNewsListFragment extends BaseFragment implements OnClickListener,
        IResponseCallBack, OnGestureListener, OnTouchListener {

    private ImageView backImageView;

    private MainActivity mainActivity;
    private TextView titlebar_right;

    private ListView newsList;

    private List<MyNewsModel> modelList;
    private MyNewsAdapter adapter;

    // 缓存工具
    private BanDaoSqliteUtils mSqliteutils;
    private String id;
    // 网络请求类
    private BanDaoHttpUtils mHttpUtils;

    // 拖动事件
    private GestureDetector mGestureDetector;

    private LinearLayout mynewslistlayout;
    /**
     * Edit-mode flag shared with the inner adapter; while true, rows with status 0 show the delete
     * icon. It starts false and flips on every press of the right title-bar button.
     */
    private boolean edit = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
        // Both mainActivity and the HTTP helper are set here, before onCreateView runs, and
        // initData depends on both.
        mHttpUtils = new BanDaoHttpUtils(mainActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSqliteutils = new BanDaoSqliteUtils(mainActivity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.my_news_list_fragment, container, false);
        mView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mainActivity.updateFragState(MainActivity.TBStyle.DETAIL_FRAG, this);

        ImageView view = (ImageView) mView.findViewById(R.id.titlebar_back);
        TextView titleTextView = (TextView) mView.findViewById(R.id.titlebar_title);
        titleTextView.setText(BanDaoUtils.formatNewsFont("我的稿件"));

        newsList = (ListView) mView.findViewById(R.id.news_list);

        backImageView = (ImageView) mView.findViewById(R.id.titlebar_back);
        backImageView.setOnClickListener(this);

        titlebar_right = (TextView) mView.findViewById(R.id.titlebar_right);
		titlebar_right.setText(BanDaoUtils.formatNewsFont("编辑"));
		titlebar_right.setOnClickListener(this);

        // onSuccess sets the adapter on newsList, so newsList must already be looked up before
        // this request is started.
        this.initData();

        mynewslistlayout = (LinearLayout) mView.findViewById(R.id.mynewslist_layout);
        // Both the outer layout and the list forward touches to the gesture detector. Making them
        // long-clickable lets them accept the touch sequence even when the detector declines
        // ACTION_DOWN, so the later move and up events still reach onTouch and a fling can be
        // recognised.
        mynewslistlayout.setOnTouchListener(this);
        mynewslistlayout.setLongClickable(true);
        newsList.setOnTouchListener(this);
        newsList.setLongClickable(true);
        mGestureDetector = new GestureDetector(getActivity(), this);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only the right title-bar button and the back arrow register this listener, so the else
        // branch is the back arrow. The right button toggles edit mode and switches its label
        // between 编辑 and 完成.
        if (v == titlebar_right) {
            if (!edit) {
        		titlebar_right.setText(BanDaoUtils.formatNewsFont("完成"));
				edit = true;
            } else {
        		titlebar_right.setText(BanDaoUtils.formatNewsFont("编辑"));
				edit = false;
            }
            // adapter stays null until the first list reply arrives; redrawing it applies the new
            // edit flag to the visible rows.
            if (adapter != null){
                adapter.notifyDataSetChanged();
            }
        } else {
            mainActivity.popFragment();
        }
    }

    private void initData() {

        // Falls back to an empty string when no member id is stored, and the request is still sent
        // with that value.
        id = UsrPreference.getData(mainActivity, UsrPreference.mid, "");
        mHttpUtils.getMyNewsList(id, this);

    }

    /**
     * Binds MyNewsModel rows to my_news_item views and reuses recycled rows through a
     * SalesmanViewHolder kept in the view tag. As an inner class it reads the fragment's edit flag
     * and mHttpUtils directly.
     */
    public class MyNewsAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<MyNewsModel> datas;
        private MainActivity mainActivity;
        private Context context;

        public MyNewsAdapter(MainActivity mainActivity, List<MyNewsModel> datas) {
            super();
            this.datas = datas;
            this.mainActivity = mainActivity;
            inflater = LayoutInflater.from(mainActivity);
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View contentView, ViewGroup viewGroup) {
            View mView;
            SalesmanViewHolder holder;
            if (contentView == null) {
                holder = new SalesmanViewHolder();
                mView = inflater.inflate(R.layout.my_news_item, null);
                holder.iv = (ImageView) mView.findViewById(R.id.iv);
                holder.title = (TextView) mView.findViewById(R.id.news_title);
                holder.delete = (TextView) mView.findViewById(R.id.news_delete);
                holder.edit = (TextView) mView.findViewById(R.id.news_edit);
                mView.setTag(holder);
            } else {
                mView = contentView;
                holder = (SalesmanViewHolder) contentView.getTag();
            }
            final MyNewsModel model = datas.get(i);
            // Rows are recycled, so every visibility is set in both branches; otherwise a reused
            // row would keep the buttons of the article it showed before. Example: status 0 in
            // edit mode shows the delete icon and the edit button, while status 1 hides both and
            // shows the 详情 button.
            if(edit&&model.getStatus()==0) {
                holder.iv.setVisibility(View.VISIBLE);
            } else{
                holder.iv.setVisibility(View.GONE);
            }
            holder.title.setText(model.getTitle());
            if(model.getStatus()==0){
                holder.delete.setVisibility(View.GONE);
                holder.edit.setVisibility(View.VISIBLE);
            } else {
                holder.delete.setVisibility(View.VISIBLE);
                holder.delete.setText("详情");
                holder.edit.setVisibility(View.GONE);
            }
            // Listeners are attached again on every bind so that they capture this position's
            // model and not the model a recycled row last held.
            holder.delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("getArticleid------------->"+ model.getArticleid());
                    System.out.println("getStatus------------->"+ model.getStatus());
                    // A positive article id with status 1 or 3 opens a detail page, and type 2
                    // chooses the image variant. Any other case, such as status 2 or an article id
                    // of 0, opens the edit page instead. Example: article id 7, status 3, type 2
                    // opens DetailImgNewsFrament with id 7.
                    if(model.getArticleid()>0&&(model.getStatus()==3||model.getStatus()==1)) {
                        BaseFragment detailImgNewsFragment;
                        if (model.getType() == 2) {
                            detailImgNewsFragment = new DetailImgNewsFrament();

                        } else {
                            detailImgNewsFragment = new DetailFragment();
                        }
                        Bundle imgNewsBundle = new Bundle();
                        // The detail page receives the article id under the key id, while the edit
                        // pages receive getId under the key newsId; these are two different fields
                        // of the model.
                        imgNewsBundle.putString("id", String.valueOf(model.getArticleid()));
                        // 传递参数给Fragment，通过fragment的setArguments方法。
                        detailImgNewsFragment.setArguments(imgNewsBundle);
                        mainActivity.changeFragment(detailImgNewsFragment);
                    }else{
                        MyPublishNewsEditFragment fragment = new MyPublishNewsEditFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("newsId", String.valueOf(model.getId()));
                        fragment.setArguments(bundle);
                        mainActivity.changeFragment(fragment);
                    }
                }
            });
            holder.edit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyPublishNewsEditFragment fragment = new MyPublishNewsEditFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("newsId", String.valueOf(model.getId()));
                    fragment.setArguments(bundle);
                    mainActivity.changeFragment(fragment);
                }
            });
            holder.iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The reply is handled by the non-131 branch of onSuccess, which reloads the
                    // list when the deletion succeeds.
                    mHttpUtils.deleteNews(String.valueOf(model.getId()), MyNewsListFragment.this);
                }
            });

            return mView;
        }
    }

    /**
     * Caches the four child views of one list row so getView does not look them up again on each
     * bind.
     */
    private class SalesmanViewHolder {
        public ImageView iv;
        public TextView title;
        public TextView delete;
        public TextView edit;

    }

    // 网络请求 回调
    @Override
    public void onSuccess(ResponseModel response, int requestCode) {
        // 获取到请求内容的时候
        if (requestCode == 131) {
            JSONObject jsonObject = null;
            try {
                // Code 131 is parsed as the list reply: a JSON object whose response array holds
                // one serialized MyNewsModel per element.
                jsonObject = new JSONObject(response.getResult());
                JSONArray jsa = jsonObject.getJSONArray("response");
                // A new list and a new adapter replace the old ones on every reply, so a reload
                // after a delete discards all previous rows.
                modelList = new ArrayList<>();
                // With an empty array an empty adapter is set, so the list shows no rows.
                if (jsa.length()>0){
                    for (int i=0;i<jsa.length();i++){
                        MyNewsModel model = new Gson().fromJson(jsa.getString(i),MyNewsModel.class);
                        // Entries with an empty title are dropped. Example: three elements titled
                        // a, an empty title and b give a two-row list.
                        if (model.getTitle().length()>0){
                            modelList.add(model);
                        }
                    }
                }
                adapter = new MyNewsAdapter(mainActivity, modelList);
                newsList.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // Every other request code is treated as a delete reply. Only the substring ok is
            // checked, and an empty result shows no message at all.
            try{
                if(response.getResult().length()>0) {
                    if(response.getResult().contains("ok")){
                        Toast.makeText(mainActivity,"稿件已删除！",Toast.LENGTH_SHORT).show();
                        // Reloading sends a new list request, and its reply rebuilds the adapter.
                        initData();
                    }else{
                        Toast.makeText(mainActivity,"删除稿件失败！",Toast.LENGTH_SHORT).show();
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailed(ResponseModel response) {

    }

    @Override
    public void onStartLoad() {

    }

    // 滑动相关
    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    @Override
    public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        // A fling counts as going back when it ends more than 300 pixels to the right of where it
        // started. For example, from x 40 to x 400 the difference is 360 and the fragment pops,
        // while any leftward fling gives a negative difference.
        if (arg0 != null && arg1 != null && (arg1.getX() - arg0.getX() > 300)) {
            mainActivity.popFragment();
            return true;
        }
        // Other flings are left unconsumed so the list can scroll.
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning the detector's answer means only a consumed back fling stops the event; other
        // touches fall through to the view's own handling.
        return mGestureDetector.onTouchEvent(event);
    }

}
