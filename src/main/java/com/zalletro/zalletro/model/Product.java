/*
 * Holds one product's listing, cart and order data as public fields, most of them kept as strings.
 * Small predicates read flags such as is_select, is_favorable, like and base_nature_id. Each
 * compares a literal code with the literal first, so a null field reads as false instead of
 * throwing. The cart view getters and getSpecAndNumberStr build display text from number and
 * specname, and treat a number of zero or below as no stock. toString writes the fields out as one
 * string.
 */
package com.zalletro.zalletro.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Product extends BaseModel {
    private static final long serialVersionUID = 1L;
    public String id;                                   //主键id
    public String base_product_column_id;               //商品专辑值
    public String base_product_category_id;             //一级分类(具体关联base_product_category表，下拉单选框)
    public String base_product_type_id;                 //二级分类(具体关联base_product_type表，下拉单选框，父为level1)
    public int spec_id;                                 //产品规格id	u_spec_id
    public String name;                                 //商品名称
    public String short_name;                           //别名
    public String product_ad_slogan;                    //品牌活动口号
    /**
     * Controls the cart view getters: any value above zero shows the price and spec, and zero or
     * below switches to the off-shelf text. getSpecAndNumberStr prints it unchanged.
     */
    public int number;                                  //数量
    public String user_id;                              //发布者id
    public String user_name;                            //发布者名称
    public String shareImg;                             //分享图
    public String shareUrl;                             //分享链接
    /**
     * Kept as text: getValidPrice and the cart price text return it without parsing or formatting.
     */
    public String selling_price;                          //现价
    public String preferential_price;                   //优惠活动价
    public String countdown;                            //距离活动开始的天数
    public String product_countdown;                            //applist上显示的离开始天数
    public String sellprice;                            //现价
    public String topImg;                               //topImg
    public String userImg;                              //userImg
    public String url;                                  //跳转链接
    public String mylikecss;                            // 是否点过赞 0否 1是
    public String edit_user_id;                         //编辑者id
    public int status_zx;                               // 订单状态，0未支付，1正常
    /**
     * The cart view getters do not read this field; they check number instead.
     */
    public int product_number;                          //活动期剩余商品数量
    public String recommend_title;                      // 推荐内容
    public String brief;                                //简介
    public String contents;                             //商品内容
    public String year;                                 // 距离活动开始-年
    public String month;                                //距离活动开始-月
    public String day;                                  //距离活动开始-日
    public String status_time;                          //订单时间格式：月年日
    public String kuaidi;                               //订单快递号
    public String cart_id;                              //主键id
    public String product_id;                           //商品详情id
    /**
     * getSpecAndNumberStr skips it when null or empty, but the cart spec text returns it as it is.
     */
    public String specname;                             //规格
    public String unitprice;                            //商品单价
    /**
     * Only the cart-selection accessors use this field. They write "1" or "0", and any other
     * value, null included, reads as not selected.
     */
    public String is_select;                            //1选中 0未选中
    public String product_length;                       //长（M）
    public String product_width;                        //宽（M）
    public String product_height;                       //高（M）
    public String is_source;                            //sourceList（订单支付列表）使用 1,2,3(其他) 牛社区，代购,牛票
    public String power_user_id;                        //修改人id
    public String order_sort;                           //排序
    public String update_time;                          //修改时间
    public String reg_time;                             //创建时间
    public String pic;                                  //商品一张图
    public int hit;                                     //点击量
    public float integral;                              //积分
    public String like;                                 //是否喜欢 1是
    public int likeHit;                                 //显示喜欢的次数，app详细用
    public String bonded;                               //是否为本地化，1：本地化，2：海淘

    public String is_favorable;                         //1是优惠 0不是优惠

    public String product_sn;                           //商品编号
    public String selling_number;                       //销量
    public String product_weight;                       //重量
    /**
     * Starts as an empty list instead of null, so a new instance can be iterated at once.
     */
    public List<Pic> pics = new ArrayList<>();
    public String market_price;                         //市场价
    public String postage_price;                        //邮费价格
    public String status;                               //状态
    public String content;                              //内容
    //1:自营，2、代购
    public String base_nature_id;                       //跨境商品/自营商品(base_product_nature)
    public String base_product_brand_id;                //所属品牌(base_product_brand)
    public int unitallprice;                            //总价格
    public String base_express_type_id;                 //快递方式(base_product_method_id)

    //折扣商品
    public int niupiaoKedi;                           // 可用牛票数
    public String product_fuwu;                         //商品服务
    public String recommend_id;                            //商品关联id (largitemrecommend接口为推荐位id)

    /**
     * With the literal first, a null is_select or any value other than "1" returns false instead
     * of throwing.
     */
    public boolean getIsSelectedInCart() {
        return "1".equals(is_select);
    }

    /**
     * Writes only "1" or "0", so reading back through getIsSelectedInCart returns the flag just
     * set.
     */
    public void setIsSelectedInCart(boolean isSelectedInCart) {
        if (isSelectedInCart) {
            is_select = "1";
        } else {
            is_select = "0";
        }
    }

    /**
     * 是否为官方的
     */
    public boolean isOffcial() {
        // True only when user_id is exactly "0"; a null user_id gives false.
        return "0".equals(user_id);
    }

    /**
     * 是否为牛社区商品
     */
    public boolean isFromNiuShe() {
        // TextUtils.isEmpty counts both null and "" as empty, so any product without a publisher
        // name returns true.
        return TextUtils.isEmpty(user_name);
    }

    /**
     * Prints the fields in an order unlike their declaration order, and a null String shows as
     * null inside the quotes.
     */
    @Override
    public String toString() {
        return "Product{" +
                "base_product_column_id='" + base_product_column_id + '\'' +
                ", shareImg='" + shareImg + '\'' +
                ", year='" + year + '\'' +
                ", recommend_title='" + recommend_title + '\'' +
                ", kuaidi='" + kuaidi + '\'' +
                ", status_zx=" + status_zx +
                ", edit_user_id='" + edit_user_id + '\'' +
                ", countdown='" + countdown + '\'' +
                ", product_countdown='" + product_countdown + '\'' +
                ", month='" + month + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", day='" + day + '\'' +
                ", is_source='" + is_source + '\'' +
                ", mylikecss='" + mylikecss + '\'' +
                ", status_time='" + status_time + '\'' +
                ", base_product_brand_id='" + base_product_brand_id + '\'' +
                ", niupiaoKedi=" + niupiaoKedi +
                ", product_fuwu='" + product_fuwu + '\'' +
                ", base_express_type_id='" + base_express_type_id + '\'' +
                ", product_number=" + product_number +
                ", specname='" + specname + '\'' +
                ", unitprice='" + unitprice + '\'' +
                ", cart_id='" + cart_id + '\'' +
                ", product_id='" + product_id + '\'' +
                ", number=" + number +
                ", spec_id=" + spec_id +
                ", unitallprice=" + unitallprice +
                ", sellprice='" + sellprice + '\'' +
                ", is_select='" + is_select + '\'' +
                ", pics=" + pics +
                ", recommend_id='" + recommend_id + '\'' +
                ", bonded='" + bonded + '\'' +
                ", base_nature_id='" + base_nature_id + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", short_name='" + short_name + '\'' +
                ", product_ad_slogan='" + product_ad_slogan + '\'' +
                ", product_sn='" + product_sn + '\'' +
                ", selling_number='" + selling_number + '\'' +
                ", product_weight='" + product_weight + '\'' +
                ", product_length='" + product_length + '\'' +
                ", product_width='" + product_width + '\'' +
                ", product_height='" + product_height + '\'' +
                ", base_product_type_id='" + base_product_type_id + '\'' +
                ", postage_price='" + postage_price + '\'' +
                ", market_price='" + market_price + '\'' +
                ", base_product_category_id='" + base_product_category_id + '\'' +
                ", brief='" + brief + '\'' +
                ", content='" + content + '\'' +
                ", contents='" + contents + '\'' +
                ", status='" + status + '\'' +
                ", power_user_id='" + power_user_id + '\'' +
                ", order_sort='" + order_sort + '\'' +
                ", update_time='" + update_time + '\'' +
                ", reg_time='" + reg_time + '\'' +
                ", pic='" + pic + '\'' +
                ", hit=" + hit +
                ", user_name='" + user_name + '\'' +
                ", user_id='" + user_id + '\'' +
                ", preferential_price='" + preferential_price + '\'' +
                ", selling_price='" + selling_price + '\'' +
                ", is_favorable='" + is_favorable + '\'' +
                ", topImg='" + topImg + '\'' +
                ", userImg='" + userImg + '\'' +
                ", url='" + url + '\'' +
                ", likeHit=" + likeHit +
                ", integral=" + integral +
                ", like='" + like + '\'' +
                '}';
    }

    /**
     * Element type of pics and holds just an image url. It has no toString of its own, so inside
     * the product's toString it prints as a class name plus hash.
     */
    public static class Pic {
        public String url;
    }

    /**
     *  获取产品有效价格
     */
    public String getValidPrice() {
        // Returns selling_price unchanged and does not check preferential_price, sellprice or
        // is_favorable; a null selling_price comes back as null.
        return selling_price;
    }


    /**
     * 规格与个数
     */
    public String getSpecAndNumberStr() {
        // Specname "Red" with number 2 yields "Red,2个". A null or empty specname yields just "2个",
        // and the count is appended even when it is zero or negative.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(specname)) {
            sb.append(specname).append(",");
        }
        sb.append(number).append("个");
        return sb.toString();
    }

    /**
     * 购物车页面获取价格View展示字符串
     */
    public String getShoppingPageCartPriceViewText() {
        // Checks number, not product_number. Number 3 with selling_price "9.90" gives "9.90",
        // while 0 or below gives the fixed off-shelf text whatever the price.
        String text = "";
        if (number > 0) {
            text = selling_price;
        } else {
            text = "产品已下架（无库存）";
        }
        return text;
    }


    /**
     * 购物车页面获得规格View展示字符串
     */
    public String getShoppingPageCartSpecViewText() {
        // Uses the same number check as the price text: a positive number returns specname, which
        // may be null, and any other number returns an empty string.
        String text = "";
        if (number > 0) {
            text = specname;
        }
        return text;
    }

    /**
     * 是否为优惠商品
     */
    public boolean isFavorable() {
        // Null or anything other than "1" counts as not favorable.
        return "1".equals(is_favorable);
    }

    /**
     * Same literal-first check on like; null reads as false.
     */
    public boolean isLike(){
        return "1".equals(like);
    }

    /**
     * Compares base_nature_id with "3", so the codes "1" and "2" listed on that field both give
     * false.
     */
    public boolean isNiuPiaoProduct(){
        return "3".equals(base_nature_id);
    }
}
