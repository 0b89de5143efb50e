/*
 * A TextView that shows its content cut to a fixed number of lines and ends it with a highlighted,
 * clickable expand hint; clicking that hint shows the full text followed by a clickable collapse
 * link. setContentText is the entry point: it sets the text, checks whether it overflows the line
 * limit, and only then calls foldText. The TextClickAble span switches between foldText and
 * unfoldText. Every rebuild of the text also applies one of two optional prefix spans, chosen by
 * activityId and skyWatcher. One is a clickable activity tag running up to the first '#', which
 * opens PromotionActivity. The other is a badge over a leading project label, which routes to the
 * skyWatchers home page.
 */
package com.dradenix.newliveview.base.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.newliveview.R;
import com.dradenix.newliveview.promotion.ui.PromotionActivity;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;

public class FoldableTextView extends TextView {
    /**
     * These are static and not final, so all instances share them. maxLines is the line limit in
     * the folded state.
     */
    private static int maxLines = 2;
    private static String highlightColor = "#5295ED";
    /**
     * Three dots followed by two characters. The fold code colours and links only the last two, at
     * offsets 3 to 5 past the cut point.
     */
    private static String expandHint = "...展开";
    private static String collapseText = "收起";
    /**
     * The full text as last given to setContentText, kept so the text can be folded and unfolded
     * without losing any of it.
     */
    private CharSequence contentText;
    /**
     * True while the cut text is shown. The click handler reads it to decide which way to switch.
     */
    private boolean folded = true;
    private SpannableString foldedText = null, unfoldedText = null;
    private Paint paint;
    private long activityId; //活动id
    private boolean skyWatcher = false; //是否是看天报项目

    public FoldableTextView(Context context) {
        super(context);
        initView();
    }

