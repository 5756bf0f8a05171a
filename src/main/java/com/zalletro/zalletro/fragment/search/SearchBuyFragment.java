/*
 * Shows the results of a search as a pull-to-refresh list with two items per row, and lets the
 * user mark each item as collected. initData reads the user id and search text from the fragment
 * arguments and sends the first page request through requestNetWork. Pulling down asks for page 1
 * again, pulling up asks for the next page, and onResume also reloads page 1. Replies arrive in
 * doSomeThing, which acts only on the tag held in asynim, parses them into News objects and either
 * replaces or extends resultList. MyActiveAdapter reads resultList in pairs, and its click
 * handlers change that list in place and send collect or uncollect requests.
 */
package com.zalletro.zalletro.fragment.search;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
import com.zalletro.zalletro.fragment.login.LoginFragment;
import com.zalletro.zalletro.utils.CheckNetWorkUtils;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.LikeUtils;
import com.zalletro.zalletro.utils.LoginUtils;
import com.zalletro.zalletro.utils.PullUtils;
import com.zalletro.zalletro.utils.UserInfoManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Relies on BaseFragment's requestNetWork, called here with an integer tag first, and overrides
 * its doSomeThing callback, which this class acts on only when the reply's getAsynum equals
 * asynim.
 */
public class SearchBuyFragment extends BaseFragment {

    @ViewInject(R.id.iv_back)
    private ImageView back;

    @ViewInject(R.id.pulll_list)
    private PullToRefreshListView pull_list;

    @ViewInject(R.id.tv_title)
    private TextView title;

    @ViewInject(R.id.iv_ok)
    private ImageView iv_ok;

    @ViewInject(R.id.tv_sign)
    private TextView tv_sign;

    @ViewInject(R.id.tv_noconnection)
    private TextView tv_noconnection;
    /**
     * Search text from the "search" argument; it is shown as the title and sent as the "name"
     * parameter of every page request.
     */
    private String searchname;
    /**
     * Created in initData after the first request has already been sent; doSomeThing and the click
     * handlers call notifyDataSetChanged on it.
     */
    private MyActiveAdapter myAdapter;
    /**
     * Items parsed from the latest reply only; they are merged into resultList, and the adapter
     * never reads this list directly.
     */
    private List<News> parceList;
    /**
     * All items shown so far, in server order; row n of the list shows entries 2n and 2n+1. Page 1
     * replaces the contents and later pages are appended.
     */
    private List<News> resultList;

