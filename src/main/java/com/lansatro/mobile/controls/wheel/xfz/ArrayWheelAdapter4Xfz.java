package com.lansatro.mobile.controls.wheel.xfz;

/**
 * The simple Array wheel adapter
 */
public class ArrayWheelAdapter4Xfz<T> implements WheelAdapter4Xfz {
	
    /** The default items length */
    public static final int DEFAULT_LENGTH = -1;
    
    // items
    private T items[];
    // length
    private int length;
    
    /**
     * Constructor
     * @param items the items
     * @param length the max items length
     */
    public ArrayWheelAdapter4Xfz(T items[], int length) {
        // A length of -1 (DEFAULT_LENGTH) selects the default wheel width.
        this.items = items;
        this.length = length;
    }
    
    /**
     * Constructor
     * @param items the items
     */
    public ArrayWheelAdapter4Xfz(T items[]) {
        this(items, DEFAULT_LENGTH);
    }
    
    @Override
    public String getItem(int index) {
        // An out-of-range index returns null rather than throwing. Items in range must be non-null
        // for toString().
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public int getMaximumLength() {
        return length;
    }

}
