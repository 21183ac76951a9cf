/*
 * Edits the user's profile. onCreateView prefills fields from preferences, then asks the server
 * for the profile; responses other than codes 122 and 123 are parsed as that profile and overwrite
 * fields and preferences. A new avatar goes from a picker dialog to the camera (101) or album (1),
 * then to a crop step (1102) that writes a JPEG to savefilePath, which is uploaded; a 123 response
 * stores its URL in faceUrlModified. Submit posts the text fields, sex and faceUrlModified and is
 * answered under code 122. Crop files listed in faceImgs are deleted in onDestroy.
 */
package com.elmenix.news.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elmenix.news.NewsApplication;
import com.elmenix.news.R;
import com.elmenix.news.activity.MainActivity;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.model.UsrInfoModel;
import com.elmenix.news.slidingmenu.SlideScrollView;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.RoundImageView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsrInfoFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, IResponseCallBack, GestureDetector.OnGestureListener, View.OnTouchListener {

	private Activity mainActivity;
	private RoundImageView faceImageView;
	private ImageView backImageView;
	private TextView titleTextView;
	private EditText accEditText;
	private EditText signEditText;
	private EditText areaEditText;
	private RadioGroup sexGroup;
	private TextView submitBtn;
	private RadioButton boyRdBtn;
	private RadioButton girlRdBtn;
	/**
	 * Sent on submit. It is kept in step with the radio buttons by the prefill and by
	 * onCheckedChanged.
	 */
	private String sex = "男";

	private BitmapUtils mBitmapUtils;
	private BanDaoHttpUtils mHttpUtils;
	/**
	 * Server URL of the avatar, taken from the profile response or from a face upload. It is sent
	 * on submit and saved to preferences only when the submit succeeds.
	 */
	private String faceUrlModified;

	/**
	 * Output path for the crop step. A fresh one is generated before each camera or album crop.
	 */
	private String savefilePath = "";
	private Uri photoUri;

	private ProgressDialog mPgDialog;

	private SlideScrollView mScrollView;
	private LinearLayout detailmusiclayout;
	/**
	 * Local crop files created in this session, deleted in onDestroy.
	 */
	private List<String> faceImgs = new ArrayList<String>();
	private GestureDetector mGestureDetector;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeping the instance keeps savefilePath, photoUri and faceUrlModified if the activity is
		// recreated while the camera or crop activity is in front.
		setRetainInstance(true);
		mHttpUtils = new BanDaoHttpUtils(mainActivity);
		mBitmapUtils = new BitmapUtils(mainActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.usrinfo_fragment, null);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// The title bar is only updated when hosted by MainActivity; any other host skips this
		// step.
		if (mainActivity instanceof MainActivity) ((MainActivity) mainActivity).updateFragState(MainActivity.TBStyle.DETAIL_FRAG, this);
		faceImageView = (RoundImageView) rootView.findViewById(R.id.usrinfo_face);
		TextView usrinfo_tv = (TextView) rootView.findViewById(R.id.usrinfo_tv);
		accEditText = (EditText) rootView.findViewById(R.id.usrinfo_nick);
		signEditText = (EditText) rootView.findViewById(R.id.usrinfo_sign);
		areaEditText = (EditText) rootView.findViewById(R.id.usrinfo_area);
		sexGroup = (RadioGroup) rootView.findViewById(R.id.usrinfo_sex);
		boyRdBtn = (RadioButton) rootView.findViewById(R.id.usrinfo_sexboy);
		girlRdBtn = (RadioButton) rootView.findViewById(R.id.usrinfo_sexgirl);
		backImageView = (ImageView) rootView.findViewById(R.id.titlebar_back);
		titleTextView = (TextView) rootView.findViewById(R.id.titlebar_title);
		submitBtn = (TextView) rootView.findViewById(R.id.usrinfo_btn);

		//右划返回
		detailmusiclayout = (LinearLayout) rootView.findViewById(R.id.detailmusic_layout);
		mScrollView = (SlideScrollView) rootView.findViewById(R.id.music_scrollv);
		mScrollView.setOnHorizontallySliding(new SlideScrollView.OnHorizontallySliding() {
			@Override
			public void onSliding(float deltaDistanceX) {
				// Only a slide beyond 200 closes the screen: a delta of 250 pops the back stack,
				// while 150 does nothing.
				if(deltaDistanceX >200){
					getFragmentManager().popBackStack();
				}

			}
		});
		// Touches on the layout feed the gesture detector. Making the layout long-clickable lets
		// it consume ACTION_DOWN even though onDown returns false, so later moves and the fling
		// still arrive.
		detailmusiclayout.setOnTouchListener(this);
		detailmusiclayout.setLongClickable(true);
		mGestureDetector = new GestureDetector(getActivity(), this);

		accEditText.setTypeface(typeface);
		signEditText.setTypeface(typeface);
		areaEditText.setTypeface(typeface);

		boyRdBtn.setTypeface(typeface);
		girlRdBtn.setTypeface(typeface);
		titleTextView.setTypeface(typeface);
		submitBtn.setTypeface(typeface);

		//自动填充
		if (!UsrPreference.getData(mainActivity, UsrPreference.signSaveState, "").equals("")) {
			signEditText.setText(UsrPreference.getData(mainActivity, UsrPreference.signSaveState, ""));	
		}

		//自动填充性别  默认男
		if (UsrPreference.getData(mainActivity, UsrPreference.sexSaveState, true)) {
			boyRdBtn.setChecked(true);	
			sex = "男";
		}else {
			girlRdBtn.setChecked(true);	
			sex = "女";
		}

		//自动填充头像
		if(!UsrPreference.getData(mainActivity, UsrPreference.faceurl, "").equals("")){
			Glide.with(mainActivity).load(UsrPreference.getData(mainActivity, UsrPreference.faceurl, "")).into(faceImageView);
		}

		String userid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
		String pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
		// The profile response later overwrites the prefilled values with server data.
		mHttpUtils.getUsrinfo(userid, pwd, this);

		backImageView.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		faceImageView.setOnClickListener(this);
		// Registered after the preference prefill, which sets sex itself.
		// setChecked calls made after this point, including those in onSuccess, update sex.
		sexGroup.setOnCheckedChangeListener(this);
		usrinfo_tv.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {
		// Code 122 is handled as the submit result. "ok" saves the trimmed nickname and
		// faceUrlModified locally, "有重名！" means the nickname is taken, and anything else is a
		// failure.
		if (requestCode == 122) {		
			try {
				JSONArray jsaArray = new JSONObject(response.getResult()).getJSONArray("response");
				if (jsaArray.length() != 0) {
					String result = jsaArray.getJSONObject(0).getString("result");
					if (result.equals("ok")) {
						// mPgDialog is assumed to exist here because onClick shows it just before
						// postUsrInfo.
						mPgDialog.dismiss();
						Toast.makeText(mainActivity, "信息修改成功！", Toast.LENGTH_SHORT).show();
						UsrPreference.setData(mainActivity, UsrPreference.userName, accEditText.getText().toString().trim());
						UsrPreference.setData(mainActivity, UsrPreference.faceurl, faceUrlModified);
					}else if(result.equals("有重名！")){
						mPgDialog.dismiss();
						Toast.makeText(mainActivity, "昵称不能重复！", Toast.LENGTH_SHORT).show();
					}else {
						mPgDialog.dismiss();
						Toast.makeText(mainActivity, "信息修改失败！", Toast.LENGTH_SHORT).show();
					}
				} else {
					mPgDialog.dismiss();
					Toast.makeText(mainActivity, "信息修改失败！", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mPgDialog.dismiss();
				Toast.makeText(mainActivity, "信息修改失败！", Toast.LENGTH_SHORT).show();
			}
		} else if(requestCode == 123) {
			try {
				JSONArray jsarArray = new JSONObject(response.getResult()).getJSONArray("response");
				if (jsarArray.length() != 0) {
					faceUrlModified = jsarArray.getJSONObject(0).getString("url");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				JSONArray jsa = new JSONObject(response.getResult()).getJSONArray("response");
				// The first array element is read as a JSON string and mapped onto UsrInfoModel by
				// Gson.
				UsrInfoModel model = new Gson().fromJson(jsa.getString(0), UsrInfoModel.class);
				UsrPreference.setData(mainActivity, UsrPreference.signSaveState, model.getSafeanswer());

				accEditText.setText(BanDaoUtils.formatNewsFont(model.getUname()));
				signEditText.setText(BanDaoUtils.formatNewsFont(model.getSafeanswer()));
				// Province and city are joined with no separator, so a province "A" and city "B"
				// display as "AB".
				areaEditText.setText(BanDaoUtils.formatNewsFont(String.format("%s%s", model.getProvince(), model.getCity())));

				if (model.getSex().equals("男")) {
					// The sex listener is already registered, so these setChecked calls also
					// update the sex field through onCheckedChanged.
					boyRdBtn.setChecked(true);
					UsrPreference.setData(mainActivity, UsrPreference.sexSaveState, true);
				}else {
					girlRdBtn.setChecked(true);
					UsrPreference.setData(mainActivity, UsrPreference.sexSaveState, false);
				}

				// Replaces any URL from an upload that has not yet been submitted.
				faceUrlModified = model.getFace();		
				UsrPreference.setData(mainActivity, UsrPreference.faceurl, faceUrlModified);		
				Glide.with(mainActivity).load(faceUrlModified).into(faceImageView);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
	}

	@Override
	public void onStartLoad() {

	}

	@Override
	public void onFailed(ResponseModel response) {
		// Only a failure while the submit dialog is showing is reported, so a failed profile fetch
		// or avatar upload passes silently.
		if (mPgDialog != null && mPgDialog.isShowing()) {
			mPgDialog.dismiss();
			Toast.makeText(mainActivity, "信息修改失败！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			getFragmentManager().popBackStack();
			break;
		case R.id.usrinfo_face:
		case R.id.usrinfo_tv:
			showPicSelect();
			break;
		case R.id.usrinfo_btn:	
			if (checkData()) {
				String userid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
				String pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
				// The connectivity check comes first, so no progress dialog is left open when
				// offline.
				if (NewsApplication.mInstance.isConnectInternet()) {
					mPgDialog = ProgressDialog.show(mainActivity, "提示", "您的个人资料上传中...");
					mHttpUtils.postUsrInfo(userid, pwd, accEditText.getText().toString(), sex, signEditText.getText().toString(), areaEditText.getText().toString(), "", faceUrlModified, this);
				}else {
					Toast.makeText(mainActivity, "没有网络连接！", Toast.LENGTH_SHORT).show();			
				}	
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.usrinfo_sexboy:
			sex = "男";
			// The choice is saved to preferences at once, even if the profile is never submitted.
			UsrPreference.setData(mainActivity, UsrPreference.sexSaveState, true);
			break;
		case R.id.usrinfo_sexgirl:
			sex = "女";
			UsrPreference.setData(mainActivity, UsrPreference.sexSaveState, false);
			break;
		default:
			break;
		}
	}

	/**
	 * 判断数据是否合法
	 */
	private boolean checkData() {
		// Nickname is checked before area, and only the first empty one is reported; the signature
		// may be empty.
		boolean flag = false;
		if (TextUtils.isEmpty(accEditText.getText())) {
			Toast.makeText(mainActivity, "昵称不能为空！", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(areaEditText.getText())) {
			Toast.makeText(mainActivity, "地区不能为空！", Toast.LENGTH_SHORT).show();
		}else {
			flag = true;
		}	
		return flag;
	}

	@Override
	public void onDestroyView() {
		// Only non-empty fields are saved, so clearing a field keeps its earlier stored value.
		BanDaoUtils.hideInputMethod(mainActivity, accEditText);
		//将个性签名、昵称与地址信息保存到本地
		if (!TextUtils.isEmpty(signEditText.getText())) {
			UsrPreference.setData(mainActivity, UsrPreference.signSaveState,signEditText.getText().toString());		
		}

		if (!TextUtils.isEmpty(accEditText.getText())) {
			UsrPreference.setData(mainActivity, UsrPreference.accstate,accEditText.getText().toString());		
		}

		if (!TextUtils.isEmpty(areaEditText.getText())) {
			UsrPreference.setData(mainActivity, UsrPreference.areastate,areaEditText.getText().toString());		
		}
		super.onDestroyView();
	}
	private void showPicSelect() {
		String[] items = new String[] { "照相机", "相册" };
		AlertDialog dialog = new AlertDialog.Builder(mainActivity)
		.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 opens the camera; every other index opens the album.
				switch (which) {
				case 0:
					startCamera();
					break;
				case 1:
				default:
					startAlbum();
					break;
				}
			}
		})
		.create();
		dialog.show();		
	}
	// 打开相册
	private void startAlbum() {
		Uri albumUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;// 系统相册
		Intent albumIntent = new Intent(Intent.ACTION_PICK, albumUri);
		albumIntent.setType("image/*");
		// Request code 1 sends the picked image to the album branch of onActivityResult.
		startActivityForResult(albumIntent, 1);
	}

	// 打开相机
	private void startCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The directory must exist before the camera can write into it.
		File file = new File(Environment.getExternalStorageDirectory() + "/bandao/");
		if (!file.exists()) {
			file.mkdirs();
		}
		// A millisecond timestamp name such as "<millis>.jpg" gives each capture its own file.
		savefilePath = Environment.getExternalStorageDirectory() + "/bandao/"
				+ String.valueOf(System.currentTimeMillis()) + ".jpg";
		// Kept in a field because the camera writes to EXTRA_OUTPUT and the result intent is not
		// read, so onActivityResult crops from this URI.
		photoUri = Uri.fromFile(new File(savefilePath));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, 101);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A camera result is only cropped when external storage is mounted; otherwise it is
		// dropped.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				startPhotoZoom(photoUri);
			}

		}
		// 相册程序返回的
		else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// The album supplies its image URI in data, and a new savefilePath is prepared as the
			// crop destination.
			Uri uri = data.getData();
			File file = new File(Environment.getExternalStorageDirectory() + "/bandao/");
			if (!file.exists()) {
				file.mkdirs();
			}
			savefilePath = Environment.getExternalStorageDirectory() + "/bandao/"
					+ String.valueOf(System.currentTimeMillis()) + ".jpg";
			startPhotoZoom(uri);

		} else if (requestCode == 1102 && resultCode == Activity.RESULT_OK) {

			// The path is recorded for cleanup, and the cropped file is shown at once before the
			// upload finishes.
			faceImgs.add(savefilePath);
			Bitmap mBitmap = BitmapFactory.decodeFile(savefilePath);
			faceImageView.setImageBitmap(mBitmap);

			//上传服务器
			String userid = UsrPreference.getData(mainActivity, UsrPreference.userid, "");
			String pwd = UsrPreference.getData(mainActivity, UsrPreference.pwd, "");
			// The upload response is expected under code 123, where onSuccess keeps the returned
			// URL for the next submit.
			mHttpUtils.uploadFace(userid, pwd, new File(savefilePath), this);

		}
	}

	// 裁剪头像的绘图程序
	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a 1:1 square JPEG written to savefilePath; code 1102 brings it
		// back to onActivityResult for display and upload.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("output", Uri.fromFile(new File(savefilePath)));
		intent.putExtra("outputFormat", "JPEG");
		startActivityForResult(intent, 1102);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The result of onTouchEvent is returned unchanged, so the layout's own touch handling
		// still runs whenever the detector returns false.
		return mGestureDetector.onTouchEvent(event);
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
		// A fling that ends more than 100 pixels right of where it started closes the screen, for
		// example from x=50 to x=200. The event is reported as handled in every case.
		if((e2.getX() - e1.getX()) > 100){
			getFragmentManager().popBackStack();
		}
		return true;
	}


	@Override
	public void onDestroy() {
		// Removes each crop file from this session; paths whose file is already gone are skipped.
		for (String path : faceImgs) {
			File f = new File(path);
			if (f.exists()) {
				f.delete();
			}
		}
		super.onDestroy();
	}
}
