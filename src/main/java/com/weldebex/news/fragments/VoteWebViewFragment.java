/*
 * Hosts a WebView that shows a voting article page and bridges that page to the app. onCreate
 * builds the start URL and a shortened title from the arguments. onCreateView loads the page and
 * installs a WebViewClient that intercepts tel:, share: and vote: links and pushes every other URL
 * onto urlStack, which the back arrow and the back key pop to step back through pages. After each
 * page finishes loading, injected JavaScript points the page's share(), vote() and confirm button
 * at those schemes and at the "myscript" bridge. Image picks requested by the page go out through
 * startActivityForResult and are returned in onActivityResult through the two stored upload
 * callbacks.
 */
package com.weldebex.news.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weldebex.news.DetailActivity;
import com.weldebex.news.MainActivity;
import com.weldebex.news.http.BanDaoHttpUtils;
import com.weldebex.news.http.IResponseCallBack;
import com.weldebex.news.model.ResponseModel;
import com.weldebex.news.utils.UriProcessor;
import com.weldebex.news.utils.UsrPreference;
import com.elmenix.news.R;

import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

@SuppressLint("JavascriptInterface") public class VoteWebViewFragment extends BaseFragment implements View.OnClickListener,
		View.OnTouchListener, View.OnKeyListener, IResponseCallBack {

	/**
	 * Request code for the single-URI chooser callbacks; the Uri[] path uses 105, and
	 * onActivityResult tells the two apart by this value.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;
	private MainActivity mainActivity;
	private ImageView backImageView;
	private TextView titleTextView;
	/**
	 * Pending callback from the openFileChooser variants, held until onActivityResult hands it a
	 * Uri and then cleared.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Pending callback from onShowFileChooser, answered with an array of URIs under request code
	 * 105.
	 */
	private ValueCallback<Uri[]> mUploadMsgFive;
	private WebView mWebview;
	private Handler mHandler = new Handler();
	private ProgressBar mProgressBar;
	/**
	 * Touch-down coordinates, compared with the touch-up point in onTouch to detect a right swipe.
	 */
	private float positionX;
	private float positionY;
	private String url;
	private String title;
	private String fullTitle;
	/**
	 * Article id taken from the current page URL in onPageStarted and sent to getPlayerAid.
	 */
	private String playerAid;
	/**
	 * Result string of getPlayerAid, passed to showShareView as its picture argument; null until
	 * that request succeeds.
	 */
	private String litpic;

	/**
	 * History of loaded URLs: the start URL sits at the bottom, and the top is the page on screen,
	 * which share: links share.
	 */
	private Stack<String> urlStack = new Stack<String>();

	private BanDaoHttpUtils bandaoHttpUtils;

	/**
	 * Shows the "msg" field of the JSON result in a toast with a custom layout; if parsing fails
	 * or the key is missing, the exception is only printed and no toast appears.
	 */
	private void showMsg(ResponseModel response) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.toast_style, null);
		try {
			JSONObject jsobjResult = new JSONObject(response.getResult());
			String msg = jsobjResult.getString("msg");
			Toast toast = Toast.makeText(mainActivity, msg, Toast.LENGTH_LONG);
			TextView text = (TextView) layout.findViewById(R.id.text);
			text.setText(msg);
			toast.setView(layout);
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		// Only responses with request code 135 are acted on: the server message is shown and the
		// page is reloaded.
		if (requestCode == 135) {
			showMsg(response);
			mWebview.reload();
		}
	}

	@Override
	public void onFailed(ResponseModel response) {
		// Failures show the server message as well, with no request-code check.
		showMsg(response);
	}

	@Override
	public void onStartLoad() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means this fragment must be attached to a MainActivity, otherwise a
		// ClassCastException is thrown.
		mainActivity = (MainActivity) activity;
		bandaoHttpUtils = new BanDaoHttpUtils(mainActivity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// url is set only when an "id" argument is present; the page id is put into the view
			// URL's aid parameter.
			if (args.containsKey("id")) {
				String id = args.getString("id");
				url = String.format("http://news.example/app/plus/view.php?aid=%s", id);
			}
			if (args.containsKey("title")) {
				fullTitle = args.getString("title");
				title = fullTitle;
				if (title != null) {
					// Titles longer than 12 characters are cut for the title bar, e.g. a
					// 20-character title shows its first 12 plus "..."; fullTitle keeps the whole
					// text for sharing.
					if (title.length() > 12) {
						title = title.substring(0, 12) + "...";
					}
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View mView = inflater.inflate(R.layout.vote_webview_fragment, container, false);
		mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// Tells the host activity that this fragment uses the detail title-bar style.
		mainActivity.updateFragState(MainActivity.TBStyle.DETAIL_FRAG, this);
		backImageView = (ImageView) mView.findViewById(R.id.titlebar_back);
		titleTextView = (TextView) mView.findViewById(R.id.titlebar_title);
		mProgressBar = (ProgressBar) mView.findViewById(R.id.vote_webv_Progb);
		mWebview = (WebView) mView.findViewById(R.id.vote_webview);
		mWebview.getSettings().setJavaScriptEnabled(true);
		titleTextView.setText(title);
		// The start URL is pushed right after loading, so it is the bottom entry that back
		// navigation never pops.
		mWebview.loadUrl(url);
		urlStack.push(url);
		mWebview.setWebViewClient(new MyWebViewClient());
		mWebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden; any lower value shows it again if it was hidden and
				// updates the progress.
				if (newProgress == 100) {
					mProgressBar.setVisibility(android.widget.ProgressBar.INVISIBLE);
				} else {
					if (android.widget.ProgressBar.INVISIBLE == mProgressBar.getVisibility()) {
						mProgressBar.setVisibility(android.widget.ProgressBar.VISIBLE);
					}
					mProgressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			// These openFileChooser overloads are not public WebChromeClient methods; older
			// WebView versions call them by signature. Each stores the callback and opens an image
			// picker under FILECHOOSER_RESULTCODE.
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				VoteWebViewFragment.this.startActivityForResult(Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);

			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				VoteWebViewFragment.this.startActivityForResult(Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);

			}

			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				VoteWebViewFragment.this.startActivityForResult(Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);

			}

			@Override
			@SuppressWarnings("unused")
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// Returning true tells the WebView the request is taken and the stored callback
				// will be answered later.
				mUploadMsgFive = filePathCallback;

				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				VoteWebViewFragment.this.startActivityForResult(Intent.createChooser(i, "File Chooser"),
						105);

				return true;
			}

		});
		// Exposes MyJavaScriptInterface to page scripts as window.myscript, which the injected
		// confirm-button handler calls.
		mWebview.addJavascriptInterface(new MyJavaScriptInterface(), "myscript");

		backImageView.setOnClickListener(this);
		// onTouch watches for a right swipe, and onKey handles the back key against urlStack.
		mWebview.setOnTouchListener(this);

		mWebview.setOnKeyListener(this);

		return mView;
	}

	@Override
	public void onDestroyView() {
		mWebview.onPause();
		mWebview.loadUrl("");
		super.onDestroyView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Single-URI result: the picked Uri goes through UriProcessor before it is returned, and
		// with no data the callback receives null. Every branch clears the field, so the next
		// request starts fresh.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (intent != null && intent.getData() != null && mUploadMessage != null) {
				Uri uri = intent.getData();
				Uri finalUri = UriProcessor.process(getActivity(), uri);
				mUploadMessage.onReceiveValue(finalUri);
				mUploadMessage = null;
			} else {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
			}
		} else if (requestCode == 105) {
			if (intent != null && intent.getData() != null) {
				mUploadMsgFive.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
				mUploadMsgFive = null;
			} else {
				mUploadMsgFive.onReceiveValue(null);
				mUploadMsgFive = null;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mWebview.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mWebview.onResume();
	}

	/**
	 * Decides for each navigation whether the app or the WebView handles the URL, and is also the
	 * callback for the getPlayerAid request.
	 */
	public class MyWebViewClient extends WebViewClient implements IResponseCallBack {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true for every URL means the WebView never navigates by itself; ordinary
			// links are recorded and then loaded explicitly below.
			if (url.startsWith("tel:")) {
				Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				mainActivity.startActivity(phoneIntent);
			} else if (url.startsWith("share:")) {
				// Shares the page currently on top of urlStack.
				String shareUrl = urlStack.peek();
				if (shareUrl != null) {
					mainActivity.showShareView(fullTitle, "喜欢我就投我一票吧！", shareUrl, litpic);
				}
			} else if (url.startsWith("vote:")) {
				String userId = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
				String userName = UsrPreference.getData(mainActivity, UsrPreference.userName, "");
				// The login fragment is shown instead of voting only when both the stored user id
				// and the user name are empty.
				if ("".equals(userId) && "".equals(userName)) {
					mainActivity.changeFragment(new UsrLoginFragment());
				} else {
					// vote:<tpid>:<aid>
					String[] params = url.split(":");
					// Example: "vote:7:42" splits into ["vote","7","42"], giving tpid 7 and aid
					// 42; any other number of parts sends nothing.
					if (params != null && params.length == 3) {
						String tpid = params[1];
						String aid = params[2];
						bandaoHttpUtils.votePerson(tpid, aid, userId, userName, VoteWebViewFragment.this);
					}
				}
			} else {
				// Pushing before loading keeps urlStack in step with what is on screen, for both
				// back navigation and sharing.
				urlStack.push(url);
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			view.getSettings().setJavaScriptEnabled(true);
			// Group 2 captures the digits after "aid=", e.g. "view.php?aid=42" gives "42"; every
			// page start with such a URL sends a new getPlayerAid request.
			if (url.contains("aid=")) {
				Pattern p = Pattern.compile("([^/s]+)?aid=([0-9]+)");
				Matcher m = p.matcher(url);
				if (m.find()) {
					playerAid = m.group(2);
					BanDaoHttpUtils mHttpUtil = new BanDaoHttpUtils(mainActivity);
					mHttpUtil.getPlayerAid(playerAid, this);
					Log.e("request send", playerAid);
				}
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			view.getSettings().setJavaScriptEnabled(true);
			// Route the page's share/vote actions to custom URL schemes and hook the confirm button
			StringBuilder js = new StringBuilder();
			// share() and vote(aid, tpid) navigate to the custom schemes that
			// shouldOverrideUrlLoading intercepts; vote puts tpid before aid to match the split
			// there.
			js.append("function share() {").append("  location.href = 'share:';").append("}");
			js.append("function vote(aid, tpid) {").append("  location.href = 'vote:' + tpid + ':' + aid;").append("}");
			// The immediately-run function hides the element with id app_tip and sends confirmBtn
			// clicks to the bridge; both elements must exist on the page for the click handler to
			// be attached.
			js.append("(function() {").append("  var appTip = document.getElementById(\"app_tip\");").append(
					"  appTip.style.display = \"none\";").append(
					"  var confirmBtn = document.getElementById(\"confirmBtn\");").append(
					"  confirmBtn.onclick = function() {").append("    window.myscript.clickConfirmBtn();").append(
					"  };").append("})()");
			// A javascript: URL runs the script inside the page that just finished, and this
			// repeats on every page load.
			view.loadUrl("javascript:" + js.toString());
		}

		@Override
		public void onSuccess(ResponseModel response, int requestCode) {
			// Stores the raw result string for use as the share picture.
			litpic = response.getResult();
		}

		@Override
		public void onFailed(ResponseModel response) {

		}

		@Override
		public void onStartLoad() {

		}

	}

	/**
	 * Page JavaScript calls these methods on a WebView background thread, so UI work is posted to
	 * mHandler, which was created along with the fragment.
	 */
	public class MyJavaScriptInterface {
		@JavascriptInterface
		public void clickConfirmBtn() {
			String userid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
			// With a stored user id, the page's postreg is called with that id; without one, a
			// dialog leads to the login screen.
			if (!userid.equals("")) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						String pageUrl = mWebview.getUrl();
						String pageHost = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
						// The id is injected only when the current page's host equals the start
						// URL's host; if either URL is null, nothing is sent.
						if (pageHost != null && url != null && pageHost.equals(Uri.parse(url).getHost())) {
							// Builds, for example, javascript:postreg("123") for user id 123.
							mWebview.loadUrl("javascript:postreg(\"" + userid + "\")");
						}
					}
				});

			} else {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
						builder.setTitle(getText(R.string.title));
						builder.setMessage(getText(R.string.warning1));
						builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								mainActivity.hideFragment(VoteWebViewFragment.this, new UsrLoginFragment());
							}

						});
						builder.show();
					}
				});
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			// With more than one entry, the current page is dropped and the new top is reloaded,
			// e.g. [A,B,C] becomes [A,B] and B loads. loadUrl does not pass through
			// shouldOverrideUrlLoading, so B is not pushed again. With only the start URL left, a
			// DetailActivity host is finished; any other host pops this fragment.
			if (urlStack.size() > 1) {
				urlStack.pop();
				int Num = urlStack.size() - 1;
				String lastUrl = urlStack.get(Num);
				mWebview.loadUrl(lastUrl);
			} else {
				if (mainActivity instanceof DetailActivity) {
					mainActivity.finish();
				} else {
					mainActivity.popFragment();
				}
			}
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			positionX = event.getX();
			positionY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// The page closes when the touch ends more than 300 px right of where it began and
			// less than 300 px lower, e.g. down at (100,200) and up at (450,250). Returning false
			// lets the WebView still scroll and receive clicks.
			if (event.getX() - positionX > 300 && event.getY() - positionY < 300) {
				if (mainActivity instanceof DetailActivity) {
					mainActivity.finish();
				} else {
					mainActivity.popFragment();
				}
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the BACK key-down is consumed, using the same stack logic as the title-bar arrow;
		// other keys pass on to the WebView.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			if (urlStack.size() > 1) {
				urlStack.pop();
				int Num = urlStack.size() - 1;
				String lastUrl = urlStack.get(Num);
				mWebview.loadUrl(lastUrl);
			} else {
				if (mainActivity instanceof DetailActivity) {
					mainActivity.finish();
				} else {
					mainActivity.popFragment();
				}
			}
			return true;

		} else {
			return false;
		}
	}
}
