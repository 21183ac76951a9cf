/*
 * Builds the user page: a header with the stored name, level and avatar, a list of entries that
 * each swap in another fragment through MainActivity, and a badge showing unread counts. When a
 * user id and password are stored, onCreateView starts two network requests. Their replies come
 * back through onSuccess, which fills the static comment and private-message counters and shows
 * their sum on the badge once both are known. onClick routes each tapped view by id. Most entries
 * check the stored user id first and, when it is empty, offer a dialog that leads to the login
 * fragment.
 */
package com.elmenix.news.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmenix.news.R;
import com.elmenix.news.activity.MainActivity;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.manager.DialogManager;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.model.UsrInfoModel;
import com.elmenix.news.sUtils.Config;
import com.elmenix.news.sUtils.UserUtils;
import com.elmenix.news.utils.BanDaoSqliteUtils;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.IntentUtils;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.RoundImageView;
import com.lidroid.xutils.BitmapUtils;

import org.json.JSONObject;

public class MyFragment extends BaseFragment implements View.OnClickListener, IResponseCallBack {
	private BanDaoSqliteUtils mSqliteutils;
	private RoundImageView faceImageView;
	private TextView regTextView;
	private TextView levelTextView;
	private TextView msgTextView;
	private TextView favTextView;
	private TextView mycreatenewsTextView;
	private TextView mynewsTextView;
	private TextView dlTextView;
	private TextView scoreTextView;
	private TextView shareTextView;
	private TextView setTextView;
	private TextView fbTextView;
	private TextView my_forum;
	private TextView bqTextView;
	private TextView exitBtn;
	private MainActivity mainActivity;
	private BitmapUtils mBitmaputils;
	private UsrInfoModel mInfomodel;
	private RelativeLayout msgLayout;
	/**
	 * These counters are static, so they are shared by every instance of this fragment. They are
	 * cleared each time the view is built, and the badge field points at this instance's view.
	 */
	private TextView msgnumTextView;
	private static Integer priMsgNum;
	private static Integer myComNum;
	private static Integer totalNum;

