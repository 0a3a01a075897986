/*
 * Holds a user's profile as strings that all start as "", so a field no key fills reads empty
 * instead of null. Two static factories fill a fresh object from key/value pairs.
 * getPersonInfoEntity reads fifteen profile and survey keys, and getLoginPersonInfoEntity reads
 * five login keys. Between them the two factories cover every field, and phoneNumber is the only
 * key both read. Keys are matched with equals, so case must match exactly, unlike in
 * MyExchange.getMyExchange.
 */
package com.lansatro.mobile.cmappconsu.mine.entity;

import java.io.Serializable;
import java.util.List;

/**
 * ClassName: PersonInfoEntity 
 * Description:  用户信息实体类
 *
 */
public class PersonInfoEntity implements Serializable {
	
	/**
	 * The serialization runtime checks serialized forms of this class against this id when they
	 * are read back.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 用户姓名
	 */
	private String vipName      = "";
	
	/**
	 * 性别
	 */
	private String sex          = "";
	
	/**
	 * 生日
	 */
	private String birthday     = "";
	
	/**
	 * 地区
	 */
	private String address      = "";
	
	/**
	 * 手机号
	 */
	private String phoneNumber  = "";
	
	/**
	 * 文化程度
	 */
	private String education    = "";
	
	/**
	 * 家庭收入
	 */
	private String familyIncome = "";
	
	/**
	 * 购买场所
	 */
	private String buyPlace     = "";
	
	/**
	 * 主要品牌代码
	 */
	private String mainBrandCode= "";
	
	/**
	 * 主要品牌
	 */
	private String mainBrand    = "";
	
	/**
	 * 吸烟年龄
	 */
	private String smokeAge     = "";
	
	/**
	 * 购买原因
	 */
	private String buyReason    = "";
	
	/**
	 * 购买口味
	 */
	private String smokeTaste   = "";
	
	/**
	 * 职业
	 */
	private String job          = "";
	
	/**
	 * 邮箱
	 */
	private String mail         = "";
	
	/**
	 * 用户建议
	 */
	private String custSuggest  = "";
	
	/**
	 * 日常消费金额
	 */

	private String amtDailyConsumption  = "";
	
	/**
	 * 日常消费数量
	 */
	private String qtyDailyConsumption  = "";
	
	/**
	 * 身份证
	 */
	private String no  = "";

	
	

	/**
	 * no is filled only by getLoginPersonInfoEntity, from the idcardNumber key.
	 */
	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getCustSuggest() {
		return custSuggest;
	}

	public void setCustSuggest(String custSuggest) {
		this.custSuggest = custSuggest;
	}

	/**
	 * Filled only by getPersonInfoEntity, from the amtDailyConsumption key.
	 */
	public String getAmtDailyConsumption() {
		return amtDailyConsumption;
	}

	public void setAmtDailyConsumption(String amtDailyConsumption) {
		this.amtDailyConsumption = amtDailyConsumption;
	}

	public String getQtyDailyConsumption() {
		return qtyDailyConsumption;
	}

	public void setQtyDailyConsumption(String qtyDailyConsumption) {
		this.qtyDailyConsumption = qtyDailyConsumption;
	}

	/**
	 * mail is filled from the email key of the login list.
	 */
	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	/**
	 * sex comes only from the login list.
	 */
	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getMainBrand() {
		return mainBrand;
	}

