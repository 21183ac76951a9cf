/*
 * Builds the header shown above a music history list: it inflates a layout, sets an avatar picked
 * by the who flag, a name and three counters that start at "0", and lets a right swipe on either
 * of two inner layouts go back. Touches on those layouts pass through onTouch into a
 * GestureDetector, which calls the listener methods here; only onFling acts. Later, only the
 * favourite and read counters change, through refreshData. The host activity must implement
 * FragmentHost, because onFling casts it to that type.
 */
package com.elmenix.news.views;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.elmenix.news.FragmentHost;
import com.elmenix.news.R;

public class MusicNewsHeaderView extends BaseSubView implements
		View.OnTouchListener, GestureDetector.OnGestureListener {
	/**
	 * Kept as a FragmentActivity so onFling can cast it to FragmentHost and pop the current
	 * fragment.
	 */
	private FragmentActivity mainActivity;
	private ImageView faceImageView;
	private TextView nameTextView, shareTextView, favTextView, viewTextView;
	private LinearLayout mLayout, mLayout2;
	private GestureDetector mGestureDetector;

	public MusicNewsHeaderView(FragmentActivity context, int who, String name) {
		super(context);
		mainActivity = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.musichistory_listvheader, this);

		faceImageView = (ImageView) findViewById(R.id.musichis_face);
		nameTextView = (TextView) findViewById(R.id.musichis_name);
		shareTextView = (TextView) findViewById(R.id.musichis_sharecount);
		favTextView = (TextView) findViewById(R.id.musichis_favcount);
		viewTextView = (TextView) findViewById(R.id.musichis_viewcount);
		mLayout = (LinearLayout) findViewById(R.id.musichistory_layout);
		mLayout2 = (LinearLayout) findViewById(R.id.musichistory_layout2);

		nameTextView.setTypeface(tf);
		shareTextView.setTypeface(tf);
		favTextView.setTypeface(tf);
		viewTextView.setTypeface(tf);

		// Only who == 1 picks boyface_temp; any other value, 0 included, picks girlface_temp.
		if (who == 1)
			faceImageView.setImageResource(R.drawable.boyface_temp);
		else
			faceImageView.setImageResource(R.drawable.girlface_temp);

		nameTextView.setText(name);
		// The share counter is set only here, so it always reads "分享 0".
		shareTextView.setText(String.format("分享 %s", "0"));
		favTextView.setText(String.format("收藏 %s", "0"));
		viewTextView.setText(String.format("阅读 %s", "0"));

		mLayout.setOnTouchListener(this);
		// onDown returns false, so the detector leaves ACTION_DOWN unconsumed. Being
		// long-clickable makes the layout's own onTouchEvent take the down event, which keeps the
		// later move and up events, needed for a fling, coming to onTouch.
		mLayout.setLongClickable(true);
		mLayout2.setOnTouchListener(this);
		mLayout2.setLongClickable(true);
		mGestureDetector = new GestureDetector(this);
	}

	/**
	 * favcount fills 收藏 and clickcount fills 阅读. Values go in unchanged; a null shows as "null".
	 */
	public void refreshData(String favcount, String clickcount) {
		favTextView.setText(String.format("收藏 %s", favcount));
		viewTextView.setText(String.format("阅读 %s", clickcount));
	}

	@Override
	public void getData() {
	}

	@Override
	public boolean onDown(MotionEvent e) {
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

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// a fast swipe to the right goes back
		if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 200) {
			((FragmentHost) mainActivity).popFragment();
		}
		// Returns true even when nothing popped, so every fling counts as handled.
		return true;

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// The detector's result decides whether this touch counts as consumed.
		return mGestureDetector.onTouchEvent(event);
	}

}
