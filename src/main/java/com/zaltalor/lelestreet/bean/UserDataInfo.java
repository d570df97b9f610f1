/*
 * Models a user-data reply as an int code paired with one ObjBean profile record that holds
 * images, names, counters, dates, several id strings with matching head image and name fields, VIP
 * values and share-code data. Readers check getCode and take the profile from getObj; nothing here
 * ties the code to whether obj is filled. Most numeric and flag fields in the profile are boxed,
 * so an unset value stays null, while the four int fields near the end default to 0. Neither the
 * wrapper nor the record validates anything it stores.
 */
package com.zaltalor.lelestreet.bean;

import java.io.Serializable;

public class UserDataInfo {


    /**
     * Primitive, so it reads 0 when never set; it is kept separate from obj, which may be null
     * whatever the code value.
     */
    private int code;
    /**
     * Null until setObj is called, and getObj returns it as is, so callers must check for null
     * before reading profile fields.
     */
    private ObjBean obj;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    /**
     * Serializable although the outer UserDataInfo is not, so the profile record alone can be
     * written out or stored; every field is a String, a boxed number or flag, or an int, all of
     * which Java serialization handles.
     */
    public static class ObjBean implements Serializable {
        private String headImg;
        private String bgImg;
        private String password;
        private String nickname;
        /**
         * Boxed types let an unset count stay null, but unboxing it into a primitive throws
         * NullPointerException; for example, int n = profile.getFollowCount() fails when
         * followCount was never set.
         */
        private Integer followCount;
        private Integer gender;
        private Integer level;
        private Long regDate;
        private Integer fansCount;
        private Long updDate;
        private Integer uid;
        private Integer score;
        private Integer notifyCount;
        private String carInfo;
        /**
         * A condition such as if (profile.getFollowed()) unboxes the value and throws
         * NullPointerException when followed is null, so
         * Boolean.TRUE.equals(profile.getFollowed()) is the form that tolerates a missing value.
         */
        private Boolean followed;
        private Integer exp;
        private String signature;
        private String phone;
        private String qid;
        /**
         * Exposed through getVip and setVip, so JavaBeans introspection reports a property named
         * vip rather than isVip.
         */
        private Boolean isVip;
        private String sid;
        private Boolean robot;
        private String vipInfo;
        private String wid;
        private Boolean enable;
        /**
         * Grouped with wid, qid and sid by naming only; each head image and name field is set on
         * its own, and nothing checks that a group is complete or consistent.
         */
        private String wHeadImg;
        private String wName;
        private String qHeadImg;
        private String qName;
        private String sHeadImg;
        private String sName;
        private String shareCode;//分享码
        private String recommendUid;//当前用户推荐人
        private String recommendName;//当前用户推荐人昵称
        private String recommendHead;//当前用户推荐人头像
        private String recommendCode;//创建用户时填写的分享码(推荐人分享码)
        private int reStatus;//创建用户是否填写了分享码
        /**
         * Unlike the boxed fields above, reStatus and these ints read 0 when unset, so a stored 0
         * and a missing value cannot be told apart.
         */
        private int typeNum1;
        private int typeNum2;
        private int vipLevel;

        /**
         * The getters and setters from here on do no checks, so any int, negatives included, is
         * stored and returned exactly as given.
         */
        public int getTypeNum1() {
            return typeNum1;
        }

        public int getTypeNum2() {
            return typeNum2;
        }

        public int getVipLevel() {
            return vipLevel;
        }

        public void setTypeNum1(int typeNum1) {
            this.typeNum1 = typeNum1;
        }

        public void setTypeNum2(int typeNum2) {
            this.typeNum2 = typeNum2;
        }

        public void setVipLevel(int vipLevel) {
            this.vipLevel = vipLevel;
        }

        public String getShareCode() {
            return shareCode;
        }

        public void setShareCode(String shareCode) {
            this.shareCode = shareCode;
        }

        public void setReStatus(int reStatus) {
            this.reStatus = reStatus;
        }

        public int getReStatus() {
            return reStatus;
        }

        /**
         * Each recommend setter changes only its own field, so replacing the referrer means
         * calling all four setters; nothing keeps recommendUid, recommendName, recommendHead and
         * recommendCode consistent with one another.
         */
        public void setRecommendUid(String recommendUid) {
            this.recommendUid = recommendUid;
        }

        public void setRecommendName(String recommendName) {
            this.recommendName = recommendName;
        }

        public void setRecommendHead(String recommendHead) {
            this.recommendHead = recommendHead;
        }

        public void setRecommendCode(String recommendCode) {
            this.recommendCode = recommendCode;
        }

        public String getRecommendUid() {
            return recommendUid;
        }

        public String getRecommendName() {
            return recommendName;
        }

        public String getRecommendHead() {
            return recommendHead;
        }

