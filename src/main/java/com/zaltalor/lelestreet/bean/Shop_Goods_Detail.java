/*
 * Holds one goods record as a plain serializable bean, with no logic that links any two fields:
 * each setter stores its argument and each getter returns it. The counters and the current-user
 * flags are primitives that default to 0 or false. Nearly all listing, price, coupon and presale
 * values are boxed numbers or strings that stay null until set, so readers must null-check them
 * before unboxing. Shop_Goods_Detail_Simple extends this class and refreshes a subset of the
 * coupon and price fields from another instance.
 */
package com.zaltalor.lelestreet.bean;

import java.io.Serializable;

/**
 * 商品
 */

public class Shop_Goods_Detail implements Serializable {
    /**
     * The six primitive fields from here through commentNum default to false and 0, so an unset
     * record reads as not followed, not liked, not collected and with zero counts, never as null.
     */
    private boolean followed;//是否被我关注
    private boolean uped;//否是被我赞了
    private boolean collected;//是否被我收藏
    private int upCount;//有多少人点赞
    private int readNum;//多少阅读
    private int commentNum;//多少评论
    private String fbname;//发布者的名字


    /**
     * From here on the fields use boxed Long, Double, Integer and Float, so a value that was never
     * set stays null; auto-unboxing it, as in double p = getZk_final_price(), then throws
     * NullPointerException.
     */
    private Long category_id;
    private String presale_discount_fee_text; //尾款文案提示
    /**
     * Presale times are held as Long, while the coupon times, addtime and low_time are Strings, so
     * comparing a presale time with a coupon time requires parsing the string first.
     */
    private Long presale_tail_end_time;
    private Long presale_end_time;    //订金支付结束时间
    private Double reserve_price;
    private String coupon_id;
    private String item_url;
    private String seller_id;
    private Double zk_final_price;
    private String level_one_category_name;
    private String nick;
    private Long num_iid;
    /**
     * The deposit is a String, unlike the Double price fields, so any arithmetic on it needs
     * parsing, which fails on non-numeric text.
     */
    private String presale_deposit; //订金
    private Double tlj_amount;
    private Double repayTLJAmount;
    private String category_name;
    private String pict_url;
    private Long presale_tail_start_time;
    private Integer user_type;
    /**
     * The commission rate is also kept as text, so the same parsing rule applies before it is used
     * in a calculation.
     */
    private String commission_rate;
    private String shop_title;
    private String title;
    private Integer jdd_num;
    private String coupon_start_time;
    private String coupon_end_time;
    private Double jdd_price;
    private String coupon_share_url;
    private Integer id;
    private Double coupon_amount;
    /**
     * This is the only Float field; comparing it with the Double coupon_amount or zk_final_price
     * widens it to double, which exposes float rounding (0.1f becomes 0.10000000149011612).
     */
    private Float coupon_start_fee;
    private Double hightRepayPrice;
    private Long level_one_category_id;
    private String coupon_info;
    private String url;
    private String smallImages;
    private Integer volume;//已售
    private Integer coupon_total_count;
    private Integer coupon_remain_count;
    /**
     * volume and sell_num are separate fields, and nothing in this class keeps them equal, so each
     * must be set on its own.
     */
    private Integer sell_num;
    private Double score;
    private String addtime;
    private Long brandValueId;
    private Integer status;
    private Integer cid;
    private Integer rootid;
    private Integer isnew;
    private Integer material_id;
    private String low_coupon_info;
    private String low_time;
    private Double low_price;
    private Double relationPrice;
    private Double currRepayPrice;
    private String search_id;
    private String reason;

    /**
     * Returns the same reference that setArticle stored, so mutating the returned object changes
     * this record's article as well.
     */
    public DataInfo.ObjBean getArticle() {
        return article;
    }

    public void setArticle(DataInfo.ObjBean article) {
        this.article = article;
    }

    /**
     * Fields may be declared after the methods that use them; declaration order inside a class has
     * no effect on which accessors see which field.
     */
    private DataInfo.ObjBean article;

    /**
     * This field is public and has only a getter, so code assigns it directly through the field
     * rather than through a setter.
     */
    public String goods_sign;

    public String getGoods_sign() {
        return goods_sign;
    }

    private String cover;

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    private String owner;

    public Double getRepayTLJAmount() {
        return repayTLJAmount;
    }

    public void setRepayTLJAmount(Double repayTLJAmount) {
        this.repayTLJAmount = repayTLJAmount;
    }

    /**
     * Starts null, like the other boxed fields, until setFirstOrderAmount is called.
     */
    private Double firstOrderAmount;

    public Double getFirstOrderAmount() {
        return firstOrderAmount;
    }

    public void setFirstOrderAmount(Double firstOrderAmount) {
        this.firstOrderAmount = firstOrderAmount;
    }

