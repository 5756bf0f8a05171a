/*
 * Holds the views of one order row in a list, plus the OrderModel it shows. The views are injected
 * by xUtils ViewUtils from the @ViewInject ids when the holder is built. The holder fills no text
 * itself: callers set texts and button visibility from the model. Callers use three helpers for
 * the image area. setOneImgView and setMultiImgView flip the same four views to opposite states,
 * so either call fully decides that group. hideAllImgs hides all four thumbnails, so a caller can
 * then reveal only as many as it has images.
 */
package com.zalletro.zalletro.viewcontroller;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.model.OrderModel;

public class MyOrderItemViewHolder {

    public View convertView;
    public OrderModel model;

    /**
     * Each annotated field is bound to the view with the given id inside convertView when the
     * constructor runs.
     */
    @ViewInject(R.id.tv_name)
    public TextView name;

    @ViewInject(R.id.price)
    public TextView price;

    @ViewInject(R.id.tv_price_2)
    public TextView tv_price_2;

    /**
     * 订单编号，秒杀商品为空
     **/
    @ViewInject(R.id.tv_order_sn)
    public TextView tv_order_sn;

    /**
     * /*待付款，/*等待商家发货-（已付款，待发货），/*待收货-（已发货，待收货），/*交易完成-（已收货或到期未处理）
     **/
    @ViewInject(R.id.tv_status_str)
    public TextView tv_status_str;

    /**
     * 秒杀商品为空
     **/
    @ViewInject(R.id.reg_time)
    public TextView reg_time;
    @ViewInject(R.id.tv_remain_time)
    public TextView tv_remain_time;
    @ViewInject(R.id.tv_confirm_time)
    public TextView tv_confirm_time;

    /**
     * === 中间图片   === 第一张图片 也能点击
     **/
    @ViewInject(R.id.ll_middle_container)
    public LinearLayout ll_middle_container;
    @ViewInject(R.id.iv_arrow)
    public ImageView iv_arrow;
    @ViewInject(R.id.ll_other_img_container)
    public LinearLayout ll_other_img_container;
    @ViewInject(R.id.iv_1)
    public ImageView iv_1;
    @ViewInject(R.id.iv_2)
    public ImageView iv_2;
    @ViewInject(R.id.iv_3)
    public ImageView iv_3;
    @ViewInject(R.id.iv_4)
    public ImageView iv_4;

    /**
     * === 按钮
     **/
    @ViewInject(R.id.ll_btn_container)
    public LinearLayout ll_btn_container;

    /***普通待付款订单: 左边显示 取消订单**/
    @ViewInject(R.id.btn_pay_find)
    public Button btn_cancel;

    /***秒杀待付款订单:  取消订单 退款**/
    @ViewInject(R.id.btn_refund)
    public Button btn_refund;

    /***查看详情**/
    @ViewInject(R.id.btn_detail)
    public Button btn_detail;


    /***付款按钮**/
    @ViewInject(R.id.btn_pay)
    public Button btn_pay;

    /***促成交易**/
    @ViewInject(R.id.btn_offbuy)
    public Button btn_offbuy;

    /***等待商家发货**/
    @ViewInject(R.id.btn_waitsend)
    public Button btn_waitsend;

    /***等待买家收货**/
    @ViewInject(R.id.btn_waittake)
    public Button btn_waittake;

    /***确定收货**/
    @ViewInject(R.id.btn_receive)
    public Button btn_receive;

    /***已收货或到期未处理**/
    @ViewInject(R.id.btn_finish)
    public Button btn_finish;

    /***评价按钮**/
    @ViewInject(R.id.btn_evaluate)
    public Button btn_evaluate;

    /***秒杀订单 且 未开款 : 已退款**/
    @ViewInject(R.id.btn_refunded)
    public Button btn_refunded;

    public MyOrderItemViewHolder(View view, OrderModel model) {
        this.convertView = view;
        this.model = model;
        // Injection runs last and needs the row view passed in; any use of the view fields before
        // it would find them null.
        ViewUtils.inject(this, view);
    }

    /**
     * Single-image layout: shows the middle container and hides the thumbnail strip, the arrow and
     * the second price line.
     */
    public void setOneImgView() {
        ll_middle_container.setVisibility(View.VISIBLE);
        ll_other_img_container.setVisibility(View.GONE);
        iv_arrow.setVisibility(View.GONE);
        tv_price_2.setVisibility(View.GONE);
    }

    /**
     * Multi-image layout, the exact inverse of setOneImgView for the same four views.
     */
    public void setMultiImgView() {
        ll_middle_container.setVisibility(View.GONE);
        ll_other_img_container.setVisibility(View.VISIBLE);
        iv_arrow.setVisibility(View.VISIBLE);
        tv_price_2.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every thumbnail; it does not touch the container visibility set by the two methods
     * above.
     */
    public void hideAllImgs() {
        iv_1.setVisibility(View.GONE);
        iv_2.setVisibility(View.GONE);
        iv_3.setVisibility(View.GONE);
        iv_4.setVisibility(View.GONE);
    }

}
