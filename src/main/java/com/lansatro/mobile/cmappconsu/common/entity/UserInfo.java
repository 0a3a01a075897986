/*
 * Holds one user's account, customer and consumption-profile data as String fields, with a String
 * constant naming the key for most of those fields. Two static factories build an instance from a
 * list of key/value string arrays. getUserInfo compares each key case-insensitively against the
 * constants and calls the matching setter. getUserInfoVip reads only the user code and user type,
 * and matches their keys with exact case. Instances are Serializable and are otherwise plain
 * mutable holders whose accessors do no validation.
 */
package com.lansatro.mobile.cmappconsu.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Every field is a String, including the coordinates, birthday and amounts, so no numeric or date
 * parsing happens here and any text is accepted as stored.
 */
public class UserInfo implements Serializable {
    /**
     * 用户信息
     */
    public static final String TABLE_NAME = "userInfo";

    /**
     * Each key constant's value is the spelling getUserInfo looks for in an incoming entry's first
     * element, so changing a value changes which input key fills the field; the values match the
     * field names, e.g. MOBILE_PHONE is "mobilphone", not "mobilePhone".
     */
    public static final String USER_CODE = "userCode";
    public static final String USER_NAME = "userName";
    public static final String USER_ROLE = "userRole";
    public static final String USER_PASSWORD = "userPwd";

    /**
     * Customer keys; CUST_LEVLE's value is "custLevle", so input must use that exact spelling (any
     * case) to reach custLevle.
     */
    public static final String CUST_LICENCECODE = "custLicenceCode";//客户主营证照号
    public static final String CUST_NAME = "custName";//客户名称
    public static final String CUST_LEVLE = "custLevle";//客户级别
    /**
     * MOBILE_PHONE ("mobilphone") and PHONENUMBER ("phoneNumber") are separate keys filling
     * separate fields, so a value sent under one never appears in the other's getter.
     */
    public static final String MOBILE_PHONE = "mobilphone";//联系电话
    public static final String BAL_MODE = "balMode";//结算方式
    public static final String CUST_ORDER_DATE = "custOrderDate";//订货周期
    public static final String SEX = "sex";//性别
    public static final String ID_CARD_NUMBER = "idcardNumber";//身份证号码
    public static final String EMAIL = "email";//电子邮箱
    public static final String USER_TYPE = "userType";//用户类型
    public static final String USER_ADDR = "userAddr";//地址
    public static final String REAL_NAME = "realName";//真实姓名
    public static final String INVITE_YARD = "inviteYard";//邀请码
    /**
     * ISTRICT_CODE's value is "istrictCode", and only that spelling, in any letter case, is
     * matched.
     */
    public static final String ISTRICT_CODE = "istrictCode";//区域编码
    public static final String LONGITUDE = "longitude";//经度
    public static final String LATITUDE = "latitude";//纬度
    public static final String BIRTHDAY = "birthday";//生日
    public static final String PHONENUMBER = "phoneNumber";//手机号码
    public static final String EDUCATION = "education";//学历
    public static final String FAMILYINCOME = "familyIncome";//家庭收入
    public static final String JOB = "job";//从事行业
    public static final String HOBBY = "hobby";//兴趣爱好
    public static final String CHARACTER = "character";//性格
    public static final String AMT_MONTH_CONSUMPTION = "amtMonthConsumption";//月消费
    public static final String QTY_DAILY_CONSUMPTION = "qtyDailyConsumption";//每日消费数量
    public static final String AMT_DAILY_CONSUMPTION = "amtDailyConsumption";//每日消费金额
    public static final String QTY_CONSUME_ATIME = "qtyConsumeATime";//每次消费量
    public static final String SMOKE_TASTE = "smokeTaste";//抽烟口味
    public static final String SMOKE_AGE = "smokeAge";//抽烟年龄
    public static final String BUY_PLACE = "buyPlace";//购买地点
    public static final String BUY_REASON = "buyReason";//购买原因
    public static final String BUY_EFFECT_FACTOR = "buyEffectFactor";//购买影响因素
    public static final String MAIN_BRAND = "mainBrand";//主要品牌
    public static final String LIKE_BRAND = "likeBrand";//喜好品牌
    public static final String FIRST_REPLACE_BRAND = "firstReplaceBrand";//首要替换品牌
    public static final String SEC_REPLACE_BRAND = "secReplaceBrand";//次要替换品牌
    public static final String CUST_SUGGEST = "custSuggest";//意见、建议
    /**
     * USER_ID is declared after the other keys but is the first key getUserInfo tests; declaration
     * order has no effect on matching.
     */
    public static final String USER_ID = "userId";    //用户ID
    public static final String BAR_CODE = "barCode";//条形码

