/*
 * Holds one shop's details, including map coordinates, name, address, phone, level and picture
 * path, and is Serializable. getShopInfos fills an instance from a list of key/value string pairs,
 * parsing the two coordinates as doubles and expanding the picture path. It then converts the
 * collected coordinates from WGS84 to the Baidu coordinate system before returning. The stored
 * latitude and longitude are therefore Baidu coordinates whenever the instance comes from
 * getShopInfos, while the setters store whatever they are given.
 */
package com.lansatro.mobile.cmappconsu.seek.entity;

import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lansatro.mobile.cmappconsu.common.Constant;

import java.io.Serializable;
import java.util.List;

/**
 * 商铺的信息,继承序列化，可通过intent进行传递
 * 
 * 
 */
public class ShopInfo implements Serializable {
	// 1 longitude表示经度
	private double longitude = 0.0;
	// 2 latitude表示纬度
	private double latitude = 0.0;
	// 3 businessScope表示经营范围,默认为空
	private String businessScope = "";
	// 4 distance表示距离,默认为0
	private String distance = "0";
	// 5 custLevel表示客户等级
	private String custLevel = "";
	// 6 custPhoneNumber表示电话号码
	private String custPhoneNumber = "";
	// 7 imgUrl表示图片路径
	private String imgUrl = "";
	// 8 custAddress表示地址
	private String custAddress = "";
	// 9 custName表示店铺名称
	private String custName = "";
	// 10 custLicenceCode城市代码
	private String custLicenceCode = "";

	/**
	 * 获取店铺的经度
	 * 
	 * @return 经度
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * 设置店铺的经度
	 * 
	 * @param longitude
	 *            经度的值
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * 获取店铺的纬度
	 * 
	 * @return 纬度的值
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * 设置店铺的纬度
	 * 
	 * @param latitude
	 *            纬度的值
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * 获取商铺的经营范围
	 * 
	 * @return 经营范围
	 */
	public String getBusinessScope() {
		return businessScope;
	}

	/**
	 * 设置店铺的经营范围
	 * 
	 * @param businessScope
	 *            经营范围
	 */
	public void setBusinessScope(String businessScope) {
		this.businessScope = businessScope;
	}

	/**
	 * 获取店铺距离的值
	 * 
	 * @return 距离的值
	 */
	public String getDistance() {
		// Distance stays text exactly as the server sent it, defaulting to "0"; no unit or number
		// conversion is applied here.
		return distance;
	}

	/**
	 * 设置店铺距离
	 * 
	 * @param distance
	 *            距离
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * 获取店铺的等级
	 * 
	 * @return 店铺的等级
	 */
	public String getCustLevel() {
		return custLevel;
	}

	/**
	 * 设置店铺的等级
	 * 
	 * @param custLevel
	 *            客户层级
	 */
	public void setCustLevel(String custLevel) {
		this.custLevel = custLevel;
	}

	/**
	 * 获取店铺的电话号码
	 * 
	 * @return 电话号码
	 */
	public String getCustPhoneNumber() {
		return custPhoneNumber;
	}

	/**
	 * 设置店铺的电话号码
	 * 
	 * @param custPhoneNumber
	 *            电话号码
	 */
	public void setCustPhoneNumber(String custPhoneNumber) {
		this.custPhoneNumber = custPhoneNumber;
	}

	/**
	 * 获取图片的路径
	 * 
	 * @return 路径
	 */
	public String getImgUrl() {
		return imgUrl;
	}

	/**
	 * 设置图片的路径
	 * 
	 * @param imgUrl
	 *            路径
	 */
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * 获取店铺的地址
	 * 
	 * @return 地址
	 */
	public String getCustAddress() {
		return custAddress;
	}

	/**
	 * 设置店铺的地址
	 * 
	 * @param custAddress
	 *            地址
	 */
	public void setCustAddress(String custAddress) {
		this.custAddress = custAddress;
	}

	/**
	 * 获取店铺的名称
	 * 
	 * @return 店铺的名称
	 */
	public String getCustName() {
		return custName;
	}