    public FoldableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FoldableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        paint = getPaint();
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Finds the longest prefix that, with the expand hint added, still fits in maxLines lines. It
     * starts from the end of the last allowed line and drops one character per loop. A candidate
     * is only tried when its measured width fits within maxLines times the view width, minus 15 dp
     * and the horizontal padding. Example: at 300 px wide with 2 lines, the budget is 600 px minus
     * the margin. The candidate is then laid out, and the loop stops once it wraps to maxLines
     * lines or fewer.
     */
    private void foldText() {
        Layout layout = getLayout();
        // Without a layout, the line positions are unknown, so the text is left as it is.
        if (layout == null) return;
        int lineCount = layout.getLineCount();
        if (lineCount < maxLines) return;

        int lastLineStartIndex = layout.getLineEnd(maxLines - 1);
        while (true) {
            if (paint.measureText(contentText.subSequence(0, lastLineStartIndex) + expandHint) <= maxLines * getMeasuredWidth() - (DeviceTool.dp2px(15) + getPaddingLeft() + getPaddingRight())) {
                //查看的展开文字+省略号
                foldedText = SpannableString.valueOf(contentText.subSequence(0, lastLineStartIndex )+ expandHint);
                //设置展开字样的颜色和点击事件
                foldedText.setSpan(new ForegroundColorSpan(Color.parseColor(highlightColor)), lastLineStartIndex+3, lastLineStartIndex + 5,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                foldedText.setSpan(new TextClickAble(), lastLineStartIndex+3, lastLineStartIndex + 5,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Set text
                setActivityIdSpan(foldedText);
                setSkyWatcherSpan(foldedText);
                setText(foldedText);
                // If the layout has not been built yet, the loop stops and keeps this text.
                if (getLayout() == null) break;
                if (getLayout().getLineCount() <= maxLines) break;
            }
            --lastLineStartIndex;
        }
    }

    /**
     * 展开文字
     */
    private void unfoldText() {
        // Builds the full text with the two-character collapse link added, which starts at
        // contentText.length().
        String newText = contentText + collapseText;
        if (unfoldedText == null || !unfoldedText.toString().equals(newText))
            unfoldedText = new SpannableString(newText);

        unfoldedText.setSpan(new ForegroundColorSpan(Color.parseColor(highlightColor)), contentText.length(), contentText.length() + 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        unfoldedText.setSpan(new TextClickAble(), contentText.length(), contentText.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        setActivityIdSpan(unfoldedText);
        setSkyWatcherSpan(unfoldedText);

        setText(unfoldedText);

        // Checks the last line of the new layout. If one character or fewer sits on that line, the
        // text is rebuilt with a newline before the link, so the link stands on its own line. That
        // newline shifts the link's span by one.
        Layout layout = getLayout();
        if (null != layout) {
            int lastLine = layout.getLineCount() - 1;
            int lineStart = layout.getLineStart(lastLine);
            int lineEnd = layout.getLineEnd(lastLine);
            int visibleLength = lineEnd - lineStart;
            // 如果最后一行显示的长度太小就换行
            if (visibleLength <= 1) {
                unfoldedText = SpannableString.valueOf(contentText + "\n" + collapseText);
                unfoldedText.setSpan(new ForegroundColorSpan(Color.parseColor(highlightColor)), contentText.length() + 1, contentText.length() + 3,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                unfoldedText.setSpan(new TextClickAble(), contentText.length() + 1, contentText.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                setActivityIdSpan(unfoldedText);
                setSkyWatcherSpan(unfoldedText);
                setText(unfoldedText);
            }
        }
        folded = false;
    }


    /**
     * Only used when an activity id is set and this is not a sky-watcher item. The search starts
     * at index 1, so a '#' at index 0 is skipped. Example: for "#Tag# text", the '#' is found at
     * index 4, and the span covers "#Tag#" (offsets 0 to 5). If there is no second '#', the text
     * gets no span.
     */
    private void setActivityIdSpan(SpannableString textStr) {
        if (activityId > 0 && !skyWatcher) {
            //找到文案中从第二个字符起的首个#
            int indexOfFirst = textStr.toString().indexOf("#", 1);
            if (indexOfFirst == -1)
                return;
            highNightTextClickAble clickAble = new highNightTextClickAble();
            textStr.setSpan(clickAble, 0, indexOfFirst + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textStr.setSpan(new ForegroundColorSpan(Color.parseColor(highlightColor)), 0, indexOfFirst + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Used only in the opposite case from setActivityIdSpan, so the two spans never both apply.
     * The badge is added only when the text begins with the sky_watchers_project string. It draws
     * a fixed 83×21 dp background with white 14 dip text over that prefix and makes the prefix
     * clickable.
     */
    private void setSkyWatcherSpan(SpannableString textStr) {
        if (skyWatcher && activityId <= 0) {
            String sky_watcher_project = getContext().getString(R.string.sky_watchers_project);
            if (!textStr.toString().startsWith(sky_watcher_project))
                return;

            BackgroundResSpan backgroundResSpan = new BackgroundResSpan(getContext(), R.drawable.bg_corner_sky_watchers);
            backgroundResSpan.setDrawableSize(DeviceTool.dp2px(83), DeviceTool.dp2px(21));
            backgroundResSpan.setTextColor(Color.WHITE);
            backgroundResSpan.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textStr.setSpan(backgroundResSpan, 0, sky_watcher_project.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textStr.setSpan(new CCCClickAble(), 0, sky_watcher_project.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Opens PromotionActivity with the activity id under the extra "extra_data_activity_id", then
     * records a click event.
     */
    class highNightTextClickAble extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(getContext(), PromotionActivity.class);
            intent.putExtra("extra_data_activity_id", activityId);
            getContext().startActivity(intent);

            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PIC_ACTIVITY_CLICK);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);        //去掉下划线
        }
    }

    /**
     * Routes to the skyWatchers home page with source set to 7.
     */
    class CCCClickAble extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            MJRouter.getInstance().build("skyWatchers/home").withInt("source", 7).start();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);        //去掉下划线
        }
    }

    /**
     * The expand and collapse link. Its draw state is left untouched, so the link shows no
     * underline and no link colour; its colour comes from the ForegroundColorSpan set alongside
     * it.
     */
    class TextClickAble extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {

        }

        @Override
        public void onClick(View widget) {
            if (folded) {
                unfoldText();
                folded = false;
            } else {
                foldText();
                folded = true;
            }
            requestLayout();
            invalidate();

        }
    }


    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    /**
     * Does nothing for empty text or text equal to the current content, so calling it again with
     * the same text keeps the current fold state. The text is first shown clipped to maxLines. If
     * there is no layout yet, or the text fits, it stays that way. Otherwise the line cap is
     * lifted, because foldText does its own cutting and checks real line counts.
     */
    public void setContentText(CharSequence info) {
        if (TextUtils.isEmpty(info) || info.equals(contentText)) {
            return;
        }
        contentText = info;
        SpannableString textStr = SpannableString.valueOf(contentText);
        setActivityIdSpan(textStr);
        setSkyWatcherSpan(textStr);
        setMaxLines(maxLines);
        setText(textStr);
        Layout layout = getLayout();
        if (layout == null) return;
        int lineCount = layout.getLineCount();
        if (lineCount < maxLines) return;

        int lastLineStartIndex = layout.getLineEnd(maxLines - 1);
        // If the content ends within the allowed lines, there is nothing hidden to fold.
        if (contentText.length() <= lastLineStartIndex) return;

        setMaxLines(Integer.MAX_VALUE);
        foldText();
        folded = true;
    }

    public void setSkyWatcher(boolean skyWatcher) {
        this.skyWatcher = skyWatcher;
    }

}
