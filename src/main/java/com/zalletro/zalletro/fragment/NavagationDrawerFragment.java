/*
 * Drives the app's side navigation drawer: a user header with avatar, nickname and ticket count,
 * plus an icon list of eight menu rows, four of which can carry count badges. onAttach keeps the
 * hosting MainActivity, onCreateView binds the annotated views, and onActivityCreated fills the
 * list adapter. Each onResume while logged in fires two GET requests. Their results come back
 * through userDoInUI, keyed by async tag: the user-count reply fills mPersonInfoBadge, redraws the
 * rows with badges and sets the activity's red badge, while the ticket reply reveals the ticket
 * line. Row and header clicks open screens, and they send logged-out users to login first.
 */
package com.zalletro.zalletro.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.activity.MainActivity;
import com.zalletro.zalletro.activity.MyOrderActivity;
import com.zalletro.zalletro.activity.MyTipOffActivity;
import com.zalletro.zalletro.base.ZalleTroBaseListFragment;
import com.zalletro.zalletro.fragment.login.LoginFragment;
import com.zalletro.zalletro.fragment.user.MyInfoFragment;
import com.zalletro.zalletro.fragment.user.MyNiuTicketFragment;
import com.zalletro.zalletro.fragment.user.SwitchingAccountFragment;
import com.zalletro.zalletro.model.NiuTicketDataResultHolder;
import com.zalletro.zalletro.model.PersonInfoBadge;
import com.zalletro.zalletro.bean.User;
import com.zalletro.zalletro.utils.G;
import com.zalletro.zalletro.utils.UmengShareUtils;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.readystatesoftware.viewbadger.BadgeView;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;
import com.cynelin.base.utils.ImageUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NavagationDrawerFragment extends ZalleTroBaseListFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Passed to loadData and matched in userDoInUI, so that the user-count reply and the ticket
	 * reply can share one callback.
	 */
	public static final int ASYNC_TAG_MY_INFORMATION_USER_COUNT = 30001;
	private static final int ASYNC_TAG_NIU_PIAO = 30002;

	/**
	 * Filled by ViewUtils.inject in onCreateView from the inflated layout; they stay null before
	 * that call.
	 */
	@ViewInject(R.id.iv_avatar)
	private ImageView iv_avatar;
	@ViewInject(R.id.tv_username)
	private TextView tvUsername;
	@ViewInject(R.id.tv_ticket)
	private TextView tv_ticket;

	/**
	 * Set by a cast in onAttach, so attaching this fragment to any host other than MainActivity
	 * throws ClassCastException.
	 */
	private MainActivity mMainActivity;

	private SampleAdapter mAdapter;
	/**
	 * Holds the last parsed ticket reply; fillData reads its niupiao count.
	 */
	private NiuTicketDataResultHolder mNiuTicketDataResultHolder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_navagation_drawer, container, false);

		// Inject must run on the inflated view before it is returned so the @ViewInject fields and
		// the @OnClick handler are bound; otherwise onResume would touch null views.
		ViewUtils.inject(this, view);
		return view;
	}

	/**
	 * Appends page 1 and pageSize 10 to the user-count URL through G.addSlashParams; the reply is
	 * handled under ASYNC_TAG_MY_INFORMATION_USER_COUNT.
	 */
	private void loadUserCount() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "1");
		params.put("pageSize", "10");
		String url = G.addSlashParams("http://api.shopapp.example/MyInformation/userCount", params);
		loadData(ASYNC_TAG_MY_INFORMATION_USER_COUNT, HttpRequest.HttpMethod.GET, url, null, false, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mMainActivity = (MainActivity) activity;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mAdapter = new SampleAdapter(getActivity());
		// Title i is paired with iconResIds[i], so the string array may hold at most eight entries
		// or the loop throws ArrayIndexOutOfBoundsException. The order also fixes the positions
		// that onItemClick and setBadgeView switch on.
		String[] navagationDrawerMenus = getResources().getStringArray(R.array.navagation_drawer_menus);
		
		int[] iconResIds = new int[]{R.drawable.order
				,R.drawable.shop
				,R.drawable.bao1
				,R.drawable.ticket
				,R.drawable.switching
				,R.drawable.invite
				,R.drawable.zuji
				,R.drawable.set_up
		};
		
		for (int i = 0; i < navagationDrawerMenus.length; i++) {
			mAdapter.add(new SampleItem(navagationDrawerMenus[i], iconResIds[i]));
		}
		setListAdapter(mAdapter);

		// Row taps go to onItemClick.
		getListView().setOnItemClickListener(this);
	}

	/**
	 * Badge counts from the user-count reply; while this is null, setBadgeView draws no badges.
	 */
	private PersonInfoBadge mPersonInfoBadge;

	@Override
	public void onResume() {
		super.onResume();
		UserInfoManager userManager = UserInfoManager.getInstance();
		// Runs on every resume, so the nickname, ticket count and badges refresh each time. When
		// logged out, the prompt text replaces the name and the ticket line is hidden; only
		// fillData shows it again.
		if (userManager.isAlreadyLogin()) {
			User user = userManager.getUser();
			tvUsername.setText(user.getNickname());
			loadData(ASYNC_TAG_NIU_PIAO, HttpRequest.HttpMethod.GET, "http://api.shopapp.example/NiuPiao/NiuPiao/", null, false, false);
			loadUserCount();
			
			getBitmapUtils().display(iv_avatar, user.userPhoto, new BitmapLoadCallBack<ImageView>(){
				@Override
				public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
						BitmapDisplayConfig config, BitmapLoadFrom from) {
					// Rounds the loaded avatar, with the bitmap width as the rounding size; a
					// failed load leaves the view unchanged.
					Bitmap resultImage = ImageUtil.getRoundedBitmap(bitmap, bitmap.getWidth());
					container.setImageBitmap(resultImage);
				}

				@Override
				public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
				}});
		} else {
			tvUsername.setText("请登录");
			tv_ticket.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflates a new item_navigation_menu row on each call without reusing convertView, sets the
	 * icon and title from the SampleItem, then applies that row's badge.
	 */
	public class SampleAdapter extends ArrayAdapter<SampleItem> {

		public SampleAdapter(Context context) {
			super(context, 0);
		}

		public View getView(int position, View convertView, ViewGroup container) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_navigation_menu, container, false);
			ImageView icon = (ImageView) convertView.findViewById(R.id.row_icon);
			icon.setImageResource(getItem(position).iconRes);
			TextView title = (TextView) convertView.findViewById(R.id.row_title);
			title.setText(getItem(position).tag);

			LinearLayout ll_badge = (LinearLayout) convertView.findViewById(R.id.ll_badge);
			setBadgeView(position, ll_badge);

			return convertView;
		}

		private BadgeView bv_orderCount;
		private BadgeView bv_cartCount;
		private BadgeView bv_tipOffCount;
		private BadgeView bv_niupiaoCount;

		private BadgeView bv_cmtCount;
		private BadgeView bv_loveCount;
		private BadgeView bv_footprintCount;

		/**
		 * Only positions 0 to 3 (orders, cart, tip-offs, tickets) get a badge; other positions and
		 * missing badge data leave the row's badge area empty.
		 */
		private void setBadgeView(int position, LinearLayout ll_badge) {
			if (null == mPersonInfoBadge) {
				return;
			}

			switch (position) {
			case 0:
				setUpBadgeView(bv_orderCount, mPersonInfoBadge.orderCount, ll_badge);
				break;
			case 1:
				setUpBadgeView(bv_cartCount, mPersonInfoBadge.cartCount, ll_badge);
				break;
			case 2:
				setUpBadgeView(bv_tipOffCount, mPersonInfoBadge.tipOffCount, ll_badge);
				break;
			case 3:
				setUpBadgeView(bv_niupiaoCount, mPersonInfoBadge.niupiaoCount, ll_badge);
				break;
			}

		}

		/**
		 * Builds a BadgeView on ll_badge when none is passed in. Positive counts are shown capped
		 * at 9 (15 shows "9", 3 shows "3") at a fixed 40 by 40 size with no margin; zero or a
		 * negative count hides it.
		 */
		private void setUpBadgeView(BadgeView badgeView, int count, LinearLayout ll_badge) {
			if (null == badgeView) {
				badgeView = new BadgeView(getActivity(), ll_badge);
			}
			if (count > 0) {
				if (count > 9) {
					count = 9;
				}
				badgeView.setText(String.valueOf(count));
				badgeView.getLayoutParams().width = 40;
				badgeView.getLayoutParams().height = 40;
				badgeView.setBadgeMargin(0, 0);
				badgeView.show();
			} else {
				badgeView.hide();
			}
		}
	}

	/**
	 * One menu row: its title text and drawable resource id.
	 */
	private class SampleItem {
		public String tag;
		public int iconRes;

		public SampleItem(String tag, int iconRes) {
			this.tag = tag;
			this.iconRes = iconRes;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any row tap while logged out opens LoginFragment with the from marker instead, and no
		// row action runs.
		if (!getUserManager().isAlreadyLogin()) {
			Bundle bundle = new Bundle();
			bundle.putString("from", "NavagationDrawerFragment");
			Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class, bundle);
			startActivity(intent);
			return;
		}

		// Positions follow the order of the menu string array and iconResIds.
		if (0 == position) {
			//我的定单
			Intent intent = new Intent(getActivity(),MyOrderActivity.class);
			startActivity(intent);
		} else if (1 == position) {
			//购物车
			Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), ShoppingCartFragment.class);
			startActivity(intent);
		} else if (2 == position) {
			//我的爆料
			Intent intent = new Intent(getActivity(), MyTipOffActivity.class);
			startActivity(intent);
		} else if (3 == position) {
			//我的牛票
			Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), MyNiuTicketFragment.class);
			startActivity(intent);
		}else if (4 == position) {
			//切换账号
			startActivity(FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), SwitchingAccountFragment.class));
		} else if (5 == position) {
			//分享邀请
			UmengShareUtils shareUtils = new UmengShareUtils(getActivity());
			ShareInfo shareInfo = new ShareInfo();
			shareInfo.title = "全社百万元好货，通通0元换购";
			shareInfo.content = "牛社，这是一个回报最高的有偿爆料社群，欢迎曝光地球上所有美好的小杂货们！";
			// The share link and objecte_id both carry the current user's id; the dialog receives
			// all these fields at once.
			shareInfo.targetUrl = "http://m.shopapp.example/?sharePage=1&shareUserId="+getUserManager().getUser().getId()+"&shareType=";
			shareInfo.imageUrl = "http://ww2.sinaimg.cn/square/005Ecy76jw1eqvxvgp4owj3028028wec.jpg";
			shareInfo.base_role_type = "14";
			shareInfo.objecte_id = String.valueOf(getUserManager().getUser().getId());
			shareUtils.openShareDialog(shareInfo);
		} else if(6 == position){
			//关于我
			Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), PersonFragment.class);
			startActivity(intent);
		}else if(7 == position){
			 //系统设置
			Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), SettingFragment.class);
			startActivity(intent);
		}
	}

	/**
	 * Left empty, so this fragment sets up no title bar.
	 */
	@Override
	public void initTitleBar() {
	}

	@OnClick({ R.id.btn_make_tip_off, R.id.iv_avatar, R.id.tv_ticket, R.id.tv_username })
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.tv_username == id) {
			mMainActivity.getMenu().toggle(true);
			UserInfoManager userManager = UserInfoManager.getInstance();
			if (userManager.isAlreadyLogin()) {
				Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), MyInfoFragment.class);
				startActivity(intent);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("from", "NavagationDrawerFragment");
				Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class, bundle);
				startActivity(intent);
			}
		} else if (R.id.btn_make_tip_off == id) {
			mMainActivity.getMenu().toggle(true);
			// 跳转到创建吐槽的Activity
			UserInfoManager userManager = UserInfoManager.getInstance();
			if (userManager.isAlreadyLogin()) {

				Bundle args = new Bundle();
				// Opens MakeTipOffFragment with HANDLE_TYPE set to HANDLE_TYPE_CREATE in its
				// arguments.
				args.putString("HANDLE_TYPE", "HANDLE_TYPE_CREATE");
				Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(),
						MakeTipOffFragment.class, args);
				startActivity(intent);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("from", "NavagationDrawerFragment");
				Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class, bundle);
				startActivity(intent);
			}
		} else if (R.id.iv_avatar == id) {
			tvUsername.performClick();
		}else if (R.id.tv_ticket == id) {
			BaseWebViewFragment.showInfo(getActivity(), "2");
		}
	}

	/**
	 * Dispatches on async_tag; a reply is only examined further when commonHandleHttpError returns
	 * true.
	 */
	@Override
	public void userDoInUI(final int async_tag, Object result, HttpTask task, CommonRespInfo commonRespInfo) {
		if (ASYNC_TAG_MY_INFORMATION_USER_COUNT == async_tag) {
			if (commonHandleHttpError(task, commonRespInfo)) {
				if (commonRespInfo.isValidRespCode()) {
					try {
						// Reads the "con" field of the raw body, falling back to "{}" when it is
						// absent, and parses it into PersonInfoBadge.
						JSONObject jsonObject = new JSONObject(String.valueOf(result));
						String conStr = jsonObject.optString("con", "{}");
						mPersonInfoBadge = com.alibaba.fastjson.JSON.parseObject(conStr, PersonInfoBadge.class);
						// Makes the list call getView again so the new counts reach setBadgeView.
						mAdapter.notifyDataSetChanged();
						
						// The main activity's red badge follows whether the summed total is above
						// zero.
						if(mPersonInfoBadge.getTotal()>0){
							mMainActivity.setHasRedBadge(true);
						} else {
							mMainActivity.setHasRedBadge(false);
						}
					} catch (Exception e) {
						// A parse failure is only printed, and whatever badge state was set before
						// it remains.
						e.printStackTrace();
					}
				} else {
					showToast("获取数据失败");
				}
			}
		} else {
			if (commonHandleHttpError(task, commonRespInfo)) {
				if (ASYNC_TAG_NIU_PIAO == async_tag) {
					if (commonHandleHttpError(task, commonRespInfo)) {
						if (commonRespInfo.isValidData()) {
							// Parses the reply's data field into the holder, then fillData shows
							// the count.
							mNiuTicketDataResultHolder = com.alibaba.fastjson.JSON.parseObject(commonRespInfo.data, NiuTicketDataResultHolder.class);
							fillData();
						}
					}
				}
			}
		}
	}

	/**
	 * Makes the ticket line visible and writes the ticket count into a fixed sentence.
	 */
	private void fillData() {
		tv_ticket.setVisibility(View.VISIBLE);
		tv_ticket.setText("您累计"+ mNiuTicketDataResultHolder.niupiao + "张牛票");
	}
}
