/*
 * Shows member store goods in a RecyclerView. The caller fills the list through addData, each row
 * is inflated from one layout, and the private holder reads the product at its position to set the
 * name, the prefixed member price and a sized thumbnail. Each row view carries the product's url
 * as a tag under R.id.id_tag and gets the single listener set by setOnClickListener, so that
 * listener learns which product was tapped by reading the tag. The listener must be set before
 * rows are bound, since bindItem copies the current reference onto each row.
 */
package com.dradenix.newmember.home.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.member.entity.MemberGoods;
import com.dradenix.member.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberStoreProductAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Never null: it is created empty in the constructor and only refilled in place by addData.
     */
    private List<MemberGoods> products;
    private View.OnClickListener itemClickListener;

    public MemberStoreProductAdapter(Context context) {
        this.context = context;
        this.products = new ArrayList<>();
    }

    /**
     * Replaces rather than appends: old items are cleared before the new ones are copied in, so an
     * empty list empties the adapter and a null list throws at addAll.
     */
    public void addData(List<MemberGoods> list) {
        products.clear();
        products.addAll(list);
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so this cast holds; bindItem then reads the
        // item from products itself.
        ProductViewHolder productHolder = (ProductViewHolder) holder;
        productHolder.bindItem(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView = layoutInflater.inflate(R.layout.view_newmember_home_item_store_product, null);
        return new ProductViewHolder(rootView);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    private class ProductViewHolder extends RecyclerView.ViewHolder {
        private ImageView productImage;
        private TextView nameText;
        private TextView priceText;

        /**
         * Thumbnail target size, converted once per holder from 144 by 96 dp and passed to
         * ImageUtils.loadImage as the requested width and height.
         */
        private final int imageWidth = DeviceTool.dp2px(144);
        private final int imageHeight = DeviceTool.dp2px(96);

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            productImage = (ImageView) itemView.findViewById(R.id.iv_product);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_member_price);
        }

        public void bindItem(int position) {
            MemberGoods item = products.get(position);
            String name = item.name;
            nameText.setText(name);
            priceText.setText("会员价" + item.member_price);
            ImageUtils.loadImage(context, item.path, productImage,
                    imageWidth, imageHeight, ImageUtils.getDefaultDrawableRes());
            // The shared click listener reads this url tag to know which product was tapped; a
            // recycled holder gets it overwritten on each bind.
            itemView.setTag(R.id.id_tag, item.url);
            itemView.setOnClickListener(itemClickListener);
        }
    }
}
