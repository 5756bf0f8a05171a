/*
 * Builds a form for publishing a post tied to one product, then sends it to the server as a chain
 * of requests. On start it reads the post type and the product link from the launching intent,
 * fetches the product and shows it. The user then picks a cropped cover, writes a title and a body
 * with inline images, and, for articles, picks tags. Tapping upload checks the form, and each
 * reply handled in doSomeThing starts the next step: PUBLISH_START returns the token and base
 * type, the cover uploads, each body image still present in the text uploads, PUBLISH_MAIN sends
 * the text, and PUBLISH_COMPLETE closes the page. Fields such as token, titlekey, content, the two
 * upload counters and the parallel URI and bitmap lists carry state between these callbacks.
 */
package com.zalletro.zalletro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.base.BaseActivity;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.ChooseTag;
import com.zalletro.zalletro.bean.SpecificBean;
import com.zalletro.zalletro.fragment.release.ChooseTagFragment;
import com.zalletro.zalletro.takeimage.LocalImageHelper;
import com.zalletro.zalletro.takeimage.MyLocalAlbum;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.ExclusivePictures;
import com.zalletro.zalletro.utils.FirstInto;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.ReleaseUtils;
import com.zalletro.zalletro.utils.ToastUtils;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.zalletro.zalletro.view.Flowlayout;
import com.umeng.message.PushAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 详情发布页面
 */

