/*
 * Groups plain data-holder classes, none with logic beyond getters and setters, for coded results.
 * Most pair an int code with a payload named obj. That payload is a single object, a list, or an
 * object that wraps a list under a field such as list or gameList. Payload classes such as
 * Shop_Goods_Detail, NoticeType and the roll beans are reused across several envelopes, so adding,
 * renaming or retyping one field changes every envelope that embeds it. Primitive fields read as 0
 * or false when never set, while wrapper, String and List fields stay null.
 */
package com.zaltalor.lelestreet.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own and only namespaces the nested classes. Static nested classes can be
 * created without an outer instance; historyBean and zhuLiObj are declared without static, so each
 * of them needs one.
 */
public class responseModel {


    /**
     * Unlike most envelopes, the payload here is a bare String, read with getObj, rather than a
     * nested object.
     */
    public static class loginModel  {
        private int code;
        private String obj;

        public String getObj(){ return obj;}

        public void setObj(String obj){ this.obj = obj;}

        public int getCode(){return this.code;}

        public void setCode(int code){this.code = code;}
    }




    /**
     * Envelope with public fields and no accessors; the caller reads article.obj directly, and obj
     * is null until assigned.
     */
    public static class Article {
        public int code;
        public DataInfo.ObjBean obj;
    }

    /**
     * Same envelope shape as Article, but the payload is a single Shop_Goods_Detail.
     */
    public static class baoLiao {
        public int code;
        public Shop_Goods_Detail obj;
    }

    public static class upStatus{
        public boolean isUp;
        public int upCount;

        public boolean collected;
        public int commentNum;
    }

    /**
     * Several String fields share one declaration, so they are all null until set. addtime is a
     * Long and can be null, while shareNum falls back to 0.
     */
    public static class leleGoodsObj{
        public String headImg,hotImage,nickname,name,content,copyText,showText,tkl;
        public Long addtime;
        public int shareNum;
        /**
         * This is the only list in the file created empty at construction, so callers can iterate
         * it without a null check; every other List field starts as null.
         */
        public List<Shop_Goods_Detail> details =new ArrayList<>();
    }

    /**
     * The payload is a list of leleGoodsObj entries, each carrying its own details list of goods.
     */
    public static class leleGoods{
        public int code;
        public List<leleGoodsObj> obj;
    }

    public static class cashOutObj{
        public String account,realName;
    }

    /**
     * The url and goods fields are both available, and type tells which kind of result was found;
     * an unset type reads as 0, which is neither listed value.
     */
    public static class clipboardCheckObj{
        public String url;
        public Shop_Goods_Detail goods;
        public int type; //1.商品 2.文章
    }
    public static class userShareObj{
        public double sharePrice,indirectPrice;
        public int shareNum,indirectNum;
    }

    /**
     * Java serialization of an instance also serializes goods and article, so it fails at runtime
     * unless their classes are Serializable or the fields are null. No serialVersionUID is
     * declared, so the JVM derives one from the class shape, and adding or renaming fields changes
     * it.
     */
    public static class DataListBean implements Serializable {
        public int type;//1.商品 2.皮肤营养专栏 3.活动详细
        public Shop_Goods_Detail goods;
        /**
         * type says which kind of entry this is; both slots exist on every instance whatever the
         * type.
         */
        public DataInfo.ObjBean article;

        public Long date;  //按日期分组收藏
        public Integer collectId;  //用于删除

        /**
         * Starts at 0 for every new instance and is not tied to any other field here.
         */
        public int ischecked = 0 ;


    }

    /**
     * Each entry carries its own nested NoticeType list and msgs strings. Unset type, subType,
     * subType2 and noReadNum read as 0.
     */
    public static class NoticeTypeNum{
        public int type;
        public int subType,subType2;
        public String date ;
        public String typeName, subTypeName,icon,subTypeName2;
        public List<NoticeType> list;
        public List<String> msgs;
        public int noReadNum;
    }

    public static class NoticeTypeNumList{
        public List<NoticeTypeNum> list;
        /**
         * Declared as Integer, unlike the int in feedbackNum, so it stays null when unset.
         * Unboxing it into an int throws NullPointerException.
         */
        public Integer feedBackNum;
    }

