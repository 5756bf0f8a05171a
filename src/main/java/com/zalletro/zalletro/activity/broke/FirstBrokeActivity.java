/*
 * Runs the first publishing step. On start it requests a publish token for the chosen type. The
 * user then picks or shoots a cover, which is cropped to a fixed size and uploaded with a title.
 * The token and the server's base type are both set when the token reply reaches doSomeThing; the
 * upload needs them, and the base type then picks the next screen. Image choice flows from
 * showDialog through onActivityResult and startScop, chaining camera or gallery results into a
 * crop whose output file becomes myBitmap.
 */
package com.zalletro.zalletro.activity.broke;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseActivity;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.News;
import com.zalletro.zalletro.utils.AppSharedPre;
import com.zalletro.zalletro.utils.BrokeBackUtils;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.SaveBitmapUtils;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.umeng.message.PushAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

//发布的第一步：选择封面图并填写标题
public class FirstBrokeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Spinner for the upload. It is built in setProgressbar just before the upload request, so it
     * exists when the upload reply dismisses it.
     */
    public ProgressDialog myPDialog;
    @ViewInject(R.id.iv_back) private ImageView back;
    @ViewInject(R.id.tv_title) private TextView tv_title;
    @ViewInject(R.id.fl_takephoto) private FrameLayout fl_takephoto;
    @ViewInject(R.id.iv_ok)private ImageView iv_ok;
    @ViewInject(R.id.iv_icon)private ImageView iv_con;
    @ViewInject(R.id.iv_first)
    private ImageView iv_first;
    @ViewInject(R.id.link_name) private TextView link_name;
    @ViewInject(R.id.iv_link_icon) private ImageView link_icon;
    @ViewInject(R.id.ll_link) private LinearLayout ll_link;
    @ViewInject(R.id.et_title)private EditText et_title;
    /**
     * Kept in a field because the camera writes to this file and its result intent is not read;
     * the camera branch of onActivityResult crops from this URI.
     */
    public Uri take_photo_uri=null;//用来获取的图片
    final private static int REUQESTCODE_POP_TAKEPHOTO = 100;
    final private static int REUQESTCODE_POP_CHOOSEPHOTO = 200;
    /**
     * Request numbers passed to requestNetWork and read back through getAsynum, so doSomeThing can
     * tell the token reply from the upload reply.
     */
    public final static int GETTOKEN=1;
    public final static int UPLOADIMAGE=2;
    /**
     * Base of the uploaded file's name. It stays empty unless the gallery returned a bitmap
     * instead of a URI; then it holds the timestamp used to save that bitmap.
     */
    private String name="";
    /**
     * Empty until the token request succeeds. uploadImage checks for emptiness and asks for a
     * token again instead of uploading.
     */
    private String token="";
    /**
     * Linked goods passed in under "link". When it is null, goods_id is sent as 0 in both
     * requests.
     */
    private News news;
    private Bitmap resultCover;
    private boolean aboolean=true;
    private Uri resulturi,crouri;
    /**
     * basetype is not taken from the intent; it is filled from the token reply and drives both the
     * upload and the choice of the next activity.
     */
    private int type,basetype;//1：晒物 2：活动 3：出售 4：求购
    /**
     * Cropped cover decoded from the crop output. It stays null until a crop succeeds, and
     * uploadImage refuses to send while it is null.
     */
    private Bitmap myBitmap;
    /**
     * Crop output path, kept apart from the camera path in mFilePath so the crop does not write
     * over its own source.
     */
    String mFilePath1;
    private String mFilePath;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broke_first);
        ViewUtils.inject(this);
        PushAgent.getInstance(this).onAppStart();
        initData();
    }
    public void initData() {
        // The launching intent must carry a bundle under "type"; without it this call chain throws
        // before anything else is set up.
        type=getIntent().getBundleExtra("type").getInt("type");//发布的类型
        if (getIntent().getBundleExtra("type").getSerializable("link")!=null){
            news=(News)getIntent().getBundleExtra("type").getSerializable("link");
            Log.e("linknews",news.toString());
            BitmapUtils bitmapUtils=new BitmapUtils(this);
            bitmapUtils.display(link_icon,"http://image.example"+news.getPic());
            link_name.setText(news.getName());
        }else {
            // INVISIBLE rather than GONE keeps the link row's space in the layout.
            ll_link.setVisibility(View.INVISIBLE);
        }
        // Runs after news is read, because the token request sends the linked goods id.
        gettoken();
        iv_ok.setImageResource(R.drawable.next);
        // A type outside 1 to 4 leaves the title text as the layout set it.
        switch (type){
            case 1:
                tv_title.setText("发布晒物");
                break;
            case 2:
                tv_title.setText("发布活动");
                break;
            case 3:
                tv_title.setText("发布出售");
                break;
            case 4:
                tv_title.setText("发布求购");
                break;
        }
        back.setOnClickListener(this);
        iv_ok.setOnClickListener(this);
        fl_takephoto.setOnClickListener(this);
        // One-time hint: the flag is cleared as soon as the hint is shown, so later visits skip
        // it, and tapping the hint hides it.
        if (AppSharedPre.getValueBoolean("first_public_first",true)){
            iv_first.setVisibility(View.VISIBLE);
            AppSharedPre.saveValueBoolean("first_public_first",false);
            iv_first.setOnClickListener(this);
        }
    }
    public void gettoken() {
        HashMap<String, Object> params = new HashMap<>(); //入参
        switch (type){
            case 1:
                params.put("base_type_name","article");
                break;
            case 2:
                params.put("base_type_name","active");
                break;
            case 3:
                params.put("base_type_name","sell");
                break;
            case 4:
                params.put("base_type_name","buy");
                break;
        }
        // Sends 0 when there is no linked goods.
        params.put("goods_id",news==null?0:news.getId());
        params.put("curUser_id",UserInfoManager.getInstance().getUser().getId());
        RequestParams requestParams = new RequestParams();
        // All parameters are serialized to JSON and sent as a single "req" query parameter.
        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(params));
        requestNetWork(GETTOKEN,Host.GET,"http://api.example/publish/startPub",requestParams);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_first:
                iv_first.setVisibility(View.GONE);
                break;
            case R.id.iv_back:
                BrokeBackUtils.showBack(this);
                break;
            case R.id.iv_ok:
                send();//上传第一张图片和基本的信息
                //跳转到第二步
                break;
            case R.id.fl_takephoto://选择图片
                Log.e("takephoto执行了", "执行了");
                showDialog(REUQESTCODE_POP_CHOOSEPHOTO,REUQESTCODE_POP_TAKEPHOTO);
                break;
        }
    }
    //上传第一张图片和基本信息
    public void send() {
        String result_title = et_title.getText().toString().trim();
        // The title is trimmed first, so a title of only spaces is rejected with a toast.
        if (!result_title.isEmpty()) {
            uploadImage(UPLOADIMAGE,"http://api.example/publish/pubfirst", name, myBitmap,token,result_title);
        }else {
            Toast.makeText(this,"标题不能为空",Toast.LENGTH_SHORT).show();
        }
        aboolean=true;
    }

    public void uploadImage(int asym,String url,String key,Bitmap bitmap,String token,String et){
        // With no token yet (reply pending or failed), this only re-requests it and uploads
        // nothing; the user has to tap next again after the reply arrives.
        if (token.isEmpty()){
            gettoken();
        }else{
            if (bitmap!=null){
                RequestParams requestParams=new RequestParams();
                requestParams.addBodyParameter("token",token);
                // The "key" field is the current time in milliseconds, separate from the file name
                // built from key below.
                requestParams.addBodyParameter("key",""+System.currentTimeMillis());
                requestParams.addBodyParameter("name",et);//标题
                requestParams.addBodyParameter("base_type",""+basetype);
                requestParams.addBodyParameter("goods_id",news==null?"0":""+news.getId());
                requestParams.addBodyParameter("curUser_id",""+UserInfoManager.getInstance().getUser().getId());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The whole bitmap is compressed into memory so its exact byte count can be passed
                // as the stream length.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                InputStream isBm = new ByteArrayInputStream(baos
                        .toByteArray(), 0, baos.size());
                // The file name is the key argument plus ".jpg". With name still empty, this is
                // just ".jpg".
                requestParams.addBodyParameter("uploadFile",isBm,baos.size(),key+".jpg","image/png");
                setProgressbar(this);
                myPDialog.show();
                requestNetWork(asym,Host.POST,url,requestParams);
            }else{
                Toast.makeText(this,"请传入封面图",Toast.LENGTH_SHORT).show();
            }
        }
        aboolean=true;
    }
    public void getFileUri(){
        // Both paths are fixed under external storage, so each new photo or crop overwrites the
        // previous one.
        String mFilePathr = Environment.getExternalStorageDirectory().getPath();
        mFilePath1 = mFilePathr + "/photo1.png";
        mFilePath = mFilePathr + "/photo.png";
    }
    public void showDialog(final int requestcode_choosphoto,final int requestcode_takephoto){
        // The positive button opens the gallery and the negative button opens the camera. Each
        // calls getFileUri first, which startScop relies on for mFilePath1.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("选择图片");
        builder.setPositiveButton("手机相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                getFileUri();
                Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent,requestcode_choosphoto);
            }
        });
        builder.setNegativeButton("相机", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                getFileUri();
                // The camera is told to write the full image to this file, which the camera result
                // then crops.
                take_photo_uri =Uri.fromFile(new File(mFilePath));
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,take_photo_uri);
                startActivityForResult(intent,requestcode_takephoto);
            }
        });
        // Colour 0 is fully transparent, so the dialog window draws no background of its own.
        ColorDrawable colorDrawable = new ColorDrawable(0);
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(colorDrawable);
        alertDialog.show();
    }
    public void startScop(Uri uri){
        // Asks the system crop screen for a 720 by 404 output at the same aspect ratio. The result
        // is written to mFilePath1 rather than returned in the intent, and 700 is the request code
        // onActivityResult matches to read it back.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri,"image/*");
        intent.putExtra("crop","true");
        intent.putExtra("aspectX",720);
        intent.putExtra("aspectY",404);
        intent.putExtra("outputX",720);
        intent.putExtra("outputY",404);
        Log.e("mfilepath1",mFilePath1);
        // mFilePath1 must already be set by getFileUri; both dialog choices call it before their
        // result can reach here.
        crouri=Uri.fromFile(new File(mFilePath1));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, crouri);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);//是否取消人脸识别功能
        startActivityForResult(intent, 700);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case REUQESTCODE_POP_TAKEPHOTO:
                if (resultCode == RESULT_OK) {
                    // A cancelled or failed capture does nothing, and the previous cover stays.
                    startScop(take_photo_uri);
                }
                break;
            case REUQESTCODE_POP_CHOOSEPHOTO:
                if (resultCode == RESULT_OK) //要对是否选择照片进行一个判断、
                {
                    try {
                        //data.getData()为null时，取返回的bitmap保存到图库后再裁剪
                        Uri originalUri = data.getData(); // 获得图片的uri
                        // Some gallery apps return only a thumbnail bitmap in the extras. It is
                        // saved to the gallery so the crop screen gets a URI, and its timestamp
                        // becomes the upload file name.
                        if (originalUri == null) {
                            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                            //然后保存bitmap
                            name=""+System.currentTimeMillis();
                            String imageurl = SaveBitmapUtils.saveImageToGallery(this, bitmap, name);
                            originalUri=Uri.parse(imageurl);
                        }
                        startScop(originalUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("TAG", "ActivityResult resultCode error");
                }
                break;
            case 700:
                if (resultCode==RESULT_OK){
                    //转换为bitmap
                    resulturi=crouri;
                    Uri originalUri = crouri; // 获得图片的uri
                    Log.e("crouri",crouri.toString());
                    //剪切本地图片作为封面
                    try {
                        ContentResolver cr = this.getContentResolver();
                        //转换成bitmap
                        byte[] data1 = readStream(cr.openInputStream(Uri.parse(originalUri.toString())));
                        myBitmap = getPicFromBytes(data1,null);
                        iv_con.setImageBitmap(myBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

        }


    }
    /**
     * Returns null for null bytes. Without options it uses default decoding. BitmapFactory itself
     * returns null for data it cannot decode.
     */
    public static Bitmap getPicFromBytes(byte[] bytes,
                                         BitmapFactory.Options opts ) {
        if (bytes != null)
            if (opts != null) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,opts);
            }else {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        return null;
    }
    /**
     * Copies in 1024-byte chunks until read returns -1. For example, a 2500-byte file is read as
     * 1024, 1024 and 452 bytes.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();// 读取到的二进制数据
        outStream.close();
        // Closes the caller's stream too, so the caller must not use it afterwards.
        inStream.close();
        return data;
    }
    @Override
    public void onBackPressed() {
        // The system back key and the back icon both go through the same confirmation in
        // BrokeBackUtils.
        BrokeBackUtils.showBack(this);
    }

    /**
     * 处理网路请求返回的数据
     *
     * @param baseInformation 请求的服务器的信息类
     */
    @Override
    public void doSomeThing(BaseInformation baseInformation) {
        switch (baseInformation.getAsynum()){
            case GETTOKEN://获取token
                if (baseInformation.getErrCode() == 0) {
                    // On success, both token and base_type are read from the reply's data JSON.
                    // These are the values uploadImage and the routing below depend on.
                    JSONObject jsonObject = JSON.parseObject(baseInformation.getData());
                    token=jsonObject.getString("token");
                    basetype=jsonObject.getInteger("base_type");
                }else{
                    Toast.makeText(this, baseInformation.getErrInfo(), Toast.LENGTH_SHORT).show();
                }
                break;
            //上传第一张图片和标题
            case UPLOADIMAGE:
                if (baseInformation.getErrCode()==0){
                    // This page is closed first, then the next step is started. Every next step
                    // receives goods_id, base_type and token in one bundle under the extra
                    // "token".
                    finish();//发布完后关闭页面
                    Bundle bundle=new Bundle();
                    if (news==null){
                        bundle.putString("goods_id","0");
                    }else{
                        bundle.putString("goods_id",""+news.getId());
                    }
                    bundle.putString("base_type",""+basetype);
                    // A base type other than 1 to 4 finishes this page without starting any next
                    // step.
                    switch (basetype){
                        case 1:
                            bundle.putString("token",token);
                            Intent intent1=new Intent(this, AddTagActivity.class);
                            intent1.putExtra("token",bundle);
                            startActivity(intent1);
                            break;
                        case 2:
                            bundle.putString("token",token);
                            Intent intent=new Intent(this, BrokeActiveActivity.class);
                            intent.putExtra("token",bundle);
                            startActivity(intent);
                            break;
                        case 3:
                            // Sale and purchase share one activity, told apart by the int "type"
                            // in the bundle.
                            bundle.putInt("type",3);
                            bundle.putString("token",token);
                            Intent intents=new Intent(this, BrokeBSActivity.class);
                            intents.putExtra("token",bundle);
                            startActivity(intents);
                            break;
                        case 4:
                            bundle.putInt("type",4);
                            bundle.putString("token",token);
                            Intent intentb=new Intent(this, BrokeBSActivity.class);
                            intentb.putExtra("token",bundle);
                            startActivity(intentb);
                            break;
                    }
                }else{
                    Toast.makeText(this,baseInformation.getErrInfo(),Toast.LENGTH_SHORT).show();
                }
                // Dismissed on both success and error. This relies on uploadImage having created
                // the dialog before sending.
                myPDialog.dismiss();
                break;
            default:
                break;
        }

    }
    /**
     * Builds a fresh dialog on every upload. Because it is cancelable, the user can dismiss it
     * with back while the request keeps running.
     */
    public void setProgressbar(Activity mActivity) {
        myPDialog = new ProgressDialog(mActivity);
        myPDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        myPDialog.setMessage(mActivity.getResources().getString(R.string.loading));
        myPDialog.setIndeterminate(false);
        myPDialog.setCancelable(true);
    }
}