public class DetailsPublicActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_welcome)
    private ImageView first_public;
    @ViewInject(R.id.iv_cover)
    private ImageView cover;//封面
    @ViewInject(R.id.text_name)
    private TextView text_name;//标题
    @ViewInject(R.id.text_ip)
    private TextView text_ip;//ip
    @ViewInject(R.id.text_manu)
    private TextView text_manu;//厂商
    @ViewInject(R.id.text_year)
    private TextView text_year;//year

    @ViewInject(R.id.et_title)
    private EditText title;//编辑文章标题

    @ViewInject(R.id.releae_content)
    private EditText edit_content;//编辑文章内容

    @ViewInject(R.id.iv_remove)
    private ImageView remove;//移除加号的图标

    @ViewInject(R.id.ll_tags)
    private LinearLayout ll_tags;//显示已添加的标签容器

    @ViewInject(R.id.ib_back)
    private ImageButton back;//返回

    @ViewInject(R.id.ib_upload)
    private ImageButton upload;//上传

    @ViewInject(R.id.ll_endtime)
    private LinearLayout ll_endtime;//结束时间

    @ViewInject(R.id.ll_starttime)
    private LinearLayout ll_starttime;//开始时间

    @ViewInject(R.id.tv_starttime)
    private TextView tv_starttime;//开始时间

    @ViewInject(R.id.tv_endtime)
    private TextView tv_endtime;//结束时间

    @ViewInject(R.id.et_pnumber)
    private EditText number;//人数

    @ViewInject(R.id.et_location)
    private EditText location;//地点

    @ViewInject(R.id.ll_active)
    private LinearLayout addactive;//活动

    /**
     * Product link from the intent. getProduct passes it with "id=" to DigitalUtils.subString2End
     * to build the "id" it sends.
     */
    private String details_url;

    @ViewInject(R.id.im_item)
    //显示商品
    private ImageView item;
    @ViewInject(R.id.sl_root)
    //根布局
    private FrameLayout scroll;
    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0; //软件盘弹起后所占高度阀值
    private int screenWidth = 0;
    private PopupWindow popupWindow;
    private View view1;
    /**
     * Cropped cover from request 700. checkInfo refuses to publish while this is null, and the
     * PUBLISH_START reply uploads it.
     */
    private Bitmap resultCover;
    /**
     * Set from the PUBLISH_START reply and sent with every image upload, the main publish and the
     * complete call.
     */
    private String token;
    private RequestParams requestParams;
    /**
     * A new UUID string for each publish attempt. It is the cover upload's key and is sent again
     * as pic_big by loadContent.
     */
    private String titlekey;
    private Bitmap resizedBitmap;
    /**
     * Request codes for body images. The cover picker uses 600 (gallery) and 400 (camera), the
     * multi-select album uses 2 and cropping uses 700.
     */
    private static final int REUQESTCODE_POP_TAKEPHOTO = 100;
    private static final int REUQESTCODE_POP_CHOOSEPHOTO = 200;
    public static final int CHOOSE_REQUEST_CODE = 50;
    /**
     * Inside this class this name hides Activity.RESULT_OK, so the result checks in
     * onActivityResult write Activity.RESULT_OK in full.
     */
    public static final int  RESULT_OK = 1;
    public static final int RESULT_CANCLE = 2;
    /**
     * Tags returned by ChooseTagFragment. When this is null or empty, loadContent sends the tag
     * "0".
     */
    private ArrayList<ChooseTag> list1;
    private Bundle bundle;
    private int base_type;  //父类别id
    private String type_name;
    /**
     * Base type id from the PUBLISH_START reply. This value, not base_type from the intent, is
     * what the publish and complete calls send.
     */
    private int basetype;
    private String mtitle;
    private String content;
    /**
     * Scaled bitmaps kept in step with uriArrayList, so entry n of each belongs to the same
     * inserted image; loadAllContent_photo relies on that pairing.
     */
    private ArrayList<Bitmap> list = new ArrayList<Bitmap>();
    private SpecificBean specificBean;
    private ArrayList<Bitmap> resultbitmaps = new ArrayList<Bitmap>();
    private ArrayList<Uri> uriArrayList;
    /**
     * Kept in a field so onActivityResult can find the photo for codes 400 and 100, because the
     * camera result carries no URI.
     */
    private Uri take_photo_uri;
    /**
     * Count of body-image uploads the server has acknowledged. loadContent runs when this equals
     * content_image_index.
     */
    private int index = 0;
    /**
     * Number of body-image uploads started by loadAllContent_photo. Zero means the text goes
     * straight to loadContent.
     */
    private int content_image_index = 0;
    /**
     * Set to 1 when the picker dialog was opened for body images and to 0 for the cover. Results
     * for codes 100 and 200 are only handled while it is 1.
     */
    private int i = 1;
    private ArrayList<Uri> result_uris = new ArrayList<Uri>();
    private int tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public);
        // Injection has to run before initData, because initData and setKeyListener use the
        // injected back, upload, cover and scroll views directly.
        ViewUtils.inject(this);
        PushAgent.getInstance(this).onAppStart();
        initData();
    }

    public void initData() {
        FirstInto.firtInto(first_public, "is_first_public", this);
        // 接收上一个页面发过来的Intent
        Intent intent = getIntent();
        // Requires a Bundle extra named "release_type". If it is missing, bundle is null and the
        // reads below throw. This local also hides the bundle field.
        Bundle bundle = intent.getBundleExtra("release_type");
        base_type = bundle.getInt("release_type");
        type_name = bundle.getString("release_name");
        details_url = bundle.getString("detailsUrl");
        tag = bundle.getInt("details_key_tag");
        // The product is requested before any listener is set. specificBean exists only after the
        // GETPRODUCT reply, and loadContent reads its id, so publishing depends on that reply
        // having arrived.
        getProduct();

        back.setOnClickListener(this);
        upload.setOnClickListener(this);
        cover.setOnClickListener(this);

        // Created before any picker can return, since both image result cases append to it.
        uriArrayList = new ArrayList<Uri>();
        setKeyListener();
    }

    /**
     * 请求商品详情
     */
    public void getProduct() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();

        hashMap.put("id", DigitalUtils.subString2End(details_url, "id="));
        // Needs a logged-in user in UserInfoManager. The same holds for user_id in loadContent.
        hashMap.put("curUserId", UserInfoManager.getInstance().getUser().getId());
        RequestParams requestParams = new RequestParams();
        //要传的值
        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        Log.e("details_id", DigitalUtils.hash2Json(hashMap));
        String url = "http://api.shop.example/goods/details";
        //传送之接口;
        requestNetWork(GETPRODUCT, Host.GET, url, requestParams);
    }

    /**
     * 展示商品item
     */
    public void showProduct() {
        View view = View.inflate(this, R.layout.product_item, null);
        // Injects this object again, this time against the inflated product_item view. From here
        // on, fields whose ids sit in that view point into it.
        ViewUtils.inject(this, view);
        BitmapUtils bitmapUtils = new BitmapUtils(this);//默认加载图片
        // The bean's pic_big path is appended to the image host to form the full image address.
        bitmapUtils.display(item, "http://img.shop.example" + specificBean.getPic_big());


        text_manu.setText(specificBean.getFirm());
        text_ip.setText(specificBean.getCartoon());//填充数据
        text_year.setText(specificBean.getYear() + "");
        text_name.setText(specificBean.getName());
        addactive.addView(view);//展示
    }

    /**
     * 设置键盘弹起监听
     */
    public void setKeyListener() {
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();//获取屏幕高度
        screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();//获取屏幕宽度
        // For example, a 1920 px screen gives a threshold of 640 px.
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3

        // The layout shrinking by more than keyHeight is taken as the keyboard opening, and
        // growing by more than it as the keyboard closing. With a 640 threshold, bottom going from
        // 1800 to 1000 (800 px) shows the popup. The zero checks skip the first layout pass, where
        // oldBottom is still 0.
        scroll.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                //现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软键盘弹起
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
                    // 编辑输入框的加号
                    showPuponWindow();
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
                    // Closes the popup made by the most recent showPuponWindow call.
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * 获取token
     */
    public void getToken() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        requestParams = new RequestParams();
        hashMap.put("base_type_name", type_name);
        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        String url = "http://api.shop.example/publish/startPub";
        //传送之接口;
        requestNetWork(PUBLISH_START, Host.GET, url, requestParams);
        // A new key for each attempt, so a retry after a failure uploads the cover under a fresh
        // key.
        titlekey = UUID.randomUUID() + "";
    }

    /**
     * 编辑输入框的加号
     */
    public void showPuponWindow() {
        // Each call inflates a fresh view and window, replacing view1 and popupWindow.
        // takePopubWindow wires the buttons of this new view1.
        view1 = getLayoutInflater().inflate(R.layout.release_popupwindow, null);
        popupWindow = new PopupWindow(view1,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        scroll.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 这个是窗体可见区域，定位Popupwindow往这里定位
                        Rect rect = new Rect();
                        scroll.getWindowVisibleDisplayFrame(rect);
                        int xOff = 0;
                        // 根布局的高度，定位Popupwindow往这里定位
                        int rootHeight = scroll.getRootView().getHeight();
                        // 状态栏的高度
                        int rectTop = rect.top;
                        // -rectTop就是为了去除蓝色状态栏的高度
                        int yOff = rootHeight - (rect.bottom - rect.top) - rectTop;
                        // yOff is the window height hidden below the visible frame, less the
                        // status bar. For example, root 1920, rect top 72 and bottom 1100 give
                        // 1920 - 1028 - 72 = 820, so the popup sits 820 px up from the bottom,
                        // above the keyboard. While yOff is 0 or less the keyboard is not yet in
                        // the frame, and the listener waits for a later layout.
                        if (yOff > 0) {
                            popupWindow.showAtLocation(scroll,
                                    Gravity.BOTTOM, xOff, yOff);
                            takePopubWindow();
                            // The listener removes itself after showing, so each showPuponWindow
                            // call shows its popup once.
                            scroll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                }
        );
    }


    /**
     * 发布页面 的popupwindow 点击事件
     */
    public void takePopubWindow() {

        ImageView add_photo = (ImageView) view1.findViewById(R.id.iv_add_photo);
        ImageView add_tag = (ImageView) view1.findViewById(R.id.iv_add_tag);

        add_photo.setOnClickListener(this);//设置添加图片的点击事件

        // For types other than "article" the tag button has no listener, so tapping it does
        // nothing.
        if (type_name.equals("article")) {//判断是否是文章，如是文章可多选标签

            add_tag.setClickable(true);//可点击

            add_tag.setOnClickListener(this);
        } else {
            add_tag.setClickable(false);//不可点击
        }
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cover://选择封面
                // The cover uses codes 600 and 400. Neither equals 200 or 100, so showDialog sets
                // i to 0 and the crop path in onActivityResult handles the result.
                showDialog(600, 400);
                break;
            case R.id.ib_back://返回按钮
                back();
                break;
            case R.id.ib_upload://发布
                checkInfo();
                break;
            case R.id.iv_add_photo://添加图片
                // Body images use codes 200 and 100, which sets i to 1 and routes results to the
                // case that inserts them into the text.
                showDialog1(REUQESTCODE_POP_CHOOSEPHOTO, REUQESTCODE_POP_TAKEPHOTO);
                break;
            case R.id.iv_add_tag: {//添加标签

                Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(DetailsPublicActivity.this, ChooseTagFragment.class);
                // The reply comes back as CHOOSE_REQUEST_CODE with the chosen tags in a
                // "choose_tags" bundle.
                startActivityForResult(intent, CHOOSE_REQUEST_CODE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * @param textView 选择开始时间和结束时间
     */
    public void setTime(final TextView textView) {
        // The picker opens at the year, month - 1 and day fields, so month is read as 1-based
        // while DatePicker months are 0-based.
        DatePickerDialog datepickerDialog = new DatePickerDialog(DetailsPublicActivity.this, 4, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Months arrive 0-based, hence the +1. Values under 10 get a leading zero, so
                // month index 2 and day 7 print as "03" and "07" in a yyyy-MM-dd string.
                textView.setText(year + "-" + (monthOfYear + 1 > 9 ? monthOfYear + 1 : "0" + (monthOfYear + 1)) + "-" + (dayOfMonth > 9 ? dayOfMonth : "0" + dayOfMonth));
            }
        }, year, month - 1, day);
        datepickerDialog.show();
        // The time dialog opens whenever the date dialog closes, whether or not a date was set.
        datepickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Passing false asks for a 12-hour picker, but onTimeSet still gets hourOfDay from
                // 0 to 23, so the text is in 24-hour form.
                TimePickerDialog timePickerDialog = new TimePickerDialog(DetailsPublicActivity.this, 4,
                        new TimePickerDialog.OnTimeSetListener() {
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                // A date alone is 10 characters and a date with time is 16, so
                                // picking again leaves an existing time unchanged. If the date was
                                // cancelled on an empty view, only " HH:mm" is appended.
                                if (textView.getText().length() < 13) {// 小于13说明只选了日期但是没有选时间填充时间

                                    textView.append(" ");
                                    textView.append("" +
                                            (hourOfDay > 9 ? hourOfDay : "0" + hourOfDay) + ":"
                                            + (minute > 9 ? minute : "0" + minute)
                                    );
                                }
                            }
                        }, hour, minute, false);
                timePickerDialog.show();
            }
        });
    }


    public void showDialog(final int requestcode_choosphoto,
                           final int requestcode_takephoto) {

        // i records whether this dialog serves body images (1) or the cover (0). onActivityResult
        // checks it for codes 100 and 200.
        if (requestcode_choosphoto == REUQESTCODE_POP_CHOOSEPHOTO || requestcode_takephoto == REUQESTCODE_POP_TAKEPHOTO) {
            i = 1;
        } else {
            i = 0;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this,
                android.R.style.Theme_Holo_Light_Dialog);
        dialog.setTitle("选择图片");
        final Intent intent = new Intent();
        dialog.setPositiveButton("手机相册",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // 从本地相册读取图片
                        intent.setAction(Intent.ACTION_PICK);
                        // The picker's result comes back under requestcode_choosphoto, with the
                        // image URI in data.getData().
                        intent.setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, requestcode_choosphoto);
                    }
                }
        );
        dialog.setNegativeButton("相机",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 开启相机拍照
                        intent.setAction("android.media.action.IMAGE_CAPTURE");//拍照后的动作
                        // The camera writes the whole photo to this file; without it, only a
                        // thumbnail comes back and the result has no address.
                        take_photo_uri = Uri.fromFile(new File(getExternalCacheDir(), UUID.randomUUID() + ".jpg"));
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, take_photo_uri);
                        startActivityForResult(intent, requestcode_takephoto);
                    }
                }
        );
        // A transparent window background, so only the Holo dialog content is drawn.
        ColorDrawable colorDrawable = new ColorDrawable(0x00000000);//隐藏原有的对话框
        AlertDialog alertDialog = dialog.create();
        alertDialog.getWindow().setBackgroundDrawable(colorDrawable);
        alertDialog.show();
    }

    /**
     * Same as showDialog, except that the gallery button opens MyLocalAlbum for multiple selection
     * under request code 2 and ignores requestcode_choosphoto.
     */
    public void showDialog1(final int requestcode_choosphoto,
                            final int requestcode_takephoto) {

        if (requestcode_choosphoto == REUQESTCODE_POP_CHOOSEPHOTO || requestcode_takephoto == REUQESTCODE_POP_TAKEPHOTO) {
            i = 1;
        } else {
            i = 0;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this,
                android.R.style.Theme_Holo_Light_Dialog);
        dialog.setTitle("选择图片");
        final Intent intent = new Intent();
        dialog.setPositiveButton("手机相册",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // 从本地相册多选图片
                        intent.setClass(DetailsPublicActivity.this, MyLocalAlbum.class);
                        // MyLocalAlbum reports its choice through the LocalImageHelper singleton
                        // rather than the result intent. Case 2 in onActivityResult reads it
                        // there.
                        startActivityForResult(intent, 2);
                    }
                }
        );
        dialog.setNegativeButton("相机",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 开启相机拍照
                        intent.setAction("android.media.action.IMAGE_CAPTURE");//拍照后的动作
                        // The camera writes the whole photo to this file; without it, only a
                        // thumbnail comes back and the result has no address.
                        take_photo_uri = Uri.fromFile(new File(getExternalCacheDir(), UUID.randomUUID() + ".jpg"));
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, take_photo_uri);
                        startActivityForResult(intent, requestcode_takephoto);
                    }
                }
        );
        ColorDrawable colorDrawable = new ColorDrawable(0x00000000);//隐藏原有的对话框
        AlertDialog alertDialog = dialog.create();
        alertDialog.getWindow().setBackgroundDrawable(colorDrawable);
        alertDialog.show();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2://从本地相册多选返回的图片
                // The singleton's flag is reset at once, so a later return with code 2 does not
                // insert the same images again.
                if (LocalImageHelper.getInstance().isResultOk()) {
                    LocalImageHelper.getInstance().setResultOk(false);
                    List<LocalImageHelper.LocalFile> files = LocalImageHelper.getInstance().getCheckedItems();
                    for (int i = 0; i < files.size(); i++) {
                        Log.e("imageurl", files.get(i).getThumbnailUri());
                        // The thumbnail URI is used both to load the bitmap and, through its path,
                        // as the marker that loadAllContent_photo looks for in the text.
                        Uri uri = Uri.parse(files.get(i).getThumbnailUri());
                        edit_content.append("\n");
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            float scaleWidth = ((float) screenWidth) / (width * 2);
                            float scaleHeight = ((float) screenWidth) / (height * 2);
                            Matrix matrix = new Matrix();
                            // Only scaleHeight is applied, on both axes. For example, screenWidth
                            // 1080 and a 2000x1500 image give 1080 / 3000 = 0.36, so the image
                            // becomes 720x540.
                            matrix.postScale(scaleHeight, scaleHeight);
                            Log.e("TAG+TAG", width + "......." + height + screenWidth);
                            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

                            // ReleaseUtils builds a span for the image and URI. It is inserted at
                            // the cursor, the text is set back, and the cursor moves past the
                            // inserted span.
                            SpannableString s_c = ReleaseUtils.getBitmapMime(this, resizedBitmap, uri);
                            Editable et = edit_content.getText();
                            int start = edit_content.getSelectionEnd();
                            et.insert(start, s_c);
                            edit_content.setText(et);
                            //将光标移至文字末尾
                            edit_content.setSelection(s_c.length() + start);
                            // The URI and bitmap are added together so both lists keep the same
                            // indexes.
                            uriArrayList.add(uri);
                            list.add(resizedBitmap);//保存缩小后的图片
                            edit_content.append("\n");
                            edit_content.append("\n");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("TAG+TAG", "异常");
                        }
                    }
                    files.clear();
                }
                // Cleared whether or not the album returned a choice, so selections never carry
                // over to the next time the album opens.
                LocalImageHelper.getInstance().getCheckedItems().clear();
                break;
            case 400: // 如果是调用相机拍照时
            case 600: // 如果是直接从相册获取
                // An Activity.RESULT_OK result is -1, not the class's own RESULT_OK of 1.
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // Code 400 is the camera, which wrote to take_photo_uri. Code 600 is the
                        // gallery, whose URI is in the result data.
                        Uri uri = requestCode == 400 ? take_photo_uri : data.getData();
                        startScop(uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("TAG", "ActivityResult resultCode error");
                }
                break;
            case 700://封面图裁剪获得
                if (resultCode == Activity.RESULT_OK) {
                    // 将截取后的图片做保存
                    resultCover = (Bitmap) data.getParcelableExtra("data");
                    cover.setImageBitmap(resultCover);//将修改后的图片显示到按钮上去
                    // Hides the plus icon that sits over the cover once a cover exists.
                    remove.setVisibility(View.GONE);//刷新后隐藏加号按钮
                } else {
                    Log.e("TAG", "ActivityResult resultCode error");
                }
                break;
            case CHOOSE_REQUEST_CODE://请求标签（多选按钮）返回的标签数据
                // Leaving the tag screen without a result keeps the earlier tags and list1 as they
                // were.
                if (data == null) {
                    break;
                }
                list1 = (ArrayList<ChooseTag>) data.getBundleExtra("choose_tags").getSerializable("choose_tags");
                // The tag chips are rebuilt from scratch each time, so the shown tags always match
                // list1.
                ll_tags.removeAllViews();
                Flowlayout flowlayout = new Flowlayout(this);
                ll_tags.addView(flowlayout);
                if (list1 != null) {
                    for (int i = 0; i < list1.size(); i++) {
                        TextView tv = new TextView(this);
                        tv.setText(" " + list1.get(i).getName() + " ");
                        tv.setBackgroundResource(R.drawable.text_background_choose);
                        tv.setTextColor(getResources().getColor(R.color.main_title_choose));
                        flowlayout.addView(tv);
                    }
                } else {
                    ll_tags.removeAllViews();
                }
                break;
            case REUQESTCODE_POP_TAKEPHOTO:
            case REUQESTCODE_POP_CHOOSEPHOTO:
                // i must be 1, which only happens when the dialog was opened from the popup's
                // add-photo button.
                if (resultCode == Activity.RESULT_OK && i != 0) {
                    Uri uri = requestCode == REUQESTCODE_POP_TAKEPHOTO ? take_photo_uri : data.getData();
                    if (uri != null) {
                        Log.e("uri", uri.getPath());

                        try {

                            // Two newlines before and two after set the image apart from the
                            // surrounding text.
                            edit_content.append("\n");
                            edit_content.append("\n");
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            float scaleWidth = ((float) screenWidth) / (width * 2);
                            float scaleHeight = ((float) screenWidth) / (height * 2);
                            Matrix matrix = new Matrix();
                            matrix.postScale(scaleHeight, scaleHeight);
                            Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

                            SpannableString s_c = ReleaseUtils.getBitmapMime(this, bitmap1, uri);
                            Editable et = edit_content.getText();
                            int start = edit_content.getSelectionEnd();
                            et.insert(start, s_c);
                            edit_content.setText(et);
                            //将光标移至文字末尾
                            edit_content.setSelection(s_c.length() + start);
                            uriArrayList.add(uri);
                            list.add(bitmap1);//保存缩小后的图片
                            edit_content.append("\n");
                            edit_content.append("\n");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 调用系统的截图功能
     *
     * @param uri 原图的路径
     */
    public void startScop(Uri uri) {
        // Sends the image to the system crop screen with a 360:202 ratio and a 360x202 output,
        // returned inline. The result arrives as request 700.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        //上面两句可以先调用到系统的剪裁功能
        intent.putExtra("aspectX", 360);
        intent.putExtra("aspectY", 202);
        //裁剪的图片宽高
        intent.putExtra("outputX", 360);
        intent.putExtra("outputY", 202);
        //返回数据
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 700);
    }

    /**
     * 上传所有带编辑图片的文件
     */
    public void loadAllContent_photo() {
        // Both counters are reset so that a retry counts only this attempt's uploads.
        index = 0;
        content_image_index = 0;
        mtitle = title.getText().toString().trim();
        content = edit_content.getText().toString();
        Log.e("content_text", content);
        if (uriArrayList.size() != 0 && uriArrayList != null) {//如果 uriArrayList 不为空
            //把uri 和bitmap 上传
            for (int i = 0; i < uriArrayList.size(); i++) {
                // An image deleted from the editor no longer has its path in the text, so it is
                // neither uploaded nor counted.
                if (content.contains(uriArrayList.get(i).getPath())) {
                    content_image_index++;
                    // The upload key is the image path, and the bitmap comes from the same index
                    // in list.
                    uploadImage(UPLOAD_CONTENT_PHOTO, "http://api.shop.example/publish/upPhoto", list.get(i), uriArrayList.get(i).getPath());
                    // Passes the text and the path to DigitalUtils.replayString and keeps the
                    // result as the text to publish.
                    content = DigitalUtils.replayString(content, uriArrayList.get(i).getPath());
                }
            }

        }
        // If no image is found in the text, the body is sent now instead of waiting for upload
        // replies.
        if (content_image_index == 0) {//说明内容没有图片加载
            loadContent();//递交内容
        }
    }

    /**
     * Each code is passed to requestNetWork and comes back as info.getAsynum() in doSomeThing.
     * CHOOSE_REQUEST_CODE shares the value 50 with PUBLISH_COMPLETE, but it is an activity request
     * code and never reaches doSomeThing.
     */
    private static final int PUBLISH_START = 10;//获取token和类别
    private static final int PUBLISH_MAIN = 20;//发布内容
    private static final int UPLOAD_COVER = 30;//上传封面
    private static final int UPLOAD_CONTENT_PHOTO = 40;//上传内容图
    private static final int PUBLISH_COMPLETE = 50;//发布完成
    private static final int GETPRODUCT = 60;

    /**
     * Starting values for the pickers in setTime. month is taken as 1-based.
     */
    public int year, month, day, hour, minute;

    /**
     * 上传图片方法
     *
     * @param asym
     * @param url
     * @param bitmap
     * @param key
     */
    public void uploadImage(int asym, String url, Bitmap bitmap, String key) {
        // Each upload uses its own params with the same req as PUBLISH_START (requestNetWork adds
        // curUser_id to it), and token must already hold the PUBLISH_START reply.
        RequestParams requestParams = new RequestParams();
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("base_type_name", type_name);
        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("key", key);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // The image is first encoded at quality 100. If that is over 1024 KB, for example
        // 1,600,000 bytes, which is about 1562 KB, it is encoded again at quality 50. There is no
        // further check after that.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
        // 判断图片大小超过1M后进行压缩
        if (outStream.toByteArray().length / 1024 > 1024) {
            outStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outStream);
        }
        Log.e("list", uriArrayList.toString());
        ByteArrayInputStream inStream = new ByteArrayInputStream(
                outStream.toByteArray(), 0, outStream.size());
        // The stream covers the whole final encoding and is sent as the "uploadFile" part, named
        // after the key.
        requestParams.addBodyParameter("uploadFile", inStream, outStream.size(),
                key + ".jpg", "image/png");
        requestNetWork(asym, Host.POST, url, requestParams);
    }

    /**
     * 检查发布信息是否完整
     */
    //文章标题，内容，封面，活动开始时间 ，开始结束时间 比较
    public void checkInfo() {
        // Matches only the exact string "active  " with two trailing spaces. Only then are the
        // times checked here and sent by loadContent. ExclusivePictures.compare_data is given the
        // end time first and must return true.
        if (type_name.equals("active  ")) {
            if (!ExclusivePictures.compare_data(tv_endtime.getText().toString(), tv_starttime.getText().toString())) {
                ToastUtils.Toast("时间错误");
                return;
            }
        }
        mtitle = title.getText().toString().trim();
        content = edit_content.getText().toString();

        // Cover, title and content are checked in that order, and only the first missing one is
        // reported.
        if (resultCover != null) {
            if (mtitle.length() != 0) {
                if (content.length() != 0) {
                    // Nothing is sent to the server until every check passes. getToken starts the
                    // publish chain.
                    getToken();//获取token
                } else {
                    ToastUtils.Toast("请输入内容");
                }
            } else {
                ToastUtils.Toast("请输入标题");
            }
        } else {
            ToastUtils.Toast("请传入封面图");
        }
    }


    /**
     * 发布内容
     */
    public void loadContent() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        RequestParams requestParams = new RequestParams();
        //定义一个集合
        if (type_name.equals("active  ")) {
            hashMap.put("start_time", tv_starttime.getText().toString().trim());//开始时间
            hashMap.put("end_time", tv_endtime.getText().toString().trim());//结束时间
            hashMap.put("address", location.getText().toString().trim());//地点
            hashMap.put("member_total", number.getText().toString().trim());//报名人数
        } else if (type_name.equals("article")) {
            // Tag ids are joined with commas, for example ids 3, 7 and 12 give "3,7,12". With no
            // tags, "0" is sent.
            String tags = "0";
            if (list1 != null && list1.size() > 0) {
                tags = "";
                for (int i = 0; i < list1.size(); i++) {
                    if (i == 0) {
                        tags += list1.get(i).getId();
                    } else {
                        tags += "," + list1.get(i).getId();
                    }
                }
            }
            Log.e("tags", tags);
            hashMap.put("tag", tags);
        }
        // Needs the GETPRODUCT reply to have set specificBean.
        hashMap.put("goods_id", specificBean.getId());
        hashMap.put("token", token);
        hashMap.put("base_type", basetype);
        hashMap.put("user_id", UserInfoManager.getInstance().getUser().getId());
        hashMap.put("name", title.getText().toString().trim());
        // The same key the cover was uploaded under.
        hashMap.put("pic_big", titlekey);
        // The body text after the image paths were passed through replayString in
        // loadAllContent_photo.
        hashMap.put("intro", content);

        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        Log.e("list", DigitalUtils.hash2Json(hashMap));
        String url = "http://api.shop.example/publish/pubMain";
        //传送之接口;
        requestNetWork(PUBLISH_MAIN, Host.GET, url, requestParams);

    }


    /**
     * 处理网络请求返回的数据
     */
    @Override
    public void doSomeThing(BaseInformation info) {

        // Every failure shows a message, closes the progress dialog and ends the chain. Tapping
        // upload again restarts it from checkInfo with a new titlekey.
        switch (info.getAsynum()) {
            case PUBLISH_START:
                if (info.getErrCode() == 0) {
                    JSONObject object = JSON.parseObject(info.getData());
                    basetype = object.getInteger("base_type");
                    token = object.getString("token");
                    //上传封面图
                    uploadImage(UPLOAD_COVER, "http://api.shop.example/publish/upCoverPhoto", resultCover, titlekey);
                    Log.e("first", "得到token");
                    // The progress dialog appears only after the cover upload is sent, which is
                    // why the failure branch below checks it for null.
                    showWait();
                } else {
                    ToastUtils.Toast("发布失败，请检查网络后重新发送");
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

                break;
            case PUBLISH_MAIN:
                Log.e("main", info.getData());
                if (info.getErrCode() == 0) {
                    // The final call sends only token and base type to mark the publish complete.
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    RequestParams requestParams = new RequestParams();
                    hashMap.put("token", token);
                    hashMap.put("base_type", basetype);
                    requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
                    String url = "http://api.shop.example/publish/complete";
                    //传送之接口;
                    requestNetWork(PUBLISH_COMPLETE, Host.GET, url, requestParams);
                    Log.e("first", "传内容");
                } else if (info.getErrCode() == 403) {
                    ToastUtils.Toast("标题已经存在");
                    dialog.dismiss();
                } else if (info.getErrCode() == 502) {
                    ToastUtils.Toast("发布内容不符合规定长度");
                    dialog.dismiss();
                } else {
                    ToastUtils.Toast("发布失败，请重新发送");
                    dialog.dismiss();
                }
                break;
            case UPLOAD_COVER:
                if (info.getErrCode() == 0) {
                    loadAllContent_photo();
                    Log.e("first", "传封面图");
                } else {
                    ToastUtils.Toast("发布失败，请重新发送");
                    dialog.dismiss();
                }
                break;
            case UPLOAD_CONTENT_PHOTO:
                if (info.getErrCode() == 0) {
                    index++;
                    Log.e("index", index + "");
                    Log.e("index_content", content_image_index + "");
                    Log.e("first", "传内容图");
                    // The body is sent only once every image upload counted in content_image_index
                    // has been acknowledged.
                    if (index == content_image_index) {
                        loadContent();
                    }
                } else {
                    ToastUtils.Toast("发布失败，请重新发送");
                    dialog.dismiss();
                }
                break;
            case PUBLISH_COMPLETE:
                if (info.getErrCode() == 0) {
                    Log.e("complete", "complete");
                    ToastUtils.Toast("发布成功，等待后台审核");
                    Log.e("first", "完成");
                    dialog.dismiss();
                    // The page closes only after PUBLISH_COMPLETE succeeds.
                    finish();
                } else {
                    ToastUtils.Toast("发布失败，请重新发送");
                    dialog.dismiss();
                }
                break;
            case GETPRODUCT:
                if (info.getErrCode() == 0) {
                    Log.e("data", info.getData());
                    // specificBean is set here. showProduct and loadContent both read it.
                    specificBean = JSONObject.parseObject(info.getData(), SpecificBean.class);
                    showProduct();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created by showWait and dismissed by the failure and success branches in doSomeThing.
     */
    ProgressDialog dialog;

    /**
     * 显示进度框
     */
    public void showWait() {
        // The last argument makes the dialog cancelable, so it can be closed while the requests go
        // on.
        dialog = ProgressDialog.show(this, "", "发布中 …", true, true);
        dialog.show();
    }

    /**
     * 监听返回键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back-key event is consumed, but the confirmation appears only on the first press.
        // Holding the key does not stack dialogs and does not close the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                back();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 放弃这次编辑
     */
    public void back() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("放弃这次编辑");
        // The positive button, "否", only closes the dialog and keeps the user editing. The
        // negative button, "是", closes the page.
        builder.setPositiveButton("否", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                DetailsPublicActivity.this.finish();
            }
        });
        AlertDialog selectCancle = builder.create();
        ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
        selectCancle.getWindow().setBackgroundDrawable(colorDrawable);
        selectCancle.show();
    }
}
