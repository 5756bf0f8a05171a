/*
 * Shows a paged list of comments on one News item and lets the user post a comment or a reply from
 * one text field. onCreateView injects the views, initData loads page 1 and wires the field, and
 * setPRLridView wires pull-down to reload page 1 and pull-up to load the next page. Each request
 * goes through requestNetWork with a code (0 list, 1 comment, 2 reply, 3 like), and doSomeThing
 * handles codes 0 to 2: list pages fill resultList for MyActiveAdapter, and a successful comment
 * or reply reloads page 1. Reply mode is state shared between a row's comment icon, which sets
 * news2, text1 and length1, and the send handler, which reads them.
 */
package com.zalletro.zalletro.fragment.person.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.Comment;
import com.zalletro.zalletro.bean.Meber;
import com.zalletro.zalletro.bean.News;
import com.zalletro.zalletro.utils.AppSharedPre;
import com.zalletro.zalletro.utils.CheckNetWorkUtils;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.LikeUtils;
import com.zalletro.zalletro.utils.LoginUtils;
import com.zalletro.zalletro.utils.UserInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OponionListFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.pulll_list)
    private PullToRefreshListView pull_list;
    @ViewInject(R.id.iv_back)
    private ImageView back;
    @ViewInject(R.id.iv_ok)
    private ImageView selecter_ok;
    @ViewInject(R.id.tv_title)
    private TextView title;
    @ViewInject(R.id.et_comments)
    private EditText et_comments;
    @ViewInject(R.id.tv_noconnection)
    private TextView tv_noconnection;

    /**
     * News item whose comments are listed, read from the "details_news" argument; its type and id
     * select the list and are the target of a plain comment.
     */
    private News news;

    /**
     * Rows shown by MyActiveAdapter; page 1 replaces it and later pages append to it.
     */
    private List<Comment> resultList;
    /**
     * Last page parsed from the server; it is only a staging list and is never shown directly.
     */
    private List<Comment> parceList;
    private MyActiveAdapter myAdapter;

    /**
     * Current page; it is also read in doSomeThing, so it must already hold the requested page
     * when a list response arrives.
     */
    private int page = 1;
    private int biaoshi = 0;
    private boolean b = true;
    private boolean comb = true;    //判断键盘完成键是否点击过
    /**
     * Length of the reply prefix held in text1; 0 means comment mode, and a nonzero value both
     * protects the prefix from deletion and selects reply mode on send.
     */
    public int length1 = 0;
    public String text1 = null;
    /**
     * Reply target built when a row's comment icon is tapped: the comment author as user, the
     * comment id as related_id and the comment's objective_id as id.
     */
    public News news2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commentlist, null);
        // Injection must run before initData and setPRLridView, since both use the injected view
        // fields.
        ViewUtils.inject(this, view);
        initData();
        setPRLridView();
        return view;
    }


    public void initData() {
        //解析数据
        Bundle arguments = getArguments();
        // The arguments must carry a News under "details_news"; mnetWork and the send handler
        // dereference it without a null check.
        news = (News) arguments.getSerializable("details_news");
        back.setOnClickListener(this);
        title.setText("评论列表");
        selecter_ok.setVisibility(View.INVISIBLE);
        //结果集
        resultList = new ArrayList<>();
        parceList = new ArrayList<>();
        //判断网络状态
        if (CheckNetWorkUtils.isNetworkConnected(getActivity())) {
            tv_noconnection.setVisibility(View.INVISIBLE);
        } else {
            tv_noconnection.setVisibility(View.VISIBLE);
        }
        mnetWork(page);

        myAdapter = new MyActiveAdapter();
        pull_list.setAdapter(myAdapter);

        // In reply mode, DEL is consumed once the text is exactly as long as the prefix, so the
        // prefix cannot be erased key by key. With length1 at 0 this only consumes DEL on an empty
        // field, which has nothing to delete anyway.
        et_comments.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event != null) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {   //删除键的编号
                        if (et_comments.getText().length() == length1) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
                return false;
            }
        });

        //键盘点击完成后调用
        if (comb) {
            et_comments.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // && binds tighter than ||, so this reads as SEND, or a non-null Enter key
                    // event.
                    if (actionId == EditorInfo.IME_ACTION_SEND || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {  //键盘上点击发送，或者回车键的值
                        String result_text = v.getText().toString().trim();
                        //判断输入框是否为空
                        if (v.getText().toString().trim().isEmpty()) {
                            Toast.makeText(getActivity(), "输入内容不能为空", Toast.LENGTH_SHORT).show();
                            // Empty input resets the guard so the next press can send.
                            comb = true;
                        } else {
                            //判断当前用户是回复别人，还是评论列表（监听他们赋的值）
                            if (comb) {
                                // Reply mode holds only after a row's comment icon has set both
                                // the prefix and its length; otherwise the text is posted as a
                                // comment on the news.
                                if (length1 != 0 && text1 != null) {
                                    //回复别人
                                    HashMap<String, Object> hashMap_comment = new HashMap<>();
                                    RequestParams requestParams = new RequestParams();
                                    hashMap_comment.put("user_id", UserInfoManager.getInstance().getUser().getId());
                                    // Reply fields come from news2, not news: the comment author
                                    // is the recipient and the comment id goes out as related_id.
                                    hashMap_comment.put("to_user_id", news2.getUser().getUser_id());
                                    hashMap_comment.put("user_name", UserInfoManager.getInstance().getUser().getNickname());
                                    hashMap_comment.put("title", news2.getName());
                                    hashMap_comment.put("base_type", news2.getBase_type());
                                    hashMap_comment.put("objective_id", news2.getId());
                                    // In reply mode the prefix is cut off, so only the user's own
                                    // words are sent. For example, with name "Tom" the prefix
                                    // "回复Tom:" has length 6, and "回复Tom:hi" sends "hi". If the
                                    // text no longer starts with the full prefix, it is sent whole.
                                    hashMap_comment.put("content", result_text.startsWith(text1) ? result_text.substring(length1, result_text.length()) : result_text);
                                    hashMap_comment.put("related_id", news2.getRelated_id());
                                    requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap_comment));
                                    // Code 2 routes the answer to the reply branch of doSomeThing,
                                    // which also leaves reply mode.
                                    requestNetWork(2, Host.GET, "http://api3.sample-club.example/comment/add", requestParams);
                                    Log.e("request", DigitalUtils.hash2Json(hashMap_comment));
                                } else {
                                    //评论
                                    HashMap<String, Object> hashMap_comment = new HashMap<>();
                                    RequestParams requestParams = new RequestParams();
                                    hashMap_comment.put("user_id", UserInfoManager.getInstance().getUser().getId());
                                    hashMap_comment.put("to_user_id", news.getUser().getUser_id());
                                    hashMap_comment.put("user_name", UserInfoManager.getInstance().getUser().getNickname());
                                    hashMap_comment.put("title", news.getName());
                                    hashMap_comment.put("base_type", news.getBase_type());
                                    hashMap_comment.put("objective_id", news.getId());
                                    hashMap_comment.put("content", result_text);
                                    hashMap_comment.put("related_id", news.getRelated_id());
                                    requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap_comment));
                                    Log.e("request", DigitalUtils.hash2Json(hashMap_comment));
                                    // Code 1 routes the answer to the comment branch of
                                    // doSomeThing.
                                    requestNetWork(1, Host.GET, "http://api3.sample-club.example/comment/add", requestParams);
                                }
                                //不要快速的点击键盘的完成键
                                comb = false;
                            }
                        }
                    } else if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {   //删除键的编号
                        // Same prefix guard as the key listener, compared on the trimmed text, for
                        // DEL events delivered as editor actions.
                        String onemore = v.getText().toString().trim();
                        if (onemore.length() == length1) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * PullToFresh上拉刷新下拉刷新
     */

    public void setPRLridView() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Set the field before calling mnetWork, because doSomeThing reads the field to
                // decide between replacing and appending.
                page = 1;
                mnetWork(page);
                // The spinner is closed after a fixed second, whether or not the response has
                // arrived.
                pull_list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pull_list.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Moves ahead one page; if that page comes back empty or fails, doSomeThing steps
                // it back so the next pull asks for the same page again.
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

    /**
     * Requests one page of comments as a JSON "req" query parameter holding the page, the news
     * type and id, and the current user id, under code 0. The parameter shadows the field, so
     * callers update the field first.
     */
    public void mnetWork(int page) {

        HashMap<String, Object> hashMap = new HashMap<>();
        RequestParams requestParams = new RequestParams();
        hashMap.put("pages", page);
        hashMap.put("base_type", news.getBase_type());
        hashMap.put("objective_id", news.getId());
        hashMap.put("curUser_id", UserInfoManager.getInstance().getUser().getId());
        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        Log.e("requestparams", DigitalUtils.hash2Json(hashMap));
        requestNetWork(0, Host.GET, "http://api3.sample-club.example/comment/index", requestParams);
    }

    @Override
    public void onClick(View v) {
        // Back closes the hosting activity; the iv_ok case hands the news to LikeUtils.commentsO.
        switch (v.getId()) {
            case R.id.iv_back:
                //返回键的处理事件
                getActivity().finish();
                break;
            case R.id.iv_ok:
                //发送评论
                LikeUtils.commentsO(this, news);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Dispatches a response on the code passed to requestNetWork; code 3 from the like button has
     * no case here.
     */
    @Override
    public void doSomeThing(BaseInformation baseInformation) {
        switch (baseInformation.getAsynum()) {
            case 0:
                if (baseInformation.getErrCode() == 0) {
                    // Every successful list response stores 0 under "my_tiket" before the data is
                    // parsed.
                    AppSharedPre.saveValueInt("my_tiket",0);
                    // parceList may be null or empty, and both branches below test for each.
                    parceList = JSON.parseArray(baseInformation.getData(), Comment.class);
                    // An empty first page clears the list and reuses the no-connection view as a
                    // "no result" message with an image. An empty later page only hides that view.
                    if (page == 1 && (parceList == null || parceList.isEmpty())) {
                        resultList.clear();
                        myAdapter.notifyDataSetChanged();
                        tv_noconnection.setVisibility(View.VISIBLE);
                        tv_noconnection.setText(getString(R.string.noresult));
                        Drawable drawable = getResources().getDrawable(R.drawable.no_result);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_noconnection.setCompoundDrawables(null, drawable, null, null);
                    } else {
                        tv_noconnection.setVisibility(View.INVISIBLE);
                    }
                    // Page 1 replaces the list, and later pages append to it. An empty later page
                    // leaves the list and adapter unchanged and steps the page back.
                    if (parceList != null && !parceList.isEmpty()) {
                        if (page == 1) {
                            resultList.clear();
                            resultList.addAll(parceList);
                        } else {
                            resultList.addAll(parceList);
                        }
                        myAdapter.notifyDataSetChanged();
                    } else if (page > 1) {
                        page--;
                    }
                } else {
                    // A failed first page shows the no-result view; a failed later page steps page
                    // back, so the next pull-up retries it.
                    if (page == 1) {
                        tv_noconnection.setVisibility(View.VISIBLE);
                        tv_noconnection.setText(getString(R.string.noresult));
                        Drawable drawable = getResources().getDrawable(R.drawable.no_result);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_noconnection.setCompoundDrawables(null, drawable, null, null);
                    } else {
                        page--;
                        tv_noconnection.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case 1:
                //评论
                comb = true;
                if (baseInformation.getErrCode() == 0) {
                    // Success clears the field, restores the hint and reloads page 1 so the new
                    // comment shows.
                    et_comments.setText("");
                    et_comments.setHint(getResources().getString(R.string.comment_button));
                    page = 1;
                    mnetWork(page);
                } else {
                    Toast.makeText(getActivity(), baseInformation.getErrInfo(), Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                //回复别人
                comb = true;
                if (baseInformation.getErrCode() == 0) {
                    // Same reset as a plain comment, but reply mode is also left so the next send
                    // is a plain comment.
                    et_comments.setText("");
                    et_comments.setHint(getResources().getString(R.string.comment_button));
                    //回复已发送，退出回复模式
                    length1 = 0;
                    text1 = null;
                    page = 1;
                    mnetWork(page);
                } else {
                    Toast.makeText(getActivity(), baseInformation.getErrInfo(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Renders resultList, one item_list_comments row per comment; each listener captures its own
     * position.
     */
    public class MyActiveAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Size is read live, so notifyDataSetChanged must follow any change to resultList.
            return resultList.size();
        }

        @Override
        public Object getItem(int position) {
            return resultList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Recycled rows reuse the Holder stored in the tag and skip findViewById; a new row is
            // inflated and tagged once.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_list_comments, null);
                holder = new Holder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_pic);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.doc = (TextView) convertView.findViewById(R.id.tv_name1);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.comment = (ImageView) convertView.findViewById(R.id.iv_comment);
                holder.like = (ImageView) convertView.findViewById(R.id.iv_like);
                holder.report = (ImageView) convertView.findViewById(R.id.iv_report);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            //处理头像
            BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
            // The avatar path is appended to a fixed image host; a loaded bitmap is rounded by
            // LoginUtils.toRoundBitmap before display, and a failed load does nothing.
            bitmapUtils.display(holder.icon, "http://newimage.sample-club.example" + resultList.get(position).getUser().getUserPhoto(),
                    new BitmapLoadCallBack<ImageView>() {
                        @Override
                        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                            Bitmap toRoundBitmap = LoginUtils.toRoundBitmap(bitmap);
                            container.setImageBitmap(toRoundBitmap);
                        }

                        @Override
                        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                        }
                    });
            holder.name.setText(resultList.get(position).getUser().getUserName());

            //被回复的用户名用主题色显示
            if (resultList.get(position).getRelated_user().getUserName() == null) {
                holder.doc.setText(resultList.get(position).getContent());
            } else {
                // Prefix length is 3 for "回复了", plus the name, plus 1 for ":". For name "Li" it is
                // 6, so "回复了Li:ok" has the theme colour on characters 0 to 6 and black on 6 to 8.
                int length = ("回复了" + resultList.get(position).getRelated_user().getUserName() + ":").length();
                String text = "回复了" + resultList.get(position).getRelated_user().getUserName() + ":" + resultList.get(position).getContent();
                int mlength = text.length();
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                ForegroundColorSpan greenspan = new ForegroundColorSpan(getResources().getColor(R.color.main_title_choose));
                ForegroundColorSpan blackspan = new ForegroundColorSpan(Color.BLACK);
                builder.setSpan(greenspan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(blackspan, length, mlength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                holder.doc.setText(builder);
            }
            holder.time.setText(resultList.get(position).getCreated_at());

            //判断是否点赞过
            if (resultList.get(position).getLikeHis() == 0) {
                holder.like.setImageResource(R.drawable.like_normal);
                holder.like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, Object> hashMap = new HashMap<>();
                        RequestParams requestParams = new RequestParams();
                        hashMap.put("base_action", 1);
                        hashMap.put("base_type", 7);
                        hashMap.put("to_user_id", resultList.get(position).getUser().getUser_id());
                        hashMap.put("objective_id", resultList.get(position).getId());
                        hashMap.put("from_user_id", UserInfoManager.getInstance().getUser().getId());
                        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
                        // The like goes out under code 3, and the row is marked liked at once,
                        // without waiting for the response.
                        requestNetWork(3, Host.GET, "http://api3.sample-club.example/action/add", requestParams);
                        // Removing and re-adding at the same index puts the updated comment back
                        // in place; the refresh then shows the pressed icon and drops the
                        // listener.
                        Comment comment = resultList.get(position);
                        comment.setLikeHis(1);
                        resultList.remove(position);
                        resultList.add(position, comment);
                        myAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                holder.like.setImageResource(R.drawable.like_press);
                holder.like.setOnClickListener(null);
            }

            //头像点击事件
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the profile of the comment's author through LikeUtils.
                    LikeUtils.start2DetailsPersonFragment(OponionListFragment.this, resultList.get(position).getUser().getUser_id());
                }
            });

            //举报事件
            holder.report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //弹出Dialog
                    News news1 = new News();
                    news1.setBase_type(7);
                    Meber user = new Meber();
                    user.setUser_id(resultList.get(position).getUser().getUser_id());
                    news1.setUser(user);
                    news1.setId(resultList.get(position).getId());
                    LikeUtils.showDialog(OponionListFragment.this, news1);
                }
            });
            //评论事件
            holder.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //回复其他人
                    news2 = new News();
                    news2.setBase_type(news.getBase_type());
                    Meber user = new Meber();
                    user.setUser_id(resultList.get(position).getUser().getUser_id());
                    news2.setUser(user);
                    news2.setName(news.getName());
                    news2.setRelated_id(resultList.get(position).getId());
                    news2.setId(resultList.get(position).getObjective_id());
                    // Prefix length is 2 for "回复", plus the name, plus 1 for ":". For name "Ann"
                    // it is 6; the send handler strips those 6 characters from the text.
                    length1 = ("回复" + resultList.get(position).getUser().getUserName() + ":").length();
                    text1 = "回复" + resultList.get(position).getUser().getUserName() + ":";
                    int mlength = text1.length();
                    SpannableStringBuilder builder = new SpannableStringBuilder(text1);
                    ForegroundColorSpan greenspan = new ForegroundColorSpan(getResources().getColor(R.color.main_title_choose));
                    ForegroundColorSpan blackspan = new ForegroundColorSpan(Color.BLACK);
                    builder.setSpan(greenspan, 0, length1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The black span starts at length1 and ends at mlength, which equal each other
                    // here, so it covers no characters yet.
                    builder.setSpan(blackspan, length1, mlength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    et_comments.setText(builder);
                    // The cursor goes after the prefix so typing continues the reply instead of
                    // splitting the prefix.
                    et_comments.setSelection(builder.length());
                    et_comments.setFocusable(true);
                    et_comments.setFocusableInTouchMode(true);
                    et_comments.requestFocus();
                    // Focus must be granted and requested before showSoftInput so the keyboard
                    // opens on this field.
                    InputMethodManager inputManager = (InputMethodManager) et_comments.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(et_comments, 0);
                }
            });
            return convertView;
        }
    }

    /**
     * View holder cached in each row's tag, holding the row's views so getView does not look them
     * up again.
     */
    class Holder {
        ImageView icon;
        TextView name;
        TextView doc;
        TextView time;
        ImageView comment;
        ImageView like;
        ImageView report;
    }
}
