/*
 * Lets the user pick one content entry from a letter-grouped list and hands it back to the calling
 * activity. initData requests the entries; doSomeThing parses them into DataTags, encapSulation
 * builds the display list with a header row before each letter group, and initListView attaches
 * MyAdapter. Selection is one HashMap from row position to Boolean; after the first tap the
 * fragment's adapterhash and the adapter's choosehm are the same object. A letter bar scrolls to
 * headers, and the two buttons finish with result code 1, saving or clearing the chosen position
 * in AppSharedPre.
 */
package com.zalletro.zalletro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.DataTags;
import com.zalletro.zalletro.utils.AppSharedPre;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.view.MyLetterListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择内容
 */
public class SelectionContentFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.manu_list)
    private ListView list;
    @ViewInject(R.id.iv_choose_cancle)
    private ImageView cancle;
    @ViewInject(R.id.iv_choose_result)
    private ImageView cresult;
    @ViewInject(R.id.myletterlist)
    private MyLetterListView myLetterList;
    @ViewInject(R.id.text_title)
    private TextView tv_title;
    private HttpUtils httpUtils;
    /**
     * Display list built by encapSulation: header rows, with pic null and only first_word set,
     * mixed with entries; null until doSomeThing runs.
     */
    private List<DataTags> resurltlist;
    /**
     * Entries as parsed from the reply, before headers are added; encapSulation rewrites their pic
     * fields in place.
     */
    private List<DataTags> datalist = null;
    /**
     * View type for header rows; together with TYPE_SECONDE it has to stay within 0 to
     * getViewTypeCount() - 1, as ListView requires.
     */
    public int TYPE_FIRSTWORLD = 0;
    public int TYPE_SECONDE = 1;
    private List<String> imageurl;
    private int requestTime;
    public String resultid = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selection_manufacturer, null);
        ViewUtils.inject(this, view);
        initData();
        return view;
    }

    /**
     * The request goes out before initLetterView, and the letter listener tolerates touches that
     * come before any data.
     */
    public void initData() {
        cancle.setOnClickListener(this);
        cresult.setOnClickListener(this);
        tv_title.setText(getActivity().getResources().getString(R.string.content));
        HashMap<String, Object> map=new HashMap<String, Object>();
        map.put("requestTime",0);
        RequestParams params=new RequestParams();
        params.addQueryStringParameter("req",DigitalUtils.hash2Json(map));
        requestNetWork(0,Host.GET,"http://api.sample-host.example/cartoon/index" ,params);
        initLetterView();
    }

    @Override
    public void doSomeThing(BaseInformation result) {
        Log.e("data", result.getData());
        // A fresh display list per reply, so a second reply never adds headers to an old list.
        resurltlist = new ArrayList<DataTags>();
        datalist = JSON.parseArray(result.getData(), DataTags.class);
        // If the reply parses to null or empty, encapSulation leaves the new list empty and the
        // adapter shows no rows.
        encapSulation(datalist);
        initListView();
    }
    public void initListView() {
        MyAdapter adapter = new MyAdapter(resurltlist);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows carry a ViewHolderFirst tag, so this check lets only entry rows
                // change the selection.
                if (view.getTag() instanceof ViewHolder) {
                    MyAdapter adapter = (MyAdapter) parent.getAdapter();
                    adapterhash = adapter.getIsSelected();
                    // Three cases: tapping the selected row clears the selection, tapping another
                    // row moves it there, and tapping with nothing selected selects that row. For
                    // example, with row 2 selected, tapping row 2 leaves nothing selected, while
                    // tapping row 5 leaves only row 5 selected.
                    if (isSelect(adapterhash)) {
                        int i = getChooseIndex(adapterhash);
                        parent.getAdapter().getView(i, view, null);
                        if (i == position) {
                            adapterhash = initSelect(adapterhash);
                        } else {
                            ((ViewHolder) view.getTag()).iv_choose.setVisibility(View.INVISIBLE);
                            adapterhash = initSelect(adapterhash);
                            adapterhash.put(position, true);
                        }
                    } else {
                        adapterhash.put(position, true);
                        ((MyAdapter) parent.getAdapter()).notifyDataSetChanged();
                    }
                    // adapterhash is the adapter's own map edited in place, so this stores the
                    // same object back.
                    adapter.setIsSelected(adapterhash);
                }
            }
        });
    }

    /**
     * Null until the first tap on an entry row; onClick uses that to tell whether the user made a
     * choice here.
     */
    private HashMap<Integer, Boolean> adapterhash;

    /**
     * Scans keys 0 to size-1, which the adapter fills for every row, and keeps the last one mapped
     * to true; with nothing selected it returns 0, so callers check isSelect first. For example,
     * {0=false, 1=false, 2=true} gives 2.
     */
    public int getChooseIndex(HashMap<Integer, Boolean> hm) {
        int index = 0;
        for (int i = 0; i < hm.size(); i++) {
            if (hm.get(i))
                index = i;
        }
        return index;
    }

    /**
     * True when any of keys 0 to size-1 maps to true; an empty map gives false.
     */
    public Boolean isSelect(HashMap<Integer, Boolean> hm) {
        for (int i = 0; i < hm.size(); i++) {
            if (hm.get(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears in place and returns the same map, so the adapter holding this object sees the change
     * too.
     */
    public HashMap<Integer, Boolean> initSelect(HashMap<Integer, Boolean> hm) {
        for (int i = 0; i < hm.size(); i++) {
            if (hm.get(i)) {
                hm.put(i, false);
            }
        }
        return hm;
    }

    /**
     * 封装对应数据
     */
    public void encapSulation(List<DataTags> datatags) {

        if (datatags == null || datatags.isEmpty())
            return;
        // Worked example: entries with first words A, A, B become header A, entry, entry, header
        // B, entry. A header is added at the start and then wherever an entry's first word differs
        // from the one before it, so groups follow letters only when the reply is already sorted
        // by first word.
        DataTags first_tags = new DataTags();
        first_tags.setFirst_word(datatags.get(0).getFirst_word());
        first_tags.setPic(null);
        first_tags.setName(null);
        first_tags.setId(null);
        Log.e("tag", first_tags.toString());
        resurltlist.add(first_tags);
        for (int i = 1; i < datatags.size(); i++) {
            DataTags dataTags = datatags.get(i - 1);
            String s = dataTags.getFirst_word();
            String s2 = datatags.get(i).getFirst_word();
            // Each entry's pic becomes the image host plus its path; string concatenation turns a
            // null path into the text null, so every entry ends with a non-null pic and is never
            // taken for a header.
            String gone = "http://image.sample-host.example" + dataTags.getPic();
            dataTags.setPic(gone);
            resurltlist.add(datatags.get(i - 1));
            if (s.equals(s2)) continue;
            DataTags tags = new DataTags();
            tags.setFirst_word(s2);
            tags.setId(null);
            tags.setName(null);
            tags.setPic(null);
            resurltlist.add(tags);
        }
        // The loop adds entries 0 to size-2 only; the last entry is prefixed and added here, which
        // also covers a one-entry reply.
        DataTags lastTags = datatags.get(datatags.size() - 1);
        lastTags.setPic("http://image.sample-host.example" + lastTags.getPic());
        resurltlist.add(lastTags);
    }

    /**
     * Caches the letter text of a header row.
     */
    class ViewHolderFirst {
        TextView textView;
    }

    /**
     * Caches the name text and check mark of an entry row; having this tag is what marks a row as
     * an entry.
     */
    class ViewHolder {
        private TextView iv_phone;
        private ImageView iv_choose;
    }

    class MyAdapter extends BaseAdapter {
        /**
         * Row position to selected flag, one key per row of the list it was built from, headers
         * included.
         */
        private HashMap<Integer, Boolean> choosehm = new HashMap<Integer, Boolean>();

        public MyAdapter(List<DataTags> datalist) {
            for (int i = 0; i < datalist.size(); i++) {
                choosehm.put(i, false);
            }
            // Restores the position saved by the confirm button; -1, the default when nothing is
            // saved, or a position at or past the end selects nothing.
            int i = AppSharedPre.getValueInt("select_item_content", -1);
            if (i != -1 && i < datalist.size()) {
                choosehm.put(i, true);
            }
        }

        @Override
        public Object getItem(int position) {
            return resurltlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        //实现用户自定义类型的ItemType
        @Override
        public int getItemViewType(int position) {

            // A null pic marks a header row, which encapSulation sets for headers and rules out
            // for entries.
            return resurltlist.get(position).getPic() == null ? TYPE_FIRSTWORLD : TYPE_SECONDE;
        }

        @Override
        public int getCount() {
            return resurltlist.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            ViewHolderFirst holderFirst = null;
            int viewtype = getItemViewType(position);
            if (convertView == null) {
                if (viewtype == TYPE_FIRSTWORLD) {
                    holderFirst = new ViewHolderFirst();
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.item_phonelist_first, null);
                    holderFirst.textView = (TextView) convertView.findViewById(R.id.tv_firstword);
                    convertView.setTag(holderFirst);
                } else {
                    holder = new ViewHolder();
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.item_phonelist, null);
                    holder.iv_phone = (TextView) convertView.findViewById(R.id.iv_phone);
                    holder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
                    convertView.setTag(holder);
                }
            } else {
                // ListView hands back only a convertView of the same view type, so the tag cast
                // here matches the holder made above.
                if (viewtype == TYPE_FIRSTWORLD) {
                    holderFirst = (ViewHolderFirst) convertView.getTag();
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
            }
            if (viewtype == TYPE_FIRSTWORLD) {
                holderFirst.textView.setText(resurltlist.get(position).getFirst_word());
            } else {
                holder.iv_phone.setText(resurltlist.get(position).getName().toString().trim());
                try {
                    // Unboxing a missing key throws NullPointerException; the catch then leaves
                    // the check mark as the view already had it.
                    if (getIsSelected().get(position)) {
                        holder.iv_choose.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_choose.setVisibility(View.INVISIBLE);
                    }
                    notifyDataSetChanged();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            return convertView;
        }

        public HashMap<Integer, Boolean> getIsSelected() {
            return choosehm;

        }

        public void setIsSelected(HashMap<Integer, Boolean> hm) {
            this.choosehm = hm;
        }
    }

    /**
     * 初始化字母导航View
     */

    public void initLetterView() {
        // The loop keeps the last header row whose first_word equals the touched letter and
        // scrolls there, or to row 0 when none matches.
        myLetterList.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s, float y, float x) {
                // The catch also covers touches before any reply, while resurltlist is still null.
                try {
                    int index = 0;
                    for (int i = 0; i < resurltlist.size(); i++) {
                        DataTags dataTags = resurltlist.get(i);
                        if (dataTags.getPic() == null && dataTags.getFirst_word().equals(s))
                            index = i;
                    }
                    list.smoothScrollToPosition(index);
                } catch (NullPointerException e) {
                }
            }

            @Override
            public void onTouchingLetterEnd() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both buttons finish the activity, and where a result is set it uses code 1 with a bundle
        // stored under content.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.iv_choose_cancle:
                // Cancel forgets the saved position, so the next open starts with nothing
                // selected.
                AppSharedPre.removeKey("select_item_content");
                intent.putExtra("content", bundle);
                getActivity().setResult(1, intent);
                getActivity().finish();
                break;
            case R.id.iv_choose_result:
                // When no entry row was tapped here, adapterhash is null and the activity finishes
                // without setting a result, even if a restored check mark was showing.
                if (adapterhash != null) {
                    if (isSelect(adapterhash)) {
                        int index = getChooseIndex(adapterhash);
                        // The saved index is a position in the display list, headers included,
                        // which the adapter constructor uses to restore the check mark next time;
                        // the chosen DataTags goes into the bundle as a Serializable.
                        AppSharedPre.saveValueInt("select_item_content", index);
                        bundle.putSerializable("content", resurltlist.get(index));
                        intent.putExtra("content", bundle);
                        getActivity().setResult(1, intent);
                    } else {
                        // Confirming with nothing selected clears the saved position and returns
                        // an empty bundle.
                        AppSharedPre.removeKey("select_item_content");
                        intent.putExtra("content", bundle);
                        getActivity().setResult(1, intent);
                    }
                }
                getActivity().finish();
                break;
        }
    }
}
