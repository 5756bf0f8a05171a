/*
 * Lets the user compose and publish a post of the kind named in the starting intent: a title, a
 * cropped cover image, a text body with inline pictures, plus start and end time, place and head
 * count for the "active  " type or chosen tags for "article". Pictures come back through
 * onActivityResult. Cover picks go through a crop step; content picks are scaled and inserted into
 * the text as spans, and their URIs and bitmaps are kept in two lists with matching indexes.
 * Publishing is a chain of network replies handled in doSomeThing: startPub returns a token, then
 * the cover uploads, then each content picture still in the text, then pubMain, and last complete.
 * A popup with photo and tag buttons is shown above the soft keyboard when the root layout shrinks
 * by more than a third of the screen.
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
import android.graphics.Color;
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
import android.view.ViewGroup;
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.base.BaseActivity;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.ChooseTag;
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
 * Network replies come back through doSomeThing, which switches on bean.getAsynum() against the
 * same constants this class passes to requestNetWork.
 */
public class PublicActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ib_back)
    private ImageButton back;
    @ViewInject(R.id.ll_active)
    private LinearLayout addactive;
    @ViewInject(R.id.iv_remove)
    private ImageView remove;
    /**
     * Content view of the keyboard popup; takePopubWindow looks its buttons up here, so it must be
     * inflated first.
     */
    private View view1;

    @ViewInject(R.id.sl_root)
    private FrameLayout scroll;
    private PopupWindow popupWindow;
    private int screenHeight = 0;
    /**
     * Set to a third of the screen height in setKeyListener; a layout shift larger than this
     * counts as the keyboard opening or closing.
     */
    private int keyHeight = 0;
    private int screenWidth = 0;
    /**
     * Request codes of the content-photo dialog (camera 100, gallery 200); onActivityResult lets
     * both fall through to the block that inserts the picture into the text.
     */
    private static final int REUQESTCODE_POP_TAKEPHOTO = 100;
    private static final int REUQESTCODE_POP_CHOOSEPHOTO = 200;
    /**
     * Activity request code for the tag chooser; it shares the value 50 with PUBLISH_COMPLETE, but
     * one is matched in onActivityResult and the other in doSomeThing, so they do not collide.
     */
    public static final int CHOOSE_REQUEST_CODE = 50;
    /**
     * Codes for the network replies, in the order the publish chain issues them: PUBLISH_START,
     * UPLOAD_COVER, UPLOAD_CONTENT_PHOTO, PUBLISH_MAIN, PUBLISH_COMPLETE.
     */
    private static final int UPLOAD_COVER = 30;
    private static final int UPLOAD_CONTENT_PHOTO = 40;
    private static final int PUBLISH_START = 10;
    private static final int PUBLISH_MAIN = 20;
    private static final int PUBLISH_COMPLETE = 50;
    private String mtitle;
    private String content;
    /**
     * Cropped cover from the crop activity; checkInfo will not start publishing while it is null.
     */
    private Bitmap resultCover;
    @ViewInject(R.id.ib_upload)
    private ImageButton upload;
    private Bundle bundle;
    private String type_name;
    @ViewInject(R.id.et_title)
    private EditText title;
    @ViewInject(R.id.releae_content)
    private EditText edit_content;
    @ViewInject(R.id.tv_starttime)
    private TextView tv_starttime;
    @ViewInject(R.id.tv_endtime)
    private TextView tv_endtime;
    @ViewInject(R.id.et_location)
    private EditText location;
    @ViewInject(R.id.et_pnumber)
    private EditText number;
    @ViewInject(R.id.ll_starttime)
    private LinearLayout ll_starttime;
    @ViewInject(R.id.ll_endtime)
    private LinearLayout ll_endtime;
    private Bitmap resizedBitmap;
    /**
     * Scaled content bitmaps, stored at the same index as their URI in uriArrayList;
     * loadAllContent_photo reads both lists with one index, so entries are always added in pairs.
     */
    private ArrayList<Bitmap> list=new ArrayList<Bitmap>();
    private ArrayList<Bitmap> resultbitmaps=new ArrayList<Bitmap>();
    private ArrayList<Uri> result_uris=new ArrayList<Uri>();
    /**
     * index counts successful content uploads and content_image_index counts uploads sent;
     * loadContent runs once the two are equal.
     */
    private int index=0;
    private int content_image_index=0;
    /**
     * base_type comes from the intent, while basetype is the value from the startPub reply and is
     * the one sent to pubMain and complete.
     */
    private int base_type;
    private int basetype;
    /**
     * This RESULT_OK (1) is not Activity.RESULT_OK, which onActivityResult names explicitly.
     * RESULT_CANCLE is used as the request code for the local album.
     */
    public final static int RESULT_OK=1;
    public final static int RESULT_CANCLE=2;
    /**
     * Random UUID made per publish attempt; used as the upload key of the cover and sent as
     * pic_big.
     */
    private String titlekey;
    private RequestParams requestParams;
    /**
     * Upload and publish token from the startPub reply; every later request in the chain sends it.
     */
    private String token;
    @ViewInject(R.id.iv_cover)
    private ImageView cover;
    private ArrayList<Uri> uriArrayList;
    /**
     * File the camera was last told to write to; read back for request codes 100 and 400, because
     * the camera result carries no data URI.
     */
    private Uri take_photo_uri;
    @ViewInject(R.id.ll_tags)
    private LinearLayout ll_tags;
    /**
     * Set to 0 by the cover dialog and 1 by the content dialog; onActivityResult inserts a picture
     * into the text only when it is non-zero.
     */
    private int i=1;