    public Double getTlj_amount() {
        return tlj_amount;
    }

    public void setTlj_amount(Double tlj_amount) {
        this.tlj_amount = tlj_amount;
    }

    /**
     * The setter for this field appears further down, after the presale accessors; the getter
     * returns null until that setter runs.
     */
    private Double tlj_subsidy;

    public Double getTlj_subsidy() {
        return tlj_subsidy;
    }

    public void setPresale_discount_fee_text(String presale_discount_fee_text) {
        this.presale_discount_fee_text = presale_discount_fee_text;
    }

    public void setPresale_tail_end_time(Long presale_tail_end_time) {
        this.presale_tail_end_time = presale_tail_end_time;
    }

    public void setPresale_tail_start_time(Long presale_tail_start_time) {
        this.presale_tail_start_time = presale_tail_start_time;
    }

    public void setPresale_end_time(Long presale_end_time) {
        this.presale_end_time = presale_end_time;
    }

    /**
     * Writes presale_start_time, which is declared a few lines below; Java allows methods to use a
     * field declared later in the class.
     */
    public void setPresale_start_time(Long presale_start_time) {
        this.presale_start_time = presale_start_time;
    }


    public void setPresale_deposit(String presale_deposit) {
        this.presale_deposit = presale_deposit;
    }

    public String getPresale_discount_fee_text() {
        return presale_discount_fee_text;
    }

    public Long getPresale_tail_end_time() {
        return presale_tail_end_time;
    }

    public Long getPresale_tail_start_time() {
        return presale_tail_start_time;
    }

    public Long getPresale_end_time() {
        return presale_end_time;
    }

    public Long getPresale_start_time() {
        return presale_start_time;
    }

    private Long presale_start_time;

    public String getPresale_deposit() {
        return presale_deposit;
    }

