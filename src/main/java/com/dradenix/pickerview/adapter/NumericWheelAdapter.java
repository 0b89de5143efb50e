package com.dradenix.pickerview.adapter;

/**
 * Wheel items minValue..maxValue, each shown with a label after it ("2024年"); with the null item
 * shown, one more item "-" comes last, for no choice.
 */
public class NumericWheelAdapter implements WheelAdapter<Integer> {

    private static final String NULL_ITEM = "-";

    private final int minValue;
    private final int maxValue;
    private final String label;
    private final boolean showNullItem;

    public NumericWheelAdapter(int minValue, int maxValue, String label) {
        this(minValue, maxValue, label, false);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String label, boolean showNullItem) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.label = label == null ? "" : label;
        this.showNullItem = showNullItem;
    }

    public boolean isShowNullItem() {
        return showNullItem;
    }

    @Override
    public int getItemsCount() {
        return Math.max(0, maxValue - minValue + 1) + (showNullItem ? 1 : 0);
    }

    /** the value at this index, null for the null item */
    @Override
    public Integer getItem(int index) {
        int value = minValue + index;
        return index >= 0 && value <= maxValue ? value : null;
    }

    @Override
    public int indexOf(Integer o) {
        return o != null && o >= minValue && o <= maxValue ? o - minValue : -1;
    }

    @Override
    public String getPickContentText(int index) {
        Integer value = getItem(index);
        if (value == null) {
            return showNullItem && index == getItemsCount() - 1 ? NULL_ITEM : "";
        }
        return value + label;
    }
}
