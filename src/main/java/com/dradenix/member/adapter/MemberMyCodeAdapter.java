/*
 * Lists a member's exchange codes in a RecyclerView as three sections: usable codes, one divider
 * row, then codes no longer usable. getItemViewType maps each position onto the two lists, and
 * onBindViewHolder fills each card from its detail according to the static mode STATUS, which
 * setEditMode changes while selecting or clearing every detail. Expansion and selection live on
 * the detail objects (is_expand, is_select): row listeners write them and each bind reads them
 * back, so they survive view recycling. Use-button taps and checkbox changes are passed to the two
 * listener interfaces the caller sets.
 */
package com.dradenix.member.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.msc.entity.MemberExCode;
import com.dradenix.member.R;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.drawable.MJStateDrawable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 展示的Adapter类
 */
public class MemberMyCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * STATUS is static, so every instance of this adapter shares one mode; it holds NORMAL,
     * EDITING or CHOOSE_ALL.
     */
    public static int STATUS = 0;
    //三种模式：正常，编辑，全选模式
    public static int NORMAL = 0, EDITING = 1, CHOOSE_ALL = 2;
    /**
     * Usable codes occupy positions 0 to size-1. Both lists must be non-null, since getItemCount
     * calls size() on each.
     */
    private List<MemberExCode.MemberExCodeDetail> codeList;
    private List<MemberExCode.MemberExCodeDetail> invalidCodeList;
    private CheckChangeListener checkChangeListener;
    private MemberMyCodeClickListener clickListener;

    /**
     * list1 becomes the usable codes and list2 the invalid ones. Both are stored by reference, so
     * later edits by the caller appear after the next notify.
     */
    public MemberMyCodeAdapter(List<MemberExCode.MemberExCodeDetail> list1, List<MemberExCode.MemberExCodeDetail> list2) {
        this.codeList = list1;
        this.invalidCodeList = list2;
    }

    /**
     * Returns the later of the device clock and the server timestamp saved in ProcessPrefer, so a
     * device clock running behind cannot make a code look further from its end; e.g. device 1,000
     * and server 1,500 give 1,500.
     */
    private long getNowTime() {
        long now = System.currentTimeMillis();
        long server = new ProcessPrefer().getServerTimestamp();
        if (server > now) {
            return server;
        }
        return now;
    }

    /**
     * Returns the adapter's own list, not a copy, so edits to it change what is shown.
     */
    public List<MemberExCode.MemberExCodeDetail> getCodeList() {
        return codeList;
    }

    public List<MemberExCode.MemberExCodeDetail> getInvalidCodeList() {
        return invalidCodeList;
    }

    @Override
    public int getItemCount() {
        // Each branch comes to the sum of both list sizes. The added one is the divider row, which
        // is counted even when both lists are empty; e.g. 2 usable and 3 invalid codes give 6
        // rows.
        int count = 0;
        if (codeList.size() == 0 && invalidCodeList.size() != 0) {
            count = invalidCodeList.size();
        } else if (invalidCodeList.size() == 0 && codeList.size() != 0) {
            count = codeList.size();
        } else {
            count = codeList.size() + invalidCodeList.size();
        }
        return count + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 usable and 3 invalid codes, positions 0 and 1 are EFFECTIVE, 2 is DIVIDE, and 3
        // to 5 are INVALID.
        if (position < codeList.size()) {
            return StatusType.EFFECTIVE.ordinal();
        } else if (position == codeList.size()) {
            return StatusType.DIVIDE.ordinal();
        }
        return StatusType.INVALID.ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == StatusType.EFFECTIVE.ordinal()) {
            final CodeViewHolder codeHolder = (CodeViewHolder) holder;
            // Usable codes start at position 0, so pos is also the index into codeList that the
            // use-click listener receives.
            final int pos = position;
            final MemberExCode.MemberExCodeDetail detail = codeList.get(position);
            if (detail != null) {
                // Each card is sized to the screen width minus 20dp.
                int width = DeviceTool.dp2px(20);
                ViewGroup.LayoutParams params = codeHolder.cardLayout.getLayoutParams();
                params.width = DeviceTool.getScreenWidth() - width;
                codeHolder.cardLayout.setLayoutParams(params);
                codeHolder.useNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onItemClick(codeHolder.itemView, pos);
                    }
                });
                // The new listener is attached before setChecked below, so the state change lands
                // on this row's detail and not on the detail a recycled view was bound to before.
                // setChecked still fires it, and so reaches CheckChangeListener, whenever the box
                // state flips.
                codeHolder.chooseBox.setOnCheckedChangeListener(new MyCheckedChangeListener(detail));
                // NORMAL restores the saved expansion and enables the use button. EDITING shows
                // the checkbox and collapses the description, writing is_expand false so the card
                // stays collapsed later. CHOOSE_ALL only shows the checkbox and disables the
                // button.
                if (STATUS == NORMAL) {
                    codeHolder.chooseBox.setVisibility(View.GONE);
                    codeHolder.useMessage.setVisibility(detail.is_expand ? View.VISIBLE : View.GONE);
                    codeHolder.expandIcon.setImageResource(detail.is_expand ? R.drawable.up_arrow : R.drawable.down_arrow);
                    codeHolder.useNow.setBackgroundDrawable(new MJStateDrawable(R.drawable.member_card_use_btn));
                    codeHolder.useNow.setEnabled(true);
                } else if (STATUS == EDITING) {
                    codeHolder.chooseBox.setVisibility(View.VISIBLE);
                    codeHolder.useMessage.setVisibility(View.GONE);
                    codeHolder.expandIcon.setImageResource(R.drawable.down_arrow);
                    detail.is_expand = false;
                    codeHolder.useNow.setBackgroundResource(R.drawable.member_card_is_used_btn);
                    codeHolder.useNow.setEnabled(false);
                } else if (STATUS == CHOOSE_ALL) {
                    codeHolder.chooseBox.setVisibility(View.VISIBLE);
                    codeHolder.useNow.setBackgroundResource(R.drawable.member_card_is_used_btn);
                    codeHolder.useNow.setEnabled(false);
                }
                if (detail.is_select) {
                    codeHolder.chooseBox.setChecked(true);
                } else {
                    codeHolder.chooseBox.setChecked(false);
                }
                codeHolder.cardContent.setText(detail.codeName);
                DateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
                // endTime is read as epoch milliseconds and formatted as a year, month and day
                // into the validity text.
                codeHolder.timeLimit.setText(String.format("有效期至%s", format.format(new Date(detail.endTime))));
                //如是可用且3天内截止的兑换码,显示即将截止的提示
                if (detail.status == 0) {
                    // Three days is 259,200,000 ms. A code ending 2 days from now (172,800,000 ms)
                    // shows the hint, and so does one whose end is already past, because the
                    // difference is then negative.
                    boolean isSoon = detail.endTime - getNowTime() < 3 * 24 * 3600 * 1000L;
                    codeHolder.outtimeSoon.setVisibility(isSoon ? View.VISIBLE : View.GONE);
                }
                // The listener captures this row's detail and views, so a tap toggles the card at
                // once without a rebind.
                codeHolder.expandLayout.setOnClickListener(new MyExpandClickListener(detail, codeHolder.useMessage, codeHolder.expandIcon));
                codeHolder.useMessage.setText(detail.codeMasterDesc);
            }
        } else if (getItemViewType(position) == StatusType.INVALID.ordinal()) {
            InvalidCodeViewHolder invalidHolder = (InvalidCodeViewHolder) holder;
            // One is subtracted for the divider row: with 2 usable codes, position 3 maps to
            // invalid index 0.
            int index = position - codeList.size() - 1;
            final MemberExCode.MemberExCodeDetail detail = invalidCodeList.get(index);
            if (detail != null) {
                int width = DeviceTool.dp2px(20);
                ViewGroup.LayoutParams params = invalidHolder.cardLayout.getLayoutParams();
                params.width = DeviceTool.getScreenWidth() - width;
                invalidHolder.cardLayout.setLayoutParams(params);
                invalidHolder.chooseBox.setOnCheckedChangeListener(new MyCheckedChangeListener(detail));
                if (STATUS == NORMAL) {
                    invalidHolder.chooseBox.setVisibility(View.GONE);
                    invalidHolder.useMessage.setVisibility(detail.is_expand ? View.VISIBLE : View.GONE);
                    invalidHolder.expandIcon.setImageResource(detail.is_expand ? R.drawable.up_arrow : R.drawable.down_arrow);
                } else if (STATUS == EDITING) {
                    invalidHolder.chooseBox.setVisibility(View.VISIBLE);
                    invalidHolder.useMessage.setVisibility(View.GONE);
                    invalidHolder.expandIcon.setImageResource(R.drawable.down_arrow);
                    detail.is_expand = false;
                } else if (STATUS == CHOOSE_ALL) {
                    invalidHolder.chooseBox.setVisibility(View.VISIBLE);
                }
                if (detail.is_select) {
                    invalidHolder.chooseBox.setChecked(true);
                } else {
                    invalidHolder.chooseBox.setChecked(false);
                }
                // Only statuses 1, 3 and 4 set the label and icon, and status 4 reuses the
                // used-card icon.
                if (detail.status == 1) {
                    invalidHolder.useNow.setText(R.string.card_is_used);
                    invalidHolder.statusIcon.setImageResource(R.drawable.card_is_used_icon);
                } else if (detail.status == 3) {
                    invalidHolder.useNow.setText(R.string.card_is_outtime);
                    invalidHolder.statusIcon.setImageResource(R.drawable.card_outdate_icon);
                } else if (detail.status == 4) {
                    invalidHolder.useNow.setText(R.string.card_is_frozen);
                    invalidHolder.statusIcon.setImageResource(R.drawable.card_is_used_icon);
                }
                invalidHolder.expandLayout.setOnClickListener(new MyExpandClickListener(detail, invalidHolder.useMessage, invalidHolder.expandIcon));
                invalidHolder.useMessage.setText(detail.codeMasterDesc);
                invalidHolder.cardContent.setText(detail.codeName);
                DateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
                invalidHolder.timeLimit.setText(String.format("有效期至%s", format.format(new Date(detail.endTime))));
            }
        } else if (getItemViewType(position) == StatusType.DIVIDE.ordinal()) {
            DivideViewHolder divideHolder = (DivideViewHolder) holder;
            // The divider row is hidden when there are no invalid codes, so only the usable
            // section shows.
            if (invalidCodeList.size() == 0) {
                divideHolder.divider.setVisibility(View.GONE);
            } else {
                divideHolder.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;
        // Any view type other than EFFECTIVE or DIVIDE inflates the invalid-code layout.
        if (viewType == StatusType.EFFECTIVE.ordinal()) {
            holder = new CodeViewHolder(inflater.inflate(R.layout.item_member_code_detail, parent, false));
        } else if (viewType == StatusType.DIVIDE.ordinal()) {
            holder = new DivideViewHolder(inflater.inflate(R.layout.item_divide_layout, parent, false));
        } else {
            holder = new InvalidCodeViewHolder(inflater.inflate(R.layout.item_member_invalid_code_detail, parent, false));
        }
        return holder;
    }

    public void setCheckChangeListener(CheckChangeListener changeListener) {
        checkChangeListener = changeListener;
    }

    /**
     * CHOOSE_ALL marks every detail in both lists as selected, and any other mode clears every
     * selection, so EDITING starts with nothing chosen. The full rebind then syncs each checkbox,
     * firing CheckChangeListener for each box whose state flips.
     */
    public void setEditMode(int mode) {
        this.STATUS = mode;
        if (mode == CHOOSE_ALL) {
            for (MemberExCode.MemberExCodeDetail detail : codeList) {
                detail.is_select = true;
            }
            for (MemberExCode.MemberExCodeDetail detail : invalidCodeList) {
                detail.is_select = true;
            }
        } else {
            for (MemberExCode.MemberExCodeDetail detail : codeList) {
                detail.is_select = false;
            }

            for (MemberExCode.MemberExCodeDetail detail : invalidCodeList) {
                detail.is_select = false;
            }
        }
        notifyDataSetChanged();
    }

    public void setUseClickListener(MemberMyCodeClickListener listener) {
        clickListener = listener;
    }

    /**
     * Replaces both lists by reference and rebinds everything; neither list may be null.
     */
    public void updateData(List<MemberExCode.MemberExCodeDetail> list1, List<MemberExCode.MemberExCodeDetail> list2) {
        codeList = list1;
        invalidCodeList = list2;
        notifyDataSetChanged();
    }

    public interface CheckChangeListener {
        void onCheckChange(boolean checked);
    }

    public interface MemberMyCodeClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The ordinals of these constants serve as the RecyclerView view type values.
     */
    enum StatusType {EFFECTIVE, DIVIDE, INVALID}

    private class CodeViewHolder extends RecyclerView.ViewHolder {

        private TextView cardContent;
        private TextView useNow;
        private TextView timeLimit;
        private TextView useMessage;
        private TextView outtimeSoon;
        private final LinearLayout cardLayout;
        private final CheckBox chooseBox;
        private final ImageView expandIcon;
        private final RelativeLayout expandLayout;

        private CodeViewHolder(final View itemView) {
            super(itemView);
            cardContent = (TextView) itemView.findViewById(R.id.tv_code_card_content);
            useNow = (TextView) itemView.findViewById(R.id.tv_code_use_now);
            timeLimit = (TextView) itemView.findViewById(R.id.code_time_limit);
            cardLayout = itemView.findViewById(R.id.rl_card_layout);
            expandIcon = itemView.findViewById(R.id.iv_expand_icon);
            expandLayout = itemView.findViewById(R.id.rl_expand_layout);
            useMessage = itemView.findViewById(R.id.tv_member_use_message);
            chooseBox = itemView.findViewById(R.id.cb_choose_card);
            outtimeSoon = itemView.findViewById(R.id.code_outtime_soon);
        }

    }

    private class InvalidCodeViewHolder extends RecyclerView.ViewHolder {

        private TextView cardContent;
        private TextView useNow;
        private TextView timeLimit;
        private final RelativeLayout cardLayout;
        private final CheckBox chooseBox;
        private final ImageView statusIcon;
        private final TextView useMessage;
        private final ImageView expandIcon;
        private final RelativeLayout expandLayout;

        private InvalidCodeViewHolder(View itemView) {
            super(itemView);
            cardContent = (TextView) itemView.findViewById(R.id.tv_code_card_content);
            useNow = (TextView) itemView.findViewById(R.id.tv_code_use_now);
            timeLimit = (TextView) itemView.findViewById(R.id.code_time_limit);
            cardLayout = itemView.findViewById(R.id.rl_card_layout);
            chooseBox = itemView.findViewById(R.id.cb_choose_card);
            statusIcon = itemView.findViewById(R.id.iv_card_status_icon);
            useMessage = itemView.findViewById(R.id.tv_member_use_message);
            expandIcon = itemView.findViewById(R.id.iv_expand_icon);
            expandLayout = itemView.findViewById(R.id.rl_expand_layout);
        }
    }

    /**
     * Holds the divider row that separates usable codes from invalid ones.
     */
    private class DivideViewHolder extends RecyclerView.ViewHolder {

        private View divider;

        private DivideViewHolder(View itemView) {
            super(itemView);
            // The divider is the whole inflated item view, so hiding it hides the entire row.
            divider = itemView;
        }
    }

    /**
     * Toggles one card's description and arrow and flips detail.is_expand, which later binds read
     * back.
     */
    private class MyExpandClickListener implements View.OnClickListener {
        private ImageView icon;
        private MemberExCode.MemberExCodeDetail detail;
        private TextView messageView;

        @Override
        public void onClick(View v) {
            if (detail.is_expand) {
                messageView.setVisibility(View.GONE);
                icon.setImageResource(R.drawable.down_arrow);
                detail.is_expand = false;
            } else {
                messageView.setVisibility(View.VISIBLE);
                icon.setImageResource(R.drawable.up_arrow);
                detail.is_expand = true;
            }
        }

        private MyExpandClickListener(MemberExCode.MemberExCodeDetail detail, TextView messageView, ImageView icon) {
            this.detail = detail;
            this.messageView = messageView;
            this.icon = icon;
        }
    }

    /**
     * Copies the checkbox state into the detail's is_select, then reports the new state through
     * CheckChangeListener.
     */
    private class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        private MemberExCode.MemberExCodeDetail detail;

        private MyCheckedChangeListener(MemberExCode.MemberExCodeDetail detail) {
            this.detail = detail;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (detail != null) {
                detail.is_select = isChecked;
                checkChangeListener.onCheckChange(isChecked);
            }
        }
    }

}
