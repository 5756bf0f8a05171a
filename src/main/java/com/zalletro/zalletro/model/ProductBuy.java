/*
 * Groups a product with its specification categories, each holding its values, and with the priced
 * specification combinations. isThisSpecification matches a list of values against one
 * combination's data string, getSpecificationStr builds a label from the values, and the
 * has-methods guard against null or empty lists.
 */
package com.zalletro.zalletro.model;

import java.util.List;

/**
 * 商品购买信息接口（getProductBuyInfo、getproduct）返回中的value属性
 */
public class ProductBuy extends BaseModel {



    public Product productData;
    /**
     * 规格
     */
    public List<Specification> specificationData;
    /**
     * 规格组合
     */
    public List<SpecificationData> productspecificationsData;

    /**
     * 商品规格
     */
    public static class Specification extends BaseModel {
        public String id;
        public String name;
        public String cate_id;

        public List<SpecificationValue> specificationsValue;

        /**
         * Returns false for a null list as well as an empty one.
         */
        public boolean hasValues() {
            boolean result = false;
            if (specificationsValue != null) {
                result = specificationsValue.size() > 0;
            }
            return result;
        }
    }

    /**
     * 商品规格值
     */
    public static class SpecificationValue extends BaseModel {
        public String id;
        public String name;
        public int sort;
        public String cate_id;
    }

    /**
     * 商品对应规格的信息
     */
    public static class SpecificationData extends BaseModel {
        public String id;
        public String data;
        public String product_id;
        public String real_price;
        public String selling_price;
        public String preferential_price;
        public int product_number;

        /**
         * Adds a comma after each name, so Red and XL give "Red,XL,". An empty list gives "", and
         * the method does not read this object's own fields.
         */
        public String getSpecificationStr(List<SpecificationValue> values) {
            String result = "";
            for (SpecificationValue value : values) {
                result += value.name;
                result += ",";
            }
            return result;
        }

        /**
         * Each value id must occur in data as a whole token, bounded by the ends of data or by
         * characters that are neither letters nor digits. An empty list returns true. A null data
         * throws once the list is non-empty.
         */
        public boolean isThisSpecification(List<SpecificationValue> values) {
            boolean result = true;
            for (SpecificationValue value : values) {
                // Stops at the first value whose id is not found.
                if (!containsId(value.id)) {
                    result = false;
                    break;
                }
            }
            return result;
        }

        /**
         * An empty id counts as found without reading data. After a rejected hit, the search
         * restarts one character past it. With data "12,2" and id "2", the hit at index 1 follows
         * the digit 1 and fails. The hit at index 3 follows a comma and ends the string, so it
         * matches.
         */
        private boolean containsId(String id) {
            if (id.length() == 0) {
                return true;
            }
            int from = 0;
            int index;
            while ((index = data.indexOf(id, from)) >= 0) {
                int end = index + id.length();
                boolean startOk = index == 0 || !Character.isLetterOrDigit(data.charAt(index - 1));
                boolean endOk = end == data.length() || !Character.isLetterOrDigit(data.charAt(end));
                if (startOk && endOk) {
                    return true;
                }
                from = index + 1;
            }
            return false;
        }
    }

    /**
     * Returns false for a null specificationData as well as an empty one.
     */
    public boolean hasSpecification() {
        boolean result = false;
        if (specificationData != null) {
            result = specificationData.size() > 0;
        }
        return result;
    }

}
