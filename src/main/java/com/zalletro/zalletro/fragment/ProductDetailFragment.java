/*
 * Shows the detail screen for one product. onCreateView reads the product id from the
 * "recommend_id" extra and then requests the product details and two comment lists. onResume
 * requests the cart count. Every response comes back through userDoInUI, which branches on the
 * async tag: the details fill mProduct and the views through fillData, and each comment page is
 * appended to its list and inflated into rows by fillCommentList. The product's HTML body is shown
 * in a WebView, and a JavaScript bridge reports the page height so the WebView can be stretched to
 * its full content height.
 */
package com.zalletro.zalletro.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.ButterKnife;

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
import com.zalletro.zalletro.base.ZalleTroBaseFragment;
import com.zalletro.zalletro.fragment.user.CommentReplyFragment;
import com.zalletro.zalletro.fragment.user.EvaluateFragment;
import com.zalletro.zalletro.fragment.login.LoginFragment;
import com.zalletro.zalletro.model.Comment;
import com.zalletro.zalletro.model.PageData;
import com.zalletro.zalletro.model.Product;
import com.zalletro.zalletro.utils.G;
import com.zalletro.zalletro.model.ShareInfo;
import com.zalletro.zalletro.utils.UmengShareUtils;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.zalletro.zalletro.view.BannerView;
import com.zalletro.zalletro.viewcontroller.CommentViewHolder;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.AppUtils;
import com.cynelin.base.utils.HttpTask;
import com.cynelin.base.utils.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailFragment extends ZalleTroBaseFragment implements View.OnClickListener {

    /**
     * Tags are passed to loadData and come back as async_tag in userDoInUI, so each tag used in
     * this class must be distinct from the others.
     */
    public static final int ASYNC_TAG_PRODUCT_DETAILS = 70001;
    private static final int ASNC_NUM_CART_CART_COUNT = 60002;

    /**
     * Comes from the "recommend_id" extra. It is sent as "id" or "tipoff_id" in the requests and
     * passed on to the specification, comment and reply screens.
     */
    private String mProductId;
    /**
     * Stays null until the details response has been parsed; the guard at the top of onClick
     * relies on this.
     */
    private Product mProduct;
    private TitleBarViewController mTitleBarViewController;
    @ViewInject(R.id.iv_avatar)
    private ImageView iv_avatar;
    @ViewInject(R.id.user_name)
    private TextView user_name;
    @ViewInject(R.id.tv_name)
    private TextView name;
    @ViewInject(R.id.product_ad_slogan)
    private TextView product_ad_slogan;
    @ViewInject(R.id.tv_count_down)
    private TextView tv_count_down;
    @ViewInject(R.id.tv_product_count)
    private TextView tv_product_count;
    @ViewInject(R.id.tv_kuai_di)
    private TextView tv_kuai_di;
    @ViewInject(R.id.tv_market_price)
    private TextView tv_market_price;
    @ViewInject(R.id.btn_go_to_cart)
    private ImageButton btn_go_to_cart;
    @ViewInject(R.id.ll_hotlist_1_container)
    private LinearLayout ll_hotlist_1_container;
    @ViewInject(R.id.ll_hotlist_2_container)
    private LinearLayout ll_hotlist_2_container;
    @ViewInject(R.id.ll_like_container)
    public LinearLayout ll_like_container;
    @ViewInject(R.id.wv_content)
    private WebView wv_content;
    @ViewInject(R.id.ll_tab1)
    private LinearLayout ll_tab1;
    @ViewInject(R.id.ll_tab2)
    private LinearLayout ll_tab2;
    @ViewInject(R.id.tv_preferential_price_tag)
    private TextView tv_preferential_price_tag;
    @ViewInject(R.id.tv_market_price)
    private TextView tv_preferential_price;
    @ViewInject(R.id.tv_selling_number)
    private TextView tv_selling_number;
    @ViewInject(R.id.tv_support_item)
    private TextView tv_support_item;

    @ViewInject(R.id.iv_icon_like)
    public ImageView iv_icon_like;
    @ViewInject(R.id.tv_likeCount)
    public TextView tv_likeCount;
    @ViewInject(R.id.tv_comment)
    private TextView tv_comment;
    @ViewInject(android.R.id.tabhost)
    private TabHost tabHost;
    @ViewInject(R.id.sv_container)
    private ScrollView sv_container;
    @ViewInject(R.id.banner_view)
    private BannerView mBannerView;
    @ViewInject(R.id.ll_niu_piao_container)
    private LinearLayout ll_niu_piao_container;
    @ViewInject(R.id.line_under_niu_piao_container)
    private View line_under_niu_piao_container;

    /**
     * Replaced with a fresh list each time fillData builds the banner pages.
     */
    private List<View> bannerViews = new ArrayList<>();
    private static final int ASYNC_NUM_MY_TIP_OFF_TIP_OFF_LIKE = 60001;
    private static final int ASYNC_NUM_COMMEN_UPDATE_COMMENT_FIELDS_BY_ID_2 = 40001;

    public static final int ASYNC_TAG_COMMENT_CONMENT_LIST_1 = 80001;
    public static final int ASYNC_TAG_COMMENT_CONMENT_LIST_2 = 80002;
    /**
     * mComments1 holds the hotlist "1" comments and is only ever appended to. mComments2 holds
     * hotlist "2" and is cleared in onActivityResult before it is reloaded.
     */
    private List<Comment> mComments1 = new ArrayList<>();
    private List<Comment> mComments2 = new ArrayList<>();

    @ViewInject(R.id.tv_comment_people_number)
    private TextView tv_comment_people_number;
    @ViewInject(R.id.tv_tag_hot_1)
    private TextView tv_tag_hot_1;
    @ViewInject(R.id.tv_tag_hot_2)
    private TextView tv_tag_hot_2;
    @ViewInject(R.id.btn_add_to_cart)
    private Button btnAddToCart;
    @ViewInject(R.id.btn_buy_now)
    private Button btnBuyNow;
    @ViewInject(R.id.tv_postage_price)
    private TextView postage_price;
    @ViewInject(R.id.tv_cart_count)
    private TextView tv_cart_count;
    @ViewInject(R.id.tv_integral_info)
    private TextView tv_integral_info;
    private Handler mHandler = new Handler();
    /**
     * Height in physical pixels. The JavaScript bridge writes it, and the Runnable posted to the
     * WebView reads it on the UI thread.
     */
    private int webviewContentHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_detail, container, false);
        // Must come first: initTabHost, the banner sizing and the WebView setup below all use
        // injected fields.
        ViewUtils.inject(this, view);

        initTabHost(view);

        // The extra is cast to String, so a value of any other type throws ClassCastException
        // here.
        mProductId = (String) optExtra("recommend_id");

        // Width and height are both set to the screen width, so the banner is square: on a
        // 1080-pixel-wide screen it is 1080 by 1080.
        mBannerView.getLayoutParams().width = AppUtils.getScreenWidthPixel(getActivity());
        mBannerView.getLayoutParams().height = AppUtils.getScreenWidthPixel(getActivity());

        mTitleBarViewController = new TitleBarViewController(view.findViewById(R.id.title_bar));
        initTitleBar();


        Map<String, String> conditionParams = new HashMap<>();
        conditionParams.put("id", mProductId);
        String url52 = G.addSlashParams("http://api.store.example/Product/details/", conditionParams);
        // The details response is handled in the ASYNC_TAG_PRODUCT_DETAILS branch of userDoInUI,
        // which calls fillData.
        loadData(ASYNC_TAG_PRODUCT_DETAILS, HttpRequest.HttpMethod.GET, url52, null, true, false);

        // Both comment requests run alongside the details request, so their responses can arrive
        // in any order. Each list-2 response writes tv_comment_people_number, and so does a valid
        // list-1 response, so whichever arrives last sets the number shown.
        loadCommentList();
        loadCommentList2();

        // JavaScript must be enabled for the javascript: URL in onPageFinished to run and call the
        // HTMLOUT bridge.
        wv_content.getSettings().setJavaScriptEnabled(true);
        wv_content.setSaveEnabled(true);
        // The name "HTMLOUT" must match window.HTMLOUT in the script injected by onPageFinished.
        wv_content.addJavascriptInterface(new JavaScriptInterface(), "HTMLOUT");

        wv_content.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each page load, the script reads the scrollHeight of the html element,
                // turns it into a string and passes it to getContentHeight.
                view.loadUrl("javascript:window.HTMLOUT.getContentHeight"
                        + "(String(document.getElementsByTagName('html')[0].scrollHeight))");
            }
        });


        // Paired with ButterKnife.reset in onDestroyView.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Shared by the reply screen and the evaluate screen; onActivityResult reloads comment list 2
     * when either returns result code 201.
     */
    public static final int REQUEST_CODE_COMMENT = 801;


    /**
     * Requests page 1 with 3 comments and hotlist "1" for this product; the rows go into
     * ll_hotlist_1_container. It is called only from onCreateView, so its list is never cleared.
     */
    private void loadCommentList() {
        Map<String, String> data81 = new HashMap<>();
        data81.put("page", String.valueOf(1));
        data81.put("pageSize", "3");
        data81.put("id", mProductId);
        data81.put("base_role_type_id", "1");
        data81.put("hotlist", "1");
        String url81 = G.addSlashParams("http://api.store.example/Conment/conmentList/", data81);
        loadData(ASYNC_TAG_COMMENT_CONMENT_LIST_1, HttpRequest.HttpMethod.POST, url81, null, false, false);
    }


    /**
     * Requests page 1 with 10 comments and hotlist "2". onActivityResult also calls it, after
     * clearing mComments2 and the container, so reloaded rows are not added twice.
     */
    private void loadCommentList2() {
        Map<String, String> data81 = new HashMap<>();
        data81.put("page", String.valueOf(1));
        data81.put("pageSize", "10");
        data81.put("id", mProductId);
        data81.put("base_role_type_id", "1");
        data81.put("hotlist", "2");
        String url81 = G.addSlashParams("http://api.store.example/Conment/conmentList/", data81);
        loadData(ASYNC_TAG_COMMENT_CONMENT_LIST_2, HttpRequest.HttpMethod.POST, url81, null, false, false);
    }


    private void initTabHost(View view) {
        // setup() is required before addTab for a TabHost taken from a layout rather than from a
        // TabActivity.
        tabHost.setup();

        //去除分隔线
        tabHost.getTabWidget().setDividerDrawable(R.color.transparent);

        View tabItem1 = getActivity().getLayoutInflater().inflate(R.layout.layout_tabwidget_cell, null);
        ((TextView) tabItem1.findViewById(R.id.tv_title)).setText("产品介绍");
        tabItem1.findViewById(R.id.imgview_title).setVisibility(View.VISIBLE);
        TabHost.TabSpec tab1 = tabHost.newTabSpec("产品介绍");
        tab1.setIndicator(tabItem1);
        // The single tab shows the ll_tab_all layout as its content.
        tab1.setContent(R.id.ll_tab_all);

        tabHost.addTab(tab1);


        // Run once after adding the tab so the current indicator gets the selected styling from
        // the start.
        updateTab();

        tabHost.setOnTabChangedListener(new OnTabChangedListener());
    }

    class OnTabChangedListener implements TabHost.OnTabChangeListener {
        public void onTabChanged(String tabId) {
            tabHost.setCurrentTabByTag(tabId);

            updateTab();

        }
    }

    /**
     * Walks every indicator in the tab widget. The current index gets the theme color and a
     * visible image; every other index gets color_555555 and INVISIBLE, which keeps its space in
     * the layout, unlike GONE.
     */
    private void updateTab() {
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            View currentView = tabHost.getTabWidget().getChildAt(i);
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tv_title);
            if (tabHost.getCurrentTab() == i) {
                tv.setTextColor(getResources().getColorStateList(R.color.theme_color));//选中
                currentView.findViewById(R.id.imgview_title).setVisibility(View.VISIBLE);
            } else {
                tv.setTextColor(this.getResources().getColor(R.color.color_555555));//未选中
                currentView.findViewById(R.id.imgview_title).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the comment prompt on every resume, so the text reflects a login completed on
        // another screen. The null check covers a call made before the views are injected.
        if (tv_comment != null) {
            if (getUserManager().isAlreadyLogin()) {
                tv_comment.setText("宝贝如何，畅所欲言~");
            } else {
                tv_comment.setText("各位看官，发表评论请先 登录");
            }
        }

        // The cart count is requested on each resume, so changes made on the cart or specification
        // screens show up on return.
        loadData(ASNC_NUM_CART_CART_COUNT, HttpRequest.HttpMethod.GET, "http://api.store.example/Cart/CartCount/", null, false, false);
    }

    @SuppressWarnings("all")
    @Override
    public void userDoInUI(int async_tag, Object result, HttpTask task, CommonRespInfo respInfo) {
        if (ASYNC_TAG_PRODUCT_DETAILS == async_tag) {
            if (commonHandleHttpError(task, respInfo)) {
                // The product comes from respInfo.data. Its pics are then replaced with a list
                // parsed from the top-level "pics" key of the raw result.
                mProduct = JSON.parseObject(respInfo.data, Product.class);
                // If the raw result is not a JSON object, the exception is caught and fillData
                // still runs with the pics parsed from data.
                try {
                    JSONObject jsonObject = new JSONObject((String) result);
                    String pics = jsonObject.optString("pics", "");
                    List<Product.Pic> somePics = JSON.parseArray(pics, Product.Pic.class);
                    mProduct.pics = somePics;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fillData();
            }
        } else if (90001 == async_tag) {
            if (commonHandleHttpError(task, respInfo)) {
                if (respInfo.respCode == 0) {
                    showToast("收藏成功");
                } else {
                    showToast("收藏失败");
                }
            }
        } else if (ASYNC_TAG_COMMENT_CONMENT_LIST_1 == async_tag) {
            if (commonHandleHttpError(task, respInfo)) {

                // The page is appended and the total shown only when respInfo.isValidData() holds.
                if (respInfo.isValidData()) {
                    List<Comment> listcomments = JSON.parseArray(respInfo.data, Comment.class);
                    mComments1.addAll(listcomments);

                    // The total is read by parsing the whole raw result as PageData.
                    PageData temp2 = JSON.parseObject(String.valueOf(result), PageData.class);
                    tv_comment_people_number.setText(String.valueOf(temp2.total));

                }

                // The hot tag is shown only when at least one comment has been collected, and
                // hidden otherwise.
                if (mComments1 != null && mComments1.size() != 0) {
                    tv_tag_hot_1.setVisibility(View.VISIBLE);
                    // fillCommentList only appends rows and never clears the container.
                    fillCommentList(ll_hotlist_1_container, mComments1);
                } else {
                    tv_tag_hot_1.setVisibility(View.GONE);
                }
            }
        } else if (ASYNC_TAG_COMMENT_CONMENT_LIST_2 == async_tag) {
            if (commonHandleHttpError(task, respInfo)) {
                if (respInfo.isValidData()) {
                    List<Comment> listcomments = JSON.parseArray(respInfo.data, Comment.class);
                    mComments2.addAll(listcomments);

                    //设置总数量
                    PageData temp2 = JSON.parseObject(String.valueOf(result), PageData.class);
                    tv_comment_people_number.setText(String.valueOf(temp2.total));


                    try {
                        JSONObject tempJsonObject = new JSONObject(String.valueOf(result));
                        tempJsonObject.has("total");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs even when the data is invalid; with an empty list it adds no rows.
                fillCommentList(ll_hotlist_2_container, mComments2);
            }
        } else if (ASYNC_NUM_COMMEN_UPDATE_COMMENT_FIELDS_BY_ID_2 == async_tag) {
            if (commonHandleHttpError(task, respInfo)) {
                if (respInfo.isValidRespCode()) {
                    // The like handler in fillCommentList attached this row's holder to the task,
                    // so the response updates that row in place without reloading the list.
                    CommentViewHolder tempObj = (CommentViewHolder) task.getObject();
                    Comment model2 = tempObj.model;
                    // The count rises locally, for example from 4 to 5, and clicked is set to "1"
                    // to mark the comment as liked.
                    model2.topic++;
                    model2.clicked = "1";
                    tempObj.tv_topic.setText(String.valueOf(model2.topic));
                    tempObj.icon_dian_zan.setImageResource(R.drawable.icon_yi_dian_zan);
                    showToast("点赞成功");
                } else if (respInfo.respCode == 6630) {
                    showToast("您已经点过赞了");
                } else if (respInfo.respCode == 6038) {
                    Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
                    startActivity(intent);
                }
            }
        } else if (ASYNC_NUM_MY_TIP_OFF_TIP_OFF_LIKE == async_tag) {
            if (commonHandleHttpError(task, respInfo)) {
                if (respInfo.isValidRespCode()) {
                    // The count rises locally, for example from 12 to 13, and the icon switches to
                    // the liked image.
                    mProduct.likeHit++;
                    iv_icon_like.setImageResource(R.drawable.like_p);
                    tv_likeCount.setText(String.valueOf(mProduct.likeHit));

                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(result));
                        String key = "tipNiuPiao";
                        // A positive "tipNiuPiao" value is appended to the toast, so a value of 5
                        // adds "+5". A value of 0, a missing key, or a non-numeric value (which
                        // optInt turns into 0) gives the plain toast.
                        if (jsonObject.has(key)) {
                            int tipNiuPiee = jsonObject.optInt(key);
                            if (tipNiuPiee > 0) {
                                showToast("喜欢成功,牛票+" + tipNiuPiee);
                            } else {
                                showToast("喜欢成功");
                            }
                        } else {
                            showToast("喜欢成功");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    // Codes 6028 and 6029 each get their own toast; any other code gets the
                    // generic failure toast.
                    if (respInfo.respCode == 6028) {
                        showToast("登录后才能喜欢");
                    } else if (respInfo.respCode == 6029) {
                        showToast("已经喜欢过了");
                    } else {
                        showToast("喜欢失败");
                    }
                }
            }
        } else if (ASNC_NUM_CART_CART_COUNT == async_tag) {
            if (commonHandleHttpError(task, respInfo)) {

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(result));
                    // optString returns an empty string when "count" is missing, which blanks the
                    // badge text.
                    String count = jsonObject.optString("count");
                    tv_cart_count.setText(count);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * For each comment, inflates an item_comment row, binds it through CommentViewHolder, loads a
     * round avatar, sets the like icon, wires the like and reply handlers, then appends the row.
     * The model and holder are final so the click closures can capture them.
     */
    private void fillCommentList(final LinearLayout container, List<Comment> comments) {
        for (int i = 0; i < comments.size(); i++) {
            // Inflating against the container without attaching gives the row the right layout
            // params; addView at the end of the loop attaches it.
            View view = getLayoutInflater(null).inflate(R.layout.item_comment, container, false);
            final Comment model = comments.get(i);
            final CommentViewHolder holder = new CommentViewHolder(view, model);
            holder.fillData();
            loadRoundImage(holder.iv_userpic, model.userpic);

            if (model.isClickedZan()) {
                holder.icon_dian_zan.setImageResource(R.drawable.icon_yi_dian_zan);
            } else {
                holder.icon_dian_zan.setImageResource(R.drawable.icon_wei_dian_zan);
            }

            holder.ll_dianzan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This toast does not end the handler, so a logged-in user still sends the
                    // request below.
                    if (model.isClickedZan()) {
                        showToast("您已经点过赞了");
                    }

                    // Either manager reporting a login is enough to send the like request.
                    if (UserInfoManager.getInstance().isAlreadyLogin() || getUserManager().isAlreadyLogin()) {
                        Map<String, String> tempData = new HashMap<>();
                        tempData.put("coment_id", model.id);
                        String url = G.addSlashParams("http://api.store.example/MyConment/addZan/", tempData);
                        RequestParams requestParams = new RequestParams();
                        HttpTask httpTask = getHttpTask(ASYNC_NUM_COMMEN_UPDATE_COMMENT_FIELDS_BY_ID_2, HttpRequest.HttpMethod.GET, url, requestParams, false, false);
                        // Lets the ASYNC_NUM_COMMEN_UPDATE_COMMENT_FIELDS_BY_ID_2 branch find the
                        // row to update.
                        httpTask.setObject(holder);
                        loadData(httpTask);
                    } else {
                        Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
                        startActivity(intent);
                    }
                }
            });

            holder.ll_comment_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes role type "1", the product id and this comment's id as the parent.
                    // The screen is started for a result so that onActivityResult can reload the
                    // list.
                    Intent intent = com.zalletro.zalletro.base.FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), CommentReplyFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("BASE_ROLE_TYPE_ID", "1");
                    bundle.putSerializable("OBJECT_ID", mProductId);
                    bundle.putSerializable("PARENT_ID", model.id);
                    intent.putExtra("FRAGMENT_ARGUMENTS", bundle);
                    startActivityForResult(intent, REQUEST_CODE_COMMENT);
                }
            });


            container.addView(view);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 201 triggers a reload, and only list 2 is reloaded; list 1 keeps its
        // rows.
        if (REQUEST_CODE_COMMENT == requestCode) {
            if (201 == resultCode) {
                mComments2.clear();
                ll_hotlist_2_container.removeAllViews();
                loadCommentList2();
            }
        }
    }

    /**
     * Called only after the details have been parsed, so mProduct is non-null throughout.
     */
    private void fillData() {
        fillBaseData();

        user_name.setText(mProduct.user_name);
        product_ad_slogan.setText(mProduct.contents);

        // Loads the HTML with a null base URL. When loading finishes, onPageFinished triggers the
        // height bridge.
        wv_content.loadDataWithBaseURL(null, mProduct.content, "text/html", "utf-8", null);

        mTitleBarViewController.tvTitle.setText(mProduct.name);
        tv_selling_number.setText(mProduct.selling_number);

        if (mProduct.isLike()) {
            iv_icon_like.setImageResource(R.drawable.like_p);
        } else {
            iv_icon_like.setImageResource(R.drawable.btn_like);
        }

        // The banner is built only when pics is non-null. Each page gets its own BitmapUtils to
        // load the image.
        if (mProduct.pics != null) {
            List<Product.Pic> somepics = mProduct.pics;
            bannerViews = new ArrayList<>();
            for (int i = 0; i < somepics.size(); i++) {
                Product.Pic pic = somepics.get(i);
                View view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.viewpage_item, null);
                ImageView imageView = (ImageView) view
                        .findViewById(R.id.imgPage);
                BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
                bitmapUtils.display(imageView, pic.url);
                bannerViews.add(view);
            }
            mBannerView.addAll(bannerViews);
        }

        // On success the avatar is drawn as a rounded bitmap, with the bitmap's width passed as
        // the size. On failure the view is left unchanged.
        getBitmapUtils().display(iv_avatar, mProduct.url, new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                Bitmap bitmap2 = ImageUtil.getRoundedBitmap(bitmap, bitmap.getWidth());
                container.setImageBitmap(bitmap2);
            }

            @Override
            public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
            }
        });

        user_name.setText("来自" + mProduct.user_name + "的爆料");

        // The service text depends on isNiuPiaoProduct, in the same way fillBaseData shows or
        // hides the container.
        if (mProduct.isNiuPiaoProduct()) {

            tv_support_item.setText("服务：支持送礼");
        } else {

            tv_support_item.setText("服务：支持送礼,支持代付");

        }

        if (getUserManager().isAlreadyLogin()) {
            tv_comment.setText("宝贝如何，畅所欲言~");
        } else {
            tv_comment.setText("各位看官，发表评论请先 登录");
        }

        //分享
        ShareInfo shareInfo = new ShareInfo();
        // The share info is built from the same product fields as the nb_share branch of onClick.
        shareInfo.title = mProduct.name;
        shareInfo.content = mProduct.product_ad_slogan;
        shareInfo.targetUrl = mProduct.shareUrl;

        shareInfo.imageUrl = mProduct.pic;
        shareInfo.base_role_type = "1";
        shareInfo.objecte_id = mProduct.id;
        mTitleBarViewController.setRight1BtnShare(getActivity(), shareInfo);

        Log.d("TAG", "product -> " + mProduct.toString());
        Log.d("TAG", "name -> " + mProduct.name);
        Log.d("TAG", "brief -> " + mProduct.product_ad_slogan);
        Log.d("TAG", "shareUrl -> " + mProduct.shareUrl);
        Log.d("TAG", "topImg -> " + mProduct.pic);

        mTitleBarViewController.setRight1BtnShare(getActivity(), shareInfo);

        // Filling the views can shift the scroll position, so the page is reset to the top.
        sv_container.scrollTo(0, 0);

        iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the poster's page as a guest view, keyed by the product's user_id.
                PersonFragment.startGuest(getActivity(), "TYPE_OTHER", mProduct.user_id);
            }
        });
    }

    /**
     * Sets the price, stock, like and countdown texts. The container and the line under it are
     * shown or hidden together; GONE removes their space from the layout.
     */
    private void fillBaseData() {
        if (mProduct.isNiuPiaoProduct()) {
            ll_niu_piao_container.setVisibility(View.VISIBLE);
            line_under_niu_piao_container.setVisibility(View.VISIBLE);
        } else {
            ll_niu_piao_container.setVisibility(View.GONE);
            line_under_niu_piao_container.setVisibility(View.GONE);
        }

        name.setText(mProduct.name);
        postage_price.setText("￥" + mProduct.selling_price);
        // setFlags replaces all the paint flags with anti-aliasing plus strike-through, so the
        // market price appears crossed out.
        tv_market_price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        tv_market_price.setText("￥" + mProduct.market_price);
        tv_kuai_di.setText(mProduct.kuaidi);
        tv_integral_info.setText("兑换此商品需" + mProduct.integral + "个牛票");
        tv_likeCount.setText(String.valueOf(mProduct.likeHit));
        // Shows the stock number; for example, product_number 3 is shown between the two text
        // fragments as "3".
        tv_product_count.setText("剩" + String.valueOf(mProduct.product_number) + "件");
        tv_count_down.setText(mProduct.countdown);
    }


    @Override
    public void initTitleBar() {
        // This default title stays until fillData replaces it with the product name.
        mTitleBarViewController.tvTitle.setText("商品详情");
        mTitleBarViewController.setLeft1Back(this);
    }


    @OnClick({R.id.btn_buy_now,
            R.id.btn_go_to_cart,
            R.id.btn_add_to_cart,
            R.id.tv_comment,
            R.id.ll_like_container,
            R.id.tv_song_li_gong_lue,
            R.id.iv_niu_piao_zhe_xian_shuo_ming,
            R.id.nb_share})
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Buy, cart, like and share read the product, which the details request has to bring first.
        if (mProduct == null && (id == R.id.btn_buy_now || R.id.btn_add_to_cart == id || R.id.ll_like_container == id || R.id.nb_share == id)) {
            return;
        }
        if (id == R.id.btn_buy_now) {
            // Stock is checked before login, so a product with 0 or fewer items shows the toast
            // even to a logged-out user.
            if (mProduct.product_number <= 0) {
                showToast("商品已下架");
            } else {
                if (!getUserManager().isAlreadyLogin()) {
                    Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
                    startActivity(intent);
                } else {
                    // The specification screen gets the product id and type "buy_now"; the
                    // add-to-cart branch sends "add_to_cart" instead.
                    Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), ProductSpecificationFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("recommend_id", mProductId);
                    bundle.putString("type", "buy_now");
                    intent.putExtra("FRAGMENT_ARGUMENTS", bundle);
                    startActivity(intent);
                }
            }
        } else if (R.id.btn_add_to_cart == id) {//加入购物车
            if (mProduct.product_number <= 0) {
                showToast("商品已下架");
            } else {
                if (!getUserManager().isAlreadyLogin()) {
                    Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
                    startActivity(intent);
                } else {
                    Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), ProductSpecificationFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("recommend_id", mProductId);
                    bundle.putString("type", "add_to_cart");
                    intent.putExtra("FRAGMENT_ARGUMENTS", bundle);
                    startActivity(intent);
                }
            }
        } else if (id == R.id.tv_comment) {
            if (getUserManager().isAlreadyLogin()) {
                Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), EvaluateFragment.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("BASE_ROLE_TYPE_ID", "1");
                bundle.putSerializable("OBJECT_ID", mProductId);
                intent.putExtra("FRAGMENT_ARGUMENTS", bundle);
                // Uses the same request code as the reply screen, so a 201 result from the
                // evaluate screen also reloads comment list 2.
                startActivityForResult(intent, REQUEST_CODE_COMMENT);
            } else {
                Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
                startActivity(intent);
            }
        } else if (R.id.ll_like_container == id) {

            //进行喜欢action，需要判断是否已经登录了,喜欢过，没有喜欢过，喜欢成功
            if (UserInfoManager.getInstance().isAlreadyLogin() || getUserManager().isAlreadyLogin()) {
                if (mProduct.isLike()) {
                    showToast("已经喜欢过了");
                } else {
                    if (!UserInfoManager.getInstance().isAlreadyLogin()) {
                        showToast("登录后才能喜欢");
                    } else {
                        Map<String, String> data6 = new HashMap<String, String>();
                        data6.put("tipoff_id", mProductId);
                        data6.put("base_role_type_id", "1");
                        String url6 = G.addSlashParams("http://api.store.example/MyTipOff/tipoffLike/", data6);
                        RequestParams requestParams = new RequestParams();
                        HttpTask httpTask = getHttpTask(ASYNC_NUM_MY_TIP_OFF_TIP_OFF_LIKE, HttpRequest.HttpMethod.GET, url6, requestParams, false, true);
                        loadData(httpTask);
                    }
                }
            } else {
                Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
                startActivity(intent);
            }

        } else if (R.id.btn_go_to_cart == id) {
            if (!getUserManager().isAlreadyLogin()) {
                Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
                startActivity(intent);
            } else {
                Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), ShoppingCartFragment.class);
                startActivity(intent);
            }
        } else if (R.id.tv_song_li_gong_lue == id) {
            BaseWebViewFragment.showInfo(getActivity(), "16");
        } else if (R.id.iv_niu_piao_zhe_xian_shuo_ming == id) {
            BaseWebViewFragment.showInfo(getActivity(), "2");
        } else if (R.id.nb_share == id) {
            // Opens the share dialog directly, with the same fields the title-bar share button
            // uses.
            UmengShareUtils mShareUtils = new UmengShareUtils(getActivity());
            ShareInfo shareInfo = new ShareInfo();

            shareInfo.title = mProduct.name;
            shareInfo.content = mProduct.product_ad_slogan;
            shareInfo.targetUrl = mProduct.shareUrl;

            shareInfo.imageUrl = mProduct.pic;
            shareInfo.base_role_type = "1";
            shareInfo.objecte_id = mProduct.id;
            mShareUtils.openShareDialog(shareInfo);
        }
    }

    private class JavaScriptInterface {
        @JavascriptInterface
        public void getContentHeight(String value) {
            for (int i = 0; i < 100; i++) {
                Log.i(ProductDetailFragment.class.getSimpleName(), value);
            }
            // Integer.parseInt throws NumberFormatException on anything that is not a whole
            // number. As an example of the scaling, 1500 at density 2.0 gives 3000 pixels.
            if (value != null) {
                // the page reports CSS pixels, which the view takes as dp; the resize runs on the UI thread
                webviewContentHeight = (int) (Integer.parseInt(value) * wv_content.getResources().getDisplayMetrics().density);
                wv_content.post(new Runnable() {
                    @Override
                    public void run() {
                        wv_content.getLayoutParams().height = webviewContentHeight;
                        // Changing the layout params alone does not resize the view; requestLayout
                        // makes the new height take effect.
                        wv_content.requestLayout();
                    }
                });
            }
        }
    }
}
