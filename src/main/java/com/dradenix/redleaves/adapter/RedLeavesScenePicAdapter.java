/*
 * Shows scene pictures as image rows loaded by Picasso and opens a picture-detail screen when one
 * is tapped. fillDate refills the picture list and builds a matching list of ThumbPictureItem
 * entries. onClick sends that whole thumbnail list, together with the tapped position, through
 * MJRouter.
 */
package com.dradenix.redleaves.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.redleaves.entity.RLDetailResponse;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.redleaves.R;
import com.dradenix.router.MJRouter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RedLeavesScenePicAdapter extends RecyclerView.Adapter<RedLeavesScenePicAdapter.ImgViewHolder> implements View.OnClickListener {
    private ArrayList<ThumbPictureItem> thumbItems;
    /**
     * The list given to the constructor is kept as it is, so fillDate clears and refills the
     * caller's own list object.
     */
    private final List<RLDetailResponse.ScenePic> pictures;

    public RedLeavesScenePicAdapter(List<RLDetailResponse.ScenePic> list) {
        pictures = list;
        thumbItems = new ArrayList<>();
    }

    public void fillDate(List<RLDetailResponse.ScenePic> existPics) {

        // Both lists are cleared together so that index i of thumbItems matches index i of
        // pictures. A null argument leaves both lists empty.
        pictures.clear();
        thumbItems.clear();
        if (existPics != null) {
            pictures.addAll(existPics);
            //fill thumbItem
            for (RLDetailResponse.ScenePic tempThumb : existPics) {
                ThumbPictureItem temp = new ThumbPictureItem();
                // A non-numeric picture id makes Long.parseLong throw NumberFormatException before
                // the notify below runs.
                temp.id = Long.parseLong(tempThumb.attraction_pic_id);
                temp.url = tempThumb.attraction_pic_url;
                temp.height = tempThumb.height;
                temp.width = tempThumb.width;
                thumbItems.add(temp);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    @Override
    public ImgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scene_pic, parent, false);
        return new ImgViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ImgViewHolder holder, int position) {
        Picasso.get()
                .load(pictures.get(position).attraction_pic_url)
                .placeholder(R.drawable.zaker_ad_default_image)
                .into(holder.image);
        // The position is stored as the tag because this adapter is the single click listener for
        // every image.
        holder.image.setTag(position);
        holder.image.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            int position = (int) v.getTag();
            Bundle data = new Bundle(5);
            // The detail screen receives the full thumbnail list plus the tapped index, so tapping
            // the third image sends position 2.
            data.putParcelableArrayList("extra_data_thumb_picture_list", thumbItems);
            data.putInt("extra_data_target_position", position);
            MJRouter.getInstance().build("newlive/pictureDetail").withBundle(data).start();
        }
    }

    public class ImgViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;

        public ImgViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.scene_image);
        }
    }

}
