/*
 * Builds the absolute HTTP URLs the app calls on its backend. Each endpoint has one static method
 * that returns a new String and keeps no state. Most endpoints are under the ussWebservice
 * context, registration, password recovery and profile calls use inteOrder, and two store lookups
 * use .ashx handlers under /interface. Arguments are placed in REST-style path segments as
 * name/value pairs, in a fixed order for each method, and only the login passwords are
 * URL-encoded. Nothing is sent from here, so callers choose the HTTP method and any request body.
 */
package com.lansatro.mobile.cmappconsu.common;

import android.net.Uri;

/**
 * Has only static methods and no fields, so calls need no instance and share no state, whatever
 * the thread or call order.
 */
public class WebService {

    // The password is URL-encoded, so a '/' or '?' in it stays inside its path segment.
    public static String getLoginUrl(String userCode, String userPwd) {
        // The user code is inserted as given and only the password goes through Uri.encode. For
        // example, userCode "u1" and password "a/b" give a path ending in userCode/u1/pwd/a%2Fb,
        // so the server still sees exactly two name/value pairs.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/moblieConsumer/getFzMobile/userCode/" + userCode + "/pwd/" + Uri.encode(userPwd);
    }

    public static String getCheckInLoginUrl(String userCode, String userPwd) {
        // Same shape and encoding as getLoginUrl; only the getFzMobileCheckIn segment differs, so
        // a change to how the password is encoded has to be made in both methods.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/moblieConsumer/getFzMobileCheckIn/userCode/" + userCode + "/pwd/" + Uri.encode(userPwd);
    }

    // 注册用户
    public static String get_registerUser_url() {
        return "http://www.consumer-portal.example:9098/inteOrder/ws/rs/basic/addUserInfoYQM";
    }

    // 找回密码 -> 发送验证码
    public static String get_findPwd_sendValicode_url() {
        return "http://www.consumer-portal.example:9098/inteOrder/ws/rs/basic/getUpValidation";
    }

    // 找回密码 -> 修改密码
    public static String get_findPwd_updatePwd_url() {
        // Password recovery uses the inteOrder context, while changing a known password
        // (validateUserPassword, saveNewPassword) uses ussWebservice, so a move of one context
        // does not reach the other.
        return "http://www.consumer-portal.example:9098/inteOrder/ws/rs/basic/upForgetPwd";
    }

    // 个人资料 -> 修改密码 -> 验证原密码
    public static String get_updatePwd_validate_url() {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/validateUserPassword";
    }

    // 个人资料 -> 修改密码 -> 修改用户密码
    public static String get_updatePwd_url() {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/saveNewPassword";
    }

    // 获取首页轮播广告图片
    public static String getAdvertisingUrl(String appType) {
        // appType becomes the last path segment without encoding; getAdvertDataUrl targets a
        // different endpoint with appType fixed in its literal.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getAdvertising/appType/" + appType;
    }

    // 获取非过期活动列表
    public static String getUnexpiredActivityListUrl() {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getUnexpiredActivityList";
    }

    // 获取积分抽奖活动规则
    public static String getActivityRuleUrl() {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getActivityRule";
    }

    // 积分抽奖活动
    public static String getValidateQrCodeUrl(String userId, String dimensionEn) {
        // Both values are inserted without encoding, so each has to be a single path segment
        // already: a '/' inside dimensionEn would add a segment and shift the name/value pairs in
        // the path.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/validateQrCode/userId/" + userId + "/dimensionEn/" + dimensionEn;
    }

    // 获取用户积分奖品信息
    public static String getIntegralList(String userId) {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getIntegralList/userId/" + userId;
    }

    // 品牌专区-品牌分类 -> 主要品牌、品牌更多
    public static String getBrandType() {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getGoodsType";
    }

    public static String getBrandMore() {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getGoodsTypeMore";
    }