	/**
	 * Creates a MyMessageFragment with three counts in its arguments under tab1Num, tab2Num and
	 * tab3Num. onClick passes 0, the comment count and the private-message count, so 4 comments
	 * and 2 messages give 0, 4 and 2.
	 */
	static MyMessageFragment newMyMsgFragment(int num1, int num2, int num3) {
		MyMessageFragment f = new MyMessageFragment();
		Bundle args = new Bundle();
		args.putInt("tab1Num", num1);
		args.putInt("tab2Num", num2);
		args.putInt("tab3Num", num3);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be MainActivity; any other host throws ClassCastException
		// here. Every later method relies on mainActivity being set at this point.
		mainActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after onAttach, so mainActivity is already available as the context for both
		// helpers.
		mBitmaputils = new BitmapUtils(mainActivity);
		mSqliteutils = new BanDaoSqliteUtils(mainActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.my_fragment, null);
		mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Reports this fragment to the activity with the MAIN_FRAG style each time the view is
		// built.
		mainActivity.updateFragState(MainActivity.TBStyle.MAIN_FRAG, this);
		faceImageView = (RoundImageView) mView.findViewById(R.id.my_face);
		regTextView = (TextView) mView.findViewById(R.id.my_reg);
		levelTextView = (TextView) mView.findViewById(R.id.my_level);
		msgLayout = (RelativeLayout) mView.findViewById(R.id.my_msglayout);
		msgTextView = (TextView) mView.findViewById(R.id.my_msg);
		msgnumTextView = (TextView) mView.findViewById(R.id.msgnum);
		// Setting both counters to null makes onSuccess wait for both replies started by this view
		// before it touches the badge; totalNum keeps its old value until then.
		priMsgNum = null;
		myComNum = null;
		String userid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
		String pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");

		// The requests are sent only when both id and password are stored; otherwise the counters
		// stay null and the badge keeps its layout state.
		if (!userid.equals("") && !pwd.equals("")) {
			msgnumTextView.setTextColor(mainActivity.getResources().getColor(R.color.white));
			msgnumTextView.setBackgroundResource(R.drawable.msgnum_red_bg);
			msgnumTextView.setPadding(10, 0, 10, 0);

			BanDaoHttpUtils mHttpUtil = new BanDaoHttpUtils(mainActivity);
			// Both requests report to this fragment, and their replies can arrive in either order,
			// which is why onSuccess checks both counters before summing.
			mHttpUtil.getPrivateMsgNum(userid, pwd, this);
			mHttpUtil.getMyCommentsNum(userid, pwd, this);
		}

		favTextView = (TextView) mView.findViewById(R.id.my_fav);
		mycreatenewsTextView = (TextView) mView.findViewById(R.id.my_createnews);
		mynewsTextView = (TextView) mView.findViewById(R.id.my_news);
		dlTextView = (TextView) mView.findViewById(R.id.my_dl);
		scoreTextView = (TextView) mView.findViewById(R.id.my_score);
		shareTextView = (TextView) mView.findViewById(R.id.my_share);
		setTextView = (TextView) mView.findViewById(R.id.my_set);
		fbTextView = (TextView) mView.findViewById(R.id.my_fb);
		my_forum = (TextView) mView.findViewById(R.id.my_forum);
		exitBtn = (TextView) mView.findViewById(R.id.usrlogin_exit);
		bqTextView = (TextView) mView.findViewById(R.id.my_bq);
		regTextView.setTypeface(typeface);
		levelTextView.setTypeface(typeface);
		msgTextView.setTypeface(typeface);
		favTextView.setTypeface(typeface);
		mycreatenewsTextView.setTypeface(typeface);
		mynewsTextView.setTypeface(typeface);
		dlTextView.setTypeface(typeface);
		scoreTextView.setTypeface(typeface);
		shareTextView.setTypeface(typeface);
		bqTextView.setTypeface(typeface);
		regTextView.setText(BanDaoUtils.formatNewsFont(getString(R.string.my_reg)));
		levelTextView.setText(BanDaoUtils.formatNewsFont(getString(R.string.my_level)));
		msgTextView.setText(BanDaoUtils.formatNewsFont(getString(R.string.my_msg)));
		favTextView.setText(BanDaoUtils.formatNewsFont(getString(R.string.my_fav)));
		mycreatenewsTextView.setText(BanDaoUtils.formatNewsFont(getString(R.string.my_createnews)));
		mynewsTextView.setText(BanDaoUtils.formatNewsFont(getString(R.string.my_news)));
		scoreTextView.setText(BanDaoUtils.formatNewsFont(getString(R.string.my_score)));
		shareTextView.setText(BanDaoUtils.formatNewsFont(getString(R.string.my_share)));
		fbTextView.setText(BanDaoUtils.formatNewsFont(getString(R.string.menuframe_feedback)));
		bqTextView.setText(BanDaoUtils.formatNewsFont("版权声明"));
		bqTextView.setTextSize(15);
		// 判断是否登陆
		if (!UsrPreference.getData(mainActivity, UsrPreference.mid, "").equals("")) {
			Log.i("uidXXXXXX", "myfragment username:  " + UsrPreference.userName);
			regTextView.setText(
					BanDaoUtils.formatNewsFont(UsrPreference.getData(mainActivity, UsrPreference.userName, "")));
			// Falls back to the given default level text when none is stored.
			levelTextView.setText(BanDaoUtils.formatNewsFont(UsrPreference.getData(mainActivity, UsrPreference.level, "lvo列兵")));
			mBitmaputils.display(faceImageView, UsrPreference.getData(mainActivity, UsrPreference.faceurl, ""));
			exitBtn.setOnClickListener(this);
			regTextView.setEnabled(false);
		} else {
			exitBtn.setVisibility(View.GONE);
		}
		// The two journalist entries appear only when the stored flag is true; it defaults to
		// false.
		boolean isjournalist = UsrPreference.getData(mainActivity, UsrPreference.isjournalist, false);
		if (isjournalist) {
			mycreatenewsTextView.setVisibility(View.VISIBLE);
			mynewsTextView.setVisibility(View.VISIBLE);
		} else {
			mycreatenewsTextView.setVisibility(View.GONE);
			mynewsTextView.setVisibility(View.GONE);
		}
		faceImageView.setOnClickListener(this);
		regTextView.setOnClickListener(this);
		msgLayout.setOnClickListener(this);
		favTextView.setOnClickListener(this);
		my_forum.setOnClickListener(this);
		mycreatenewsTextView.setOnClickListener(this);
		mynewsTextView.setOnClickListener(this);
		dlTextView.setOnClickListener(this);
		scoreTextView.setOnClickListener(this);
		shareTextView.setOnClickListener(this);
		setTextView.setOnClickListener(this);
		fbTextView.setOnClickListener(this);
		bqTextView.setOnClickListener(this);
		return mView;
	}

	private String getUserID() {
		return UsrPreference.getData(mainActivity, UsrPreference.userid, "");
	}

