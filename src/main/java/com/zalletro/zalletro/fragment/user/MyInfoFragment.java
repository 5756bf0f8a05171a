/*
 * Loads the user's profile, shows nickname, sex, birthday and photo, and lets the user save edits
 * or replace the photo. onCreateView sends a GET tagged GET_MY_INFO_REQUEST_CODE. userDoInUI
 * stores the User parsed from the response's "rows" in the user manager, and fillData copies it
 * into the views. The title bar's "完成" button builds tempUser, a copy carrying the edited fields,
 * and posts it; only after a valid answer is tempUser stored and the activity finished. A new
 * photo goes from the capture dialog through camera or picker, onActivityResult and cropPicture.
 * The cropped bitmap is then held in pendingPhoto, uploaded as PNG, and shown only once the server
 * accepts it.
 */
package com.zalletro.zalletro.fragment.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.bean.User;
import com.zalletro.zalletro.utils.CropImageUtils;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;
import com.cynelin.base.utils.ImageUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoFragment extends BaseUserFragment implements View.OnClickListener {

    @ViewInject(R.id.view_title_bar)
    private View viewTitleBar;

    @ViewInject(R.id.iv_userPhoto)
    private ImageView iv_userPhoto;

    @ViewInject(R.id.tv_user_name)
    private EditText tv_user_name;

    @ViewInject(R.id.rg_sex)
    private RadioGroup rg_sex;

    @ViewInject(R.id.ll_birthday_container)
    private LinearLayout ll_birthday_container;

    @ViewInject(R.id.tv_year)
    private TextView tv_year;

    private TitleBarViewController mTitleBarViewController;

    /**
     * Date picker seed values; the month is zero-based as DatePickerDialog expects, so the
     * defaults mean January 1, 1980 until a parsed birthday replaces them.
     */
    private int selectedYear = 1980;
    private int selectedMonth=0;
    private int selectedDay=1;

    /**
     * ASYNC_TAG_UPDATE and GET_MY_INFO_REQUEST_CODE are async tags for userDoInUI, separate from
     * the activity request codes used in onActivityResult.
     */
    private static final int ASYNC_TAG_UPDATE = 40001;
    private static final int ASYNC_TAG_UPLOAD_PHOTO = 40002;

    /**
     * Cropped photo kept until the upload succeeds, then shown in iv_userPhoto.
     */
    private Bitmap pendingPhoto;

    private static final int GET_MY_INFO_REQUEST_CODE = 1;
    /**
     * Edited copy of the user, written to the user manager only after the update request succeeds.
     */
    private User tempUser;

    /**
     * File URI the camera writes to; onActivityResult reads it back because the camera result may
     * carry no data.
     */
    private Uri mImageUri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_info, container, false);
        ViewUtils.inject(this, view);

        mTitleBarViewController = new TitleBarViewController(viewTitleBar);

        initTitleBar();

        loadData(GET_MY_INFO_REQUEST_CODE, HttpRequest.HttpMethod.GET, "http://api.shop-demo.example/MyInformation/showInformation/", null, true, true);

        return view;
    }

    private void fillData() {
        // Reads from the user manager, so it must run after userDoInUI has stored the fetched
        // user.
        User user = getUserManager().getUser();

        tv_user_name.setText(user.getNickname());

        Log.d("TAG", "age = " + user.getBirthday());

        tv_year.setText(user.getBirthday());

        // Sex values above 3 fall back to index 0; 0 to 3 are used as the child index directly, so
        // sex 1 checks the second radio button.
        int sexIndex = user.getSex() >  3 ? 0 : user.getSex();
        RadioButton rb = (RadioButton) rg_sex.getChildAt(sexIndex);
        rb.setChecked(true);

        getBitmapUtils().display(iv_userPhoto, user.getPhoto(), new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                        BitmapDisplayConfig config, BitmapLoadFrom from) {
                // The loaded bitmap is rounded through ImageUtil using its own width before it is
                // shown.
                Bitmap resultImage = ImageUtil.getRoundedBitmap(bitmap, bitmap.getWidth());
                container.setImageBitmap(resultImage);
            }

            @Override
            public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

            }
        });

    }

    DatePickerDialog datePickerDialog;

    private void initDatePickerDialog() {
        // The dialog is built only once; later calls leave the existing dialog as it is.
        if (datePickerDialog == null) {
             DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Picker months are zero-based, so one is added; choosing the fifth month on
                    // the 12th of 1990 writes "1990-5-12".
                    tv_year.setText((year + "-" + ((monthOfYear + 1) + "-" + dayOfMonth)));
                }
            };

            // Seeds the picker from the shown birthday: "1990-5-12" gives 1990, 4, 12. Text
            // without three parts or with non-numbers keeps the previous values.
            String[] parts = tv_year.getText().toString().trim().split("-");
            if (parts.length == 3) {
                try {
                    int y = Integer.parseInt(parts[0].trim());
                    int m = Integer.parseInt(parts[1].trim()) - 1;
                    int d = Integer.parseInt(parts[2].trim());
                    selectedYear = y;
                    selectedMonth = m;
                    selectedDay = d;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            datePickerDialog = new DatePickerDialog(getActivity(), dateListener, selectedYear, selectedMonth, selectedDay);
            datePickerDialog.show();
        }
    }

    @Override
    public void userDoInUI(int async_tag, Object result, HttpTask mHttpTask, CommonRespInfo commonRespInfo) {

        if (ASYNC_TAG_UPDATE == async_tag) {
            if (commonHandleHttpError(mHttpTask, commonRespInfo)) {
                if (commonRespInfo.isValidRespCode()) {
                    // tempUser replaces the stored user only on success, so a failed save leaves
                    // it unchanged.
                    getUserManager().setUser(tempUser);
                    showToast("修改成功");
                    getActivity().finish();
                } else {
                    showToast("修改失败");
                }
            }
        } else if (ASYNC_TAG_UPLOAD_PHOTO == async_tag) {
            if (commonHandleHttpError(mHttpTask, commonRespInfo)) {
                if (commonRespInfo.isValidRespCode()) {
                    // The new photo appears only after the server accepts the upload.
                    iv_userPhoto.setImageBitmap(pendingPhoto);
                } else {
                    showToast("上传头像失败");
                }
            }
        } else if (GET_MY_INFO_REQUEST_CODE == async_tag) {
            if (commonHandleHttpError(mHttpTask, commonRespInfo)) {
                if (commonRespInfo.isValidRespCode()) {

                    try {
                        // A missing "rows" object makes getJSONObject throw; the catch leaves the
                        // views unfilled.
                        JSONObject json = new JSONObject(String.valueOf(result));
                        User newUser = JSON.parseObject(json.getJSONObject("rows").toString(), User.class);
                        getUserManager().setUser(newUser);
                        fillData();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    showToast("获取个人信息失败");
                }
            }
        }
    }

    @Override
    public void initTitleBar() {
        mTitleBarViewController.setLeft1Back(this);
        mTitleBarViewController.tvTitle.setText("我的资料");
        mTitleBarViewController.tvTitle.setVisibility(View.VISIBLE);

        TitleBarViewController.initButton(mTitleBarViewController.tvRight1, "完成", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A JSON round trip makes tempUser a separate object, so edits to it do not touch
                // the stored user before the server confirms.
                tempUser = JSON.parseObject(JSON.toJSONString(getUserManager().getUser()), User.class);
                String user_name = tv_user_name.getText().toString();
                int sex = 0;
                // Sex is the index of the checked radio button; if none is checked it stays 0.
                for (int i = 0; i < rg_sex.getChildCount(); i++) {
                    RadioButton rb = (RadioButton) rg_sex.getChildAt(i);
                    if (rb.isChecked()) {
                        sex = i;
                        break;
                    }
                }
                // The birthday is sent exactly as shown in tv_year, in the year-month-day form the
                // picker writes.
                String age = tv_year.getText().toString().trim();

                tempUser.setNickname(user_name);
                tempUser.setSex(sex);
                tempUser.setBirthday(age);

                RequestParams params = new RequestParams();
                params.addBodyParameter("user_name", user_name);
                params.addBodyParameter("sex", String.valueOf(sex));
                params.addBodyParameter("date", age);

                loadData(ASYNC_TAG_UPDATE, HttpRequest.HttpMethod.POST, "http://api.shop-demo.example/MyInformation/addInformation", params, true, false);

            }
        });
    }

    /**
     * xUtils binds this handler to the birthday row and the photo view.
     */
    @OnClick({R.id.ll_birthday_container, R.id.iv_userPhoto})
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.ll_birthday_container == viewId) {
            initDatePickerDialog();
            datePickerDialog.show();
        } else if (R.id.iv_userPhoto == viewId) {
            showCaptureDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TAG", "requestCode = " + requestCode);
        if (resultCode == Activity.RESULT_OK) {
            // Data may be null only for the camera result (40001), since its image is in
            // mImageUri; the other codes need the returned intent.
            if(null!=data || requestCode == 40001) {
                Uri uri;
                switch (requestCode) {

                    // 选择相册
                    case 0:
                        // Request code 0 comes from the ACTION_GET_CONTENT picker, whose URI is
                        // cropped as is.
                        uri = data.getData();
                        cropPicture(uri);
                        break;

                    case 1:
                        uri = data.getData();
                        // Request code 1 comes from ACTION_OPEN_DOCUMENT; CropImageUtils turns the
                        // URI into a file path, and a file URI is cropped.
                        String thePath = CropImageUtils.getInstance().getPath(getActivity(), uri);
                        cropPicture(Uri.fromFile(new File(thePath)));
                        break;

                    // 拍照
                    case 40001:
                        cropPicture(mImageUri);
                        break;


                    //裁剪
                    case 40003:
                            // With return-data set in cropPicture, the cropped bitmap comes back
                            // in the "data" extra.
                            Bundle bundle = data.getExtras();
                            if (bundle != null) {
                                Bitmap photo = bundle.getParcelable("data");

                                if (photo != null) {
                                    try {
                                        pendingPhoto = photo;
                                        uploadImage(photo);
                                    } catch (HttpException e) {
                                        showToast("上传头像失败");
                                    }
                                }
                            }
                        break;
                }
            }
        }

    }

    public void cropPicture(Uri uri) {
        // Asks a crop activity for a square 320 by 320 result returned inline as a bitmap,
        // answered in onActivityResult under 40003.
        Intent intent = new Intent("com.android.camera.action.CROP");
        //uri表示要裁剪的图片的URI
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        //输出图片的属性，如为图片设置宽高比
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        //是否返回图片数据
        intent.putExtra("return-data", true);

        //裁剪之后允许缩放
        intent.putExtra("scale", true);
        //启动裁剪界面，结果在onActivityResult中返回
        startActivityForResult(intent, 40003);
    }

    private void uploadImage(Bitmap bitmap) throws HttpException {

        // The bitmap is written to memory as PNG and wrapped in a stream sized to the byte count,
        // so the multipart part has a known length.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray(), 0, outputStream.size());
        RequestParams requestParams = new RequestParams();
        // Sent as part "main_pic" with a random file name, so repeated uploads never share a name.
        requestParams.addBodyParameter("main_pic", inputStream, outputStream.size(), UUID.randomUUID() + ".png", "image/png");
        loadData(ASYNC_TAG_UPLOAD_PHOTO, HttpRequest.HttpMethod.POST, "http://api.shop-demo.example/MyInformation/addInforImg/", requestParams, false, false);
    }

    /**
     * 选择头像来源：拍照或相册
     */
    private void showCaptureDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setItems(new String[]{"拍摄照片", "选择图片"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        try {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes to a random file in the external cache; its URI is
                            // kept in mImageUri for the 40001 result.
                            mImageUri = Uri.fromFile(new File(getActivity().getExternalCacheDir(), UUID.randomUUID() + ".jpg"));
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                            startActivityForResult(intent, 40001);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        // Below SDK 19 the picker uses ACTION_GET_CONTENT with request code 0,
                        // otherwise ACTION_OPEN_DOCUMENT with code 1, matching the branches in
                        // onActivityResult.
                        if (Build.VERSION.SDK_INT < 19) {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(intent, 0);
                        } else {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                            startActivityForResult(intent, 1);
                        }
                }
            }
        });

        Dialog dialog = builder.create();
        dialog.show();
    }

}