    // 会员维护 -> 获取个人资料
    public static String getUserInfo(String userId) {
        // Uses the inteOrder context like the registration calls, not ussWebservice, while the
        // same user's data for other screens comes from ussWebservice methods.
        return "http://www.consumer-portal.example:9098/inteOrder/ws/rs/basic/queryUserInfoDetail/userId/" + userId;
    }

    // 会员维护 -> 个人资料
    public static String submitUserInfo() {
        return "http://www.consumer-portal.example:9098/inteOrder/ws/rs/basic/upUserInfo";
    }

    // 会员维护 -> 修改绑定手机号码 -> 获取验证码
    public static String getValidateCode(String userCode, String mobilePhone) {
        return "http://www.consumer-portal.example:9098/inteOrder/ws/rs/basic/mobileUpMsg/userCode/" + userCode + "/mobilePhone/" + mobilePhone;
    }

    // 会员维护 -> 修改绑定手机号码 -> 提交绑定
    public static String updatePhoneNumber(String userCode, String mobilePhone, String validateCode) {
        // The phone number goes under the segment mobilphone and the code under checkNo, names
        // unlike the parameters. For example, ("u1","p1","c1") ends in
        // userCode/u1/mobilphone/p1/checkNo/c1.
        return "http://www.consumer-portal.example:9098/inteOrder/ws/rs/basic/upcustMobile/userCode/" + userCode + "/mobilphone/" + mobilePhone + "/checkNo/" + validateCode;
    }

    // 兑换积分 -> 获取所有兑换产品
    public static String getIntegral() {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/marketPoint/queryChangePresent";
    }

    // 兑换积分 -> 验证能否兑换
    public static String getIntegralEx(String userId, String exPoints) {
        // exPoints is a String inserted as it is, so the caller formats the number. For example,
        // userId "7" and exPoints "500" end in userId/7/exPoints/500.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/moblieConsumer/HSSL/audit/userId/" + userId + "/exPoints/" + exPoints;
    }

    // 兑换积分 -> 订单页面信息
    public static String getIntegralOrderInfo(String userId, String ruleId) {
        // Extends the same queryChangePresent path that getIntegral returns bare, adding userId
        // and then ruleId, so the two methods differ only by these trailing pairs.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/marketPoint/queryChangePresent/userId/" + userId + "/ruleId/" + ruleId;
    }

    // 兑换积分 -> 提交订单
    public static String submitOrder() {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/marketPoint/addChangePresent";
    }

    // 服务专区 -> 烟酒专地 -> 根据ID获取商品信息
    public static String getBrandInfo(String productId, String enc) {
        //获取烟种信息接口
        return "http://www.consumer-portal.example:9098/"
                + "/interface/xmzy/GetGoods.ashx?ProductId="
                + productId + "&ENC=" + enc;
    }

    // 获取卷烟门店地址
    public static String getGoodsAddress() {
        // Joins host and path as two literals and targets an .ashx handler under /interface
        // instead of a ussWebservice REST path.
        return "http://www.consumer-portal.example:9098" + "/interface/xmzy/GetStores.ashx";
    }

    // 获取主要品牌简介
    public static String getMainBrand() {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getBrandInfo";
    }

    // 消息 -> 获取消息列表
    public static String getMessageListUrl(String userId) {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getMessageList/userId/" + userId;
    }

    // 消息 -> 获取详细消息列表
    public static String getMessageDetailUrl(String userId, String msgId) {
        // msgId follows userId, so the caller needs both. For example, ("u1","m5") ends in
        // userId/u1/msgId/m5.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getDetailMessage/userId/" + userId + "/msgId/" + msgId;
    }

    // 消息 -> 更新消息状态
    public static String updateReadingStatus() {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/updateReadingStatus";
    }

    // 获得月份积分数据
    public static String getMonthRecordUrl(String userCode, String scanDate, String code) {
        // The argument order differs from the path order: code fills brandId and scanDate fills
        // ym. So ("u1","ym1","b2") ends in userCode/u1/brandId/b2/ym/ym1.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/marketPoint/queryMonthConsumerRecords/userCode/" + userCode + "/brandId/" + code + "/ym/" + scanDate;
    }

