/*
 * Lets the user pick specification values and a quantity for one product, then either adds it to
 * the cart or moves on to order confirmation. onCreateView reads the product id and mode from the
 * extras, sets the titles and requests the purchase data. userDoInUI parses that response into
 * mProductBuy, and fillData then builds one SpecificationDataViewController per specification
 * group. The chosen combination and the count collect in the shared DataHolder, which prices the
 * choice. buyNow serializes the holder to the order screen, addToCart turns it into request
 * parameters, and a successful cart response closes the activity.
 */
package com.zalletro.zalletro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.ZalleTroBaseFragment;
import com.zalletro.zalletro.model.BaseModel;
import com.zalletro.zalletro.model.Product;
import com.zalletro.zalletro.model.ProductBuy;
import com.zalletro.zalletro.utils.G;
import com.zalletro.zalletro.view.SelectBuyTypeWindow;
import com.zalletro.zalletro.viewcontroller.ProductViewHolder;
import com.zalletro.zalletro.viewcontroller.SpecificationDataViewController;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductSpecificationFragment extends ZalleTroBaseFragment implements View.OnClickListener {

    public static final String ARG_TAG_TYPE = "type";

    public static final String TYPE_ADD_TO_CART = "add_to_cart";
    public static final String TYPE_BUY_NOW = "buy_now";

	public static final int ASYNC_TAG_PRODUCT_BUY = 30001;
	@ViewInject(R.id.ll_specification_data_container)
	private LinearLayout ll_specification_data_container;
	@ViewInject(R.id.tv_count)
	private TextView tv_count;
 
	private String mProductId;
 
	private ProductBuy mProductBuy;
	/**
	 * One controller per specification group, filled in order by fillData; the selection callback
	 * reads all of them to tell whether every group has a value.
	 */
	private List<SpecificationDataViewController> controlles = new ArrayList<>();
 
    /**
     * Shared by the count buttons, the specification callback, buyNow and addToCart, so all of
     * them see the same count and chosen combination.
     */
    private DataHolder mDataHolder = new DataHolder();
 

    @ViewInject(R.id.btn_buy_now)
    Button btnBuyNow;

	private TitleBarViewController mTitleBarViewController;
	private String mType;
	private static final int ASYNC_NUM_CART_ADD_TO_CART = 40001;

    /**
     * Passed through putSerializable in buyNow, so its type, through BaseModel, has to be
     * Serializable.
     */
    public static class DataHolder extends BaseModel {
        public ProductBuy productBuy;
        public ProductBuy.SpecificationData specificationData;
        public int count = 1;
        public String specificationStr = "";
        public DataHolder() {
            super();
        }

        /**
         * 增加商品数量. 库存中不足数量时,则无法增加.
         *
         * @return 如果数量可以增加返回 true, 否则返回false.
         */
        public boolean increaseCount() {
            if (specificationData == null) {
                // With no combination chosen, the product's own stock is the cap, so productBuy
                // and its productData must already be loaded; onClick blocks increases until then.
                // With stock 3 and count 3 this returns false and leaves count at 3.
                if (count < productBuy.productData.product_number) {
                    count++;
                    return true;
                } else {
                    return false;
                }
            } else {
                if (count < specificationData.product_number) {
                    count++;
                    return true;
                } else {
                    return false;
                }
            }
        }

        public void decreaseCount() {
            // Count never falls below 1: at count 1 it drops to 0 and is reset to 1.
            count--;
            if (count <= 0) {
                count = 1;
            }
        }

        public boolean hasSpecificationData() {
            return specificationData != null;
        }

        public String getSpecificationDataId() {
            // "0" is what addToCart sends as spec_id when no combination matched.
            return specificationData == null ? "0" : specificationData.id;
        }

        public float getUnitPrice() {
            // Stays "0", giving 0.0, until purchase data is loaded; with a combination chosen,
            // isFavorable picks between its preferential and its selling price. A non-numeric
            // price string makes parseFloat throw.
            String validPrice = "0";
			if(productBuy != null && productBuy.productData != null) {
            	validPrice = productBuy.productData.getValidPrice();
				if (specificationData != null)
					validPrice = productBuy.productData.isFavorable() ? specificationData.preferential_price : specificationData.selling_price;
			}
            return Float.parseFloat(validPrice);
        }

        /**
         * 获取总共商品的售价
         */
        public float getTotalPrice() {
            if (productBuy == null || productBuy.productData == null)
                return 0;

			String validPrice = productBuy.productData.getValidPrice();

            if (specificationData != null) {
                if (productBuy.productData.isFavorable())
                    validPrice = specificationData.preferential_price;
                else
                    validPrice = specificationData.selling_price;
            }

            // Unit price times count, for example "12.5" with count 3 gives 37.5.
            float price = Float.parseFloat(validPrice);
            return price * count;
        }

        /**
         * 获取总共商品的积分
         */
        public float getTotalIntegral() {
            if (productBuy == null || productBuy.productData == null)
                return 0;
            float integral = productBuy.productData.integral;
            // Points come only from the product, not the combination, for example 100 per item
            // with count 2 gives 200.
            return count * integral;
        }

        public String getSpecAndNumberStr() {
            StringBuilder sb = new StringBuilder();
            // Gives "<spec>,2个" when a combination text is set and just "2个" otherwise.
            if (!TextUtils.isEmpty(specificationStr)) {
                sb.append(specificationStr).append(",");
            }
            sb.append(count).append("个");
            return sb.toString();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View rootView = inflater.inflate(R.layout.fragment_product_specification, container, false);
        ViewUtils.inject(this, rootView);

		mTitleBarViewController = new TitleBarViewController(rootView.findViewById(R.id.title_bar));

        mProductId = (String) optExtra("recommend_id");
		mType = (String) optExtra(ARG_TAG_TYPE);
        // initTitleBar must run before initView, because initView replaces the default title with
        // the add-to-cart text when that mode was requested.
        initTitleBar();
		initView();

		Map<String, String> params = new HashMap<>();
		params.put("id", mProductId);
		String url = G.addSlashParams("http://api.shop.example/Product/buy/", params);
		// 这里是loadData.
		loadData(ASYNC_TAG_PRODUCT_BUY, HttpRequest.HttpMethod.GET, url, null, true, false);

        return rootView;
    }

	private void initView() {
		if(TYPE_ADD_TO_CART.equals(mType)) {
			mTitleBarViewController.tvTitle.setText("添加到购物车");
			btnBuyNow.setText("添加到购物车");
		} else {
			mTitleBarViewController.tvTitle.setText("立即购买");
			btnBuyNow.setText("立即购买");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
    public void userDoInUI(int async_tag, Object result, HttpTask httpTask, CommonRespInfo commonRespInfo) {

		// Requests are told apart by their async tag, and each response is handled only when
		// commonHandleHttpError returns true.
		if(ASYNC_TAG_PRODUCT_BUY == async_tag) {
			if (commonHandleHttpError(httpTask, commonRespInfo)) {
				mProductBuy = JSON.parseObject(String.valueOf(result.toString()), ProductBuy.class);
				// The holder needs productBuy before any count or price call, because
				// increaseCount and the price getters read its productData.
				mDataHolder.productBuy = mProductBuy;
				fillData();
			}
		} else if(ASYNC_NUM_CART_ADD_TO_CART == async_tag) {
			if(commonHandleHttpError(httpTask, commonRespInfo)) {
				if (commonRespInfo.isValidRespCode()) {
					try {
						JSONObject jsonObject = new JSONObject(String.valueOf(result));
						String cartId = jsonObject.optString("cartId");
						// Only a cartId of "0" or "1" counts as success; any other value,
						// including the empty string optString returns when the key is missing,
						// shows the failure toast.
						if(!"1".equals(cartId) && !"0".equals(cartId)) {
							showToast("添加购物车失败");
						} else {
							// 添加商品进购物车成功后,关闭当前页面.
							showToast("产品已添加进购物车");
							getActivity().finish();
						}
					} catch (JSONException e) {
						// A malformed body is only logged, and the user gets no toast.
						e.printStackTrace();
					}
				}
			}
		}
    }

	/**
	 * Kept as a field so the specification callbacks can update the price labels after fillData
	 * returns.
	 */
	ProductViewHolder holder;
	private void fillData() {
		Product productData = mProductBuy.productData;
		holder = new ProductViewHolder(getView(), productData);
		holder.name.setText(productData.name);
		holder.fillPriceData();

		loadRoundCornerImage(holder.pic, productData.pic);

		if(mProductBuy.hasSpecification()) {
			for(int i=0; i<mProductBuy.specificationData.size(); i++) {
				ProductBuy.Specification model = mProductBuy.specificationData.get(i);
				View v = getLayoutInflater(null).inflate(R.layout.view_specification_data, null);
				SpecificationDataViewController controller = new SpecificationDataViewController(v, model) {
					@Override
					public void onSpecificationValueChangeListener() {
						if(mProductBuy.productspecificationsData != null) {
							List<ProductBuy.SpecificationValue> values = SpecificationDataViewController.getValues(controlles);
							// Matching starts only once the number of chosen values reaches the
							// number of groups, that is, once every group has a selection. The
							// loop does not break, so if several combinations match, the last one
							// wins.
							if (values.size() >= controlles.size()) {
								for (ProductBuy.SpecificationData d : mProductBuy.productspecificationsData) {
									if (d.isThisSpecification(values)) {
										mDataHolder.specificationStr = d.getSpecificationStr(values);
										mDataHolder.specificationData = d;
										holder.preferential_price.setText("￥" + d.preferential_price);
										holder.tv_postage_price.setText("￥" + d.selling_price);
									}
								}
							}
						}
					}
				};

				controlles.add(controller);
				ll_specification_data_container.addView(v);
			}

			// Running the match once right after building means that any values the controllers
			// already hold set the holder and the price labels before the first tap.
			controlles.get(0).onSpecificationValueChangeListener();
		}
	}

    /**
     * 初始化标题栏
     */
    public void initTitleBar() {

		mTitleBarViewController.tvTitle.setText("立即购买");
		mTitleBarViewController.setLeft1Back(this);
    }

    @OnClick({R.id.btn_reduce, R.id.btn_increase, R.id.btn_buy_now, R.id.btn_add_to_cart})
	@Override
    public void onClick(View view) {
        int id = view.getId();
        // Increase and buy need the loaded product data, so they do nothing until the response
        // arrives; reduce works at any time because decreaseCount reads nothing else.
        if ((R.id.btn_increase == id || R.id.btn_buy_now == id) && (mProductBuy == null || mProductBuy.productData == null)) return;
        if (R.id.btn_reduce == id) {
            mDataHolder.decreaseCount();
            tv_count.setText(String.valueOf(mDataHolder.count));
        } else if (R.id.btn_increase == id) {
            boolean success = mDataHolder.increaseCount();
            if (!success) {
                showToast("没有库存了");
            } else {
                tv_count.setText(String.valueOf(mDataHolder.count));
            }
        } else if (R.id.btn_buy_now == id) {
			// The same button adds to the cart or opens the payment-type popup, depending on the
			// mode read from the extras.
			if(TYPE_ADD_TO_CART.equals(mType)) { // 添加到购物车.
				addToCart(mProductBuy.productData);
			} else {
				FragmentActivity context = getActivity();
				View.OnClickListener onClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The popup closes first, and the button pressed is then mapped to one of
						// three buy types passed on to buyNow.
						selectBuyTypeWindow.dismiss();
						int id = v.getId();

						if(R.id.btn_pay_me == id) {
							buyNow("pay_me");
						} else if (R.id.btn_pay_other == id) {
							buyNow("pay_other");
						} else if (R.id.btn_pay_find == id) {
							buyNow("pay_find");
						}
					}
				};
				selectBuyTypeWindow = new SelectBuyTypeWindow(context, onClickListener);
				// NiuPiao products hide the pay_find option, so only the other two buy types can
				// be chosen for them.
				if(mProductBuy.productData.isNiuPiaoProduct()) {
					selectBuyTypeWindow.btn_pay_find.setVisibility(View.GONE);
				}
				selectBuyTypeWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}
    }

	SelectBuyTypeWindow selectBuyTypeWindow;
	public void buyNow(String pay_type) {

		Bundle addActivityBundleParamMaps = new Bundle();
		// Reassigned so the serialized holder carries the product data most recently parsed along
		// with the current count and combination.
		mDataHolder.productBuy = mProductBuy;
		addActivityBundleParamMaps.putSerializable("data_holder", mDataHolder);

		addActivityBundleParamMaps.putString("from", this.getClass().getSimpleName());
		addActivityBundleParamMaps.putString("buy_type", pay_type);
		addActivityBundleParamMaps.putString("from", ProductSpecificationFragment.class.getSimpleName());
		Intent intent;
		// The order screen is OrderConfirmFragment hosted in FragmentContainerActivity, and it
		// receives the holder, the buy type and the source name in this Bundle.
		intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), OrderConfirmFragment.class, addActivityBundleParamMaps);
		startActivity(intent);
	}

	/**
	 * 添加到购物车
	 * @param product 商品信息
	 */
	public void addToCart(Product product) {
		Map<String, String> params = new HashMap<>();
		params.put("product_id", product.id);
		params.put("product_number", String.valueOf(mDataHolder.count));

		// Points are sent only for NiuPiao products, and unit price and spec id come from the
		// holder, so they reflect the current combination or "0" when none was chosen.
		if (mProductBuy.productData.isNiuPiaoProduct())
			params.put("integral", String.valueOf(product.integral));
		params.put("spec_id", mDataHolder.getSpecificationDataId());
		params.put("product_unit", String.valueOf(mDataHolder.getUnitPrice()));

		params.put("fkg", "0");

		String url = G.addSlashParams("http://api.shop.example/Cart/addToCart/", params);
		RequestParams requestParams = new RequestParams();
		// All values travel in the URL built from params, while the RequestParams body stays
		// empty. The reply comes back to userDoInUI under ASYNC_NUM_CART_ADD_TO_CART.
		HttpTask task = getHttpTask(ASYNC_NUM_CART_ADD_TO_CART, HttpRequest.HttpMethod.POST, url, requestParams, true, true);
		task.setObject(product);
		loadData(task);
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
