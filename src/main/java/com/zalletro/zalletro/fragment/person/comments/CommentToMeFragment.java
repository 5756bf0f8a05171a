/*
 * Lists the comments and notices addressed to the current user in a paged pull-to-refresh list
 * under a title bar whose back arrow closes the activity. initData sets up the header and sends
 * the page-1 request; the pull handlers in setPRLridView reset or advance the shared page field
 * before calling netWork. doSomeThing receives each response, checks its error code, and replaces
 * or extends resultList, shows an empty state, or rolls page back. MyActiveAdapter renders each
 * News as a coloured comment line with the commenter's round avatar, and taps open the article,
 * the commenter's profile or the comment screen.
 */
package com.zalletro.zalletro.fragment.person.comments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.News;
import com.zalletro.zalletro.fragment.DetailsWebViewFragment;
import com.zalletro.zalletro.utils.CheckNetWorkUtils;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.LikeUtils;
import com.zalletro.zalletro.utils.LoginUtils;
import com.zalletro.zalletro.utils.UserInfoManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentToMeFragment extends BaseFragment {

	
	private MyActiveAdapter myActiveAdapter;
	@ViewInject(R.id.tv_noconnection)
	private TextView tv_noconnection;
	@ViewInject(R.id.pulll_list)
	private PullToRefreshListView pull_list;
	/**
	 * One-based page counter shared by the pull handlers and doSomeThing, which uses it to choose
	 * between replacing and appending.
	 */
	private int page = 1;
	private List<News> parceList;
	@ViewInject(R.id.iv_back)
	private ImageView back;
	@ViewInject(R.id.tv_title)
	private TextView title;

	@ViewInject(R.id.iv_ok)
	private ImageView selecter_ok;

	@ViewInject(R.id.ic_bar)
	private LinearLayout bar;

	/**
	 * Backing list for MyActiveAdapter; items in it are also changed in place by getView and the
	 * comment click handler.
	 */
	private List<News> resultList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_person_base_list, null);
		// Injection must run before initData, which uses back, title, selecter_ok, bar and
		// tv_noconnection.
		ViewUtils.inject(this, view);
		initData();
		setPRLridView();
		return view;
	}

	public void initData() {
		resultList = new ArrayList<News>();
		selecter_ok.setVisibility(View.INVISIBLE);
		bar.setVisibility(View.GONE);
		title.setText(getString(R.string.my_comments));
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		myActiveAdapter = new MyActiveAdapter();
		// Sent before setAdapter; the reply arrives asynchronously, so the adapter is in place
		// when doSomeThing notifies it.
		netWork(page);
		pull_list.setAdapter(myActiveAdapter);

		if (CheckNetWorkUtils.isNetworkConnected(getActivity())) {
			tv_noconnection.setVisibility(View.INVISIBLE);
		} else {
			tv_noconnection.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置上下拉刷新
	 */
	public void setPRLridView() {
		pull_list
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page = 1;
						netWork(page);
						// The refresh indicator is dismissed after a fixed 1000 ms rather than
						// when the response lands.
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
						// Incremented before the request so doSomeThing knows which page answered;
						// an empty or failed answer decrements it.
						page++;
						netWork(page);
						pull_list.postDelayed(new Runnable() {

							@Override
							public void run() {
								pull_list.onRefreshComplete();
							}
						}, 1000);
					}
				});

	}

	/**
	 * Builds the filter map, serialises it to JSON via hash2Json and sends it as the req query
	 * parameter under request id 0, which doSomeThing handles in case 0.
	 */
	public void netWork(int page) {

		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("requestTime", 0);
		hashMap.put("user_id", UserInfoManager.getInstance().getUser().getId());
		hashMap.put("pages", page);
		hashMap.put("base_action_str", "3,5");
		hashMap.put("from", 1);
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("req",
				DigitalUtils.hash2Json(hashMap));
		requestNetWork(0, Host.GET, "http://api3.demo-app.example/notice/index", requestParams);
	}

	@Override
	public void doSomeThing(BaseInformation baseInformation) {
		switch (baseInformation.getAsynum()) {
		case 0:

			// A non-zero error code skips parsing entirely and goes to the fallback branch below.
			if (baseInformation.getErrCode() == 0) {
				parceList = JSON.parseArray(baseInformation.getData(),
						News.class);

				if (page == 1 && (parceList == null || parceList.isEmpty())) {
					// An empty first page clears rows left from an earlier refresh before showing
					// the no-result hint.
					resultList.clear();
					myActiveAdapter.notifyDataSetChanged();
					tv_noconnection.setVisibility(View.VISIBLE);
					tv_noconnection.setText(getString(R.string.noresult));
					Drawable drawable = getResources().getDrawable(
							R.drawable.no_result);
					// setCompoundDrawables needs explicit bounds, so the minimum size is used;
					// without it the icon would not appear.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					tv_noconnection.setCompoundDrawables(null, drawable, null,
							null);

				} else {
					tv_noconnection.setVisibility(View.INVISIBLE);
				}
				// Page 1 replaces the rows and later pages append at the end, so 15 rows plus a
				// 10-item page give 25.
				if (parceList != null && !parceList.isEmpty()) {
					if (page == 1) {
						resultList.clear();
						resultList.addAll(0, parceList);
					} else {
						resultList.addAll(resultList.size(), parceList);
					}
					tv_noconnection.setVisibility(View.INVISIBLE);
					myActiveAdapter.notifyDataSetChanged();
				} else if (page > 1) {
					page--;
				}
			} else {
				// On an error response page 1 shows the empty hint without clearing resultList, so
				// earlier rows stay listed under it; a later page only rolls the counter back.
				if (page == 1) {
					tv_noconnection.setVisibility(View.VISIBLE);
					tv_noconnection.setText(getString(R.string.noresult));
					Drawable drawable = getResources().getDrawable(
							R.drawable.no_result);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					tv_noconnection.setCompoundDrawables(null, drawable, null,
							null);
				} else {
					page--;
					tv_noconnection.setVisibility(View.INVISIBLE);
				}
			}
			break;
		case 1:
			Log.e("deletedata", baseInformation.getData());

			if (baseInformation.getErrCode() == 0) {
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Adapter over resultList; rows come from item_my_comments3 and cache their child views in a
	 * Holder set as the view tag.
	 */
	public class MyActiveAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return resultList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final Holder holder;

			if (view == null) {
				holder = new Holder();
				view = getActivity().getLayoutInflater().inflate(
						R.layout.item_my_comments3, null);
				holder.bgImage = (ImageView) view.findViewById(R.id.iv_pic);
				holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
				holder.name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.comments = (TextView) view.findViewById(R.id.tv_comments);
				holder.title = (TextView) view.findViewById(R.id.tv_title);
				holder.rl_comment = (RelativeLayout) view
						.findViewById(R.id.rl_comment);
				holder.ll_article = (LinearLayout) view
						.findViewById(R.id.ll_article);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}

			// A new BitmapUtils is created per bind and also loads the avatar further down; image
			// paths are appended to a fixed host prefix.
			BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
			bitmapUtils.display(holder.bgImage, "http://newimage.demo-app.example"
					+ resultList.get(position).getPic_big());
			holder.title.setText(resultList.get(position).getName());

			// A missing intro is replaced by a fixed default prefix, and the change is stored on
			// the list item, so later binds see the filled value.
			if (resultList.get(position).getIntro() == null
					|| resultList.get(position).getIntro().isEmpty()) {
				resultList.get(position).setIntro("评论了这篇");
			}

			// 前缀和冒号着强调色，评论内容为黑色
			int mlength = (resultList.get(position).getIntro() + ":" + resultList
					.get(position).getContent()).length();
			SpannableStringBuilder mssb = new SpannableStringBuilder(
					resultList.get(position).getIntro() + ":"
							+ resultList.get(position).getContent());
			ForegroundColorSpan greenspan = new ForegroundColorSpan(
					getResources().getColor(R.color.main_title_choose));
			ForegroundColorSpan blackspan = new ForegroundColorSpan(Color.BLACK);
			// The accent span covers the intro plus its colon: intro "ab" and content "xyz" give
			// "ab:xyz", accent over 0 to 3, black over 3 to 6.
			mssb.setSpan(greenspan, 0,
					resultList.get(position).getIntro().length() + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mssb.setSpan(blackspan, resultList.get(position).getIntro()
					.length() + 1, mlength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

			holder.comments.setText(mssb);
			holder.title.setText(resultList.get(position).getName());

			// Tapping the article block opens the details web view with the whole News serialised
			// under details_news.
			holder.ll_article.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("details_news",
							(Serializable) resultList.get(position));
					Intent intent = FragmentContainerActivity
							.getFragmentContainerActivityIntent(getActivity(),
									DetailsWebViewFragment.class, bundle);
					startActivity(intent);
				}
			});

			// Rows with a sender get a round avatar, a profile link and the sender's name; the
			// else branch clears all three so a recycled row shows nothing of its previous sender.
			if (resultList.get(position).getFrom_user() != null) {
				bitmapUtils.display(holder.icon, "http://newimage.demo-app.example"
						+ resultList.get(position).getFrom_user()
								.getUserPhoto(),
						new BitmapLoadCallBack<ImageView>() {

							@Override
							public void onLoadCompleted(ImageView imageView,
									String uri, Bitmap bitmap,
									BitmapDisplayConfig config,
									BitmapLoadFrom from) {

								// The downloaded bitmap is cropped round by LoginUtils before
								// display, replacing the default display of the loader.
								imageView.setImageBitmap(LoginUtils
										.toRoundBitmap(bitmap));

							}

							@Override
							public void onLoadFailed(ImageView imageView,
									String uri, Drawable drawable) {
							}
						});
				holder.icon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the profile of the sender, looked up by the row position when
						// tapped rather than when bound.
						LikeUtils.start2DetailsPersonFragment(
								CommentToMeFragment.this, resultList.get(
										position).getFrom_user().getUser_id());
					}
				});
				holder.name.setText(resultList.get(position).getFrom_user()
						.getUserName());
			} else {
				holder.icon.setImageDrawable(null);
				holder.icon.setOnClickListener(null);
				holder.name.setText("");
			}

			holder.tv_time.setText(resultList.get(position).getCreated_at());

			holder.rl_comment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e("comments", "comments");
					News news = resultList.get(position);
					// The item's id is overwritten with objective_id before opening the comment
					// screen; the change stays on the list item, so a later article tap sends that
					// changed id as well.
					news.setId(news.getObjective_id());
					LikeUtils.comments(CommentToMeFragment.this, news);
				}
			});

			return view;
		}
	}

	/**
	 * Holds one row's child views so recycled rows skip repeated findViewById calls.
	 */
	class Holder {
		ImageView bgImage;
		ImageView icon;
		TextView name;
		TextView comments;
		TextView tv_time;
		LinearLayout ll_article;
		TextView title;
		RelativeLayout rl_comment;

	}

}