    public static String getYearMonthPointSum(String userCode, String scanDate, String code) {
        // Maps its arguments exactly as getMonthRecordUrl does and differs only in the
        // queryMonthTotalIntegration segment, so the same three values address the same user,
        // brand and month in both.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/marketPoint/queryMonthTotalIntegration/userCode/" + userCode + "/brandId/" + code + "/ym/" + scanDate;
    }

    // 用户签到（附带版本信息）
    public static String getCmappUserSignInPro(String userId, String appType, String versionNo, String buildCode) {
        // Four values are appended in a fixed order. Java string concatenation turns a null
        // argument into the text "null", so a missing versionNo or buildCode still yields a
        // well-formed path.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/cmappUserSignInPro/userId/" + userId + "/appType/" + appType + "/versionNo/" + versionNo + "/buildCode/" + buildCode;
    }

    // 获取抽奖红包信息
    public static String getRewardInfoUrl() {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getRewardInfo";
    }

    // 获取抽奖历史
    public static String getPrizeListUrl(String userId) {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/moblieConsumer/queryPrizeList/userId/" + userId;
    }

    // 扫描记录
    public static String getScanHistoryUrl(String userId) {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getScanHistory/userId/" + userId;
    }

    // 卷烟专区-获取卷烟分类
    public static String getCigarClassUrl() {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getCigaretteClassification";
    }

    // 卷烟专区-获取价格区间
    public static String getPriceRangeUrl() {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getPriceRange";
    }

    // 卷烟专区-获取排序规则
    public static String getSortRuleUrl() {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getSortRule";
    }

    // 卷烟专区-条件获取卷烟列表
    public static String getCigarListUrl(String cigarFlag, String startPrice, String endPrice, String orderByFlag) {
        // All four filters are required segments. An empty string gives an empty segment such as
        // startPrice//endPrice instead of dropping the pair.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getCigaretteList/cigarFlag/" + cigarFlag + "/startPrice/" + startPrice + "/endPrice/" + endPrice + "/orderByFlag/" + orderByFlag;
    }

    // 推荐获取卷烟
    public static String getRecommendInfo(String brandId) {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getRecommendInfo/brandId/" + brandId;
    }

    // 兑换记录
    public static String GetMyOrderListUrl(String userId) {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/marketPoint/queryHisChange/userId/" + userId;
    }

    // 基本信息及我的印象
    public static String getOverall(String custLicenceCode) {
        // Keyed by the licence code, not a user id; getShopBrandTop builds the identical URL.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getOverall/custLicenceCode/" + custLicenceCode;
    }

    // 零售终端 -> 获取零售终端列表
    public static String getRetailerList(String latitude, String longitude, String distance, String typeCode, String orderByFlag) {
        // Segments follow the parameter order. For example, ("26.1","119.3","500","t1","0") ends
        // in latitude/26.1/longitude/119.3/distance/500/typeCode/t1/orderByFlag/0, and decimal
        // points pass through unchanged because nothing is encoded.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getRetailerList/latitude/" + latitude + "/longitude/" + longitude + "/distance/" + distance + "/typeCode/" + typeCode + "/orderByFlag/" + orderByFlag;
    }

    // 零售终端 -> 获取推荐零售终端列表
    public static String getRecommendRetailerUrl(String latitude, String longitude, String distance, String brandId, String typeCode, String orderByFlag) {
        // Same path as getRetailerList with brandId added between distance and typeCode, so from
        // typeCode onward each argument sits one position later than in that method.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getRecommendRetailer/latitude/" + latitude + "/longitude/" + longitude + "/distance/" + distance + "/brandId/" + brandId + "/typeCode/" + typeCode + "/orderByFlag/" + orderByFlag;
    }

    // 获取卷烟基本信息及品牌文化
    public static String getBasicInfoAndBrandCulture(String brandId) {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getBasicInfoAndBrandCulture/brandId/" + brandId;
    }

