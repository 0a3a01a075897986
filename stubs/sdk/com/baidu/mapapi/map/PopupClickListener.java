/*
 * Stand-in for the Baidu Map SDK (2.x) interface com.baidu.mapapi.map.PopupClickListener, written
 * from the app's calls.
 */
package com.baidu.mapapi.map;

public interface PopupClickListener {

	void onClickedPopup(int index);
}
