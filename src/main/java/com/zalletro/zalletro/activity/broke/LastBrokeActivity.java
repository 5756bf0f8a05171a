/*
 * Lets a user write a post, insert album images into the text as inline pictures, and publish it
 * in three steps. Picked images are scaled, inserted at the cursor and recorded in two parallel
 * lists, uriArrayList and list, which share one index. On send, each recorded image whose path
 * still appears in the text is uploaded. The text is published after the last upload succeeds,
 * then a completion request is sent and the screen closes. Each reply comes back through
 * doSomeThing, chosen by its request number, and the counters content_image_index, index and
 * notcontain carry progress between replies.
 */
package com.zalletro.zalletro.activity.broke;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseActivity;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.takeimage.LocalImageHelper;
import com.zalletro.zalletro.takeimage.MyLocalAlbum;
import com.zalletro.zalletro.utils.AppSharedPre;
import com.zalletro.zalletro.utils.BrokeBackUtils;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.ReleaseUtils;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.umeng.message.PushAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LastBrokeActivity extends BaseActivity implements View.OnClickListener{


    @ViewInject(R.id.iv_back)
    private ImageView back;
    @ViewInject(R.id.iv_ok)
    private ImageView iv_ok;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_intro)
    private EditText intro;
    @ViewInject(R.id.iv_first)
    private ImageView iv_first;
    @ViewInject(R.id.ll_takephoto)
    private LinearLayout ll_takephoto;


    private String token;
    private String goods_id;
    private String base_type;
    private Bundle bundle;


    /**
     * Request numbers passed to requestNetWork and read back through getAsynum in doSomeThing to
     * tell which reply arrived, so the three values must stay distinct.
     */
    private static final int PUBLISH_MAIN=20;//发布主体
    private static final int PUBLISH_COMPLETE=50;//完成发布
    private static final int UPLOAD_CONTENT_PHOTO=40;//上传照片

    private RequestParams requestParams;



     String mcontent;
     private Bitmap resizedBitmap;
    public ProgressDialog myPDialog;
    private int screenHeight = 0;
    private int keyHeight = 0;
    private int screenWidth = 0;
    private ArrayList<Uri> uriArrayList=new ArrayList<>();//正文中插入图片的Uri
    private ArrayList<Uri> result_uris=new ArrayList<>();

    private ArrayList<Bitmap> list=new ArrayList<>();//存储正文图片
    private ArrayList<Bitmap>resultbitmaps=new ArrayList<>();
    /**
     * Set during one send and compared against index as upload replies arrive.
     */
    private int content_image_index=0;//正文中需要上传的图片数量
    private int index=0;//已上传成功的图片数量
    /**
     * Counts inserted images whose path is no longer in the text; when it equals the list size,
     * nothing needs uploading.
     */
    private int notcontain=0;
    private boolean aBoolean=true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broke_last);
        ViewUtils.inject(this);
        PushAgent.getInstance(this).onAppStart();
        initData();
    }

    @SuppressWarnings("deprecation")
    public void initData() {
        // The flag is cleared at once, so the guide image shows on the first visit only, even if
        // the user never taps it.
        if(AppSharedPre.getValueBoolean("first_broke_last",true)){
            AppSharedPre.saveValueBoolean("first_broke_last",false);
            iv_first.setVisibility(View.VISIBLE);
            iv_first.setOnClickListener(this);
        }
        requestParams=new RequestParams();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // The caller passes token, goods_id and base_type inside one bundle stored under the extra
        // key "token"; the three reads below depend on that bundle being present.
        bundle = getIntent().getBundleExtra("token");
        token=bundle.getString("token");
        goods_id = bundle.getString("goods_id");
        base_type = bundle.getString("base_type");
        Log.e("传过来的值","token=="+token+"goods_id"+goods_id+"base_type"+base_type);
        tv_title.setText("发布内容");
        iv_ok.setImageResource(R.drawable.send);
        iv_ok.setOnClickListener(this);
        back.setOnClickListener(this);
        ll_takephoto.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_first:
                iv_first.setVisibility(View.GONE);
                break;
            case R.id.ll_takephoto:
                Intent intent1=new Intent(this, MyLocalAlbum.class);
                // Request code 2 must match the case in onActivityResult.
                startActivityForResult(intent1, 2);
                break;
            case R.id.iv_back:
                BrokeBackUtils.showBack(this);
                break;
            case R.id.iv_ok:
                // Starts the upload-then-publish chain described in loadAllContent_photo.
                netWork();
                aBoolean=false;
                break;
        }
    }


    public void netWork() {
        loadAllContent_photo();
    }

    public void loadAllContent_photo() {
        mcontent = intro.getText().toString();
        // An empty text stops here, with no dialog and no request.
        if (mcontent.isEmpty()) {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            aBoolean=true;
            setProgressbar(LastBrokeActivity.this);
            myPDialog.show();
            // Counters are reset on every send, so a second tap starts the tally again from zero.
            content_image_index=0;
            notcontain=0;
            index=0;
            Log.e("content_text", mcontent);
            // With no inserted images, the text is published directly without any upload.
            if(uriArrayList.size()!=0&&uriArrayList!=null){
                for(int i=0;i<uriArrayList.size();i++){
                    // An image counts only if its path is still in the text. For example, with
                    // three inserted images and two paths left in the text, content_image_index
                    // ends at 2 and notcontain at 1, so publishing waits for two upload replies.
                    if(mcontent.contains(uriArrayList.get(i).getPath())){
                        content_image_index++;
                        // mcontent is rewritten for each uploaded path, and loadContent later
                        // sends this rewritten text, not the raw field contents.
                        mcontent= DigitalUtils.replayString(mcontent,uriArrayList.get(i).getPath());
                        // The bitmap is taken from list at the same index as the Uri, which relies
                        // on both lists being appended together in onActivityResult.
                        uploadImage(UPLOAD_CONTENT_PHOTO, "http://api.example/publish/upPhoto",list.get(i),uriArrayList.get(i).getPath());
                    }else{
                        notcontain++;
                        // Publishing directly happens only when every inserted image is missing
                        // from the text; a partial miss leaves it to the upload replies.
                        if(notcontain==uriArrayList.size()){
                            loadContent();
                        }

                    }
                }
            }else{
                loadContent();
            }

        }
    }


    public void uploadImage(int asym, String url, Bitmap bitmap, String key) {
        // 每张图片单独一组参数，避免上一次上传的参数混入
        requestParams = new RequestParams();
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("key", key);
        requestParams.addBodyParameter("goods_id", goods_id);
        requestParams.addBodyParameter("curUser_id",  UserInfoManager.getInstance().getUser().getId() + "");
        // The image is encoded at full JPEG quality first to measure its size in KB.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
        int i = outStream.toByteArray().length / 1024;// 取得图片的长度 kb
        // Only one re-encode is done. For example, a 1536 KB result is encoded again at quality
        // 50, while a 900 KB result is sent as is.
        if (i > 1024) {
            outStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outStream);
        }
        ByteArrayInputStream inStream = new ByteArrayInputStream(outStream.toByteArray(), 0, outStream.size());// 上传用的图片流

        // The part is named after the path key with a .jpg suffix and is sized from the byte
        // buffer.
        requestParams.addBodyParameter("uploadFile", inStream, outStream.size(), key + ".jpg", "image/png");
        requestNetWork(asym, Host.POST, url, requestParams);
    }




    /**
     * Publishes the text as a GET whose single "req" query parameter is the map serialised by
     * DigitalUtils.hash2Json. The PUBLISH_MAIN reply then triggers the completion request.
     */
    public void loadContent(){
        HashMap<String,Object>hashMap=new HashMap<String,Object>();
        RequestParams requestParams=new RequestParams();
        hashMap.put("token",token);
        hashMap.put("base_type",base_type);
        hashMap.put("curUser_id",UserInfoManager.getInstance().getUser().getId());
        hashMap.put("intro",mcontent);
        hashMap.put("goods_id",goods_id);
        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        Log.e("request", DigitalUtils.hash2Json(hashMap));
        requestNetWork(PUBLISH_MAIN, Host.GET,"http://api.example/publish/pubcontent",requestParams);

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
                // The helper's result flag is shared, so it is reset right away to make each album
                // result consumed once.
                if (LocalImageHelper.getInstance().isResultOk()) {
                    LocalImageHelper.getInstance().setResultOk(false);
                    List<LocalImageHelper.LocalFile> files = LocalImageHelper.getInstance().getCheckedItems();
                    Log.e("files",files.toString());
                    for (int i = 0; i < files.size(); i++) {
                        // The thumbnail Uri is used both to load the bitmap and, through its path,
                        // as the marker later searched for in the text.
                        Uri uri=Uri.parse(files.get(i).getThumbnailUri());
                        intro.append("\n");
                        try {
                            Bitmap bmp = MediaStore.Images.Media.getBitmap(getContentResolver(),uri);
                            int width = bmp.getWidth();// 源图宽度
                            int height = bmp.getHeight();// 源图高度
                            // Both factors are measured against the screen width, halved.
                            float scaleWidth = ((float) screenWidth / (float) width) / 2;// 根据屏幕大小计算缩放比例
                            float scaleHeight = ((float) screenWidth / (float) height) / 2;// 根据屏幕大小计算缩放比例
                            Matrix matrix = new Matrix();
                            // This test holds only when the image is more than twice as wide as
                            // tall. For example, on a 1080-wide screen a 3000x1000 image gets
                            // width factor 0.18 and becomes 540x180. A 4000x3000 image fails the
                            // test, gets factor 0.18 from its height, and becomes 720x540.
                            if (width * scaleHeight > screenWidth) {
                                scaleHeight = screenHeight / scaleWidth / 2;
                                matrix.postScale(scaleWidth, scaleWidth);
                            } else {
                                matrix.postScale(scaleHeight, scaleHeight);
                            }
                            resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
                            SpannableString spannableString = ReleaseUtils.getBitmapMime(this, resizedBitmap, uri);
                            Editable et = intro.getText();
                            // The span goes in at the cursor, and the selection is then moved past
                            // it so the next image follows it.
                            int start = intro.getSelectionEnd();
                            et.insert(start, spannableString);
                            intro.setText(et);
                            intro.setSelection(spannableString.length() + start);
                            // The Uri and the bitmap are added together only after a successful
                            // insert, so a failed file adds to neither list and their indices stay
                            // aligned.
                            uriArrayList.add(uri);
                            list.add(resizedBitmap);
                            intro.append("\n");
                            intro.append("\n");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("TAG+TAG","异常");
                        }
                    }
                    files.clear();
                }
                // Checked items are cleared even when the result flag was not set, so an earlier
                // selection cannot leak into the next pick.
                LocalImageHelper.getInstance().getCheckedItems().clear();// 清空选中的图片Uri
                break;
            default:
                break;
        }
    }


    @Override
    public void doSomeThing(BaseInformation baseInformation) {
        switch(baseInformation.getAsynum()){
            case UPLOAD_CONTENT_PHOTO:
                if(baseInformation.getErrCode()==0){
                    // Only successful uploads are counted. After a failure, index cannot reach
                    // content_image_index, so this send never publishes.
                    index++;
                    Log.e("index",index+"");
                    Log.e("index_content",content_image_index+"");
                    if(index==content_image_index){
                        loadContent();
                    }
                }else{
                    Toast.makeText(this, baseInformation.getErrInfo(), Toast.LENGTH_SHORT).show();
                    myPDialog.dismiss();
                }
                break;
            case PUBLISH_MAIN:
                if(baseInformation.getErrCode()==0){
                    // The completion request carries token, base_type and user id but not the text
                    // or goods_id.
                    HashMap<String, Object> hashMap =new HashMap<String, Object>();
                    RequestParams requestParams=new RequestParams();
                    hashMap.put("token",token);
                    hashMap.put("base_type",base_type);
                    hashMap.put("curUser_id", UserInfoManager.getInstance().getUser().getId());
                    Log.e("request", DigitalUtils.hash2Json(hashMap));
                    requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
                    requestNetWork(PUBLISH_COMPLETE,Host.GET,"http://api.example/publish/complete",requestParams);
                }else{
                    Toast.makeText(this,baseInformation.getErrInfo(),Toast.LENGTH_SHORT).show();
                    myPDialog.dismiss();
                }
                break;
            case PUBLISH_COMPLETE:
                if(baseInformation.getErrCode()==0){
                    // The activity finishes only on success. On failure it stays open with the
                    // text kept, and the dialog is dismissed either way.
                    finish();
                    Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(this, baseInformation.getErrInfo(), Toast.LENGTH_SHORT).show();
                }
                if (myPDialog.isShowing()) {
                    myPDialog.dismiss();
                }
                break;
        }
    }


    /**
     * 点击系统返回功能
     */
    @Override
    public void onBackPressed() {
        BrokeBackUtils.showBack(this);
    }

    /**
     * 加载动画进度条
     */
    public void setProgressbar(Activity context) {
        // A new dialog is built for each send and replaces the previous reference. It is
        // cancelable, so back dismisses it.
        myPDialog = new ProgressDialog(context);// 进度条
        myPDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        myPDialog.setMessage(context.getResources().getString(R.string.loading));
        myPDialog.setIndeterminate(false);
        myPDialog.setCancelable(true);
    }


}