ProgressDialog dialog;
    /**
     * Initial values for the date and time pickers, filled by getTime; month is 1-based, since
     * setTime subtracts one.
     */
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
@ViewInject(R.id.iv_welcome)
private ImageView first_public;
    /**
     * Tags chosen in ChooseTagFragment; loadContent sends their ids for articles.
     */
    private ArrayList<ChooseTag> list1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public);
        // Must run before initData, which sets listeners on the injected views.
        ViewUtils.inject(this);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        initData();

    }

    public void initData() {
        FirstInto.firtInto(first_public,"is_first_public",PublicActivity.this);
        // The starting intent must carry a bundle under release_type that holds the int
        // release_type and the string release_name.
        bundle = getIntent().getBundleExtra("release_type");
        base_type=bundle.getInt("release_type");
        type_name=bundle.getString("release_name");
        Log.e("name", type_name);
        back.setOnClickListener(this);
        upload.setOnClickListener(this);
        cover.setOnClickListener(this);
        checkD();
        uriArrayList=new ArrayList<Uri>();
        setKeyListener();

    }
    public void checkD(){
        // The comparison includes two trailing spaces and must match the same test in loadContent,
        // or the time and place fields would show but never be sent.
        if (type_name.equals("active  ")){
            View active_layout = View.inflate(this, R.layout.public_active, null);
            // Injects the inflated layout's views into this activity's fields, so ll_starttime,
            // the time TextViews, location and number are only bound for this type.
            ViewUtils.inject(this, active_layout);
            ll_starttime.setOnClickListener(this);
            ll_endtime.setOnClickListener(this);
            getTime();
            addactive.addView(active_layout);
        }
    }
    public void getTime(){
        // Both start and end begin with the same current value from ExclusivePictures.getData,
        // which is parsed again for each of the picker defaults below.
        tv_starttime.setText(ExclusivePictures.getData());
        tv_endtime.setText(ExclusivePictures.getData());
        year= ExclusivePictures.getYear(ExclusivePictures.getData());
        month= ExclusivePictures.getMouth(ExclusivePictures.getData());
        day= ExclusivePictures.getDay(ExclusivePictures.getData());
        hour= ExclusivePictures.getHour(ExclusivePictures.getData());
        minute= ExclusivePictures.getminute(ExclusivePictures.getData());
    }

    @SuppressWarnings("deprecation")
    public void setKeyListener() {

        // screenWidth is also used later to scale inserted pictures.
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        keyHeight = screenHeight / 3;//1/3屏幕高作为键盘高度的判断标准
        scroll.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {

                //现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软键盘弹起
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {

                    // Each time the keyboard rises, a new popup and view are created and replace
                    // the old references.
                    showPuponWindow();

                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {

                    popupWindow.dismiss();

                }
            }


        });

    }
    /**
     * Starts the publish chain; the PUBLISH_START reply handler in doSomeThing continues it.
     */
    public void getToken() {
        HashMap<String, Object> hashMap = new HashMap<>();
        requestParams = new RequestParams();

        hashMap.put("base_type_name", type_name);
        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        this.requestNetWork(PUBLISH_START, Host.GET, "http://api.publish-service.example/publish/startPub", requestParams);
        // titlekey is set in the same call, before the reply is handled, so the cover upload in
        // doSomeThing can use it.
        titlekey = "" + UUID.randomUUID();

    }

    public void showPuponWindow() {

        view1 = getLayoutInflater().inflate(R.layout.release_popupwindow, null);

        popupWindow = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Waits for the layout pass after the keyboard opens, because the visible frame is only
        // correct after that pass.
        scroll.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        scroll.getWindowVisibleDisplayFrame(r);
                        int screenHeight = scroll.getRootView().getHeight();
                        int statusBarHeight = r.top;
                        int previewdisplayhight = r.bottom - r.top;
                        // 计算被软件盘挡住的高度
                        int softHeight = screenHeight - previewdisplayhight;

                        if (softHeight > statusBarHeight) {
                            popupWindow.showAtLocation(scroll, Gravity.BOTTOM, 0, softHeight - statusBarHeight);
                            takePopubWindow();
                            // Removing the listener makes it place the popup only once; later
                            // layout passes would otherwise show it again.
                            scroll.getViewTreeObserver().removeGlobalOnLayoutListener(this);


                        }
                    }

                });


    }

    public void takePopubWindow() {
        ImageView add_photo = (ImageView) view1.findViewById(R.id.iv_add_photo);
        ImageView add_tag = (ImageView) view1.findViewById(R.id.iv_add_tag);
        add_photo.setOnClickListener(this);
        // Tagging is only for articles; for other types the tag button is left unclickable and has
        // no listener.
        if (type_name.equals("article")) {
            add_tag.setClickable(true);
            add_tag.setOnClickListener(this);
        } else {
            add_tag.setClickable(false);
        }


    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_cover:

                // Cover codes: gallery 600, camera 400. Neither matches the popup codes, so
                // showDialog sets i to 0 and the result goes to cropping instead of into the text.
                showDialog(600, 400);

                break;
            case R.id.ib_back:
                back();
                break;
            case R.id.ib_upload:
                checkInfo();
                break;
            case R.id.ll_starttime:
                setTime(tv_starttime);
                break;
            case R.id.ll_endtime:
                setTime(tv_endtime);
                break;
            case R.id.iv_add_photo:
                // Content codes: gallery 200, camera 100; i becomes 1.
                showDialog1(REUQESTCODE_POP_CHOOSEPHOTO, REUQESTCODE_POP_TAKEPHOTO);

                break;
            case R.id.iv_add_tag:
                Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(PublicActivity.this, ChooseTagFragment.class);
                startActivityForResult(intent, CHOOSE_REQUEST_CODE);

                break;

            default:
                break;
        }

    }
    public void setTime(final TextView textView){

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Zero-pads month and day. Example: monthOfYear 2 and dayOfMonth 5 give "-03-05";
                // the month is 0-based, hence the +1.
                String ymd = year + "-" + (monthOfYear + 1 > 9 ? monthOfYear + 1 : "0" + (monthOfYear + 1)) + "-" + (dayOfMonth > 9 ? dayOfMonth : "0" + dayOfMonth);// 得到选择的日期
                textView.setText(ymd);
            }
        }, year, (month - 1), day);// 初始化

        datePickerDialog.show();
        // The time picker opens when the date dialog closes for any reason, including cancel.
        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                TimePickerDialog timePickerDialog = new TimePickerDialog(PublicActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK, new TimePickerDialog.OnTimeSetListener() {


                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // A "yyyy-MM-dd" text is 10 characters; after " HH:mm" is appended it is
                        // 16, so a second time pick does not append again.
                        if (textView.getText().length()<13){
                            textView.append(" ");
                            textView.append((hourOfDay > 9 ? hourOfDay + "" : "0" + hourOfDay) + ":" + (minute > 9 ? minute : "0" + minute));
                        }
                    }
                }, hour, minute, false);
                timePickerDialog.show();
            }
        });


    }

    public void showDialog(final int requestcode_choosphoto,final int requestcode_takephoto) {
        // only the content picture requests are inserted into the text afterwards
        if (requestcode_choosphoto != REUQESTCODE_POP_CHOOSEPHOTO && requestcode_takephoto != REUQESTCODE_POP_TAKEPHOTO) {
            i = 0;
        } else {
            i = 1;
        }
        final AlertDialog.Builder builder=new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("选择图片");
        builder.setPositiveButton("手机相册", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i1) {
                Intent intent=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                intent.setType("image/*");
                startActivityForResult(intent,requestcode_choosphoto);
            }
        });
        builder.setNegativeButton("相机", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the whole photo to this file; without it, only a thumbnail
                // comes back and the result has no address.
                take_photo_uri = Uri.fromFile(new File(getExternalCacheDir(), UUID.randomUUID() + ".jpg"));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, take_photo_uri);
                startActivityForResult(intent, requestcode_takephoto);
            }
        });
        ColorDrawable colorDrawable =new ColorDrawable(Color.TRANSPARENT);
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(colorDrawable);
        alertDialog.show();
    }
    public void showDialog1(final int requestcode_choosphoto,final int requestcode_takephoto) {
        if (requestcode_choosphoto != REUQESTCODE_POP_CHOOSEPHOTO && requestcode_takephoto != REUQESTCODE_POP_TAKEPHOTO) {
            i = 0;
        } else {
            i = 1;
        }
        final AlertDialog.Builder builder=new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("选择图片");
        builder.setPositiveButton("手机相册", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Intent intent1=new Intent(PublicActivity.this,MyLocalAlbum.class);
                // The local album returns its picks through the LocalImageHelper singleton, which
                // the RESULT_CANCLE case reads, not through the result intent.
                startActivityForResult(intent1,RESULT_CANCLE);
            }
        });
        builder.setNegativeButton("相机", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the whole photo to this file; without it, only a thumbnail
                // comes back and the result has no address.
                take_photo_uri = Uri.fromFile(new File(getExternalCacheDir(), UUID.randomUUID() + ".jpg"));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, take_photo_uri);
                startActivityForResult(intent, requestcode_takephoto);
            }
        });
        ColorDrawable colorDrawable =new ColorDrawable(Color.TRANSPARENT);
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(colorDrawable);
        alertDialog.show();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Cases that return finish here; 100, 200 and 700 break and go on to the insertion block
        // after the switch.
        switch (requestCode) {
            case CHOOSE_REQUEST_CODE:
                if (data == null) {
                    return;
                }
                list1 = (ArrayList<ChooseTag>) data.getBundleExtra("choose_tags").getSerializable("choose_tags");
                ll_tags.removeAllViews();
                // A new Flowlayout replaces all previous tag views, so the shown tags always match
                // the latest choice.
                Flowlayout flowlayout= new Flowlayout(PublicActivity.this);

                ll_tags.addView(flowlayout);

                if (list1 != null) {
                    for (int i = 0; i < list1.size(); i++) {
                        final TextView textView = new TextView(this);
                        textView.setText(" " + list1.get(i).getName() + " ");
                        textView.setBackgroundResource(R.drawable.text_background_choose);
                        textView.setTextColor(getResources().getColor(R.color.main_title_choose));
                        flowlayout.addView(textView);
                    }
                } else {
                    ll_tags.removeAllViews();
                }
                return;

            case RESULT_CANCLE:
                // The flag is cleared right away so that a later return from the album does not
                // insert the same items again.
                if (LocalImageHelper.getInstance().isResultOk()) {
                    LocalImageHelper.getInstance().setResultOk(false);
                    List<LocalImageHelper.LocalFile> alllistFile1 = LocalImageHelper.getInstance().getCheckedItems();
                    for (int i = 0; i < alllistFile1.size(); i++) {
                        Log.e("imageurl", alllistFile1.get(i).getThumbnailUri());
                        Uri uri1= Uri.parse(alllistFile1.get(i).getThumbnailUri());
                        edit_content.append("\n");
                        try {
                            Bitmap bitmap =MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri1);
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            float sx=(float)screenWidth /(width*2);
                            float sy=(float)screenWidth /(height*2);
                            Matrix matrix = new Matrix();
                            // Scales both axes by sy, so the picture's height becomes half the
                            // screen width. Example: screenWidth 1080 and height 540 give sy 1.0;
                            // height 1080 gives 0.5.
                            matrix.postScale(sy, sy);
                            Log.e("TAG+TAG", width + "......." + height+screenWidth);
                            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                            SpannableString spannableString = ReleaseUtils.getBitmapMime(this, resizedBitmap, uri1);
                            Editable mEditable = edit_content.getText();
                            // Inserts at the cursor, writes the text back and moves the cursor
                            // past the span, so the next picture goes after this one.
                            int start = edit_content.getSelectionEnd();

                            mEditable.insert(start, spannableString);
                            edit_content.setText(mEditable);
                            edit_content.setSelection(start + spannableString.length());
                            // Only reached when loading and scaling succeeded; a failed image is
                            // logged and left out of both lists, which keeps them aligned.
                            uriArrayList.add(uri1);
                            list.add(resizedBitmap);

                            edit_content.append("\n");
                            edit_content.append("\n");

                        } catch (Exception e) {
                            e.printStackTrace();

                            Log.e("TAG+TAG", "异常");

                        }
                    }
                    alllistFile1.clear();
                }
                // Runs whether or not the album reported success, so stale selections never carry
                // over.
                LocalImageHelper.getInstance().getCheckedItems().clear();
                return;
            case REUQESTCODE_POP_TAKEPHOTO:
            case REUQESTCODE_POP_CHOOSEPHOTO:
                break;
            case 400:
            case 600:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The camera (400) writes to take_photo_uri; the gallery (600) returns the
                        // URI in the result intent.
                        Uri uri = requestCode == 400 ? take_photo_uri : data.getData();
                        startScop(uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("TAG", "ActivityResult resultCode error");
                }
                return;
            case 700:
                if (resultCode == Activity.RESULT_OK) {
                    // The crop activity was asked for return-data, so the cropped bitmap comes
                    // back in the data extra.
                    resultCover = data.getParcelableExtra("data");
                    cover.setImageBitmap(resultCover);
                    remove.setVisibility(View.GONE);
                } else {
                    Log.e("TAG", "ActivityResult resultCode error");
                    return;
                }
                // Goes on to the insertion block, but i is 0 after the cover dialog, so the cover
                // is not put into the text.
                break;

            default:
                return;
        }

        // inserts a picture taken or picked for the content into the text
        if (resultCode == Activity.RESULT_OK && i!= 0) {
            Uri uri1;
            // Camera result from the file given to it; gallery result from the intent.
            uri1= requestCode == REUQESTCODE_POP_TAKEPHOTO ? take_photo_uri : data.getData();

            if (uri1 != null) {
                Log.e("uri", uri1.getPath());
                //设置缩放宽高
                try {

                    edit_content.append("\n");
                    edit_content.append("\n");
                    Bitmap bitmap =MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri1);
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    float sx=(float)screenWidth /(width*2);
                    float sy=(float)screenWidth /(height*2);
                    Matrix matrix = new Matrix();
                    // Same scaling as for album pictures: height becomes half the screen width,
                    // with the aspect ratio kept.
                    matrix.postScale(sy, sy);
                    Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                    SpannableString spannableString = ReleaseUtils.getBitmapMime(this, resizedBitmap, uri1);
                    Editable mEditable = edit_content.getText();
                    int start = edit_content.getSelectionEnd();

                    mEditable.insert(start, spannableString);
                    edit_content.setText(mEditable);
                    edit_content.setSelection(start + spannableString.length());
                    uriArrayList.add(uri1);
                    list.add(resizedBitmap);
                    edit_content.append("\n");
                    edit_content.append("\n");
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        }


    }

    /**
     * Requests a crop with a 360:202 ratio and a 360x202 output; the result comes back under
     * request code 700.
     */
    public void startScop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 360);
        intent.putExtra("aspectY", 202);
        intent.putExtra("outputX", 360);
        intent.putExtra("outputY", 202);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 700);
    }
    /**
     * Runs after the cover upload succeeds; uploads only the pictures whose path still appears in
     * the text, so ones the user deleted are skipped.
     */
    public void loadAllContent_photo(){
        mtitle = title.getText().toString().trim();
        content = edit_content.getText().toString();
        Log.e("content_text",content);
        index = 0;
        content_image_index = 0;
        if (uriArrayList!=null&&uriArrayList.size()!=0) {
            for (int i1 = 0; i1 < uriArrayList.size(); i1++) {
                // content_image_index counts each upload before it is sent, so doSomeThing can
                // tell when the last reply has arrived.
                if (content.contains(uriArrayList.get(i1).getPath())) {
                    content_image_index++;

                    uploadImage(UPLOAD_CONTENT_PHOTO, "http://api.publish-service.example/publish/upPhoto", list.get(i1), uriArrayList.get(i1).getPath());
                    // The picture's path in the body is rewritten by DigitalUtils.replayString
                    // before the body is sent as intro.
                    content = DigitalUtils.replayString(content,uriArrayList.get(i1).getPath());

                }
            }
        }

        // With no pictures left in the text, no upload reply will come, so the body is published
        // at once.
        if (content_image_index == 0) {
            loadContent();
        }
    }
    /**
     * Builds its own request parameters for each upload, with the same req as startPub
     * (requestNetWork adds curUser_id to it); getToken must have run first, since the token comes
     * from the startPub reply.
     */
    public void uploadImage(int asym, String url, Bitmap bm, String key) {
        RequestParams requestParams = new RequestParams();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("base_type_name", type_name);
        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));


        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("key", key);

        // Compresses at full quality first; if the result is over 1024 KB it compresses once more
        // at quality 50, with no further retry.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        // Integer division: a size of 1,049,600 bytes (1025 KB) or more triggers the second pass;
        // exactly 1 MB does not.
        if (stream.toByteArray().length / 1024 > 1024) {
            stream.reset();
            bm.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(stream.toByteArray(),
                0, stream.size());
        // The key names the file on the server; the cover uses titlekey and content pictures use
        // their local path.
        requestParams.addBodyParameter("uploadFile", isBm, stream.size(), key + ".jpg", "image/png");

        requestNetWork(asym, Host.POST, url, requestParams);


    }

    /**
     * Checks cover, then trimmed title, then untrimmed body, and shows a message for the first one
     * missing; only when all are present does getToken start the chain.
     */
    public void checkInfo() {
        mtitle = title.getText().toString().trim();
        content = edit_content.getText().toString();
        if (resultCover!=null){
            if (mtitle.length() != 0) {
                if (content.length() != 0) {
                    getToken();

                } else {

                    ToastUtils.Toast("请输入内容");
                }

            } else {
                ToastUtils.Toast("请输入标题");

            }
        }else {
            ToastUtils.Toast("请传入封面图");
        }


    }

    public void loadContent() {
        HashMap<String, Object> hashMap = new HashMap<>();
        RequestParams requestParams = new RequestParams();
        // Extra fields for the activity type, read as plain text from the form.
        if (type_name.equals("active  ")) {
            hashMap.put("start_time",tv_starttime.getText().toString().trim());
            hashMap.put("end_time",tv_endtime.getText().toString().trim());
            hashMap.put("address",location.getText().toString().trim());
            hashMap.put("member_total",number.getText().toString().trim());
        }else if (type_name.equals("article")){
            // "0" means no tags. Example: chosen ids 3 and 7 give "3,7".
            String tags="0";
            if (list1!=null&&list1.size()>0){
                tags="";
            for (int i1=0;i1<list1.size();i1++){
                if (i1==0) {
                    tags += list1.get(i1).getId();
                }else {
                    tags+=","+list1.get(i1).getId();
                }
            }}
            Log.e("tags",tags);
                hashMap.put("tag",tags);

        }
        hashMap.put("token", token);
        // Uses the base_type from the startPub reply, not the one from the intent.
        hashMap.put("base_type", basetype);
        hashMap.put("user_id", UserInfoManager.getInstance().getUser().getId());
        hashMap.put("name", title.getText().toString().trim());
        // Links the post to the cover uploaded under titlekey.
        hashMap.put("pic_big", titlekey);
        hashMap.put("intro", content);
        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        Log.e("request", DigitalUtils.hash2Json(hashMap));
        requestNetWork(PUBLISH_MAIN, Host.GET, "http://api.publish-service.example/publish/pubMain", requestParams);

    }
    @Override
    public void doSomeThing(BaseInformation bean) {
        // Each success starts the next step: PUBLISH_START uploads the cover, UPLOAD_COVER uploads
        // the content pictures, the last UPLOAD_CONTENT_PHOTO calls loadContent, PUBLISH_MAIN
        // sends complete, and PUBLISH_COMPLETE closes the screen.
        switch (bean.getAsynum()) {
            case PUBLISH_START:
                if (bean.getErrCode() == 0) {
                    JSONObject jsonObject = JSON.parseObject(bean.getData());
                    basetype = jsonObject.getInteger("base_type");
                    token = jsonObject.getString("token");
                    // The progress dialog only appears once startPub has succeeded; before that,
                    // dialog may be null, which is why the failure branch checks for it.
                    uploadImage(UPLOAD_COVER, "http://api.publish-service.example/publish/upCoverPhoto", resultCover, titlekey);
                    showWait();
                } else {
                    ToastUtils.Toast("发布失败，请检查网络后重新发送");
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
                break;
            case PUBLISH_COMPLETE:
                if (bean.getErrCode() == 0) {
                   Log.e("complete","complete");
                    ToastUtils.Toast("发布成功，等待后台审核");
                    dialog.dismiss();
                    finish();
                } else {
                    ToastUtils.Toast("发布失败，请重新发送");
                    dialog.dismiss();
                }
                break;
            case UPLOAD_COVER:
                if (bean.getErrCode() == 0) {
                    loadAllContent_photo();
                } else {
                    ToastUtils.Toast("发布失败，请重新发送");
                    dialog.dismiss();

                }
                break;
            case UPLOAD_CONTENT_PHOTO:
                if (bean.getErrCode() == 0) {

                    index++;
                    Log.e("index", "" + index);
                    Log.e("index_content", "" + content_image_index);
                    // Publishes the body only when the reply count reaches the number of uploads
                    // sent.
                    if (index == content_image_index) {
                        loadContent();
                    }


                } else {
                    ToastUtils.Toast("发布失败，请重新发送");
                    dialog.dismiss();
                }
                break;
            case PUBLISH_MAIN:
                Log.e("main", bean.getData());
                if (bean.getErrCode() == 0) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    RequestParams requestParams = new RequestParams();

                    // complete needs only the token and base type from startPub.
                    hashMap.put("token", token);
                    hashMap.put("base_type", basetype);
                    Log.e("request", DigitalUtils.hash2Json(hashMap));
                    requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
                    this.requestNetWork(PUBLISH_COMPLETE, Host.GET, "http://api.publish-service.example/publish/complete", requestParams);
                }else if (bean.getErrCode()==403){
                    ToastUtils.Toast("标题已经存在");
                    dialog.dismiss();
                } else if (bean.getErrCode()==502) {
                    ToastUtils.Toast("发布内容不符合规定长度");
                    dialog.dismiss();
                }else {
                    ToastUtils.Toast("发布失败，请重新发送");
                    dialog.dismiss();
                }
                break;


            default:
                break;
        }

    }
    public void showWait() {
        // The dialog is indeterminate and cancelable, so the user can dismiss it with back while
        // the chain keeps running.
        dialog = ProgressDialog.show(this, "", "发布中 …", true, true);
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        // Only the first back key event opens the confirm dialog and is consumed; repeat events go
        // to the default handling.
        if (key == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            back();
            return true;

        }
        return super.onKeyDown(key, event);

    }
    public void back() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("放弃这次编辑");
        // "否" only closes the dialog, and the edit stays as it is.
        builder.setPositiveButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setNegativeButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Closing the screen drops everything typed and picked.
                finish();

            }
        });
        AlertDialog alertDialog = builder.create();
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        alertDialog.getWindow().setBackgroundDrawable(colorDrawable);
        alertDialog.show();
    }
}
