/*
 * Shows login gift entries in a RecyclerView, one row per present. The dialog passes a list to
 * replaceData, which swaps the backing list and redraws. onCreateViewHolder inflates a row, and
 * the holder looks up its child views once. bind then fills those views from one present, using
 * Gson to parse the present's expand_param JSON string into the amount, term text and unit or icon
 * choice.
 */
package com.dradenix.credit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dradenix.credit.R;
import com.dradenix.http.credit.entity.GiftDetailResp;

import java.util.ArrayList;
import java.util.List;

public class LoginGiftDetailAdapter extends RecyclerView.Adapter<LoginGiftDetailAdapter.LoginGiftViewHolder> {
    private LayoutInflater inflater;
    /**
     * Starts as an empty list so getItemCount is 0 before any data arrives.
     */
    private List<GiftDetailResp.Present> presents;

    public LoginGiftDetailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        presents = new ArrayList<>();
    }

    /**
     * The given list is kept by reference, not copied, and the whole list is redrawn. A null list
     * is ignored, so the rows already shown stay.
     */
    public void replaceData(List<GiftDetailResp.Present> presentList) {
        if (presentList == null) {
            return;
        }
        presents = presentList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return presents.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LoginGiftViewHolder holder, int position) {
        // position is passed along, but bind does not use it.
        holder.bind(presents.get(position), position);
    }

    @NonNull
    @Override
    public LoginGiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_login_gift_details, parent, false);
        return new LoginGiftViewHolder(view);
    }

    public class LoginGiftViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView explainView;
        private TextView termExplainView;
        private TextView numView;
        private TextView unitView;
        private ImageView iconView;

        public LoginGiftViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.mGiftNameView);
            explainView = itemView.findViewById(R.id.mGiftExplain);
            termExplainView = itemView.findViewById(R.id.mGiftTermExplain);
            numView = itemView.findViewById(R.id.mGiftNum);
            unitView = itemView.findViewById(R.id.mGiftText);
            iconView = itemView.findViewById(R.id.mGiftImg);
        }

        /**
         * Name and description are always set. The term, number, unit and icon views change only
         * when expand_param parses to a non-null object; otherwise they keep what this recycled
         * holder showed before.
         */
        public void bind(GiftDetailResp.Present present, int position) {
            nameView.setText(present.name);
            explainView.setText(present.desc);
            Gson gson = new Gson();
            // A new Gson instance parses the string on every bind.
            GiftDetailResp.ExpandParam expandParam = gson.fromJson(present.expand_param, GiftDetailResp.ExpandParam.class);
            if (expandParam != null) {
                if (!TextUtils.isEmpty(expandParam.value_desc)) {
                    termExplainView.setVisibility(View.VISIBLE);
                    termExplainView.setText(expandParam.value_desc);
                } else {
                    termExplainView.setVisibility(View.GONE);
                }
                numView.setText(expandParam.value);
                // Types 2 and 3 show an icon (shell or gas) and hide the text unit. Type 1 shows
                // the unit "天", and any other type shows "元".
                if (present.type == 2 || present.type == 3) {
                    unitView.setVisibility(View.GONE);
                    iconView.setVisibility(View.VISIBLE);
                    if (present.type == 2) {
                        iconView.setImageResource(R.drawable.icon_gift_moji_shell);
                    } else {
                        iconView.setImageResource(R.drawable.icon_gift_moji_gas);
                    }
                } else {
                    unitView.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.GONE);
                    if (present.type == 1) {
                        unitView.setText("天");
                    } else {
                        unitView.setText("元");
                    }
                }
            }
        }
    }
}
