/*
 * Shows the two newspaper subscription choices and a back button, and sends each click to its own
 * target. Every click passes a fast-click guard first. The digital option checks the static
 * Config.hadSubscribe flag: when it is set, the screen asks the fragment given through setLastFrg
 * to reload its data and pops itself off the host; otherwise it opens the payment screen. The
 * paper option opens a call screen, and back pops this fragment, so the attached activity must be
 * both a FragmentActivity and a FragmentHost.
 */
package com.elmenix.news.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.support.v4.app.FragmentActivity;

import com.fenlalix.fragment.BaseNewFragment;
import com.elmenix.news.FragmentHost;
import com.elmenix.news.R;
import com.elmenix.news.sUtils.ClickUtils;
import com.elmenix.news.sUtils.Config;
import com.elmenix.news.utils.IntentUtils;

public class SubscribeNewspaperFrg extends BaseNewFragment implements View.OnClickListener{

    private FragmentActivity mainActivity;
    private View view_paper_digital,view_paper_paper;
    private ImageView iv_back;
    private ENewsPaperFragment lastFrg;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails with ClassCastException if the host is not a FragmentActivity; onClick
        // also casts this same object to FragmentHost.
        mainActivity = (FragmentActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.frg_subscribe_newspaper, null);
        view_paper_digital = view.findViewById(R.id.view_paper_digital);
        view_paper_paper = view.findViewById(R.id.view_paper_paper);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);

        // Setting even a null listener marks the root clickable, so taps on empty areas are
        // consumed here instead of reaching views underneath.
        view.setOnClickListener(null);
        view_paper_digital.setOnClickListener(this);
        view_paper_paper.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // A click that ClickUtils.isFastClick() reports as fast is dropped, so none of the
        // branches run.
        if (!ClickUtils.isFastClick()){
            if (v == view_paper_digital) {
                if (Config.hadSubscribe) {
                    // 已经订阅报纸了，直接回到原来页面获取数据即可
                    if (lastFrg!=null) {
                        // With no fragment set through setLastFrg, neither the reload nor the pop
                        // happens and the click does nothing.
                        lastFrg.getENewspaperData();
                        ((FragmentHost) mainActivity).popFragment();
                    }
                }else {
                    // 电子报支付界面
                    Intent intent = IntentUtils.toPayNewspaper(getActivity());
                    startActivity(intent);
                }
            } else if (v == view_paper_paper) {
                // 纸质报跳转到拨打电话界面
                Intent intent = IntentUtils.toCallActivity(getActivity());
                startActivity(intent);
            }else if (v == iv_back){
                ((FragmentHost) mainActivity).popFragment();
            }
        }
    }

    /**
     * Must be called before the digital option is tapped for the already-subscribed path to do
     * anything.
     */
    public void setLastFrg(ENewsPaperFragment lastFrg) {
        this.lastFrg = lastFrg;
    }
}