	public void setMainBrand(String mainBrand) {
		this.mainBrand = mainBrand;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getSmokeTaste() {
		return smokeTaste;
	}

	public void setSmokeTaste(String smokeTaste) {
		this.smokeTaste = smokeTaste;
	}

	/**
	 * vipName is filled from the userName key, and only by getLoginPersonInfoEntity.
	 */
	public String getVipName() {
		return vipName;
	}

	public void setVipName(String vipName) {
		this.vipName = vipName;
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

	public String getBuyPlace() {
		return buyPlace;
	}

	public void setBuyPlace(String buyPlace) {
		this.buyPlace = buyPlace;
	}

	/**
	 * mainBrandCode and mainBrand come from separate keys, and neither is derived from the other.
	 */
	public String getMainBrandCode() {
		return mainBrandCode;
	}

	public void setMainBrandCode(String mainBrandCode) {
		this.mainBrandCode = mainBrandCode;
	}

	

	public String getSmokeAge() {
		return smokeAge;
	}

	public void setSmokeAge(String smokeAge) {
		this.smokeAge = smokeAge;
	}

	public String getBuyReason() {
		return buyReason;
	}

	public void setBuyReason(String buyReason) {
		this.buyReason = buyReason;
	}

	/**
	 * 获取用户具体信息的信息
	 * @param list
	 * @return PersonInfoEntity
	 */
	
	public static PersonInfoEntity getPersonInfoEntity(List<String[]> list) {
		// Each array is read as a key at index 0 and a value at index 1. Unknown keys are skipped,
		// including login keys such as userName and email. A repeated key keeps its last value,
		// and an empty list returns an object with every field "".
		PersonInfoEntity personInfo = new PersonInfoEntity();
		for (int i = 0; i < list.size(); i++) {
			String[] str = list.get(i);
			if (str[0].equals("address")) {
				personInfo.setAddress(str[1]);
			} else if (str[0].equals("education")) {
				personInfo.setEducation(str[1]);
			} else if (str[0].equals("familyIncome")) {
				personInfo.setFamilyIncome(str[1]);
			} else if (str[0].equals("buyPlace")) {
				personInfo.setBuyPlace(str[1]);
			} else if (str[0].equals("mainBrandCode")) {
				personInfo.setMainBrandCode(str[1]);
			} else if (str[0].equals("smokeAge")) {
				personInfo.setSmokeAge(str[1]);
			} else if (str[0].equals("buyReason")) {
				personInfo.setBuyReason(str[1]);
			} else if (str[0].equals("smokeTaste")) {
				personInfo.setSmokeTaste(str[1]);
			} else if (str[0].equals("job")) {
				personInfo.setJob(str[1]);
			} else if (str[0].equals("mainBrand")) {
				personInfo.setMainBrand(str[1]);
			} else if (str[0].equals("birthday")) {
				personInfo.setBirthday(str[1]);
			}else if(str[0].equals("qtyDailyConsumption")){
				personInfo.setQtyDailyConsumption(str[1]);
			}else if(str[0].equals("amtDailyConsumption")){
				personInfo.setAmtDailyConsumption(str[1]);
			}else if(str[0].equals("custSuggest")){
				personInfo.setCustSuggest(str[1]);
			}else if(str[0].equals("phoneNumber")){
				// phoneNumber is also read by getLoginPersonInfoEntity, so the result of either
				// factory can carry it.
				personInfo.setPhoneNumber(str[1]);
			}
		}
		
		return personInfo;
		
	}
	
	/**
	 * Reads only userName, sex, email, phoneNumber and idcardNumber into a fresh object, and the
	 * other fourteen fields stay "". Pair layout, unknown keys and duplicates are handled as in
	 * getPersonInfoEntity.
	 */
	public static PersonInfoEntity getLoginPersonInfoEntity(List<String[]> list) {
		PersonInfoEntity personInfo = new PersonInfoEntity();
		for (int i = 0; i < list.size(); i++) {
			String[] str = list.get(i);
			if (str[0].equals("userName")) {
				personInfo.setVipName(str[1]);
			} else if (str[0].equals("sex")) {
				personInfo.setSex(str[1]);
			} else if (str[0].equals("email")) {
				personInfo.setMail(str[1]);
			} else if (str[0].equals("phoneNumber")) {
				personInfo.setPhoneNumber(str[1]);
			}else if (str[0].equals("idcardNumber")) {
				// The idcardNumber value lands in the field named no.
				personInfo.setNo(str[1]);
			}
		}
		
		return personInfo;
		
	}
	
	
	
}
