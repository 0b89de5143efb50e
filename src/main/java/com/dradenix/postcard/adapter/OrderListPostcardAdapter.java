/*
 * Feeds the horizontal postcard strip inside an order row that has more than one postcard. It
 * loads each postcard's front image at the fixed thumbnail size given by the owning adapter. Each
 * time that row is bound, addData replaces the whole list.
 */
package com.dradenix.postcard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.postcard.entity.Order;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.postcard.R;
import com.dradenix.tool.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderListPostcardAdapter extends AbsRecyclerAdapter {
    /**
     * Created in the constructor and never reassigned, so getItemCount needs no null check.
     */
    private List<Order.OrderPostcard> postcards;
    private int postcardWidth;
    private int postcardHeight;

    public OrderListPostcardAdapter(Context context, int postcardWidth, int postcardHeight) {
        super(context);
        this.postcardWidth = postcardWidth;
        this.postcardHeight = postcardHeight;
        postcards = new ArrayList<>();
    }

    /**
     * Clears the list before copying, so a recycled order row shows only the current order's
     * postcards. The argument must be non-null.
     */
    public void addData(List<Order.OrderPostcard> postcards) {
        this.postcards.clear();
        this.postcards.addAll(postcards);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return postcards.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PostCardViewHolder postCardViewHolder = (PostCardViewHolder) holder;
        postCardViewHolder.bindPostcard(postcards.get(position));
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PostCardViewHolder(mInflater.inflate(R.layout.mjpostcard_rv_item_order_list_postcard, null));
    }

    private class PostCardViewHolder extends RecyclerView.ViewHolder {
        ImageView postcardImage;

        public PostCardViewHolder(@NonNull View itemView) {
            super(itemView);
            postcardImage = itemView.findViewById(R.id.iv_postcard);
        }

        public void bindPostcard(Order.OrderPostcard postcard) {
            // A null entry shows the default placeholder drawable instead of loading an image.
            if (postcard != null) {
                ImageUtils.loadImage(mContext, postcard.postcard_front_url, postcardImage, postcardWidth, postcardHeight, ImageUtils.getDefaultDrawableRes());
            } else {
                postcardImage.setImageResource(ImageUtils.getDefaultDrawableRes());
            }
        }
    }
}
