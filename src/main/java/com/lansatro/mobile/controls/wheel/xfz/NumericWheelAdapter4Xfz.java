/*
 * Maps wheel positions to consecutive whole numbers, so position i shows minValue + i and both
 * ends are included.
 */
package com.lansatro.mobile.controls.wheel.xfz;

/**
 * Numeric Wheel adapter: the items are the whole numbers from minValue to maxValue, index 0
 * being minValue.
 */
public class NumericWheelAdapter4Xfz implements WheelAdapter4Xfz {
	
	private int minValue;
	private int maxValue;

	/**
	 * Constructor
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 */
	public NumericWheelAdapter4Xfz(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			// Positions outside 0..count-1 give null; e.g. min 1, max 12: position 0 is "1", 11 is
			// "12", 12 is null.
			return String.valueOf(minValue + index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// Inclusive count; if maxValue is below minValue it is zero or negative, and getItem then
		// returns null for every position.
		return maxValue - minValue + 1;
	}
	
	@Override
	public int getMaximumLength() {
		// 取两端中较长的位数（含负号）
		int maxLen = String.valueOf(Math.max(Math.abs(maxValue), Math.abs(minValue))).length();
		// E.g. -12..5: the larger magnitude 12 has 2 digits, plus one for the sign gives 3.
		if (minValue < 0) {
			maxLen++;
		}
		return maxLen;
	}
}
