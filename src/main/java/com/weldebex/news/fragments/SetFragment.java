/*
 * Shows the settings screen inside MainActivity and saves what the user changes there.
 * onCreateView inflates the layout, tells the activity which title bar to show, loads the three
 * switches from UsrPreference and points every click, switch change and touch listener at this
 * object. A click goes back, clears the BitmapUtils cache, starts an update check through
 * UmengUpdateAgent, or swaps in the help, about or feedback fragment. A switch change is written
 * back under the key it was read from. Touches on the scroll view and its inner layout go through
 * a GestureDetector, and a rightward fling goes back.
 */
package com.weldebex.news.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldebex.news.MainActivity;
import com.weldebex.news.utils.BanDaoUtils;
import com.weldebex.news.utils.UsrPreference;
import com.weldebex.news.views.SwitchButton;
import com.elmenix.news.R;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SetFragment extends BaseFragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,View.OnTouchListener,GestureDetector.OnGestureListener
{
    /**
     * Set in onAttach by casting the host activity, so attaching this fragment to any other
     * activity type throws ClassCastException.
     */
    private MainActivity mActivity;
    private ImageView backImageView;
    private TextView titleTextView;
    private TextView titleRightTextView;

    private SwitchButton pushSwitch;
    private SwitchButton refreshSwitch;
    private SwitchButton gprSwitch;

    private RelativeLayout clearCacheLayout;
    private RelativeLayout updateLayout;
    private RelativeLayout helpLayout;
    private RelativeLayout aboutusLayout;
    private TextView fbTextView;

    private LinearLayout mLayout;
    private ScrollView mScrollView;
    /**
     * Built in onCreate from mActivity; the clear-cache row calls its clearCache.
     */
    private BitmapUtils mBitmapUtils;
    /**
     * Created only at the end of onCreateView, so onTouch needs the view to have been built first.
     */
    private GestureDetector mGestureDetector;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        mActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // mActivity is already set here because Android attaches a fragment before calling its
        // onCreate.
        mBitmapUtils = new BitmapUtils(mActivity);
    }

    @Override
    public void onDestroy()
    {
        // Removes the update listener registered in onClick, so a result that arrives after this
        // fragment is gone does not reach the anonymous listener that holds mActivity.
        UmengUpdateAgent.setUpdateListener(null);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is inflated with a null parent, so the root's XML layout params are lost;
        // match-parent params are set by hand on the next line.
        View mView = inflater.inflate(R.layout.set_fragment, null);
        mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // 设置本Fragment的titlebar
        mActivity.updateFragState(MainActivity.TBStyle.DETAIL_FRAG, this);

        //TitleBar
        backImageView = (ImageView) mView.findViewById(R.id.titlebar_back);
        titleTextView = (TextView) mView.findViewById(R.id.titlebar_title);
        titleRightTextView = (TextView) mView.findViewById(R.id.titlebar_right);
        //Set
        pushSwitch = (SwitchButton) mView.findViewById(R.id.set_push);
        refreshSwitch = (SwitchButton) mView.findViewById(R.id.set_refresh);
        gprSwitch = (SwitchButton) mView.findViewById(R.id.set_gprs);
        clearCacheLayout = (RelativeLayout) mView.findViewById(R.id.set_clearcache);
        updateLayout = (RelativeLayout) mView.findViewById(R.id.set_update);
        helpLayout = (RelativeLayout) mView.findViewById(R.id.set_help);
        aboutusLayout = (RelativeLayout) mView.findViewById(R.id.set_aboutus);
        fbTextView = (TextView) mView.findViewById(R.id.set_feedback);

        mLayout = (LinearLayout) mView.findViewById(R.id.set_layout);
        mScrollView = (ScrollView) mView.findViewById(R.id.set_scoll);

        titleTextView.setText(BanDaoUtils.formatNewsFont(getString(R.string.set_title)));
        // Each switch defaults to true when nothing is stored. The checked states are set before
        // the change listeners are attached below, so loading them does not write them straight
        // back.
        pushSwitch.setChecked(UsrPreference.getData(mActivity,UsrPreference.push, true));
        refreshSwitch.setChecked(UsrPreference.getData(mActivity,UsrPreference.refresh, true));
        gprSwitch.setChecked(UsrPreference.getData(mActivity,UsrPreference.gprs, true));

        // Load Listener
        backImageView.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        aboutusLayout.setOnClickListener(this);
        fbTextView.setOnClickListener(this);
        pushSwitch.setOnCheckedChangeListener(this);
        refreshSwitch.setOnCheckedChangeListener(this);
        gprSwitch.setOnCheckedChangeListener(this);

        // onDown returns false, so the detector does not claim ACTION_DOWN. Making both views
        // long-clickable lets their own touch handling claim it, so the move and up events still
        // reach onTouch and a fling can be seen.
        mScrollView.setOnTouchListener(this);
        mScrollView.setLongClickable(true);

        mLayout.setOnTouchListener(this);
        mLayout.setLongClickable(true);

        mGestureDetector = new GestureDetector(getActivity(),this);
        return mView;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.titlebar_back:
                mActivity.popFragment();
                break;

            case R.id.set_clearcache:
                // Only the cache of this BitmapUtils instance is cleared, and the toast shows
                // right after the call returns.
                mBitmapUtils.clearCache();
                Toast.makeText(mActivity, "清理成功！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.set_update:
                //检查更新
                UmengUpdateAgent.setUpdateOnlyWifi(false);
                // The listener is set before update() is called, so the result of this check is
                // sent to it.
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener()
                {
                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo)
                    {
                        switch (updateStatus)
                        {
                            case 0:  //有更新
                                UmengUpdateAgent.showUpdateDialog(mActivity,updateInfo);
                                break;
                            case 1://无更新
                                Toast.makeText(mActivity, "没有更新", Toast.LENGTH_SHORT).show();
                                break;
                            case 2://无wifi连接
                                Toast.makeText(mActivity, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
                                break;
                            case 3://超时
                                Toast.makeText(mActivity, "超时", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
                // Starts the check. The result comes back later through onUpdateReturned above,
                // which picks a dialog or a toast from the status code.
                UmengUpdateAgent.update(mActivity);
                break;
            case R.id.set_help:
                mActivity.changeFragment(new HelpFragment());
                break;
            case R.id.set_aboutus:
                mActivity.changeFragment(new AboutUsFragment());
                break;
            case R.id.set_feedback:
                mActivity.changeFragment(new FeedBackFragment());
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // The sender is matched by reference against the three fields; any other CompoundButton is
        // ignored.
        if(buttonView == pushSwitch)
        {
            UsrPreference.setData(mActivity,UsrPreference.push,isChecked);
        }
        else if(buttonView == refreshSwitch)
        {
            UsrPreference.setData(mActivity,UsrPreference.refresh,isChecked);
        }
        else if(buttonView == gprSwitch)
        {
            UsrPreference.setData(mActivity,UsrPreference.gprs,isChecked);
        }
    }


    @Override
    public boolean onDown(MotionEvent e)
    {
        // Returning false here leaves the down event for the view's own handling, as set up in
        // onCreateView.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return false;
    }

    /**
     * 滚动
     * @param e1 第一次touch down 的MotionEvent
     * @param e2 当前滚动到的 MotionEvent
     * @param distanceX 横向上滚动的距离
     * @param distanceY 竖向上滚动的距离
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return false;
    }
    @Override
    public void onLongPress(MotionEvent e)
    {

    }
    /**
     * 滑动，向右滑动足够远且足够快时返回上一页
     * @param e1 The first down motion event that started the fling.
     * @param e2 The move motion event that triggered the current onFling.
     * @param velocityX 在X轴的速度 单位：pixels per second
     * @param velocityY 在Y轴的速度 单位：pixels per second
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY)
    {
        // Example: a fling from x=50 to x=180 moves 130 px right (over 100) at velocityX 300 (over
        // 200), so the fragment is popped. Because of the absolute value, only the distance check
        // decides direction; a leftward fling gives a negative distance and fails.
        if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 200 )
        {
            mActivity.popFragment();
        }
        // Returns true even when no pop happens, so every fling counts as handled.
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Any touch event on the scroll view or layout goes through the detector, and its return
        // value becomes onTouch's result.
        return mGestureDetector.onTouchEvent(event);
    }
}
