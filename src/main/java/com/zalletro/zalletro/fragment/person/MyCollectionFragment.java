/*
 * Shows the signed-in user's collected items in a pull-to-refresh list, one page per request.
 * netWork sends the page number as request 0; doSomeThing replaces the list for page 1 and appends
 * later pages, while pull-down resets to page 1 and pull-up moves forward. A row's delete area
 * asks for confirmation, sends a cancel request as request 1 and drops the row at once. Tapping a
 * row opens DetailsWebViewFragment with that item. resultList is the shared state: the adapter
 * draws it, doSomeThing fills it and the delete path removes from it.
 */
package com.zalletro.zalletro.fragment.person;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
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
import com.zalletro.zalletro.utils.UserInfoManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCollectionFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.iv_back)
    private ImageView back;
    @ViewInject(R.id.tv_title)
    private TextView title;
    @ViewInject(R.id.iv_ok)
    private ImageView selecter_ok;
    @ViewInject(R.id.tv_noconnection)
    private TextView tv_noconnection;
    @ViewInject(R.id.pulll_list)
    private PullToRefreshListView pull_list;
    /**
     * Last page parsed from a reply; it is read only within doSomeThing.
     */
    private List<News> parceList;
    /**
     * All rows shown so far, in page order; the adapter counts and draws from this list.
     */
    private List<News> resultList;
    private MyActiveAdapter myActiveAdapter;
    /**
     * Page last requested, starting at 1; pull-up raises it before asking, and doSomeThing lowers
     * it again when that page comes back empty.
     */
    private int page = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_base_list, null);
        // Views must be injected before initData and setPRLridView touch the annotated fields.
        ViewUtils.inject(this, view);
        initData();
        setPRLridView();
        return view;
    }

    public void initData() {
        resultList=new ArrayList<News>();
        myActiveAdapter = new MyActiveAdapter();
        selecter_ok.setVisibility(View.INVISIBLE);
        title.setText(getString(R.string.my_collection));
        back.setOnClickListener(this);
        // The first page is requested whether or not a connection is found; the check below only
        // toggles the no-connection label.
        netWork(page);
        pull_list.setAdapter(myActiveAdapter);
        if (CheckNetWorkUtils.isNetworkConnected(getActivity())) {
            tv_noconnection.setVisibility(View.INVISIBLE);
        } else {
            tv_noconnection.setVisibility(View.VISIBLE);
        }
    }


    public void setPRLridView() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                netWork(page);
                // The refresh indicator is closed after a fixed 1000 ms, not when the reply
                // arrives, so it may close before the list changes.
                pull_list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pull_list.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // The counter is raised before the request; if that page turns out empty,
                // doSomeThing steps it back, so the next pull-up asks for the same page again.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
        }
    }

    /**
     * Builds one "req" query parameter holding JSON of requestTime 0, the user id and pages (2 for
     * the second page) and sends it as request 0.
     */
    public void netWork(int p) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("requestTime", 0);
        hashMap.put("user_id", UserInfoManager.getInstance().getUser().getId());
        hashMap.put("pages", p);
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        requestNetWork(0, Host.GET, "http://api3.zalletro.cc/user/collect", requestParams);
    }

    public void showDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("取消收藏");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // deleteService reads the row at this position, so it has to run before the row is
                // removed below.
                deleteService(position);
                // The row is removed locally without waiting for the cancel response. The case 1
                // branch reloads the list if the reply reports an error.
                resultList.remove(position);
                myActiveAdapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        Dialog dialog = builder.create();
        dialog.show();

    }
    /**
     * Sends the collector's id, the item's id and base type, and the item owner's user id as JSON
     * under "req", tagged as request 1.
     */
    public void deleteService(int postion) {
        HashMap<String, Object> hashMap = new HashMap<>();
        RequestParams requestParams = new RequestParams();
        hashMap.put("from_user_id", UserInfoManager.getInstance().getUser().getId());
        hashMap.put("objective_id", resultList.get(postion).getId());
        hashMap.put("base_type", resultList.get(postion).getBase_type());
        hashMap.put("to_user_id", resultList.get(postion).getUser().getUser_id());
        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        requestNetWork(1,Host.GET,"http://api3.zalletro.cc/action/cancelcollect",requestParams);
    }

    @Override
    public void doSomeThing(BaseInformation mInformation) {
        switch (mInformation.getAsynum()) {
            case 0:
                parceList = JSON.parseArray(mInformation.getData(), News.class);
                // A first page with no items clears the list and shows the no-result text with its
                // image drawn above it; any other reply hides the label.
                if (page == 1 && (parceList == null || parceList.isEmpty())) {
                    resultList.clear();
                    myActiveAdapter.notifyDataSetChanged();
                    tv_noconnection.setVisibility(View.VISIBLE);
                    tv_noconnection.setText(getString(R.string.noresult));
                    Drawable nav_up = getResources().getDrawable(
                            R.drawable.no_result);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
                            nav_up.getMinimumHeight());
                    tv_noconnection.setCompoundDrawables(null, nav_up, null, null);
                } else {
                    tv_noconnection.setVisibility(View.INVISIBLE);
                }
                // Example: after pulling up to page 3 and getting an empty reply, page goes back
                // to 2, the rows of pages 1 and 2 remain, and the label stays hidden.
                if (parceList != null && !parceList.isEmpty()) {
                    if (page == 1) {
                        resultList.clear();
                        resultList.addAll(parceList);
                    } else {
                        resultList.addAll(parceList);
                    }
                    tv_noconnection.setVisibility(View.INVISIBLE);
                    myActiveAdapter.notifyDataSetChanged();
                } else {
                    if (page == 1) {
                        tv_noconnection.setVisibility(View.VISIBLE);
                        tv_noconnection.setText(getString(R.string.noresult));
                        Drawable nav_up = getResources().getDrawable(
                                R.drawable.no_result);
                        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
                                nav_up.getMinimumHeight());
                        tv_noconnection
                                .setCompoundDrawables(null, nav_up, null, null);
                    } else {
                        page--;
                        tv_noconnection.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case 1:
                switch (mInformation.getErrCode()){
                    // Nothing to do on success, because the row was already removed when the
                    // dialog was confirmed.
                    case 0:
                        break;
                    default:
                        // The cancel was refused, so the list is loaded again from the server.
                        page = 1;
                        netWork(page);
                        break;
                }
                break;
        }
    }


    /**
     * Adapter over resultList; the item id is simply the position.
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
            Holder holder;
            // Rows are recycled through the Holder kept in the view's tag, so findViewById runs
            // only when a new row is inflated.
            if (convertView == null) {
                holder = new Holder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_my_collection, null);
                holder.bgImage = (ImageView) convertView.findViewById(R.id.iv_pic);
                holder.name=(TextView)convertView.findViewById(R.id.tv_name);
                holder.iv_type=(ImageView)convertView.findViewById(R.id.iv_type);
                holder.delete=(LinearLayout)convertView.findViewById(R.id.ll_delete);
                holder.ll_root=(LinearLayout)convertView.findViewById(R.id.ll_root);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // 图片
            BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
            bitmapUtils.display(holder.bgImage, "http://newimage.zalletro.cc" + resultList.get(position).getPic_big());
            // 名字
            holder.name.setText(resultList.get(position).getName());
            // Base types 1 to 4 each pick a type icon. Other values clear the icon on this row.
            switch (resultList.get(position).getBase_type()){
                case 1:
                    holder.iv_type.setImageResource(R.drawable.sun_in);
                    break;
                case 2:
                    holder.iv_type.setImageResource(R.drawable.active_in);
                    break;
                case 3:
                    holder.iv_type.setImageResource(R.drawable.sell_in);
                    break;
                case 4:
                    holder.iv_type.setImageResource(R.drawable.buy_in);
                    break;
                default:
                    holder.iv_type.setImageDrawable(null);
                    break;
            }
            // Listeners are set again on every bind, so a recycled view acts on the position it
            // now shows rather than the one it was inflated for.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   showDialog(position);
                }
            });
            holder.ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle=new Bundle();
                    // The item is handed over under the key "details_news" in the bundle that the
                    // container activity intent carries to DetailsWebViewFragment.
                    bundle.putSerializable("details_news",(Serializable) resultList.get(position));
                    Intent intent=FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsWebViewFragment.class,bundle);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the five child views of one item_my_collection row, looked up once per inflated view.
     */
    class Holder {
        ImageView bgImage;
        TextView name;
        ImageView iv_type;
        LinearLayout delete;
        LinearLayout ll_root;
    }
}
