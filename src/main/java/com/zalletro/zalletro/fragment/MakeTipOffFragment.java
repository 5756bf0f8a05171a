/*
 * Builds the screen where a user writes a tip-off, attaches up to five photos, and either
 * publishes it or saves it as a draft; when opened in update mode it first loads an existing
 * record from the server and fills the form with it. Saving posts the text fields, and the success
 * handler stores the returned id and then runs UploadImageTask, which uploads each locally added
 * bitmap one at a time against that id. Photos pass through a chain of activity results (camera or
 * gallery, then rotate, crop and processing) that ends in opBitmapProcessed, which adds the bitmap
 * to mBitmaps and a preview to ll_img_container. mBitmaps, mServerBitmaps, mTipOffId and
 * mIsPublish are shared between the click handlers, the response handler and the upload task. A
 * location client fills the address field once, from its first fix.
 */
package com.zalletro.zalletro.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalletro.zalletro.application.MyAppliction;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.activity.ImageProcessingActivity;
import com.zalletro.zalletro.activity.ImageRotateActivity;
import com.zalletro.zalletro.base.ZalleTroBaseFragment;
import com.zalletro.zalletro.model.TipOff;
import com.zalletro.zalletro.utils.AppSharedPre;
import com.zalletro.zalletro.utils.G;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.CaptureUtil;
import com.cynelin.base.utils.HttpTask;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

import us.renbenix.edit.sdk.PGEditActivity;
import us.renbenix.edit.sdk.base.PGEditResult;
import us.renbenix.edit.sdk.base.PGEditSDK;

/**
 * 发表爆料
 *
 */
public class MakeTipOffFragment extends ZalleTroBaseFragment implements View.OnClickListener {

    /**
     * Root of the title bar; ViewUtils.inject must fill it before onCreateView wraps it in
     * mTitleViewController.
     */
    @ViewInject(R.id.view_title_bar)
    private View viewTitleBar;
    private TitleBarViewController mTitleViewController;



    /**
     * 标题
     */
    @ViewInject(R.id.et_name)
    private EditText et_name;
    /**
     * 爆料理由
     */
    @ViewInject(R.id.et_contents)
    private EditText et_contents;
    /**
     * 货源地
     */
    @ViewInject(R.id.et_huo_yuan_di)
    private EditText et_huo_yuan_di;
    /**
     * 可供件数
     */
    @ViewInject(R.id.et_jian_shu)
    private EditText et_jian_shu;
    /**
     * 参考价
     */
    @ViewInject(R.id.et_can_kao_jia)
    private EditText et_can_kao_jia;
    /**
     * 联系方式
     */
    @ViewInject(R.id.et_tel)
    private EditText et_tel;
    /**
     * 邮件地址
     */
    @ViewInject(R.id.et_email)
    private EditText et_email;
    /**
     * 原价
     */
    @ViewInject(R.id.et_yuan_jia)
    private EditText et_yuan_jia;
    /**
     * 用户当前位置
     */
    @ViewInject(R.id.tv_user_address)
    private EditText tv_user_address;
    /**
     * 所有的文本编辑内容控件容器
     */
    @ViewInject(R.id.ll_tip_off_info_container)
    private LinearLayout ll_tip_off_info_container;
    /**
     * 货源
     */
    @ViewInject(R.id.rb_you_huo)
    private RadioButton rb_you_huo;
    /**
     * Sibling of rb_you_huo in rg_source; fillData checks it for records whose source is not "2".
     */
    @ViewInject(R.id.rb_wu_huo)
    private RadioButton rb_wu_huo;
    /**
     * 上传图片容器
     */
    @ViewInject(R.id.ll_img_container)
    private LinearLayout ll_img_container;
    /**
     * 选择国内外
     */
    @ViewInject(R.id.rg_country)
    private RadioGroup rg_country;

    /**
     * 选择货源
     */
    @ViewInject(R.id.rg_source)
    private RadioGroup rg_source;

    /**
     * 第一次用户进入页面显示
     */
    @ViewInject(R.id.make_tip_off)
    private RelativeLayout make_tip_off;
    /**
     * 我知道了，隐藏教程
     */
    @ViewInject(R.id.go_tip_off)
    private Button go_tip_off;


