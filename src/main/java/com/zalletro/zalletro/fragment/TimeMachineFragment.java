/*
 * Shows a paged list of items below a header where the user picks a year range, a content tag and
 * a manufacturer, then opens a result screen with those choices. Two drag handles on a vertical
 * ruler map their pixel offset to a year between 1980 and 2016, with "ALL" above the ruler and
 * "BEFORE" below it, and keep the chosen labels in fields. The two pickers are separate screens
 * whose results arrive in onActivityResult, and the determine button packs every choice into one
 * JSON string. List pages are requested with a page number and a requestTime that is echoed back
 * from the previous response.
 */
package com.zalletro.zalletro.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.activity.SearchActivity;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.DataTags;
import com.zalletro.zalletro.bean.Specifications;
import com.zalletro.zalletro.bean.TimeMachine;
import com.zalletro.zalletro.fragment.webview.DetailsFragment;
import com.zalletro.zalletro.utils.AppSharedPre;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as both click listener for the header controls and touch listener for the two year
 * handles, so both callbacks dispatch on the view id.
 */
public class TimeMachineFragment extends BaseFragment implements
		View.OnClickListener, View.OnTouchListener {

	@ViewInject(R.id.rl_search)
	private RelativeLayout rl_search;

	@ViewInject(R.id.pulll_list)
	private PullToRefreshListView pull_list;

	@ViewInject(R.id.manufacturer)
	private TextView manufacturer;

	public static final String TAG = "timechoose";

	@ViewInject(R.id.machine_search)
	private ImageButton search;
	@ViewInject(R.id.time_edit)
	private TextView time_edit;

	/* 时间按钮的滑动区域 */
	@ViewInject(R.id.relative_move)
	private RelativeLayout relativeLayoutmove;

	/**
	 * The upper handle sets the later year (up_time_text, default 2016) and the lower handle sets
	 * the earlier year (down_time_text, default 1980).
	 */
	@ViewInject(R.id.move_up)
	private Button moveup;
	@ViewInject(R.id.move_down)
	private Button movedown;
	@ViewInject(R.id.linear_time1)
	private RelativeLayout lineartime1;
	@ViewInject(R.id.linear_time2)
	private RelativeLayout lineartime2;
	/**
	 * Rebuilt on every press of its handle and shown in lineartime1 only while dragging; it stays
	 * null until the first press, hence the null checks in the other handle's code.
	 */
	private TextView up_showtime1 = null;
	private String up_time_text = "2016";

	private TextView down_showtime1 = null;
	private String down_time_text = "1980";

	@ViewInject(R.id.iv_pic_photo)
	private ImageView pic;
	@ViewInject(R.id.iv_pic_photo2)
	private ImageView pic2;

	/* 时间机器头部控件 */
	@ViewInject(R.id.content)
	private TextView content;
	@ViewInject(R.id.iv_content)
	private ImageView iv_content;

	@ViewInject(R.id.again)
	private Button btnagin;
	@ViewInject(R.id.determine)
	private Button determine;
	@ViewInject(R.id.iv_manufacturer)
	private ImageView iv_manufacturer;

	private View view;

	/**
	 * Bounds of each handle as first laid out, recorded once on the first press and used by the
	 * reset button; a top of 0 means nothing has been recorded yet.
	 */
	private int firstmoveup_left = 0;
	private int firstmoveup_top = 0;
	private int firstmoveup_right = 0;
	private int firstmoveup_buttom = 0;

	private int firstmovedown_top = 0;
	private int firstmovedown_buttom = 0;

	private RelativeLayout.LayoutParams up_layoutParams1;
	private RelativeLayout.LayoutParams down_layoutParams1;

	/**
	 * up_topdown is the top at press time, up_movetop is the offset from the ruler start and
	 * up_movetop2 is the year it maps to; the down_ fields mirror these for the lower handle.
	 */
	private int up_movetop;
	private int up_topdown;
	private int up_movetop2;

	private int down_movetop;
	private int down_topdown;
	private int down_movetop2;

	/**
	 * Last raw screen Y of each drag, so every move event applies only the delta since the
	 * previous event.
	 */
	private int eventup;
	private int eventdown;

	// content、manufacture选择器返回的值
	private DataTags cmdataTags_content = null;
	/**
	 * Read by the determine button; null means no choice, which is sent as an empty string.
	 */
	private DataTags cmdataTags_manufacture = null;
	private ArrayList<Specifications> list = null;

	/**
	 * True until the first press of the upper (mboolean) or lower (dboolean) handle has recorded
	 * its initial bounds.
	 */
	private boolean mboolean = true;
	private boolean dboolean = true;

	private MyActiveAdapter myAdapter;
	private ListView nlistview;

	/**
	 * rulerheight 时间刻度的总高度 everyone 每一年占有的距离 allheight 刻度顶部的偏移
	 */
	private float rulerheight;
	/**
	 * Pixels per year, rounded: the ruler covers 36 one-year steps, so a 540 px ruler gives
	 * (int)(15 + 0.5) = 15. allheight is the gap above the year 2016 mark.
	 */
	private int everyone;
	private int allheight;
	/*** 分页请求参数 */
	private int page = 1;
	/**
	 * Request tag handed to requestNetWork for list pages; it is never changed here, so it stays
	 * 0.
	 */
	private int asynim = 0;
	/**
	 * Value from the last response, sent back with the next page; a pull-down resets it to 0.
	 */
	private int requestTime = 0;

	/**
	 * parceList holds the last parsed page and resultList the accumulated rows the adapter reads;
	 * recomd is never assigned.
	 */
	private List<TimeMachine> parceList;
	private List<TimeMachine> resultList;
	private List<TimeMachine> recomd;

	/**
	 * Request codes that onActivityResult uses to tell the content picker from the manufacturer
	 * picker.
	 */
	public static final int SELECTION_CONTENT = 1;
	public static final int SELECTION_MANEUFACTURER = 100;
	public static final int SPECIFICATIONS = 50;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The main layout must be injected before initData, which reads pull_list to attach the
		// header.
		view = inflater.inflate(R.layout.fragment_news, null);
		ViewUtils.inject(this, view);
		initData();
		setPRLridView();
		return view;
	}

	public void initData() {
		// 获得头部view
		View view = View.inflate(getActivity(), R.layout.fragment_timemachine,
				null);
		// The header must be added to the inner ListView, and injected a second time, before its
		// buttons and ruler fields exist for the listener setup below.
		nlistview = pull_list.getRefreshableView();
		// 添加头部view
		nlistview.addHeaderView(view);
		// 注入header
		ViewUtils.inject(this, view);
		// 12dp和271dp像素进行转化
		rulerheight = DigitalUtils.dip2pxf(271);
		// 每一年的刻度高度
		everyone = (int) (rulerheight / 36 + 0.5f);
		// 刻度顶部的偏移
		allheight = DigitalUtils.dip2px(12);

		// Sends a request to the recommend endpoint with empty parameters, then the first page
		// with page 1 and requestTime 0 follows via mnetWork.
		RequestParams requestParams = new RequestParams();
		requestNetWork(0, Host.GET,
				"http://api.shop.example/goods/recommend", requestParams);

		// 点击事件的监听
		moveup.setOnTouchListener(this);
		movedown.setOnTouchListener(this);
		time_edit.setOnClickListener(this);
		manufacturer.setOnClickListener(this);
		content.setOnClickListener(this);
		/* 头部再来一次button响应 ,点击内容或者厂家刷新选择的图标*/
		btnagin.setOnClickListener(this);
		/* 头部的确定按钮响应 */
		determine.setOnClickListener(this);

		/* 加载List的数据源 */
		resultList = new ArrayList<TimeMachine>();

		/* 列表加载网络数据 */
		mnetWork(page, requestTime);
		/* 选择器恢复原点 */
		removeSelector();
	}

	// 已经存入过选择器储存的信息吗，之前是否点击过，如果没有点击过，选择器不会显示，选择器缓存起来，将其删除
	public void removeSelector() {

		// 如果用户没有点选，将其缓存删除
		if (manufacturer.getBackground() == null) {
			// Cached picker selections are dropped when the matching header field has no
			// background, which is how this code recognizes an untouched picker.
			AppSharedPre.removeKey("select_item_manu");

		}
		if (content.getBackground() == null) {
			AppSharedPre.removeKey("select_item_content");

		}
	}

	// 公共方法，调用列表
	public void setPRLridView() {

		// 设置刷新监听
		pull_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					// 刷新时，重设页面数和时间，加载网络数据
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down restarts from page 1 and sends requestTime 0, so the next
						// response replaces the whole list in doSomeThing.
						page = 1;
						mnetWork(page, 0);
						requestTime = 0;

						// The refresh spinner is stopped after one second whether or not the
						// response has arrived.
						pull_list.postDelayed(new Runnable() {

							@Override
							public void run() {

								pull_list.onRefreshComplete();
							}
						}, 1000);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Incremented before the response; an empty next page steps it back.
						page++;
						// Passes the requestTime from the last response so the server can continue
						// from the same point.
						mnetWork(page, requestTime);
						pull_list.postDelayed(new Runnable() {

							@Override
							public void run() {

								pull_list.onRefreshComplete();
							}
						}, 1000);
					}
				});
		// 设置列表适配器
		myAdapter = new MyActiveAdapter();
		// The adapter is attached after the listener, and resultList must already exist because
		// getCount reads it.
		pull_list.setAdapter(myAdapter);
	}

	@Override
	public void doSomeThing(BaseInformation baseInformation) {
		Log.e("data",baseInformation.getData());
		/* 对于Listview列表处理数据，转化为bean数据类型 */
		parceList = JSON.parseArray(baseInformation.getData(),
				TimeMachine.class);
		// Stored so the next pull-up request can send it back.
		requestTime = baseInformation.getRequestTime();
		// A null or empty page 1 clears the list; a later one steps back the page that the
		// pull-up incremented.
		if (parceList != null && !parceList.isEmpty()) {
			// Page 1 replaces the rows and later pages append; the page number decides, not which
			// gesture asked.
			if (page == 1) {
				resultList.clear();
				resultList.addAll(parceList);
				Log.e("size",""+resultList.size());
			} else {
				resultList.addAll(parceList);
			}
			myAdapter.notifyDataSetChanged();
		} else if (page == 1) {
			resultList.clear();
			myAdapter.notifyDataSetChanged();
		} else {
			// An empty later page undoes the pull-up increment: after page 3 fails to return rows,
			// page is back at 2 and the next pull-up asks for 3 again.
			page--;
		}
	}

	/*
	 * 列表请求网络数据
	 */
	public void mnetWork(int pages, int requestTime) {
		// 将参数整理为json格式，发送给后台。
		HashMap<String, Object> hashMap = new HashMap<>();
		// Serialized to one JSON string and sent as the single "req" query parameter.
		hashMap.put("pages", pages);
		hashMap.put("requestTime", requestTime);
		// 转化为json
		Log.e("request", DigitalUtils.hash2Json(hashMap));
		RequestParams requestParams = new RequestParams("UTF-8");
		requestParams.addQueryStringParameter("req",
				DigitalUtils.hash2Json(hashMap));
		// Goes to the same endpoint as the request in initData, this time with the paging
		// parameters.
		requestNetWork(asynim, Host.GET, "http://api.shop.example/goods/recommend",
				requestParams);
	}

	/**
	 * 头部控件的点击事件监听
	 * **/

	@Override
	public void onClick(View view) {
		// Dispatches on which header control was tapped.
		switch (view.getId()) {
		case R.id.time_edit:

			/*
			 * 跳转到一个Searchactivity中
			 */
			View.inflate(getActivity(), R.layout.activity_search,
					null);
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);
			break;
		/**
		 * 生产厂家选择器
		 */

		case R.id.manufacturer:
			Intent intent1 = FragmentContainerActivity
					.getFragmentContainerActivityIntent(getActivity(),
							SelectionManuFactureFragment.class);
			// The manufacturer picker result comes back through onActivityResult under this
			// request code.
			startActivityForResult(intent1, SELECTION_MANEUFACTURER);
			break;
		/**
		 * 内容选择器
		 */
		case R.id.content:
			Intent intent2 = FragmentContainerActivity
					.getFragmentContainerActivityIntent(getActivity(),
							SelectionContentFragment.class);
			startActivityForResult(intent2, SELECTION_CONTENT);
			break;

		/* 再来一次 监听（全部清空，时间控件回到原点） 还有选择的角标图片要刷新，要隐藏 */

		case R.id.again:
			// Resetting clears the cached selections of all pickers, the labels, their markers and
			// both handles, then restores the default years.
			AppSharedPre.removeKey("select_item_sp");
			AppSharedPre.removeKey("select_list");
			AppSharedPre.removeKey("select_item_content");
			AppSharedPre.removeKey("select_item_manu");

			final ImageView imageView = new ImageView(getActivity());

			imageView.setImageResource(R.drawable.choose_label);

			// 内容和生产厂家清空
			content.setText("");
			manufacturer.setText("");

			iv_manufacturer.setVisibility(View.INVISIBLE);
			iv_content.setVisibility(View.INVISIBLE);
			/* 恢复默认背景 */
			content.setBackground(getResources().getDrawable(
					R.drawable.choose_role));
			manufacturer.setBackground(getResources().getDrawable(
					R.drawable.choose_label));
			

			// 移动到上下边位点
			if (firstmoveup_top != 0) {
				// Moves the handle back only if its first bounds were recorded; before any press
				// the handle is still at its layout position.
				moveup.layout(firstmoveup_left, firstmoveup_top,
						firstmoveup_right, firstmoveup_buttom);

				Log.e("moveup", "左上右下" + firstmoveup_left + ","
						+ firstmoveup_top + "," + firstmoveup_right + ","
						+ firstmoveup_buttom);
			}
			if (firstmovedown_top != 0) {
				// Reuses the upper handle's left and right, so the lower handle keeps that
				// horizontal placement.
				movedown.layout(firstmoveup_left, firstmovedown_top,
						firstmoveup_right, firstmovedown_buttom);
			}
			// A handle hidden when the two met is shown again.
			moveup.setVisibility(View.VISIBLE);
			movedown.setVisibility(View.VISIBLE);
			
			// 回到默认值
			cmdataTags_content = null;
			cmdataTags_manufacture = null;
			list = null;
			// Text comes from resources, so it must match the labels the drag code produces for
			// the determine request to carry the same values.
			down_time_text = getActivity().getResources().getString(
					R.string.time_1980);
			up_time_text = getActivity().getResources().getString(
					R.string.time_2016);
			
			break;
		// 确定按钮响应
		case R.id.determine:
			/*
			 * 将所选的值封装传入DetermineFragment内部去
			 */
			Bundle bund = new Bundle();
			// Keys: year as "earlier,later", pages fixed at 1, cartoon and firm as picker ids,
			// norms as spec ids; a missing choice becomes an empty string.
			HashMap<String, Object> hashMap = new HashMap<>();
			// With defaults this gives "1980,2016"; a handle left on "ALL" or "BEFORE" sends that
			// word in place of a year.
			hashMap.put("year", down_time_text.toString().trim() + ","
					+ up_time_text.toString().trim());
			hashMap.put("pages", 1);
			hashMap.put("cartoon", null == (cmdataTags_content) ? ""
					: cmdataTags_content.getId());// 内容
			hashMap.put("firm", null == (cmdataTags_manufacture) ? ""
					: cmdataTags_manufacture.getId());// 生产厂家
			// 封装规格
			if (list != null) {
				// One spec gives just its id; two specs a and b give "a," after the first step and
				// "a,b" after the last.
				String norm = "";
				for (int i = 0; i < list.size(); i++) {
					// 如果只选择一个
					if (list.size() == 1) {
						norm = list.get(i).getId();
						// 选择多个，第一个或者逗号的时机
					} else {
						if (i == 0) {
							norm = list.get(i).getId();
						}
						if (i == (list.size() - 1)) {
							norm = norm + list.get(i).getId();
						} else if (i == 0) {
							norm = norm + ",";
						} else {
							norm = norm + "," + list.get(i).getId();
						}
					}
				}
				hashMap.put("norms", norm);
			} else {
				hashMap.put("norms", "");
			}

			// The whole selection travels as one JSON string under "mvalus" to DetermineFragment.
			bund.putString("mvalus", DigitalUtils.hash2Json(hashMap));
			intent = FragmentContainerActivity
					.getFragmentContainerActivityIntent(getActivity(),
							DetermineFragment.class, bund);

			startActivity(intent);
			
			Log.e("req_time", hashMap.toString());

			break;

		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		/*
		 * 根据手指在屏幕上移动的距离移动上下两个时间按钮，并显示对应的年份
		 */
		int id = view.getId();
		// 阻止父view拦截滑动事件
		switch (id) {
		case R.id.move_up:

			// Stops the scrolling list from taking the drag as a scroll while a handle moves.
			view.getParent().requestDisallowInterceptTouchEvent(true);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lineartime1.removeAllViews();
				// Top at press time, used as the label's top margin so the label starts beside the
				// handle.
				up_topdown = view.getTop();
				// 只记录一次初始位置
				if (mboolean) {
					firstmoveup_left = view.getLeft();
					firstmoveup_top = view.getTop();
					firstmoveup_right = view.getRight();
					firstmoveup_buttom = view.getBottom();
					mboolean = false;
				}
				// A new label is made on each press with the last committed text, so an aborted
				// drag shows the earlier value.
				up_showtime1 = new TextView(getActivity());
				up_layoutParams1 = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				up_layoutParams1.setMargins(0, up_topdown, 0, 0);
				up_showtime1.setLayoutParams(up_layoutParams1);
				up_showtime1.setTextColor(Color.parseColor("#dbfff4"));
				up_showtime1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
				up_showtime1.setBackgroundResource(R.drawable.time);
				up_showtime1.setGravity(Gravity.CENTER_VERTICAL);
				up_showtime1.setVisibility(View.VISIBLE);
				up_showtime1.setText(" " + up_time_text);
				// Starting point for the first move delta.
				eventup = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves the handle by the finger's vertical delta, clamps it and maps its new top
				// to a year.
				int y1 = (int) event.getRawY() - eventup;
				int left1 = view.getLeft();
				int right1 = view.getRight();

				int top1 = y1 + view.getTop();
				int buttom1 = y1 + view.getBottom();
				Log.e("move", y1 + "");
				// Above the container top the handle is pinned to 0.
				if (top1 <= 0) {
					top1 = 0;
					buttom1 = view.getHeight();
				} else {
					// Below the container bottom the handle is pinned so its bottom meets the
					// container's bottom.
					if (buttom1 > relativeLayoutmove.getHeight()) {
						top1 = relativeLayoutmove.getHeight() - view.getHeight();
						buttom1 = relativeLayoutmove.getHeight();
					}

					// 若出现上下点重合，下面的隐藏，其他位置重新定位
					if (top1 >= movedown.getTop()) {
						// The upper handle cannot pass the lower one: it snaps onto it and the
						// lower handle and its label are hidden.
						top1 = movedown.getTop();
						buttom1 = movedown.getBottom();
						movedown.setVisibility(View.INVISIBLE);
						if (down_showtime1 != null)
							down_showtime1.setVisibility(View.INVISIBLE);
					} else {
						// Away from the other handle the unclamped position is used, and a hidden
						// lower handle is shown again.
						top1 = y1 + view.getTop();
						buttom1 = y1 + view.getBottom();
						if (!movedown.isShown()) {
							movedown.setVisibility(View.VISIBLE);
							if (down_showtime1 != null)
								down_showtime1.setVisibility(View.INVISIBLE);
						}
					}
				}
				// Year = 2016 - round(offset / everyone); with everyone 15, an offset of 150 gives
				// 2006. The int cast truncates toward zero, so -8 still gives 2016 while -23 gives
				// 2017 and "ALL".
				up_movetop = top1 - allheight;
				// 利用全局比例常量，转化为年
				up_movetop2 = 2016 - (int) (up_movetop / (float) everyone + 0.5f);
				Log.e("up_movetop", up_movetop + "");
				// Years past 2016 mean above the ruler and show "ALL", before 1980 means below it
				// and show "BEFORE".
				if (up_movetop2 > 2016) {
					up_showtime1.setText(" ALL");
				} else if (up_movetop2 < 1980) {
					up_showtime1.setText("BEFORE");
				} else {
					up_showtime1.setText(" " + up_movetop2);
				}
				// Positions the handle directly without new layout params.
				view.layout(left1, top1, right1, buttom1);
				Log.e("moveup_move", "左上右下" + left1 + "," + top1 + "," + right1
						+ "," + buttom1 + "");

				// The label is removed and added again with a margin equal to the new top so it
				// follows the handle.
				lineartime1.removeAllViews();
				up_layoutParams1.setMargins(0, top1, 0, 0);
				up_showtime1.setLayoutParams(up_layoutParams1);

				lineartime1.addView(up_showtime1);
				// Becomes the reference for the next move delta.
				eventup = (int) event.getRawY();

				break;
			/*
			 * 松手后按显示的年份对齐按钮位置
			 */
			case MotionEvent.ACTION_UP:
				// On release the handle snaps to the exact ruler mark of the shown year.
				int left2 = view.getLeft();
				int right2 = view.getRight();
				int top2 = view.getTop();
				// Holds the handle height, not a bottom; each new bottom below is the new top plus
				// this value.
				int buttom2 = view.getHeight();
				up_time_text = up_showtime1.getText().toString().trim();
				int top3;
				int buttom3;
				Log.e("if", up_time_text);

				// A numeric label is snapped to its mark; the "ALL" and "BEFORE" labels go to the
				// container's top or bottom.
				if (DigitalUtils.isNumber(up_time_text)) {
					// 按年份计算位置
					int moven = Integer
							.parseInt(up_showtime1.getText().toString().trim());
					// Inverse of the drag mapping: year 2006 with everyone 15 gives top 10 * 15 +
					// allheight.
					top3 = (2016 - moven) * everyone + allheight;
					buttom3 = top3 + buttom2;
					Log.e("if", "firstif");

				} else {
					Log.e("if", "firstelse");
					// 在刻度之上时贴到顶部
					if (top2 < allheight) {
						// A top above the ruler start means "ALL", so the handle moves to the very
						// top.
						top3 = 0;
						buttom3 = buttom2;
						Log.e("if", "secondif");

						// 否则贴到底部
					} else {

						// Otherwise the label was "BEFORE", so the handle goes to the bottom of
						// the container.
						buttom3 = relativeLayoutmove.getHeight();
						top3 = buttom3 - buttom2;
						Log.e("if", "secondelse");

					}

				}
				// 对控件进行重新定位
				view.layout(left2, top3, right2, buttom3);
				Log.e("moveup_move", "左上右下" + left2 + "," + top3 + "," + right2
						+ "," + buttom3 + "");
				// The label is added back at the final top and then removed, so it is visible only
				// while dragging.
				lineartime1.removeAllViews();
				up_layoutParams1.setMargins(0, top3, 0, 0);
				up_showtime1.setLayoutParams(up_layoutParams1);
				up_showtime1.setText(" " + up_time_text);
				lineartime1.addView(up_showtime1);
				lineartime1.removeAllViews();
				break;
			default:
				break;
			}
			break;
		case R.id.move_down:
			// Same handling as the upper handle, with the meeting check reversed.
			view.getParent().requestDisallowInterceptTouchEvent(true);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lineartime2.removeAllViews();
				// Top at press time, used as the starting margin of the label.
				down_topdown = view.getTop();
				down_showtime1 = new TextView(getActivity());
				// 只记录一次初始位置
				if (dboolean) {
					// Only the vertical bounds are kept; the reset reuses the upper handle's left
					// and right.
					firstmovedown_top = view.getTop();
					firstmovedown_buttom = view.getBottom();
					dboolean = false;
				}

				down_layoutParams1 = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				down_layoutParams1.setMargins(0, down_topdown, 0, 0);
				down_showtime1.setLayoutParams(down_layoutParams1);
				down_showtime1.setTextColor(Color.parseColor("#dbfff4"));
				down_showtime1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
				down_showtime1.setBackgroundResource(R.drawable.time);
				down_showtime1.setGravity(Gravity.CENTER_VERTICAL);
				down_showtime1.setVisibility(View.VISIBLE);
				down_showtime1.setText(" " + down_time_text);
				eventdown = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Delta since the last event, applied to the current bounds.
				int y2 = (int) event.getRawY() - eventdown;
				int left3 = view.getLeft();
				int right3 = view.getRight();
				int top4 = y2 + view.getTop();
				int buttom4 = y2 + view.getBottom();
				// Clamped to the container top first, then checked against the bottom and the
				// other handle.
				if (top4 < 0) {
					top4 = 0;
					buttom4 = view.getHeight();
				}

				// Past the container bottom the handle is pinned to it; that case skips the
				// meeting check.
				if (buttom4 > relativeLayoutmove.getHeight()) {
					top4 = relativeLayoutmove.getHeight() - view.getHeight();
					buttom4 = relativeLayoutmove.getHeight();
				} else if (top4 <= moveup.getTop()) {
					// 上下点重合时，上面的隐藏
					top4 = moveup.getTop();
					// Reaching the upper handle snaps onto it and hides the upper handle and its
					// label.
					buttom4 = moveup.getBottom();
					moveup.setVisibility(View.INVISIBLE);
					if (up_showtime1 != null)
						up_showtime1.setVisibility(View.INVISIBLE);
				} else {
					top4 = y2 + view.getTop();
					buttom4 = y2 + view.getBottom();
					if (!moveup.isShown()) {
						moveup.setVisibility(View.VISIBLE);
						if (up_showtime1 != null)
						up_showtime1.setVisibility(View.INVISIBLE);
					}
				}
				// Same mapping as the upper handle: offset from the ruler start divided by pixels
				// per year, rounded, subtracted from 2016.
				down_movetop = top4 - allheight;

				down_movetop2 = 2016 - (int) (down_movetop / (float) everyone + 0.5f);

				if (down_movetop2 > 2016) {
					down_showtime1.setText(" ALL");
				} else if (down_movetop2 < 1980) {
					down_showtime1.setText("BEFORE");
				} else {
					down_showtime1.setText(" " + down_movetop2);
				}

				// Handle and label move together, and the label is re-added with the new top
				// margin.
				view.layout(left3, top4, right3, buttom4);
				// 对控件进行重新定位

				lineartime2.removeAllViews();
				down_layoutParams1.setMargins(0, top4, 0, 0);
				down_showtime1.setLayoutParams(down_layoutParams1);
				// Reference for the next move delta.
				eventdown = (int) event.getRawY();
				lineartime2.addView(down_showtime1);

				break;
			case MotionEvent.ACTION_UP:

				int left4 = view.getLeft();
				int right4 = view.getRight();
				int top5 = view.getTop();
				// Holds the handle height; a numeric label gets bottom = top + height.
				int buttom5 = view.getHeight();
				down_time_text = down_showtime1.getText().toString().trim();
				if (DigitalUtils.isNumber(down_time_text)) {
					// 按年份计算位置
					int moven = Integer.parseInt(down_showtime1.getText()
							.toString().trim());
					// Snaps to the mark of the shown year, such as (2016 - 1980) * everyone +
					// allheight for 1980.
					top5 = (2016 - moven) * everyone + allheight;
					buttom5 = top5 + buttom5;
				} else {
					// 在刻度之上时贴到顶部
					if (top5 < allheight) {
						// "ALL" keeps the handle at the container top with its height as bottom.
						top5 = 0;
						buttom5 = buttom5;
						// 否则贴到底部
					} else {
						// "BEFORE" pins the handle to the container bottom.
						top5 = relativeLayoutmove.getHeight() - buttom5;
						buttom5 = relativeLayoutmove.getHeight();
					}
				}
				view.layout(left4, top5, right4, buttom5);
				// 对控件进行重新定位
				lineartime2.removeAllViews();
				down_layoutParams1.setMargins(0, top5, 0, 0);
				down_showtime1.setLayoutParams(down_layoutParams1);
				down_showtime1.setText(" " + down_time_text);
				lineartime2.addView(down_showtime1);
				// As with the upper handle, the label is removed after release.
				lineartime2.removeAllViews();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		// Returning false lets the Button's own touch handling run too; as a clickable view it
		// keeps receiving the move and up events.
		return false;
	}

	// 内容和生产厂家选择器的返回值
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each picker result updates its field, background, text and marker together.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SELECTION_CONTENT:
			// 候选选单为null，没有选择内容
			try {
				// With no returned data the chained calls throw a NullPointerException, which is
				// caught, so the earlier selection and views stay as they were.
				cmdataTags_content = (DataTags) data.getBundleExtra("content")
						.getSerializable("content");
				if (cmdataTags_content != null) {
					content.setBackground(getResources().getDrawable(
							R.drawable.choose_background));
					content.setText(cmdataTags_content.getName().toString()
							.trim());
					
					//标识位，按钮显示
					iv_content.setVisibility(View.VISIBLE);
				} else {
					content.setBackground(getResources().getDrawable(
							R.drawable.choose_role));
					content.setText("");
					iv_content.setVisibility(View.INVISIBLE);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			break;
		// Same handling for the manufacturer, with its own extra key and default background.
		case SELECTION_MANEUFACTURER:
			try {
				// A null tag resets the label to the plain background, empty text and hidden
				// marker.
				cmdataTags_manufacture = (DataTags) data
						.getBundleExtra("manufacture").getSerializable(
								"manufacture");
				if (cmdataTags_manufacture != null) {
					manufacturer.setBackground(getResources().getDrawable(
							R.drawable.choose_background));
					manufacturer.setText(cmdataTags_manufacture.getName()
							.toString().trim());
					// 标识位，按钮显示
					iv_manufacturer.setVisibility(View.VISIBLE);
				}else{
					manufacturer.setBackground(getResources().getDrawable(
							R.drawable.choose_label));
					manufacturer.setText("");
					iv_manufacturer.setVisibility(View.INVISIBLE);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			break;
		}
	}

	// 每行显示两个条目，内部采用viewholder优化。
	public class MyActiveAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Two items per row, so an odd last item is not shown: 7 rows of data give 3 list rows
			// showing items 0 to 5.
			return resultList.size()/2;
		}

		@Override
		public Object getItem(int i) {
			// Rows are read from resultList by position, not through getItem.
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			Log.e("size",""+resultList.size());
			Log.e("i",""+i);
			final Holder holder;
			// A recycled row keeps its Holder in the tag, so the lookups run only when a row is
			// first inflated.
			if (view == null) {
				holder = new Holder();
				view = getActivity().getLayoutInflater().inflate(
						R.layout.timemachine_item, null);
				holder.item = (ImageView) view.findViewById(R.id.im_item);
				holder.text_manu = (TextView) view.findViewById(R.id.text_manu);
				holder.text_ip = (TextView) view.findViewById(R.id.text_ip);
				holder.text_year = (TextView) view.findViewById(R.id.text_year);
				holder.text_name = (TextView) view.findViewById(R.id.text_name);
				holder.item2 = (ImageView) view.findViewById(R.id.im_item2);
				holder.text_manu2 = (TextView) view
						.findViewById(R.id.text_manu2);
				holder.text_ip2 = (TextView) view.findViewById(R.id.text_ip2);
				holder.text_year2 = (TextView) view.findViewById(R.id.text_year2);
				holder.text_name2 = (TextView) view
						.findViewById(R.id.text_name2);
				view.setTag(holder);

			} else {
				holder = (Holder) view.getTag();
			}
			// Row i shows item i * 2 on the left and i * 2 + 1 on the right, with each picture
			// path appended to a fixed image host.
			BitmapUtils bitmapUtils = new BitmapUtils(getActivity()) ;
			bitmapUtils.display(holder.item,"http://image.shop.example" + resultList.get(i * 2).getPic());
			holder.text_manu.setText(resultList.get(i * 2).getFirm());
			holder.text_ip.setText(resultList.get(i * 2).getCartoon());
			holder.text_year.setText(resultList.get(i * 2).getYear() + "");
			holder.text_name.setText(resultList.get(i * 2).getName());
			// 网页内容
			holder.item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a picture opens DetailsFragment with that item's details URL and a
					// details_key_tag of 6.
					Bundle bundle = new Bundle();
					bundle.putInt("details_key_tag", 6);
					bundle.putString("detailsUrl",
							resultList.get(i * 2).getDetailsUrl());
					Intent intent = FragmentContainerActivity
							.getFragmentContainerActivityIntent(getActivity(),
									DetailsFragment.class, bundle);
					startActivity(intent);
				}
			});
			// The right half uses item i * 2 + 1, which getCount ensures exists.
			bitmapUtils.display(holder.item2, "http://image.shop.example"
					+ resultList.get(i * 2 + 1).getPic());
			holder.text_manu2.setText(resultList.get(i * 2 + 1).getFirm());
			holder.text_ip2.setText(resultList.get(i * 2 + 1).getCartoon());
			holder.text_year2.setText(resultList.get(i * 2 + 1).getYear() + "");
			holder.text_name2.setText(resultList.get(i * 2 + 1).getName());
			// 网页内容
			holder.item2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("details_key_tag", 6);
					bundle.putString("detailsUrl",
							resultList.get(i * 2 + 1).getDetailsUrl());
					Intent intent = FragmentContainerActivity
							.getFragmentContainerActivityIntent(getActivity(),
									DetailsFragment.class, bundle);
					startActivity(intent);
				}

			});

			return view;
		}
	}

	/**
	 * Caches the ten views of one two-item row so getView can reuse them.
	 */
	class Holder {
		ImageView item;
		TextView text_manu;
		TextView text_ip;
		TextView text_year;
		TextView text_name;
		ImageView item2;
		TextView text_manu2;
		TextView text_ip2;
		TextView text_year2;
		TextView text_name2;
	}

}
