/*
 * Completes a new account by collecting a nickname and an optional round avatar, then posting them
 * to the server. Tapping the image opens a choice between the gallery (request 600) and the camera
 * (request 400). Either source feeds the system crop action (request 700), whose bitmap is rounded
 * into resultbm and shown. checkInfo validates the nickname and sends a multipart POST with id,
 * nickname and the PNG if one exists. A successful reply in doSomeThing stores the returned User
 * and finishes with RESULT_OK, which RegisterFragment's request-500 handler relies on.
 */
package com.zalletro.zalletro.fragment.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.User;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.LoginUtils;
import com.zalletro.zalletro.utils.SaveBitmapUtils;
import com.zalletro.zalletro.utils.UserInfoManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.UUID;

public class UpLoadImageFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.choose)
    private TextView choose;
    @ViewInject(R.id.takephoto)
    private ImageView takephoto;
    @ViewInject(R.id.username)
    private EditText username;
    @ViewInject(R.id.cancle)
    private TextView cancle;
    private String muserName;
    private Bitmap bm;
    private Bitmap resultbm;
    private View view;
    /**
     * Replaced in initData by the "id" argument from RegisterFragment. Arguments must be set when
     * the fragment is created, and a missing key leaves 0.
     */
    private int id = 0;
    private Uri muri;
    /**
     * Kept in a field because the camera writes to this URI rather than returning the image, and
     * the request-400 result crops from it.
     */
    public Uri take_photo_uri;
    private String mFilePath;
    public ProgressDialog myPDialog;
    private static final int UPLOAD = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_uploadimage, null);
        ViewUtils.inject(this, view);
        initData();
        return view;
    }

    public void initData() {
        id = getArguments().getInt("id");
        Log.e("id",id+"");
        choose.setOnClickListener(this);
        takephoto.setOnClickListener(this);
        cancle.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.takephoto:
                showDialog();
                break;
            case R.id.choose:
                checkInfo();
                break;
            case R.id.cancle:
                // Cancel also returns RESULT_OK, so the registration screen closes exactly as it
                // does after a successful upload.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
        }
    }

    /**
     * The path is fixed, so every capture overwrites the same photo.png in external storage.
     */
    public void getFileUri() {

        mFilePath = Environment.getExternalStorageDirectory().getPath();

        mFilePath += "/photo.png";


    }
    public void showDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("设置头像");
        builder.setPositiveButton("手机相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, 600);
            }
        });
        builder.setNegativeButton("相机", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                //------------下面调用系统相机程序
                getFileUri();
                take_photo_uri = Uri.fromFile(new File(mFilePath));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, take_photo_uri);

                intent.setAction("android.media.action.IMAGE_CAPTURE");
                startActivityForResult(intent, 400);
            }
        });
        AlertDialog selectCancle = builder.create();
        // Colour 0 is fully transparent, so only the dialog's own content is drawn.
        ColorDrawable colorDrawable = new ColorDrawable(0);
        selectCancle.getWindow().setBackgroundDrawable(colorDrawable);
        selectCancle.show();

    }

    public void checkInfo() {
        muserName = username.getText().toString().trim();
        // The trimmed text is never null, so only the empty check matters. A non-empty name still
        // has to pass LoginUtils.isUserName.
        if (muserName == null || muserName.isEmpty()) {
            Toast.makeText(getActivity(), "请输入昵称", Toast.LENGTH_SHORT).show();
        } else {
            if (LoginUtils.isUserName(muserName, getActivity())) {
            	
                RequestParams requestParams = new RequestParams();
                requestParams.addBodyParameter("id",id+"");
                requestParams.addBodyParameter("nickname",muserName);
                // The avatar is optional: if no crop has finished, only id and nickname are
                // posted.
                if (resultbm != null) {
                    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    resultbm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                    ByteArrayInputStream inStream = new ByteArrayInputStream(outStream.toByteArray(), 0, outStream.size());
                    // The byte count is passed with the stream, and each upload gets a random
                    // UUID-based .png file name.
                    requestParams.addBodyParameter("uploadFile",inStream, outStream.size(),UUID.randomUUID() + ".png", "image/png");
                }
                setProgressbar(getActivity());
                myPDialog.show();
                requestNetWork(UPLOAD, Host.POST, "http://api3.appserver.example/user/modInfo", requestParams);
            }
        }
    }


    public void cancle() {
    }

    //截取照片
    public void startScop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        // With return-data true, the cropped image comes back inline as the "data" extra read in
        // case 700, not as a file.
        intent.putExtra("return-data", true);
            startActivityForResult(intent, 700);
    }
    /*
    *     在ActivityResult中调用设置图片的方法
    * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 400:    //  -------------400获得相机的照片设置
                if (resultCode == Activity.RESULT_OK) {
                    // Cropping starts only if the camera reported RESULT_OK. Otherwise photo.png
                    // may not have been written.
                    startScop(take_photo_uri);
                }
                break;
            case 600:    //   ---------600获得相册中的照片进行设置
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // If the picker returns no URI, the bitmap in the "data" extra is saved
                        // under a millisecond-timestamp name, and the returned path is used as the
                        // URI. Any exception is printed and the crop is skipped.
                        Uri uri = data.getData();
                        if (uri == null) {
                            Bitmap phot = (Bitmap) data.getExtras().get("data");
                            String uriStr = System.currentTimeMillis() + "";
                            uri = Uri.parse(SaveBitmapUtils.saveImageToGallery(getActivity(), phot, uriStr));
                        }
                            startScop(uri);
                            Log.e("uri",uri.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("TAG", "ActivityResult resultCode error");
                }
                break;
            case 700:   //---------700获得方形剪切后的图片设置圆形
                if (resultCode == Activity.RESULT_OK) {
                    bm = data.getParcelableExtra("data");
                    // The square 180×180 crop is rounded by LoginUtils.toRoundBitmap. Only this
                    // rounded bitmap is shown and uploaded.
                    resultbm = LoginUtils.toRoundBitmap(bm);
                    takephoto.setImageBitmap(resultbm);
                } else {
                    Log.e("TAG", "ActivityResult resultCode error");
                }
                break;
            default:
                break;
        }
    }

    public void setProgressbar(Activity activity) {
        myPDialog = new ProgressDialog(activity);
        // 设置进度条风格，风格为圆形，旋转的
        myPDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // 设置ProgressDialog 提示信息
        myPDialog.setMessage(activity.getResources().getString(R.string.loading));

        myPDialog.setIndeterminate(false);
        // 设置ProgressDialog 是否可以按退回按键取消
        myPDialog.setCancelable(true);
    }
    @Override
    public void doSomeThing(BaseInformation baseInformation) {
         // Dismissed before the key check. The dialog was created in checkInfo just before the
         // request, so it exists when the reply arrives.
         myPDialog.dismiss();
        if (baseInformation.getAsynum()==UPLOAD) {
            switch (baseInformation.getErrCode()) {
                case 0:
                    // The reply data is parsed straight into a User and replaces the one held by
                    // UserInfoManager before the screen closes.
                    User user=	JSONObject.parseObject(baseInformation.getData(),User.class);
                    UserInfoManager.getInstance().setUser(user);
                    Toast.makeText(getActivity(),"上传成功，请登录",Toast.LENGTH_SHORT).show();
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    break;
                default:
                    Toast.makeText(getActivity(), baseInformation.getErrInfo(), Toast.LENGTH_SHORT).show();
                    break;

            }
        }



    }
}
