/*
 * Shows a form for adding or editing a delivery address and posts it to the server. onCreateView
 * injects the views and fills the text fields when the extras ask for an update. It then reads the
 * province tree from the serialized file areas_data and hands it to initAreaData, which wires
 * three cascading spinners. The spinner listeners and the confirm button share mSelectedProvince,
 * mSelectedTown and mSelectedDistrice; the button validates the form and sends their ids with the
 * text fields. userDoInUI matches each reply by its tag and, on a zero response code, returns the
 * address to the calling activity and closes it.
 */
package com.zalletro.zalletro.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.ZalleTroBaseFragment;
import com.zalletro.zalletro.model.Address;
import com.zalletro.zalletro.model.Area;
import com.zalletro.zalletro.utils.G;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加新的收货地址的界面
 */
public class ReceiveAddressAddFragment extends ZalleTroBaseFragment {
    private TitleBarViewController mTitleBarViewController;
    @ViewInject(R.id.view_title_bar)
    private View viewTitleBar;

    @ViewInject(R.id.consignees)
    private EditText et_consignees;
    @ViewInject(R.id.mobile)
    private EditText et_mobile;
    @ViewInject(R.id.address)
    private EditText et_address;
    @ViewInject(R.id.zip)
    private EditText et_zip;
    @ViewInject(R.id.base_geography_province_id)
    private EditText et_base_geography_province_id;
    @ViewInject(R.id.base_geography_city_id)
    private EditText et_base_geography_city_id;
    @ViewInject(R.id.base_geography_market_id)
    private EditText et_base_geography_market_id;

    @ViewInject(R.id.spn_province)
    private Spinner spn_province;
    @ViewInject(R.id.spn_town)
    private Spinner spn_town;
    @ViewInject(R.id.spn_district)
    private Spinner spn_district;

    /**
     * Starts empty, so a failed read in onCreateView leaves an empty list, which is then treated
     * as having no area data.
     */
    private List<Area> mAreas = new ArrayList();

    /**
     * Each adapter keeps a reference to the list it shows; the listeners swap the town and
     * district lists with setThisAreas instead of creating new adapters.
     */
    private AreaAdapter mProvinceAdapter;
    private AreaAdapter mTownAdapter;
    private AreaAdapter mDistriceAdapter;
    @ViewInject(R.id.et_id_cart)
    private EditText et_id_cart;
    @ViewInject(R.id.et_real_name)
    private EditText et_real_name;
    /**
     * Extra keys read through optExtra; ARG_TAG_ADDRESS is also the key under which the address
     * goes back in the result intent.
     */
    public static final String ARG_TAG_TYPE = "arg_tag_type";
    public static final String ARG_TAG_ADDRESS = "arg_tag_address";
    /**
     * Either TYPE_ADD or TYPE_UPDATE; any value other than TYPE_UPDATE is handled as adding.
     */
    private String type;
    public static final String TYPE_ADD = "add";
    public static final String TYPE_UPDATE = "update";
    public static final int REQUEST_CODE_ADD = 2001;
    public static final int REQUEST_CODE_UPDATE = 2002;
    /**
     * These result codes are what userDoInUI passes to setResult, so the caller can tell an add
     * from an update.
     */
    public static final int RESULT_CODE_ADD_OK = 1001;
    public static final int RESULT_CODE_UPDATE_OK = 1002;