    /**
     * Reached as getObj().list, giving one NoticeTypeNum per group; getObj returns null until
     * setObj is called.
     */
    public static class NoticeTypeNumObj {
        private int code;
        private NoticeTypeNumList obj;

        public void setCode(int code) {
            this.code = code;
        }
        public void setObj(NoticeTypeNumList obj) {
            this.obj = obj;
        }
        public int getCode() {
            return code;
        }
        public NoticeTypeNumList getObj() {
            return obj;
        }
    }

    public static class SettleData{
        public String name;
        public int shareOrderNum,orderNum;
        public double preSharePrice,preOrderPrice,preSettlePrice;
        /**
         * Both are Integer, so an unset value is null. A switch on null, or a comparison with ==
         * against an int literal, unboxes it and throws NullPointerException.
         */
        public Integer type,datatype;//1.日结， 2.周结， 3月结
    }

    /**
     * Holds one SettleData in data plus a list of the same type; either may be null independently.
     */
    public static class Settle{
        public SettleData data;
        public List<SettleData> list;
    }

    public static class NoticeTypeList{
        public List<NoticeType> list;
    }

    /**
     * Same getter/setter envelope as NoticeTypeNumObj, but obj wraps a flat NoticeType list.
     */
    public static class NoticeTypeObj {
        private int code;
        private NoticeTypeList obj;

        public void setCode(int code) {
            this.code = code;
        }
        public void setObj(NoticeTypeList obj) {
            this.obj = obj;
        }
        public int getCode() {
            return code;
        }
        public NoticeTypeList getObj() {
            return obj;
        }
    }

    public static class NoticeActivityDataList{
        public List<NoticeActivityData> list;
    }

    /**
     * The path to the data is getObj().list, giving NoticeActivityData items.
     */
    public static class NoticeActivityDataObj {
        private int code;
        private NoticeActivityDataList obj;

        public void setCode(int code) {
            this.code = code;
        }
        public void setObj(NoticeActivityDataList obj) {
            this.obj = obj;
        }
        public int getCode() {
            return code;
        }
        public NoticeActivityDataList getObj() {
            return obj;
        }
    }

    /**
     * Here obj is the list itself, with no wrapper object between the envelope and the
     * HomeCategoryMenu entries.
     */
    public static class categoryMenuListModel {

        private int code;
        private List<HomeCategoryMenu> obj;

        public void setCode(int code) {
            this.code = code;
        }
        public void setObj(List<HomeCategoryMenu> obj) {
            this.obj = obj;
        }
        public int getCode() {
            return code;
        }
        public List<HomeCategoryMenu> getObj() {
            return obj;
        }
    }
    /**
     * Adds one more level than categoryMenuListModel: the menus are reached as
     * getObj().getSonData().
     */
    public static class subCategoryMenuListModel {

        private int code;
        private sonData obj;

        public void setCode(int code) {
            this.code = code;
        }
        public void setObj(sonData obj) {
            this.obj = obj;
        }
        public int getCode() {
            return code;
        }
        public sonData getObj() {
            return obj;
        }

        /**
         * The nested class and its only field share the name sonData; inside this envelope the
         * type name refers to this class.
         */
        public static class sonData{
            private List<HomeCategoryMenu> sonData;

            public List<HomeCategoryMenu> getSonData() {
                return sonData;
            }
            public void setSonData(List<HomeCategoryMenu> sonData) {
                this.sonData = sonData;
            }


        }
    }

    public static class goodsDetailObj {
        public Shop_Goods_Detail data;
    }

    /**
     * Wrapper object whose list field holds the goods, used by goodsListModel as its obj.
     */
    public static class goodsListObj {
        public List<Shop_Goods_Detail> list;
    }

    /**
     * Skips the wrapper: obj is the goods list directly, whereas goodsListModel reaches it via
     * getObj().list.
     */
    public static class goodsListModelEx {
        public int code;
        public List<Shop_Goods_Detail> obj;
    }

    /**
     * Each DataListBean entry can be a goods item or an article, so this list mixes kinds that
     * goodsListObj does not.
     */
    public static class goodsListObjNew {
        public List<DataListBean> list;
    }

