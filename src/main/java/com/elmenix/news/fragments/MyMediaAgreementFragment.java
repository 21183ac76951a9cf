/*
 * Shows the agreement text in a title-bar screen. It inflates a layout and fills both text views
 * from string resources. The back arrow pops this fragment from the hosting activity's stack.
 */
package com.elmenix.news.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmenix.news.R;
import com.fenlalix.activity.CommonActivity;
import com.fenlalix.fragment.BaseNewFragment;

/**
 * 自媒体作者入驻协议，从申请页点开；返回键回到申请页
 */
public class MyMediaAgreementFragment extends BaseNewFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mymedia_agreement, container, false);
        ((TextView) view.findViewById(R.id.titlebar_title)).setText(R.string.mymedia_agreement_title);
        ((TextView) view.findViewById(R.id.tv_agreement)).setText(R.string.mymedia_agreement);
        // The handler casts mActivity to CommonActivity, so the host must be a CommonActivity or a
        // subclass; any other host makes the back arrow throw ClassCastException.
        view.findViewById(R.id.titlebar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CommonActivity) mActivity).popFragment();
            }
        });
        return view;
    }
}