    /**
     * Initialising to "" means a getter returns an empty string rather than null when the parsed
     * list had no entry for that key, unless a setter later stored null.
     */
    private String userId = "";// 用户id
    private String userCode = "";// 用户帐号
    private String userName = "";// 用户名称
    private String userRole = "";// 用户角色
    /**
     * The password is kept as a plain String field and filled from input like any other key.
     */
    private String userPwd = "";//密码

    private String custLicenceCode = "";//客户主营证照号
    private String custName = "";//客户名称
    private String custLevle = "";//客户级别
    private String mobilphone = "";//联系电话
    private String balMode = "";//结算方式
    private String custOrderDate = "";//订货周期
    private String sex = "";//性别
    private String idcardNumber = "";//身份证号码
    private String email = "";//电子邮箱
    private String userType = "";//用户类型
    private String userAddr = "";//地址
    private String realName = "";//真实姓名
    private String inviteYard = "";//邀请码
    private String istrictCode = "";//区域编码
    private String longitude = "";//经度
    private String latitude = "";//纬度
    private String birthday = "";//生日
    /**
     * address has no key constant; getUserInfo matches it against the literal "address", which is
     * distinct from USER_ADDR ("userAddr") and its userAddr field.
     */
    private String address = "";//住址
    private String phoneNumber = "";//手机号码
    private String education = "";//学历
    private String familyIncome = "";//家庭收入
    private String job = "";//从事行业
    private String hobby = "";//兴趣爱好
    private String character = "";//性格
    private String amtMonthConsumption = "";//月消烟花费
    private String qtyDailyConsumption = "";//每日消烟数量
    /**
     * Unlike every other field, amtDailyConsumption has no initializer, so it is null until a
     * setter runs; getAmtDailyConsumption can return null where the other getters would return "".
     */
    private String amtDailyConsumption;//每日消烟金额
    private String qtyConsumeATime = "";//每次消烟量
    private String smokeTaste = "";//抽烟口味
    private String smokeAge = "";//抽烟年龄
    private String buyPlace = "";//购买地点
    private String buyReason = "";//购买原因
    private String buyEffectFactor = "";//购买影响因素
    private String mainBrand = "";//主要品牌
    private String likeBrand = "";//喜好品牌
    private String firstReplaceBrand = "";//首要替换品牌
    private String secReplaceBrand = "";//次要替换品牌
    private String custSuggest = "";//意见、建议
    private String barCode = "";//条形码


    /**
     * Accessors read and write fields directly with no checks; a setter given null replaces the ""
     * default with null.
     */
    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getInviteYard() {
        return inviteYard;
    }

    public void setInviteYard(String inviteYard) {
        this.inviteYard = inviteYard;
    }

    public String getIstrictCode() {
        return istrictCode;
    }