    /**
     * Fields are public and also have accessors; both routes read and write the same two fields.
     */
    public static class goodsListModelNew {

        public int code;
        public goodsListObjNew obj;

        public void setCode(int code) {
            this.code = code;
        }
        public void setObj(goodsListObjNew obj) {
            this.obj = obj;
        }
        public int getCode() {
            return code;
        }
        public goodsListObjNew getObj() {
            return obj;
        }
    }

    /**
     * Same payload path as goodsListModelNew (getObj().list), but the list holds Shop_Goods_Detail
     * rather than DataListBean.
     */
    public static class goodsListModel{
        private int code;
        private goodsListObj obj;

        public void setCode(int code) {
            this.code = code;
        }
        public void setObj(goodsListObj obj) {
            this.obj = obj;
        }
        public int getCode() {
            return code;
        }
        public goodsListObj getObj() {
            return obj;
        }
    }

    /**
     * endtime is kept as a String, so callers parse it themselves; the list uses the lighter
     * Shop_Goods_Detail_Simple type.
     */
    public static class  seKillListObj {
        public String endtime;
        public List<Shop_Goods_Detail_Simple> list;
    }

    /**
     * Qualifying the type as responseModel.seKillListObj names the same nested class the
     * unqualified name would.
     */
    public static class secKillListModel {

        private int code;
        private responseModel.seKillListObj obj;

        public void setCode(int code) {
            this.code = code;
        }
        public void setObj(responseModel.seKillListObj obj) {
            this.obj = obj;
        }
        public int getCode() {
            return code;
        }
        public responseModel.seKillListObj getObj() {
            return obj;
        }
    }

    /**
     * Minimal user record reused by both rollListBean and rollDetailInfo in their joinUsers lists.
     */
    public static class rollUserinfo {
        public String uid;
        public String userName;
        public String headImg;
    }
    public static class rollListBean {
        public String iconUrl;
        public String rollId;
        public String title;
        public Double totalValue;
        /**
         * An int, so an unset status reads as 0, the in-progress value; in rollDetailInfo the same
         * field is an Integer and reads as null instead.
         */
        public int status;//0活动进行中 1活动结束
        public Long startDate;
        public Long endDate;
        public Long createDate;
        public int joinCount;
        public int joinUserSize;
        public List<rollUserinfo> joinUsers;
        /**
         * Primitive boolean, so an unset value reads as false (not joined).
         */
        public boolean joined;//当前用户是否参与
    }

    /**
     * Paging numbers are ints and default to 0; gameList is null, not empty, when unset.
     */
    public static class rollListObj {
        public int gameCount;
        public int winCount;
        public int pageNo;
        public int pageSize;
        public List<rollListBean> gameList;
    }

    /**
     * Reached as getObj().gameList to get the rollListBean entries.
     */
    public static class rollListModel {
        private int code;
        private rollListObj obj;
        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public rollListObj getObj() {
            return obj;
        }

        public void setObj(rollListObj obj) {
            this.obj = obj;
        }
    }


    /**
     * Every Integer field here (propId, status) stays null when unset rather than 0, and
     * expireTime is a nullable Long.
     */
    public static class myRollListBean {
        public String rollId;
        public String num_iid;
        public String title;
        public String spec;
        public String url;
        public Long expireTime;
        public String describe;
        public String imageUrl;
        public String rollTitle;
        public Integer propId;
        public Integer status;
    }

    /**
     * Carries a msg string alongside the list, so an empty or null list can still come with text.
     */
    public static class myRollListObj {
        public String msg;
        public List<myRollListBean> list;
    }

    public static class myRollListModel {
        private int code;
        private myRollListObj obj;
        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public myRollListObj getObj() {
            return obj;
        }

        public void setObj(myRollListObj obj) {
            this.obj = obj;
        }
    }

