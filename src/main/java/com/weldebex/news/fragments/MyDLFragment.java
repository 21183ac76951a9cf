/*
 * Shows a detail-style screen whose title is the my_dl string and whose back arrow pops it off the
 * activity's fragment stack.
 */
package com.weldebex.news.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.weldebex.news.MainActivity;
import com.weldebex.news.MainActivity.TBStyle;
import com.elmenix.news.R;

public class MyDLFragment extends BaseFragment implements OnClickListener {
	private MainActivity mActivity;
	private ListView mListView;
	private TextView titleTextView;
	private ImageView backImageView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity, or this cast throws.
		mActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.mydl_fragment, null);
		mView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Tells the host to switch to its detail title-bar style, with this fragment as the
		// current one.
		mActivity.updateFragState(TBStyle.DETAIL_FRAG, this);
		backImageView = (ImageView) mView.findViewById(R.id.titlebar_back);
		titleTextView = (TextView) mView.findViewById(R.id.titlebar_title);
		mListView = (ListView) mView.findViewById(R.id.mydl_listv);

		titleTextView.setText(getString(R.string.my_dl));
		backImageView.setOnClickListener(this);
		return mView;
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow registers this listener, so every click here means go back.
		mActivity.popFragment();
	}
}
