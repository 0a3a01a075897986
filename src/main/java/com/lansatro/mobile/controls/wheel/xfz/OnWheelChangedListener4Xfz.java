package com.lansatro.mobile.controls.wheel.xfz;

/**
 * Interface for a wheel changing listener
 */
public interface OnWheelChangedListener4Xfz {
    /**
     * Callback method to be invoked when current item changed
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelView4Xfz wheel, int oldValue, int newValue);
}