    /**
     * money is a Double and can be null, so summing values needs a null check before unboxing.
     */
    public static class rollGoodsInfo {
        public String iconUrl;
        public String propName;
        public Integer propId;
        public String goodsUrl;
        public String num_iid;
        public Double money;
    }
    /**
     * Extends the rollUserinfo fields with the won prop text and a nullable Long luckyDate.
     */
    public static class rollLuckedUserinfo {
        public String uid;
        public String userName;
        public String headImg;
        public String luckyProps;
        public Long luckyDate;
    }
    /**
     * Detail counterpart of rollListBean, with every numeric and flag field boxed, so each one can
     * be null.
     */
    public static class rollDetailInfo {
        public String iconUrl;
        public String rollId;
        public String title;
        public Double totalValue;
        public Integer status;//0活动进行中 1活动结束
        public Long startDate;
        public Long endDate;
        public Long createDate;
        public String uid;
        public Integer joinCount;
        public Integer joinUserSize;
        public List<rollUserinfo> joinUsers;
        /**
         * A Boolean, so writing if (joined) throws NullPointerException when the value is null;
         * Boolean.TRUE.equals(joined) avoids that.
         */
        public Boolean joined;//当前用户是否参与
        public Integer luckyUserSize;//当status=1时中奖人数
        public List<rollLuckedUserinfo> luckyUsers;//当status=1时中奖人数
        /**
         * Both lists are declared on one line and share the status condition in the comment; while
         * status is not 1, expect them to be null.
         */
        public List<rollGoodsInfo> luckedProps_obj,unLuckyProps_obj;//当status=1时中奖商品，未中奖
        /**
         * Also a Boolean; the null handling noted for joined applies here and to up.
         */
        public Boolean oped;//当前用户是否是管理员
        public Boolean up;
        public Integer upCount;
        public Integer downCount;
        public Integer joinLimit;
        public String comment;
    }
    /**
     * The detail object sits one level down, reached as getObj().rollinfo.
     */
    public static class rollDetailObj {
        public rollDetailInfo rollinfo;
    }
    public static class rollDetailModel {
        private int code;
        private rollDetailObj obj;
        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public rollDetailObj getObj() {
            return obj;
        }

        public void setObj(rollDetailObj obj) {
            this.obj = obj;
        }
    }
    /**
     * Serializable works here because its fields are only Strings and primitives; no
     * serialVersionUID is declared.
     */
    public static class secSkillMenuBean implements Serializable {
        public String name,startTime,explain;
        public int hour;
        public boolean onDoing;
    }
    public static class secSkillMenuModel {
        private int code;
        private List<secSkillMenuBean> obj;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public List<secSkillMenuBean> getObj() {
            return obj;
        }

        public void setObj(List<secSkillMenuBean> obj) {
            this.obj = obj;
        }
    }

    /**
     * Non-static inner class: creating one outside responseModel needs an outer instance, as in
     * new responseModel().new historyBean(). The price fields are Float and the coupon amount is
     * an Integer, so all of them may be null.
     */
    public class historyBean {
        public String addtime;
        public Long num_iid;
        public String coupon_info;
        public Float zk_final_price,coupon_start_fee;
        public Integer coupon_amount;

    }
    /**
     * The list type is the inner historyBean class, so filling it needs an outer responseModel
     * instance for each element.
     */
    public static class historyObj {
        public String updatetime;
        public List<historyBean> list;

    }

    public static class historyListModel {
        private int code;
        private historyObj obj;
        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public historyObj getObj() {
            return obj;
        }

        public void setObj(historyObj obj) {
            this.obj = obj;
        }
    }
    /**
     * taskType, expValue, scoreType, taskModel, currNum, num and minValue are all Integer and can
     * be null; status is a primitive boolean and head an int.
     */
    public static class taskBean {
        public String describe,icon;
        public Integer taskType;//0每日可领 过期不能领，1好友助力 累计的可领
        public String taskProces;
        public Integer expValue;
        public Integer scoreType;
        //本地处理字段
        public boolean status;
        /**
         * Sits with status and head under the existing marker comment and stays null until set.
         */
        public String msg;
        public int head;


        /**
         * Separate from taskType: taskType groups by how a task is claimed, while this field
         * groups by task category.
         */
        public Integer taskModel;//0每日任务，1成长任务
        public Integer currNum,num,minValue;



    }
    public static class taskMode {
        private int code;
        private List<taskBean> obj;
        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public List<taskBean> getObj() {
            return obj;
        }

