/*
 * RecyclerView adapter that shows a row of scene images, loaded by Picasso from URL strings;
 * fillDate swaps the URLs and refreshes, and tapping an image opens the image preview route and
 * reports the click to the hosting detail activity.
 */
package moji.com.mjweatherservicebase.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.router.MJRouter;
import com.squareup.picasso.Picasso;

import java.util.List;

import moji.com.mjweatherservicebase.R;

public class RflowersDetailScenePicAdapter extends RecyclerView.Adapter<RflowersDetailScenePicAdapter.ImgViewHolder> {

    /**
     * The caller's list is kept by reference, not copied, so fillDate clears and refills that same
     * list.
     */
    private final List<String> imageUrls;

    RflowersDetailScenePicAdapter(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    /**
     * Null input leaves the adapter empty rather than failing; either way every row is redrawn.
     */
    void fillDate(List<String> adPushMessagePicInfos) {
        imageUrls.clear();
        if (adPushMessagePicInfos != null) {
            imageUrls.addAll(adPushMessagePicInfos);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ImgViewHolder holder, final int position) {
        // The placeholder drawable shows while the image at this position loads.
        Picasso.get().load(imageUrls.get(position)).placeholder(R.drawable.zaker_ad_default_image).into(holder.sceneImage);
        holder.sceneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MJRouter.getInstance().build("image/preview")
                        .withString("URL", imageUrls.get(position)).start();
                ((BaseFlowersDetailActivity) holder.sceneImage.getContext()).eventImageCicked();
            }
        });

    }

    @NonNull
    @Override
    public ImgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.flowers_item_pic, parent, false);
        return new ImgViewHolder(view);
    }

    class ImgViewHolder extends RecyclerView.ViewHolder {
        private ImageView sceneImage;

        ImgViewHolder(View itemView) {
            super(itemView);
            sceneImage = itemView.findViewById(R.id.scene_image);
        }
    }
}