        public String getRecommendCode() {
            return recommendCode;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getBgImg() {
            return bgImg;
        }

        public void setBgImg(String bgImg) {
            this.bgImg = bgImg;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public Integer getFollowCount() {
            return followCount;
        }

        public void setFollowCount(Integer followCount) {
            this.followCount = followCount;
        }

        public Integer getGender() {
            return gender;
        }

        public void setGender(Integer gender) {
            this.gender = gender;
        }

        public Integer getLevel() {
            return level;
        }

        public void setLevel(Integer level) {
            this.level = level;
        }

        /**
         * Kept as a nullable Long with no conversion; the getter returns the raw stored value or
         * null.
         */
        public Long getRegDate() {
            return regDate;
        }

        public void setRegDate(Long regDate) {
            this.regDate = regDate;
        }

        public Integer getFansCount() {
            return fansCount;
        }

        public void setFansCount(Integer fansCount) {
            this.fansCount = fansCount;
        }

        public Long getUpdDate() {
            return updDate;
        }

        public void setUpdDate(Long updDate) {
            this.updDate = updDate;
        }

        public Integer getUid() {
            return uid;
        }

        public void setUid(Integer uid) {
            this.uid = uid;
        }

        public Integer getScore() {
            return score;
        }

        public void setScore(Integer score) {
            this.score = score;
        }

        public Integer getNotifyCount() {
            return notifyCount;
        }

        public void setNotifyCount(Integer notifyCount) {
            this.notifyCount = notifyCount;
        }

        public String getCarInfo() {
            return carInfo;
        }

        public void setCarInfo(String carInfo) {
            this.carInfo = carInfo;
        }

        public Boolean getFollowed() {
            return followed;
        }

        public void setFollowed(Boolean followed) {
            this.followed = followed;
        }

        public Integer getExp() {
            return exp;
        }

        public void setExp(Integer exp) {
            this.exp = exp;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getQid() {
            return qid;
        }

        public void setQid(String qid) {
            this.qid = qid;
        }

        public Boolean getVip() {
            return isVip;
        }

        public void setVip(Boolean vip) {
            isVip = vip;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public Boolean getRobot() {
            return robot;
        }

        public void setRobot(Boolean robot) {
            this.robot = robot;
        }

        public String getVipInfo() {
            return vipInfo;
        }

        public void setVipInfo(String vipInfo) {
            this.vipInfo = vipInfo;
        }

        public String getWid() {
            return wid;
        }

        public void setWid(String wid) {
            this.wid = wid;
        }

        public Boolean getEnable() {
            return enable;
        }

        public void setEnable(Boolean enable) {
            this.enable = enable;
        }

        public String getwHeadImg() {
            return wHeadImg;
        }

        public void setwHeadImg(String wHeadImg) {
            this.wHeadImg = wHeadImg;
        }

        public String getwName() {
            return wName;
        }

        public void setwName(String wName) {
            this.wName = wName;
        }

        public String getqHeadImg() {
            return qHeadImg;
        }

        public void setqHeadImg(String qHeadImg) {
            this.qHeadImg = qHeadImg;
        }

        public String getqName() {
            return qName;
        }

        public void setqName(String qName) {
            this.qName = qName;
        }

        public String getsHeadImg() {
            return sHeadImg;
        }

        public void setsHeadImg(String sHeadImg) {
            this.sHeadImg = sHeadImg;
        }

        public String getsName() {
            return sName;
        }

        public void setsName(String sName) {
            this.sName = sName;
        }

        /**
         * Prints every field declared before shareCode but leaves out shareCode, the four
         * recommend fields, reStatus, typeNum1, typeNum2 and vipLevel; String fields are wrapped
         * in single quotes while numbers and flags are not, and a null String prints as 'null'.
         */
        @Override
        public String toString() {
            return "ObjBean{" +
                    "headImg='" + headImg + '\'' +
                    ", bgImg='" + bgImg + '\'' +
                    ", password='" + password + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", followCount=" + followCount +
                    ", gender=" + gender +
                    ", level=" + level +
                    ", regDate=" + regDate +
                    ", fansCount=" + fansCount +
                    ", updDate=" + updDate +
                    ", uid=" + uid +
                    ", score=" + score +
                    ", notifyCount=" + notifyCount +
                    ", carInfo='" + carInfo + '\'' +
                    ", followed=" + followed +
                    ", exp=" + exp +
                    ", signature='" + signature + '\'' +
                    ", phone='" + phone + '\'' +
                    ", qid='" + qid + '\'' +
                    ", isVip=" + isVip +
                    ", sid='" + sid + '\'' +
                    ", robot=" + robot +
                    ", vipInfo='" + vipInfo + '\'' +
                    ", wid='" + wid + '\'' +
                    ", enable=" + enable +
                    ", wHeadImg='" + wHeadImg + '\'' +
                    ", wName='" + wName + '\'' +
                    ", qHeadImg='" + qHeadImg + '\'' +
                    ", qName='" + qName + '\'' +
                    ", sHeadImg='" + sHeadImg + '\'' +
                    ", sName='" + sName + '\'' +
                    '}';
        }
    }
}