        public void setObj(List<taskBean> obj) {
            this.obj = obj;
        }
    }

    /**
     * Held as Double and Long, so cash and addtime may be null.
     */
    public static class withDrawDetailBean {
        /**
         * dealNo is a String, so the codes in the comment are matched as text, for example
         * "1".equals(dealNo), not as the int 1.
         */
        public String realName,account,status,orderid,cashType,dealNo;//dealNo 1微信 2支付宝
        public Long addtime;
        public Double cash;
    }

    public static class withDrawDetailMode {
        private int code;
        private List<withDrawDetailBean> obj;
        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public List<withDrawDetailBean> getObj() {
            return obj;
        }

        public void setObj(List<withDrawDetailBean> obj) {
            this.obj = obj;
        }
    }

    /**
     * Each entry has a title pair, a nullable cash amount and a nullable timestamp.
     */
    public static class incomeDetailBean {
        public String title,subTitle;
        public Double cash;
        public Long addtime;

    }

    public static class incomeDetailMode {
        private int code;
        private List<incomeDetailBean> obj;
        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public List<incomeDetailBean> getObj() {
            return obj;
        }

        public void setObj(List<incomeDetailBean> obj) {
            this.obj = obj;
        }
    }

    public static class NoticeNews {
        /**
         * An int, so an unset state reads as 0, which is neither of the listed values.
         */
        public int state;//1.提现中 2已到账
        public String title,content,img,headimg,nickname,profit;
        public Long did,addtime;
        public Double price;
        /**
         * type and subType are Integer and stay null when unset, unlike state.
         */
        public Integer type;
       public Integer subType;
    }

    public static class NoticeNewsList {
        public List<NoticeNews> list;
    }

    public static class NoticeNewsObj {
        private int code;
        private NoticeNewsList obj;

        public void setCode(int code) {
            this.code = code;
        }
        public void setObj(NoticeNewsList obj) {
            this.obj = obj;
        }
        public int getCode() {
            return code;
        }
        public NoticeNewsList getObj() {
            return obj;
        }
    }


    /**
     * Both code fields are Integer. A switch on a null type throws NullPointerException, so check
     * for null first.
     */
    public static class messageBean {
        public String content;
        public Long addtime;
        public Integer type;//0提现，1升级，2评论，3被回复，4结算 5点赞
        public Integer scoreType;//0升级，1补贴，2内购
    }
    public static class messageModel {
        private int code;
        private List<messageBean> obj;
        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public List<messageBean> getObj() {
            return obj;
        }

        public void setObj(List<messageBean> obj) {
            this.obj = obj;
        }
    }

    /**
     * uid and orderNum are Integer here, while other classes in this file use a String or int uid.
     */
    public static class promotionListBean {
        public String headImg,nickname,shareTips,shareTips2,shareTipsPoint,shareLink,describe;
        public Double waitRepayCash,repayCash;
        public Integer uid,orderNum;
        public Long addtime;
    }


    /**
     * Summary totals sit beside the per-user list in users; shareNum stays null when unset.
     */
    public static class promotionListObj {
        public String shareTips,shareLink,shareRule;
        public Double shareCash,shareWaitCash;
        public List<promotionListBean> users;
        public Integer shareNum;
    }

    public static class promotionListModel{
        private int code;
        private promotionListObj obj;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public promotionListObj getObj() {
            return obj;
        }

        public void setObj(promotionListObj obj) {
            this.obj = obj;
        }
    }

    /**
     * Attached to search results through searchListObj.taskMsg; coin reads as 0 when unset.
     */
    public static class taskMsg {
        public int coin;
        public String describe;
    }

    public static class searchListObj{
        public List<Shop_Goods_Detail> list;
        public taskMsg taskMsg;
    }

    public static class searchListModel{
        private int code;
        private searchListObj obj;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public searchListObj getObj() {
            return obj;
        }

        public void setObj(searchListObj obj) {
            this.obj = obj;
        }
    }

    /**
     * The payload is a plain list of strings, so each entry is used as text with no further
     * structure.
     */
    public static class tipListModel{
        private int code;
        private List<String> obj;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public List<String> getObj() {
            return obj;
        }

