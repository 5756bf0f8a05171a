/*
 * Shows the current user's shopping cart as a list and keeps each row's quantity, selection and
 * presence in step with the server. onCreateView injects the views, sets up the title bar and
 * adapter, and requests the cart list. Every request goes out through loadData with an async tag,
 * and userDoInUI later dispatches on that tag to change mProducts and redraw. Row buttons and the
 * checkbox call addToCart, deleToCart and getProductSelect, storing the row's Product (and holder)
 * on the HttpTask so the reply knows what to change. The buy button opens a payment-type window,
 * and the chosen type is checked by yanZhengCartProduct before the order confirmation screen
 * opens.
 */
package com.zalletro.zalletro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.ZalleTroBaseFragment;
import com.zalletro.zalletro.model.Product;
import com.zalletro.zalletro.bean.User;
import com.zalletro.zalletro.utils.G;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.zalletro.zalletro.view.SelectBuyTypeWindow;
import com.zalletro.zalletro.viewcontroller.ProductViewHolder;
import com.zalletro.zalletro.viewcontroller.SpecificationDataViewController;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车页面
 */
public class ShoppingCartFragment extends ZalleTroBaseFragment implements View.OnClickListener {
    /**
     * Filled by ViewUtils.inject in onCreateView, so both views are null before that call.
     */
    @ViewInject(R.id.lv_product)
    ListView lvProduct;
    @ViewInject(R.id.btn_to_buy)
    Button btnToBuy;
    ProductViewHolder holder;
    private TitleBarViewController mTitleBarViewController;
    private List<SpecificationDataViewController> controlles = new ArrayList<SpecificationDataViewController>();
    /**
     * Cart rows parsed from the list reply. It stays null until the first valid reply, and
     * getCount and updateBtnBuySate treat null as an empty cart.
     */
    private List<Product> mProducts;
    private CartProductAdapter mAdapter;
    /**
     * Kept in a field so that the click listener built together with the window can dismiss it.
     */
    SelectBuyTypeWindow selectBuyTypeWindow;
    /**
     * Last payx value taken from a selection reply, 0 by default. When above 0, the btn_pay_find
     * button is hidden the next time the buy window opens.
     */
    private int mPayx = 0;

    public ShoppingCartFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ViewUtils.inject must run before initTitleBar and initListView, because initListView
        // sets the adapter on the injected lvProduct.
        View view = inflater.inflate(R.layout.fragment_shopping_cart, container, false);
        ViewUtils.inject(this, view);
        mTitleBarViewController = new TitleBarViewController(view.findViewById(R.id.title_bar));
        initTitleBar();
        initListView();
        RequestParams params = new RequestParams();
        User user = UserInfoManager.getInstance().getUser();
        params.addQueryStringParameter("userId", String.valueOf(user.getId()));

