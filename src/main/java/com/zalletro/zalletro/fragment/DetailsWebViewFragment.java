/*
 * Shows one news item's detail page in a WebView, with an author header, collect, share and
 * comment buttons, and one action button whose meaning depends on the item's base type.
 * onCreateView injects the views, then initData reads the item from the "details_news" argument
 * and initinfo fills every view from it. Vertical drags on the WebView slide the top bar and the
 * bottom author panel out of view or back in, and isToolsHide records which state they are in.
 * Follow and unfollow requests go out through requestNetWork with request codes 0 and 10.
 * doSomeThing applies each response to the header and the cached author, while onActivityResult
 * handles the sign-up screen's result.
 */
package com.zalletro.zalletro.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.activity.BrokeActivety;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.News;
import com.zalletro.zalletro.bean.User;
import com.zalletro.zalletro.fragment.login.LoginFragment;
import com.zalletro.zalletro.utils.AppSharedPre;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.LikeUtils;
import com.zalletro.zalletro.utils.LoginUtils;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.zalletro.zalletro.utils.WebViewUtils;

import java.util.HashMap;

/**
 * Handles its own clicks: initData registers each clickable view with this listener, and onClick
 * dispatches on the view id.
 */
public class DetailsWebViewFragment extends BaseFragment implements
		View.OnClickListener {


	public static final int FOLLOW = 0;

	private static final int REPORT = 8;
	@ViewInject(R.id.webview)
	private WebView webView;
	/**
	 * Set once in initData from the arguments. doSomeThing and onActivityResult change it in
	 * place, so later clicks and initinfo runs see the new follow and join state.
	 */
	public News news;
	@ViewInject(R.id.iv_collection)
	private ImageView collection;
	@ViewInject(R.id.iv_back)
	private ImageView back;
	@ViewInject(R.id.iv_share)
	private ImageView share;
	@ViewInject(R.id.iv_message)
	private ImageView message;
	private ImageButton report;
	@ViewInject(R.id.iv_icon)
	private ImageView icon;
	@ViewInject(R.id.textView1)
	private TextView name;
	@ViewInject(R.id.textView2)
	private TextView public_count;
	@ViewInject(R.id.tv_fans)
	private TextView fans;
	@ViewInject(R.id.iv_follow)
	private ImageView iv_follow;
	@ViewInject(R.id.tv_report)
	private TextView tv_report;
	@ViewInject(R.id.iv_change)
	private ImageView iv_change;
	@ViewInject(R.id.tv_change)
	private TextView tv_change;
	@ViewInject(R.id.ll_change)
	private LinearLayout ll_change;
	@ViewInject(R.id.tv_follow)
	private TextView tv_follow;
	@ViewInject(R.id.ll_follow)
	private LinearLayout ll_follow;
	@ViewInject(R.id.iv_first_person_details)
	private ImageView iv_first;
	@ViewInject(R.id.rl_root_person)
	private RelativeLayout root_person;
	@ViewInject(R.id.in_top)
	private RelativeLayout in_root;
	/**
	 * Current user, read once in initData. initinfo compares its id with the author's id, and
	 * setfollow sends it as the follower when following.
	 */
	public User muser;
	/**
	 * Author's follow state, copied at the end of initinfo. onClick uses it only when news is
	 * null.
	 */
	private int rss = 0;
	/**
	 * Set to true by a hide animation and to false by a show animation. The touch listener checks
	 * it so that a drag in one direction starts the animations once, not on every move event.
	 */
	public boolean isToolsHide = false;
	/**
	 * Static, so every instance shares it. It holds the raw Y of the previous touch event.
	 */
	public static float down = 0;
	public static float up = 0;
	private static float start_event = 0;
	/**
	 * Vertical distance since the previous touch event; positive means the finger moved down.
	 */
	private static float move_event = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_details_webview, null);
		// Must run before initData, because initData and initinfo use the injected fields.
		ViewUtils.inject(this, view);
		initData();
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		webView.reload();
	}

	public void initData() {
		// The key must match the one the caller used. The same key carries the item on to
		// ActiveJoinFragment.
		news = (News) getArguments().getSerializable("details_news");
		muser = UserInfoManager.getInstance().getUser();
		Log.e("详情页", news.toString());
		initinfo();
		ll_follow.setOnClickListener(this);
		back.setOnClickListener(this);
		collection.setOnClickListener(this);
		tv_report.setOnClickListener(this);
		back.setOnClickListener(this);
		message.setOnClickListener(this);
		ll_change.setOnClickListener(this);
		share.setOnClickListener(this);
		icon.setOnClickListener(this);
		// Dragging down shows the top and bottom bars, dragging up hides them
		webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Raw Y is measured on the screen, so the WebView's own scrolling does not
					// distort the distance.
					down = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:

					// Example: the previous Y is 500 and this event is at 520, so the delta is
					// +20, a downward drag, and the bars are shown if they are hidden.
					move_event = event.getRawY() - down;

					// The reference point resets on every move, so the sign follows the latest
					// step and reversing mid-drag switches direction at once.
					down = event.getRawY();
					if (move_event > 0) {
						Log.e("移动", "下拉");
						if (isToolsHide) {
							showButtom();
							showTop();
						}
					} else if (move_event < 0) {
						Log.e("移动", "上拉");
						if (!isToolsHide) {
							hideButtom();
							hideTop();
						}
					}

					break;

				default:
					break;
				}
				// Returning false passes the event on to the WebView, so page scrolling and taps
				// keep working.
				return false;
			}
		});

	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_icon:
			if (news.getUser() != null) {
				LikeUtils.start2DetailsPersonFragment(this,
						news.getUser().getUser_id());
			}
			break;
		case R.id.iv_back:
			getActivity().finish();
			break;
		case R.id.iv_first_person_details:
			iv_first.setVisibility(View.GONE);
			break;
		case R.id.ll_follow:
			// setfollow treats 0 as not followed and sends a follow request; any other value sends
			// an unfollow request.
			setfollow(news == null ? rss : news.getUser().getIsrss());
			break;
		case R.id.iv_share:
			LikeUtils.share(this, news);
			break;
		case R.id.iv_collection:
			LikeUtils.collection(2, news, this, collection);
			break;
		case R.id.iv_message:
			LikeUtils.comments(this, news);
			break;
		case R.id.ll_change:
			// Base types 1 and 5 like the item, 2 signs up, 3 and 4 open showHave, and 6 opens
			// BrokeActivety. Any other type does nothing.
			switch (news.getBase_type()) {
			case 1:
			case 5:
				LikeUtils.like(1, news, this, iv_change, ll_change, tv_change);
				break;
			case 2:

				// Acts only when the user has not yet joined. A user who is not logged in goes to
				// the login screen. Otherwise ActiveJoinFragment starts with request code 1, which
				// onActivityResult checks.
				if (news.getIsJoin() == 0 && news != null) {
					if (!UserInfoManager.getInstance().isLogin()) {
						Intent intent_login = FragmentContainerActivity
								.getFragmentContainerActivityIntent(
										getActivity(), LoginFragment.class);
						startActivity(intent_login);
					} else {
						Bundle bundle = new Bundle();
						bundle.putSerializable("details_news", news);
						Intent intent = FragmentContainerActivity
								.getFragmentContainerActivityIntent(
										getActivity(),
										ActiveJoinFragment.class, bundle);
						startActivityForResult(intent, 1);
					}
				}

				break;
			case 3:
				LikeUtils.showHave(this, news);
				break;
			case 4:
				LikeUtils.showHave(this, news);
				break;
			case 6:
				Bundle links_bundle = new Bundle();
				links_bundle.putInt("sun", 0);
				links_bundle.putSerializable("link", news);
				Intent intent_more = new Intent(getActivity(),
						BrokeActivety.class);
				// The whole bundle is one extra under "sun"; inside it, the item is under "link"
				// and the int "sun" is 0.
				intent_more.putExtra("sun", links_bundle);
				startActivity(intent_more);
				break;

			default:
				break;
			}
			break;
		case R.id.tv_report:
			LikeUtils.showDialog(this, news);
			break;

		default:
			break;

		}

	}

	/**
	 * Fills the page, the author header and the type-specific action button from news. The author
	 * header is only filled when the author (news.getUser()) is present.
	 */
	public void initinfo() {
		// Loads the item's details page into the WebView. Because onActivityResult reruns
		// initinfo, a finished sign-up reloads the page as well.
		WebViewUtils.loadUrl(news.getDetailsUrl(), webView, this, 0);
		BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
		if (news.getUser() != null) {
			if (news.getUser().getUserPhoto() != null) {
				// The photo path is appended to the image host prefix. On success the bitmap is
				// rounded before display; on failure the icon keeps its current image.
				bitmapUtils.display(icon, "http://images.example" + news.getUser().getUserPhoto(),
						new BitmapLoadCallBack<ImageView>() {

							@Override
							public void onLoadCompleted(ImageView container,
									String uri, Bitmap bitmap,
									BitmapDisplayConfig config,
									BitmapLoadFrom from) {
								container
										.setImageBitmap(LoginUtils.toRoundBitmap(bitmap));
							}

							@Override
							public void onLoadFailed(ImageView container,
									String uri, Drawable drawable) {

							}
						});
			}

			name.setText(news.getUser().getUserName());
			public_count.setText("帖子:" + news.getUser().getPublish_count());
			fans.setText("粉丝:" + news.getUser().getFans());

			// An isrss of 1 shows the followed state and disables the follow button. Otherwise the
			// button is enabled only when the author is not the current user.
			if (news.getUser().getIsrss() == 1) {
				iv_follow.setImageResource(R.drawable.person_fans);
				tv_follow.setText("已关注");
				tv_follow.setTextColor(getActivity().getResources().getColor(
						R.color.red_bg_));
				ll_follow.setClickable(false);
			} else {

				if (news.getUser().getUser_id() != muser.getId()) {
					iv_follow.setImageResource(R.drawable.follow_in);
					tv_follow.setText("关注");
					tv_follow.setTextColor(getActivity().getResources().getColor(
							R.color.grey_bg_66));
					ll_follow.setClickable(true);
				} else {
					ll_follow.setClickable(false);
				}
			}
		}

		switch (news.getBase_type()) {
		case 1:
		case 5:
			// Each base type has its own one-time hint flag. The flag defaults to true, so the
			// hint overlay shows the first time and the flag is then saved as false. Tapping the
			// overlay hides it through onClick.
			if (AppSharedPre.getValueBoolean("first_details_sun", true)) {
				iv_first.setVisibility(View.VISIBLE);
				iv_first.setBackgroundResource(R.drawable.viewstub_details_sun);
				AppSharedPre.saveValueBoolean("first_details_sun", false);
				iv_first.setOnClickListener(this);
			}
			// A nonzero likeHis means the item is already liked, so the like button is disabled.
			if (news.getLikeHis() == 0) {
				iv_change.setImageResource(R.drawable.like_number);
			} else {
				iv_change.setImageResource(R.drawable.like_press);
				ll_change.setClickable(false);
			}
			tv_change.setText(news.getLike_count());
			break;
		case 2:
			if (AppSharedPre.getValueBoolean("first_details_active", true)) {
				iv_first.setVisibility(View.VISIBLE);
				iv_first.setBackgroundResource(R.drawable.viewstub_details_activity);
				AppSharedPre.saveValueBoolean("first_details_active", false);
				iv_first.setOnClickListener(this);
			}

			// isJoin 0 leaves the sign-up button enabled. Any other value shows the joined state
			// and disables the button.
			if (news.getIsJoin() == 0) {
				iv_change.setImageResource(R.drawable.sign_normal);
				tv_change.setText("我要报名");
				tv_change.setTextColor(getResources().getColor(
						R.color.gray_bg));
				ll_change.setClickable(true);
			} else {
				iv_change.setImageResource(R.drawable.isjoin);
				tv_change.setText("已报名");
				tv_change.setTextColor(getResources().getColor(
						R.color.main_title_choose));
				ll_change.setClickable(false);
			}

			break;
		case 3:
			if (AppSharedPre.getValueBoolean("first_details_buy", true)) {
				iv_first.setVisibility(View.VISIBLE);
				iv_first.setBackgroundResource(R.drawable.viewstub_details_buy);
				AppSharedPre.saveValueBoolean("first_details_buy", false);
				iv_first.setOnClickListener(this);
			}
			iv_change.setImageResource(R.drawable.sell_normal);
			tv_change.setText("我要");
			break;
		case 4:
			if (AppSharedPre.getValueBoolean("first_details_sell", true)) {
				iv_first.setVisibility(View.VISIBLE);
				iv_first.setBackgroundResource(R.drawable.viewstub_details_sell);
				AppSharedPre.saveValueBoolean("first_details_sell", false);
				iv_first.setOnClickListener(this);
			}
			iv_change.setImageResource(R.drawable.have);
			tv_change.setText("我有");
			break;
		case 6:
			if (AppSharedPre.getValueBoolean("first_details_product", true)) {
				iv_first.setVisibility(View.VISIBLE);
				iv_first.setBackgroundResource(R.drawable.viewstub_details_product);
				AppSharedPre.saveValueBoolean("first_details_product", false);
				iv_first.setOnClickListener(this);
			}

			iv_change.setImageResource(R.drawable.link_broke);
			tv_change.setText("关联发布");

			break;
		default:
			break;
		}

		// Kept only while an author is present; otherwise rss keeps its earlier value.
		if (news.getUser() != null) {
			rss = news.getUser().getIsrss();
		}
		// A collectHis of 1 shows the collected icon; any other value shows the plain icon.
		if (news.getCollectHis() == 1) {
			collection.setImageResource(R.drawable.collection_press);
		} else {
			collection.setImageResource(R.drawable.collection);
		}


	}

	/**
	 * Builds a parameter map, turns it into JSON with hash2Json and sends it as the "req" query
	 * parameter. The request code, 0 for follow and 10 for unfollow, decides which branch of
	 * doSomeThing handles the response. Unfollow fills user_id and curUser_id with 0 when nobody
	 * is logged in.
	 */
	public void setfollow(int position) {
		if (position == 0) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			RequestParams params = new RequestParams();
			map.put("requestTime", 0);
			map.put("user_id", muser.getId());
			map.put("objective_id", news.getUser().getUser_id());
			params.addQueryStringParameter("req", DigitalUtils.hash2Json(map));
			requestNetWork(0, Host.GET, "http://api.example/user/addrss", params);
			Log.e("follow", DigitalUtils.hash2Json(map));
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			RequestParams params = new RequestParams();
			map.put("user_id", UserInfoManager.getInstance().isAlreadyLogin() ? UserInfoManager
					.getInstance().getUser().getId() : 0);
			map.put("objective_id", news.getUser().getUser_id());
			map.put("requestTime", 0);
			map.put("curUser_id", UserInfoManager.getInstance()
					.isAlreadyLogin() ? UserInfoManager.getInstance().getUser()
					.getId() : 0);
			params.addQueryStringParameter("req", DigitalUtils.hash2Json(map));
			requestNetWork(10, Host.GET, "http://api.example/user/delrss", params);
		}

	};

	/**
	 * Slides the author panel from just above the container height to exactly that height, i.e.
	 * off the bottom edge. With height 1920 and a 200px panel, y animates from 1720 to 1920 over
	 * 300 ms. It is skipped while the panel has no height yet, and isToolsHide then stays
	 * unchanged.
	 */
	public void hideButtom() {
		if (root_person.getHeight() != 0) {
			ObjectAnimator anim = ObjectAnimator
					.ofFloat(
							root_person,
							"y",
							new float[] {
									FragmentContainerActivity.height- root_person.getHeight(),
									FragmentContainerActivity.height });
			anim.setDuration(300);
			anim.start();
			isToolsHide = true;
		}

	}

	/**
	 * Reverse of hideButtom: y animates from the container height back to that height minus the
	 * panel height. It is skipped while the panel's height is 0.
	 */
	public void showButtom() {
		if (root_person.getHeight() != 0) {
			ObjectAnimator anim = ObjectAnimator
					.ofFloat(root_person, "y",
							new float[] {
									FragmentContainerActivity.height,
									FragmentContainerActivity.height
											- root_person.getHeight() });
			anim.setDuration(300);
			anim.start();
			isToolsHide = false;
		}

	}

	/**
	 * Moves the top bar from y 0 to minus its own height, pushing it just above the screen. Like
	 * hideButtom, it sets isToolsHide to true.
	 */
	public void hideTop() {
		Log.e("zhixingle", "隐藏");
		if (in_root != null) {
			Log.e("root",in_root.getY()+ "高度" + in_root.getHeight());
			ObjectAnimator anim = ObjectAnimator.ofFloat(in_root, "y",
					new float[] {0, -in_root.getHeight()});
			anim.setDuration(300);
			anim.start();
			isToolsHide = true;
		}

	}

	/**
	 * Moves the top bar from minus its height back to y 0 and sets isToolsHide to false.
	 */
	public void showTop() {
		Log.e("zhixingle", "展示");
		if (in_root != null) {
			Log.e("root",in_root.getY()+ "高度" + in_root.getHeight());
			ObjectAnimator anim = ObjectAnimator.ofFloat(in_root, "y",
					new float[] {- in_root.getHeight(),0});
			anim.setDuration(300);
			anim.start();
			isToolsHide = false;
		}

	}

	/**
	 * Dispatches on the request code that setfollow passed to requestNetWork. An error code of 0
	 * means success; any other code shows the server's error text and leaves the views and cached
	 * data unchanged.
	 */
	@Override
	public void doSomeThing(BaseInformation baseInformation) {
		switch (baseInformation.getAsynum()) {
		case 0:
			// Besides updating the view, it adds 1 to the cached fan count and sets isrss to 1, so
			// the next click on ll_follow sends an unfollow.
			if (baseInformation.getErrCode() == 0) {
				iv_follow.setImageResource(R.drawable.person_fans);
				tv_follow.setText("已关注");
				tv_follow.setTextColor(getActivity().getResources().getColor(
						R.color.red_bg_));
				news.getUser().setFans(news.getUser().getFans() + 1);
				fans.setText("粉丝:" + news.getUser().getFans());
				news.getUser().setIsrss(1);

			} else {
				Toast.makeText(getActivity(), baseInformation.getErrInfo(),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 10:
			// Mirrors case 0: it subtracts 1 from the fan count and resets isrss to 0, so the next
			// click follows again.
			if (baseInformation.getErrCode() == 0) {
				iv_follow.setImageResource(R.drawable.follow_in);
				tv_follow.setText("关注");
				tv_follow.setTextColor(getActivity().getResources().getColor(
						R.color.grey_bg_66));
				news.getUser().setFans(news.getUser().getFans() - 1);
				fans.setText("粉丝:" + news.getUser().getFans());
				news.getUser().setIsrss(0);
			} else {
				Toast.makeText(getActivity(), baseInformation.getErrInfo(),
						Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1, the sign-up screen, with result code 1 counts as joined. The item
		// is marked joined and initinfo reruns to redraw the action button.
		if (requestCode == 1 && resultCode == 1) {
			news.setIsJoin(1);
			initinfo();
		}

	}

}