        public void setObj(List<String> obj) {
            this.obj = obj;
        }
    }


    /**
     * wxpublicType is an int and reads as 0 when unset; the String fields stay null.
     */
    public static class WXObj {
        public String weixin, wxpublicId, wxpublicName, wxpublicPath;
        public int wxpublicType;
    }

    /**
     * Serializable works because every field is a String or a boxed number, all of them
     * serializable. No serialVersionUID is declared, so changing the fields changes the derived
     * one.
     */
    public static class userWalletObj implements Serializable{

        public String  shareLink,buyTips,expireTips,shareCode,shareTips,shareTips2,shareTipsPoint,shareSkill,weixin,lastCashOutTime,cashOutMsg,settleMsg,shareWxLink;
        public Double cash,takeCash,comingCash, lastMonthPrice,yesterdayPrice, currdayPrice,currMonthPrice,totalConsume, totalCash, orderAllCash,orderComingCash,orderLoseCash,orderRepaidCash;
        public Integer uid,indirectNum,shareNum,reviewNum,vipLevel,shipNum,coin;
        /**
         * A nullable Long, so null is a third case apart from the negative value in the comment.
         * Unboxing null for a comparison with 0 throws NullPointerException.
         */
        public Long tljInValidTime;//小于0不过期
        public Float tlj_amount;

        public String describe,limitPrice;
    }

    public static class userWalletModel {
        private int code;
        private userWalletObj obj;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public userWalletObj getObj() {
            return obj;
        }

        public void setObj(userWalletObj obj) {
            this.obj = obj;
        }
    }

    /**
     * Money fields are primitive double and counts are int, so unset values read as 0.0 and 0,
     * with no way to tell them from a real zero.
     */
    public static class userOrderRecordObj {
        public String img, num_iid, subOrderid,title, shareLink, shareMsg, shareMsg2, shareMsgPoint, tip,repayTips, needTips, assistTips,failedTips,shipTips,statusTips,datatype,orderTypeDes, describe, addtime;
        public boolean isShare,vip;

        public double repaidPrice, payPrice, reservePrice, repayPrice, repayRate;
        public String orderid, payTime, incomeTime;
        public int stage, status,shipNum,orderType;
        public List<String> headImgs;
        public int currStage, uid, asistNum,totalAsistNum,totalShipNum;
    }
    /**
     * Here obj is the list itself, with no wrapper between the envelope and the order records.
     */
    public static class userOrderRecordModel {

        private int code;
        private List<userOrderRecordObj> obj;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public List<userOrderRecordObj> getObj() {
            return obj;
        }

        public void setObj(List<userOrderRecordObj> obj) {
            this.obj = obj;
        }
    }

    /**
     * Both code and obj are ints, so an unset payload reads as 0.
     */
    public static class commondIntModel {

        private int code;
        private int obj;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getObj() {
            return obj;
        }

        public void setObj(int obj) {
            this.obj = obj;
        }
    }

    /**
     * status and repayStatus are Strings, so any check on them compares text. The prices are
     * nullable Doubles.
     */
    public static class orderListBean {
        public String status, subOrderid, orderid,repayStatus;
        public Double reservePrice, payPrice;
        public Integer orderType;
        public Long addtime;
    }
    public static class orderListModel {
        private int code;
        private List<orderListBean> obj;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public List<orderListBean> getObj() {
            return obj;
        }

        public void setObj(List<orderListBean> obj) {
            this.obj = obj;
        }
    }

    /**
     * Field names keep the underscore style; material_type and material_id are Integer and can be
     * null.
     */
    public static class meterialObj {
        public String material_name, material_type_name;
        public Integer material_type, material_id;

    }

    /**
     * Another non-static inner class, so an instance needs an enclosing responseModel. Since type
     * is an int, an unset value reads as 0, which is one of the listed cases.
     */
    public class zhuLiObj {
        public String headImg, nickname, shareMsg, shareCode, msg;
        public Double heighRepayPrice, repaidPrice;
        public int type;//2 常规 1助力帮助好友提现 0代表好友给你呆来红包
    }


    public static class welfareKillListObj {
        public List<Shop_Goods_Detail_Simple> list;
        public String msg;

    }

