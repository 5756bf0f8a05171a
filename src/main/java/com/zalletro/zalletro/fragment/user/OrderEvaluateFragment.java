/*
 * Lets the user write a comment for one order, passed in through the "order" extra. onCreateView
 * builds the title bar, reads the order and fills a reused order-item layout showing time, name,
 * price and image. The title-bar "+" button posts the trimmed text with the order id, and
 * userDoInUI closes the activity when the response code is 0.
 */
package com.zalletro.zalletro.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.ZalleTroBaseFragment;
import com.zalletro.zalletro.fragment.OrderDetailFragment;
import com.zalletro.zalletro.model.OrderModel;
import com.zalletro.zalletro.utils.G;
import com.zalletro.zalletro.viewcontroller.MyOrderItemViewHolder;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;

import java.util.HashMap;
import java.util.Map;

public class OrderEvaluateFragment extends ZalleTroBaseFragment {

	public static final String ARG_TAG_ORDER = "order";
	/**
	 * Tag that identifies the comment-post response in userDoInUI.
	 */
	public static final int ASYNC_TAG_COMMENT_ADD = 90001;
	
	@ViewInject(R.id.item_my_order)
	private View item_my_order;
	
	@ViewInject(R.id.et_evaluate)
	private EditText et_evaluate;
	
	@ViewInject(R.id.view_title_bar)
	private View viewTitleBar;
	private TitleBarViewController mTitleBarViewController;

	/**
	 * Set from the extra in onCreateView before fillData runs, and used by fillData and by the
	 * post request.
	 */
	private OrderModel mOrderModel;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_order_evaluate,
				container, false);
		ViewUtils.inject(this, view);
		// The controller must exist before initTitleBar runs, because that method works through
		// it.
		mTitleBarViewController = new TitleBarViewController(viewTitleBar);
		
		initTitleBar();
		mOrderModel = (OrderModel) optExtra(ARG_TAG_ORDER);
		
		// Runs after mOrderModel is assigned, since fillData reads its fields.
		fillData();
		
		return view;
	}
	
	@Override
	public void userDoInUI(int async_tag, Object result, HttpTask httpTask,
			CommonRespInfo commonRespInfo) {
		if(ASYNC_TAG_COMMENT_ADD == async_tag){
			if (commonHandleHttpError(httpTask, commonRespInfo)) {
				// Only response code 0 counts as success; finishing the activity returns to the
				// previous screen.
				if(0 == commonRespInfo.respCode){
					showToast("评论成功");
					getActivity().finish();
				}else{
					showToast("评论失败");
				}
			}
		}
	}

	@Override
	public void initTitleBar() {
		mTitleBarViewController.tvTitle.setText("评论");
		mTitleBarViewController.setLeft1Back(this);
		mTitleBarViewController.ivRight1.setImageResource(R.drawable.btn_jia);
		mTitleBarViewController.ivRight1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = et_evaluate.getText().toString().trim();
				// Text that is empty after trimming gets a prompt and sends no request.
				if(TextUtils.isEmpty(content)){
					showToast("请对该商品进行评论");
				}else{
					RequestParams requestParams = new RequestParams();
					// The comment text goes in the POST body, while the order id and role type "1"
					// are added to the URL.
					requestParams.addBodyParameter("content", content);
					Map<String,String> params = new HashMap<String,String>();
					params.put("object_id", mOrderModel.id);
					params.put("base_role_type_id", "1");
					String url = G.addSlashParams("http://api.tipshare.example/Conment/add/", params);
					loadData(ASYNC_TAG_COMMENT_ADD, HttpRequest.HttpMethod.POST, url, requestParams, true, false);
				}
			}
		});
		mTitleBarViewController.ivRight1.setVisibility(View.VISIBLE);
	}
	
	public void fillData(){
		MyOrderItemViewHolder viewHolder = new MyOrderItemViewHolder(item_my_order, mOrderModel);
		viewHolder.reg_time.setText(mOrderModel.reg_time);
		viewHolder.name.setText(mOrderModel.name);
		viewHolder.price.setText("￥"+ mOrderModel.price);
		// Hides the order action buttons, since this screen only displays the order.
		viewHolder.ll_btn_container.setVisibility(View.GONE);
		
		this.getBitmapUtils().display(viewHolder.iv_1, mOrderModel.img);
		
		viewHolder.btn_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The detail button opens the order detail screen in a new container activity.
				Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(
						OrderEvaluateFragment.this.getActivity(), OrderDetailFragment.class);
				startActivity(intent);
			}
		});
	}
	
	

}
