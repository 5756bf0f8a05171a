/*
 * A screen for composing a tip-off. It fills a category spinner and collects photos from the
 * camera or the gallery. A picked or captured image goes through startPhotoZoom to a crop
 * activity. onActivityResult then decodes the cropped result into a Bitmap, adds it to mBitmaps
 * and shows it as a thumbnail with its own delete button, which keeps the list and the container's
 * children in step. startPhotoZoom must write dest before the crop result arrives, because the
 * crop branch reads dest back. A guide overlay is hidden on tap, and analytics session calls are
 * paired in onPause and onResume.
 */
package com.zalletro.zalletro.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.model.TipOff;
import com.zalletro.zalletro.utils.AppSharedPre;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;
import com.cynelin.base.utils.CaptureUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * onClick is bound to the capture and guide buttons through the OnClick annotation, so it only
 * receives clicks after ViewUtils.inject has run.
 */
public class MakeTipOffActivity extends Activity implements View.OnClickListener {

	// 处理类型， tag
	public static final String ARG_TAG_HANDLE_TYPE = "HANDLE_TYPE";
	public static final String ARG_TAG_TIP_OFF_ID = "TIP_OFF_ID";

	@ViewInject(R.id.view_title_bar)
	private View viewTitleBar;

	// 创建修改
	public static final String HANDLE_TYPE_CREATE = "HANDLE_TYPE_CREATE";
	public static final String HANDLE_TYPE_UPDATE = "HANDLE_TYPE_UPDATE";
	private String mHandleType;

	// busy异步
	private final static int ASYNC_TAG_MY_TIP_OFF_DETAIL = 20001;
	private final static int ASYNC_NUM_MY_TIP_OFF_ADD_TIP_OFF = 10001;
	private final static int ASYNC_TAG_MY_TIP_OFF_DELETE_PICTURE = 20002;

	private String mTipOffId;
	private TipOff mTipOff;
	private boolean mIsPublish;

	private TitleBarViewController mTitleViewController;
	@ViewInject(R.id.et_contents)
	private EditText et_contents;
	@ViewInject(R.id.et_name)
	private EditText et_name;
	@ViewInject(R.id.et_tel)
	private EditText et_tel;
	@ViewInject(R.id.et_email)
	private EditText et_email;
	@ViewInject(R.id.et_huo_yuan_di)
	private EditText et_huo_yuan_di;
	@ViewInject(R.id.et_can_kao_jia)
	private EditText et_can_kao_jia;
	@ViewInject(R.id.et_yuan_jia)
	private EditText et_yuan_jia;
	@ViewInject(R.id.et_jian_shu)
	private EditText et_jian_shu;
	@ViewInject(R.id.rb_wu_huo)
	private RadioButton rb_wu_huo;
	@ViewInject(R.id.rb_you_huo)
	private RadioButton rb_you_huo;
	@ViewInject(R.id.rg_source)
	private RadioGroup rg_source;
	@ViewInject(R.id.tv_user_address)
	private TextView tv_user_address;
	@ViewInject(R.id.rg_country)
	private RadioGroup rg_country;
	@ViewInject(R.id.ll_tip_off_info_container)
	private LinearLayout ll_tip_off_info_container;
	@ViewInject(R.id.ll_img_container)
	private LinearLayout ll_img_container;
	@ViewInject(R.id.spn_nature_type)
	private Spinner spn_nature_type;
	@ViewInject(R.id.go_tip_off)
	private Button go_tip_off;
	@ViewInject(R.id.make_tip_off)
	private RelativeLayout make_tip_off;

	/**
	 * Set by startCaptureImage just before the camera launches, and read when request 40001
	 * returns.
	 */
	private Uri mImageUri;
	/**
	 * Output file of the most recent crop request; the 40003 branch decodes it when the result
	 * carries no inline bytes.
	 */
	private Uri dest;
	/**
	 * Holds each decoded photo shown in ll_img_container; a thumbnail's delete listener removes
	 * the same Bitmap instance it captured.
	 */
	private List<Bitmap> mBitmaps = new ArrayList<Bitmap>();

	// 定位相关变量 start
	public static final boolean NEED_ADDRESS = true;
	public static final boolean OPEN_GPS = true;
	public static final String COORTYPE = "bd09ll";
	public static final String PRODUCE_NAME = "牛社";
	public static LocationClientOption.LocationMode LOCATION_MODE = LocationClientOption.LocationMode.Hight_Accuracy;
	/**
	 * Scan span and timeout passed to the location option in initLocationOption.
	 */
	public static final int INTERVAL = 1000;
	public static final int TIME_OUT = 180000;

	// 定位
	private LocationClient mLBSClient = null;

