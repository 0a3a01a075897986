/*
 * Value holder for one pickup store, built from a parsed server item by getIntegralAddressEntity;
 * being Serializable, it can travel in an Intent extra or a Bundle.
 */
package com.lansatro.mobile.cmappconsu.intro.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 提货地址（门店）
 */
public class IntegralAddressEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	// 门店ID
	private String storeId = "";
	// 所在区的编码（1052～1057）
	private String areaId = "";
	// 门店地址
	private String address = "";

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Reads storeId, areaId and address, matched ignoring case. Other names are dropped and a
	 * missing one stays "".
	 */
	public static IntegralAddressEntity getIntegralAddressEntity(List<String[]> list) {
		// Each entry is a name/value pair, with the name at index 0 and the value at index 1. A
		// repeated name overwrites, so two storeId pairs leave the second value, and an empty list
		// gives an entity whose three fields are all "".
		IntegralAddressEntity entity = new IntegralAddressEntity();
		for (int i = 0; i < list.size(); i++) {
			String[] p = list.get(i);
			if (p[0].equalsIgnoreCase("storeId")) {
				entity.setStoreId(p[1]);
			} else if (p[0].equalsIgnoreCase("areaId")) {
				entity.setAreaId(p[1]);
			} else if (p[0].equalsIgnoreCase("address")) {
				entity.setAddress(p[1]);
			}
		}
		return entity;
	}
}
