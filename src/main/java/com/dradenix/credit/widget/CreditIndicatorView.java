/*
 * Horizontal list with one 72dp cell per grade from MIN_GRADE to MAX_GRADE; each cell holds a
 * SegmentView line above the grade name. setupData stores the current stage and a clamped percent
 * on the adapter and rebinds every cell. onBindViewHolder turns the position into a grade and asks
 * fillOf how much of that cell's line to light, and names at or below the current stage get the
 * bright colour.
 */
package com.dradenix.credit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.credit.util.CreditConstant;
import com.dradenix.credit.util.CreditUtils;

/**
 * 信用中心等级进度条：横向列出 {@link CreditConstant#MIN_GRADE}..{@link CreditConstant#MAX_GRADE} 各级，
 * 已达到的等级整段点亮，当前等级按升级进度点亮一部分（{@link #setupData}）。页面再把它滚到当前等级。
 */
public class CreditIndicatorView extends RecyclerView {

    private static final int COLOR_DONE = 0xFFFFFFFF;
    /**
     * The same white as COLOR_DONE with reduced alpha, used for the unlit line, dot and grade
     * names.
     */
    private static final int COLOR_TODO = 0x4DFFFFFF;

    private final GradeAdapter mAdapter = new GradeAdapter();

    public CreditIndicatorView(@NonNull Context context) {
        this(context, null);
    }

    public CreditIndicatorView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        setAdapter(mAdapter);
    }

    /**
     * @param curStage 当前等级
     * @param percent  当前等级已完成的比例，越界或非数时按 0..1 截断
     */
    public void setupData(int curStage, float percent) {
        mAdapter.mStage = curStage;
        // NaN is checked first because Math.max and Math.min pass NaN through; otherwise e.g. 1.5
        // becomes 1 and -0.2 becomes 0.
        mAdapter.mPercent = Float.isNaN(percent) ? 0f : Math.max(0f, Math.min(1f, percent));
        // Every cell can change, since both the stage and the percent decide each cell's fill.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 某一等级这一段点亮的比例
     */
    static float fillOf(int grade, int curStage, float percent) {
        // E.g. with curStage 3 and percent 0.4, grade 2 gives 1, grade 3 gives 0.4 and grade 4
        // gives 0.
        if (grade < curStage) {
            return 1f;
        }
        return grade == curStage ? percent : 0f;
    }

    private static final class GradeAdapter extends RecyclerView.Adapter<GradeHolder> {
        /**
         * Written only by setupData; until it runs both are 0, so a grade below 0 would be the
         * only lit one.
         */
        int mStage;
        float mPercent;

        @NonNull
        @Override
        public GradeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            // A fixed 72dp width so every grade takes the same space.
            item.setLayoutParams(new RecyclerView.LayoutParams((int) (72 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
            SegmentView segment = new SegmentView(context);
            // The segment is 8dp tall; SegmentView draws its line and dot relative to this height.
            item.addView(segment, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (8 * density)));
            TextView name = new TextView(context);
            name.setTextSize(11);
            name.setGravity(Gravity.CENTER);
            item.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new GradeHolder(item, segment, name);
        }

        @Override
        public void onBindViewHolder(@NonNull GradeHolder holder, int position) {
            // Position 0 is MIN_GRADE, so positions run in grade order.
            int grade = CreditConstant.MIN_GRADE + position;
            float fill = fillOf(grade, mStage, mPercent);
            holder.mSegment.setFill(fill);
            holder.mName.setText(CreditUtils.getGradeName(grade));
            holder.mName.setTextColor(grade <= mStage ? COLOR_DONE : COLOR_TODO);
        }

        @Override
        public int getItemCount() {
            // Both ends are included, e.g. grades 1 to 5 would give five cells.
            return CreditConstant.MAX_GRADE - CreditConstant.MIN_GRADE + 1;
        }
    }

    private static final class GradeHolder extends RecyclerView.ViewHolder {
        final SegmentView mSegment;
        final TextView mName;

        GradeHolder(View itemView, SegmentView segment, TextView name) {
            super(itemView);
            mSegment = segment;
            mName = name;
        }
    }

    /**
     * 一段进度线：左起 fill 比例为亮色，其余为暗色，中间有一个节点圆点
     */
    private static final class SegmentView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Share of the line to light, 0..1, as returned by fillOf.
         */
        private float mFill;

        SegmentView(Context context) {
            super(context);
        }

        void setFill(float fill) {
            mFill = fill;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            float lineY = h / 2;
            // With the 8dp height at density 2, h is 16, so the line is 4px thick at y 8.
            float lineH = h / 4;
            mPaint.setStrokeWidth(lineH);
            mPaint.setColor(COLOR_TODO);
            canvas.drawLine(0, lineY, w, lineY, mPaint);
            // The lit part is drawn over the unlit track from the left edge.
            if (mFill > 0f) {
                mPaint.setColor(COLOR_DONE);
                canvas.drawLine(0, lineY, w * mFill, lineY, mPaint);
            }
            // The node dot is lit as soon as the grade has any fill, so the current grade shows a
            // lit dot even at 0.1.
            mPaint.setColor(mFill > 0f ? COLOR_DONE : COLOR_TODO);
            // The radius of h / 2 makes the dot as tall as the whole segment, centred
            // horizontally.
            canvas.drawCircle(w / 2, lineY, h / 2, mPaint);
        }
    }
}