	/**
	 * Returns a new option object on every call, built from the static constants above.
	 */
	public static LocationClientOption initLocationOption() {

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LOCATION_MODE);
		option.setCoorType(COORTYPE);
		option.setScanSpan(INTERVAL);
		option.setIsNeedAddress(NEED_ADDRESS);
		option.setOpenGps(OPEN_GPS);
		option.setProdName(PRODUCE_NAME);
		option.setTimeOut(TIME_OUT);
		return option;
	}

	// 定位相关 变量 end

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_make_tip_off);
		// Must follow setContentView so the annotated fields resolve against the inflated layout;
		// spn_nature_type is used right after.
		ViewUtils.inject(this);
		String[] tipOffTypes = getResources().getStringArray(
				R.array.tip_off_categories);
		// Each string in the category array becomes one spinner row that uses the item_spinner
		// layout.
		spn_nature_type.setAdapter(new ArrayAdapter<String>(MakeTipOffActivity.this, R.layout.item_spinner, tipOffTypes));
	}

	@Override
	@OnClick({ R.id.btn_capture, R.id.go_tip_off })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_capture:
			showCaptureDialog();
			break;
		case R.id.go_tip_off:
			// Hides the guide overlay and stores false under "first_tip_off" in shared
			// preferences.
			make_tip_off.setVisibility(View.GONE);
			AppSharedPre.saveValueBoolean("first_tip_off", false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println();
		// 拍照返回
		if (requestCode == 40001) {
			if (resultCode != RESULT_OK) {
				return;
			}
			Uri toCropUri = mImageUri;
			try {
				startPhotoZoom(toCropUri);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 选择图片返回
		if (requestCode == 40002) {
			if (resultCode != RESULT_OK) {
				return;
			}
			// The gallery picker returns the chosen image's URI in the result intent.
			Uri toCropUri = data.getData();
			try {
				startPhotoZoom(toCropUri);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returns early when there is no intent or no "data" bytes; otherwise it adds the photo
		// and thumbnail exactly as the crop branch does.
		if (requestCode == 40004) {
			if (data == null)
				return;
			Bundle extras = data.getExtras();
			byte[] bb = extras.getByteArray("data");
			if (bb == null)
				return;

			final Bitmap photo = BitmapFactory.decodeByteArray(bb, 0, bb.length);
			mBitmaps.add(photo);

			final View view = getLayoutInflater().inflate(
					R.layout.view_tip_off_img, ll_img_container, false);

			ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
			iv_img.setImageBitmap(photo);
			ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
			iv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mBitmaps.remove(photo);
					ll_img_container.removeView(view);
				}
			});

			ll_img_container.addView(view);
		}

		// 裁剪返回
		if (requestCode == 40003) {
			if (resultCode == RESULT_OK) {
				// Inline bytes win when present. Since startPhotoZoom sets return-data to false,
				// the usual path is decoding the file at dest. If both are missing, or decoding
				// fails, nothing is added.
				Bundle extras = data != null ? data.getExtras() : null;
				byte[] bb = extras != null ? extras.getByteArray("data") : null;
				final Bitmap photo = bb != null ? BitmapFactory.decodeByteArray(bb, 0,
						bb.length) : (dest != null ? BitmapFactory.decodeFile(dest.getPath()) : null);
				if (photo == null)
					return;

				// The Bitmap is added to mBitmaps and to the container together; the delete
				// listener below undoes both, so the two stay the same length.
				mBitmaps.add(photo);

				final View view = getLayoutInflater().inflate(
						R.layout.view_tip_off_img, ll_img_container, false);

				ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
				iv_img.setImageBitmap(photo);
				ImageView iv_delete = (ImageView) view
						.findViewById(R.id.iv_delete);
				iv_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mBitmaps.remove(photo);
						ll_img_container.removeView(view);
					}
				});

				ll_img_container.addView(view);
			}
		}
	}

	/**
	 * Each crop target gets a unique name in the image cache directory. For example, a current
	 * time of 12345 ms gives "12345temp.jpg", so earlier crops are not overwritten.
	 */
	private void startPhotoZoom(Uri uri) {
		File filePath = CaptureUtil.getImageCacheDirFile(this);
		String nameStr = "temp.jpg";
		nameStr = System.currentTimeMillis() + nameStr;
		File fileTemp = new File(filePath, nameStr);
		dest = Uri.fromFile(fileTemp);

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("scale", true);
		// Combined with return-data false, this makes the crop activity write its result to dest
		// instead of returning it inline.
		intent.putExtra("output", dest);
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 40003);
	}

	/**
	 * Item 0 launches the camera and item 1 opens a content picker for images. If no picker app
	 * exists, the ActivityNotFoundException is caught and nothing happens.
	 */
	private void showCaptureDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(new String[] { "拍摄照片", "选择图片" },
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							try {
								startCaptureImage();
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case 1:
							try {
								Intent intent = new Intent();
								intent.setType("image/*");
								intent.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(intent, 40002);
							} catch (ActivityNotFoundException e) {
							}
							break;
						}
					}
				});
		builder.create().show();
	}

	private void startCaptureImage() {
		// Every capture writes to this same fixed file; the cropped copy that follows gets its own
		// unique file from startPhotoZoom.
		String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";
		mImageUri = Uri.parse(IMAGE_FILE_LOCATION);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		startActivityForResult(intent, 40001);

	}

	/**
	 * Creates the location client, registers a one-shot listener, starts the client and asks for a
	 * fix.
	 */
	private void initLBS() {
		Log.d("TAG", "initLBS");
		mLBSClient = new LocationClient(this);
		mLBSClient.setLocOption(initLocationOption());
		mLBSClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null location is ignored and leaves the client running; the first non-null
				// result stops it, so only one update is used despite the 1000 scan span.
				if (null != location) {
					// 68 为定位失败类型，不显示地址
					if (!(location.getLocType() == 68)) {
						tv_user_address.setText(location.getAddrStr());
					}
					if (mLBSClient != null && mLBSClient.isStarted()) {
						mLBSClient.stop();
					}
				}
			}
		});
		// Starts the client only if it is not already running, then logs the return value of
		// requestLocation.
		if (!mLBSClient.isStarted())
			mLBSClient.start();
		Log.d("TAG",
				"mLBSClient.requestLocation() = "
						+ mLBSClient.requestLocation());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		for (int i = 0; i < 100; i++) {

			Log.i(MakeTipOffActivity.class.getSimpleName(), "onDestory");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// MobclickAgent.onPause here pairs with MobclickAgent.onResume below so the analytics
		// agent can track the visible session of this activity.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