    // 查询品牌根据条码
    public static String getBrandIdForCode(String barCode) {
        // barCode is a raw path segment, so it has to contain only characters valid in a URL path.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/moblieConsumer/getBrandIdForCode/barCode/" + barCode;
    }

    // 店铺 -> 获取评价列表
    public static String getShopBrand(String licence) {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getComments/custLicenceCode/" + licence;
    }

    // 店铺 -> 获取总体评价
    public static String getShopBrandTop(String licence) {
        // Returns exactly the same URL as getOverall for the same licence value, so both callers
        // reach one endpoint.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getOverall/custLicenceCode/" + licence;
    }

    // 提交回馈信息
    public static String upShopBrand() {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/saveComments";
    }

    // 零售终端 -> 获取零售终端分类信息
    public static String getRetailerClassificationUrl() {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getRetailerClassification";
    }

    // 零售终端 -> 获取附近范围信息
    public static String getDistanceAndAreaUrl() {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getDistanceAndArea";
    }

    // 获取常用搜索品牌
    public static String getCollationsUrl() {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getCollations";
    }

    // 根据品牌获取零售终端信息
    public static String getBrandTop(String brandId) {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getRetailerInfo/brandId/" + brandId;
    }

    // 提交品牌回馈信息
    public static String upBrand() {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/saveCommentsInfo";
    }

    // 获取品牌回馈信息
    public static String getBrand(String brandId) {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getCommentInfo/brandId/" + brandId;
    }

    // 侧滑栏按钮
    public static String getModuleListUrl() {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getModuleList";
    }

    // 反馈功能
    public static String getFeedbackContentUrl() {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/moblieConsumer/addFeedbackContent";
    }

    // 图片轮播
    public static String getAdvertDataUrl() {
        // appType is fixed to 2 inside the literal, whereas getAdvertisingUrl takes it as an
        // argument and calls getAdvertising rather than getAdvertData.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getAdvertData/appType/2";
    }

    // 模糊查询卷烟基本信息
    public static String getBasicInfoFuzzyUrl() {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getBasicInfoFuzzy";
    }

    // 功能使用数据
    public static String getSaveUsedPagesUrl() {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/saveUsedPages";
    }

    // 终端服务 -> 此零售终端可订购品牌列表
    public static String getCigarettesOnSaleInfoUrl(String licenseCode) {
        // Its only input is the licence code, inserted without encoding.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getCigarettesOnSaleInfo/licenseCode/" + licenseCode;
    }

    // 终端服务 -> 根据品牌名查询所有品牌的烟草详情
    public static String getCigarettesOnSaleUrl(String licenseCode, String brandName) {
        // brandName comes after licenseCode. Nothing is encoded, so text with spaces or non-ASCII
        // characters is passed on exactly as given.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getCigarettesOnSale/licenseCode/" + licenseCode + "/brandName/" + brandName;
    }

    // 终端服务 -> 此零售终端全部品牌列表
    public static String getAllCigarettesByLicenseCode(String licenseCode) {
        // Returns the same URL as getCigarettesOnSaleInfoUrl for the same licenseCode, so both
        // names reach getCigarettesOnSaleInfo.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getCigarettesOnSaleInfo/licenseCode/" + licenseCode;
    }

    // 限时特价商品列表
     public static String getAllSpecialsGoods(String licenseCode) {
         // Uses the getSpecialsInfo path, keyed only by licenseCode.
         return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getSpecialsInfo/licenseCode/" + licenseCode;
     }
     public static String querySpecialsGoodsByKeyWord(String licenseCode, String keyWord) {
    	 // keyWord fills the brandName segment, so for equal arguments this yields the same URL as
    	 // getSpecialsUrl. The literal is split across two lines but joins into one string.
    	 return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getSpecials/licenseCode/" + licenseCode+"/brandName/"
    	 +keyWord;
     }
     public static String getSpecialsUrl(String licenseCode, String brandName) {
         return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getSpecials/licenseCode/" + licenseCode + "/brandName/" + brandName;
     }