	@Override
	public void onClick(View v) {
		String userid = "";
		userid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");

		// The forum view is matched by reference and returns before the id switch, so it never
		// reaches the cases below. Its login check goes through UserUtils instead of the stored
		// user id.
		if (v==my_forum) {
			if (UserUtils.getInstanse().isLogIn()) {
				mainActivity.selectMyForum(null, true);
			}else {
				DialogManager.showLogInDlg(mainActivity);
			}
			return;
		}
		switch (v.getId()) {
		case R.id.my_face:// 修改个人资料
			// An empty user id opens the login fragment; any stored id opens the profile fragment.
			if (userid.equals("")) {
				mainActivity.changeFragment(new UsrLoginFragment());
			} else {
				mainActivity.changeFragment(new UsrInfoFragment());
			}
			break;
		case R.id.my_reg:
			startActivity(IntentUtils.toRegistActivity(getActivity()));
			break;
		case R.id.my_msglayout:
			if (userid.equals("")) {
				// With no user id stored, this dialog's confirm button dismisses it and switches
				// to the login fragment. The same dialog is built for favourites, created news,
				// news, score and share.
				AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
				builder.setTitle(getText(R.string.title));
				builder.setMessage(getText(R.string.warning1));
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mainActivity.changeFragment(new UsrLoginFragment());
					}
				});
				builder.show();
			} else {
				// A count that is still null, because its reply has not arrived or failed to
				// parse, is stored as 0 so the Bundle gets plain ints. Writing 0 into the static
				// field also lets a later onSuccess sum it with the other count.
				if (null == myComNum) {
					myComNum = 0;
				}
				if (null == priMsgNum) {
					priMsgNum = 0;
				}
				mainActivity.changeFragment(newMyMsgFragment(0, myComNum, priMsgNum));
			}
			break;
		case R.id.my_fav:
			if (userid.equals("")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
				builder.setTitle(getText(R.string.title));
				builder.setMessage(getText(R.string.warning1));
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mainActivity.changeFragment(new UsrLoginFragment());
					}
				});
				builder.show();
			} else {
				mainActivity.changeFragment(new MyFavFragment());
			}
			break;
		case R.id.my_createnews:
			if (userid.equals("")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
				builder.setTitle(getText(R.string.title));
				builder.setMessage(getText(R.string.warning1));
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mainActivity.changeFragment(new UsrLoginFragment());
					}
				});
				builder.show();
			} else {
				mainActivity.changeFragment(new MyPublishNewsFragment());
			}
			break;
		case R.id.my_news:
			if (userid.equals("")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
				builder.setTitle(getText(R.string.title));
				builder.setMessage(getText(R.string.warning1));
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mainActivity.changeFragment(new UsrLoginFragment());
					}
				});
				builder.show();
				Toast.makeText(mainActivity, "请先登录！", Toast.LENGTH_SHORT).show();
			} else {
				mainActivity.changeFragment(new MyNewsListFragment());
			}
			break;
		case R.id.my_dl:
			mainActivity.changeFragment(new MyDLFragment());
			break;
		case R.id.my_score:
			if (userid.equals("")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
				builder.setTitle(getText(R.string.title));
				builder.setMessage(getText(R.string.warning1));
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mainActivity.changeFragment(new UsrLoginFragment());
					}
				});
				builder.show();
			} else {
				String pwd = "";
				// Sends a login request with the stored credentials, whose reply also comes to
				// onSuccess, and then switches to the score fragment at once without waiting for
				// it.
				pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
				BanDaoHttpUtils mHttpUtil = new BanDaoHttpUtils(mainActivity);
				mHttpUtil.usrLogin(userid, pwd, this);

				mainActivity.changeFragment(new MyScoreFragment());
			}
			break;
		case R.id.my_set:
			mainActivity.changeFragment(new SetFragment());
			break;
		case R.id.my_share:
			if (userid.equals("")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
				builder.setTitle(getText(R.string.title));
				builder.setMessage(getText(R.string.warning1));
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mainActivity.changeFragment(new UsrLoginFragment());
					}
				});
				builder.show();
			} else {
				mainActivity.changeFragment(new ShareFragment());
			}
			break;
		case R.id.my_fb:
			mainActivity.changeFragment(new FeedBackFragment());
			break;
		case R.id.my_bq:
			mainActivity.changeFragment(new VersionFragment());
			break;
		case R.id.usrlogin_exit:
			// Confirming logs out through UserUtils, switches to the login fragment and clears
			// Config.hadSubscribe; cancelling only dismisses the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
			builder.setTitle(getText(R.string.title));
			builder.setMessage(getText(R.string.warning7));
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UserUtils.getInstanse().logOut();
					mainActivity.changeFragment(new UsrLoginFragment());
					Config.hadSubscribe = false;
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {

		// 134: number of my comments
		if (requestCode == 134) {
			// Both counts are read the same way, as the result string of the first object in the
			// response array; a result of "7" gives 7. On any parse error the message is printed
			// and the counter keeps its previous value.
			try {
				String num = new JSONObject(response.getResult()).getJSONArray("response").getJSONObject(0)
						.getString("result");
				myComNum = Integer.valueOf(num);
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
		// 133: number of private messages
		if (requestCode == 133) {
			try {
				String num = new JSONObject(response.getResult()).getJSONArray("response").getJSONObject(0)
						.getString("result");
				priMsgNum = Integer.valueOf(num);
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}

		// Runs for every reply, including codes other than 133 and 134. The badge changes only
		// once both counters are set. For example, 7 comments plus 5 messages gives 12, shown as
		// "9+"; 2 plus 1 shows "3"; 0 plus 0 hides the badge.
		if (myComNum != null && priMsgNum != null) {
			totalNum = myComNum + priMsgNum;
			if (totalNum > 9) {
				msgnumTextView.setVisibility(View.VISIBLE);
				msgnumTextView.setText("9+");
			} else if (totalNum > 0) {
				msgnumTextView.setVisibility(View.VISIBLE);
				msgnumTextView.setText(String.valueOf(totalNum));
			} else {
				msgnumTextView.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onFailed(ResponseModel response) {

	}

	@Override
	public void onStartLoad() {

	}

}
