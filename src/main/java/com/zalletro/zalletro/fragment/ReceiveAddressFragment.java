/*
 * Shows the user's delivery addresses in a list loaded from the server, and lets the user pick,
 * edit, delete or add one. Picking a row returns its position plus the whole list to the calling
 * activity and closes it. Edit and add open ReceiveAddressAddFragment for a result;
 * onActivityResult then patches the edited entry in place, or reloads the whole list after an add.
 * Delete goes through the nested confirm dialog, which calls back into deleteAddress on its target
 * fragment. Replies to both the list and delete requests arrive in userDoInUI, told apart by the
 * two ASYNC_TAG constants, and mAddressList is the shared state every path reads or rewrites.
 */
package com.zalletro.zalletro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.ZalleTroBaseListFragment;
import com.zalletro.zalletro.model.Address;
import com.zalletro.zalletro.utils.G;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReceiveAddressFragment extends ZalleTroBaseListFragment {
    /**
     * Request tags: each loadData call passes one, and userDoInUI branches on it to tell the
     * delete reply from the list reply.
     */
    public static final int ASYNC_TAG_DELETE = 90002;
    public static final int ASYNC_TAG_ADDRESS_LIST = 90003;

    @ViewInject(R.id.view_title_bar)
    private View viewTitleBar;
    private TitleBarViewController mTitleBarViewController;

    @ViewInject(android.R.id.list)
    private ListView mListView;

    private BaseAdapter mAdapter;
    /**
     * Shared row data: null until the first list reply is parsed, replaced wholesale on every
     * reload, and edited in place by updates and deletes; the adapter reads it directly.
     */
    private ArrayList<Address> mAddressList = null;

    /**
     * Result code and extra keys used by onListItemClick to hand the picked position and the full
     * list back to the caller.
     */
    public static final int RESULT_CODE_SELECTED = 201;
    public static final String ARG_TAG_POSITION = "position";
    public static final String ARG_TAG_ADDRESS_LIST = "address_list";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_list, container, false);
        ViewUtils.inject(this, view);
        mTitleBarViewController = new TitleBarViewController(viewTitleBar);
        initTitleBar();
        initListView();

        // Loads the list as soon as the view exists; the reply lands in the ASYNC_TAG_ADDRESS_LIST
        // branch of userDoInUI.
        loadData(ASYNC_TAG_ADDRESS_LIST, HttpRequest.HttpMethod.GET, "http://api.service.example/Address/addressList/", null, false, false);

        return view;
    }

    /**
     * The whole list travels with the position, so the caller can read the chosen address without
     * another request; for example, tapping the third row sends position 2 along with every
     * address.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra(ARG_TAG_POSITION, position);
        intent.putExtra(ARG_TAG_ADDRESS_LIST, mAddressList);
        getActivity().setResult(RESULT_CODE_SELECTED, intent);
        getActivity().finish();
    }

    /**
     * Builds an adapter that reads mAddressList directly and installs it as the list adapter.
     */
    private void initListView() {
        mAdapter = new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final Address model = mAddressList.get(position);
                AddressHolder holder;
                // A view is inflated and given a holder only the first time; recycled views reuse
                // the holder stored in their tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_receive_address, parent, false);
                    holder = new AddressHolder(convertView, model);
                    convertView.setTag(holder);
                } else {
                    holder = (AddressHolder) convertView.getTag();
                }

                holder.consignees.setText(model.consignees);
                holder.mobile.setText(model.mobile);
                holder.address.setText(model.address);

                // Listeners are set on every bind, not only when the holder is made, so a recycled
                // row acts on the address it now shows rather than the one it was created for.
                holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog gets the address as an argument and this fragment as target,
                        // so its confirm button can call deleteAddress here.
                        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
                        Bundle args = new Bundle();
                        args.putSerializable("arg_tag_address", model);
                        fragment.setArguments(args);
                        fragment.setTargetFragment(ReceiveAddressFragment.this, 0);
                        fragment.show(getFragmentManager(), fragment.getClass().getSimpleName());
                    }
                });

                holder.btnUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the add/edit screen in update mode with this address; its
                        // RESULT_CODE_UPDATE_OK reply is handled in onActivityResult.
                        Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), ReceiveAddressAddFragment.class);
                        Bundle args = new Bundle();
                        args.putSerializable("arg_tag_address", model);
                        args.putString("arg_tag_type", "update");
                        intent.putExtra("FRAGMENT_ARGUMENTS", args);
                        startActivityForResult(intent, ReceiveAddressAddFragment.REQUEST_CODE_UPDATE);
                    }
                });

                return convertView;
            }

            // Ids and items are not provided; onListItemClick works from the position alone.
            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                // Reports no rows until the first list reply has set mAddressList.
                return mAddressList == null ? 0 : mAddressList.size();
            }

            // Caches the row's views, filled in by ViewUtils from the annotated ids of the
            // inflated row.
            class AddressHolder {
                @ViewInject(R.id.consignees)
                public TextView consignees;
                @ViewInject(R.id.mobile)
                public TextView mobile;
                @ViewInject(R.id.address)
                public TextView address;
                @ViewInject(R.id.btn_delete)
                public Button btnDelete;
                @ViewInject(R.id.btn_update)
                public Button btnUpdate;

                public Address model;
                public View convertView;

                AddressHolder(View convertView, Address model) {
                    this.convertView = convertView;
                    this.model = model;
                    ViewUtils.inject(this, convertView);
                }

            }
        };
        setListAdapter(mAdapter);
    }

    /**
     * Swaps the given address for the list element with the same id, so the later
     * remove(task.getObject()) is handed the element actually stored in the list rather than the
     * object from the dialog's arguments. If several entries share the id the last one wins; with
     * no match the argument is used as is.
     */
    private void deleteAddress(Address model) {
        if (mAddressList != null) {
            for (Address m : mAddressList) {
                if (TextUtils.equals(m.id, model.id)) {
                    model = m;
                }
            }
        }
        // The id goes into the request URL through G.addSlashParams; the address rides on the task
        // so the delete reply knows which entry to remove.
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", model.id);
        String url = G.addSlashParams("http://api.service.example/Address/delete/", map);
        HttpTask task = getHttpTask(ASYNC_TAG_DELETE, HttpRequest.HttpMethod.GET, url, null, true, true);
        task.setObject(model);
        loadData(task);
    }

    /**
     * The branch is picked by result code only, not request code. An add reloads everything from
     * the server, while an update swaps the returned address in for every entry with the same id
     * and redraws without a request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ReceiveAddressAddFragment.RESULT_CODE_ADD_OK == resultCode) {
            loadData(ASYNC_TAG_ADDRESS_LIST, HttpRequest.HttpMethod.GET, "http://api.service.example/Address/addressList/", null, false, false);
        } else if (ReceiveAddressAddFragment.RESULT_CODE_UPDATE_OK == resultCode) {
            Address model = (Address) data.getSerializableExtra("arg_tag_address");
            for (int i = 0; i < mAddressList.size(); i++) {
                Address m = mAddressList.get(i);
                if (TextUtils.equals(m.id, model.id)) {
                    mAddressList.set(i, model);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void userDoInUI(int async_tag, Object result, HttpTask task, CommonRespInfo respInfo) {
        if (async_tag == ASYNC_TAG_ADDRESS_LIST) {
            // commonHandleHttpError gates both branches; nothing further runs when it returns
            // false.
            if (commonHandleHttpError(task, respInfo)) {
                if (respInfo.isValidRespCode()) {
                    // With a valid code but no valid data, the current list is kept unchanged.
                    if (respInfo.isValidData()) {
                        // Cast to ArrayList because the field must be one to go into the Intent
                        // extra in onListItemClick.
                        mAddressList = (ArrayList<Address>) JSON.parseArray(respInfo.data, Address.class);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    showToast("获取收货地址失败");
                }
            }
        } else if (async_tag == ASYNC_TAG_DELETE) {
            if (commonHandleHttpError(task, respInfo)) {
                // Only a response code of 0 counts as a successful delete; the entry is then
                // dropped locally instead of reloading the list.
                if (0 == respInfo.respCode) {
                    mAddressList.remove(task.getObject());
                    mAdapter.notifyDataSetChanged();
                    showToast("删除成功");
                } else {
                    showToast("删除失败");
                }
            }
        }
    }

    @Override
    public void initTitleBar() {
        mTitleBarViewController.setLeft1Back(this);
        mTitleBarViewController.tvTitle.setText("收货地址管理");
        mTitleBarViewController.tvTitle.setVisibility(View.VISIBLE);

        // The right-hand text opens the add screen; a RESULT_CODE_ADD_OK reply triggers a full
        // reload in onActivityResult.
        mTitleBarViewController.setRight1Tv("添加");
        mTitleBarViewController.tvRight1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), ReceiveAddressAddFragment.class);
                startActivityForResult(intent, ReceiveAddressAddFragment.REQUEST_CODE_ADD);
            }
        });
        mTitleBarViewController.ivRight1.setVisibility(View.VISIBLE);
    }

    /**
     * Static nested dialog asking to confirm a delete; it reaches the list screen only through
     * getTargetFragment, so it must be shown with that target set.
     */
    public static class ConfirmDialogFragment extends DialogFragment implements View.OnClickListener {
        @ViewInject(R.id.tv_message)
        public TextView tv_message;
        @ViewInject(R.id.btn_confirm)
        public Button btn_confirm;
        @ViewInject(R.id.btn_confirm)
        public Button btn_cancel;

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = getLayoutInflater(null).inflate(R.layout.dialog_delete_confirm, container, false);
            ViewUtils.inject(this, view);

            // The buttons are looked up directly here, and onClick dispatches on the same two ids,
            // btn_confirm and btn_pay_find.
            btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
            btn_cancel = (Button) view.findViewById(R.id.btn_pay_find);
            btn_confirm.setOnClickListener(this);
            btn_cancel.setOnClickListener(this);

            setCancelable(true);
            return view;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Style is set in onCreate, before the view is built, to drop the dialog's title area.
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_Dialog);
        }

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (R.id.btn_confirm == viewId) {
                // Dismisses first, then runs the matching callback.
                dismiss();
                onConfirm();
            } else if (R.id.btn_pay_find == viewId) {
                dismiss();
                onCancel();
            }
        }

        public void onCancel() {
        }

        /**
         * Reads the address stored in the arguments and asks the target fragment to delete it.
         */
        public void onConfirm() {
            ((ReceiveAddressFragment) getTargetFragment()).deleteAddress((Address) getArguments().getSerializable("arg_tag_address"));
        }
    }
}