    /**
     * Category chooser; makeTipOff sends its selected position plus one as the category id.
     */
    @ViewInject(R.id.spn_nature_type)
    private Spinner spn_nature_type;

    /**
     * Every bitmap now shown in ll_img_container, both locally added and loaded from the server;
     * its size enforces the five-photo limit and a publish with none is refused.
     */
    private List<Bitmap> mBitmaps = new ArrayList<>();
    /**
     * The subset of mBitmaps loaded from the server in update mode; UploadImageTask leaves these
     * out so they are not sent a second time.
     */
    private List<Bitmap> mServerBitmaps = new ArrayList<>();

    /**
     * Extra key that passes an image path to ImageProcessingActivity.
     */
    public final static String IMAGE_URL = "image_url";


    /**
     * Extra keys and values read by initView through optExtra; only HANDLE_TYPE_UPDATE changes
     * behaviour, any other value or none at all gives an empty form.
     */
    public final static String ARG_TAG_TIP_OFF_ID = "TIP_OFF_ID";
    public final static String ARG_TAG_HANDLE_TYPE = "HANDLE_TYPE";
    public final static String HANDLE_TYPE_CREATE = "HANDLE_TYPE_CREATE";
    public final static String HANDLE_TYPE_UPDATE = "HANDLE_TYPE_UPDATE";
    /**
     * Set once in initView from the HANDLE_TYPE extra.
     */
    private String mHandleType;


    /**
     * Record parsed from the detail response in update mode; fillData reads it and it stays null
     * in create mode.
     */
    private TipOff mTipOff;


    /**
     * Async tags passed to loadData and matched in userDoInUI to tell the three kinds of response
     * apart.
     */
    private final static int ASYNC_NUM_MY_TIP_OFF_ADD_TIP_OFF = 10001;// 添加爆料
    private final static int ASYNC_TAG_MY_TIP_OFF_DETAIL = 20001;
    private final static int ASYNC_TAG_MY_TIP_OFF_DELETE_PICTURE = 20002;// 删除图片


    /**
     * Id of the record being edited: taken from the extras in update mode, or from the tipOffId of
     * the first save response; it is appended to later save URLs and sent with every image upload.
     */
    private String mTipOffId;

    // 百度定位
    /**
     * 高精度定位模式
     */
    public static LocationClientOption.LocationMode LOCATION_MODE = LocationClientOption.LocationMode.Hight_Accuracy;
    /**
     * Options applied by initLocationOption: scan span INTERVAL is in milliseconds, so one second,
     * and TIME_OUT is 3 * 60 * 1000 = 180000 ms.
     */
    public static final String COORTYPE = "bd09ll";
    public static final int INTERVAL = 1000;
    public static final boolean NEED_ADDRESS = true;
    public static final boolean OPEN_GPS = true;
    public static final String PRODUCE_NAME = "示例应用";
    public static final int TIME_OUT = 3 * 60 * 1000;
    /**
     * Created in initLBS and stopped by its own listener after the first non-null location.
     */
    private LocationClient mLBSClient = null;

    /**
     * 发表或者草稿
     */
    private boolean mIsPublish;

