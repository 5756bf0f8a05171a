/*
 * Lets the signed-in user edit their profile: initInfo fills the form from the user held by
 * UserInfoManager, the tap handlers record a chosen sex, birthday and avatar in fields, and upload
 * sends them all as one POST form. A new avatar comes from the gallery (request 600) or the camera
 * (request 400), and both go through a crop activity (request 700). The rounded bitmap from the
 * crop is kept in resultbm. The flag b blocks a second upload while one is pending. doSomeThing
 * clears that flag, closes the progress dialog and, on error code 0, stores the returned user and
 * closes the activity.
 */
package com.zalletro.zalletro.fragment.person;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.User;
import com.zalletro.zalletro.utils.CheckNetWorkUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.LoginUtils;
import com.zalletro.zalletro.utils.SaveBitmapUtils;
import com.zalletro.zalletro.utils.UserInfoManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.UUID;

/**
 * Receives clicks for every tappable view of the form in one onClick, dispatching on the view id.
 */
public class ChangeInfoFragment extends BaseFragment implements
		View.OnClickListener {
	@ViewInject(R.id.iv_back)
	private ImageView back;
	@ViewInject(R.id.tv_title)
	private TextView title;
	@ViewInject(R.id.rl_takephoto)
	private RelativeLayout takephoto;
	@ViewInject(R.id.iv_icon)
	private ImageView icon;
	@ViewInject(R.id.iv_girl)
	private ImageView girl;
	@ViewInject(R.id.iv_boy)
	private ImageView boy;
	@ViewInject(R.id.iv_normal)
	private ImageView normal;
	@ViewInject(R.id.iv_ok)
	private ImageView selecter_ok;
	@ViewInject(R.id.et_name)
	private EditText name;
	@ViewInject(R.id.et_sign)
	private EditText sign;
	@ViewInject(R.id.et_phonme)
	private EditText phone;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	private User user;
	private String mFilePath;
	private Bitmap bm;
	/**
	 * Cropped avatar after rounding; it stays null until a crop returns, and upload attaches an
	 * image part only when it is non-null.
	 */
	private Bitmap resultbm;
	/**
	 * Birthday as loaded in initInfo; these three only seed the date picker and stay 0 when the
	 * stored year is 0.
	 */
	private int yearof;
	private int monthOfYearof;
	private int dayOfMonthof;
	/**
	 * File Uri the camera writes into; kept in a field because the result for request 400 arrives
	 * in a later callback that reads it only from here.
	 */
	public Uri take_photo_uri;
	private ProgressDialog myPDialog;
	/**
	 * Birthday that upload sends, with a one-based month; all three stay 0 when nothing was stored
	 * or picked, which gives "0-0-0".
	 */
	private int resultyear;
	private int resultmouth;
	private int resultday;
	/**
	 * Sex code that upload sends: 0, 1 and 2 match the normal, girl and boy selectors handled in
	 * onClick.
	 */
	private int resultsex;
	// 每次只走一个方法的开关
	private boolean b = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_changeinfo, null);
		// Views must be injected before initData, which reads the annotated fields at once.
		ViewUtils.inject(this, view);
		initData();
		return view;
	}

	public void initData() {
		initInfo();
		takephoto.setOnClickListener(this);
		girl.setOnClickListener(this);
		boy.setOnClickListener(this);
		normal.setOnClickListener(this);
		back.setOnClickListener(this);
		selecter_ok.setOnClickListener(this);
		tv_time.setOnClickListener(this);
	}

	public void initInfo() {
		title.setText(getString(R.string.change_info));
		user = UserInfoManager.getInstance().getUser();
		// The user's photo path is appended to the image host; on success the bitmap is shown
		// rounded, and on failure the layout's own image stays.
		BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
		bitmapUtils.display(icon,
				"http://newimage.zalletro.cc" + user.getPhoto(),
				new BitmapLoadCallBack<ImageView>() {
					@Override
					public void onLoadCompleted(ImageView imageView,
							String url, Bitmap bitmap,
							BitmapDisplayConfig bitmapDisplayConfig,
							BitmapLoadFrom from) {
						imageView
								.setImageBitmap(LoginUtils.toRoundBitmap(bitmap));
					}

					@Override
					public void onLoadFailed(ImageView imageView, String url,
							Drawable errorDrawable) {

					}
				});
		// Only the selector matching the stored sex is switched to its selected image; the other
		// two keep whatever the layout gives them.
		switch (user.getSex()) {
		case 0:
			normal.setImageResource(R.drawable.person_selecter_normal);
			break;
		case 1:
			girl.setImageResource(R.drawable.person_selecter_girl);
			break;
		case 2:
			boy.setImageResource(R.drawable.person_selecter_boy);
			break;

		default:
			break;
		}
		Log.e("upload进来", user.getBirthday());
		resultsex = user.getSex();
		if (user.getNickname() != null && !user.getNickname().isEmpty()) {
			name.setText(user.getNickname());
		}
		if (user.getPhone() != null && !user.getPhone().isEmpty()) {
			phone.setText(user.getPhone() + "");
		}
		if (user.getSign() != null && !user.getSign().isEmpty()) {
			sign.setText(user.getSign());
		}
		// The birthday is read as year-month-day split on '-', so "1990-5-7" gives 1990, 5 and 7,
		// which are shown in the label; a year of 0 leaves every birthday field at 0 and the label
		// untouched.
		if (!user.getBirthday().isEmpty()) {
			String s[] = user.getBirthday().split("-");
			if (Integer.parseInt(s[0]) == 0) {

			} else {
				yearof = Integer.parseInt(s[0]);
				resultyear = Integer.parseInt(s[0]);
				monthOfYearof = Integer.parseInt(s[1]);
				resultmouth = Integer.parseInt(s[1]);
				dayOfMonthof = Integer.parseInt(s[2]);
				resultday = Integer.parseInt(s[2]);
				tv_time.setText(yearof + "年   " + monthOfYearof + "月   "
						+ dayOfMonthof + "日   ");
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			getActivity().finish();
			break;
		case R.id.rl_takephoto:
			showDialog();
			break;
		case R.id.iv_girl:
			resultsex = 1;
			girl.setImageResource(R.drawable.person_selecter_girl);
			boy.setImageResource(R.drawable.sex_boy);
			normal.setImageResource(R.drawable.sex_normal);
			break;
		case R.id.iv_normal:
			resultsex = 0;
			girl.setImageResource(R.drawable.sex_girl);
			boy.setImageResource(R.drawable.sex_boy);
			normal.setImageResource(R.drawable.person_selecter_normal);
			break;
		case R.id.iv_boy:
			resultsex = 2;
			girl.setImageResource(R.drawable.sex_girl);
			boy.setImageResource(R.drawable.person_selecter_boy);
			normal.setImageResource(R.drawable.sex_normal);
			break;
		case R.id.tv_time:
			// The picker takes a zero-based month, so the stored month is lowered by one (5 for
			// May opens as 4) and onDateSet adds one back; the guard keeps an unset month at 0
			// instead of -1.
			DatePickerDialog dialog = new DatePickerDialog(getActivity(),
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							resultyear = year;
							resultmouth = monthOfYear + 1;
							resultday = dayOfMonth;
							tv_time.setText(year + "年    " + (monthOfYear + 1)
									+ "月    " + dayOfMonth + "日");
						}
					}, yearof, monthOfYearof > 0 ? monthOfYearof - 1 : monthOfYearof, dayOfMonthof);
			DatePicker datePicker = dialog.getDatePicker();
			// 设置最大时间为系统当前时间
			datePicker.setMaxDate(System.currentTimeMillis());
			dialog.show();
			break;
		case R.id.iv_ok:
			if (CheckNetWorkUtils.isNetworkConnected(getActivity())) {
				// b is set false before upload so that a quick second tap does nothing; upload
				// itself decides whether it stays false.
				if (b) {
					b = false;
					upload();
				}

			} else {
				Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
		}

	}

	public void upload() {
		String name1 = name.getText().toString().trim();
		String sign1 = sign.getText().toString().trim();
		String mobil = phone.getText().toString().trim();
		String mtime = resultyear + "-" + resultmouth + "-" + resultday;
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		RequestParams mParams = new RequestParams();
		// b is released first, so a failed phone or name check leaves the button usable; it is set
		// false again just before the request goes out.
		b = true;
		// An empty phone is accepted; a non-empty one must pass LoginUtils.isMobileNO, and the
		// nickname must pass isUserName, or nothing is sent.
		if (mobil.isEmpty() || LoginUtils.isMobileNO(mobil, getActivity())) {

			if (LoginUtils.isUserName(name1, getActivity())) {
				if (resultbm != null) {
					// The rounded avatar is encoded as PNG in memory and sent as a file part with
					// a random UUID name, so no temporary file is written.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					resultbm.compress(Bitmap.CompressFormat.PNG, 100, baos);
					ByteArrayInputStream isBm = new ByteArrayInputStream(
							baos.toByteArray(), 0, baos.size());
					mParams.addBodyParameter("uploadFile", isBm, baos.size(),
							UUID.randomUUID() + ".png", "image/png");
				}
				mParams.addBodyParameter("id", "" + UserInfoManager.getInstance().getUser().getId());
				mParams.addBodyParameter("nickname", name1);
				mParams.addBodyParameter("sex", "" + resultsex);
				mParams.addBodyParameter("sign", sign1);
				mParams.addBodyParameter("phone", mobil);
				mParams.addBodyParameter("birthday", mtime);
				Log.e("requestasfasfdsadf", UserInfoManager.getInstance().getUser().getId()+"性别"+resultsex);
				Log.e("upload传", mtime);
				b = false;
				// showPop must run before the request, since doSomeThing dismisses the dialog it
				// stores in myPDialog.
				showPop();
				// Request number 0 is what doSomeThing switches on to recognise this reply.
				requestNetWork(0, Host.POST, "http://api3.zalletro.cc/user/modInfo", mParams);

			}

		}
	}

	public void showPop() {
		myPDialog = new ProgressDialog(getActivity());
		myPDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
		myPDialog.setMessage(getActivity().getResources().getString(
				R.string.loading));
		myPDialog.setIndeterminate(false);
		myPDialog.setCancelable(true);
		myPDialog.show();
	}

	public void getFileUri() {
		// Every camera shot goes to the same file on external storage, so each one replaces the
		// previous picture.
		mFilePath = Environment.getExternalStorageDirectory().getPath();
		mFilePath = mFilePath + "/photo.png";
	}

	/*
	 * 弹出提示框
	 */
	public void showDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
				android.R.style.Theme_Holo_Light_Dialog);
		builder.setTitle("设置头像");
		// The positive button opens the gallery picker (result 600); the negative button opens the
		// camera with its output directed at take_photo_uri (result 400).
		builder.setPositiveButton("手机相册",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setType("image/*");
						startActivityForResult(intent, 600);
					}
				});
		builder.setNegativeButton("相机", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				getFileUri();
				take_photo_uri = Uri.fromFile(new File(mFilePath));

				Intent intent = new Intent();
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, take_photo_uri);

				startActivityForResult(intent, 400);
			}
		});
		AlertDialog selectCancle = builder.create();
		// An ARGB value of 0x000000 has zero alpha, so the dialog window gets a transparent
		// background.
		ColorDrawable cd = new ColorDrawable(0x000000);
		selectCancle.getWindow().setBackgroundDrawable(cd);
		selectCancle.show();
	}

	/*
	 * 
	 * 取得Uri方法
	 */

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 相机返回
		case 400:
			if (resultCode == Activity.RESULT_OK) {
				// With EXTRA_OUTPUT set, the picture is in the file, so the stored Uri is cropped
				// and the returned Intent is not read.
				startScop(take_photo_uri);
			}
			break;
		// 相册返回
		case 600:
			if (resultCode == Activity.RESULT_OK) {
				try {
					Uri uri = data.getData();

					// When the picker gives no Uri, the bitmap under the "data" extra is saved
					// through SaveBitmapUtils with the current time in milliseconds as the file
					// name, and the returned string is parsed as the Uri to crop; any exception is
					// printed and the avatar is left unchanged.
					if (uri == null) {
						final Bitmap photo = (Bitmap) data.getExtras().get(
								"data");
						String fileName = System.currentTimeMillis() + "";
						uri = Uri.parse(SaveBitmapUtils.saveImageToGallery(
								getActivity(), photo, fileName));
					}

					startScop(uri);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.e("TAG", "ActivityResult resultCode error");
			}
			break;
		case 700:
			if (resultCode == Activity.RESULT_OK) {
				// Because startScop asks for return-data, the cropped bitmap arrives in the "data"
				// extra; it is rounded before it is shown and kept for upload.
				bm = data.getParcelableExtra("data");
				resultbm = LoginUtils.toRoundBitmap(bm);
				icon.setImageBitmap(resultbm);
			}
			break;
		default:
			break;

		}
	}

	/**
	 * Starts the system crop action for a square crop scaled to 180 by 180; the result comes back
	 * to onActivityResult as request 700.
	 */
	public void startScop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 700);
	}

	@Override
	public void doSomeThing(BaseInformation mInformation) {
		myPDialog.dismiss();
		// Runs for every reply, so the save button works again after both success and error.
		b = true;
		switch (mInformation.getAsynum()) {
		case 0:
			switch (mInformation.getErrCode()) {
			// Error code 0 means the change was accepted; the returned data is parsed into a User
			// that replaces the one UserInfoManager holds, which initInfo reads the next time the
			// form opens.
			case 0:
				User user1 = JSONObject.parseObject(mInformation.getData(),
						User.class);
				UserInfoManager.getInstance().setUser(user1);
				getActivity().finish();
				break;

			// Any other code shows the server's error text and leaves the form open for another
			// try.
			default:
				Toast.makeText(getActivity(), mInformation.getErrInfo(),
						Toast.LENGTH_SHORT).show();
				break;
			}
			break;
		default:
			break;
		}

	}
}