    /**
     * Page number of the latest request; doSomeThing reads this field to choose between replace
     * and append, not the value the request was sent with.
     */
    private int page = 1;
    /**
     * Tag passed to requestNetWork for page requests; doSomeThing acts only on replies whose
     * getAsynum equals it, while the collect clicks use tags 1 and 5.
     */
    private int asynim=0;
    private View view;
    /**
     * User id from the "user_id" argument, sent with every page request.
     */
    private int userid;
    public final static int requestcode=2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_searchruslt, null);
        ViewUtils.inject(this, view);

        initData();
        setPRLridView();
        return view;
    }

    /**
     * Must run after ViewUtils.inject because it uses the injected views, and it needs arguments
     * set on the fragment; Bundle.getInt gives 0 and getString gives null when a key is missing.
     */
    public void initData() {
        userid=getArguments().getInt("user_id");
        searchname=getArguments().getString("search");
        resultList = new ArrayList<News>();
        // 判断网络状态
        if (CheckNetWorkUtils.isNetworkConnected(getActivity())) {
            tv_noconnection.setVisibility(View.INVISIBLE);
        } else {
            tv_noconnection.setVisibility(View.VISIBLE);
        }

        // The request is sent whether or not the network check passed; that check only sets the
        // banner's visibility.
        mnetWork(page);
        myAdapter = new MyActiveAdapter();
        pull_list.setAdapter(myAdapter);
        PullUtils.setPull(pull_list);
        iv_ok.setVisibility(View.INVISIBLE);
        tv_sign.setVisibility(View.INVISIBLE);
        title.setText(searchname);
        // The back arrow finishes the whole host activity rather than popping only this fragment.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

    }

    /**
     * OnRefreshListener2 gives pull-down and pull-up separate callbacks: down restarts at page 1,
     * up asks for the next page.
     */
    public void setPRLridView() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset to 1 so doSomeThing replaces the list instead of appending to it.
                page = 1;
                mnetWork(page);
                // The refresh indicator is closed after a fixed 1000 ms, not when the reply
                // arrives, so a slow reply can land after the spinner is gone.
                pull_list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pull_list.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the reply is known; doSomeThing lowers it again if that page comes
                // back empty. Example: page 3 returns nothing, page drops back to 2, and the next
                // pull-up asks for 3 again.
                page++;
                mnetWork(page);
                pull_list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pull_list.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        PullUtils.show();
        // Asks for the first page again every time the fragment resumes, so the list is replaced.
        // That includes the first show, just after initData() has already sent a request.
        page = 1;
        mnetWork(page);
    }

    /**
     * The parameter shadows the page field, so it only affects what is sent; callers set the field
     * themselves before calling.
     */
    public void mnetWork(int page) {
        // Every parameter goes into one map, which DigitalUtils.hash2Json turns into the text of
        // the single "req" query parameter; requestTime is always 0 here.
        HashMap<String, Object> params = new HashMap<>();
        params.put("requestTime", 0);
        params.put("pages", page);

        // curUser_id is added only when someone is logged in, while user_id and name are sent in
        // every case.
        if(UserInfoManager.getInstance().isAlreadyLogin()){
            params.put("curUser_id", UserInfoManager.getInstance().getUser().getId());

        }

            params.put("user_id", userid);
            params.put("name",searchname);


        RequestParams entity = new RequestParams("UTF-8");
        entity.addQueryStringParameter("req", DigitalUtils.hash2Json(params));
        // Sent as GET under tag asynim, the tag doSomeThing checks for.
        requestNetWork(asynim, Host.GET, "http://api.shop-app.example/sell/search", entity);

    }

    /**
     * Handles a page reply: it shows the no-result banner for an empty first page, copies each
     * item's _timestamp from the raw JSON, then replaces resultList on page 1 or appends for later
     * pages, and it undoes the pull-up's page++ when a later page is empty.
     */
    @Override
    public void doSomeThing(BaseInformation baseInformation) {
        if (baseInformation.getAsynum() == asynim) {
            // parceList may be null here, and the checks below treat null like an empty list.
            parceList = JSON.parseArray(baseInformation.getData(), News.class);
            if (page == 1 && (parceList == null || parceList.isEmpty())) {
                tv_noconnection.setVisibility(View.VISIBLE);
                tv_noconnection.setText(getString(R.string.noresult));
                Drawable drawable = getResources().getDrawable(R.drawable.no_result);
                // setBounds is needed because setCompoundDrawables, unlike its WithIntrinsicBounds
                // variant, uses the drawable's current bounds, and a drawable with empty bounds
                // shows nothing.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_noconnection.setCompoundDrawables(null, drawable, null, null);
            } else {
                tv_noconnection.setVisibility(View.INVISIBLE);
            }
            if (parceList != null) {
                try {
                    // The same text is parsed a second time with org.json to read _timestamp per
                    // element; index i here and in parceList refer to the same element because
                    // both come from one array text.
                    JSONArray pase = new JSONArray(baseInformation.getData());
                    for (int i = 0; i < pase.length(); i++) {

                        // getString throws JSONException when an element has no _timestamp, which
                        // ends the loop at that element; earlier items keep their copied value and
                        // later ones keep whatever fastjson set.
                        String _timestamp = pase.getJSONObject(i).getString("_timestamp");

                        parceList.get(i).set_timestamp(_timestamp);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Second pass over the same result: this block updates the list, while the block above
            // only set the banner.
            if (parceList == null || parceList.isEmpty()) {
                if (page == 1) {
                    // Clearing on an empty first page removes items left from an earlier load, for
                    // example when a pull-down now finds nothing.
                    resultList.clear();
                    myAdapter.notifyDataSetChanged();
                    tv_noconnection.setVisibility(View.VISIBLE);
                    tv_noconnection.setText(getString(R.string.noresult));
                    Drawable drawable = getResources().getDrawable(R.drawable.no_result);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_noconnection.setCompoundDrawables(null, drawable, null, null);
                } else {
                    // An empty later page means no more results; stepping back keeps the current
                    // list and lets the next pull-up ask for the same page again.
                    page--;
                    tv_noconnection.setVisibility(View.INVISIBLE);
                }

            } else {

                if (page == 1) {
                    // Page 1 replaces the list, so a pull-down or an onResume reload does not
                    // duplicate items.
                    resultList.clear();
                    resultList.addAll(parceList);
                } else {
                    resultList.addAll(parceList);
                }

                tv_noconnection.setVisibility(View.INVISIBLE);
                for (int i = 0; i < resultList.size(); i++) {
                }
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Presents resultList as rows of two cells: the left cell is item position*2 and the right
     * cell is position*2+1, hidden on the last row when the count is odd.
     */
    public class MyActiveAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // Rows needed for the pairs, rounding up: 5 items give 5/2+1 = 3 rows, 4 give 2, 1
            // gives 1, and 0 gives 0, so an empty list shows no rows.
            return resultList.size() != 1 ? (resultList.size() % 2 == 1 ? (resultList.size() / 2 + 1) : (resultList.size() / 2)) : 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rebinds every view and listener on each call, because a recycled row may carry another
         * item's state; the listeners read resultList at click time, so they act on whatever item
         * is then in that slot.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Inflates item_buy only for a new row and caches its child views in a Holder stored
            // as the view's tag; recycled rows take them back from the tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_buy, null);

                holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.bgImage = (ImageView) convertView.findViewById(R.id.iv_bg);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.icon2 = (ImageView) convertView.findViewById(R.id.iv_icon2);
                holder.bgImage2 = (ImageView) convertView.findViewById(R.id.iv_bg2);
                holder.name2 = (TextView) convertView.findViewById(R.id.tv_name2);
                holder.title2 = (TextView) convertView.findViewById(R.id.tv_title2);
                holder.fl_toy2 = (FrameLayout) convertView.findViewById(R.id.fl_toy2);
                holder.iv_collection = (ImageView) convertView.findViewById(R.id.iv_collection);
                holder.tv_collection = (TextView) convertView.findViewById(R.id.tv_collection);
                holder.iv_collection2 = (ImageView) convertView.findViewById(R.id.iv_collection2);
                holder.tv_collection2 = (TextView) convertView.findViewById(R.id.tv_collection2);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // A new BitmapUtils is made on each getView call; each image URL is the image host
            // followed by the item's relative path.
            BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
            bitmapUtils.display(holder.bgImage, "http://images.shop-app.example" + resultList.get(position * 2).getPic_big());
            // The avatar is drawn round once it has loaded; the failure callback does nothing.
            bitmapUtils.display(holder.icon, "http://images.shop-app.example" + resultList.get(position * 2).getUser().getUserPhoto(), new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    imageView.setImageBitmap(LoginUtils.toRoundBitmap(bitmap));
                }

                @Override
                public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                }
            });

            holder.name.setText(resultList.get(position * 2).getUser().getUserName());
            holder.title.setText(resultList.get(position * 2).getName());
            // 已收藏
            if (resultList.get(position*2).getCollectHis() == 1) {
                // collectHis 1 means collected: the pressed icon is shown and the click cancels;
                // any other value shows the plain icon and the click adds.
                holder.iv_collection.setImageResource(R.drawable.collection_press);
                holder.tv_collection.setText("已收藏");
                holder.iv_collection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collect clicks need a logged-in user for from_user_id; without one the
                        // login screen opens and this activity finishes, unlike the image click
                        // below, which keeps it open.
                        if(!UserInfoManager.getInstance().isAlreadyLogin()) {
                            Intent loginIntent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
                            startActivity(loginIntent);
                            getActivity().finish();
                        }else {
                            HashMap<String, Object> hashCollect = new HashMap<String, Object>();
                            RequestParams cancelCollect = new RequestParams();
                            hashCollect.put("from_user_id",UserInfoManager.getInstance().getUser().getId());
                            hashCollect.put("objective_id", resultList.get(position * 2).getId());
                            hashCollect.put("base_type", resultList.get(position * 2).getBase_type());
                            hashCollect.put("to_user_id", resultList.get(position*2).getUser().getUser_id());
                            cancelCollect.addQueryStringParameter("req", DigitalUtils.hash2Json(hashCollect));
                            // The flag is flipped before the server answers, so the icon changes
                            // at once; removing and re-adding the same object at the same index
                            // keeps the order, and notifyDataSetChanged rebinds the cell with the
                            // opposite listener.
                            News newscolle=resultList.get(position*2);
                            newscolle.setCollectHis(0);
                            resultList.remove(position * 2);
                            resultList.add(position*2,newscolle);
                            myAdapter.notifyDataSetChanged();
                            // Tag 1 is not asynim, so doSomeThing does not treat this reply as a
                            // page, and the list keeps the flag set here whatever the server
                            // answers.
                            requestNetWork(1, Host.GET, "http://api.shop-app.example/action/cancelcollect", cancelCollect);


                        }

                    }
                });
            }else {
                holder.iv_collection.setImageResource(R.drawable.collection);
                holder.tv_collection.setText("收藏");
                holder.iv_collection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserInfoManager.getInstance().isAlreadyLogin() == false) {
                            Intent loginIntent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
                            startActivity(loginIntent);
                            getActivity().finish();
                        } else {
                            HashMap<String, Object> hashCollect = new HashMap<String, Object>();
                            RequestParams collectObj = new RequestParams();
                            // The add request sends base_action 7 plus the same item and user ids
                            // that the cancel request sends.
                            hashCollect.put("base_action", 7);
                            hashCollect.put("base_type", resultList.get(position * 2).getBase_type());
                            hashCollect.put("to_user_id",  resultList.get(position * 2).getUser().getUser_id());
                            hashCollect.put("objective_id",  resultList.get(position * 2).getId());
                            hashCollect.put("from_user_id", UserInfoManager.getInstance().getUser().getId());
                            collectObj.addQueryStringParameter("req", DigitalUtils.hash2Json(hashCollect));
                            News newscolle=resultList.get(position*2);
                            newscolle.setCollectHis(1);
                            resultList.remove(position * 2);
                            resultList.add(position * 2, newscolle);
                            myAdapter.notifyDataSetChanged();
                            // Sent under tag 5, which doSomeThing also skips because it differs
                            // from asynim.
                            requestNetWork(5, Host.GET, "http://api.shop-app.example/action/add", collectObj);

                        }
                    }
                });
            }

            holder.bgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the details needs a login; unlike the collect clicks, this path
                    // leaves the activity open behind the login screen.
                    if (UserInfoManager.getInstance().isAlreadyLogin()==false) {
                        // 未登录跳转到登录
                        Intent loginIntent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
                        startActivity(loginIntent);
                    } else {
                        Bundle bundle = new Bundle();
                        // The News item goes to DetailsWebViewFragment as a Serializable under
                        // "details_news".
                        bundle.putSerializable("details_news", resultList.get(position * 2));
                        Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsWebViewFragment.class, bundle);
                        startActivity(intent);
                    }
                }
            });

            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Avatar taps open the poster's profile by user id and need no login check.
                    LikeUtils.start2DetailsPersonFragment(SearchBuyFragment.this, resultList.get(position * 2).getUser().getUser_id());
                }
            });

            // 奇数条数的最后一行只有左侧一项
            if (resultList.size() % 2 == 1 && resultList.size() == (position * 2 + 1)) {
                // Example: with 5 items the last row is position 2, and 2*2+1 = 5 equals the size,
                // so index 5 would be past the end; hiding the cell skips all right-cell binding.
                holder.fl_toy2.setVisibility(View.INVISIBLE);
            } else {
                // Each right-cell use below reads index position*2+1, which exists here because
                // the odd last row was handled above.
                holder.fl_toy2.setVisibility(View.VISIBLE);
                bitmapUtils.display(holder.icon2, "http://images.shop-app.example" + resultList.get(position * 2 + 1).getUser().getUserPhoto(), new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                        imageView.setImageBitmap(LoginUtils.toRoundBitmap(bitmap));
                    }

                    @Override
                    public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                    }
                });
                holder.icon2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LikeUtils.start2DetailsPersonFragment(SearchBuyFragment.this, resultList.get(position * 2 + 1).getUser().getUser_id());
                    }
                });

                bitmapUtils.display(holder.bgImage2, "http://images.shop-app.example" + resultList.get(position * 2 + 1).getPic_big());
                holder.name2.setText(resultList.get(position * 2 + 1).getUser().getUserName());
                holder.title2.setText(resultList.get(position * 2 + 1).getName());

                // 已收藏
                if (resultList.get(position*2+1).getCollectHis() == 1) {
                    // The right cell's collect state follows the left-cell logic above, using
                    // index position*2+1 and the second set of holder views.
                    holder.iv_collection2.setImageResource(R.drawable.collection_press);
                    holder.tv_collection2.setText("已收藏");
                    holder.iv_collection2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!UserInfoManager.getInstance().isAlreadyLogin()) {
                                Intent loginIntent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
                                startActivity(loginIntent);
                                getActivity().finish();

                            }else {
                                HashMap<String, Object> hashCollect = new HashMap<String, Object>();
                                RequestParams cancelCollect = new RequestParams();
                                hashCollect.put("from_user_id",UserInfoManager.getInstance().getUser().getId());
                                hashCollect.put("objective_id", resultList.get(position * 2+1).getId());
                                hashCollect.put("base_type", resultList.get(position * 2+1).getBase_type());
                                hashCollect.put("to_user_id", resultList.get(position*2+1).getUser().getUser_id());
                                cancelCollect.addQueryStringParameter("req", DigitalUtils.hash2Json(hashCollect));
                                News newscolle=resultList.get(position*2+1);
                                newscolle.setCollectHis(0);
                                resultList.remove(position * 2+1);
                                resultList.add(position*2+1,newscolle);
                                myAdapter.notifyDataSetChanged();
                                requestNetWork(1, Host.GET, "http://api.shop-app.example/action/cancelcollect", cancelCollect);

                            }
                        }
                    });
                }else {
                    holder.iv_collection2.setImageResource(R.drawable.collection);
                    holder.tv_collection2.setText("收藏");
                    holder.iv_collection2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UserInfoManager.getInstance().isAlreadyLogin() == false) {
                                Intent loginIntent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
                                startActivity(loginIntent);
                                getActivity().finish();
                            } else {
                                HashMap<String, Object> hashCollect = new HashMap<String, Object>();
                                RequestParams collectObj = new RequestParams();
                                hashCollect.put("base_action", 7);
                                hashCollect.put("base_type", resultList.get(position * 2+1).getBase_type());
                                hashCollect.put("to_user_id",  resultList.get(position * 2+1).getUser().getUser_id());
                                hashCollect.put("objective_id",  resultList.get(position * 2+1).getId());
                                hashCollect.put("from_user_id", UserInfoManager.getInstance().getUser().getId());
                                collectObj.addQueryStringParameter("req", DigitalUtils.hash2Json(hashCollect));
                                News newscolle=resultList.get(position*2+1);
                                newscolle.setCollectHis(1);
                                resultList.remove(position * 2 +1);
                                resultList.add(position * 2 + 1, newscolle);
                                myAdapter.notifyDataSetChanged();
                                requestNetWork(5, Host.GET, "http://api.shop-app.example/action/add", collectObj);

                            }
                        }
                    });
                }

                holder.bgImage2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This check calls isLogin(), while the left cell's image uses
                        // isAlreadyLogin(); both send a logged-out user to the login screen
                        // without finishing the activity.
                        if (!UserInfoManager.getInstance().isLogin()) {
                            // 未登录跳转到登录
                            Intent loginIntent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
                            startActivity(loginIntent);
                        } else {//跳到详情页
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("details_news", resultList.get(position * 2 + 1));
                            Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsWebViewFragment.class, bundle);
                            startActivity(intent);
                        }
                    }
                });
            }

            return convertView;
        }
    }

    /**
     * Caches the child views of one item_buy row; fields ending in 2 belong to the right cell and
     * the others to the left.
     */
    class Holder {
        ImageView icon;
        ImageView bgImage;
        TextView name;
        TextView title;
        ImageView icon2;
        ImageView bgImage2;
        TextView name2;
        TextView title2;
        /**
         * Container of the whole right cell, hidden for the lone last item of an odd-length list.
         */
        FrameLayout fl_toy2;

        ImageView iv_collection;
        TextView tv_collection;
        ImageView iv_collection2;
        TextView tv_collection2;
    }


}
