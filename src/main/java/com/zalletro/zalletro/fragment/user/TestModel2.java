/*
 * A plain data holder for one tip-off style record. Each field is a public String or int with a
 * matching getter and setter that only reads or assigns it. There is no validation, conversion or
 * default, so an unset String stays null and an unset int stays 0. Because the fields are public,
 * callers may skip the accessors, and both paths share the same state. Prices, times, coordinates
 * and counts such as likeCount are kept as text, so any parsing or arithmetic is left to the
 * caller.
 */
package com.zalletro.zalletro.fragment.user;

public class TestModel2 {

	public String img;
	public String url_tipoff;
	public String id;
	public String tip_off_type_id;
	public String name;
	public String base_tipoff_type_id;
	public String contents;
	/**
	 * Held as one string, so any latitude and longitude split is the caller's job.
	 */
	public String coordinate;
	public String status;
	public String tipPrice;
	public String reg_time;
	public String like;
	public String update_time;
	public String address;
	/**
	 * costPrice and tipPrice are text, so comparing "10.00" with "9.50" as strings gives the text
	 * order, not the numeric one.
	 */
	public String costPrice;
	public String topImg;
	public String mylikecss;
	/**
	 * likeCount is a String, while likeHit and hitCount below are ints that read 0 when never set.
	 */
	public String likeCount;
	public int likeHit;
	public int hitCount;
	public String tipoff_type_name;
	public String shareUrl;

	public String getCostPrice()
	{
		return costPrice;
	}
	public void setCostPrice(String costPrice)
	{
		this.costPrice = costPrice;
	}
	public String getLikeCount()
	{
		return likeCount;
	}
	public void setLikeCount(String likeCount)
	{
		this.likeCount = likeCount;
	}
	public String getMylikecss()
	{
		return mylikecss;
	}
	public void setMylikecss(String mylikecss)
	{
		this.mylikecss = mylikecss;
	}
	public String getImg()
	{
		return img;
	}
	public void setImg(String img)
	{
		this.img = img;
	}
	public String getUrl_tipoff()
	{
		return url_tipoff;
	}
	public void setUrl_tipoff(String url_tipoff)
	{
		this.url_tipoff = url_tipoff;
	}
	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public int getLikeHit()
	{
		return likeHit;
	}
	public void setLikeHit(int likeHit)
	{
		this.likeHit = likeHit;
	}
	public String getTip_off_type_id()
	{
		return tip_off_type_id;
	}
	public void setTip_off_type_id(String tip_off_type_id)
	{
		this.tip_off_type_id = tip_off_type_id;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getBase_tipoff_type_id()
	{
		return base_tipoff_type_id;
	}
	public void setBase_tipoff_type_id(String base_tipoff_type_id)
	{
		this.base_tipoff_type_id = base_tipoff_type_id;
	}
	public String getContents()
	{
		return contents;
	}
	public void setContents(String contents)
	{
		this.contents = contents;
	}
	public String getCoordinate()
	{
		return coordinate;
	}
	public void setCoordinate(String coordinate)
	{
		this.coordinate = coordinate;
	}
	public String getStatus()
	{
		return status;
	}
	public void setStatus(String status)
	{
		this.status = status;
	}
	public String getTipPrice()
	{
		return tipPrice;
	}
	public void setTipPrice(String tipPrice)
	{
		this.tipPrice = tipPrice;
	}
	public String getReg_time()
	{
		return reg_time;
	}
	public void setReg_time(String reg_time)
	{
		this.reg_time = reg_time;
	}
	public String getLike()
	{
		return like;
	}
	public void setLike(String like)
	{
		this.like = like;
	}
	public String getUpdate_time()
	{
		return update_time;
	}
	public void setUpdate_time(String update_time)
	{
		this.update_time = update_time;
	}
	public String getAddress()
	{
		return address;
	}
	public void setAddress(String address)
	{
		this.address = address;
	}
	public String getTopImg() {
		return topImg;
	}
	public void setTopImg(String topImg) {
		this.topImg = topImg;
	}
	public int getHitCount() {
		return hitCount;
	}
	public void setHitCount(int hitCount) {
		this.hitCount = hitCount;
	}
	public String getTipoff_type_name() {
		return tipoff_type_name;
	}
	public void setTipoff_type_name(String tipoff_type_name) {
		this.tipoff_type_name = tipoff_type_name;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	/**
	 * Reads prower_user_id, which is declared further down; Java allows an accessor to come before
	 * its field, and the field still starts as null.
	 */
	public String getPrower_user_id() {
		return prower_user_id;
	}
	public void setPrower_user_id(String prower_user_id) {
		this.prower_user_id = prower_user_id;
	}
	public String getProduct_number() {
		return product_number;
	}
	public void setProduct_number(String product_number) {
		this.product_number = product_number;
	}
	
	/**
	 * These fields are declared after the accessors but behave like the ones at the top: public,
	 * null until set, and shared with their getters and setters.
	 */
	public String prower_user_id;
	public String product_number;
	public String is_edit;
	public String brief;
	public String prower_user_name;
	public String getIs_edit()
	{
		return is_edit;
	}
	public void setIs_edit(String is_edit)
	{
		this.is_edit = is_edit;
	}
	public String getBrief()
	{
		return brief;
	}
	public void setBrief(String brief)
	{
		this.brief = brief;
	}
	public String getPrower_user_name()
	{
		return prower_user_name;
	}
	public void setPrower_user_name(String prower_user_name)
	{
		this.prower_user_name = prower_user_name;
	}
	
}
