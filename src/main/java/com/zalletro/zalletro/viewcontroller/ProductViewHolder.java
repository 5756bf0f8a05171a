/*
 * Holds the views of one product row and the Product it shows. The annotated fields are injected
 * by xUtils ViewUtils in the constructor. fillData writes the name, slogan and hit count, then
 * delegates to fillPriceData. That method shows the selling price and shows the market price
 * struck through.
 */
package com.zalletro.zalletro.viewcontroller;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.model.Product;

public class ProductViewHolder implements View.OnClickListener{

    public View view;
    public Product model;

    @ViewInject(R.id.iv_pic)
    public ImageView pic;

    /***在秒杀产品里面为原价**/
    @ViewInject(R.id.tv_market_price)
    public TextView tv_market_price;

    /***秒杀产品的显示区域**/
    @ViewInject(R.id.tv_postage_price)
    public TextView tv_postage_price;

    /***秒杀或优惠标签**/
    @ViewInject(R.id.tv_preferential_price_tag)
    public TextView tv_preferential_price_tag;

    /***点赞数**/
    @ViewInject(R.id.tv_likeCount)
    public TextView tv_likeCount;

    /***产品名称**/
    @ViewInject(R.id.tv_name)
    public TextView name;

    /***销售广告**/
    @ViewInject(R.id.product_ad_slogan)
    public TextView product_ad_slogan;

    /***旧版中秒杀时表示为 伴逛友名称**/
    @ViewInject(R.id.prower_user_name)
    public TextView prower_user_name;

    /**
     * Uses the same id as tv_market_price, so both fields refer to the same TextView.
     */
    @ViewInject(R.id.tv_market_price)
    public TextView preferential_price;

    /***倒记时**/
    @ViewInject(R.id.tv_count_down)
    public TextView tv_count_down;

    /***产品的图标**/
    @ViewInject(R.id.iv_tag_icon)
    public ImageView ivIcon;

    /***流行度**/
    @ViewInject(R.id.hit)
    public TextView hit;

    /***分享按钮**/
    @ViewInject(R.id.iv_share)
    public ImageView iv_share;

    public ProductViewHolder(View view,Product model){
        this.view = view;
        this.model = model;
        ViewUtils.inject(this,view);
    }

    public void fillData(){
        name.setText(model.name);
        product_ad_slogan.setText(model.product_ad_slogan);
        // String.valueOf hands setText text, whatever the type of hit is.
        hit.setText(String.valueOf(model.hit));
                fillPriceData();
    }


    public void fillPriceData() {
        // The selling price is shown with a "￥" prefix; for example, 99 becomes "￥99".
        tv_postage_price.setText("￥" + model.selling_price);
        // setFlags replaces every paint flag with only strike-through and anti-alias, so any other
        // flags already on this paint are cleared.
        tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tv_market_price.setText("￥" + model.market_price);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