    /**
     * Set only in update mode; null when adding.
     */
    private Address mAddress;
    /**
     * The current choice at each level, whose ids are sent on confirm; each lower one is taken
     * from the child list of the one above it.
     */
    private Area mSelectedProvince;
    private Area mSelectedTown;
    private Area mSelectedDistrice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_receive_address_add, container, false);
        // Must run before any annotated view field is used, since ViewUtils fills the @ViewInject
        // fields from this view.
        ViewUtils.inject(this, v);
        mTitleBarViewController = new TitleBarViewController(viewTitleBar);
        initTitleBar();
        // Read before the area data, so mAddress is already set when initAreaData picks the
        // starting selection.
        type = (String) optExtra(ARG_TAG_TYPE);
        if (TYPE_UPDATE.equals(type)) {//如果是修改收货地址
            // Update mode expects the address extra to be present; only the text fields are filled
            // here, and the area ids are applied later by initAreaData.
            mAddress = (Address) optExtra(ARG_TAG_ADDRESS);
            et_consignees.setText(mAddress.consignees);
            et_mobile.setText(mAddress.mobile);
            et_address.setText(mAddress.address);
            et_zip.setText(mAddress.zip);
        }
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            // The area tree is read from app-private storage as one serialized List of Area, each
            // holding its child areas.
            fileInputStream = getActivity().openFileInput("areas_data");
            objectInputStream = new ObjectInputStream(fileInputStream);
            mAreas = (List<Area>) objectInputStream.readObject();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The object stream wraps the file stream, so both are closed, outer first; either may
            // still be null if opening failed.
            try {
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Without the area file there are no provinces to choose from, so the screen closes.
        if (mAreas.isEmpty()) {
            showToast("地区数据读取失败");
            getActivity().finish();
            return v;
        }
        initAreaData();
        return v;
    }

    private void initAreaData() {
        // Defaults to the first entry at every level, which needs every province and city to have
        // at least one child.
        mSelectedProvince = mAreas.get(0);
        mSelectedTown = mSelectedProvince.getChildAreas().get(0);
        mSelectedDistrice = mSelectedTown.getChildAreas().get(0);
        // An address being changed starts on its own province, city and district.
        if (mAddress != null) {
            // areaOf falls back to the first entry, so an id missing at one level selects that
            // level's first area and the search below continues in its children; e.g. an unknown
            // city id picks the province's first city, and the district is then looked up among
            // that city's districts.
            mSelectedProvince = areaOf(mAreas, mAddress.base_geography_province_id);
            mSelectedTown = areaOf(mSelectedProvince.getChildAreas(), mAddress.base_geography_city_id);
            mSelectedDistrice = areaOf(mSelectedTown.getChildAreas(), mAddress.base_geography_market_id);
        }

        mProvinceAdapter = new AreaAdapter(mAreas);
        spn_province.setAdapter(mProvinceAdapter);
        // indexOf finds these positions because the selected objects were taken from these very
        // lists.
        spn_province.setSelection(mAreas.indexOf(mSelectedProvince));
        mTownAdapter = new AreaAdapter(mSelectedProvince.getChildAreas());
        spn_town.setAdapter(mTownAdapter);
        spn_town.setSelection(mSelectedProvince.getChildAreas().indexOf(mSelectedTown));
        mDistriceAdapter = new AreaAdapter(mSelectedTown.getChildAreas());
        spn_district.setAdapter(mDistriceAdapter);
        spn_district.setSelection(mSelectedTown.getChildAreas().indexOf(mSelectedDistrice));

        spn_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new province resets town and district to their first child. The selections are
                // set before the adapters refresh, so the ids sent always match the lists shown.
                // The spinner's first call, for the province already chosen, keeps them.
                if (mAreas.get(position) == mSelectedProvince) return;
                mSelectedProvince = mAreas.get(position);
                mSelectedTown = mSelectedProvince.getChildAreas().get(0);
                mSelectedDistrice = mSelectedTown.getChildAreas().get(0);

                mTownAdapter.setThisAreas(mSelectedProvince.getChildAreas());
                mTownAdapter.notifyDataSetChanged();
                // If this fires the town listener, its guard sees the same town object and
                // returns, so the district just chosen stays.
                spn_town.setSelection(0);
                mDistriceAdapter.setThisAreas(mSelectedTown.getChildAreas());
                mDistriceAdapter.notifyDataSetChanged();
                spn_district.setSelection(0);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spn_town.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same guard as the province listener: the callback for the town already selected
                // changes nothing, so a district preset by initAreaData is kept.
                if (mSelectedProvince != null) {
                    if (mSelectedProvince.getChildAreas().get(position) == mSelectedTown) return;
                    mSelectedTown = mSelectedProvince.getChildAreas().get(position);
                    mSelectedDistrice = mSelectedTown.getChildAreas().get(0);

                    mDistriceAdapter.setThisAreas(mSelectedTown.getChildAreas());
                    mDistriceAdapter.notifyDataSetChanged();
                    spn_district.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spn_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mSelectedTown != null) {
                    // Only records the choice; districts have no children to refresh.
                    mSelectedDistrice = mSelectedTown.getChildAreas().get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The area of the list with this id; the list's first when none has it.
     */
    private static Area areaOf(List<Area> areas, String id) {
        // TextUtils.equals treats two nulls as equal; the list must not be empty, since the
        // fallback reads index 0.
        for (Area area : areas) {
            if (TextUtils.equals(area.id, id)) {
                return area;
            }
        }
        return areas.get(0);
    }

    /**
     * 添加新地址
     */
    public static final int ASYNC_TAG_MY_ADDRESS_ADD = 40001;
    /**
     * Tags passed to loadData and compared in userDoInUI to tell an add reply from an edit reply.
     */
    public static final int ASYNC_TAG_MY_ADDRESS_EDIT = 40002;

    @Override
    public void userDoInUI(int async_tag, Object reqInfo, HttpTask httpTask, CommonRespInfo commonRespInfo) {
        if (ASYNC_TAG_MY_ADDRESS_ADD == async_tag) {//添加新地址

            // The reply is handled only when commonHandleHttpError returns true; a respCode of 0
            // counts as success, and any other value shows the failure toast and keeps the screen
            // open.
            if (commonHandleHttpError(httpTask, commonRespInfo)) {
                if (0 == commonRespInfo.respCode) {
                    showToast("添加成功");
                    Intent intent = new Intent();
                    intent.putExtra(ARG_TAG_ADDRESS, mAddress);
                    // Finishing right after setResult returns to the caller with this intent and
                    // result code.
                    getActivity().setResult(RESULT_CODE_ADD_OK, intent);
                    getActivity().finish();
                } else {
                    showToast("添加失败");
                }
            }
        } else if (ASYNC_TAG_MY_ADDRESS_EDIT == async_tag) {
            if (commonHandleHttpError(httpTask, commonRespInfo)) {
                if (0 == commonRespInfo.respCode) {
                    showToast("修改成功");
                    Intent intent = new Intent();
                    // mAddress already holds the edited text fields, copied in before the request
                    // was sent.
                    intent.putExtra(ARG_TAG_ADDRESS, mAddress);
                    getActivity().setResult(RESULT_CODE_UPDATE_OK, intent);
                    getActivity().finish();
                } else {
                    showToast("修改失败");
                }
            }
        }
    }


    @Override
    public void initTitleBar() {
        mTitleBarViewController.setLeft1Back(this);
        mTitleBarViewController.tvTitle.setText("填写收货地址");
        mTitleBarViewController.tvTitle.setVisibility(View.VISIBLE);
        // The right text button is the confirm action that validates and sends the form.
        mTitleBarViewController.setRight1Tv("确定");
        mTitleBarViewController.tvRight1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String consignees = et_consignees.getText().toString().trim();
                String mobile = et_mobile.getText().toString().trim();
                String address = et_address.getText().toString().trim();
                String zip = et_zip.getText().toString().trim();
                // Unlike the fields above, these two are not trimmed and are not required.
                String id_cart = et_id_cart.getText().toString();
                String real_name = et_real_name.getText().toString();

                // Checks run in order and stop at the first failure: name, mobile present, mobile
                // format, then address; zip, id_cart and real_name may be empty.
                if (TextUtils.isEmpty(consignees)) {
                    showToast("请输入姓名");
                } else if (TextUtils.isEmpty(mobile)) {
                    showToast("请输入手机号");
                } else if (mobile.startsWith("1") && mobile.length() == 11) {
                    if (TextUtils.isEmpty(address)) {
                        showToast("请输入地址");
                    } else {
                        RequestParams requestParams = new RequestParams();
                        requestParams.addBodyParameter("consignees", consignees);
                        requestParams.addBodyParameter("mobile", mobile);
                        requestParams.addBodyParameter("address", address);
                        requestParams.addBodyParameter("zip", zip);
                        requestParams.addBodyParameter("id_cart", id_cart);
                        requestParams.addBodyParameter("real_name", real_name);
                        // The three area ids come from the current spinner selections.
                        requestParams.addBodyParameter("base_geography_province_id", mSelectedProvince.id);
                        requestParams.addBodyParameter("base_geography_city_id", mSelectedTown.id);
                        requestParams.addBodyParameter("base_geography_market_id", mSelectedDistrice.id);
                        requestParams.addQueryStringParameter("st", "1");
                        requestParams.addQueryStringParameter("sd", "2");
                        if (TYPE_UPDATE.equals(type)) {
                            // Only the text fields of mAddress are updated, so the address
                            // returned to the caller keeps the area ids it came with.
                            mAddress.consignees = consignees;
                            mAddress.mobile = mobile;
                            mAddress.address = address;
                            mAddress.zip = zip;
                            Map<String, String> map = new HashMap<>();
                            map.put("id", mAddress.id);
                            // The edit URL is built by G.addSlashParamsAnyWay from the add path
                            // and a map holding the address id; the body is the same as for
                            // adding.
                            String url = G.addSlashParamsAnyWay("https://api.shop.example/Address/add/", map);
                            loadData(ASYNC_TAG_MY_ADDRESS_EDIT,
                                    HttpRequest.HttpMethod.POST, url, requestParams, true, false);
                        } else {
                            loadData(ASYNC_TAG_MY_ADDRESS_ADD,
                                    HttpRequest.HttpMethod.POST, "https://api.shop.example/Address/add/", requestParams, true, false);
                        }
                    }
                } else {
                    showToast("请输入正确的手机号");
                }
            }
        });
        mTitleBarViewController.ivRight1.setVisibility(View.VISIBLE);
    }

    /**
     * An inner class rather than a static one, since getView uses the fragment's getLayoutInflater
     * and getResources.
     */
    class AreaAdapter extends BaseAdapter {

        private List<Area> thisAreas;

        public AreaAdapter(List<Area> areas) {
            thisAreas = areas;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the spinner shows no rows.
            return thisAreas == null ? 0 : thisAreas.size();
        }

        @Override
        public Object getItem(int position) {
            return thisAreas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id; the listeners use position, not id.
            return position;
        }

        public void setThisAreas(List<Area> thisAreas) {
            this.thisAreas = thisAreas;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates android.R.layout.simple_list_item_1 only when no recycled row is given; its
            // root is a TextView, which the cast below relies on.
            if (convertView == null) {
                convertView = getLayoutInflater(null).inflate(android.R.layout.simple_list_item_1,
                        parent, false);
            }
            // The style is reapplied on every call, so recycled and new rows look the same.
            convertView.setBackgroundColor(Color.WHITE);
            TextView tv = (TextView) convertView;
            Area area = (Area) getItem(position);
            tv.setText(area.name);
            tv.setTextSize(16.f);
            tv.setTextColor(getResources().getColor(R.color.color_555555));
            return convertView;
        }
    }

}
