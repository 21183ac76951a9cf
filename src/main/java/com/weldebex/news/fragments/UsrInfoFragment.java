/*
 * Displays and edits a user profile (nickname, sign text, area, sex and face picture) in a
 * retained fragment. It loads the profile with the id and password stored in UsrPreference and
 * posts edits back. Every server reply lands in onSuccess, which branches on the request code: 122
 * reports a save result, 123 follows the face upload, and any other code is treated as the profile
 * load. A face change runs as a chain of activity results: camera (101) or album (1) yields a path
 * in savefilePath, startPhotoZoom swaps in a square crop target (1102), and that branch uploads
 * the crop. Field text is cached in preferences when the view is destroyed and overrides server
 * values on the next load, and a rightward fling or horizontal slide pops the fragment.
 */
package com.weldebex.news.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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

import com.weldebex.news.MainActivity;
import com.weldebex.news.http.BanDaoHttpUtils;
import com.weldebex.news.http.IResponseCallBack;
import com.weldebex.news.model.ResponseModel;
import com.weldebex.news.model.UsrInfoModel;
import com.weldebex.news.slidingmenu.SlideScrollView;
import com.weldebex.news.utils.BanDaoUtils;
import com.weldebex.news.utils.UsrPreference;
import com.weldebex.news.views.RoundImageView;
import com.elmenix.news.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsrInfoFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener, IResponseCallBack,GestureDetector.OnGestureListener,View.OnTouchListener {

	/**
	 * Set in onAttach, which runs before onCreate, so the helpers built in onCreate and every
	 * later call rely on the host being a MainActivity.
	 */
	private MainActivity mainActivity;
	private RadioButton boyRdBtn, girlRdBtn;
	private RoundImageView faceImageView;
	private EditText accEditText, signEditText, areaEditText;
	private ImageView backImageView;
	private TextView titleTextView, submitBtn;
	private RadioGroup sexGroup;
	private BanDaoHttpUtils mHttpUtils;
	/**
	 * Sex value sent on submit. It starts as the male option and changes only when
	 * onCheckedChanged runs.
	 */
	private String sex = "男";
	private BitmapUtils mBitmapUtils;
	/**
	 * Face URL sent with the profile. It starts empty and is replaced by the loaded profile's face
	 * or by the URL returned from an upload.
	 */
	private String faceurl = "";
	private LinearLayout detailmusiclayout;
	private GestureDetector mGestureDetector;
	private SlideScrollView mScrollView;
	private ProgressDialog mPgDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance keeps the HTTP and bitmap helpers across configuration changes; only
		// the view hierarchy is rebuilt in onCreateView.
		setRetainInstance(true);
		mHttpUtils = new BanDaoHttpUtils(mainActivity);
		mBitmapUtils = new BitmapUtils(mainActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.usrinfo_fragment, null);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mainActivity.updateFragState(MainActivity.TBStyle.DETAIL_FRAG, this);
		faceImageView = (RoundImageView) rootView.findViewById(R.id.usrinfo_face);
		accEditText = (EditText) rootView.findViewById(R.id.usrinfo_nick);
		signEditText = (EditText) rootView.findViewById(R.id.usrinfo_sign);
		areaEditText = (EditText) rootView.findViewById(R.id.usrinfo_area);

		sexGroup = (RadioGroup) rootView.findViewById(R.id.usrinfo_sex);
		boyRdBtn = (RadioButton) rootView.findViewById(R.id.usrinfo_sexboy);
		girlRdBtn = (RadioButton) rootView.findViewById(R.id.usrinfo_sexgirl);

		backImageView = (ImageView) rootView.findViewById(R.id.titlebar_back);
		titleTextView = (TextView) rootView.findViewById(R.id.titlebar_title);
		submitBtn = (TextView) rootView.findViewById(R.id.usrinfo_btn);
		detailmusiclayout = (LinearLayout) rootView.findViewById(R.id.detailmusic_layout);
		mScrollView = (SlideScrollView) rootView.findViewById(R.id.music_scrollv);
		mScrollView.setOnHorizontallySliding(new SlideScrollView.OnHorizontallySliding(){

			@Override
            public void onSliding(float deltaDistanceX) {
				// The slide pops the fragment only once the reported horizontal delta passes 200,
				// so a slide of 150 leaves the page open.
				if (deltaDistanceX > 200){
					mainActivity.popFragment();
				}
            }
			
		});
		detailmusiclayout.setOnTouchListener(this);//设置手势滑动监听
		// The touch listener returns whatever the GestureDetector returns, and onDown returns
		// false. Making the layout long-clickable lets the view's own touch handling claim the
		// down event, so the rest of the gesture still reaches onFling.
		detailmusiclayout.setLongClickable(true);
		mGestureDetector = new GestureDetector(getActivity(),this);//初始化手势识别类
		
		accEditText.setTypeface(typeface);
		signEditText.setTypeface(typeface);
		areaEditText.setTypeface(typeface);
		boyRdBtn.setTypeface(typeface);
		girlRdBtn.setTypeface(typeface);
		titleTextView.setTypeface(typeface);
		submitBtn.setTypeface(typeface);
		
		// The locally saved sign text is shown at once, before the server reply arrives.
		if(!UsrPreference.getData(mainActivity, UsrPreference.signSaveState, "").equals("")){
			signEditText.setText(UsrPreference.getData(mainActivity, UsrPreference.signSaveState, ""));
		}
		// The saved sex flag defaults to true, so a user with no saved choice starts with the male
		// button checked.
		if(UsrPreference.getData(mainActivity, UsrPreference.sexSaveState, true)){
			boyRdBtn.setChecked(true);
		}else{
			girlRdBtn.setChecked(true);
		}

		String userid = UsrPreference.getData(mainActivity,
				UsrPreference.userid, "");
		String pwd = UsrPreference
				.getData(mainActivity, UsrPreference.pwd, "");
		System.out.println("userid = " + userid);

		// Asynchronous load whose reply reaches the final branch of onSuccess; the fields keep
		// their restored values until then.
		mHttpUtils.getUsrinfo(userid, pwd, this);

		backImageView.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		faceImageView.setOnClickListener(this);
		// This listener is registered last, so the setChecked calls above do not reach
		// onCheckedChanged, while the later ones in onSuccess do.
		sexGroup.setOnCheckedChangeListener(this);

		return rootView;
	}

	@Override
	public void onStartLoad() {

	}

	@Override
	public void onSuccess(ResponseModel response, int requestCode) {

		if (requestCode == 122) {
			try {
				// 解析json
				JSONArray jsonArray = new JSONObject(response.getResult()).getJSONArray("response");
				// An empty response array shows no toast at all. Otherwise only the first
				// element's result string is examined.
				if (jsonArray.length() != 0) {
					String result = jsonArray.getJSONObject(0).getString("result");
					if (result.equals("ok")) {
						Toast.makeText(mainActivity, "信息修改成功！",Toast.LENGTH_SHORT).show();
						// Only on success is the trimmed nickname stored as the user name; the
						// request itself sent the untrimmed text.
						UsrPreference.setData(mainActivity, UsrPreference.userName, accEditText.getText().toString().trim());
					} else if(result.equals("有重名！")){
						Toast.makeText(mainActivity, "昵称不能重复！",Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mainActivity, "信息修改失败！", Toast.LENGTH_SHORT).show();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (requestCode == 123) {
			// Dismisses the dialog that the 1102 result branch shows just before uploadFace.
			mPgDialog.dismiss();
			try {
				JSONArray jsarArray = new JSONObject(response.getResult())
						.getJSONArray("response");
				if(jsarArray.length() != 0){
					
					// The returned URL becomes faceurl, so the next submit sends the new face, and
					// it is also saved in preferences.
					faceurl = jsarArray.getJSONObject(0).getString("url");
					UsrPreference.setData(mainActivity, UsrPreference.faceurl, faceurl);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {

			try {
				JSONArray jsaArray = new JSONObject(response.getResult())
						.getJSONArray("response");
				// The first array element is mapped with Gson onto UsrInfoModel.
				UsrInfoModel model = new Gson().fromJson(
						jsaArray.getString(0), UsrInfoModel.class);

				accEditText.setText(BanDaoUtils.formatNewsFont(model.getUname()));
				signEditText.setText(BanDaoUtils.formatNewsFont(model.getSafeanswer()));
				// Province and city are joined with no separator, so province "A" and city "B"
				// show as "AB".
				areaEditText.setText(BanDaoUtils.formatNewsFont((String.format("%s%s", model.getProvince(), model.getCity()))));

				// The listener is already registered, so this setChecked also runs
				// onCheckedChanged, which updates sex and overwrites the saved sex flag with the
				// server's value.
				if (model.getSex().equals("男")) {
					boyRdBtn.setChecked(true);
				} else {
					girlRdBtn.setChecked(true);
				}
				mBitmapUtils.display(faceImageView, model.getFace());

				faceurl = model.getFace();
				// Values cached by onDestroyView take precedence over the server's. Each override
				// applies only when its cached string is non-empty.
				if(!UsrPreference.getData(mainActivity, UsrPreference.signSaveState, "").equals("")){
					signEditText.setText(UsrPreference.getData(mainActivity, UsrPreference.signSaveState, ""));
				}
				if(!UsrPreference.getData(mainActivity, UsrPreference.accstate, "").equals("")){
					accEditText.setText(UsrPreference.getData(mainActivity, UsrPreference.accstate, ""));
				}if(!UsrPreference.getData(mainActivity, UsrPreference.areastate, "").equals("")){
					areaEditText.setText(UsrPreference.getData(mainActivity, UsrPreference.areastate, ""));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onFailed(ResponseModel response) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back:
			mainActivity.popFragment();
			break;
		case R.id.usrinfo_face:
			showPicSelect();
			break;
		case R.id.usrinfo_btn:

			// Nothing is sent unless the nickname and area pass checkData. The credentials are
			// read fresh from preferences on each submit.
			if (checkData()) {
				String userid = UsrPreference.getData(mainActivity,
						UsrPreference.userid, "");
				String pwd = UsrPreference.getData(mainActivity,
						UsrPreference.pwd, "");
				mHttpUtils
						.postUsrInfo(userid, pwd, accEditText.getText()
								.toString(), sex, signEditText
								.getText().toString(), areaEditText.getText()
								.toString(), areaEditText.getText().toString(),
								faceurl, this);
			}

			break;
		default:
			break;
		}
	}

	// RadioGroup监听
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each choice also persists the flag that onCreateView reads to restore the buttons.
		switch (checkedId) {
		case R.id.usrinfo_sexboy:
			sex = "男";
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
	 * Checks the nickname first, then the area, and shows a toast only for the first empty one.
	 * Whitespace-only text counts as non-empty, and the sign field is never checked.
	 */
	private boolean checkData() {
		boolean result = false;
		if (TextUtils.isEmpty(accEditText.getText())) {
			Toast.makeText(mainActivity, "昵称不能为空！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(areaEditText.getText())) {
			Toast.makeText(mainActivity, "地区不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}


	@Override
	public void onDestroyView() {
		
		BanDaoUtils.hideInputMethod(mainActivity, accEditText);

		
		// Only non-empty fields are written, so clearing a field does not erase its earlier cached
		// value, which onSuccess will restore next time.
		if(!TextUtils.isEmpty(signEditText.getText())){
			UsrPreference.setData(mainActivity, UsrPreference.signSaveState, signEditText.getText().toString());
		}
		if(!TextUtils.isEmpty(accEditText.getText())){
			UsrPreference.setData(mainActivity, UsrPreference.accstate, accEditText.getText().toString());
		}
		if(!TextUtils.isEmpty(areaEditText.getText())){
			UsrPreference.setData(mainActivity, UsrPreference.areastate, areaEditText.getText().toString());
		}
		
		super.onDestroyView();
	}

	/*********************************************
	 * 选择拍照还是本地选择的界面
	 *******************************************/

	private void showPicSelect() {
		String[] items = new String[] { "照相机", "相册" };
		AlertDialog dialog = new AlertDialog.Builder(mainActivity)
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 opens the camera, and any other index opens the album.
						switch (which) {
						case 0:
							startCamera();
							break;
						default:
							startAlbum();
							break;
						}
					}
				}).create();
		dialog.show();
	}

	private void startAlbum() {
		// Picks from the internal image store under request code 1, which onActivityResult handles
		// by resolving a file path.
		Uri albumUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
		Intent albumIntent = new Intent(Intent.ACTION_PICK, albumUri);
		albumIntent.setType("image/*");
		startActivityForResult(albumIntent, 1);
	}

	/**
	 * 开启照相
	 */
	private void startCamera() {
		Intent intent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// No output URI is passed to the capture intent, so the result carries only the small
		// bitmap in its "data" extra, which the 101 branch saves itself.
		startActivityForResult(intent, 101);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {

			// If external storage is not mounted, the camera result is dropped and no crop starts.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String name = System.currentTimeMillis() + ".jpg";
				// The bitmap is written as JPEG at quality 70 to a file named by the current
				// milliseconds plus ".jpg".
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				FileOutputStream b = null;
				File file = new File("/sdcard/esupermarket/");
				file.mkdirs();// 创建文件夹
				savefilePath = "/sdcard/esupermarket/" + name;
				try {
					b = new FileOutputStream(savefilePath);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 70, b);// 把数据写入文件
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// The finally block still runs, and the return skips the crop because no file
					// was written.
					return;
				} finally {
					if (b != null) {
						try {
							b.flush();
							b.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Runs only after the stream has been flushed and closed, so the crop app reads a
				// complete file.
				startPhotoZoom(Uri.fromFile(new File(savefilePath)));
			}
		} else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			/** 选择图片的时候返回的数据，如果在下面BUG，请看这里传递的数据 */
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			// Looks up the picked item's DATA column to get a file path, because the crop intent
			// is given a file URI rather than the content URI.
			Cursor cursor = mainActivity.managedQuery(uri, proj, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			savefilePath = cursor.getString(column_index);
			startPhotoZoom(Uri.fromFile(new File(savefilePath)));
		} else if (requestCode == 1102 && resultCode == Activity.RESULT_OK) {
			String userid = UsrPreference.getData(mainActivity,
					UsrPreference.userid, "");
			String pwd = UsrPreference.getData(mainActivity,
					UsrPreference.pwd, "");
			// The preview is drawn from the local crop file straight away, and the dialog stays up
			// until the 123 reply arrives.
			mPgDialog = ProgressDialog.show(mainActivity, "提示", "图片上传中...");
			mBitmapUtils.display(faceImageView, savefilePath);
			mHttpUtils.uploadFace(userid, pwd, new File(savefilePath), this);
		}
	}

	/**
	 * Current image path. The camera or album branch sets it, startPhotoZoom overwrites it with
	 * the crop target, and the 1102 branch reads it.
	 */
	private String savefilePath = "";
	private Uri photoUri;

	/**
	 * 裁剪图片
	 */
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		// 设置裁剪
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		// Equal aspect values make the crop a square, matching the round face view.
		intent.putExtra("aspectY", 1);

		// A fresh timestamped name per crop keeps the source file intact, including when the
		// source came from the album.
		File cropFile = new File("/sdcard/esupermarket/", "crop_" + System.currentTimeMillis() + ".jpg");
		cropFile.getParentFile().mkdirs();
		savefilePath = cropFile.getPath();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
				.fromFile(cropFile));

		intent.putExtra("outputFormat", "JPEG");

		// The crop writes its result to a new file that savefilePath then names, so the 1102
		// branch uploads the cropped square from that path.
		startActivityForResult(intent, 1102);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Only a rightward fling wider than 100 pixels pops the fragment; for example, a fling
		// from x=50 to x=180 gives 130. Every fling is reported as consumed.
		if (e2.getX() - e1.getX() > 100)
			mainActivity.popFragment();
		return true;

	}

}
