/*
 * Shows the login screen and signs a user in, either with the typed account and password or
 * through the QQ, WEIXIN or SINA platforms via the social SDK. Typed credentials go straight to
 * BanDaoHttpUtils.usrLogin. A platform login first runs OAuth, then fetches the profile, and sends
 * an id, a token, a name and an avatar URL to thirdPlatformLogin. Both paths pass this fragment as
 * the IResponseCallBack, so one onSuccess parses the reply, saves the user to UsrPreference and
 * the SQLite helper, and pops the fragment. Touches on the scroll area feed a GestureDetector, so
 * a rightward fling also goes back.
 */
package com.weldebex.news.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldebex.news.MainActivity;
import com.weldebex.news.http.BanDaoHttpUtils;
import com.weldebex.news.http.IResponseCallBack;
import com.weldebex.news.model.ResponseModel;
import com.weldebex.news.model.UsrInfoModel;
import com.weldebex.news.utils.BanDaoSqliteUtils;
import com.weldebex.news.utils.BanDaoUtils;
import com.weldebex.news.utils.UsrPreference;
import com.elmenix.news.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 用户登陆 Fragment
 */
public class UsrLoginFragment extends BaseFragment implements View.OnClickListener,
		IResponseCallBack, View.OnTouchListener, GestureDetector.OnGestureListener {

	/**
	 * Host activity set in onAttach; every toast, navigation call and helper constructor in this
	 * class depends on it, and the cast there fails if the host is not a MainActivity.
	 */
	private MainActivity mainActivity;
	private BanDaoHttpUtils mHttpUtil;

	private BanDaoSqliteUtils mSqliteutils;

	private ImageView backImageView;

	private TextView titleTextView;
	private TextView fpwdTextView;
	private EditText accEditText;
	private EditText pwdEditText;
	private Button loginBtn;
	private Button registerBtn;
	private LinearLayout qqLayout, wxLayout, sinaLayout;
	private TextView qqTextView, wxTextView, sinaTextView;

	/**
	 * QQ credentials are written by the OAuth callback and read later by the nested profile
	 * callback, so they must be fields rather than locals; they start empty so the non-empty check
	 * fails until OAuth has filled them.
	 */
	private String qqopenid = "";
	private String qqtoken = "";

	/**
	 * One social service instance is shared by the QQ, WEIXIN and SINA branches of onClick.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");

	private GestureDetector mGestureDetector;
	private ScrollView mScrollView;
	private LinearLayout mLayout;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Android calls onAttach before onCreate and onCreateView, so mainActivity is set before
		// either of them uses it.
		this.mainActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHttpUtil = new BanDaoHttpUtils(mainActivity);

		mSqliteutils = new BanDaoSqliteUtils(mainActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with no parent, so the inflater applies no layout params; the next statement
		// sets fill-parent params by hand.
		View rootView = inflater.inflate(R.layout.usrlogin_fragment, null);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		this.mainActivity.updateFragState(MainActivity.TBStyle.DETAIL_FRAG, this);

		backImageView = (ImageView) rootView.findViewById(R.id.titlebar_back);

		titleTextView = (TextView) rootView.findViewById(R.id.titlebar_title);

		accEditText = (EditText) rootView.findViewById(R.id.usrlogin_acc);
		pwdEditText = (EditText) rootView.findViewById(R.id.usrlogin_pwd);
		fpwdTextView = (TextView) rootView.findViewById(R.id.usrlogin_fpwd);
		loginBtn = (Button) rootView.findViewById(R.id.usrlogin_login);
		registerBtn = (Button) rootView.findViewById(R.id.usrlogin_register);
		qqLayout = (LinearLayout) rootView.findViewById(R.id.usrlogin_qq);
		wxLayout = (LinearLayout) rootView.findViewById(R.id.usrlogin_wx);
		sinaLayout = (LinearLayout) rootView.findViewById(R.id.usrlogin_sina);
		qqTextView = (TextView) rootView.findViewById(R.id.usrlogin_qqtv);
		wxTextView = (TextView) rootView.findViewById(R.id.usrlogin_wxtv);
		sinaTextView = (TextView) rootView.findViewById(R.id.usrlogin_sinatv);

		mScrollView = (ScrollView) rootView.findViewById(R.id.scollview_fill);
		mLayout = (LinearLayout) rootView.findViewById(R.id.login_scoll);

		// 设置字体
		titleTextView.setTypeface(typeface);
		// typeface is inherited from BaseFragment and applied to every visible text view.
		accEditText.setTypeface(typeface);
		pwdEditText.setTypeface(typeface);
		fpwdTextView.setTypeface(typeface);
		loginBtn.setTypeface(typeface);
		registerBtn.setTypeface(typeface);
		qqTextView.setTypeface(typeface);
		wxTextView.setTypeface(typeface);
		sinaTextView.setTypeface(typeface);

		titleTextView.setText(BanDaoUtils
				.formatNewsFont(getString(R.string.login)));

		backImageView.setOnClickListener(this);
		fpwdTextView.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);

		qqLayout.setOnClickListener(this);
		wxLayout.setOnClickListener(this);
		sinaLayout.setOnClickListener(this);

		// 分享平台APP设置

		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mainActivity,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		// Each SSO handler is registered with the SDK every time the view is built, so it is in
		// place before any platform button can be tapped.
		qqSsoHandler.addToSocialSDK();
		UMWXHandler wxHandler = new UMWXHandler(UsrLoginFragment.this
				.getActivity(), "YOUR_WEIXIN_APP_ID",
				"YOUR_WEIXIN_APP_SECRET");
		wxHandler.addToSocialSDK();

		// Making both views long-clickable lets each consume the down event itself, so the rest of
		// the gesture still reaches onTouch even though onDown returns false.
		mScrollView.setOnTouchListener(this);
		mScrollView.setLongClickable(true);

		mLayout.setOnTouchListener(this);
		mLayout.setLongClickable(true);

		// The detector's listener is this fragment; only onFling acts, and every other gesture
		// callback is a no-op.
		mGestureDetector = new GestureDetector(this.getActivity(), this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			mainActivity.popFragment();
			break;
		case R.id.usrlogin_fpwd:
			mainActivity.changeFragment(new ForgetPwdFragment());
			break;
		case R.id.usrlogin_login:

			// Empty fields are caught before any request is sent, and only the first empty field
			// is reported; an account of "abc" with an empty password shows only the password
			// toast.
			if (TextUtils.isEmpty(accEditText.getText())) {
				Toast.makeText(mainActivity, "手机号不能为空！", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (TextUtils.isEmpty(pwdEditText.getText())) {
				Toast.makeText(mainActivity, "密码不能为空！", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// The raw field text is sent, and this fragment is passed as the callback that
			// receives the server reply.
			mHttpUtil.usrLogin(accEditText.getText().toString(), pwdEditText
					.getText().toString(), this);
			break;
		case R.id.usrlogin_register:
			mainActivity.changeFragment(new UsrRegFragment());
			break;
		case R.id.usrlogin_qq:

			// QQ login takes two asynchronous steps: OAuth returns the uid and token in a Bundle,
			// then getPlatformInfo fetches the nickname and avatar.
			mController.doOauthVerify(mainActivity, SHARE_MEDIA.QQ,
					new SocializeListeners.UMAuthListener() {

						@Override
						public void onStart(SHARE_MEDIA platform) {

						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {

						}

						@Override
						public void onComplete(Bundle value, SHARE_MEDIA platform) {
							// Stored in fields because the inner UMDataListener runs later and
							// checks them before calling the server.
							qqopenid = value.getString("uid");
							qqtoken = value.getString("pay_token");

							mController.getPlatformInfo(mainActivity,
									SHARE_MEDIA.QQ, new SocializeListeners.UMDataListener() {
										@Override
										public void onStart() {
											Toast.makeText(mainActivity,
													"获取平台数据开始...",
													Toast.LENGTH_SHORT).show();
										}

										@Override
										public void onComplete(int status,
												Map<String, Object> info) {
											String uname = "";
											String imgurl = "";
											// Anything other than status 200 with a non-null map
											// ends silently. Keys missing from the map leave uname
											// or imgurl as "".
											if (status == 200 && info != null) {
												StringBuilder sb = new StringBuilder();
												Set<String> keys = info.keySet();
												for (String key : keys) {
													sb.append(key
															+ "="
															+ info.get(key)
																	.toString()
															+ "\r\n");

													if (key.equals("screen_name"))
														uname = info.get(key)
																.toString();

													if (key.equals("profile_image_url"))
														imgurl = info.get(key)
																.toString();
												}
											} else {

												return;
											}

											// The server is called only when both id and token are
											// non-empty; for example, a uid with an empty
											// pay_token sends nothing.
											if (!qqtoken.equals("")
													&& !qqopenid.equals(""))
												mHttpUtil
														.thirdPlatformLogin(
																qqopenid,
																qqtoken, uname,
																imgurl,
																UsrLoginFragment.this);
										}

									});
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {

						}
					});
			break;
		case R.id.usrlogin_wx:
			mController.doOauthVerify(mainActivity, SHARE_MEDIA.WEIXIN,
					new SocializeListeners.UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA platform) {

						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {

						}

						@Override
						public void onComplete(Bundle value, SHARE_MEDIA platform) {
							// The WEIXIN path ignores the OAuth Bundle and takes its id and token
							// from the profile map instead.
							mController.getPlatformInfo(mainActivity,
									SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
										@Override
										public void onStart() {
											Toast.makeText(mainActivity,
													"获取平台数据开始...",
													Toast.LENGTH_SHORT).show();
										}

										@Override
										public void onComplete(int status,
												Map<String, Object> info) {
											String openid = "";
											String accesstoken = "";
											String uname = "";
											String imgurl = "";
											if (status == 200 && info != null) {
												StringBuilder sb = new StringBuilder();
												Set<String> keys = info.keySet();
												for (String key : keys) {
													sb.append(key
															+ "="
															+ info.get(key)
																	.toString()
															+ "\r\n");

													if (key.equals("openid"))
														openid = info.get(key)
																.toString();

													// The unionid value is passed in the token position
													// of thirdPlatformLogin, after openid in the id
													// position.
													if (key.equals("unionid"))
														accesstoken = info.get(
																key)
																.toString();

													if (key.equals("nickname"))
														uname = info.get(key)
																.toString();

													if (key.equals("headimgurl"))
														imgurl = info.get(key)
																.toString();
												}
											} else {
												return;
											}

											if (!openid.equals("")
													&& !accesstoken.equals(""))
												mHttpUtil.thirdPlatformLogin(
														openid, accesstoken,
														uname,imgurl, UsrLoginFragment.this);
										}

									});
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {

						}
					});
			break;
		case R.id.usrlogin_sina:
			mController.doOauthVerify(mainActivity, SHARE_MEDIA.SINA,
					new SocializeListeners.UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA platform) {

						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
						}

						@Override
						public void onComplete(Bundle value,
								SHARE_MEDIA platform) {
							// SINA gives up before fetching the profile when the OAuth Bundle is
							// null or has no uid.
							if (value == null
									|| TextUtils.isEmpty(value.getString("uid")))
								return;

							mController.getPlatformInfo(mainActivity,
									SHARE_MEDIA.SINA, new SocializeListeners.UMDataListener() {
										@Override
										public void onStart() {
										}

										@Override
										public void onComplete(int status,
												Map<String, Object> info) {
											String openid = "";
											String accesstoken = "";

											String uname = "";
											String imgurl = "";

											if (status == 200 && info != null) {
												Set<String> keys = info.keySet();
												for (String key : keys) {
													// The id, token, name and avatar all come from the
													// profile map; keys that are not present leave their
													// variables as "".
													if (key.equals("access_token"))
														accesstoken = info.get(
																key)
																.toString();

													if (key.equals("uid"))
														openid = info.get(key)
																.toString();
													if (key.equals("screen_name"))
														uname = info.get(key)
																.toString();

												if (key.equals("profile_image_url"))
													imgurl = info.get(key)
															.toString();
												}
											} else {
												return;
											}

											// Like the other platforms, the request needs both
											// token and id to be non-empty.
											if (!accesstoken.equals("")
													&& !openid.equals(""))
												mHttpUtil.thirdPlatformLogin(
														openid, accesstoken,
														uname,imgurl, UsrLoginFragment.this);

										}

									});
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
						}
					});
			break;
		}
	}

	/**
	 * Returns true only when both fields have text, and toasts about the first empty one it finds;
	 * its account message also allows a user name, unlike the check in onClick.
	 */
	private boolean checkData() {
		boolean result = false;
		if (TextUtils.isEmpty(accEditText.getText())) {
			Toast.makeText(mainActivity, "手机号/用户名不能为空！", Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(pwdEditText.getText())) {
			Toast.makeText(mainActivity, "密码不能为空！", Toast.LENGTH_SHORT)
					.show();
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		try {
			JSONObject json = new JSONObject(response.getResult());

			// There are three outcomes. A top-level "result" of "ok" saves the user and leaves. A
			// "result" with any other value does nothing. No top-level "result" means the error
			// code is read from response.result.
			if (json.has("result")) {
				if (json.getString("result").equals("ok")) {
					JSONObject userJson = json.getJSONObject("response");
					UsrInfoModel model = new UsrInfoModel();
					// Each getInt or getString throws JSONException when its key is absent, which
					// the catch below turns into the failure toast. isjournalist is the only
					// optional field.
					model.setMid(userJson.getInt("mid"));
					model.setUserid(userJson.getString("userid").trim());
					model.setUname(userJson.getString("uname").trim());
					model.setSex(userJson.getString("sex").trim());
					model.setScores(userJson.getInt("scores"));
					model.setLevel(userJson.getString("honor"));
					model.setFace(userJson.getString("face"));
					model.setProvince(userJson.getString("province"));
					model.setCity(userJson.getString("city"));
					model.setSafeanswer(userJson.getString("safeanswer"));
					if (userJson.has("isjournalist"))
						model.setJournalist(userJson
								.getBoolean("isjournalist"));

					// 保存用户信息到本地
					UsrPreference.setData(mainActivity, UsrPreference.userid,
							model.getUserid().trim());
					// An empty password field means a platform login was used, so the password the
					// server returned is stored; otherwise the typed password is stored.
					if (pwdEditText.getText().toString().equals("")) {
						model.setPwd(userJson.getString("pwd"));
						UsrPreference.setData(mainActivity, UsrPreference.pwd,
								userJson.getString("pwd"));

					} else {
						UsrPreference.setData(mainActivity, UsrPreference.pwd,
								pwdEditText.getText().toString());
					}
					UsrPreference.setData(mainActivity,
							UsrPreference.userName, model.getUname().trim());
					UsrPreference.setData(mainActivity, UsrPreference.level,
							model.getLevel().trim());
					UsrPreference.setData(mainActivity, UsrPreference.mid,
							String.valueOf(model.getMid()));

					UsrPreference.setData(mainActivity, UsrPreference.faceurl,
							model.getFace());

					UsrPreference.setData(mainActivity,
							UsrPreference.isjournalist, model.isJournalist());

					// The user is saved to preferences first, then inserted into the database, and
					// only then does the fragment pop.
					mSqliteutils.inserUsr(model);
					Toast.makeText(mainActivity, "登录成功！", Toast.LENGTH_SHORT)
							.show();
					mainActivity.popFragment();
				}

			} else {
				String functionresult = json.getJSONObject("response")
						.getString("result");

				// An "error2" code gets the account-not-found message; every other code, such as
				// "error1", gets the generic failure toast.
				if (functionresult.equals("error2")) {
					Toast.makeText(mainActivity, "账号不存在！请先注册再登录",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mainActivity, "登录失败！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		} catch (Exception e) {
			// Any parse or key error ends here and is shown to the user as a plain login failure.
			System.out.println(e.getMessage());
			Toast.makeText(mainActivity, "登录失败！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onFailed(ResponseModel response) {
		// The failure message comes straight from the ResponseModel.
		Toast.makeText(mainActivity, response.getMessage(), Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onStartLoad() {

	}

	@Override
	public void onDestroyView() {
		// 隐藏键盘
		BanDaoUtils.hideInputMethod(mainActivity, accEditText);

		// The keyboard is hidden before super.onDestroyView, while accEditText is still attached
		// to the window.
		super.onDestroyView();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false leaves touch handling to the views themselves, which works only because
		// both were made long-clickable in onCreateView.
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
	 * A rightward drag of more than 100 px that is faster than 200 px/s pops the fragment; from
	 * x=50 to x=180 with velocityX 350 gives 130 > 100 and 350 > 200, so it goes back, while a
	 * leftward fling gives a negative difference and does not.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// 向右滑动返回上一页
		if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 200) {
			mainActivity.popFragment();
		}

		// Reports the fling as handled even when it did not pop.
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Both the scroll view and its inner layout forward here, so the fling works wherever the
		// gesture starts on the form.
		return mGestureDetector.onTouchEvent(event);
	}
}
