package moji.com.moondatepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dradenix.tool.DeviceTool;

/**
 * 月相时间尺的一格（一小时）：draws nothing itself; the ruler's decoration draws its tick (long or
 * short) and its text. The first and last cells are spacers.
 */
public class ItemView extends View {

    private int positionInList;
    private String text = "";
    private boolean longTimer;
    private boolean startOrEnd;

    public ItemView(Context context) {
        super(context);
    }

    public ItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One hour is 10dp wide, the item width MoonDatePickerPresenter scrolls by. A spacer is half
     * the ruler less half an hour, so the first and last hours can reach the centre line.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = DeviceTool.dp2px(10f);
        if (startOrEnd && getParent() instanceof View) {
            width = Math.max(0, (((View) getParent()).getMeasuredWidth() - width) / 2);
        }
        setMeasuredDimension(width, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    public int getPositionInList() {
        return positionInList;
    }

    public void setPositionInList(int positionInList) {
        this.positionInList = positionInList;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isLongTimer() {
        return longTimer;
    }

    public void setLongTimer(boolean longTimer) {
        this.longTimer = longTimer;
    }

    public boolean isStartOrEnd() {
        return startOrEnd;
    }

    public void setStartOrEnd(boolean startOrEnd) {
        this.startOrEnd = startOrEnd;
    }
}
