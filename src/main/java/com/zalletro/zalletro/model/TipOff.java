/*
 * Tip-off model whose server fields are kept as strings, with helpers on top. The image list can
 * be set from a list or from raw JSON, and image URLs and a single cover image are derived from
 * it. "1" flags become booleans, and the status code picks a badge drawable.
 */
package com.zalletro.zalletro.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalletro.zalletro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 爆料实体：用户提交的优惠/价格爆料
 * status 1:审核中 2:已采用 3:未采用 5:草稿
 */
public class TipOff extends BaseModel {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    /**
     * 未采用的原因
     */
    public String brief;
    public String contents;
    public String address;
    public String tel;
    public String email;
    public String counts;
    public String costPrice;
    public String tipPrice;
    public String coordinate;
    public String source;
    public String status;
    public String reg_time;
    /**
     * 是否喜欢过 1是
     */
    public String like;
    public int likeCount;
    public int likeHit;
    public String conmentTotal;
    public String shareUrl;
    public String singleImg;
    public String topImg;
    public String userId;
    public String userImg;
    public String prower_user_id;
    public String prower_user_name;
    public String product_id;
    public String product_number;
    public String tipoff_type_ios;
    /**
     * 审核后是否修改过 1是
     */
    public String is_edit;

    private List<ImgEntity> img;

    public List<ImgEntity> getImg() {
        return img;
    }

    public void setImg(List<ImgEntity> img) {
        this.img = img;
    }

    /**
     * "img" 字段的原始 json 数组
     */
    public void setImgEntitys(String json) {
        // An empty or null string gives an empty list rather than null, so hasImgs is then false.
        img = TextUtils.isEmpty(json) ? new ArrayList<ImgEntity>() : JSON.parseArray(json, ImgEntity.class);
    }

    public boolean hasImgs() {
        return img != null && img.size() > 0;
    }

    /**
     * Never returns null; a null image list gives an empty list, and the URLs keep the image
     * order.
     */
    public List<String> getImgUrls() {
        List<String> urls = new ArrayList<String>();
        if (img != null) {
            for (ImgEntity entity : img) {
                urls.add(entity.url);
            }
        }
        return urls;
    }

    public String getSingleImg() {
        // Falls back to the first image's URL only when singleImg is empty and images exist;
        // otherwise singleImg is returned as is, possibly null.
        if (TextUtils.isEmpty(singleImg) && hasImgs()) {
            return img.get(0).url;
        }
        return singleImg;
    }

    public boolean isLike() {
        // Only the exact string "1" counts; null or any other value is false.
        return "1".equals(like);
    }

    public boolean isEdit() {
        return "1".equals(is_edit);
    }

    /**
     * 没有爆料人的是牛社自己的爆料
     */
    public boolean isOffcial() {
        // A null, empty or "0" user id all count as official.
        return TextUtils.isEmpty(prower_user_id) || "0".equals(prower_user_id);
    }

    public int getStatusIconResId() {
        // Codes 2, 3 and 5 have their own drawables; 1, null and any other code fall through to
        // the last one.
        if ("2".equals(status)) {
            return R.drawable.yi_cai_yong;
        } else if ("3".equals(status)) {
            return R.drawable.wei_cai_yong;
        } else if ("5".equals(status)) {
            return R.drawable.cao_gao;
        }
        return R.drawable.shen_he_zhong;
    }

    public static class ImgEntity {
        public String id;
        public String url;
    }
}
