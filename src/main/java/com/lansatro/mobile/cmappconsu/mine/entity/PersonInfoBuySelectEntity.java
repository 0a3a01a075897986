/*
 * Holds one option of a purchase-habit question as type, code and name strings that start empty;
 * the factory fills only code and name, taking them from brand attribute pairs.
 */
package com.lansatro.mobile.cmappconsu.mine.entity;

import java.util.List;

/**
 * ClassName: PersonInfoBuySelectEntity
 * Description: 卷烟购买习惯调查的选项：type 为所属问题（person_info.xml 中 type 的名称），
 * code 为提交的编码，name 为显示的名称。
 */
public class PersonInfoBuySelectEntity {
	private String type = "";
	private String code = "";
	private String name = "";

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 主吸品牌选项：由 getBrandInfo 的一个item生成，brandId 为编码，brandName 为名称（属性名不区分大小写）。
	 */
	public static PersonInfoBuySelectEntity getPersonInfoBuySelectEntity(List<String[]> list) {
		// type is never set here, so it stays empty until the caller sets it. With repeated
		// attributes the last value wins.
		PersonInfoBuySelectEntity entity = new PersonInfoBuySelectEntity();
		for (int i = 0; i < list.size(); i++) {
			String[] str = list.get(i);
			if (str[0].equalsIgnoreCase("brandId")) {
				entity.setCode(str[1]);
			} else if (str[0].equalsIgnoreCase("brandName")) {
				entity.setName(str[1]);
			}
		}
		return entity;
	}
}
