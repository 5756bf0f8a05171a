/*
 * Shows one item fetched by the id passed in the "recommend_id" extra. onCreateView injects the
 * views, sizes the top image and sends a GET request. userDoInUI receives every response by its
 * async tag, and on success fillData binds the parsed TipOff to the text views, the image list,
 * the avatar and the share button. mTipOff is null until that response arrives, so the click
 * handlers either check it for null or rely on buttons that fillData only reveals. onClick routes
 * taps to product detail, comment entry, the comment list, liking, an info page or a share dialog.
 * A like sends its own request, and its response updates the count in place.
 */
package com.zalletro.zalletro.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.activity.PreviewImageDetailActivity;
import com.zalletro.zalletro.base.ZalleTroBaseFragment;
import com.zalletro.zalletro.fragment.user.CommentListFragment;
import com.zalletro.zalletro.fragment.user.EvaluateFragment;
import com.zalletro.zalletro.fragment.login.LoginFragment;
import com.zalletro.zalletro.model.TipOff;
import com.zalletro.zalletro.utils.G;
import com.zalletro.zalletro.model.ShareInfo;
import com.zalletro.zalletro.utils.UmengShareUtils;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.AppUtils;
import com.cynelin.base.utils.HttpTask;
import com.cynelin.base.utils.ImageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TipOffDetailFragment extends ZalleTroBaseFragment implements View.OnClickListener{

    @ViewInject(R.id.view_reply)
    private View view_reply;
    @ViewInject(R.id.ll_like_container)
    private LinearLayout ll_like_container;
    @ViewInject(R.id.ll_fen_xiang_container)
    private LinearLayout ll_fen_xiang_container;
    @ViewInject(R.id.tv_tip_price)
    private TextView tv_tip_price;
    @ViewInject(R.id.tv_product_number)
    private TextView tv_product_number;
    /**
     * Async tag for the detail request; userDoInUI tells responses apart by this value.
     */
    public static final int ASYNC_TAG_TIP_OFF_ROW = 70011;
    /**
     * Async tag for the like request sent from onClick.
     */
    private static final int ASYNC_NUM_MY_TIP_OFF_TIP_OFF_LIKE = 70003;
    /**
     * 内容图片占位图容器
     */
    @ViewInject(R.id.ll_tip_off_pic_container)
    private LinearLayout ll_tip_off_pic_container;

    /**
     * 顶图
     */
    @ViewInject(R.id.iv_topImg)
    private ImageView iv_topImg;

    /**
     * Id read from the fragment's extras. It is sent in the detail request and used as OBJECT_ID
     * when opening the comment screens.
     */
    private String mTipOffId;

    @ViewInject(R.id.tv_name)
    private TextView name;
    @ViewInject(R.id.contents)
    private TextView contents;
    /**用户头像*/
    @ViewInject(R.id.iv_avatar)
    private ImageView ivAvatar;
    /**点赞数*/
    @ViewInject(R.id.tv_likeCount)
    private TextView tv_likeCount;
    /**点赞图标*/
    @ViewInject(R.id.iv_icon_like)
    public ImageView iv_icon_like;
    /**位置*/
    @ViewInject(R.id.prower_user_location)
    private TextView prower_user_location;
    /**用户名*/
    @ViewInject(R.id.prower_user_name)
    private TextView prower_user_name;
    @ViewInject(R.id.btn_product)
    private Button btn_product;
    /** 产品的原价 */
    @ViewInject(R.id.tv_cost_price)
    private TextView tv_cost_price;
    @ViewInject(R.id.et_comment)
    private TextView et_comment;
    @ViewInject(R.id.btn_to_comment_list)
    private Button btn_to_comment_list;


    /**
     * Wraps the title_bar view. It is created before initTitleBar runs and used again in fillData
     * for the title and the share button.
     */
    private TitleBarViewController mTitleBarViewController;

    /**
     * Parsed detail response; it stays null until the detail request succeeds with valid data.
     */
    private TipOff mTipOff;

    private List<View> bannerViews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tip_off_detail, container,	false);
        ViewUtils.inject(this, view);

        // The extra must hold a String when present, or this cast throws.
        mTipOffId = (String) optExtra("recommend_id");

        mTitleBarViewController = new TitleBarViewController(view.findViewById(R.id.title_bar));

        initTitleBar();

        // Both dimensions start at the screen width, a square. fillData later shrinks the height
        // to 300/670 of the width: for example, 1080 px wide gives 300*1080/670 = 483 with integer
        // division.
        iv_topImg.getLayoutParams().width = AppUtils.getScreenWidthPixel(getActivity());//计算屏幕宽度px
        iv_topImg.getLayoutParams().height = AppUtils.getScreenWidthPixel(getActivity());

        Map<String,String> params = new HashMap<>();
        params.put("id", mTipOffId);
        String url = G.addSlashParams("http://api.club-host.example/TipOff/tipoffRow/", params);
        // The answer arrives in userDoInUI under ASYNC_TAG_TIP_OFF_ROW.
        loadData(ASYNC_TAG_TIP_OFF_ROW, HttpRequest.HttpMethod.GET, url,null,true,false);

        et_comment.setBackgroundResource(R.drawable.round_bg_white);
        return view;
    }

    /**
     * Called with the tag given when each request was made. Every branch first passes the response
     * to commonHandleHttpError and goes on only when that returns true.
     */
    @Override
    public void userDoInUI(int async_tag, Object object, HttpTask httpTask,CommonRespInfo respInfo) {
        if(ASYNC_TAG_TIP_OFF_ROW == async_tag){
            if (this.commonHandleHttpError(httpTask, respInfo)) {
                if(respInfo.isValidData()){
                    // fastjson maps the data string onto TipOff, and then fillData binds it. A
                    // response whose data is not valid leaves mTipOff unchanged and only shows a
                    // toast.
                    this.mTipOff = JSON.parseObject(respInfo.data, TipOff.class);
                    this.fillData();
                }else{
                    showToast("获取数据失败");
                }
            }
        }else if(90001 == async_tag){
            if (this.commonHandleHttpError(httpTask, respInfo)) {
                // A respCode of 0 gives the success toast; any other code gives the failure toast.
                if(0 == respInfo.respCode){
                    showToast("收藏成功");
                }
                else{
                    showToast("收藏失败");
                }
            }
        }else if(ASYNC_NUM_MY_TIP_OFF_TIP_OFF_LIKE == async_tag){
            if (this.commonHandleHttpError(httpTask, respInfo)) {
                if(respInfo.isValidRespCode()){
                    // The count and icon are updated locally instead of refetching the detail.
                    // like is set to "1" so that the local model matches what is shown.
                    mTipOff.likeHit++;
                    mTipOff.like = "1";
                    tv_likeCount.setText(String.valueOf(mTipOff.likeHit));
                    iv_icon_like.setImageResource(R.drawable.like_p);
                    try {
                        // The string form of the object argument is parsed for a tipNiuPiao count,
                        // and a positive count is appended to the success toast. If that string is
                        // not JSON, the exception is only logged and no toast appears, though the
                        // count and icon have already changed.
                        org.json.JSONObject jsonObject = new org.json.JSONObject(String.valueOf(object));
                        if(jsonObject.has("tipNiuPiao")){
                            int tipNiuPiao = jsonObject.optInt("tipNiuPiao");
                            if(tipNiuPiao>0){
                                showToast("喜欢成功,牛票+"+tipNiuPiao);
                            } else {
                                showToast("喜欢成功");
                            }
                        } else {
                            showToast("喜欢成功");
                        }
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }

                }else {
                    // Codes 6028 and 6029 each get their own toast; any other failing code shows a
                    // generic failure toast.
                    if(respInfo.respCode == 6028){
                        showToast("登录后才能喜欢");
                    }else if(respInfo.respCode == 6029){
                        showToast("已经喜欢过了");
                    }else {
                        showToast("喜欢失败");
                    }

                }

            }
        }
    }

    /**
     * Requires mTipOff to be set, so it is called only after a successful detail response.
     */
    private void fillData() {
        this.mTitleBarViewController.tvTitle.setText(mTipOff.name);//抬头
        name.setText(mTipOff.name);//标题
        contents.setText(mTipOff.contents);//内容
        tv_likeCount.setText(String.valueOf(mTipOff.likeHit));//喜欢数量
        prower_user_name.setText(mTipOff.prower_user_name);//用户账号

        btn_to_comment_list.setText(String.valueOf(mTipOff.conmentTotal));
        // setFlags replaces all of the paint's flags, so both strike-through and anti-aliasing are
        // given together. This makes the cost price appear crossed out.
        tv_cost_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);//设置中划线并加清晰
        tv_cost_price.setText("￥"+mTipOff.costPrice);

        tv_tip_price.setText("￥"+mTipOff.tipPrice);
        tv_product_number.setText("可提供"+mTipOff.product_number+"件");

        // The location line is removed from the layout for a null or empty coordinate.
        if (TextUtils.isEmpty(mTipOff.coordinate)) {
            prower_user_location.setVisibility(View.GONE);
        } else {
            prower_user_location.setText(mTipOff.coordinate);
            prower_user_location.setVisibility(View.VISIBLE);
        }

        BitmapUtils bitmapUtils = this.getBitmapUtils();

        //图片
        bitmapUtils.display(iv_topImg, mTipOff.topImg);//顶图

        //顶图高宽比 300/670
        iv_topImg.getLayoutParams().height = (300 * iv_topImg.getLayoutParams().width) / 670;

        // btn_product is shown only for a product id that is neither empty nor "0", and the
        // btn_product case in onClick depends on this.
        if (TextUtils.isEmpty(mTipOff.product_id) || "0".equals(mTipOff.product_id)) {
            btn_product.setVisibility(View.GONE);
        } else {
            btn_product.setVisibility(View.VISIBLE);
        }

        if (mTipOff.isLike()) {
            iv_icon_like.setImageResource(R.drawable.like_p);
        } else {
            iv_icon_like.setImageResource(R.drawable.btn_like);
        }


        //图片列表
        this.mTipOff.getImgUrls();
        // Adds to ll_tip_off_pic_container without clearing it, so each call appends another set
        // of images.
        this.fillImageData();


        // When isOffcial holds, the item gets a fixed avatar and label instead of the poster's
        // image and name.
        if (mTipOff.isOffcial()) {
            ivAvatar.setImageResource(R.drawable.icon_niu_she);
            prower_user_name.setText("来自于牛社的爆料");
        } else {
            //圆形头像
            BitmapUtils bitmapUtils_user = this.getBitmapUtils();
            bitmapUtils_user.display(ivAvatar, mTipOff.userImg, new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                    // The bitmap's own width is passed as the size argument to
                    // ImageUtil.getRoundedBitmap, and the result replaces the loaded image. A
                    // failed load leaves the view as it was.
                    int bitmapWidth = bitmap.getWidth();
                    Bitmap roundBitmap = ImageUtil.getRoundedBitmap(bitmap, bitmapWidth);
                    container.setImageBitmap(roundBitmap);
                }
                @Override
                public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                }
            });
            prower_user_name.setText(mTipOff.prower_user_name);
        }
        //点击头像进入个人首页
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the poster's page by prower_user_id. This listener is set in both branches
                // above, including for items that show the fixed avatar.
                PersonFragment.startGuest(getActivity(), "TYPE_OTHER" ,mTipOff.prower_user_id);
            }
        });

        // Built from the same fields as the dialog in onClick's tv_share case. base_role_type "11"
        // is the same value that is sent with comments and likes.
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.title = mTipOff.name;
        shareInfo.content = mTipOff.contents;
        shareInfo.targetUrl = mTipOff.shareUrl;
        shareInfo.imageUrl = mTipOff.topImg;
        shareInfo.base_role_type = "11";
        shareInfo.objecte_id = mTipOff.id;

        Log.d("TAG", "tipoff -> "+mTipOff.toString());
        Log.d("TAG", "name -> "+mTipOff.name);
        Log.d("TAG", "brief -> "+mTipOff.contents);
        Log.d("TAG", "shareUrl -> "+mTipOff.shareUrl);
        Log.d("TAG", "topImg -> "+mTipOff.topImg);
        this.mTitleBarViewController.setRight1BtnShare(this.getActivity(), shareInfo);

        // For status "1" or "3", the share button and the like and share containers become
        // invisible but keep their space, while the reply bar is removed from the layout.
        if ("1".equals(mTipOff.status) || "3".equals(mTipOff.status)) {
            mTitleBarViewController.ivRight1.setVisibility(View.INVISIBLE);
            ll_like_container.setVisibility(View.INVISIBLE);
            view_reply.setVisibility(View.GONE);
            ll_fen_xiang_container.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 填充图片数据
     */
    private void fillImageData() {
        // With no image entries, nothing is added to the container.
        if (mTipOff.getImg() == null || mTipOff.getImg().size() == 0) {
            return;
        }
        for (int i = 0; i < mTipOff.getImg().size(); i++) {
            TipOff.ImgEntity imgEntity = mTipOff.getImg().get(i);

            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(AppUtils.getScreenWidthPixel(getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);
            itemLayoutParams.setMargins(0, 10, 0, 10);

            ImageView iv = new ImageView(this.getActivity());
            // The loop index serves as the view id, so the click handler can pass it back as the
            // preview position; the first image gets id 0.
            iv.setId(i);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setImagePreview(v.getId());
                }
            });


            // A new BitmapUtils is created for each image here, whereas fillData uses
            // getBitmapUtils().
            BitmapUtils bitmapUtils = new BitmapUtils(this.getActivity());
            bitmapUtils.display(iv, imgEntity.url);

            itemLayoutParams.width = AppUtils.getScreenWidthPixel(getActivity());

            // The height keeps a 376/670 ratio to the screen width: for example, 1080 px wide
            // gives 1080*376/670 = 606 with integer division.
            itemLayoutParams.height = (itemLayoutParams.width*376)/670;

            ll_tip_off_pic_container.addView(iv, itemLayoutParams);
        }
    }

    /**
     * 图片预览
     * @param poistion 图片索引
     */
    private void setImagePreview(int poistion) {
        Intent intent = new Intent(getActivity(), PreviewImageDetailActivity.class);
        intent.putExtra("preview_position", poistion);

        // URLs are copied in list order, so the index taken from a view id in fillImageData points
        // at the matching entry.
        String[] img = new String[mTipOff.getImg().size()];
        for (int i=0;i<mTipOff.getImg().size();i++){
            img[i] = mTipOff.getImg().get(i).url;
        }
        Bundle bundle = new Bundle();
        bundle.putStringArray("image_urls", img);
        // The array is wrapped in a Bundle, and that Bundle is stored under the same key
        // "image_urls" as the array inside it. The receiving activity therefore has to read the
        // Bundle first.
        intent.putExtra("image_urls", bundle);
        startActivity(intent);
    }



    @Override
    public void initTitleBar() {
        // The title stays empty until fillData sets it to the item name.
        mTitleBarViewController.tvTitle.setText("");
        mTitleBarViewController.setLeft1Back(this);
    }

    /**
     * xUtils binds these ids to this method when ViewUtils.inject runs in onCreateView.
     */
    @OnClick({R.id.btn_to_comment_list,R.id.iv_fen_xian_shuo_ming,R.id.tv_share,R.id.btn_product,R.id.et_comment,R.id.ll_like_container})
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_product:
                Intent intent2 = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), ProductDetailFragment.class);
                Bundle args2 = new Bundle();
                // The product id is passed under the "recommend_id" key. String.valueOf would turn
                // a null id into the text "null", but fillData shows this button only for a usable
                // id.
                args2.putString("recommend_id", String.valueOf(mTipOff.product_id));
                intent2.putExtra("FRAGMENT_ARGUMENTS", args2);
                startActivity(intent2);
                break;
            case R.id.et_comment:
                // A logged-out user is sent to the login screen, and the comment screen does not
                // open.
                if (!this.getUserManager().isAlreadyLogin()) {
                    Intent intent3 = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
                    startActivity(intent3);
                    return;
                }
                Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), EvaluateFragment.class);
                Bundle args = new Bundle();
                args.putSerializable("BASE_ROLE_TYPE_ID", "11");
                args.putSerializable("OBJECT_ID", this.mTipOffId);
                intent.putExtra("FRAGMENT_ARGUMENTS", args);
                startActivity(intent);
                break;
            case R.id.btn_to_comment_list:
                Intent intent4 = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), CommentListFragment.class);
                Bundle args4 = new Bundle();
                args4.putSerializable("BASE_ROLE_TYPE_ID", "11");
                args4.putSerializable("OBJECT_ID", this.mTipOffId);
                intent4.putExtra("FRAGMENT_ARGUMENTS", args4);
                startActivity(intent4);
                break;
            case R.id.ll_like_container:
                // Login is checked on two managers, and the login screen opens only when both
                // report logged out. If only getUserManager() reports logged in, the inner check
                // on UserInfoManager still stops the request with a toast.
                if(!UserInfoManager.getInstance().isAlreadyLogin()&&!getUserManager().isAlreadyLogin()){
                    Intent intent3 = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
                    startActivity(intent3);
                }else if(mTipOff == null){
                    break;
                }else if(mTipOff.isLike()){
                        showToast("已经喜欢过了");
                }else {
                    if(!UserInfoManager.getInstance().isAlreadyLogin()){
                        showToast("登录后才能喜欢");
                    }else {
                        Map<String,String> params = new HashMap<String,String>();
                        params.put("tipoff_id", mTipOff.id);
                        params.put("base_role_type_id", "11");
                        String url = G.addSlashParams("http://api.club-host.example/MyTipOff/tipoffLike/", params);

                        RequestParams paramsPost = new RequestParams();
                        // The like is sent as a GET with the ids in the path; paramsPost stays
                        // empty.
                        HttpTask httpTask = this.getHttpTask(ASYNC_NUM_MY_TIP_OFF_TIP_OFF_LIKE,  HttpRequest.HttpMethod.GET, url, paramsPost, false, true);
                        // mTipOff is attached to the task, and the response is handled under
                        // ASYNC_NUM_MY_TIP_OFF_TIP_OFF_LIKE in userDoInUI.
                        httpTask.setObject(mTipOff);
                        this.loadData(httpTask);
                    }

                }
                break;
            case R.id.iv_fen_xian_shuo_ming:
                BaseWebViewFragment.showInfo(this.getActivity(), "4");
                break;
            case R.id.tv_share:
                // Sharing is ignored until the detail has loaded, because every share field is
                // read from mTipOff.
                if (mTipOff == null) {
                    break;
                }
                UmengShareUtils mShareUtils = new UmengShareUtils(getActivity());
                ShareInfo shareInfo2 = new ShareInfo();
                shareInfo2.title = mTipOff.name;
                shareInfo2.content = mTipOff.contents;
                shareInfo2.targetUrl = mTipOff.shareUrl;
                shareInfo2.imageUrl = mTipOff.topImg;
                shareInfo2.base_role_type = "11";
                shareInfo2.objecte_id = mTipOff.id;
                mShareUtils.openShareDialog(shareInfo2);
                break;
        }
    }

}
