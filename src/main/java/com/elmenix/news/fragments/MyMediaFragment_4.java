/*
 * Shows two tabs that switch between MeInBandaoFragment and HotRecommendFragment inside
 * container_mymedia, using the child fragment manager. Views are bound with ButterKnife in
 * onCreateView and unbound in onDestroyView, and the first tab is shown each time the view is
 * created. setFragmnet hides the current child, then shows the target if it is added or else
 * creates and adds a new one, and records it as current. onClick and doRefresh recolor the two tab
 * labels before switching.
 */
package com.elmenix.news.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.elmenix.news.R;
import com.elmenix.news.activity.MainActivity;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.lidroid.xutils.BitmapUtils;

public class MyMediaFragment_4 extends BaseFragment {
    @BindView(R.id.tv_tab1)
    TextView tvTab1;
    @BindView(R.id.tv_tab2)
    TextView tvTab2;
    @BindView(R.id.container_mymedia)
    FrameLayout containerMymedia;
    private MainActivity mActivity;
    private BanDaoHttpUtils mHttpUtils;
    private BitmapUtils mBitmapUtils;
    private MeInBandaoFragment meInBandaoFragment;
    private HotRecommendFragment hotRecommendFragment;
    private FragmentTransaction transaction;
    private Fragment currFragment;
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity must be a MainActivity, because the cast throws otherwise.
        mActivity = (MainActivity) getActivity();
        mHttpUtils = new BanDaoHttpUtils(mActivity);
        mBitmapUtils = new BitmapUtils(mActivity);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mymedia_4,null);
        mActivity.updateFragState(MainActivity.TBStyle.MAIN_FRAG,this);
        // The Unbinder is kept so onDestroyView can release the bound fields.
        unbinder = ButterKnife.bind(this,view);
        setFragmnet(1);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call, tvTab1, tvTab2 and containerMymedia are null, so onClick and doRefresh
        // need a live view.
        unbinder.unbind();
    }

    @OnClick({R.id.tv_tab1, R.id.tv_tab2})
    public void onClick(View view) {
        // The selected tab turns red1 and the other turns black2, and then the matching child is
        // shown.
        switch (view.getId()) {
            case R.id.tv_tab1:
                tvTab1.setTextColor(getResources().getColor(R.color.red1));
                tvTab2.setTextColor(getResources().getColor(R.color.black2));
                setFragmnet(1);
                break;
            case R.id.tv_tab2:
                tvTab1.setTextColor(getResources().getColor(R.color.black2));
                tvTab2.setTextColor(getResources().getColor(R.color.red1));
                setFragmnet(2);
                break;
        }
    }



    /**
     * n selects the tab: 1 is MeInBandaoFragment and 2 is HotRecommendFragment. Any other value
     * starts a transaction but commits nothing.
     */
    public void setFragmnet(int n) {
        FragmentManager manager = getChildFragmentManager();

        transaction = manager.beginTransaction();
        switch (n) {
            case 1:
                if (currFragment != null) {
                    // The previous child is hidden rather than removed, so switching back reuses
                    // the same instance with its state intact.
                    transaction.hide(currFragment);
                }
                if (meInBandaoFragment == null) {
                    meInBandaoFragment = new MeInBandaoFragment();
                    transaction.add(R.id.container_mymedia, meInBandaoFragment);
                } else {
                    // A child that is no longer added is replaced with a new instance, which is
                    // then added to the container.
                    if (meInBandaoFragment.isAdded()) {
                        transaction.show(meInBandaoFragment);
                    } else {
                        meInBandaoFragment = new MeInBandaoFragment();
                        transaction.add(R.id.container_mymedia, meInBandaoFragment);
                    }
                }
                // Recorded as current so the next switch knows which child to hide.
                currFragment = meInBandaoFragment;
                // commit only schedules the transaction; the hide and show take effect when the
                // fragment manager executes it.
                transaction.commit();
                break;

            case 2:
                if (currFragment != null) {
                    transaction.hide(currFragment);
                }
                if (hotRecommendFragment == null) {
                    hotRecommendFragment = new HotRecommendFragment();
                    transaction.add(R.id.container_mymedia,hotRecommendFragment);
                }else {
                    if (hotRecommendFragment.isAdded()){
                        transaction.show(hotRecommendFragment);
                    }else {
                        hotRecommendFragment = new HotRecommendFragment();
                        transaction.add(R.id.container_mymedia, hotRecommendFragment);
                    }

                }
                currFragment = hotRecommendFragment;
                transaction.commit();
                break;
        }
    }

    /**
     * Resets the screen to the first tab and its colors; it uses tvTab1 and tvTab2, so the view
     * must be bound.
     */
    public void doRefresh(){
        tvTab1.setTextColor(getResources().getColor(R.color.red1));
        tvTab2.setTextColor(getResources().getColor(R.color.black2));
        setFragmnet(1);
    }
}