	/**
	 * 设置店铺的名称
	 * 
	 * @param custName
	 *            名称
	 */
	public void setCustName(String custName) {
		this.custName = custName;
	}

	/**
	 * 获取城市代码
	 * 
	 * @return 城市代码
	 */
	public String getCustLicenceCode() {
		return custLicenceCode;
	}

	/**
	 * 设置城市代码
	 * 
	 * @param custLicenceCode
	 *            城市
	 */
	public void setCustLicenceCode(String custLicenceCode) {
		this.custLicenceCode = custLicenceCode;
	}

	/**
	 * 对服务端发过来信息进行解析
	 * 
	 * @param lis
	 *            信息的值
	 */
	public static ShopInfo getShopInfos(List<String[]> lis) {
		// Coordinates default to 0.0 and text fields to empty strings when their key is missing.
		ShopInfo shopInfo = new ShopInfo();
		String[] strArray;
		// Keys are matched ignoring case and later duplicates overwrite earlier ones; unmatched
		// keys are skipped.
		for (int i = 0; i < lis.size(); i++) {
			strArray = lis.get(i);
			if (strArray[0].equalsIgnoreCase("longitude")) {
				// An empty value is treated as "0", giving 0.0; any other non-numeric text makes
				// Double.parseDouble throw NumberFormatException, which ends the whole parse.
				shopInfo.setLongitude(Double.parseDouble(strArray[1].equals(
						"") ? "0" : strArray[1]));
			} else if (strArray[0].equalsIgnoreCase("latitude")) {
				shopInfo.setLatitude(Double.parseDouble(strArray[1].equals("") ? "0"
						: strArray[1]));
			} else if (strArray[0].equalsIgnoreCase("businessScope")) {
				shopInfo.setBusinessScope(strArray[1]);
			} else if (strArray[0].equalsIgnoreCase("distance")) {
				shopInfo.setDistance(strArray[1]);
			} else if (strArray[0].equalsIgnoreCase("custLevel")) {
				shopInfo.setCustLevel(strArray[1]);
			} else if (strArray[0].equalsIgnoreCase("custPhoneNumber")) {
				shopInfo.setCustPhoneNumber(strArray[1]);
			} else if (strArray[0].equalsIgnoreCase("custAddress")) {
				shopInfo.setCustAddress(strArray[1]);
			} else if (strArray[0].equalsIgnoreCase("imgUrl")) {
				// A value of exactly "/" is replaced by the default no-picture resource path; any
				// other value, including an empty one, is expanded as given.
				if (strArray[1].equals("/")) {
					// 设置默认路径
					shopInfo
							.setImgUrl(Constant.getImgFullPath("/uniService/resource/MobileSys/other/nopic.png"));
				} else {
					shopInfo.setImgUrl(Constant.getImgFullPath(strArray[1]));
				}
			} else if (strArray[0].equalsIgnoreCase("custName")) {
				shopInfo.setCustName(strArray[1]);
			} else if (strArray[0].equalsIgnoreCase("custLicenceCode")) {
				shopInfo.setCustLicenceCode(strArray[1]);
			}
		}
		// 将WGS84坐标转化为百度坐标
		GeoPoint from = new GeoPoint(
				(int) (shopInfo.getLatitude() * 1E6),
				(int) (shopInfo.getLongitude() * 1E6));
		// The point handed over was built in integer microdegrees, truncating: a latitude of
		// 31.2345678 became 31234567. Conversion runs after the loop so both coordinates are in
		// place whatever order the pairs came in, and it runs even when neither key was present,
		// converting the point 0,0.
		GeoPoint bGeoPoints = CoordinateConvert.fromWgs84ToBaidu(from);
		// 获取转成百度坐标系后的经纬度
		shopInfo.setLatitude(bGeoPoints.getLatitudeE6() / 1E6);
		// Dividing by 1E6 turns the converted microdegrees back into degrees, so 31240000 would be
		// stored as 31.24 and both stored values now hold Baidu coordinates.
		shopInfo.setLongitude(bGeoPoints.getLongitudeE6() / 1E6);
		return shopInfo;
	}
}
