/*
 * Shows the logged-in user's own tip-offs in a paged pull-to-refresh list, filtered by the status
 * code taken from the "type" extra. onCreateView wires the list and adapter, then calls onLoadMore
 * to request page 1. Each list response arrives in userDoInUI, which reads paging info, appends
 * the parsed rows to mMyTipOffs and passes the response's "totals" object to the hosting
 * MyTipOffActivity as badge data. onRefresh clears the paging state and rows so that the next
 * onLoadMore starts over at page 1. Rows in status "3" or "5" offer update and delete, and a
 * delete response removes the row object that was attached to its request.
 */
package com.zalletro.zalletro.fragment.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.activity.MyTipOffActivity;
import com.zalletro.zalletro.base.ZalleTroBaseFragment;
import com.zalletro.zalletro.fragment.MakeTipOffFragment;
import com.zalletro.zalletro.fragment.TipOffDetailFragment;
import com.zalletro.zalletro.model.PageData;
import com.zalletro.zalletro.model.TipOff;
import com.zalletro.zalletro.utils.G;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;
import com.cynelin.base.utils.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTipOffFragment extends ZalleTroBaseFragment implements
		XListView.IXListViewListener {

	/**
	 * Request tags that userDoInUI uses to tell a list-page response from a delete response.
	 */
	public static final int ASYNC_TAG_TIP_OFF_DATA = 90001;
	private static final int ASYNC_NUM_MY_TIP_OFF_DELETE = 90002;
	/**
	 * Extra key whose value "1", "2" or "3" is sent as the status filter; any other value,
	 * including null, sends "0".
	 */
	public static final String ARG_TAG_TYPE = "type";

	@ViewInject(android.R.id.list)
	private XListView mListView;

	@ViewInject(R.id.view_title_bar)
	private View viewTitleBar;
	
	private MyTipOffAdapter mAdapter;
	/**
	 * Backing rows shared by the adapter, the item click handler and the response handler; each
	 * page is appended and a refresh empties it.
	 */
	private List<TipOff> mMyTipOffs = new ArrayList<TipOff>();
	/**
	 * Paging info parsed from a list response; while it is null, the next onLoadMore requests page
	 * 1.
	 */
	private PageData mPageData;

	private String mTipOffType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_tip_off, container,
				false);
		ViewUtils.inject(this, view);
		
		mTipOffType = (String) optExtra(ARG_TAG_TYPE);
		
		viewTitleBar.setVisibility(View.GONE);

		mAdapter = new MyTipOffAdapter();
		initListView();
		// mPageData is still null here, so this issues the first request for page 1.
		onLoadMore();

		return view;
	}

	private void initListView() {
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);

		mListView.setXListViewListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list has a header view, so shift by one
				int tempPos = position - 1;
				// For example, a click at position 1 reads mMyTipOffs index 0.
				TipOff tipOff = mMyTipOffs.get(tempPos);
				// Only rows whose status is "1", "2" or "3" open the detail screen; clicks on
				// other rows do nothing.
				if ("1".equals(tipOff.status) || "2".equals(tipOff.status) || "3".equals(tipOff.status)) {
					// 显示爆料详情
					Bundle args = new Bundle();
					// The detail fragment receives the tip-off id under the "recommend_id" key.
					args.putString("recommend_id", tipOff.id);
					Intent intent = FragmentContainerActivity
							.getFragmentContainerActivityIntent(getActivity(),
									TipOffDetailFragment.class, args);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	public void userDoInUI(int async_tag, Object result, HttpTask httpTask,
			CommonRespInfo commonRespInfo) {
		if (ASYNC_NUM_MY_TIP_OFF_DELETE == async_tag) {
			if (commonHandleHttpError(httpTask, commonRespInfo)) {
				if (commonRespInfo.isValidRespCode()) {
					// The TipOff attached to the task when the delete request was built, so the
					// row the user confirmed is removed even if the list has changed since.
					TipOff tipOff = (TipOff) httpTask.getObject();
					mMyTipOffs.remove(tipOff);
					mAdapter.notifyDataSetChanged();
					showToast("删除成功");
				} else {
					showToast("删除失败");
				}
			}
		} else if (ASYNC_TAG_TIP_OFF_DATA == async_tag) {
			// Both indicators stop before the error checks, so the spinner ends even when the
			// request fails.
			mListView.stopLoadMore();
			mListView.stopRefresh();
			if (commonHandleHttpError(httpTask, commonRespInfo)) {
				if (commonRespInfo.isValidRespCode()) {
					// Paging info is parsed only while it is null, that is from the first response
					// after creation or after a refresh.
					if (mPageData == null) {
						mPageData = JSON.parseObject(result.toString(),
								PageData.class);
					}
					// Turns off further pull-to-load; onLoadMore also returns early in this state.
					if (mPageData.hasNextPage() == false) {
						mListView.setHasMore(false);
					}

					// Rows come from the response's data field; a null parse result adds nothing,
					// but the adapter is still notified.
					if (commonRespInfo.isValidData()) {
						List<TipOff> tempTipOffs = JSON.parseArray(
								commonRespInfo.data, TipOff.class);
						if (tempTipOffs != null) {
							mMyTipOffs.addAll(tempTipOffs);
						}
					}
					mAdapter.notifyDataSetChanged();

					// 更新badge信息
					try {
						// When "totals" is missing, "{}" is parsed instead, giving a BadgeData
						// with default fields.
						String totalStr = new JSONObject(result.toString())
								.optString("totals", "{}");
						MyTipOffActivity.BadgeData badgeData = JSON
								.parseObject(totalStr,
										MyTipOffActivity.BadgeData.class);
						// The cast requires the host to be a MyTipOffActivity; any other host
						// throws ClassCastException here.
						MyTipOffActivity activity = (MyTipOffActivity) getActivity();
						activity.updateBadgeData(badgeData);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					showToast("获取爆料失败");
				}
			}
		}
	}

	@Override
	public void initTitleBar() {
	}

	@Override
	public void onRefresh() {
		// Clearing mPageData first makes the following onLoadMore request page 1, and notifying
		// the adapter empties the visible list before the new rows arrive.
		mPageData = null;
		mMyTipOffs.clear();
		mAdapter.notifyDataSetChanged();
		onLoadMore();
	}

	@Override
	public void onLoadMore() {
		// When the last known page has no successor, no request is sent and only the footer
		// indicator is stopped.
		if (mPageData != null && mPageData.hasNextPage() == false) {
			mListView.stopLoadMore();
			return;
		}
		
		// With no paging info the request is for page 1; otherwise the next index from mPageData
		// is used.
		String page = "1";
		if (mPageData != null && mPageData.hasNextPage()) {
			page = String.valueOf(mPageData.getNextPageIndex());
		}

		Map<String, String> params = new HashMap<String,String>();
		params.put("page", page);
		params.put("pageSize", "10");
		// Limits results to tip-offs of the currently logged-in user.
		params.put("prower_user_id", String.valueOf(getUserManager().getUser().getId()));
		
		if ("2".equals(mTipOffType)) {
			params.put("status", "2");
		} else if ("1".equals(mTipOffType)) {
			params.put("status", "1");
		} else if ("3".equals(mTipOffType)) {
			params.put("status", "3");
		} else {
			params.put("status", "0");
		}
		
		String url = G.addSlashParams("http://api.tipshare.example/MyTipOff/MyTipOffList/", params);
		loadData(ASYNC_TAG_TIP_OFF_DATA, HttpRequest.HttpMethod.GET, url, null, false, false);
	}

	@Override
	public void loadSelfRoundCornerImage(ImageView ivImg,String url) {
		// After each load the bitmap is redrawn with rounded corners of radius 12 before being
		// shown; on failure the view is left unchanged.
		getBitmapUtils().display(ivImg, url, new BitmapLoadCallBack<ImageView>() {
			@Override
			public void onLoadCompleted(ImageView container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				Bitmap resultImage = ImageUtil.getRoundedCornerBitmap(bitmap, 12.0F);
				container.setImageBitmap(resultImage);
			}

			@Override
			public void onLoadFailed(ImageView container, String uri,
                                     Drawable drawable) {
			}
		});
	}

	private class MyTipOffAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mMyTipOffs == null ? 0 : mMyTipOffs.size();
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

	        // The model is fetched for every call, because a recycled row must show and act on its
	        // new position.
	        final TipOff model = mMyTipOffs.get(position);
			ViewHolder holder = null;
			
			if (convertView == null) {
				 convertView = getLayoutInflater(null).inflate(
                         R.layout.item_my_tip_off, parent, false);
                 holder = new ViewHolder(convertView,model);
                 convertView.setTag(holder);
			} else {
                 holder = (ViewHolder) convertView.getTag();
                 // A reused holder is repointed at the current model so its button clicks affect
                 // the row now shown.
                 holder.model = model;
            }
			
			holder.name.setText(model.name);
			holder.reg_time.setText(model.reg_time);
			loadSelfRoundCornerImage(holder.iv_img,model.getSingleImg());
            holder.tv_contents.setText(model.contents);
            holder.iv_status_icon.setImageResource(model.getStatusIconResId());

            holder.btn_update.setOnClickListener(holder);
            holder.btn_delete.setOnClickListener(holder);

            // "已更新" marks edited rows; for status "3" the text is replaced just below.
            if(model.isEdit()){
                holder.tv_status_str.setText("已更新");
            }else{
                holder.tv_status_str.setText("");
            }

            // Status "3" rows show "查看原因" and open a dialog with the brief, or a fallback message
            // when it is empty; other rows clear the listener so a recycled view keeps no stale
            // dialog.
            if("3".equals(model.status)){
                holder.tv_status_str.setText("查看原因");
                holder.tv_status_str.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        if(TextUtils.isEmpty(model.brief)){
                            builder.setMessage("暂无原因噢~~");
                        }else{
                            builder.setMessage(model.brief);
                        }
                        builder.setCancelable(true);
                        builder.create().show();
                    }
                });
            }else{
                holder.tv_status_str.setOnClickListener(null);
            }

            // Update and delete are offered only for status "3" or "5" and hidden for every other
            // status.
            if("3".equals(model.status) || "5".equals(model.status)){
                holder.btn_delete.setVisibility(View.VISIBLE);
                holder.btn_update.setVisibility(View.VISIBLE);
            }else{
                holder.btn_delete.setVisibility(View.GONE);
                holder.btn_update.setVisibility(View.GONE);
            }

			return convertView;
		}

		/**
		 * Caches a row's injected views and its current model, and handles clicks on the row's
		 * update and delete buttons.
		 */
		class ViewHolder implements View.OnClickListener {

            public View convertView;
            public TipOff model;

            @ViewInject(R.id.tv_name)
            public TextView name;

            @ViewInject(R.id.price)
            public TextView price;

            @ViewInject(R.id.reg_time)
            public TextView reg_time;

            @ViewInject(R.id.iv_img)
            public ImageView iv_img;
            @ViewInject(R.id.tv_contents)
            public TextView tv_contents;

            @ViewInject(R.id.iv_status_icon)
            public ImageView iv_status_icon;

            @ViewInject(R.id.tv_status_str)
            public TextView tv_status_str;

            @ViewInject(R.id.btn_update)
            public Button btn_update;

            @ViewInject(R.id.btn_delete)
            public  Button btn_delete;

			ViewHolder(View convertView,TipOff model) {
                this.convertView = convertView;
                this.model = model;
                ViewUtils.inject(this,convertView);
			}

            @Override
            public void onClick(View v) {
                int vId = v.getId();
                // Opens MakeTipOffFragment in update mode with this row's tip-off id.
                if(R.id.btn_update == vId){
                    Bundle args = new Bundle();
                    args.putString("HANDLE_TYPE", "HANDLE_TYPE_UPDATE");
                    args.putString("TIP_OFF_ID", model.id);

                    Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(),
                            MakeTipOffFragment.class,args);
                    startActivity(intent);
                }else if(R.id.btn_delete == vId){
                    // Deleting needs confirmation; the request is sent only from the positive
                    // button.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("删除爆料");
                    builder.setMessage("确定要删除爆料吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String, String> params = new HashMap<String,String>();
                            params.put("tipOff", model.id);

                            String url = G.addSlashParams("http://api.tipshare.example/MyTipOff/delete/", params);
                            HttpTask httpTask = getHttpTask(ASYNC_NUM_MY_TIP_OFF_DELETE, HttpRequest.HttpMethod.GET, url,
                                    null, true, false);
                            // Attaching the model lets userDoInUI remove exactly this row when the
                            // delete succeeds.
                            httpTask.setObject(model);
                            loadData(httpTask);
                        }
                    });
                    // The negative button has no action beyond the dialog's default dismissal.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create().show();
                }
            }

        }

	}
	
}