    public void setIstrictCode(String istrictCode) {
        this.istrictCode = istrictCode;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getFamilyIncome() {
        return familyIncome;
    }

    public void setFamilyIncome(String familyIncome) {
        this.familyIncome = familyIncome;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public String getAmtMonthConsumption() {
        return amtMonthConsumption;
    }

    public void setAmtMonthConsumption(String amtMonthConsumption) {
        this.amtMonthConsumption = amtMonthConsumption;
    }

    public String getQtyDailyConsumption() {
        return qtyDailyConsumption;
    }

    public void setQtyDailyConsumption(String qtyDailyConsumption) {
        this.qtyDailyConsumption = qtyDailyConsumption;
    }

    /**
     * Returns null, not "", for an instance whose daily amount was never set, including every
     * instance from getUserInfoVip.
     */
    public String getAmtDailyConsumption() {
        return amtDailyConsumption;
    }

    public void setAmtDailyConsumption(String amtDailyConsumption) {
        this.amtDailyConsumption = amtDailyConsumption;
    }

    public String getQtyConsumeATime() {
        return qtyConsumeATime;
    }

    public void setQtyConsumeATime(String qtyConsumeATime) {
        this.qtyConsumeATime = qtyConsumeATime;
    }

    public String getSmokeTaste() {
        return smokeTaste;
    }

    public void setSmokeTaste(String smokeTaste) {
        this.smokeTaste = smokeTaste;
    }

    public String getSmokeAge() {
        return smokeAge;
    }

    public void setSmokeAge(String smokeAge) {
        this.smokeAge = smokeAge;
    }

    public String getBuyPlace() {
        return buyPlace;
    }

    public void setBuyPlace(String buyPlace) {
        this.buyPlace = buyPlace;
    }

    public String getBuyReason() {
        return buyReason;
    }

    public void setBuyReason(String buyReason) {
        this.buyReason = buyReason;
    }

    public String getBuyEffectFactor() {
        return buyEffectFactor;
    }

    public void setBuyEffectFactor(String buyEffectFactor) {
        this.buyEffectFactor = buyEffectFactor;
    }

    public String getMainBrand() {
        return mainBrand;
    }

    public void setMainBrand(String mainBrand) {
        this.mainBrand = mainBrand;
    }

    public String getLikeBrand() {
        return likeBrand;
    }

    public void setLikeBrand(String likeBrand) {
        this.likeBrand = likeBrand;
    }

    public String getFirstReplaceBrand() {
        return firstReplaceBrand;
    }

    public void setFirstReplaceBrand(String firstReplaceBrand) {
        this.firstReplaceBrand = firstReplaceBrand;
    }

    public String getSecReplaceBrand() {
        return secReplaceBrand;
    }

    public void setSecReplaceBrand(String secReplaceBrand) {
        this.secReplaceBrand = secReplaceBrand;
    }

    public String getCustSuggest() {
        return custSuggest;
    }

    public void setCustSuggest(String custSuggest) {
        this.custSuggest = custSuggest;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIdcardNumber() {
        return idcardNumber;
    }

    public void setIdcardNumber(String idcardNumber) {
        this.idcardNumber = idcardNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserAddr() {
        return userAddr;
    }

    public void setUserAddr(String userAddr) {
        this.userAddr = userAddr;
    }

    public String getCustLicenceCode() {
        return custLicenceCode;
    }

    public void setCustLicenceCode(String custLicenceCode) {
        this.custLicenceCode = custLicenceCode;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getCustLevle() {
        return custLevle;
    }

    public void setCustLevle(String custLevle) {
        this.custLevle = custLevle;
    }

    public String getMobilphone() {
        return mobilphone;
    }

    public void setMobilphone(String mobilphone) {
        this.mobilphone = mobilphone;
    }


    public String getBalMode() {
        return balMode;
    }

    public void setBalMode(String balMode) {
        this.balMode = balMode;
    }

    public String getCustOrderDate() {
        return custOrderDate;
    }

    public void setCustOrderDate(String custOrderDate) {
        this.custOrderDate = custOrderDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    /**
     * Returns whatever text was last stored.
     */
    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    /**
     * Builds a new instance from entries shaped as {key, value}, walking the list in order. Each
     * key is matched case-insensitively, and the first matching branch calls one setter. Unknown
     * keys are skipped, and a repeated key overwrites earlier values. Example:
     * [["USERCODE","u1"],["userCode","u2"],["foo","x"]] yields userCode "u2", with "foo" ignored.
     * An empty list returns an instance holding only defaults. A null list, a null entry, a null
     * key or an empty array throws. A one-element array throws only if its key matches.
     */
    public static UserInfo getUserInfo(List<String[]> lst) {
        UserInfo ui = new UserInfo();

        // The list is walked by index in list order, which is what makes the last of several
        // entries with the same key the one that sticks.
        for (int i = 0; i < lst.size(); i++) {
            String str[] = lst.get(i);

            // str[0] is dereferenced for every entry before any match, so a null key throws
            // NullPointerException rather than being skipped; str[1] is read only inside a matched
            // branch.
            if (str[0].equalsIgnoreCase(UserInfo.USER_ID)) {
                ui.setUserId(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.USER_CODE)) {
                ui.setUserCode(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.USER_NAME)) {
                ui.setUserName(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.USER_ROLE)) {
                ui.setUserRole(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.CUST_NAME)) {
                ui.setCustName(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.USER_PASSWORD)) {
                ui.setUserPwd(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.CUST_LICENCECODE)) {
                ui.setCustLicenceCode(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.CUST_LEVLE)) {
                ui.setCustLevle(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.MOBILE_PHONE)) {
                ui.setMobilphone(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.BAL_MODE)) {
                ui.setBalMode(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.CUST_ORDER_DATE)) {
                ui.setCustOrderDate(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.SEX)) {
                ui.setSex(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.ID_CARD_NUMBER)) {
                ui.setIdcardNumber(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.EMAIL)) {
                ui.setEmail(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.USER_TYPE)) {
                ui.setUserType(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.USER_ADDR)) {
                ui.setUserAddr(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.REAL_NAME)) {
                ui.setRealName(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.INVITE_YARD)) {
                ui.setInviteYard(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.ISTRICT_CODE)) {
                ui.setIstrictCode(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.LONGITUDE)) {
                ui.setLongitude(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.LATITUDE)) {
                ui.setLatitude(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.BIRTHDAY)) {
                ui.setBirthday(str[1]);
            } else if (str[0].equalsIgnoreCase("address")) {
                ui.setAddress(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.PHONENUMBER)) {
                ui.setPhoneNumber(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.EDUCATION)) {
                ui.setEducation(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.FAMILYINCOME)) {
                ui.setFamilyIncome(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.JOB)) {
                ui.setJob(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.HOBBY)) {
                ui.setHobby(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.CHARACTER)) {
                ui.setCharacter(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.AMT_MONTH_CONSUMPTION)) {
                ui.setAmtMonthConsumption(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.QTY_DAILY_CONSUMPTION)) {
                ui.setQtyDailyConsumption(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.AMT_DAILY_CONSUMPTION)) {
                ui.setAmtDailyConsumption(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.QTY_CONSUME_ATIME)) {
                ui.setQtyConsumeATime(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.SMOKE_TASTE)) {
                ui.setSmokeTaste(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.SMOKE_AGE)) {
                ui.setSmokeAge(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.BUY_PLACE)) {
                ui.setBuyPlace(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.BUY_REASON)) {
                ui.setBuyReason(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.BUY_EFFECT_FACTOR)) {
                ui.setBuyEffectFactor(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.MAIN_BRAND)) {
                ui.setMainBrand(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.LIKE_BRAND)) {
                ui.setLikeBrand(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.FIRST_REPLACE_BRAND)) {
                ui.setFirstReplaceBrand(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.SEC_REPLACE_BRAND)) {
                ui.setSecReplaceBrand(str[1]);
            } else if (str[0].equalsIgnoreCase(UserInfo.CUST_SUGGEST)) {
                ui.setCustSuggest(str[1]);
            }else if (str[0].equalsIgnoreCase(UserInfo.BAR_CODE)) {
                ui.setBarCode(str[1]);
            }
        }
        // The returned instance is always new; fields never named in the list keep their declared
        // defaults.
        return ui;
    }

    /**
     * Reads only two keys and ignores every other entry. All other fields keep their defaults, so
     * amtDailyConsumption stays null. Example:
     * [["userCode","v9"],["userType","2"],["userName","x"]] sets userCode "v9" and userType "2",
     * and userName stays "". A repeated key keeps its last value. An empty list returns defaults
     * only, and a null list, entry or key, or an empty array, throws.
     */
    public static UserInfo getUserInfoVip(List<String[]> lst) {
        UserInfo ui = new UserInfo();
        // The array variable is reused across iterations and only holds the current entry.
        String str[];

        for (int i = 0; i < lst.size(); i++) {
            str = lst.get(i);
            // equals is case-sensitive, so "USERCODE" is ignored here even though getUserInfo
            // accepts it; inputs must use the constant's exact spelling.
            if (str[0].equals(UserInfo.USER_CODE)) {
                ui.setUserCode(str[1]);
            } else if (str[0].equals(UserInfo.USER_TYPE)) {
                ui.setUserType(str[1]);
            }
        }
        // Returns the new instance with at most userCode and userType changed from their ""
        // defaults.
        return ui;
    }

}