    public void setTlj_subsidy(Double tlj_subsidy) {
        this.tlj_subsidy = tlj_subsidy;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Double getRelationPrice() {
        return relationPrice;
    }

    public void setRelationPrice(Double relationPrice) {
        this.relationPrice = relationPrice;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * finalPrice is independent of zk_final_price, currRepayPrice, relationPrice, hightRepayPrice
     * and low_price; no method derives one from another, so each price must be set separately.
     */
    public void setFinalPrice(Double finalPrice) {
        this.finalPrice = finalPrice;
    }

    public Double getFinalPrice() {
        return finalPrice;
    }

    private Double finalPrice;

    public Double getCurrRepayPrice() {
        return currRepayPrice;
    }

    public void setCurrRepayPrice(Double currRepayPrice) {
        this.currRepayPrice = currRepayPrice;
    }

    public String getSearch_id() {
        return search_id;
    }

    public void setSearch_id(String search_id) {
        this.search_id = search_id;
    }

    public Double getHightRepayPrice() {
        return hightRepayPrice;
    }

    public void setHightRepayPrice(Double hightRepayPrice) {
        this.hightRepayPrice = hightRepayPrice;
    }

    /**
     * The setters for the listing, price and coupon fields all store the boxed value as given,
     * null included, with no range or format check.
     */
    public void setNum_iid(Long num_iid) {
        this.num_iid = num_iid;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setCoupon_start_time(String coupon_start_time) {
        this.coupon_start_time = coupon_start_time;
    }

    public void setCoupon_end_time(String coupon_end_time) {
        this.coupon_end_time = coupon_end_time;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPict_url(String pict_url) {
        this.pict_url = pict_url;
    }

    public void setSmallImages(String smallImages) {
        this.smallImages = smallImages;
    }

    public void setReserve_price(Double reserve_price) {
        this.reserve_price = reserve_price;
    }

    public void setZk_final_price(Double zk_final_price) {
        this.zk_final_price = zk_final_price;
    }

    public void setUser_type(Integer user_type) {
        this.user_type = user_type;
    }

    public void setItem_url(String item_url) {
        this.item_url = item_url;
    }

    public void setVolume(Integer volume) {
        this.volume = volume;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public void setCoupon_total_count(Integer coupon_total_count) {
        this.coupon_total_count = coupon_total_count;
    }

    public void setCoupon_remain_count(Integer coupon_remain_count) {
        this.coupon_remain_count = coupon_remain_count;
    }

    public void setCoupon_info(String coupon_info) {
        this.coupon_info = coupon_info;
    }

    public void setShop_title(String shop_title) {
        this.shop_title = shop_title;
    }

    public void setCommission_rate(String commission_rate) {
        this.commission_rate = commission_rate;
    }

    public void setCoupon_share_url(String coupon_share_url) {
        this.coupon_share_url = coupon_share_url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLevel_one_category_name(String level_one_category_name) {
        this.level_one_category_name = level_one_category_name;
    }

    public void setLevel_one_category_id(Long level_one_category_id) {
        this.level_one_category_id = level_one_category_id;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setCategory_id(Long category_id) {
        this.category_id = category_id;
    }

    public void setJdd_num(Integer jdd_num) {
        this.jdd_num = jdd_num;
    }

    public void setJdd_price(Double jdd_price) {
        this.jdd_price = jdd_price;
    }

    /**
     * Takes a Float rather than a Double, so callers holding a double must convert it, e.g.
     * setCoupon_start_fee((float) 9.9).
     */
    public void setCoupon_start_fee(Float coupon_start_fee) {
        this.coupon_start_fee = coupon_start_fee;
    }

    public void setCoupon_amount(Double coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setSell_num(Integer sell_num) {
        this.sell_num = sell_num;
    }

    /**
     * update_time is declared at the end of the class; this setter and getUpdate_time are its only
     * accessors.
     */
    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setBrandValueId(Long brandValueId) {
        this.brandValueId = brandValueId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }

    public void setRootid(Integer rootid) {
        this.rootid = rootid;
    }

    public void setIsnew(Integer isnew) {
        this.isnew = isnew;
    }

    public void setLow_price(Double low_price) {
        this.low_price = low_price;
    }

    public void setLow_coupon_info(String low_coupon_info) {
        this.low_coupon_info = low_coupon_info;
    }

    public void setLow_time(String low_time) {
        this.low_time = low_time;
    }

    public void setMaterial_id(Integer material_id) {
        this.material_id = material_id;
    }

    /**
     * The count setters accept any int, including negative values, and store it unchanged.
     */
    public void setUpCount(int upCount) {
        this.upCount = upCount;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setFbname(String fbname) {
        this.fbname = fbname;
    }

    public void setUped(boolean uped) {
        this.uped = uped;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    /**
     * The boxed getters from here on return null for any field that was never set.
     */
    public Long getNum_iid() {
        return num_iid;
    }

    public Integer getId() {
        return id;
    }

    public String getCoupon_start_time() {
        return coupon_start_time;
    }

    public String getCoupon_end_time() {
        return coupon_end_time;
    }

    public String getCoupon_id() {
        return coupon_id;
    }


    public String getTitle() {
        return title;
    }

    public String getPict_url() {
        return pict_url;
    }

    public String getSmallImages() {
        return smallImages;
    }

    public Double getReserve_price() {
        return reserve_price;
    }

    public Double getZk_final_price() {
        return zk_final_price;
    }

    public Integer getUser_type() {
        return user_type;
    }

    public String getItem_url() {
        return item_url;
    }

    public Integer getVolume() {
        return volume;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public Integer getCoupon_total_count() {
        return coupon_total_count;
    }

    public Integer getCoupon_remain_count() {
        return coupon_remain_count;
    }

    public String getCoupon_info() {
        return coupon_info;
    }

    public String getShop_title() {
        return shop_title;
    }

    public String getCommission_rate() {
        return commission_rate;
    }

    public String getCoupon_share_url() {
        return coupon_share_url;
    }

    public String getUrl() {
        return url;
    }

    public String getLevel_one_category_name() {
        return level_one_category_name;
    }

    public Long getLevel_one_category_id() {
        return level_one_category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public Long getCategory_id() {
        return category_id;
    }

    public Integer getJdd_num() {
        return jdd_num;
    }

    public Double getJdd_price() {
        return jdd_price;
    }

    public Float getCoupon_start_fee() {
        return coupon_start_fee;
    }

    public Double getCoupon_amount() {
        return coupon_amount;
    }

    public String getNick() {
        return nick;
    }

    public Integer getSell_num() {
        return sell_num;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public Double getScore() {
        return score;
    }

    public String getAddtime() {
        return addtime;
    }

    public Long getBrandValueId() {
        return brandValueId;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getCid() {
        return cid;
    }

    public Integer getRootid() {
        return rootid;
    }

    public Integer getIsnew() {
        return isnew;
    }

    public Double getLow_price() {
        return low_price;
    }

    public String getLow_coupon_info() {
        return low_coupon_info;
    }

    public String getLow_time() {
        return low_time;
    }

    public Integer getMaterial_id() {
        return material_id;
    }

    /**
     * Returns 0 when no count was set, because the field is a primitive int.
     */
    public int getUpCount() {
        return upCount;
    }

    public int getReadNum() {
        return readNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    /**
     * The three boolean getters return false by default, so an unset record reports not followed,
     * not liked and not collected.
     */
    public boolean isFollowed() {
        return followed;
    }

    public String getFbname() {
        return fbname;
    }

    public boolean isUped() {
        return uped;
    }

    public boolean isCollected() {
        return collected;
    }

    private String update_time;
}
