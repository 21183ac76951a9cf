/*
 * Settings screen hosted by SetActivity. Three switches mirror boolean preferences and write them
 * back when toggled, and a fourth switch changes night mode through SettingUtils. Two rows open
 * help and about fragments in the host's container, and a left-to-right swipe closes the host.
 * Views are looked up and given their first values in onCreateView, which also registers this
 * fragment as click, check, touch and gesture listener. Touches on the scroll view and the inner
 * layout go to a GestureDetector, whose onFling decides whether the swipe counts.
 */
package com.fenlalix.fragment.homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import com.fenlalix.activity.SetActivity;
import com.fenlalix.fragment.BaseNewFragment;
import com.fenlalix.utils.SettingUtils;
import com.elmenix.news.R;
import com.elmenix.news.fragments.AboutUsFragment;
import com.elmenix.news.fragments.HelpFragment;
import com.elmenix.news.sUtils.ClickUtils;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.SwitchButton;
import com.lidroid.xutils.BitmapUtils;

public class MySetFragment extends BaseNewFragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnTouchListener, GestureDetector.OnGestureListener {
    private SetActivity mActivity;
    private BitmapUtils mBitmapUtils;
    private ImageView backImageView;
    private TextView titleTextView;
    private TextView titleRightTextView;
    private SwitchButton pushSwitch;//推送消息开关
    private SwitchButton refreshSwitch;//移动网络自动刷新开关
    private SwitchButton gprSwitch;//保存流量开关
    private SwitchButton set_night;//夜间 开关
    private RelativeLayout helpLayout;//帮助入口
    private RelativeLayout aboutusLayout;//关于我们入口
    private SettingUtils settingUtils;
    private ScrollView mScrollView;
    private LinearLayout mLayout;
    private GestureDetector mGestureDetector;// 用于手势识别

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a SetActivity, or this cast throws ClassCastException.
        this.mActivity = (SetActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBitmapUtils = new BitmapUtils(mActivity);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no parent passed to inflate, the root gets no layout params from a container, so
        // full-size params are set on the next line.
        View mView = inflater.inflate(R.layout.set_fragment, null);
        mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        backImageView = (ImageView) mView.findViewById(R.id.titlebar_back);
        titleTextView = (TextView) mView.findViewById(R.id.titlebar_title);
        titleRightTextView = (TextView) mView.findViewById(R.id.titlebar_right);
        pushSwitch = (SwitchButton) mView.findViewById(R.id.set_push);
        refreshSwitch = (SwitchButton) mView.findViewById(R.id.set_refresh);
        gprSwitch = (SwitchButton) mView.findViewById(R.id.set_gprs);
        set_night = (SwitchButton) mView.findViewById(R.id.set_night);
        helpLayout = (RelativeLayout) mView.findViewById(R.id.set_help);
        aboutusLayout = (RelativeLayout) mView.findViewById(R.id.set_aboutus);
        mLayout = (LinearLayout) mView.findViewById(R.id.set_layout);
        mScrollView = (ScrollView) mView.findViewById(R.id.set_scoll);
        settingUtils = SettingUtils.getInstance();

        titleTextView.setText(getString(R.string.set_title));
        // Each switch defaults to on when its preference was never saved.
        pushSwitch.setChecked(UsrPreference.getData(mActivity, UsrPreference.push, true));
        refreshSwitch.setChecked(UsrPreference.getData(mActivity, UsrPreference.refresh, true));
        gprSwitch.setChecked(UsrPreference.getData(mActivity, UsrPreference.gprs, true));
        // The night switch takes its state from SettingUtils rather than from a preference.
        set_night.setChecked(settingUtils.isNightMode());
        backImageView.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        aboutusLayout.setOnClickListener(this);
        // Listeners are attached only after the switches get their first values, so setting those
        // values does not write the preferences back.
        pushSwitch.setOnCheckedChangeListener(this);
        refreshSwitch.setOnCheckedChangeListener(this);
        gprSwitch.setOnCheckedChangeListener(this);
        set_night.setOnCheckedChangeListener(this);
        // Making both views long-clickable lets their own touch handling claim the down event, so
        // the later move and up events keep reaching onTouch and the detector can see a full
        // fling.
        mScrollView.setOnTouchListener(this);
        mScrollView.setLongClickable(true);
        mLayout.setOnTouchListener(this);
        mLayout.setLongClickable(true);
        // The detector reports gestures to this fragment's callbacks; only onFling acts.
        mGestureDetector = new GestureDetector(getActivity(), this);
        return mView;
    }

    @Override
    public void onClick(View v) {
        // A tap for which isFastClick returns true is ignored.
        if (!ClickUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.titlebar_back:
                    mActivity.finish();
                    break;
                case R.id.set_help:
                    mActivity.changeFragment(R.id.afl_container, new HelpFragment());
                    break;
                case R.id.set_aboutus:
                    mActivity.changeFragment(R.id.afl_container, new AboutUsFragment());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == pushSwitch) {
            UsrPreference.setData(mActivity, UsrPreference.push, isChecked);
        } else if (buttonView == refreshSwitch) {
            UsrPreference.setData(mActivity, UsrPreference.refresh, isChecked);
        } else if (buttonView == gprSwitch) {
            UsrPreference.setData(mActivity, UsrPreference.gprs, isChecked);
        } else if (buttonView == set_night) {
            // isChecked is not passed on; SettingUtils.changeMode decides the new mode itself.
            settingUtils.changeMode(mActivity);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Every gesture callback except onFling returns false or does nothing, so taps, scrolls
        // and long presses cause no action.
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

    // 当手指在屏幕上有一个初始的按下、然后有一个移动和当个或者多个Move事件、最有以一个UP事件来标识最后一个事件
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        boolean result = false;
        // A swipe counts when it moves right by more than 100 px and drifts less than 100 px
        // vertically. Starting at (50, 300) and ending at (200, 330) gives 150 and 30, so the host
        // finishes.
        if (e2.getX() - e1.getX() > 100
                && Math.abs(e1.getY() - e2.getY()) < 100) {// 从左向右滑
            mActivity.finish();
            result = true;
        }
        return result;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // Returns the detector's verdict; a false result leaves the event to the view's own
        // handling.
        return mGestureDetector.onTouchEvent(event);
    }
}