    //获取最新版APK的信息
    public static String getApplicationEdition(){
        // Takes no input; the appName and appType pairs are fixed inside the literal.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/consumerMgmt/getApplicationEdition/appName/FZRYKForConsumer/appType/0";
    }

    //  获取有多少条未阅读信息
    public static String getUnreadMessagesURL( String userId) {
        // userId is appended straight after the trailing slash of the literal, making it the final
        // segment.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getUnreadMessages/userId/"+userId;
    }

    // 保存扫码信息
    public static String getSaveScanCodeInfoURL( String userId,String integral,String id) {
        // integral and id follow userId in that order. For example, ("u1","10","q9") ends in
        // userId/u1/integral/10/id/q9.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/saveScanCodeInfo/userId/"+userId+"/integral/"+integral+"/id/"
                +id;
    }

    // 扫码随机抽奖
    public static String getCmappDimensionRanPrizeURL( String userId,String actId,String qrcode) {
        // The qrcode argument fills the id segment after actId. For example, ("u1","a2","q9") ends
        // in userId/u1/actId/a2/id/q9.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/cmappDimensionRanPrize/userId/"+userId+"/actId/"+actId
                +"/id/"+qrcode;
    }

    /****************************积分中心***************************************************/
    public static String getMyScoreGroup(String userCode) {
        // Keyed by userCode rather than userId, like the month record calls under marketPoint.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/marketPoint/queryUserPoints/userCode/" + userCode;
    }
    public static String getMyScoreChild(String userCode,String typeCode) {
        // typeCode goes under the segment type, after userCode.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/marketPoint/queryPointsByBrand/userCode/" + userCode+"/type/"+typeCode;
    }

    /****************************烟草专家***************************************************/
    //安全有害物质
    public static String getTobaccoDetails() {
        // The tobacco knowledge endpoints below take no arguments and all live under the
        // tobaccoSchool path.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/tobaccoSchool/getTobaccoDetails";
    }

    //抽烟的危害
    public static String getSchoolSmokeUrl() {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/tobaccoSchool/getSchoolContent";
    }

    //真假烟草鉴别
    public static String getSchoolDiffUrl() {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/tobaccoSchool/getSchoolIdentify";
    }

    /****************************烟草学校***************************************************/
    //查询品牌文化
    public static String getBrandCulture(String brandId){
        // brandId fills the segment named id rather than brandId.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/moblieConsumer/queryBrandCulture/id/"+brandId;
    }

    //根据品牌id，查询详情
    public static String getTobaccoBrand(String brandId){
        // Like getBrandCulture, brandId fills the id segment, here under queryBrand.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/moblieConsumer/queryBrand/id/"+brandId;
    }

    // 互动专区
    public static String getSOrdersData() {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getCustShare";
    }
    public static String getSOrdersAddLoveUrl(String shareId) {
        // shareId is the only path value and is appended without encoding.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/upPraiseNums/shareId/"+shareId;
    }
    public static String getSOrdersImg(String shareId) {
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/getCustShareImg/shareId/"+shareId;
    }
    public static String getSOrdersPersonCount(String shareId) {
        // Builds the same upPraiseNums URL as getSOrdersAddLoveUrl for the same shareId.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/upPraiseNums/shareId/"+shareId;
    }
    public static String addCustShare() {
        // Takes no arguments, so it always returns the same addCustShare URL.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/mobileConsumerNew/addCustShare";
    }

    /**
     * 促销活动
     */
    public static String getSalesPromotion(String userId,String msgType){
        // msgType comes last, after userId. The endpoint is under moblieConsumer, as the login
        // calls are, not mobileConsumerNew.
        return "http://www.consumer-portal.example:9098/ussWebservice/ws/rs/moblieConsumer/getActMsg/userId/"+userId+"/msgType/"+msgType;
    }

}
