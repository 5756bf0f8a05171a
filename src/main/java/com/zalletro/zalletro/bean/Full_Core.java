/*
 * Mutable pair of int counters, collectHis and likeHis, each with a plain getter and setter and
 * both printed by toString; the class is Serializable through BaseData.
 */
package com.zalletro.zalletro.bean;

public class Full_Core extends BaseData {
    int collectHis;//收藏量
    int likeHis;//喜好量

    @Override
    public String toString() {
        return "Full_Core{" +
                "collectHis=" + collectHis +
                ", likeHis=" + likeHis +
                '}';
    }

    public int getCollectHis() {
        return collectHis;
    }

    public void setCollectHis(int collectHis) {
        this.collectHis = collectHis;
    }

    public int getLikeHis() {
        return likeHis;
    }

    public void setLikeHis(int likeHis) {
        this.likeHis = likeHis;
    }
}