    /**
     * Injection has to run before the title bar controller and initView touch any injected field,
     * otherwise they are still null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_make_tip_off, container, false);
        ViewUtils.inject(this, ret);

        mTitleViewController = new TitleBarViewController(viewTitleBar);
        initTitleBar();
        initView();
        // The preference defaults to true, so the tutorial overlay shows until the user taps
        // go_tip_off, which stores false.
        boolean isFirstTipOff = AppSharedPre.getValueBoolean("first_tip_off", true);
        if (isFirstTipOff) {
            make_tip_off.setVisibility(View.VISIBLE);
        }

        MyAppliction.getGlobalBitmapUtils().clearMemoryCache();

        // 商品性质
        String[] countries = getResources().getStringArray(R.array.tip_off_categories);
        // Spinner positions map to category ids in makeTipOff, so reordering the array changes
        // which id is sent.
        ArrayAdapter<String> adapterCountries = new ArrayAdapter<>(getActivity(), R.layout.item_spinner, countries);
        spn_nature_type.setAdapter(adapterCountries);

        return ret;
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPageEnd and onPageStart use the same simple class name so the analytics library can
        // pair them.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    private void initView() {
        // In update mode the detail request is sent before the listeners are set; its response
        // later calls fillData, which checks a source radio button and so fires the listener
        // below.
        mHandleType = (String) optExtra(ARG_TAG_HANDLE_TYPE);
        if (HANDLE_TYPE_UPDATE.equals(mHandleType)) {
            mTipOffId = (String) optExtra(ARG_TAG_TIP_OFF_ID);

            Map<String, String> params = new HashMap<>();
            params.put("tipOff", mTipOffId);

            String url = G.addSlashParamsAnyWay("https://api.deals-hub.example/MyTipOff/tipOffdetail/", params);
            loadData(ASYNC_TAG_MY_TIP_OFF_DETAIL, HttpRequest.HttpMethod.GET, url, null, true, false);
        }

        // Hides the supply details and the country choice when "no goods" is picked; the state
        // before any change comes from the layout, as the listener only fires on a change.
        rg_source.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (R.id.rb_wu_huo == checkedId) {
                    ll_tip_off_info_container.setVisibility(View.GONE);
                    rg_country.setVisibility(View.GONE);

                } else {
                    ll_tip_off_info_container.setVisibility(View.VISIBLE);
                    rg_country.setVisibility(View.VISIBLE);
                }
            }
        });

        // 初始化定位服务
        initLBS();
    }

    /**
     * Both right-hand buttons go through makeTipOff; the only difference is mIsPublish, which
     * decides validation, the endpoint and the toasts in userDoInUI and UploadImageTask.
     */
    @Override
    public void initTitleBar() {
        mTitleViewController.setLeft1Back(this);
        mTitleViewController.tvTitle.setText("发表爆料");
        mTitleViewController.tvTitle.setVisibility(View.VISIBLE);
        // 发表
        mTitleViewController.setRight1Tv("发表");
        mTitleViewController.tvRight1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsPublish = true;
                makeTipOff();
            }
        });

        mTitleViewController.tvRight2.setText("草稿");
        mTitleViewController.tvRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsPublish = false;
                makeTipOff();
            }
        });
        mTitleViewController.tvRight2.setVisibility(View.VISIBLE);

    }

    /**
     * 爆料
     */
    private void makeTipOff() {
        // Spinner position 0 becomes id "1", position 2 becomes "3", and so on.
        String tip_off_nature_type_id = String.valueOf(spn_nature_type.getSelectedItemPosition() + 1);
        String name = et_name.getText().toString().trim();
        String contents = et_contents.getText().toString().trim();
        // Encoding sent to the server: with goods, source is "2" and country is "1" for inland or
        // "2" otherwise; without goods, source is "1" and country stays "0".
        String source = "";
        String country = "0";
        if (R.id.rb_you_huo == rg_source.getCheckedRadioButtonId()) {
            source = "2";
            if (R.id.rb_inland == rg_country.getCheckedRadioButtonId()) {
                country = "1";
            } else {
                country = "2";
            }
        } else {
            source = "1";
        }
        String tipPrice = et_can_kao_jia.getText().toString().trim();
        String costPrice = et_yuan_jia.getText().toString().trim();

        String address = et_huo_yuan_di.getText().toString().trim();
        String product_number = et_jian_shu.getText().toString().trim();
        String email = et_email.getText().toString().trim();
        String tel = et_tel.getText().toString().trim();
        String coordinate = tv_user_address.getText().toString();


        // Drafts skip every check below, so a draft may be saved with empty fields and no images.
        if (mIsPublish) {
            if (TextUtils.isEmpty(name)) {
                showToast("亲，标题不能为空！");
                return;
            }
            if (TextUtils.isEmpty(contents)) {
                showToast("亲，爆料理由不能为空！");
                return;
            }
            if (TextUtils.isEmpty(tipPrice)) {
                showToast("亲，爆料价不能为空！");
                return;
            }
            // Supply location, a non-zero count and a phone number are only required when "with
            // goods" is selected; a count such as "00" passes the "0" check.
            if (R.id.rb_you_huo == rg_source.getCheckedRadioButtonId()) {
                if (TextUtils.isEmpty(address)) {
                    showToast("亲，货源地不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(product_number) || "0".equals(product_number)) {
                    showToast("亲，可提供件数不能为0或者空！");
                    return;
                }
                if (TextUtils.isEmpty(tel)) {
                    showToast("亲，联系电话不能为0或者空！");
                    return;
                }
            }
            // Counts server images too, so an updated record whose photos have loaded passes even
            // without new ones.
            if (mBitmaps.size() == 0) {
                showToast("亲，上传图片不能为空！");
                return;
            }
        }


        // All fields are sent on both paths, including the supply fields hidden by the "no goods"
        // choice.
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("tip_off_nature_type_id", tip_off_nature_type_id);
        UserInfoManager.getInstance();
        requestParams.addBodyParameter("name", name);
        requestParams.addBodyParameter("contents", contents);
        requestParams.addBodyParameter("source", source);
        requestParams.addBodyParameter("country", country);
        requestParams.addBodyParameter("tipPrice", tipPrice);
        requestParams.addBodyParameter("costPrice", costPrice);
        requestParams.addBodyParameter("address", address);
        requestParams.addBodyParameter("product_number", product_number);
        requestParams.addBodyParameter("email", email);
        requestParams.addBodyParameter("tel", tel);
        requestParams.addBodyParameter("coordinate", coordinate);

        // mTipOffId is null for a new tip-off.
        Map<String, String> params = new HashMap<>();
        params.put("tipOff", mTipOffId);

        // Both append mTipOffId to the URL, so a draft that is loaded, then saved again or
        // published, goes to the same record; a new tip-off has no id, and none is appended.
        if (mIsPublish) {
            String url = G.addSlashParams("https://api.deals-hub.example/MyTipOff/addIipOff/", params);
            loadData(ASYNC_NUM_MY_TIP_OFF_ADD_TIP_OFF, HttpRequest.HttpMethod.POST, url, requestParams, true, false);
        } else {
            String url = G.addSlashParams("https://api.deals-hub.example/MyTipOff/saveTipOff/", params);
            loadData(ASYNC_NUM_MY_TIP_OFF_ADD_TIP_OFF, HttpRequest.HttpMethod.POST, url, requestParams, true, false);
        }


    }


    /**
     * 上传图片
     *
     * @param bitmap
     */
    private void uploadImage(Bitmap bitmap) throws HttpException {
        // Re-encodes the bitmap as a lossless PNG in memory and sends the bytes as a multipart
        // part with a random file name.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray(), 0, baos.size());
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("main_pic", bais, baos.size(), UUID.randomUUID() + ".png", "image/png");
        // Links the image to the record; in a new tip-off this id comes from the save response, so
        // upload must run after that response.
        requestParams.addBodyParameter("baoLiaoId", mTipOffId);
        // sendSync blocks on the network, so this may only run off the UI thread, as in
        // UploadImageTask.doInBackground; any HttpException reaches the caller.
        getGlobalHttpUtils().sendSync(HttpRequest.HttpMethod.POST, "https://api.deals-hub.example/MyTipOff/addIipOffImg/", requestParams);
    }

    /**
     * commonHandleHttpError returning true means the request completed, after which
     * isValidRespCode separates server success from a refused request.
     */
    @Override
    public void userDoInUI(int async_tag, Object result, HttpTask httpTask, CommonRespInfo commonRespInfo) {
        if (ASYNC_NUM_MY_TIP_OFF_ADD_TIP_OFF == async_tag) {
            if (this.commonHandleHttpError(httpTask, commonRespInfo)) {
                if (commonRespInfo.isValidRespCode()) {
                    //解析爆料ID
                    JSONObject jsonObject = JSON.parseObject(String.valueOf(result));
                    // Keeping the returned id means a later save from this screen targets the same
                    // record instead of creating a new one.
                    mTipOffId = jsonObject.getString("tipOffId");

                    // With no images, only the toast follows and the screen stays open; with
                    // images, UploadImageTask closes the activity once every upload succeeds.
                    if (mBitmaps != null && mBitmaps.size() > 0) {
                        new UploadImageTask().execute("");
                    }

                    if (mIsPublish) {
                        showToast("爆料成功");
                    } else {
                        showToast("保存草稿成功");
                    }

                } else {
                    if (mIsPublish) {
                        showToast("爆料失败");
                    } else {
                        showToast("保存草稿失败");
                    }

                }
            }

        } else if (ASYNC_TAG_MY_TIP_OFF_DETAIL == async_tag) {
            if (this.commonHandleHttpError(httpTask, commonRespInfo)) {
                if (commonRespInfo.isValidRespCode()) {
                    // The record is parsed twice: fastjson for the plain fields, then org.json
                    // only to hand the raw "img" string to setImgEntitys.
                    mTipOff = JSON.parseObject(String.valueOf(result), TipOff.class);

                    //添加图片
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(String.valueOf(result));
                        String imgStr = jsonObject.optString("img");
                        // If the org.json parse throws, the record keeps whatever images fastjson
                        // gave it and fillData still runs.
                        mTipOff.setImgEntitys(imgStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    fillData();
                } else {
                    showToast("获取数据失败");
                }
            }
        } else if (ASYNC_TAG_MY_TIP_OFF_DELETE_PICTURE == async_tag) {
            if (this.commonHandleHttpError(httpTask, commonRespInfo)) {
                if (!commonRespInfo.isValidRespCode()) {
                    showToast("删除失败");
                } else {
                    // The view attached by deleteImage comes back on the task so the matching
                    // preview can be found.
                    View targetView = (View) httpTask.getObject();
                    ll_img_container.removeView(targetView);
                }
            }
        }
    }

    /**
     * Sends a GET carrying the image's server id and attaches the preview view to the task for the
     * response handler.
     */
    private void deleteImage(TipOff.ImgEntity entityImg, View targetView) {
        Map<String, String> extendPararms = new HashMap<>();
        extendPararms.put("id", entityImg.id);
        String url = G.addSlashParams("https://api.deals-hub.example/MyTipOff/deletePicture/", extendPararms);
        HttpTask httpTask = getHttpTask(ASYNC_TAG_MY_TIP_OFF_DELETE_PICTURE, HttpRequest.HttpMethod.GET, url, null, true, false);
        httpTask.setObject(targetView);
        this.loadData(httpTask);
    }

    /**
     * Only name, contents and both prices are always copied; the supply fields are filled only
     * when the stored source is "2".
     */
    private void fillData() {
        et_name.setText(mTipOff.name);
        et_contents.setText(mTipOff.contents);
        et_can_kao_jia.setText(mTipOff.tipPrice);
        et_yuan_jia.setText(mTipOff.costPrice);

        if (mTipOff.hasImgs()) {
            for (final TipOff.ImgEntity entityImg : mTipOff.getImg()) {
                // One preview per server image; each gets its own callback and delete listener
                // bound to that entity and view.
                final View view = getLayoutInflater(null).inflate(R.layout.view_tip_off_img, ll_img_container, false);

                ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
                iv_img.setTag(entityImg);
                // The bitmap arrives later and asynchronously; until onLoadCompleted runs it is in
                // neither list and the view has no tag.
                MyAppliction.getGlobalBitmapUtils().display(iv_img, entityImg.url, new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

                    }

                    @Override
                    public void onLoadCompleted(ImageView imageView, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                        imageView.setImageBitmap(bitmap);
                        // Putting the same instance into both lists makes it count toward the
                        // five-photo limit while UploadImageTask leaves it out.
                        mBitmaps.add(bitmap);
                        mServerBitmaps.add(bitmap);
                        // The view's tag holds the loaded bitmap so the delete listener can drop
                        // that same instance from both lists.
                        view.setTag(bitmap);

                    }
                });

                ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The server delete is sent and the preview removed at once, without
                        // waiting for the response; a null tag means the image had not loaded, so
                        // the lists hold nothing to drop.
                        deleteImage(entityImg, view);
                        Object loaded = view.getTag();
                        if (loaded != null) {
                            mBitmaps.remove(loaded);
                            mServerBitmaps.remove(loaded);
                        }
                        ll_img_container.removeView(view);
                    }
                });

                ll_img_container.addView(view);
            }
        }

        // 货源
        if ("2".equals(mTipOff.source)) {
            // Checking a radio button fires the rg_source listener, which shows or hides the
            // supply section to match.
            rb_you_huo.setChecked(true);
            et_huo_yuan_di.setText(mTipOff.address);
            et_jian_shu.setText(mTipOff.counts);
            et_tel.setText(mTipOff.tel);
            et_email.setText(mTipOff.email);
        } else {
            rb_wu_huo.setChecked(true);
        }
    }

    /**
     * Registered through the annotation for the capture and tutorial buttons; the same method also
     * serves as the back listener passed to setLeft1Back.
     */
    @OnClick({R.id.btn_capture, R.id.go_tip_off})
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.btn_capture == viewId) {
            // 判断图片是否是5
            if (mBitmaps.size() >= 5) {
                // At five or more images, including loaded server images, only an information
                // dialog shows and no picker opens.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle("提示");
                alertDialog.setMessage("最多只能选择5张照片");
                alertDialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.create().show();
            } else {
                // Starts the chain: camera returns on 40001, gallery on 40002.
                showCaptureDialog();
            }
        } else if (R.id.go_tip_off == viewId) {
            // Hiding the overlay and storing false keeps it from showing on later visits.
            make_tip_off.setVisibility(View.GONE);
            AppSharedPre.saveValueBoolean("first_tip_off", false);
        }
    }

    /**
     * 保存bitmap到文件
     */
    private Uri mImageUri;

    /**
     * Writes the camera thumbnail to a time-stamped file in the image cache directory and stores
     * its Uri in mImageUri, which the 40001 branch reads right after; write errors are only logged
     * and mImageUri is still set.
     */
    public void saveBitmap(Bitmap bitmap) {
        File cacheDirFile = CaptureUtil.getImageCacheDirFile(getActivity());
        String cacheName = System.currentTimeMillis() + "temp.jpg";
        File file = new File(cacheDirFile, cacheName);

        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mImageUri = Uri.fromFile(file);
    }

    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column of the first row;
     * the query must return a cursor with at least one row.
     */
    private String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};

        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        String string = cursor.getString(column_index);
        cursor.close();

        return string;
    }

    /**
     * Builds a time-stamped output path from the cache directory's path and deletes any file
     * already there; srcPath plays no part in the result.
     */
    private String getDestPath(String srcPath) {
        File f = CaptureUtil.getImageCacheDirFile(getActivity());
        String destPath = f.getPath() + System.currentTimeMillis() + ".jpg";

        File f2 = new File(destPath);
        if (f2.exists()) {
            f2.delete();
        }

        return destPath;
    }


    /**
     * Request codes form the photo pipeline: 40001 camera or 40002 gallery, then 40005 rotate,
     * 40003 crop, 40004 processing and finally opBitmapProcessed; 50016 is the editing SDK path
     * used when useCamera360 is true.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println();
        switch (requestCode) {
            case 50016:

                // Reset first so a cancelled edit leaves no stale path for the 40004 branch to
                // delete.
                mEditedImagePath = null;
                if (resultCode == getActivity().RESULT_OK) {
                    // get edit result data
                    PGEditResult data2 = PGEditSDK.instance().handleEditResult(data);

                    // return image path
                    String path = data2.getReturnPhotoPath();
                    mEditedImagePath = path;
                    //处理图片
                    Intent chooseGallery = new Intent(getActivity(), ImageProcessingActivity.class);
                    chooseGallery.putExtra(IMAGE_URL, path);
                    // Whether the edit was saved or cancelled, processing follows, on the edited
                    // file or on the original.
                    startActivityForResult(chooseGallery, 40004);
                } else if (resultCode == getActivity().RESULT_CANCELED) {
                    // cancel edit
                    Intent chooseGallery = new Intent(getActivity(), ImageProcessingActivity.class);
                    chooseGallery.putExtra(IMAGE_URL, mOriginalImagePath);
                    startActivityForResult(chooseGallery, 40004);
                }
                break;
            // Gallery pick: the returned Uri goes to rotation, or, with useCamera360, to the
            // editing SDK as a file path.
            case 40002:
                if (resultCode == getActivity().RESULT_OK) {
                    Uri file = data.getData();

                    if (!useCamera360) {
                        Intent intent = new Intent(getActivity(), ImageRotateActivity.class);
                        intent.setData(file);
                        startActivityForResult(intent, 40005);
                    } else {
                        String srcPath = getPath(file);
                        String destPath = getDestPath(srcPath);

                        if (srcPath != null && destPath != null) {
                            mOriginalImagePath = srcPath;
                            PGEditSDK.instance().startEdit(getActivity(), PGEditActivity.class, srcPath, destPath);
                        }
                    }
                }
                break;
            case 40001:

                if (resultCode == getActivity().RESULT_OK) {
                    // The camera returns only a small bitmap in the "data" extra; it is saved to a
                    // file so the Uri-based rotate step can read it.
                    Bitmap bitmap = data.getParcelableExtra("data");
                    saveBitmap(bitmap);
                    // Safe to recycle here because saveBitmap has already written the pixels out.
                    bitmap.recycle();

                    if (!useCamera360) {
                        //通过uri 读取图片
                        Intent intent = new Intent(getActivity(), ImageRotateActivity.class);
                        intent.setData(mImageUri);
                        startActivityForResult(intent, 40005);
                    } else {
                        String srcPath = mImageUri.getPath();
                        String destPath = getDestPath(srcPath);
                        if (srcPath != null && destPath != null) {
                            mOriginalImagePath = srcPath;
                            PGEditSDK.instance().startEdit(getActivity(), PGEditActivity.class, srcPath, destPath);
                        }
                    }
                }
                break;
            // The rotate step returns a Uri that is then cropped; a failure to start cropping is
            // only logged and the photo is dropped.
            case 40005:
                if (resultCode == getActivity().RESULT_OK) {
                    Uri file = data.getData();
                    try {
                        startPhotoZoom(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Runs only for a finished crop. It depends on dest having been set by startPhotoZoom
            // before the crop was launched.
            case 40003:
                //处理图片裁剪
                if (resultCode == getActivity().RESULT_OK) {
                    // Processing reads the crop output from the file at dest rather than from the
                    // result intent.
                    Intent processImage = new Intent(getActivity(), ImageProcessingActivity.class);
                    processImage.putExtra(IMAGE_URL, dest.getPath());
                    startActivityForResult(processImage, 40004);
                }
                break;

            case 40004:
                // With useCamera360 the edited copy is a temporary file and is removed once
                // processing is done.
                if (useCamera360 && mEditedImagePath != null) {
                    File f = new File(mEditedImagePath);
                    if (f.exists()) {
                        f.delete();
                    }
                }
                // A null intent, as when processing is left without a result, adds no photo.
                if (data == null) {
                    return;
                }
                opBitmapProcessed(data);
                break;

        }
    }

    /**
     * Final step of the pipeline: decodes the processed bytes from the "data" extra and adds both
     * the bitmap and a preview; without that extra nothing happens.
     */
    private void opBitmapProcessed(Intent data) {
        /**
         * extra 返回的是bitmap 需要进行处理
         */
        Bundle extras = data.getExtras();

        byte[] bitmapByte = extras.getByteArray("data");
        if (bitmapByte != null) {
            final Bitmap photo = BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length);

            // A new photo goes only into mBitmaps, so UploadImageTask will upload it.
            mBitmaps.add(photo);
            final View view = getLayoutInflater(null).inflate(R.layout.view_tip_off_img, ll_img_container, false);
            ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
            iv_img.setImageBitmap(photo);

            ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
            // A local photo was never uploaded, so removing it from the list and the container is
            // all that is needed.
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


    /**
     * Crop output file chosen by startPhotoZoom and read by the 40003 branch.
     */
    private Uri dest;

    /**
     * Launches the system crop activity on the rotated image and asks it to write a PNG into a new
     * cache file instead of returning the bitmap.
     */
    private void startPhotoZoom(Uri uri) {
        File cacheDirFile = CaptureUtil.getImageCacheDirFile(getActivity());
        String cacheName = System.currentTimeMillis() + "temp.jpg";
        File file = new File(cacheDirFile, cacheName);
        dest = Uri.fromFile(file);

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 16:9 aspect with a 670 by 376 output: 670 × 9 / 16 = 376.875, rounded down to 376.
        intent.putExtra("aspectX", 16);
        intent.putExtra("aspectY", 9);
        intent.putExtra("outputX", 670);
        intent.putExtra("outputY", 376);
        intent.putExtra("scale", true);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, dest);

        // Returning the data in the intent is turned off because large bitmaps can exceed intent
        // limits; the result is read from EXTRA_OUTPUT.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 40003);
    }

    private void showCaptureDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Item 0 opens the camera with request 40001; item 1 opens a content picker for images
        // with request 40002.
        builder.setItems(new String[]{"拍摄照片", "选择图片"}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        //拍摄照片
                        try {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(intent, 40001);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case 1:
                        /**
                         * 调用图库
                         */
                        try {
                            // A missing picker app is swallowed and nothing happens.
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            //通过选择应用 选择图片
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(intent, 40002);


                        } catch (ActivityNotFoundException e) {

                        }

                        break;

                }
            }
        });
        Dialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Path handed to the editing SDK as input; reused when the edit is cancelled.
     */
    private String mOriginalImagePath = null;
    /**
     * Output path of the editing SDK; deleted in the 40004 branch.
     */
    private String mEditedImagePath = null;

    /**
     * Chooses between the built-in rotate and crop steps and the editing SDK in onActivityResult;
     * the shown code never changes it.
     */
    private boolean useCamera360 = false;


    /**
     * Static so the options depend only on the class constants: high-accuracy mode, bd09ll
     * coordinates, address lookup and GPS on.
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

    /**
     * 初始化定位服务
     */
    private void initLBS() {
        //初始化定位
        mLBSClient = new LocationClient(getActivity());
        // The client is started at the end of initLBS, after the listener is registered, so the
        // first fix is not missed.
        mLBSClient.setLocOption(initLocationOption());

        // The callback may arrive at any time after onCreateView and writes into tv_user_address,
        // overwriting any text the user typed.
        mLBSClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                Log.d("TAG", "Address - ");
                // A null location neither changes the field nor stops the client, so scanning
                // continues.
                if (bdLocation != null) {
                    // Location type 68 is skipped, leaving the field unchanged, but the client is
                    // still stopped below.
                    if (bdLocation.getLocType() != 68) {
                        tv_user_address.setText(bdLocation.getAddrStr());
                        // 光标移到文本末尾
                        CharSequence text = tv_user_address.getText();
                        // Moves the cursor past the new address so typing continues at its end.
                        if (text instanceof Spannable) {
                            Spannable spanText = (Spannable) text;
                            Selection.setSelection(spanText, text.length());
                        }

                    }


                    Log.d("TAG", "Address - " + bdLocation.getAddrStr());
                    // Stopping after the first non-null result makes the location a one-shot fill
                    // despite the one-second scan span.
                    if (mLBSClient != null && mLBSClient.isStarted()) {
                        mLBSClient.stop();

                    }
                }
            }
        });

        // The isStarted check keeps a second start call off a running client.
        if (!mLBSClient.isStarted()) {
            mLBSClient.start();
        }


    }

    /**
     * 上传图片
     */
    class UploadImageTask extends AsyncTask<String, String, Integer> {
        /**
         * Result codes passed from doInBackground to onPostExecute.
         */
        private final static int RESULT_SUCCESS = 1;
        private final static int RESULT_FAIL = 0;

        private ProgressDialog mProgressDialog;
        /**
         * Snapshot built on the UI thread in onPreExecute so the background loop never reads
         * mBitmaps while the UI changes it.
         */
        private List<Bitmap> mUploadBitmaps;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Copies mBitmaps and drops the instances loaded from the server; in create mode
            // mServerBitmaps is empty, so everything is uploaded.
            mUploadBitmaps = new ArrayList<>(mBitmaps);
            mUploadBitmaps.removeAll(mServerBitmaps);
            mProgressDialog = new ProgressDialog(getActivity());
            // Non-cancellable, so the user cannot leave the screen while uploads run.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("正在上传图片");
            mProgressDialog.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                // Every bitmap in mBitmaps is sent, but for the images loaded from the server in
                // update mode: a draft saved again or published goes to the same record, which
                // holds them already. The first exception ends the loop; images sent before it
                // stay uploaded.
                for (Bitmap b : mUploadBitmaps) {
                    uploadImage(b);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return RESULT_FAIL;
            }

            return RESULT_SUCCESS;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // The dialog is closed whether the uploads succeeded or not.
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
            // Only full success closes the activity; on failure the form stays and a new save
            // sends mTipOffId again, now holding the id from the save response.
            if (integer.intValue() == RESULT_SUCCESS) {
                if (mIsPublish) {
                    showToast("亲，发布成功");
                } else {
                    showToast("亲，保存成功");
                }
                getActivity().finish();
            } else {
                // Images uploaded before the failure remain on the server, and a retry that
                // reaches this task uploads the whole list again.
                showToast("图片上传失败");
            }
        }
    }
}