    /**
     * Public-field envelope; the list sits at obj.list.
     */
    public static class welfareKillListModel {
        public int code;
        public welfareKillListObj obj;

    }

    public static class isnewBieObj {
        public String shareLink,tipsMsg,shareMsg,shareMsg2,shareMsgPoint;
        public boolean status;
    }

    /**
     * currValue and maxValue are Doubles that may be null, so check them before dividing to get a
     * progress ratio.
     */
    public static class vipTaskObj {
        public String describe,shareLink,tips,tips2,tipsPoint,shareWxLink;
        public Integer type;//枚举 1新人任务 2成长任务
        public Double currValue,maxValue;

    }

    /**
     * totalConsume and totalProfit are primitive doubles, while vipLevel is an Integer that can be
     * null.
     */
    public static class vipObj {
        public String buyTips;
        public List<vipTaskObj> list;
        public Integer vipLevel;
        public double totalConsume,totalProfit;
    }

    /**
     * Carries both token and newToken as separate fields; uid, ship and isNeedBind read as 0 when
     * unset.
     */
    public static class loginObj {
        public String token, newToken, nickname;
        public String headImg;
        public int uid;
        public int ship;
        public boolean istid;
        public int isNeedBind;
        public String tips;
    }

    /**
     * Holds only the token and the istid flag.
     */
    public static class bindObj {
        public String token;
        public boolean istid;
    }

    /**
     * Every numeric field is an Integer, so id, type and ishover can each be null.
     */
    public static class bannerInfo {

        public Integer id;
        public Integer type;
        public String img, url,describe;
        public Integer ishover;
    }

    public static class commentObj {

    }


    public static class brandObj {
        public Long brandId;
        public String brandIcon, brandName;
        public int cid;
        public List<Shop_Goods_Detail> list;
    }

    /**
     * code is an Integer here, unlike the int code of most envelopes. Comparing it with == against
     * an int unboxes it and throws NullPointerException when it is null.
     */
    public static class brandModel {
        public Integer code;
        public List<brandObj> obj;

    }

    /**
     * Every flag here is a String, not a boolean, so a check compares text and an unset flag is
     * null.
     */
    public static class stateObj {
        public String isShowDinYei,isShowTBLogin,isShowFQ,isRecommend,isWechatPublicView,meituanRule,meituan,isShare;
    }

    public static class ShareObj {
        public String shareMsg,title,imgurl,url,content,wxurl;
    }

    public static class sharePar {
        public String shareWxLink,shareLink,shareTips,shareTips2,shareTipsPoint,tkl;

    }

    public static class userGoods{
        public Shop_Goods_Detail data;
    }

    public static class clearCache{
        public String cacheCode;
    }

    public static class feedbackNum{
        public int feedBackNum;
    }

    /**
     * Holds two lists, comments in listComment and tags in list; either may be null.
     */
    public static class commentTotal{
        public  List<AppCommentObj> listComment;
        public  List<AppCommentTag> list;
    }

    public static class  comment{
        public  List<AppCommentObj> list;
    }

    /**
     * Serializable; its fields are only ints and a String.
     */
    public static class tagObj implements Serializable{
        public int id,type;
        public String word;
    }

    /**
     * remain is an int and reads as 0 when unset.
     */
    public static class tljObj{
        public String url;
        public int remain;
    }


    /**
     * isCanClose is an int rather than a boolean, so callers test it against a number.
     */
    public static class noticeObj{
        public String id,icon,msg;
        public int isCanClose;

    }

    /**
     * interval is an int and reads as 0 when unset.
     */
    public static class noticeRes{

        public List<noticeObj> list;
        public int interval;
    }



    /**
     * Serializable with only String and primitive fields. The comment on the shared declaration
     * line does not say whether it refers to type or btn_num.
     */
    public static class popuInfoObj implements Serializable{
        public String url,meterialid,title,btn_url,bg_url,click_url;
        public float hw_ratio;
        public int type, btn_num;//1 vertical 2 transverse

    }

    /**
     * result is an int and reads as 0 when unset; info stays null until assigned.
     */
    public static class popuInfoRes{
        public int result;
        public popuInfoObj info;

    }

}
