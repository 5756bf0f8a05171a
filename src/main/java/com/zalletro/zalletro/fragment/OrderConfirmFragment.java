/*
 * Drives the order confirmation screen: it lists the products being bought, the delivery
 * addresses, the shipping choice, the NiuPiao toggle and a ManJianPiao ticket, computes the
 * payable total, creates the order on the server and then starts Alipay or WeChat payment. Input
 * comes either from a direct-buy ProductSpecificationFragment.DataHolder passed as an argument or
 * from a cart order list fetched from the server. Both paths then request shipping prices and
 * NiuPiao info, and the shipping reply triggers the ManJian count request. Every server reply
 * lands in userDoInUI keyed by an async tag, which stores it in fields and refreshes views;
 * getTotalPrice recombines those fields whenever one changes. Ordering buttons run
 * checkOrderDataValid first, and payment starts in onOrderCreate only after the server returns the
 * created order.
 */
package com.zalletro.zalletro.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.alipay.PayResult;
import com.zalletro.zalletro.alipay.SignUtils;
import com.zalletro.zalletro.base.ZalleTroBaseFragment;
import com.zalletro.zalletro.fragment.user.CommitOrderSuccessFragment;
import com.zalletro.zalletro.fragment.user.ManJianPiao;
import com.zalletro.zalletro.model.Address;
import com.zalletro.zalletro.model.Product;
import com.zalletro.zalletro.model.Shipping;
import com.zalletro.zalletro.utils.G;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;
import com.zalletro.zalletro.wxapi.WXPayEntryActivity;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmFragment extends ZalleTroBaseFragment implements View.OnClickListener {
    /**
     * Argument key for the ProductSpecificationFragment.DataHolder; it is read only when
     * isFromLiJiGouMai is true.
     */
    public static final String ARG_TAG_DATA_HOLDER = "data_holder";
    /**
     * Values stored in mPayType; onOrderCreate starts Alipay for PAY_TYPE_ZHI_FU_BAO and WeChat
     * for anything else.
     */
    public static final String PAY_TYPE_WEI_XIN = "PAY_TYPE_WEIXIN";
    public static final String PAY_TYPE_ZHI_FU_BAO = "ZHI_FU_BAO";
    /**
     * Argument key whose value, compared with ProductSpecificationFragment's simple class name,
     * selects the direct-buy path over the cart path.
     */
    public static final String ARG_TAG_FROM = "from";
    /**
     * ASYNC_NUM_ADDRESS_LIST loads addresses on demand and then opens the picker, while
     * ASYNC_NUM_DEFAULT_ADDRESS_LIST is sent once from onCreateView and only fills in the first
     * address.
     */
    public static final int ASYNC_NUM_ADDRESS_LIST = 4001;
    public static final int ASYNC_NUM_DEFAULT_ADDRESS_LIST = 4007;
    /**
     * toAddressSelectPage picks one of these two codes from mPickFriendAddress, and
     * onActivityResult stores the chosen address into mAddress or mFriendAddress to match.
     */
    public static final int REQUEST_CODE_CHOOSE_ADDRESS = 101;
    public static final int REQUEST_CODE_CHOOSE_ADDRESS_FRIEND = 102;
    /**
     * Set in onCreate to the most recently created fragment; nothing in this class clears it.
     */
    public static OrderConfirmFragment instance;
    @ViewInject(R.id.ll_product_container)
    private LinearLayout ll_product_container;
    @ViewInject(R.id.tv_market_price)
    private TextView tv_preferential_price;
    /**
     * Shows either the ManJian ticket count or the selected ticket's title, and a click on it
     * opens the ticket list.
     */
    @ViewInject(R.id.tv_preferential_price_2)
    private TextView tv_preferential_price_2;
    @ViewInject(R.id.tv_total_price)
    private TextView tv_total_price;
    /**
     * Shows the selected shipping option; a click on it opens the shipping chooser dialog.
     */
    @ViewInject(R.id.tv_postage_price)
    private TextView tv_postage_price;
    @ViewInject(R.id.ll_address_container)
    private LinearLayout ll_address_container;
    @ViewInject(R.id.consignees)
    private TextView consignees;
    @ViewInject(R.id.mobile)
    private TextView mobile;
    @ViewInject(R.id.address)
    private TextView tv_address;
    @ViewInject(R.id.iv_img)
    private ImageView iv_pic;
    @ViewInject(R.id.tv_friend_consignees)
    private TextView tv_friend_consignees;
    @ViewInject(R.id.tv_friend_mobile)
    private TextView tv_friend_mobile;
    @ViewInject(R.id.tv_friend_address)
    private TextView tv_friend_address;
    @ViewInject(R.id.btn_pay_weixin)
    public Button btn_pay_weixin;
    @ViewInject(R.id.btn_pay_zhifubao)
    public Button btn_pay_zhifubao;
    @ViewInject(R.id.btn_submit)
    private Button binttn_submit;
    @ViewInject(R.id.ll_friend_address_container)
    private LinearLayout ll_friend_address_container;
    @ViewInject(R.id.tv_friend_address_promp)
    private TextView tv_friend_address_promp;
    @ViewInject(R.id.ll_pay_type_container)
    private LinearLayout ll_pay_type_container;
    @ViewInject(R.id.tv_specification_data)
    public TextView tv_specification_data;
    @ViewInject(R.id.tv_prop_message)
    private TextView tv_prop_message;
    @ViewInject(R.id.ll_pay_find_container)
    private LinearLayout ll_pay_find_container;
    @ViewInject(R.id.et_member_brief)
    private EditText et_member_brief;
    @ViewInject(R.id.btn_pay_find)
    private Button btn_pay_find;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    private TitleBarViewController mTitleBarViewController;
    private String mFrom;
    private ArrayList<Address> mAddressList;
    private Address mAddress;
    private Address mFriendAddress;
    /**
     * Tells which address an open picker is for; it is set on click before the address list may
     * still have to load, because toAddressSelectPage reads it later from the async reply.
     */
    private boolean mPickFriendAddress;
    /**
     * "pay_other", "pay_find" or any other value for a normal purchase; it controls the visible
     * sections, base_order_type_id and what onOrderCreate does.
     */
    private String mBuyType;
    public AliPayKey mAliPayKey;
    /**
     * Holds the server's reply to order creation; getWeiXinKey, pay, getOutTradeNo and the success
     * screens read order_id, order_sn and orderprice from it.
     */
    public OrderResult mOrderResult;
    public WeiXinPayKey mWeiXinPayKey;
    // 支付宝商户配置信息
    public static String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
    /**
     * SELLER, PARTNER and RSA_PRIVATE are replaced from the ASYNC_NUM_PAY_GET_ALIPAY_KEY reply
     * just before pay() runs, and getOrderInfo and sign read these static values.
     */
    public static String SELLER = "";
    public static String RSA_PRIVATE = "";
    public static String RSA_PUBLIC = "";
    /**
     * Message codes for mHandler; SDK_PAY_FLAG carries the Alipay result string from the payment
     * thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Tags that route each loadData reply to its branch in userDoInUI; they must stay distinct
     * from the public tags above.
     */
    private static final int ASYNC_NUM_ORDER_ADD_ALL = 50001;
    private static final int ASYNC_NUM_ORDER_ADD_CART = 50002;
    private static final int ASYNC_NUM_PAY_GET_ALIPAY_KEY = 60001;
    private static final int ASYNC_NUM_PAY_GET_WEIXIN_KEY = 60002;
    private static final int ASYNC_NUM_CART_GET_CART_ORDER_LIST = 60003;
    private static final int ASYNC_NUM_SHIPPING_PRICE = 60004;
    private static final int ASYNC_NUM_MAN_NU_TOTAL = 60005;
    private static final int ASYNC_NUM_USER_GET_NIU_PIAO_PRICE = 60006;
    private static final int ASYNC_NUM_MAN_QUAN = 60007;
    /**
     * onActivityResult accepts a result for this request code only when the result code is 201.
     */
    private static final int REQUEST_CODE_CHOOSE_MAN_JIAN_PIAO = 103;
    /**
     * mDataHolder and mProduct are set only on the direct-buy path and mResultDataHolder only on
     * the cart path, so each method branches on isFromLiJiGouMai before touching them.
     */
    private ProductSpecificationFragment.DataHolder mDataHolder;
    private Product mProduct;
    private String mPayType;
    private IWXAPI api;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so the
     * Alipay result posted from the payment thread is handled there.
     */
    private Handler mHandler = new MyHandler();
    /**
     * Rows shown in ll_product_container: a one-item list on direct buy, or the list parsed from
     * the cart reply; pay() uses the first element for the Alipay subject on the cart path.
     */
    private List<Product> mProducts;
    private List<Shipping> mShippings;
    /**
     * Null until a non-empty shipping reply arrives; fillShippingData defaults it to the first
     * option, and checkOrderDataValid refuses to order while it is null.
     */
    private Shipping mSelectedShipping;
    @ViewInject(R.id.toggle_niu_piao)
    private ToggleButton toggle_niu_piao;
    @ViewInject(R.id.tv_niu_piao_info)
    private TextView tv_niu_piao_info;
    /**
     * Sent with the order as "1" for Alipay, "2" for WeChat, and "0" initially or for
     * btn_pay_find.
     */
    private String base_pay_type_id = "0";
    /**
     * Null until the getNiupiaoPrice reply arrives; several NiuPiao checks read it directly, so
     * they assume that reply has already been handled.
     */
    private NiuPiaoInfo mNiuPiaoInfo;
    @ViewInject(R.id.ll_man_jian_container)
    private LinearLayout ll_man_jian_container;
    /**
     * Ticket count from the manNuTotal reply, shown by fillManJianData as "N张可用".
     */
    private int mManJianShu;
    private TextView tv_count;
    private ResultDataHolder mResultDataHolder;
    /**
     * The list last fetched by getManJianList; onActivityResult indexes into it with the position
     * the chooser returns.
     */
    private ArrayList<ManJianPiao> mManJianPiaos;
    private ManJianPiao mSelectedManJianPiao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_confirm, container, false);
        // Injection must run before initTitleBar and initView, because both of them use the
        // annotated view fields.
        ViewUtils.inject(this, rootView);

        mTitleBarViewController = new TitleBarViewController(rootView.findViewById(R.id.title_bar));
        // mFrom and mBuyType must be read before initView, since isFromLiJiGouMai and
        // initBuyTypeView depend on them.
        mFrom = (String) optExtra(ARG_TAG_FROM);
        mBuyType = (String) optExtra("buy_type");
        initTitleBar();
        initView(rootView);
        // The reply selects the first returned address as the default delivery address; an empty
        // reply leaves mAddress null.
        loadData(ASYNC_NUM_DEFAULT_ADDRESS_LIST, HttpRequest.HttpMethod.GET, "http://api.shop.example/Address/addressList/", null, false, false);

        return rootView;
    }

    private void initView(View rootView) {
        // The NiuPiao toggle and a ManJian ticket exclude each other: switching on drops the
        // ticket and shows zero available, and switching off restores the count. In both cases the
        // total is recomputed.
        toggle_niu_piao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSelectedManJianPiao = null;
                    tv_preferential_price_2.setText("0张可用");
                } else {
                    fillManJianData();
                }
                updateTotalPrice();
            }
        });

        // Returning true consumes the touch, so the toggle cannot be flipped by the user;
        // returning false lets the normal toggle handling run.
        toggle_niu_piao.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isToastt = false;
                // On the cart path, touches are swallowed until the cart reply has set
                // mResultDataHolder, because the checks below read it.
                if (!isFromLiJiGouMai() && mResultDataHolder == null) {
                    return true;
                }
                // The toggle is locked when the balance is insufficient, and also for NiuPiao
                // products, which are always paid with NiuPiao; each case shows a toast explaining
                // why.
                if (isNiuPiaoBuZu()) {
                    isToastt = true;
                    showToast("您的牛票不足以购买此商品");
                } else if (isFromLiJiGouMai()) {
                    if (mProduct.isNiuPiaoProduct()) {
                        isToastt = true;
                        showToast("积分商品只能用牛票兑换，不能关闭");
                    }
                } else if (mResultDataHolder.isNiuPiaoProduct()) {
                    isToastt = true;
                    showToast("积分商品只能用牛票兑换，不能关闭");
                }
                return isToastt;
            }
        });
        initBuyTypeView();


        // The direct-buy data is available at once, so shipping and NiuPiao requests go out
        // immediately. The cart path first waits for the cart reply in userDoInUI, which then
        // issues the same two requests.
        if (isFromLiJiGouMai()) {
            mDataHolder = (ProductSpecificationFragment.DataHolder) optExtra(ARG_TAG_DATA_HOLDER);
            mProduct = mDataHolder.productBuy.productData;
            mProducts = new ArrayList<Product>();
            mProducts.add(mProduct);
            fillProductData();
            getShippingPrice();
            getNiuPiaoPrice();
            if (mProduct.isNiuPiaoProduct()) { // 牛票商品没有满减
                ll_man_jian_container.setVisibility(View.GONE);
            } else {
                ll_man_jian_container.setVisibility(View.VISIBLE);
            }
        } else {
            loadData(ASYNC_NUM_CART_GET_CART_ORDER_LIST, HttpRequest.HttpMethod.GET, "http://api.shop.example/Cart/getCratOrderList/", null, true, false);
        }
    }

    /**
     * True only when the "from" argument equals ProductSpecificationFragment's simple name; a null
     * or any other value means the cart path.
     */
    private boolean isFromLiJiGouMai() {
        return ProductSpecificationFragment.class.getSimpleName().equals(mFrom);
    }

    /**
     * Three layouts: pay_other adds the friend address section, pay_find hides the pay type
     * buttons in favour of btn_pay_find, and any other value shows a normal purchase. The pay_find
     * branch leaves the friend address views as the layout declares them.
     */
    private void initBuyTypeView() {
        if ("pay_other".equals(mBuyType)) {
            ll_friend_address_container.setVisibility(View.VISIBLE);
            tv_friend_address_promp.setVisibility(View.VISIBLE);
            ll_pay_type_container.setVisibility(View.VISIBLE);
            ll_pay_find_container.setVisibility(View.GONE);
            tv_prop_message.setText("心意满满却没送成可还行？快快提醒小伙伴填写收货地址，超过48小时，掌柜会将您的好货快递至备选地址！");
        } else if ("pay_find".equals(mBuyType)) {
            ll_pay_find_container.setVisibility(View.VISIBLE);
            ll_pay_type_container.setVisibility(View.GONE);
            tv_prop_message.setText("请在24小时内完成代付订单噢，如未完成，订单将取消，您可以在个人中心查看是哪位土豪如此无情！");

        } else {
            ll_friend_address_container.setVisibility(View.GONE);
            tv_friend_address_promp.setVisibility(View.GONE);
            ll_pay_type_container.setVisibility(View.VISIBLE);
            tv_prop_message.setText("请在45分钟内完成支付");
        }
    }

    /**
     * Sends the product total without shipping, unlike getManJianInfo; the reply opens
     * ManJianListFragment for picking a ticket.
     */
    private void getManJianList() {
        Map<String, String> params = new HashMap<String, String>();
        float allprices;
        if (isFromLiJiGouMai()) {
            allprices = mDataHolder.getTotalPrice();
        } else {
            allprices = mResultDataHolder.allprice;
        }
        params.put("allprices", String.valueOf(allprices));
        String url = G.addSlashParams("http://api.shop.example/Order/manQuan/", params);
        loadData(ASYNC_NUM_MAN_QUAN, HttpRequest.HttpMethod.GET, url, null, true, true);
    }

    /**
     * Sends the product total without shipping or discounts; the reply fills mNiuPiaoInfo through
     * fillNiuPiaoInfoData.
     */
    private void getNiuPiaoPrice() {
        float product_price;
        if (isFromLiJiGouMai()) {
            product_price = mDataHolder.getTotalPrice();
        } else {
            product_price = mResultDataHolder.allprice;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("product_price", String.valueOf(String.valueOf(product_price)));
        String url = G.addSlashParams("http://api.shop.example/User/getNiupiaoPrice/", params);
        loadData(ASYNC_NUM_USER_GET_NIU_PIAO_PRICE, HttpRequest.HttpMethod.GET, url, null, true, true);
    }

    /**
     * Skipped for NiuPiao products, which have no ManJian. Otherwise it sends the product total
     * plus the selected shipping price, so mSelectedShipping must be non-null; the shipping reply
     * checks this before calling. For example, 100.0 plus 10.0 shipping is sent as allprices
     * "110.0".
     */
    private void getManJianInfo() {
        if ((isFromLiJiGouMai() && mDataHolder.productBuy.productData.isNiuPiaoProduct())
                || (!isFromLiJiGouMai() && mResultDataHolder.isNiuPiaoProduct())) {
            // 牛票商品不需要查询满减
        } else {
            float allprices;
            if (isFromLiJiGouMai()) {
                allprices = mDataHolder.getTotalPrice() + mSelectedShipping.shippingPrice;
            } else {
                allprices = mResultDataHolder.allprice + mSelectedShipping.shippingPrice;
            }

            RequestParams requestParams = new RequestParams();
            // Assumes a logged-in user, because getUser() is dereferenced for the id.
            String userId = String.valueOf(UserInfoManager.getInstance().getUser().getId());
            requestParams.addQueryStringParameter("userId", userId);
            requestParams.addQueryStringParameter("allprices", String.valueOf(allprices));
            loadData(ASYNC_NUM_MAN_NU_TOTAL, HttpRequest.HttpMethod.GET, "http://api.shop.example/Order/manNuTotal/", requestParams, true, false);
        }
    }

    /**
     * On direct buy the single product id is wrapped in brackets, so id 35 is sent as "[35]". The
     * cart path sends the server's cartProcuctList string unchanged.
     */
    private void getShippingPrice() {
        RequestParams requestParams = new RequestParams();
        String productList;
        if (isFromLiJiGouMai()) {
            productList = "[" + mDataHolder.productBuy.productData.id + "]";
        } else {
            productList = mResultDataHolder.cartProcuctList;
        }
        requestParams.addQueryStringParameter("productList", productList);
        loadData(ASYNC_NUM_SHIPPING_PRICE, HttpRequest.HttpMethod.GET, "http://api.shop.example/Order/shippingPrice/", requestParams, true, false);
    }

    /**
     * Appends one row per product without clearing the container, so each call adds rows.
     */
    private void fillProductData() {
        for (Product product : mProducts) {
            View view = getLayoutInflater(null).inflate(R.layout.view_order_confirm_product_info, ll_product_container, false);
            OrderConfirmProductViewHolder holder = new OrderConfirmProductViewHolder(view, product);
            loadRoundCornerImage(holder.ivPic, product.pic);
            holder.tvName.setText(product.name);
            // Direct-buy products carry selling_price and cart products carry sellprice. The
            // direct-buy spec text comes from the DataHolder, which covers the whole purchase,
            // rather than from the product.
            if (isFromLiJiGouMai()) {
                holder.tvSellingPrice.setText("商品价格：￥" + product.selling_price);
            } else {
                holder.tvSellingPrice.setText("商品价格：￥" + product.sellprice);
            }
            if (isFromLiJiGouMai()) {
                holder.tvSpecificationData.setText(mDataHolder.getSpecAndNumberStr());
            } else {
                holder.tvSpecificationData.setText(product.getSpecAndNumberStr());
            }
            ll_product_container.addView(view);
        }
    }

    /**
     * Its fields are package-private so the generated ViewInjector in this package can assign
     * them.
     */
    public static class OrderConfirmProductViewHolder {
        private View view;
        private Product model;

        @InjectView(R.id.iv_pic)
        ImageView ivPic;
        @InjectView(R.id.tv_name)
        TextView tvName;
        @InjectView(R.id.tv_postage_price)
        TextView tvSellingPrice;
        @InjectView(R.id.tv_specification_data)
        TextView tvSpecificationData;

        public OrderConfirmProductViewHolder(View view, Product model) {
            this.view = view;
            this.model = model;
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Builds the POST body for a single-product order and sends it to Order/addall; the reply is
     * handled under ASYNC_NUM_ORDER_ADD_ALL, which continues in onOrderCreate. It reads
     * mSelectedShipping, mAddress, mProduct and mDataHolder directly.
     */
    public void makeLiJiGouMaiOrder() {
        RequestParams requestParams = new RequestParams();
        String niupiao;
        if (toggle_niu_piao.isChecked()) {
            niupiao = "0";
        } else {
            niupiao = "1";
        }
        requestParams.addBodyParameter("niupiao", niupiao); //是否不使用牛票(0是使用 1是不使用)
        String mj; //满减票id
        if (mSelectedManJianPiao == null) {
            mj = "0";
        } else {
            mj = mSelectedManJianPiao.id; //满减
        }
        requestParams.addBodyParameter("mj", mj);
        requestParams.addBodyParameter("base_pay_type_id", base_pay_type_id);
        String kuaidiId = mSelectedShipping.shippingId;
        requestParams.addBodyParameter("kuaidiId", kuaidiId);
        String kuaidi = String.valueOf(mSelectedShipping.shippingPrice);
        requestParams.addBodyParameter("kuaidi", kuaidi);
        String product_id = mProduct.id;
        requestParams.addBodyParameter("product_id", product_id);
        String spec_id = mDataHolder.getSpecificationDataId();
        requestParams.addBodyParameter("spec_id", spec_id);
        String spec = mDataHolder.specificationStr;
        requestParams.addBodyParameter("spec", spec);
        // order_price is the final payable amount from getTotalPrice, after ticket, NiuPiao
        // deduction and shipping (e.g. "92.50"), while product_price below is the raw product
        // total.
        String order_price = String.valueOf(getTotalPrice());
        requestParams.addBodyParameter("order_price", order_price);
        String unit_price = String.valueOf(mProduct.selling_price);
        requestParams.addBodyParameter("unit_price", unit_price);
        String number = String.valueOf(mDataHolder.count);
        requestParams.addBodyParameter("number", number);
        requestParams.addBodyParameter("product_price", String.valueOf(mDataHolder.getTotalPrice()));
        //  1为普通购买，2为帮好友代付，3为土豪帮土豪代付
        String base_order_type_id;
        if ("pay_other".equals(mBuyType)) {
            base_order_type_id = "2";
        } else if ("pay_find".equals(mBuyType)) {
            base_order_type_id = "3";
        } else {
            base_order_type_id = "1";
        }
        requestParams.addBodyParameter("base_order_type_id", base_order_type_id);
        requestParams.addBodyParameter("bonded", "0");
        String address_id_f;
        // The friend address id is sent only for pay_other and only once one has been chosen;
        // otherwise it is "0".
        if ("pay_other".equals(mBuyType) && mFriendAddress != null) {
            address_id_f = mFriendAddress.id;
        } else {
            address_id_f = "0";
        }
        requestParams.addBodyParameter("address_id_f", address_id_f);
        String address_id = mAddress.id;
        requestParams.addBodyParameter("address_id", address_id);

        String integral;
        // NiuPiao products send the integral they require; other products send the usable amount
        // when the toggle is on, and "0" when it is off.
        if (isNiuPiaoProduct()) { //牛票商品只能用牛票支付
            if (isFromLiJiGouMai()) {
                integral = String.valueOf(mDataHolder.getTotalIntegral());
            } else {
                integral = String.valueOf(mNiuPiaoInfo.keyong);
            }
        } else if (toggle_niu_piao.isChecked()) {
            integral = String.valueOf(mNiuPiaoInfo.keyong);
        } else {
            integral = "0";
        }

        requestParams.addBodyParameter("integral", integral);
        String member_brief = et_member_brief.getText().toString();
        requestParams.addBodyParameter("member_brief", member_brief);
        loadData(ASYNC_NUM_ORDER_ADD_ALL, HttpRequest.HttpMethod.POST, "http://api.shop.example/Order/addall/", requestParams, true, true);
    }

    /**
     * Cart counterpart of makeLiJiGouMaiOrder, posting to Order/addCart. It sends no product,
     * spec, number or unit price fields, and it names the NiuPiao amount allIntegral instead of
     * integral.
     */
    public void makeGouWuCheOrder() {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("base_pay_type_id", base_pay_type_id);
        String kuaidiId = mSelectedShipping.shippingId;
        requestParams.addBodyParameter("kuaidiId", kuaidiId);
        String kuaidi = String.valueOf(mSelectedShipping.shippingPrice);
        requestParams.addBodyParameter("kuaidi", kuaidi);
        String niupiao;
        if (toggle_niu_piao.isChecked()) {
            niupiao = "0"; //是否不使用牛票(0是使用 1是不使用)
        } else {
            niupiao = "1";
        }
        requestParams.addBodyParameter("niupiao", niupiao);

        String mj; //满减票id
        if (mSelectedManJianPiao == null) {
            mj = "0";
        } else {
            mj = mSelectedManJianPiao.id;//满减
        }
        requestParams.addBodyParameter("mj", mj);

        String order_price = String.valueOf(getTotalPrice());
        requestParams.addBodyParameter("order_price", order_price);

        String base_order_type_id;//1为普通购买，2为帮好友代付，3为土豪帮土豪代付
        if ("pay_other".equals(mBuyType)) {
            base_order_type_id = "2";
        } else if ("pay_find".equals(mBuyType)) {
            base_order_type_id = "3";
        } else {
            base_order_type_id = "1";
        }
        requestParams.addBodyParameter("base_order_type_id", base_order_type_id);
        requestParams.addBodyParameter("product_price", String.valueOf(mResultDataHolder.allprice));

        String allIntegral;
        if (isNiuPiaoProduct()) { //牛票商品只能用牛票支付
            if (isFromLiJiGouMai()) {
                allIntegral = String.valueOf(mDataHolder.getTotalIntegral());
            } else {
                allIntegral = String.valueOf(mNiuPiaoInfo.keyong);
            }
        } else if (toggle_niu_piao.isChecked()) {
            allIntegral = String.valueOf(mNiuPiaoInfo.keyong);
        } else {
            allIntegral = "0";
        }
        requestParams.addBodyParameter("allIntegral", allIntegral);

        String address_id_f;
        if ("pay_other".equals(mBuyType) && mFriendAddress != null) {
            address_id_f = mFriendAddress.id;
        } else {
            address_id_f = "0";
        }
        requestParams.addBodyParameter("address_id_f", address_id_f);
        String address_id = mAddress.id;
        requestParams.addBodyParameter("address_id", address_id);
        String member_brief = et_member_brief.getText().toString();
        requestParams.addBodyParameter("member_brief", member_brief);
        loadData(ASYNC_NUM_ORDER_ADD_CART, HttpRequest.HttpMethod.POST, "http://api.shop.example/Order/addCart/", requestParams, true, true);

    }

    /**
     * The reply both fills the Alipay merchant fields and calls pay(), so the key request is what
     * starts the Alipay flow.
     */
    public void getAlipayKey() {
        loadData(ASYNC_NUM_PAY_GET_ALIPAY_KEY, HttpRequest.HttpMethod.POST, "http://api.shop.example/Pay/getAliPayKey/", null, true, true);
    }

    public void getWeiXinKey() {
        /**
         * 微信:
         接口:service/pay/weixin/service.php
         参数:
         order_id:订单ID
         */
        RequestParams requestParams = new RequestParams();
        // Requires mOrderResult from the order creation reply, because order_id is dereferenced
        // here.
        requestParams.addQueryStringParameter("order_id", String.valueOf(mOrderResult.order_id));
        loadData(ASYNC_NUM_PAY_GET_WEIXIN_KEY, HttpRequest.HttpMethod.POST, "http://api.shop.example/service/pay/weixin/service.php", requestParams, true, true);
    }


    /**
     * A position missing from the result defaults to 0. The returned list replaces mAddressList,
     * so the next picker opens with the list as the previous picker returned it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE_CHOOSE_ADDRESS == requestCode) {
            if (ReceiveAddressFragment.RESULT_CODE_SELECTED == resultCode) {
                int position = data.getIntExtra("position", 0);
                mAddressList = (ArrayList<Address>) data.getSerializableExtra("address_list");
                mAddress = mAddressList.get(position);
                fillAddressData();
            }
        } else if (REQUEST_CODE_CHOOSE_ADDRESS_FRIEND == requestCode) {
            if (ReceiveAddressFragment.RESULT_CODE_SELECTED == resultCode) {
                int position = data.getIntExtra("position", 0);
                mAddressList = (ArrayList<Address>) data.getSerializableExtra("address_list");
                mFriendAddress = mAddressList.get(position);
                fillFriendAddressData();
            }
        } else if (REQUEST_CODE_CHOOSE_MAN_JIAN_PIAO == requestCode) {
            // position indexes mManJianPiaos, the same list that was passed to
            // ManJianListFragment; the total is then recomputed with the ticket's jian_price
            // deducted.
            if (201 == resultCode) {
                int position = data.getIntExtra("position", 0);
                mSelectedManJianPiao = mManJianPiaos.get(position);
                fillSelectedManJianPiaoInfo();
                updateTotalPrice();
            }
        }
    }

    /**
     * 填充当前选中的满减信息
     */
    private void fillSelectedManJianPiaoInfo() {
        if (mSelectedManJianPiao != null) {
            tv_preferential_price_2.setText(mSelectedManJianPiao.getTitle());
        }
    }

    @Override
    public void userDoInUI(int async_tag, Object result, HttpTask httpTask, CommonRespInfo commonRespInfo) {
        if (async_tag == ASYNC_NUM_DEFAULT_ADDRESS_LIST) {
            // Only the first address is taken; an invalid or empty reply leaves mAddress null, and
            // checkOrderDataValid then asks for an address.
            if (commonHandleHttpError(httpTask, commonRespInfo) && commonRespInfo.isValidData()) {
                mAddressList = (ArrayList<Address>) JSON.parseArray(commonRespInfo.data, Address.class);
                if (mAddressList != null && mAddressList.size() > 0) {
                    mAddress = mAddressList.get(0);
                    fillAddressData();
                }
            }
        } else if (async_tag == ASYNC_NUM_ADDRESS_LIST) {
            // The picker opens even when the reply has no valid data, with an empty list in that
            // case.
            if (commonHandleHttpError(httpTask, commonRespInfo)) {
                if (commonRespInfo.isValidData()) {
                    mAddressList = (ArrayList<Address>) JSON.parseArray(commonRespInfo.data, Address.class);
                    toAddressSelectPage();
                } else {
                    mAddressList = new ArrayList<Address>();
                    toAddressSelectPage();
                }
            }
        } else if (async_tag == ASYNC_NUM_ORDER_ADD_ALL) {
            if (commonHandleHttpError(httpTask, commonRespInfo)) {
                if (commonRespInfo.isValidRespCode()) {
                    // The whole reply body is parsed as OrderResult, and onOrderCreate continues
                    // with either the pay_find success screen or a payment key request.
                    mOrderResult = JSON.parseObject(String.valueOf(result), OrderResult.class);
                    onOrderCreate();
                } else {
                    showToast("获取订单失败");
                }
            }
        } else if (async_tag == ASYNC_NUM_ORDER_ADD_CART) {
            if (commonHandleHttpError(httpTask, commonRespInfo)) {
                if (commonRespInfo.isValidRespCode()) {
                    mOrderResult = JSON.parseObject(String.valueOf(result), OrderResult.class);
                    onOrderCreate();
                } else {
                    showToast("获取订单失败");
                }
            }
        } else if (async_tag == ASYNC_NUM_PAY_GET_ALIPAY_KEY) {
            if (commonHandleHttpError(httpTask, commonRespInfo)) {
                if (commonRespInfo.isValidRespCode()) {
                    try {
                        // The "key" member holds a nested JSON string that is parsed separately
                        // into AliPayKey. The static merchant fields must be set before pay(),
                        // since getOrderInfo and sign read them.
                        JSONObject jsonObject = new JSONObject(String.valueOf(result));
                        String keyStr = jsonObject.optString("key");
                        mAliPayKey = JSON.parseObject(keyStr, AliPayKey.class);
                        SELLER = mAliPayKey.mail;
                        PARTNER = mAliPayKey.partner;
                        RSA_PRIVATE = mAliPayKey.privateKey;
                        pay(getView());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // pay() has already read order price and order number synchronously, so this
                    // reparse only affects later readers such as onZhiFuBaoSuccess.
                    mOrderResult = JSON.parseObject(String.valueOf(result), OrderResult.class);
                } else {
                    showToast("获取订单失败");
                }
            }
        } else if (async_tag == ASYNC_NUM_PAY_GET_WEIXIN_KEY) {
            if (commonHandleHttpError(httpTask, commonRespInfo)) {
                if (commonRespInfo.isValidRespCode()) {
                    // The whole reply maps onto WeiXinPayKey, with the "package" member going to
                    // packageStr through its JSONField annotation.
                    mWeiXinPayKey = JSON.parseObject(String.valueOf(result), WeiXinPayKey.class);
                    doWeChatPay();
                } else {
                    showToast("生成订单失败");
                }
            }
        } else if (ASYNC_NUM_CART_GET_CART_ORDER_LIST == async_tag) {
            if (commonHandleHttpError(httpTask, commonRespInfo) && commonRespInfo.isValidData()) {
                // The data array becomes the product rows and the whole body becomes
                // ResultDataHolder. mResultDataHolder must be set before getShippingPrice and
                // getNiuPiaoPrice, which read its fields.
                mProducts = JSON.parseArray(commonRespInfo.data, Product.class);
                mResultDataHolder = JSON.parseObject(String.valueOf(result), ResultDataHolder.class);
                fillProductData();
                fillResultDataHolderData();
                getShippingPrice();
                getNiuPiaoPrice();
            }
        } else if (ASYNC_NUM_SHIPPING_PRICE == async_tag) {
            if (commonHandleHttpError(httpTask, commonRespInfo) && commonRespInfo.isValidData()) {
                mShippings = JSON.parseArray(commonRespInfo.data, Shipping.class);
                fillShippingData();
                // getManJianInfo adds the shipping price, so it is only called once
                // fillShippingData has selected an option from a non-empty list.
                if (mSelectedShipping != null) {
                    getManJianInfo();
                }
            }
        } else if (ASYNC_NUM_MAN_NU_TOTAL == async_tag) {
            if (commonHandleHttpError(httpTask, commonRespInfo)) {
                if (commonRespInfo.isValidRespCode()) {
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(result));
                        // The ticket count is read from the member named "0"; a missing member
                        // yields 0.
                        mManJianShu = jsonObject.optInt("0");
                        fillManJianData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast("获取满减票数出错");
                }
            }
        } else if (ASYNC_NUM_USER_GET_NIU_PIAO_PRICE == async_tag) {
            if (commonHandleHttpError(httpTask, commonRespInfo)) {
                if (commonRespInfo.isValidRespCode()) {
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(result));
                        // niupiaoPrice is itself a JSON string, so it is parsed a second time into
                        // NiuPiaoInfo.
                        String niupiaoPrice = jsonObject.optString("niupiaoPrice");
                        mNiuPiaoInfo = JSON.parseObject(niupiaoPrice, NiuPiaoInfo.class);
                        fillNiuPiaoInfoData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast("获取牛票失败");
                }
            }
        } else if (ASYNC_NUM_MAN_QUAN == async_tag) {
            if (commonHandleHttpError(httpTask, commonRespInfo)) {
                if (commonRespInfo.isValidData()) {
                    // The parsed list is kept in mManJianPiaos so the position returned under
                    // REQUEST_CODE_CHOOSE_MAN_JIAN_PIAO can be resolved against it.
                    mManJianPiaos = (ArrayList<ManJianPiao>) JSON.parseArray(commonRespInfo.data, ManJianPiao.class);
                    Bundle args = new Bundle();
                    args.putSerializable("man_jian_piao", mManJianPiaos);
                    Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), ManJianListFragment.class, args);
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_MAN_JIAN_PIAO);
                } else {
                    showToast("获取满减列表失败");
                }
            }
        }
    }

    private void toAddressSelectPage() {
        Bundle args = new Bundle();
        args.putSerializable("address_list", mAddressList);
        args.putString("from", getClass().getSimpleName());
        Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), ReceiveAddressFragment.class, args);
        // The request code follows mPickFriendAddress, so the picked address lands in
        // mFriendAddress or mAddress in onActivityResult.
        startActivityForResult(intent, mPickFriendAddress ? REQUEST_CODE_CHOOSE_ADDRESS_FRIEND : REQUEST_CODE_CHOOSE_ADDRESS);
    }

    private void onOrderCreate() {
        // pay_find orders go straight to CommitOrderSuccessFragment with no payment in this
        // screen; every other buy type requests a payment key according to mPayType.
        if ("pay_find".equals(mBuyType)) {
            Bundle args = new Bundle();
            PayFindSuccessFragment.DataHolder dataHolder = new PayFindSuccessFragment.DataHolder();
            dataHolder.order_money = String.valueOf(mOrderResult.orderprice);
            dataHolder.order_id = String.valueOf(mOrderResult.order_id);
            args.putSerializable("order_status", dataHolder);

            Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), CommitOrderSuccessFragment.class, args);
            startActivity(intent);
        } else {
            if (PAY_TYPE_ZHI_FU_BAO == mPayType) {
                getAlipayKey();
            } else {
                getWeiXinKey();
            }
        }
    }

    /**
     * NiuPiao products show the balance against the amount required; other products use
     * NiuPiaoInfo.getViewText. For example, a cart balance of 500.0 and allIntegral 300 yields
     * "您有500.0牛票，本次需300牛票".
     */
    private String getNiuPiaoInfoText() {
        String niuPiaoInfo;
        if (isFromLiJiGouMai()) {
            if (mProduct.isNiuPiaoProduct()) {
                if (mDataHolder.getTotalIntegral() < mNiuPiaoInfo.niupiao) {
                    niuPiaoInfo = String.format("您有%s牛票，本次需%s牛票", String.valueOf(mNiuPiaoInfo.niupiao), String.valueOf(mDataHolder.getTotalIntegral()), String.valueOf(mDataHolder.getTotalIntegral() / 10f));
                } else {
                    niuPiaoInfo = String.format("您有%s牛票，本次需%s牛票", String.valueOf(mNiuPiaoInfo.niupiao), String.valueOf(mDataHolder.getTotalIntegral()));
                }
            } else {
                niuPiaoInfo = mNiuPiaoInfo.getViewText();
            }
        } else {
            if (isNiuPiaoProduct()) {
                niuPiaoInfo = String.format("您有%s牛票，本次需%s牛票", String.valueOf(mNiuPiaoInfo.niupiao), String.valueOf(mResultDataHolder.allIntegral));
            } else {
                niuPiaoInfo = mNiuPiaoInfo.getViewText();
            }
        }
        return niuPiaoInfo;
    }

    /**
     * True only for NiuPiao products whose requirement exceeds the balance; an equal balance is
     * enough, so a balance of 300.0 against 300 required gives false.
     */
    private boolean isNiuPiaoBuZu() {
        boolean niuPiaoBuZu = false;
        if (isFromLiJiGouMai()) {
            if (mProduct.isNiuPiaoProduct()
                    && (mNiuPiaoInfo.niupiao < mDataHolder.getTotalIntegral())) {
                niuPiaoBuZu = true;
            }
        } else {
            if (mResultDataHolder.isNiuPiaoProduct()
                    && (mNiuPiaoInfo.niupiao < mResultDataHolder.allIntegral)) {
                niuPiaoBuZu = true;
            }
        }
        return niuPiaoBuZu;
    }

    /**
     * On the cart path the flag comes from ResultDataHolder.intePutong being 1.
     */
    private boolean isNiuPiaoProduct() {
        boolean niuPiaoProduct;
        if (isFromLiJiGouMai()) {
            niuPiaoProduct = mProduct.isNiuPiaoProduct();
        } else {
            niuPiaoProduct = mResultDataHolder.isNiuPiaoProduct();
        }
        return niuPiaoProduct;
    }

    private void fillNiuPiaoInfoData() {
        // The toggle is first set from the product type and then forced off when the balance is
        // short. Each actual state change fires the checked listener, which updates the ticket
        // text and the total.
        if (isNiuPiaoProduct()) {// 如果是牛票商品，默认打开牛票开关
            toggle_niu_piao.setChecked(true);
        } else {
            toggle_niu_piao.setChecked(false);
        }

        if (isNiuPiaoBuZu()) {// 如果是牛票商品，并且牛票不足
            toggle_niu_piao.setChecked(false);
        }
        String niuPiaoInfo = getNiuPiaoInfoText();
        tv_niu_piao_info.setText(niuPiaoInfo);

        // Also covers the case where neither setChecked call changed the state, so the listener
        // did not refresh the total.
        updateTotalPrice();
    }

    private void fillResultDataHolderData() {
        // Shows the raw cart total until updateTotalPrice replaces it after the shipping or
        // NiuPiao reply.
        tv_total_price.setText("￥" + mResultDataHolder.allprice);
        if (mResultDataHolder.isNiuPiaoProduct()) {// 牛票商品没有满减
            ll_man_jian_container.setVisibility(View.GONE);
        } else {
            ll_man_jian_container.setVisibility(View.VISIBLE);
        }
    }

    private void updateTotalPrice() {
        BigDecimal bd = getTotalPrice();
        tv_total_price.setText(String.valueOf(bd));
    }

    /**
     * Starts from the product total, subtracts the selected ticket's jian_price, subtracts kedi
     * only for non-NiuPiao products with the toggle on and info loaded, and adds shipping. For
     * example, 100 − 10 − 5.5 + 8 = 92.5, which is shown as "92.50".
     */
    private BigDecimal getTotalPrice() {
        float totalPrice;
        if (isFromLiJiGouMai()) {
            totalPrice = mDataHolder.getTotalPrice();
        } else {
            totalPrice = mResultDataHolder.allprice;
        }
        if (mSelectedManJianPiao != null) {
            totalPrice = totalPrice - mSelectedManJianPiao.jian_price;
        }

        if (!isNiuPiaoProduct() && toggle_niu_piao.isChecked() && mNiuPiaoInfo != null) {
            totalPrice = totalPrice - mNiuPiaoInfo.kedi;
        }

        if (mSelectedShipping != null) {
            totalPrice = totalPrice + mSelectedShipping.shippingPrice;
        }
        // The float goes through String.valueOf so BigDecimal starts from its short decimal form
        // rather than the exact binary expansion, then rounds half-up to two places.
        BigDecimal bd = new BigDecimal(String.valueOf(totalPrice));
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd;
    }

    private void fillShippingData() {
        // The first option is preselected; an empty or null list keeps any earlier selection,
        // which is null before the first reply.
        if (mShippings != null && mShippings.size() > 0) {
            mSelectedShipping = mShippings.get(0);
            tv_postage_price.setText(mSelectedShipping.getViewText());
        }
        updateTotalPrice();
    }

    private void fillManJianData() {
        tv_preferential_price_2.setText(mManJianShu + "张可用");
    }

    private void doWeChatPay() {
        api = WXAPIFactory.createWXAPI(getActivity(), mWeiXinPayKey.appid);
        // 微信客户端支持支付的最低 API 版本
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        if (!isPaySupported) {
            showToast("您的手机不支持微信支付");
        } else {
            // The app is registered with the server-provided appid before the PayReq is sent; all
            // request fields are copied unchanged from mWeiXinPayKey.
            api.registerApp(mWeiXinPayKey.appid);
            PayReq req = new PayReq();
            req.appId = mWeiXinPayKey.appid;
            req.partnerId = mWeiXinPayKey.partnerid;
            req.prepayId = mWeiXinPayKey.prepayid;
            req.nonceStr = mWeiXinPayKey.noncestr;
            req.timeStamp = String.valueOf(mWeiXinPayKey.timestamp);
            req.packageValue = mWeiXinPayKey.packageStr;
            req.sign = mWeiXinPayKey.sign;
            api.sendReq(req);
        }
    }

    private void fillAddressData() {
        consignees.setText(mAddress.consignees);
        mobile.setText(mAddress.mobile);
        tv_address.setText(mAddress.address);
    }

    private void fillFriendAddressData() {
        tv_friend_consignees.setText(mFriendAddress.consignees);
        tv_friend_mobile.setText(mFriendAddress.mobile);
        tv_friend_address.setText(mFriendAddress.address);
    }

    @Override
    public void initTitleBar() {
        mTitleBarViewController.tvTitle.setText("确认下单");
        mTitleBarViewController.setLeft1Back(this);
    }

    @Override
    @OnClick({R.id.ll_address_container,
            R.id.ll_friend_address_container,
            R.id.btn_pay_weixin,
            R.id.btn_pay_zhifubao,
            R.id.btn_pay_find,
            R.id.tv_postage_price,
            R.id.tv_preferential_price_2})

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_address_container: {
                // The flag is set before the list may still need loading, because the async reply
                // opens the picker and reads it then.
                mPickFriendAddress = false;
                if (mAddressList == null) {
                    loadData(ASYNC_NUM_ADDRESS_LIST, HttpRequest.HttpMethod.GET, "http://api.shop.example/Address/addressList/", null, true, true);
                } else {
                    toAddressSelectPage();
                }
            }
            break;
            case R.id.ll_friend_address_container: {
                mPickFriendAddress = true;
                if (mAddressList == null) {
                    loadData(ASYNC_NUM_ADDRESS_LIST, HttpRequest.HttpMethod.GET, "http://api.shop.example/Address/addressList/", null, true, true);
                } else {
                    // Same picker launch as toAddressSelectPage with the friend request code, used
                    // here directly because the flag was just set to true.
                    Bundle args = new Bundle();
                    args.putSerializable("address_list", mAddressList);
                    args.putString("from", getClass().getSimpleName());
                    Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), ReceiveAddressFragment.class, args);
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_ADDRESS_FRIEND);
                }
            }
            break;
            case R.id.btn_pay_zhifubao: {
                // Payment continues asynchronously: the order reply calls onOrderCreate, which
                // fetches the Alipay key, which in turn calls pay().
                if (checkOrderDataValid()) {
                    mPayType = PAY_TYPE_ZHI_FU_BAO;
                    base_pay_type_id = "1";
                    if (isFromLiJiGouMai()) {
                        makeLiJiGouMaiOrder();
                    } else {
                        makeGouWuCheOrder();
                    }
                }
            }
            break;
            case R.id.btn_pay_weixin: {
                // 标明微信支付结果页面的来源
                WXPayEntryActivity.FROM_PAGE = 1;
                // The order is only created after validation; the WeChat key is then requested
                // from onOrderCreate once the order reply arrives.
                if (checkOrderDataValid()) {
                    mPayType = PAY_TYPE_WEI_XIN;
                    base_pay_type_id = "2";
                    if (isFromLiJiGouMai()) {
                        makeLiJiGouMaiOrder();
                    } else {
                        makeGouWuCheOrder();
                    }
                }
            }
            break;
            // The ticket list is fetched again on every click rather than reused from
            // mManJianPiaos.
            case R.id.tv_preferential_price_2: {
                if (toggle_niu_piao.isChecked()) {
                    return; // 如果选中了牛票开关，就不能选择满减票
                }
                getManJianList();
            }
            break;
            case R.id.tv_postage_price: {// 快递点击查看更多
                if (mShippings == null || mShippings.size() == 0) {
                    showToast("获取快递方式失败");
                    return;
                }

                // The dialog always preselects index 0. Choosing an option replaces
                // mSelectedShipping, updates the label and recomputes the total.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                String[] items = new String[mShippings.size()];
                for (int i = 0; i < mShippings.size(); i++) {
                    items[i] = mShippings.get(i).getViewText();
                }
                builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSelectedShipping = mShippings.get(which);
                        tv_postage_price.setText(mSelectedShipping.getViewText());
                        updateTotalPrice();
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
            break;
            case R.id.btn_pay_find: {
                // pay_find orders use pay type id "0" and leave mPayType untouched, since
                // onOrderCreate sends pay_find to the success screen without paying.
                if (checkOrderDataValid()) {
                    base_pay_type_id = "0";
                    if (isFromLiJiGouMai()) {
                        makeLiJiGouMaiOrder();
                    } else {
                        makeGouWuCheOrder();
                    }
                }
            }
        }

    }

    /**
     * Parsed from the order creation reply; order_sn becomes the Alipay out_trade_no and
     * orderprice the total_fee.
     */
    public static class OrderResult {
        public String order_id;
        public String order_sn;
        public float orderprice;
    }

    /**
     * Fields are copied one-to-one into the WeChat PayReq in doWeChatPay.
     */
    public static class WeiXinPayKey {
        public String retmsg;
        public int retcode;
        public String sign;
        public String prepayid;
        public String appid;
        public String noncestr;
        public String partnerid;
        /**
         * "package" is a Java keyword, so the JSON member is mapped onto packageStr instead.
         */
        @JSONField(name = "package")
        public String packageStr;
        public String timestamp;
    }

    /**
     * Parsed from the nested "key" member of the Alipay key reply; mail, partner and privateKey
     * are copied into the static merchant fields.
     */
    public static class AliPayKey {
        public String mail;
        public String notify_url;
        public String partner;
        public String privateKey;
    }

    /**
     * Builds the quoted order string, signs it with RSA_PRIVATE, URL-encodes only the signature,
     * and appends the sign and sign_type before handing the result to PayTask. The order price and
     * number come from mOrderResult.
     */
    public void pay(View v) {
        String orderInfo = null;
        if (isFromLiJiGouMai()) {
            orderInfo = getOrderInfo(mDataHolder.productBuy.productData.name, mDataHolder.productBuy.productData.brief, String.valueOf(mOrderResult.orderprice), mAliPayKey.notify_url);
        } else {
            // A cart order with several products is described to Alipay by the first product's
            // name and brief alone.
            Product mProduct = mProducts.get(0);
            orderInfo = getOrderInfo(mProduct.name, mProduct.brief, String.valueOf(mOrderResult.orderprice), mAliPayKey.notify_url);
        }
        // 对订单做RSA 签名
        String sign = sign(orderInfo);
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(getActivity());
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                // The raw result string travels in msg.obj and is parsed by MyHandler on the
                // Handler's thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private class MyHandler extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw Alipay result string, and only the status code
                    // decides the outcome.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        onZhiFuBaoSuccess();
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(getActivity(), "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(getActivity(), "支付失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(getActivity(), "检查结果为：" + msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * create the order info. 创建订单信息
     */
    public String getOrderInfo(String subject, String body, String price, String notify_url) {
        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notify_url + "\"";

        // 接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Every value is wrapped in double quotes and joined with &, and the whole string is what
        // sign() signs, so any change to the fields must happen before signing.
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 获取外部订单号
     */
    public String getOutTradeNo() {
        // Uses the server's order_sn, so getOrderInfo must run only after mOrderResult has been
        // set.
        return mOrderResult.order_sn;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    public String sign(String content) {
        // Signs with the static RSA_PRIVATE, which the Alipay key reply has replaced before pay()
        // calls this.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Parsed from the whole cart reply: cartProcuctList goes to the shipping request, allIntegral
     * is the NiuPiao requirement and allprice is the product total.
     */
    public static class ResultDataHolder {
        public String cartProcuctList;
        public int intePutong;
        public int bijiao;
        public int allIntegral;
        public float allprice;

        public boolean isNiuPiaoProduct() {
            // A value of 1 marks the cart as NiuPiao products, which disables ManJian and locks
            // the toggle on.
            return intePutong == 1;
        }
    }

    /**
     * niupiao is the balance, keyong the amount sent as integral when used, and kedi the money
     * deducted in getTotalPrice.
     */
    public static class NiuPiaoInfo {
        public float kedi;
        public float niupiao;
        public float keyong;

        public String getViewText() {
            // For example, niupiao 500.0 and keyong 200.0 give "您有500.0牛票，本次可用200.0牛票".
            return String.format("您有%s牛票，本次可用%s牛票", String.valueOf(niupiao), String.valueOf(keyong), String.valueOf(kedi));
        }
    }

    /**
     * Reached from MyHandler on status "9000"; it passes order number, amount, buy type, order id
     * and whether a friend address was chosen to PaySuccessFragment.
     */
    public void onZhiFuBaoSuccess() {
        Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), PaySuccessFragment.class);
        PaySuccessFragment.DataHolder dataHolder = new PaySuccessFragment.DataHolder();
        dataHolder.order_sn = mOrderResult.order_sn;
        dataHolder.order_money = String.valueOf(mOrderResult.orderprice);
        dataHolder.buy_type = mBuyType;
        dataHolder.order_id = mOrderResult.order_id;
        dataHolder.is_user_address_exist = mFriendAddress != null;
        dataHolder.pay_method = "支付宝";
        Bundle args = new Bundle();
        args.putSerializable("order_status", dataHolder);
        intent.putExtra("FRAGMENT_ARGUMENTS", args);
        startActivityForResult(intent, 101);
    }

    /**
     * Same hand-off as onZhiFuBaoSuccess, with WeChat as the pay method.
     */
    public void onWeiXinPaySuccess() {
        Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), PaySuccessFragment.class);
        PaySuccessFragment.DataHolder dataHolder = new PaySuccessFragment.DataHolder();
        dataHolder.order_sn = mOrderResult.order_sn;
        dataHolder.order_money = String.valueOf(mOrderResult.orderprice);
        dataHolder.pay_method = "微信支付";
        dataHolder.buy_type = mBuyType;
        dataHolder.is_user_address_exist = mFriendAddress != null;
        dataHolder.order_id = mOrderResult.order_id;
        Bundle args = new Bundle();
        args.putSerializable("order_status", dataHolder);
        intent.putExtra("FRAGMENT_ARGUMENTS", args);
        startActivityForResult(intent, 101);
    }

    /**
     * Checks run in order and the first failure shows its toast and returns false: NiuPiao balance
     * first, then address, then shipping. pay_other passes with either the own or the friend
     * address set, while other buy types need mAddress.
     */
    public boolean checkOrderDataValid() {
        boolean isValid = true;
        if (isFromLiJiGouMai()) {
            if (mProduct.isNiuPiaoProduct() && isNiuPiaoBuZu()) {
                showToast("您的牛票不足");
                return false;
            }
        } else {
            if (mResultDataHolder.isNiuPiaoProduct() && isNiuPiaoBuZu()) {
                showToast("您的牛票不足");
                return false;
            }
        }

        if ("pay_other".equals(mBuyType)) {
            if (mAddress == null && mFriendAddress == null) {
                showToast("请至少填入一个地址");
                return false;
            }
        } else {
            if (mAddress == null) {
                showToast("请输入地址");
                return false;
            }
        }
        if (mSelectedShipping == null) {
            showToast("获取快递方式失败");
            return false;
        }
        return isValid;
    }
}
