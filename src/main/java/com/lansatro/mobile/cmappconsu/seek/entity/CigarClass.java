/*
 * Holds a cigarette category's code and name as strings that start empty; getCigarClass fills them
 * from one parsed item's attribute pairs, matching names case-insensitively.
 */
package com.lansatro.mobile.cmappconsu.seek.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 卷烟分类实体类
 * 
 */
public class CigarClass implements Serializable {
	/**
	 * 序列化代码
	 */
	private static final long serialVersionUID = 1L;
	// 分类编码
	private String typeCode = "";
	// 分类名称
	private String typeName = "";

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * 解析数据，返回CigarClass对象（属性名不区分大小写，缺少的属性为空串）
	 * 
	 * @param lis
	 *            一个item的属性名与值
	 */
	public static CigarClass getCigarClass(List<String[]> lis) {
		CigarClass cigarClass = new CigarClass();
		String[] strArray;
		for (int i = 0; i < lis.size(); i++) {
			strArray = lis.get(i);
			// Later duplicates overwrite earlier ones, and each pair needs at least two elements
			// and a non-null name.
			if (strArray[0].equalsIgnoreCase("typeCode")) {
				cigarClass.setTypeCode(strArray[1]);
			} else if (strArray[0].equalsIgnoreCase("typeName")) {
				cigarClass.setTypeName(strArray[1]);
			}
		}
		return cigarClass;
	}
}
