/*
 * Shows a user's personal page: a header with avatar, name, ticket balance and order and tip-off
 * count badges, above a pull-to-refresh list of that user's activity records. onCreateView sends
 * the count, ticket and first-page list requests. Each response comes back through userDoInUI,
 * where the async tag picks the handler. The fragment runs in one of two modes read from its
 * arguments: TYPE_OTHER hides the own-account menu and ticket text, fetches the other user's
 * profile and hides row actions, while any other value gives the owner view. Paging state in
 * mPageData and mFootPrints is shared by onLoadMore, onRefresh, the response handler and the
 * adapter.
 */
package com.zalletro.zalletro.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.activity.MyBrowseActivity;
import com.zalletro.zalletro.activity.MyCollectionActivity;
import com.zalletro.zalletro.activity.MyCommentActivity;
import com.zalletro.zalletro.activity.MyLikeActivity;
import com.zalletro.zalletro.activity.MyOrderActivity;
import com.zalletro.zalletro.activity.MyTipOffActivity;
import com.zalletro.zalletro.base.ZalleTroBaseFragment;
import com.zalletro.zalletro.fragment.user.CommentReplyFragment;
import com.zalletro.zalletro.model.FootPrint;
import com.zalletro.zalletro.model.FriendUser;
import com.zalletro.zalletro.model.NiuTicketDataResultHolder;
import com.zalletro.zalletro.model.PageData;
import com.zalletro.zalletro.model.PersonInfoBadge;
import com.zalletro.zalletro.bean.User;
import com.zalletro.zalletro.utils.G;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;
import com.readystatesoftware.viewbadger.BadgeView;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;
import com.cynelin.base.utils.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonFragment extends ZalleTroBaseFragment implements OnClickListener, IXListViewListener {
	/**
	 * Async tags passed with each loadData call and matched in userDoInUI to route the response to
	 * its handler, so each must have a distinct value.
	 */
	public static final int ASYNC_TAG_MY_INFORMATION_USER_COUNT = 30001;
	private static final int ASYNC_TAG_NIU_PIAO = 70003;
	private static final int ASYNC_TAG_MY_HISTORY_DELETE = 70004;
	private static final int ASYNC_TAG_MY_COMMENT_DELETE = 70005;
	private static final int ASYNC_NUM_SHOW_INFORMATION = 70006;
	private static final int ASYNC_NUM_USER_INDEX = 80001;
	private TitleBarViewController mTitleBarViewController;
	@ViewInject(R.id.ll_item_collection)
	private LinearLayout llItemCollection;
	@ViewInject(R.id.view_title_bar)
	private View viewTitleBar;
	@ViewInject(R.id.ll_item_container)
	private LinearLayout ll_item_container;


	@ViewInject(R.id.iv_avatar)
	private ImageView iv_avatar;
	@ViewInject(R.id.tv_user_name)
	private TextView tv_user_name;
	@ViewInject(R.id.lv_footprint)
	private XListView mListView;
	private LinearLayout mHeaderView;
	@ViewInject(R.id.tv_niu_piao_info)
	private TextView tv_niu_piao_info;
	@ViewInject(R.id.ll_orderCount)
	private LinearLayout ll_orderCount;
	@ViewInject(R.id.ll_tipOffCount)
	private LinearLayout ll_tipOffCount;
	private BadgeView bv_orderCount;
	private BadgeView bv_tipOffCount;
	private BadgeView bv_cmtCount;
	@ViewInject(R.id.ll_cmtCount)
	private LinearLayout ll_cmtCount;
	/**
	 * Ticket balance from the NiuPiao response, read by fillNiuPiaoData.
	 */
	private NiuTicketDataResultHolder mNiuTicketDataResultHolder;
	/**
	 * Paging info of the footprint list; null means no page has been parsed yet, so the next
	 * onLoadMore asks for page 1.
	 */
	private PageData mPageData;
	/**
	 * Backing list of the adapter: pages are appended to it, single entries are removed after a
	 * delete succeeds, and onRefresh clears it.
	 */
	private List<FootPrint> mFootPrints = new ArrayList<FootPrint>();
	private FootPrintAdapter mAdapter;
	/**
	 * Read from the fragment arguments in onCreateView and sent as otherUserId in visitor mode.
	 */
	private String mUserId;
	/**
	 * Selects owner or visitor mode by comparison with TYPE_OTHER; any other value, null included,
	 * gives the owner view.
	 */
	private String mType;
	public static final String TYPE_MINE = "TYPE_MINE";
	public static final String TYPE_OTHER = "TYPE_OTHER";
	public static final String ARG_TAG_TYPE = "arg_tag_type";
	public static final String ARG_TAG_USER_ID = "arg_tag_user_id";
	/**
	 * Profile of the visited user, set only in TYPE_OTHER mode from the showInformation response.
	 */
	private FriendUser mFriendUser;
	/**
	 * 打开个人主页
	 * @param activity 
	 * @param type 
	 * @param userId 
	 */
	public static void startGuest(Activity activity, String type, String userId) {
		// Packs the mode and user id under ARG_TAG_TYPE and ARG_TAG_USER_ID; the container
		// activity hosts a PersonFragment whose onCreateView reads them back through optExtra.
		Bundle args = new Bundle();
		args.putString(ARG_TAG_TYPE,type);
		args.putString(ARG_TAG_USER_ID,userId);
		Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(activity, PersonFragment.class, args);
		activity.startActivity(intent);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_person, container, false);
		// Binds the @ViewInject fields found in the main layout; initListView injects again
		// against the header layout, so fields whose views live only in the header are bound after
		// that call.
		ViewUtils.inject(this, view);
		mTitleBarViewController = new TitleBarViewController(viewTitleBar);
		// initTitleBar runs before initTypeView because it makes ivRight1 visible, and
		// initTypeView must be able to hide it again in visitor mode.
		initTitleBar();
		initListView();
		//获取我的用户信息统计
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("page", "1");
		requestParams.put("pageSize", "10");
		// For example, page 1 and pageSize 10 are joined onto the userCount path by
		// G.addSlashParams; the response fills the order and tip-off badges.
		final String url = G.addSlashParams("http://api.service.example/MyInformation/userCount", requestParams);
		loadData(ASYNC_TAG_MY_INFORMATION_USER_COUNT, HttpMethod.GET, url, null, true,false);
		//获取牛票信息
		loadData(ASYNC_TAG_NIU_PIAO, HttpMethod.GET,
					"http://api.service.example/NiuPiao/NiuPiao/", null,
					true,false);
		// Arguments are read here, before initTypeView and onLoadMore, because both branch on
		// mType and send mUserId.
		mType = (String) optExtra(ARG_TAG_TYPE);
		mUserId = (String) optExtra(ARG_TAG_USER_ID);
		initTypeView();
		// With mPageData still null, this requests page 1 of the footprint list.
		onLoadMore();
		iv_avatar.setOnClickListener(this);
		mAdapter = new FootPrintAdapter();
		mListView.setAdapter(mAdapter);
		// The signed-in user's name and avatar are shown in both modes; in visitor mode
		// fillFriendUserData overwrites them when the profile response arrives. When getUser
		// returns null the views keep their layout defaults.
		final User me = getUserManager().getUser();
		if (me != null) {
			tv_user_name.setText(me.getNickname());
			getBitmapUtils().display(iv_avatar, me.getPhoto(), new BitmapLoadCallBack<ImageView>(){
				@Override
				public void onLoadCompleted(ImageView container,String uri, Bitmap bitmap, BitmapDisplayConfig config,BitmapLoadFrom from) {
					// The loaded bitmap is replaced by a rounded copy from ImageUtil before
					// display; a failed load leaves the view unchanged.
					final Bitmap resultImage = ImageUtil.getRoundedBitmap(bitmap, bitmap.getWidth());
					container.setImageBitmap(resultImage);
				}
				@Override
				public void onLoadFailed(ImageView container, String uri,
						Drawable drawable) {
					
				}
			});
		}
		return view;
	}
	private void initTypeView() {
		// Visitor mode hides the own-account item container, the settings icon and the ticket
		// text, then requests the visited user's profile with otherUserId.
		if (TYPE_OTHER.equals(mType)) {
			ll_item_container.setVisibility(View.GONE);
			mTitleBarViewController.ivRight1.setVisibility(View.GONE);
			tv_niu_piao_info.setVisibility(View.GONE);
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("otherUserId", mUserId);
			final String url = G.addSlashParams("http://api.service.example/MyInformation/showInformation", requestParams);
			loadData(ASYNC_NUM_SHOW_INFORMATION, HttpMethod.POST, url, null, false,false);
		}
	}
	private void initListView() {
		// Both pull gestures call back into this fragment: pull-down runs onRefresh and pull-up
		// runs onLoadMore.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		// The header layout is inflated without a parent and injected into this fragment's fields
		// before being added above the list rows.
		final View headerView = getLayoutInflater(null).inflate(R.layout.header_person_info, null);
		ViewUtils.inject(this, headerView);
		mListView.addHeaderView(headerView);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
				// The click position also counts the rows before the data, so two is subtracted to
				// get the mFootPrints index; for example, position 2 maps to the first footprint,
				// and any position outside the list is ignored.
				position -= 2;
				//跳过列表头和底部
				if(position < 0 || position >= mFootPrints.size()){
					return;
				}
				final FootPrint model = mFootPrints.get(position);
				// The role type picks the destination: 6 opens order detail with order_id and also
				// finishes the host activity, 1 opens product detail, 2 or 3 opens news detail,
				// and 11 opens tip-off detail, each passing object_id through FRAGMENT_ARGUMENTS;
				// other types do nothing.
				if("6".equals(model.base_role_type_id)){//订单消息
					Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), OrderDetailFragment.class);
					Bundle args = new Bundle();
					args.putSerializable("order_id",model.object_id);
					intent.putExtra("FRAGMENT_ARGUMENTS", args);
					startActivity(intent);
					getActivity().finish();
				}else if("1".equals(model.base_role_type_id)){//商品消息
					Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), ProductDetailFragment.class);
					Bundle args = new Bundle();
					args.putString("recommend_id",String.valueOf(model.object_id));
					intent.putExtra("FRAGMENT_ARGUMENTS", args);
					startActivity(intent);
				}else if("2".equals(model.base_role_type_id) 
						|| "3".equals(model.base_role_type_id)){
					Bundle args = new Bundle();
					args.putString("recommend_id",model.object_id);
					Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), NewsDetailFragment.class);
					intent.putExtra("FRAGMENT_ARGUMENTS", args);
					startActivity(intent);
				}else if("11".equals(model.base_role_type_id)){//投诉
					Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), TipOffDetailFragment.class);
					Bundle args = new Bundle();
					args.putString("recommend_id",model.object_id);
					intent.putExtra("FRAGMENT_ARGUMENTS", args);
					startActivity(intent);
				}
			}});
	}
	
	@Override
	public void userDoInUI(int async_tag, Object result, HttpTask httpTask, CommonRespInfo commonRespInfo) {
		// The count response's "con" member, defaulting to "{}" when absent, is parsed into badge
		// counts; parse errors are only logged, and a non-zero respCode shows a failure toast.
		if(ASYNC_TAG_MY_INFORMATION_USER_COUNT == async_tag){
			if (commonHandleHttpError(httpTask, commonRespInfo)) {
				if(0 == commonRespInfo.respCode){
					try {
						final JSONObject jsonObject = new JSONObject(String.valueOf(result));
						String conStr = jsonObject.optString("con","{}");
						final PersonInfoBadge personInfoBadge = JSON.parseObject(conStr, PersonInfoBadge.class);
						initBadge(personInfoBadge);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					showToast("获取数据失败");
				}
			}
		}else if(ASYNC_NUM_USER_INDEX == async_tag){
			// Both loading indicators are stopped first, so the list leaves its loading state
			// whatever the outcome.
			mListView.stopLoadMore();
			mListView.stopRefresh();
			if (commonHandleHttpError(httpTask, commonRespInfo)) {
				// Page info is parsed only while mPageData is null, that is, for the first
				// response after creation or after onRefresh; later responses keep the object
				// already stored.
				if(mPageData == null){
					mPageData = JSON.parseObject(String.valueOf(result), PageData.class);
				} 
				// When no next page exists, load-more is switched off through setHasMore(false).
				if(!mPageData.hasNextPage()){
					mListView.setHasMore(false);
				}
				if(commonRespInfo.isValidData()){
					final List<FootPrint> tempFootPrints = JSON.parseArray(commonRespInfo.data,FootPrint.class);
					// New rows are appended rather than replacing the list, so pages build up
					// until onRefresh clears them.
					mFootPrints.addAll(tempFootPrints);
					mAdapter.notifyDataSetChanged();
				}else{
					showToast("获取数据失败");
				}
			}
			
		}else if(ASYNC_TAG_NIU_PIAO == async_tag){
			if (commonHandleHttpError(httpTask, commonRespInfo)) {
				if(commonRespInfo.isValidData()){
					// Parsed only when the response carries valid data; otherwise the ticket text
					// keeps its previous content.
					mNiuTicketDataResultHolder = JSON.parseObject(commonRespInfo.data,NiuTicketDataResultHolder.class);
					fillNiuPiaoData();
				}
			}
		} else if(ASYNC_TAG_MY_HISTORY_DELETE == async_tag){
			if (commonHandleHttpError(httpTask, commonRespInfo)) {
				if(0 == commonRespInfo.respCode){
					// The footprint attached to the task in the delete dialog comes back through
					// getObject and is removed, so its row disappears without a reload.
					mFootPrints.remove(httpTask.getObject());
					mAdapter.notifyDataSetChanged();
				}else{
					showToast("删除失败");
				}
			}
		}else if(ASYNC_TAG_MY_COMMENT_DELETE == async_tag){
			if (commonHandleHttpError(httpTask, commonRespInfo)) {
				if(0 == commonRespInfo.respCode){
					mFootPrints.remove(httpTask.getObject());
					mAdapter.notifyDataSetChanged();
				}else{
					showToast("删除失败");
				}
			}
		}else if(ASYNC_NUM_SHOW_INFORMATION == async_tag){
			if (commonHandleHttpError(httpTask, commonRespInfo)) {
				try {
					// The profile sits under "rows" in the raw result; a JSON error is logged and
					// the page keeps the signed-in user's data.
					final JSONObject jsonObject = new JSONObject(String.valueOf(result));
					String rows = jsonObject.optString("rows");
					mFriendUser = JSON.parseObject(rows, FriendUser.class);
					fillFriendUserData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void fillFriendUserData() {
		tv_user_name.setText(mFriendUser.user_name);
		getBitmapUtils().display(iv_avatar, mFriendUser.userPhoto, new BitmapLoadCallBack<ImageView>(){
			@Override
			public void onLoadCompleted(ImageView container,String uri, Bitmap bitmap, BitmapDisplayConfig config,BitmapLoadFrom from) {
				final Bitmap resultImage = ImageUtil.getRoundedBitmap(bitmap, bitmap.getWidth());
				container.setImageBitmap(resultImage);
			}
			@Override
			public void onLoadFailed(ImageView container, String uri,Drawable drawable) {}});
	}
	private void fillNiuPiaoData() {
		// Inserts the ticket count into the header sentence; for example, a niupiao of 5 puts 5
		// between the two text parts.
		tv_niu_piao_info.setText("您累计"+mNiuTicketDataResultHolder.niupiao +"牛票可使用");
	}
	private void initBadge(PersonInfoBadge personInfoBadge) {
		//初始化badge数据
		if(personInfoBadge.orderCount > 0){
			bv_orderCount = new BadgeView(getActivity(), ll_orderCount);
			bv_orderCount.setText(String.valueOf(personInfoBadge.orderCount));
			bv_orderCount.show();
		}
		if(personInfoBadge.tipOffCount > 0){
			bv_tipOffCount = new BadgeView(getActivity(), ll_tipOffCount);
			bv_tipOffCount.setText(String.valueOf(personInfoBadge.tipOffCount));
			bv_tipOffCount.show();
		}
	}
	@Override
	public void onRefresh() {
		// Clearing mPageData and the list makes the following onLoadMore request page 1, so a
		// refresh rebuilds the list from the start.
		mPageData = null;
		mFootPrints.clear();
		mAdapter.notifyDataSetChanged();
		onLoadMore();
	}
	@Override
	public void onLoadMore() {
		// Once parsed page info reports no next page, no request is sent and the footer's loading
		// state is stopped.
		if(mPageData != null && !mPageData.hasNextPage()){//没有更多点击加载 不执行加载更多请求
			mListView.stopLoadMore();
		} else {
			String page = "1";
			// For example, with page info whose next page index is 3, page becomes "3"; without
			// page info it stays "1".
			if(mPageData != null && mPageData.hasNextPage()){
				page = String.valueOf(mPageData.getNextPageIndex());
			}
			RequestParams requestParams = new RequestParams();
			// In visitor mode the visited user's id goes into the query string, so the response
			// holds that user's records.
			if (TYPE_OTHER.equals(mType)) {
				requestParams.addQueryStringParameter("otherUserId", mUserId);
			}
			final Map<String, String> params = new HashMap<String, String>();
			params.put("page", page);
			params.put("pageSize", "10");
			final String url = G.addSlashParams("http://api.service.example/User/index/", params);
			loadData(ASYNC_NUM_USER_INDEX, HttpMethod.POST, url, requestParams, false,false);
		
		}
	}

	/**
	 * Adapter over mFootPrints using the item_foot_print_tip_off row layout; row clicks resolve
	 * records by index into mFootPrints, not through getItem or getItemId.
	 */
	class FootPrintAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mFootPrints == null ? 0 : mFootPrints.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final FootPrint model = mFootPrints.get(position);
			// Recycled rows reuse their ViewHolder; holder.model is reset to the current record so
			// the reply click acts on this row rather than the one the view was first made for.
			ViewHolder holder = null;
			if(convertView == null){
				convertView = getLayoutInflater(null).inflate(R.layout.item_foot_print_tip_off, parent, false);
				holder = new ViewHolder(convertView,model);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
				holder.model = model;
			}
			
			holder.tv_actionTypeName.setText(model.actionTypeName);
			holder.tv_objectName.setText(model.objectName);
			holder.tv_reg_time.setText(model.reg_time);
			// Role types 6 and 1 show a price after the yuan sign and hide the brief; all others
			// show the brief. setUpCommetView may show the brief again for comment actions.
			if("6".equals(model.base_role_type_id) || "1".equals(model.base_role_type_id)){//订单消息或商品信息
				holder.tv_objectPrice.setText("￥"+model.objectPrice);
				holder.tv_objectPrice.setVisibility(View.VISIBLE);
				holder.tv_objectBrief.setVisibility(View.GONE);
			}else{
				holder.tv_objectBrief.setText(model.objectBrief);
				holder.tv_objectPrice.setVisibility(View.GONE);
				holder.tv_objectBrief.setVisibility(View.VISIBLE);
			}
			//订单详情
			if("6".equals(model.base_role_type_id)){//订单消息
				holder.btn_order_detail.setVisibility(View.VISIBLE);
			}else{
				holder.btn_order_detail.setVisibility(View.GONE);
			}
			// The listener captures this bind's model, and a new one is set on every bind, so a
			// recycled row opens the order of the record it currently shows.
			holder.btn_order_detail.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), OrderDetailFragment.class);
					Bundle args = new Bundle();
					args.putSerializable("order_id",model.object_id);
					intent.putExtra("FRAGMENT_ARGUMENTS", args);
					startActivity(intent);
					getActivity().finish();
				}});
			//评论显示
			setUpCommetView(model, holder);
			
			//浏览记录和评论删除
			if("1".equals(model.base_action_type_id)//浏览记录
					|| "2".equals(model.base_action_type_id)
					|| "3".equals(model.base_action_type_id)//评论
					|| "4".equals(model.base_action_type_id)){
				holder.btn_delete.setVisibility(View.VISIBLE);
			}else{
				holder.btn_delete.setVisibility(View.GONE);
			}
			holder.btn_delete.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Confirmation dialog: only the confirm button sends a request, and only for
					// action type 1 (history delete by objectId and roleTypeId) or 3 (comment
					// delete by id); other types close without a request.
					final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());   
					builder.setMessage("确定要删除吗？");   
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {   
						@Override   
						public void onClick(DialogInterface dialog, int which) {   
							if("1".equals(model.base_action_type_id)){//浏览记录
								final Map<String, String> requestParams = new HashMap<String, String>();
								requestParams.put("objectId", model.object_id);
								requestParams.put("roleTypeId", model.base_role_type_id);
								final String url = G.addSlashParams("http://api.service.example/History/delete/", requestParams);
								HttpTask httpTask = getHttpTask(ASYNC_TAG_MY_HISTORY_DELETE, HttpMethod.GET, url, null, true,false);
								// Attaching the model lets the response handler remove exactly
								// this row.
								httpTask.setObject(model);
								loadData(httpTask);
							}else if("3".equals(model.base_action_type_id)){//评论
								final Map<String, String> requestParams = new HashMap<String, String>();
								requestParams.put("id", model.object_id);
								final String url = G.addSlashParams("http://api.service.example/MyConment/delete/", requestParams);
								HttpTask httpTask = getHttpTask(ASYNC_TAG_MY_COMMENT_DELETE, HttpMethod.GET, url, null, true,false);
								httpTask.setObject(model);
								loadData(httpTask);
							}
						}   
					});   
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {   
						@Override   
						public void onClick(DialogInterface dialog, int which) {   
							//取消不做处理
						}   
					}); 
					builder.create().show();
				}});
			//回复评论
			if("17".equals(model.base_action_type_id)){
				holder.btn_reply.setVisibility(View.VISIBLE);
			}else{
				holder.btn_reply.setVisibility(View.GONE);
			}
			
			//投诉状态
			if("19".equals(model.base_action_type_id)){//投诉状态
				// Action 19 shows a status image chosen by objectStatus 1, 2, 3 or 5; any other
				// status hides it.
				holder.iv_tip_off_status.setVisibility(View.VISIBLE);
				if("1".equals(model.objectStatus)){
					holder.iv_tip_off_status.setImageResource(R.drawable.shen_he_zhong);
				}else if("2".equals(model.objectStatus)){
					holder.iv_tip_off_status.setImageResource(R.drawable.yi_cai_yong);
				}else if("3".equals(model.objectStatus)){
					holder.iv_tip_off_status.setImageResource(R.drawable.wei_cai_yong);
				}else if("5".equals(model.objectStatus)){
					holder.iv_tip_off_status.setImageResource(R.drawable.cao_gao);
				}else{
					holder.iv_tip_off_status.setVisibility(View.GONE);
				}
			}else{//其他行为不显示投诉状态
				holder.iv_tip_off_status.setVisibility(View.GONE);
			}
			//加载缩略图
			loadRoundCornerImage(holder.iv_imgUrl, model.imgUrl);
			//对于他人进入的状态隐藏按钮
			if(TYPE_OTHER.equals(mType)){
				// This visitor-mode block must stay last so it overrides every visibility set
				// above, leaving visitors with no action buttons or status image.
				holder.btn_reply.setVisibility(View.GONE);
				holder.btn_delete.setVisibility(View.GONE);
				holder.btn_order_detail.setVisibility(View.GONE);
				holder.iv_tip_off_status.setVisibility(View.GONE);
			}
			return convertView;
		}

		private void setUpCommetView(final FootPrint model,ViewHolder holder) {
			// Comment actions 3, 4 and 17 replace the generic labels: the title becomes the
			// comment label, the name line shows the comment text and the brief shows the
			// commented object's name.
			if("3".equals(model.base_action_type_id) ||
					"4".equals(model.base_action_type_id) ||
					"17".equals(model.base_action_type_id)){
				holder.tv_actionTypeName.setText("评论");
				holder.tv_objectName.setText(model.conmentText);
				holder.tv_objectBrief.setText(model.objectName);
				holder.tv_objectBrief.setVisibility(View.VISIBLE);
			}
			//删除评论
			if("3".equals(model.base_action_type_id)
					|| "4".equals(model.base_action_type_id)){
				holder.btn_delete.setVisibility(View.VISIBLE);
			}else{//不显示删除按钮
				holder.btn_delete.setVisibility(View.GONE);
			}
			//回复评论
			if("17".equals(model.base_action_type_id)){
				holder.btn_reply.setVisibility(View.VISIBLE);
			}else{
				holder.btn_reply.setVisibility(View.GONE);
			}
			// The holder itself handles reply clicks, using the model stored in it.
			holder.btn_reply.setOnClickListener(holder);
		}
		class ViewHolder implements OnClickListener{
			public View convertView;
			@ViewInject(R.id.tv_actionTypeName)
			public TextView tv_actionTypeName;
			@ViewInject(R.id.tv_objectName)
			public TextView tv_objectName;
			@ViewInject(R.id.tv_reg_time)
			public TextView tv_reg_time;
			@ViewInject(R.id.iv_imgUrl)
			public ImageView iv_imgUrl;
			@ViewInject(R.id.tv_objectPrice)
			public TextView tv_objectPrice;
			@ViewInject(R.id.btn_reply)
			public Button btn_reply;
			@ViewInject(R.id.btn_delete)
			public Button btn_delete;
			@ViewInject(R.id.tv_objectBrief)
			public TextView tv_objectBrief;
			@ViewInject(R.id.btn_order_detail)
			public Button btn_order_detail;
			@ViewInject(R.id.iv_tip_off_status)
			public ImageView iv_tip_off_status;
			public FootPrint model;
			/**
			 * Keeps the row view and record, then injects the row's child views into the annotated
			 * fields.
			 */
			ViewHolder(View view,FootPrint model){
				this.convertView = view;
				this.model = model;
				ViewUtils.inject(this, view);
			}
			@Override
			public void onClick(View v) {
				if(R.id.btn_reply == v.getId()){
					// Opens the reply screen with the role type and the object id, which is passed
					// as both OBJECT_ID and PARENT_ID.
					Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), CommentReplyFragment.class);
					Bundle args = new Bundle();
					args.putSerializable("BASE_ROLE_TYPE_ID",model.base_role_type_id);
					args.putSerializable("OBJECT_ID",model.object_id);
					args.putSerializable("PARENT_ID",model.object_id);
					intent.putExtra("FRAGMENT_ARGUMENTS", args);
					startActivity(intent);
				}
			}
		}
	}
	@Override
	@OnClick({R.id.iv_avatar,R.id.ll_item_collection,R.id.ll_item_order,R.id.ll_item_pinglun,R.id.ll_item_liulan,R.id.ll_item_tip_off,R.id.ll_item_like})
	public void onClick(View v) {
		// Reached through the @OnClick binding and, for the avatar, the listener set in
		// onCreateView. The avatar opens settings and each menu item opens its own list activity;
		// other ids are ignored.
		switch (v.getId()) {
		case R.id.iv_avatar:
			final Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), SettingFragment.class);
			startActivity(intent);
			break;
		case R.id.ll_item_collection:
			final Intent intent_collection = new Intent(getActivity(), MyCollectionActivity.class);
			startActivity(intent_collection);
			break;
		case R.id.ll_item_order:
			final Intent intent_order = new Intent(getActivity(), MyOrderActivity.class);
			startActivity(intent_order);
			break;
		case R.id.ll_item_pinglun:
			final Intent intent_comment = new Intent(getActivity(), MyCommentActivity.class);
			startActivity(intent_comment);
			break;
		case R.id.ll_item_liulan:
			final Intent intent_browse = new Intent(getActivity(), MyBrowseActivity.class);
			startActivity(intent_browse);
			break;
		case R.id.ll_item_tip_off:
			final Intent intent_tip_off = new Intent(getActivity(), MyTipOffActivity.class);
			startActivity(intent_tip_off);
			break;
		case R.id.ll_item_like:
			final Intent intent_like = new Intent(getActivity(), MyLikeActivity.class);
			startActivity(intent_like);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void initTitleBar() {
		// Sets the back action, the title and a settings icon that opens SettingFragment; the icon
		// is made visible here and hidden later by initTypeView in visitor mode.
		mTitleBarViewController.setLeft1Back(getActivity());
		mTitleBarViewController.tvTitle.setText("个人中心");
		mTitleBarViewController.tvTitle.setVisibility(View.VISIBLE);
		mTitleBarViewController.ivRight1.setImageResource(R.drawable.btn_center_setting);
		mTitleBarViewController.ivRight1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), SettingFragment.class);
				startActivity(intent);
			}});
		mTitleBarViewController.ivRight1.setVisibility(View.VISIBLE);
	}
}
