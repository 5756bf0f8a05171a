/*
 * Lets the signed-in user edit nickname, sign, phone, birthday, sex and avatar, then sends all of
 * them in one multipart POST. initData fills the views from the user held by UserInfoManager and
 * seeds the sex and date fields, and onClick keeps those fields current as the user taps. The
 * avatar comes from a camera or gallery pick that onActivityResult crops, rounds and holds in
 * resultbm until save. Saving opens a progress dialog through showPop before the request, and
 * doSomeThing closes it and, on success, replaces the stored user and finishes the activity.
 */
package com.zalletro.zalletro.fragment.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.User;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.LoginUtils;
import com.zalletro.zalletro.utils.ToastUtils;
import com.zalletro.zalletro.utils.UserInfoManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SetInformationFragment extends BaseFragment implements View.OnClickListener
{
    private View view;
    @ViewInject(R.id.back)
    private ImageView back;
    private User user;
    private BitmapUtils bitmapUtils;
    @ViewInject(R.id.tv_con)
    private TextView con;
    @ViewInject(R.id.time)
    private TextView time;
    @ViewInject(R.id.et_name)
    private TextView nickname;
    @ViewInject(R.id.et_outo)
    private TextView outo;
    @ViewInject(R.id.et_phone)
    private TextView phone;
    @ViewInject(R.id.iv_choose)
    private ImageView choose;
    @ViewInject(R.id.iv_top)
    private ImageView top;
    private String name;
    /**
     * bm is the raw bitmap from the camera thumbnail or the crop, and resultbm is its rounded
     * form, shown in top and uploaded on save; resultbm stays null until an image is chosen, and
     * then no file is sent.
     */
    private Bitmap bm, resultbm;
    /**
     * Value sent as the sex parameter: 0, 1 or 2, matching the normal, girl and boy icons; set by
     * initData and by the icon taps.
     */
    private int sex = 0;
    /**
     * Snapshots of the text views, taken only when save is pressed.
     */
    private String sign = "", mobil = "", mtime = "";
    /**
     * Created anew on every save by showPop and dismissed in doSomeThing, which assumes showPop
     * has already run.
     */
    private ProgressDialog myPDialog;
    /**
     * Start date for the picker, with a 0-based month, so the defaults mean 1990-1-1.
     */
    private int year =1990,monthOfYear =0,dayOfMonth =1;
    /**
     * Tag passed with the save request and matched against getAsynum in doSomeThing to recognise
     * its response.
     */
    private static final int UPLOAD = 1;
    @ViewInject(R.id.iv_boy)
    private ImageView boy;
    @ViewInject(R.id.iv_girl)
    private ImageView girl;
    @ViewInject(R.id.iv_normal)
    private ImageView normal;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_setinformation, null);
        // Must run before initData, which reads the @ViewInject fields; without it they would
        // still be null.
        ViewUtils.inject(this, view);
        getActivity().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        initData();
        return view;
    }

    public void initData(){

        bitmapUtils = new BitmapUtils(getActivity());
        user = UserInfoManager.getInstance().getUser();
        nickname.setText(user.getNickname());
        outo.setText(user.getSign());
        phone.setText(user.getPhone());

        // A birthday such as "1995-07-20" splits into year 1995, monthOfYear 6 and dayOfMonth 20,
        // and the sign text comes from checkCon(7, 20).
        if(!user.getBirthday().isEmpty())
        {
            String[] ymd = user.getBirthday().split("-");
            // A stored year of 0 skips the block: the fields keep 1990/0/1, and time and con keep
            // whatever the layout set.
            if(Integer.parseInt(ymd[0]) != 0){
                year = Integer.parseInt(ymd[0]);
                // the stored month is 1-based, the date picker expects 0-based
                monthOfYear = Integer.parseInt(ymd[1]) - 1;
                dayOfMonth = Integer.parseInt(ymd[2]);
                time.setText(user.getBirthday());
                con.setText(DigitalUtils.checkCon(monthOfYear + 1,dayOfMonth));
            }

        }else {
            // With no birthday, the default "1990-1-1" is shown, and save sends this text as the
            // birthday unless the user picks another date.
            time.setText(year +"-"+ (monthOfYear + 1) +"-"+dayOfMonth);
            con.setText(DigitalUtils.checkCon(monthOfYear + 1,dayOfMonth));
        }
        Log.e("sex", "" + user.getSex());
        // Any value other than 0, 1 or 2 leaves the layout icons untouched and sex at 0.
        switch (user.getSex())
        {
            case 0:
                boy.setImageResource(R.drawable.boy);
                girl.setImageResource(R.drawable.girl);
                normal.setImageResource(R.drawable.normal_press);
                sex = 0;
                break;
            case 1:
                boy.setImageResource(R.drawable.boy);
                girl.setImageResource(R.drawable.girl_press);
                normal.setImageResource(R.drawable.normal);
                sex = 1;
                break;
            case 2:
                boy.setImageResource(R.drawable.boy_press);
                girl.setImageResource(R.drawable.girl);
                normal.setImageResource(R.drawable.normal);
                sex = 2;
                break;
        }
        // The stored photo path is appended to a fixed image-host base, and BitmapUtils loads the
        // result into top.
        if (!user.getPhoto().isEmpty())
        {
            bitmapUtils.display(top, "http://images.clubapp.example" + user.getPhoto());
        } else if (user.getPhoto().isEmpty()) {
            bitmapUtils.display(top, "http://images.clubapp.example" + user.getPhoto());
        }
        // All seven clickable views share onClick, which branches on the view id.
        back.setOnClickListener(this);
        choose.setOnClickListener(this);
        time.setOnClickListener(this);
        top.setOnClickListener(this);
        boy.setOnClickListener(this);
        girl.setOnClickListener(this);
        normal.setOnClickListener(this);
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.back:
                // Closes the screen without sending anything, so unsaved edits are dropped.
                getActivity().finish();
                ToastUtils.Toast("修改失败");
                break;
            case R.id.iv_choose:
                // The text views are read here, at save time, so anything typed since initData is
                // included.
                name = nickname.getText().toString().trim();
                sign = outo.getText().toString().trim();
                mobil = phone.getText().toString().trim();
                mtime = time.getText().toString().trim();
                Map<String, String> map = new HashMap<String, String>();
                RequestParams requestParams = new RequestParams();
                // An empty phone skips the number check; a non-empty one must pass isMobileNO, and
                // the nickname must pass isUserName. If either check fails, no request is sent and
                // no dialog appears.
                if(mobil.isEmpty() || LoginUtils.isMobileNO(mobil, getActivity()))
                {
                    if(LoginUtils.isUserName(name,getActivity())){
                        if (resultbm != null)
                        {
                            // The chosen avatar is encoded to PNG in memory and wrapped in a
                            // stream of the same length. It is attached as uploadFile under a
                            // random UUID file name, so each upload gets a distinct name.
                            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                            resultbm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                            ByteArrayInputStream inStream = new ByteArrayInputStream(outStream.toByteArray(),
                                    0, outStream.size());
                            requestParams.addBodyParameter(
                                    "uploadFile", inStream, outStream.size(),
                                    UUID.randomUUID() + ".png", "image/png");
                        }
                        // The id comes from the user currently in UserInfoManager; the other
                        // values are the snapshots above, and the birthday is the displayed text,
                        // such as "1995-7-20".
                        requestParams.addBodyParameter("id", "" + UserInfoManager.getInstance().getUser().getId());
                        requestParams.addBodyParameter("nickname",name);
                        requestParams.addBodyParameter("sex",sex + "");
                        requestParams.addBodyParameter("sign",sign);
                        requestParams.addBodyParameter("phone",mobil);
                        requestParams.addBodyParameter("birthday",mtime);
                        Log.e("data",name + sex + sign + mobil + mtime);
                        Log.e("request",requestParams.toString());
                        // Must come before the request, because doSomeThing dismisses myPDialog.
                        showPop();
                        requestNetWork(UPLOAD,Host.POST,"http://api.clubapp.example/user/modInfo",requestParams);
                    }
                }
                break;
            case R.id.iv_top:
                showDialog();
                break;
            // The three icons act as a single choice: each tap highlights one icon, resets the
            // other two and sets sex to 2 (boy), 0 (normal) or 1 (girl).
            case R.id.iv_boy:
                boy.setImageResource(R.drawable.boy_press);
                girl.setImageResource(R.drawable.girl);
                normal.setImageResource(R.drawable.normal);
                sex = 2;
                break;
            case R.id.iv_normal:
                boy.setImageResource(R.drawable.boy);
                girl.setImageResource(R.drawable.girl);
                normal.setImageResource(R.drawable.normal_press);
                sex = 0;
                break;
            case R.id.iv_girl:
                boy.setImageResource(R.drawable.boy);
                girl.setImageResource(R.drawable.girl_press);
                normal.setImageResource(R.drawable.normal);
                sex = 1;
                break;
            case R.id.time:
                // The picker opens at the fields' date. onDateSet only rewrites the time and sign
                // text, and its parameters shadow the fields, so reopening the picker starts again
                // from the date loaded in initData.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        time.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        con.setText(DigitalUtils.checkCon(monthOfYear + 1,dayOfMonth));
                    }
                },year,monthOfYear,dayOfMonth);
                datePickerDialog.show();
                break;
        }
    }

    public void showPop(){
        myPDialog = new ProgressDialog(getActivity());
        myPDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        myPDialog.setMessage(getActivity().getResources().getString(R.string.loading));
        myPDialog.setIndeterminate(false);
        // The user can dismiss the spinner with back; the response is still handled in
        // doSomeThing.
        myPDialog.setCancelable(true);
        myPDialog.show();
    }

    /**
     * 400 (camera) and 600 (gallery) both lead into the crop step. 700 carries the cropped bitmap.
     * A camera result without a URI uses its thumbnail directly. A missing Intent on 400/600, or a
     * missing URI on 600, falls into the catch and is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 400:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        //取出图片数据
                        Uri uri = data.getData();
                        if (uri == null) {
                            // No output location was set, so only the thumbnail extra comes back.
                            bm = (Bitmap) data.getParcelableExtra("data");
                            // The rounded thumbnail goes straight into resultbm, so the next save
                            // uploads it without cropping.
                            resultbm = LoginUtils.toRoundBitmap(bm);
                            top.setImageBitmap(resultbm);
                            break;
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
            case 600:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        //取出图片数据
                        Uri uri = data.getData();
                        startScop(uri);
                        Log.e("uri",uri.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("TAG", "ActivityResult resultCode error");
                }
                break;
            case 700:
                if (resultCode == Activity.RESULT_OK) {

                    // Because startScop asks for return-data, the cropped bitmap arrives in the
                    // "data" extra. Its rounded form replaces any earlier choice.
                    bm = (Bitmap) data.getParcelableExtra("data");
                    resultbm = LoginUtils.toRoundBitmap(bm);
                    top.setImageBitmap(resultbm);
                }else{
                    Log.e("TAG", "ActivityResult resultCode error");}
                break;
        }
    }

    /**
     * The positive button opens the gallery with code 600 and the negative button opens the camera
     * with code 400. These codes must match the cases in onActivityResult.
     */
    public void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("设置头像");
        builder.setPositiveButton("手机相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, 600);
            }
        });
        builder.setNegativeButton("相机", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent();
                intent.setAction("android.media.action.IMAGE_CAPTURE");
                startActivityForResult(intent, 400);
            }
        });
        builder.show();
    }
    /**
     * Asks the system crop activity for a square 1:1 crop scaled to 180 by 180 and returned inline
     * rather than as a file; the result comes back to onActivityResult as 700.
     */
    public void startScop(Uri uri){
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 700);

    }
    @Override
    public void doSomeThing(BaseInformation baseInformation) {
        // Dismissed before any branch, so the spinner closes whatever the outcome.
        myPDialog.dismiss();
        Log.e("data",baseInformation.getData());
        switch (baseInformation.getAsynum()){
            case UPLOAD:
                switch (baseInformation.getErrCode()){
                    case 0:
                        // On errCode 0, data holds the updated user as JSON. The old user is
                        // deleted and the parsed one stored, so screens that read UserInfoManager
                        // see the new values, and then the screen closes.
                        UserInfoManager.getInstance().deleteUser();
                        User user = JSONObject.parseObject(baseInformation.getData(), User.class);
                        Log.e("user_noparce",user.toString());
                        UserInfoManager.getInstance().setUser(user);
                        getActivity().finish();
                        break;
                    // 403 signals that the nickname is already taken; the screen stays open for
                    // another try.
                    case 403:
                        ToastUtils.Toast("昵称已经被使用");
                        break;
                    default:
                        ToastUtils.Toast("修改失败");
                        break;
                }
                break;
        }
    }
}
