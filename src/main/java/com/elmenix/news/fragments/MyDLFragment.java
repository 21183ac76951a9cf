/*
 * Shows a detail-style screen titled from the my_dl string resource, whose back button pops this
 * fragment through MainActivity.
 */
package com.elmenix.news.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elmenix.news.R;
import com.elmenix.news.activity.MainActivity;

public class MyDLFragment extends BaseFragment implements View.OnClickListener {

    private MainActivity mActivity;
    private ImageView backImageView;
    private TextView titleTextView;
    private ListView mListView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be MainActivity; the cast fails for any other activity.
        mActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.mydl_fragment, null);
        // Makes the root fill its parent, since inflating with a null parent drops the layout's
        // own root layout params.
        mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Reports this screen to the activity under the DETAIL_FRAG style.
        mActivity.updateFragState(MainActivity.TBStyle.DETAIL_FRAG, this);

        backImageView = (ImageView) mView.findViewById(R.id.titlebar_back);
        titleTextView = (TextView) mView.findViewById(R.id.titlebar_title);
        mListView = (ListView) mView.findViewById(R.id.mydl_listv);

        titleTextView.setText(getString(R.string.my_dl));
        backImageView.setOnClickListener(this);

        return mView;
    }

    @Override
    public void onClick(View v) {
        // Only the back button gets this listener, so every click here pops the fragment.
        mActivity.popFragment();
    }
}
