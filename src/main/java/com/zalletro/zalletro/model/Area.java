/*
 * A region or market node with an id, a name and nested child nodes. It is built from JSON in
 * which the children arrive as an object keyed by arbitrary keys instead of as an array.
 */
package com.zalletro.zalletro.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区,市场实体.
 *
 */
public class Area extends BaseModel {
    //data: {
    // {id: 330000, name: 浙江省,…}
    // id: 330000
    // name: 浙江省
    // child: {…}
    // {id: 330201, name: 市北区,…}
    // id: 330201
    // name: 市北区
    // child: {…}
    public String id;
    public String name;
    private List<Area> childAreas = new ArrayList<Area>();

    /**
     * fastjson calls this with the raw text of "child". Each value of that object is parsed again
     * as an Area, so trees of any depth are built. The keys themselves are dropped.
     */
    @JSONField(name = "child")
    public void parseChild(String content) {
        if (!TextUtils.isEmpty(content)) {
            JSONObject jsonObject = JSON.parseObject(content);
            // Fully qualified because this package has its own Collection model class.
            java.util.Collection<Object> collection = jsonObject.values();
            for (Object o : collection) {
                Area area = JSON.parseObject(o.toString(), Area.class);
                childAreas.add(area);
            }
        }
    }

    /**
     * When the list is empty, it adds one placeholder Area with a null id and the name "请选择". That
     * changes the stored list, so later calls return that single entry.
     */
    public List<Area> getChildAreas() {
        if (childAreas == null || childAreas.size() == 0) {
            Area area = new Area();
            area.name = "请选择";
            childAreas.add(area);
        }
        return childAreas;
    }
}
