/*
 * Settings screen hosted by MainActivity. Three switches persist the push, refresh and GPRS
 * preferences, each defaulting to true. The rows clear the xUtils bitmap cache, start an update
 * check or open the help, about-us and feedback fragments. A rightward fling over the content pops
 * this fragment, the same as the back button. The host must be MainActivity because onAttach casts
 * to it, and onCreate and onCreateView use that reference.
 */
package com.elmenix.news.fragments;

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

import com.elmenix.news.R;
import com.elmenix.news.activity.MainActivity;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.SwitchButton;
import com.lidroid.xutils.BitmapUtils;

public class SetFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, View.OnTouchListener, GestureDetector.OnGestureListener {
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

    private MainActivity mActivity;
    private BitmapUtils mBitmapUtils;

    private ScrollView mScrollView;
    private LinearLayout mLayout;
    // 手势
    private GestureDetector mGestureDetector;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws when the host is not MainActivity, and it has to run before onCreate,
        // which builds BitmapUtils from mActivity.
        this.mActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBitmapUtils = new BitmapUtils(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.set_fragment, null);
        mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Registers this fragment with the host under the DETAIL_FRAG title-bar style each time
        // the view is created.
        mActivity.updateFragState(MainActivity.TBStyle.DETAIL_FRAG, this);

        backImageView = (ImageView) mView.findViewById(R.id.titlebar_back);
        titleTextView = (TextView) mView.findViewById(R.id.titlebar_title);
        titleRightTextView = (TextView) mView.findViewById(R.id.titlebar_right);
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
        // Saved states are applied before the change listeners are attached below, so these
        // initial setChecked calls do not write back to UsrPreference.
        pushSwitch.setChecked(UsrPreference.getData(mActivity,
                UsrPreference.push, true));
        refreshSwitch.setChecked(UsrPreference.getData(mActivity,
                UsrPreference.refresh, true));
        gprSwitch.setChecked(UsrPreference.getData(mActivity,
                UsrPreference.gprs, true));

        backImageView.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        aboutusLayout.setOnClickListener(this);
        fbTextView.setOnClickListener(this);

        pushSwitch.setOnCheckedChangeListener(this);
        refreshSwitch.setOnCheckedChangeListener(this);
        gprSwitch.setOnCheckedChangeListener(this);
        // Both the scroll view and its inner layout send their touches to the gesture detector, so
        // a fling is caught wherever it starts.
        mScrollView.setOnTouchListener(this);
        mScrollView.setLongClickable(true);
        mLayout.setOnTouchListener(this);
        mLayout.setLongClickable(true);

        // The detector is created before the view is returned, so no touch can reach onTouch while
        // mGestureDetector is still null.
        mGestureDetector = new GestureDetector(getActivity(), this);

        return mView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_back:
                mActivity.popFragment();
                break;
            case R.id.set_clearcache:
                // Clears only the BitmapUtils image cache, and the success toast always appears.
                mBitmapUtils.clearCache();
                Toast.makeText(mActivity, "清理成功！", Toast.LENGTH_LONG).show();
                break;
            case R.id.set_update:
                mActivity.checkUpdate();
                break;
            case R.id.set_help: {
                mActivity.changeFragment(new HelpFragment());
            }
            break;
            case R.id.set_aboutus: {
                mActivity.changeFragment(new AboutUsFragment());
            }
            break;
            case R.id.set_feedback: {
                mActivity.changeFragment(new FeedBackFragment());
            }
            break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Matches the switch by identity to its own preference key; any other button is ignored.
        if (buttonView == pushSwitch) {
            UsrPreference.setData(mActivity, UsrPreference.push, isChecked);
        } else if (buttonView == refreshSwitch) {
            UsrPreference.setData(mActivity, UsrPreference.refresh, isChecked);
        } else if (buttonView == gprSwitch) {
            UsrPreference.setData(mActivity, UsrPreference.gprs, isChecked);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false leaves the down event unhandled, so the ScrollView still runs its own
        // scrolling.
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

    /**
     * A fling pops the fragment only when it moves more than 100 px to the right and is faster
     * than 200 px/s horizontally. For example, a fling from x=50 to x=200 at 300 px/s pops, while
     * a leftward or 80 px fling does not. The method always returns true.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // 向右滑动
        if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 200) {
            mActivity.popFragment();
        }

        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Whatever the detector returns decides whether the touched view also handles the event
        // itself.
        return mGestureDetector.onTouchEvent(event);
    }
}