        // The reply arrives in userDoInUI under ASYNC_NUM_GET_CART_LIST, which fills mProducts and
        // refreshes the list and the buy button.
        loadData(ASYNC_NUM_GET_CART_LIST, HttpRequest.HttpMethod.GET, "http://api.shop.example/Cart/getCratList/", params, false, false);
        return view;
    }

    private void initListView() {
        mAdapter = new CartProductAdapter();
        lvProduct.setAdapter(mAdapter);
    }

    /**
     * Reads straight from the fragment's mProducts and keeps no copy of its own, so every change
     * to mProducts must be followed by notifyDataSetChanged before the rows match it.
     */
    class CartProductAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mProducts == null ? 0 : mProducts.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            final Product model = mProducts.get(position);
            ViewHolder viewHolder;
            if (view == null) {
                view = getLayoutInflater(null).inflate(R.layout.item_cart_product, viewGroup, false);
                viewHolder = new ViewHolder(view, model);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
                viewHolder.model = model;
            }
            loadRoundCornerImage(viewHolder.pic, model.pic);
            viewHolder.name.setText(model.name);
            viewHolder.tvCount.setText(String.valueOf(model.number));
            viewHolder.tvSellingPrice.setText(model.getShoppingPageCartPriceViewText());
            viewHolder.tvSpecificationData.setText(model.getShoppingPageCartSpecViewText());

            // The holder itself is the listener and reads holder.model at click time, so
            // reassigning it on every bind is enough to follow recycling.
            viewHolder.btnIncrease.setOnClickListener(viewHolder);
            viewHolder.btnReduce.setOnClickListener(viewHolder);
            viewHolder.btnDelete.setOnClickListener(viewHolder);
            // The listener is detached before setChecked so that restoring a recycled row's state
            // does not fire onCheckedChanged and send a selection request. It is attached again
            // afterwards.
            viewHolder.cbSelected.setOnCheckedChangeListener(null);
            viewHolder.cbSelected.setChecked(model.getIsSelectedInCart());
            viewHolder.cbSelected.setOnCheckedChangeListener(viewHolder);
            // Runs on every bind and enables the buy button as soon as the list has any row.
            updateBtnBuySate();
            return view;
        }

        /**
         * Holds one row's views and handles its clicks. The model field is swapped whenever the
         * row view is reused for another position.
         */
        class ViewHolder implements View.OnClickListener, CheckBox.OnCheckedChangeListener {
            public View view;
            public Product model;
            @InjectView(R.id.iv_pic)
            ImageView pic;
            @InjectView(R.id.tv_name)
            TextView name;
            @InjectView(R.id.tv_specification_data)
            TextView tvSpecificationData;
            @InjectView(R.id.tv_postage_price)
            TextView tvSellingPrice;
            @InjectView(R.id.btn_reduce)
            ImageView btnReduce;
            @InjectView(R.id.tv_count)
            TextView tvCount;
            @InjectView(R.id.btn_increase)
            ImageView btnIncrease;
            @InjectView(R.id.btn_delete)
            Button btnDelete;
            @InjectView(R.id.cb_selected)
            CheckBox cbSelected;


            ViewHolder(View view, Product model) {
                this.model = model;
                this.view = view;
                // The @InjectView fields are filled by the generated injector here, and stay null
                // until this call returns.
                ButterKnife.inject(this, view);
            }

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_increase:
                        // Stops at stock: with number 5 and product_number 5 a toast is shown and
                        // nothing is sent. Otherwise a request with fkg "0" is sent, and the local
                        // count changes only when the reply arrives.
                        if (model.number >= model.product_number) {
                            showToast("库存不足");
                        } else {
                            addToCart(model, "0");
                        }

                        break;
                    case R.id.btn_reduce:
                        // Keeps the quantity at 1 or above. At 1 only a toast is shown. At 3 a
                        // request with fkg "1" is sent, and a successful reply brings the count to
                        // 2.
                        if (model.number > 1) {
                            addToCart(model, "1");
                        } else {
                            showToast("产品购买数量不能为0！");
                        }
                        break;
                    case R.id.btn_delete:
                        // The row stays in the list until the delete reply confirms the removal.
                        deleToCart(model);
                        break;
                }
            }

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                CheckBox checkBox = (CheckBox) compoundButton;
                getProductSelect(this, checkBox, model, isChecked);
            }
        }
    }


    public static final int ASYNC_TAG_PRODUCT_BUY = 30001;

    /**
     * 添加到购物车
     */
    private static final int ASYNC_NUM_CART_ADD_TO_CART = 40002;

    /**
     * 删除购物车商品
     */
    private static final int ASYNC_NUM_CART_DEL_TO_CART = 40003;

    /**
     * 获取商品是否被选中以及 商品是否有被下架
     */
    private static final int ASYNC_NUM_CART_GET_PRODUCT_SELECT = 40004;

    /**
     * 购物车里面验证
     */
    private static final int ASYNC_NUM_YAN_ZHENG = 40005;

    /**
     * 获取购物车列表
     */
    private static final int ASYNC_NUM_GET_CART_LIST = 40001;


    /**
     * 添加到购物车和减
     */
    public void addToCart(Product model, String fkg) {
        // product_number is always "1", so each call moves the quantity by one step in the
        // direction given by fkg.
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("cartId", model.cart_id);
        mParams.put("product_id", model.product_id);
        mParams.put("product_number", "1");
        mParams.put("spec_id", String.valueOf(model.spec_id));
        mParams.put("product_unit", model.unitprice);
        mParams.put("fkg", fkg);//增或者减
        String url = G.addSlashParams("http://api.shop.example/Cart/addToCart/", mParams);
        RequestParams params = new RequestParams();
        // The request body stays empty and all values travel in the URL. The Product and fkg are
        // stored on the task so the reply can adjust that same Product.
        HttpTask httpTask = getHttpTask(ASYNC_NUM_CART_ADD_TO_CART, HttpRequest.HttpMethod.POST, url, params, false, true);
        httpTask.setObject(model);
        httpTask.setObject("fkg", fkg);
        loadData(httpTask);
    }


    /**
     * 删除购物车里面的商品
     */
    public void deleToCart(Product model) {
        // Identifies the cart row by cart_id. The Product is stored on the task so that the reply
        // removes this same object from mProducts.
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("id", model.cart_id);
        String url = G.addSlashParams("http://api.shop.example/Cart/delToCart/", mParams);
        RequestParams params = new RequestParams();
        HttpTask task = getHttpTask(ASYNC_NUM_CART_DEL_TO_CART, HttpRequest.HttpMethod.POST, url, params, false, true);
        task.setObject(model);
        loadData(task);
    }


    /**
     * 商品是否选择
     */
    public void getProductSelect(CartProductAdapter.ViewHolder holder, CheckBox cbSelected, Product model, boolean isChecked) {
        // Unchecking a row resets an mPayx of 1 to 0 at once. Any other value is left for the
        // reply, which overwrites mPayx anyway.
        if (isChecked == false) {
            if (mPayx == 1) {
                mPayx = 0;
            }
        }
        Map<String, String> mPraras = new HashMap<String, String>();
        mPraras.put("id", model.cart_id);
        if (isChecked) {
            mPraras.put("state", "1");
        } else {
            mPraras.put("state", "0");
        }

        String url = G.addSlashParams("http://api.shop.example/Cart/getProductSelect/", mPraras);
        // The holder is stored because it may be rebound to another product before the reply
        // arrives. userDoInUI compares holder.model with the stored product before touching the
        // checkbox.
        HttpTask httpTask = getHttpTask(ASYNC_NUM_CART_GET_PRODUCT_SELECT, HttpRequest.HttpMethod.GET, url, null, false, true);
        httpTask.setObject(holder);
        httpTask.setObject("isChecked", isChecked);
        httpTask.setObject("product", model);

        loadData(httpTask);
    }

    /**
     * Counts the selected products and shows the count on the buy button; with 2 of 5 selected the
     * label ends in "(2)". It iterates mProducts, so it is called only once the list has been
     * loaded.
     */
    public void updateSelectedCount() {
        int count = 0;
        for (Product item : mProducts) {
            if (item.getIsSelectedInCart()) {
                count++;
            }
        }
        btnToBuy.setText("进入结算页面(" + count + ")");
    }

    public void yanZhengCartProduct(String fkg) {
        // The buy type (one of the BUY_TYPE_ constants) is stored as the task's default object,
        // and it becomes the "buy_type" argument of the order screen if the reply allows it.
        HttpTask httpTask = getHttpTask(ASYNC_NUM_YAN_ZHENG, HttpRequest.HttpMethod.GET, "http://api.shop.example/Cart/yanzheng/", null, true, false);
        httpTask.setObject(fkg);
        loadData(httpTask);
    }


    @Override
    public void userDoInUI(int async_tag, Object result, HttpTask httpTask, CommonRespInfo respInfo) {
        // Each branch handles one request tag and goes on only when commonHandleHttpError returns
        // true.
        if (ASYNC_NUM_GET_CART_LIST == async_tag) {
            if (commonHandleHttpError(httpTask, respInfo)) {
                // Invalid data leaves the previous mProducts in place, but the buy button state is
                // still refreshed.
                if (respInfo.isValidData()) {
                    mProducts = JSON.parseArray(respInfo.data, Product.class);
                    mAdapter.notifyDataSetChanged();
                    updateSelectedCount();
                }
                updateBtnBuySate();
            }
        } else if (ASYNC_NUM_CART_ADD_TO_CART == async_tag) {
            if (commonHandleHttpError(httpTask, respInfo)) {
                if (respInfo.isValidRespCode()) {
                    JSONObject jso = null;
                    try {
                        jso = new JSONObject(String.valueOf(result));
                        String cartId = jso.optString("cartId");
                        // The local quantity changes only when the reply's cartId is "1". fkg "1"
                        // decrements and any other value increments, so number 3 with fkg "1"
                        // becomes 2 and the row redraws.
                        if ("1".equals(cartId)) {
                            Product p = (Product) httpTask.getObject();
                            String fkg = (String) httpTask.getObject("fkg");
                            if ("1".equals(fkg)) {
                                p.number--;
                                mAdapter.notifyDataSetChanged();
                            } else {
                                p.number++;
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (ASYNC_NUM_CART_DEL_TO_CART == async_tag) {//删除
            if (commonHandleHttpError(httpTask, respInfo)) {
                if (respInfo.isValidRespCode()) {
                    try {
                        JSONObject jso = new JSONObject(String.valueOf(result));
                        String returnCode = jso.optString("return");
                        // A return of "0" means the row was removed, and any other value only
                        // shows a toast. updateBtnBuySate then disables the buy button once the
                        // last row is gone.
                        if ("0".equals(returnCode)) {
                            Product product = (Product) httpTask.getObject();
                            mProducts.remove(product);
                            mAdapter.notifyDataSetChanged();
                            updateSelectedCount();
                        } else {
                            showToast("删除失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    updateBtnBuySate();
                }
            }
        } else if (ASYNC_NUM_CART_GET_PRODUCT_SELECT == async_tag) {//选中后返回
            if (commonHandleHttpError(httpTask, respInfo)) {
                if (respInfo.isValidRespCode()) {
                    try {
                        JSONObject jso = new JSONObject(String.valueOf(result));
                        String returnCode = jso.optString("return");
                        String bijiao = jso.optString("bijiao");
                        String xiajiaCode = jso.optString("xiajia");
                        // mPayx is overwritten by every valid reply, becoming 0 when payx is
                        // absent, whatever the outcome below.
                        mPayx = jso.optInt("payx", 0);

                        Boolean isChecked = (Boolean) httpTask.getObject("isChecked");
                        CartProductAdapter.ViewHolder holder = (CartProductAdapter.ViewHolder) httpTask.getObject();
                        Product product = (Product) httpTask.getObject("product");
                        // The first matching check wins: xiajia "1", then bijiao "0", then bijiao
                        // "2". Only when none match does the product take the requested selection;
                        // otherwise it keeps its old state.
                        if ("1".equals(xiajiaCode)) {//选中物品已经下架
                            showToast("亲，不能选择下架商品");
                        } else if ("0".equals(bijiao)) {//普通商品与积分兑换商品
                            showToast("亲，积分兑换商品和普通商品不能合并下单噢~");
                        } else if ("2".equals(bijiao)) {//2种不同的积分兑换商品
                            showToast("亲，积分兑换商品，不能合并下单噢，一个个来~");
                        } else {
                            product.setIsSelectedInCart(isChecked);
                        }
                        // Only a holder still bound to the same product gets its box set to the
                        // product's real state, with the listener detached so no new request is
                        // sent.
                        if (holder.model == product) {
                            holder.cbSelected.setOnCheckedChangeListener(null);
                            holder.cbSelected.setChecked(product.getIsSelectedInCart());
                            holder.cbSelected.setOnCheckedChangeListener(holder);
                        }

                        updateSelectedCount();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // When the request fails, rebinding the rows resets each checkbox to the product's
                // stored selection, undoing the flip on screen.
                showToast("操作失败！");
                mAdapter.notifyDataSetChanged();
            }
        } else if (ASYNC_NUM_YAN_ZHENG == async_tag) {//购物车里的验证
            if (commonHandleHttpError(httpTask, respInfo)) {
                if (respInfo.isValidRespCode()) {
                    try {
                        JSONObject jso = new JSONObject(String.valueOf(result));
                        int kongCode = jso.optInt("kong");
                        // kong 1 opens OrderConfirmFragment with the stored buy type. The values 2
                        // and 3 show their own toasts, and any other value (including 0 when
                        // absent) falls to the last toast.
                        if (1 == kongCode) {//验证成功并且跳转到下订单页面
                            String fkg = (String) httpTask.getObject();
                            Bundle args = new Bundle();
                            // The key "buy_type" has the same value as ARG_TAG_BUY_TYPE.
                            args.putString("buy_type", fkg);
                            Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(
                                    getActivity(), OrderConfirmFragment.class, args);
                            startActivity(intent);
                        } else if (2 == kongCode) {
                            showToast("请选择购买商品");
                        } else if (3 == kongCode) {
                            showToast("您选择了下架的商品");
                        } else {
                            showToast("位置错误");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Depends only on whether there are rows, not on selection. An empty selection is reported by
     * the verify reply as kong 2.
     */
    private void updateBtnBuySate() {
        if (mProducts == null || mProducts.size() == 0) {
            btnToBuy.setEnabled(false);
        } else {
            btnToBuy.setEnabled(true);
        }
    }

    @Override
    public void initTitleBar() {
        mTitleBarViewController.tvTitle.setText("我的购物车");
        mTitleBarViewController.setLeft1Back(this);
    }

    @Override
    @OnClick(R.id.btn_to_buy)
    public void onClick(View view) {
        int vId = view.getId();
        switch (vId) {
            case R.id.btn_to_buy://购买
                //选择付款方式，验证通过后进入订单确认页面
                selectBuyTypeWindow = new SelectBuyTypeWindow(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectBuyTypeWindow.dismiss();
                        switch (v.getId()) {
                            case R.id.btn_pay_me:
                                yanZhengCartProduct(BUY_TYPE_PAY_ME);
                                break;
                            case R.id.btn_pay_other:
                                yanZhengCartProduct(BUY_TYPE_PAY_OTHER);
                                break;
                            case R.id.btn_pay_find:
                                yanZhengCartProduct(BUY_TYPE_PAY_FIND);
                                break;
                        }
                    }
                });
                // A positive mPayx from the last selection reply hides the btn_pay_find choice for
                // this window.
                if (mPayx > 0) { //控制代付款
                    selectBuyTypeWindow.btn_pay_find.setVisibility(View.GONE);
                }
                selectBuyTypeWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    /**
     * These values are passed as fkg to yanZhengCartProduct and then to the order screen under
     * "buy_type".
     */
    public static final String BUY_TYPE_PAY_ME = "pay_me";
    public static final String BUY_TYPE_PAY_OTHER = "pay_other";
    public static final String BUY_TYPE_PAY_FIND = "pay_find";
    public static final java.lang.String ARG_TAG_BUY_TYPE = "buy_type";

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
