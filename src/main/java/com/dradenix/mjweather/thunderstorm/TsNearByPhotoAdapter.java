/*
 * Binds a list of nearby photos into a RecyclerView. Each cell shows the photo, loaded by Picasso,
 * and its distance in metres or kilometres, and tapping the photo opens the picture detail screen
 * with that photo's id. The adapter works on the list passed to it, so the caller and addPhoto
 * change the same list, and addPhoto does not notify the RecyclerView itself. A photo flagged
 * isFromPhoto plays a scale-in animation once its image loads. The flag is then cleared, so later
 * binds show that photo without the animation.
 */
package com.dradenix.mjweather.thunderstorm;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.snsforum.entity.NearByPhoto;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.tool.DeviceTool;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

class TsNearByPhotoAdapter extends RecyclerView.Adapter<TsNearByPhotoAdapter.PhotoViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list by reference, without
     * copying it.
     */
    private List<NearByPhoto.ListBean> photos = new ArrayList<>();
    /**
     * Both unit strings are resolved once, when the class loads, and are appended straight after
     * the number with no space.
     */
    private static final String meterUnit = DeviceTool.getStringById(R.string.meter);
    private static final String kilometreUnit = DeviceTool.getStringById(R.string.kilometre);
    private Context context;
    /**
     * Created on the first distance of 1000 or more and reused for every later one.
     */
    private DecimalFormat distanceFormat;

    TsNearByPhotoAdapter(List<NearByPhoto.ListBean> list, Context context) {
        this.photos = list;
        this.context = context;
    }

    /**
     * Example: 850 gives "850" plus meterUnit, 999 still stays in metres, and 1234 gives 1.234 km,
     * formatted "0.0" as "1.2" plus kilometreUnit.
     */
    private String formatDistance(long distance) {
        StringBuilder stringBuilder = new StringBuilder();
        if (distance < 1000) {
            stringBuilder.append(distance);
            stringBuilder.append(meterUnit);
        } else {
            double kilometre = distance * 1.0 / 1000;
            try {
                if (distanceFormat == null) {
                    distanceFormat = new DecimalFormat("0.0");
                }
                stringBuilder.append(distanceFormat.format(kilometre));
                stringBuilder.append(kilometreUnit);
            } catch (Exception e) {
                stringBuilder.append(kilometre);
                stringBuilder.append(kilometreUnit);
            }
        }
        return stringBuilder.toString();
    }

    private void openPhotoDetail(int id) {
        Intent intent = new Intent(context, PictureDetailActivity.class);
        // The int id is boxed to Long, so the detail screen receives it as a long extra.
        intent.putExtra("extra_data_picture_id", Long.valueOf(id));
        context.startActivity(intent);
    }

    void addPhoto(NearByPhoto.ListBean bean) {
        // Inserting at index 0 moves every existing photo one position down.
        photos.add(0, bean);
    }

    @Override
    public void onBindViewHolder(@NonNull final PhotoViewHolder holder, final int position) {
        final NearByPhoto.ListBean bean;
        bean = photos.get(position);
        // Clearing the flag before loading means only the first bind of a newly added photo
        // animates.
        if (bean.isFromPhoto) {//最新上传的照片，可以直接使用
            bean.isFromPhoto = false;//标记设为false
            Picasso.get().load(bean.path).fit().centerCrop().into(holder.photoView, new Callback() {
                @Override
                public void onSuccess() {
                    // The animation starts only after the image has loaded; a load error leaves
                    // the view without it.
                    Animator animator = AnimatorInflater.loadAnimator(context, R.animator.scale_in);
                    animator.setTarget(holder.photoView);
                    animator.start();
                }

                @Override
                public void onError(Exception ex) {

                }
            });
        } else {
            Picasso.get().load(bean.path).fit().centerCrop().into(holder.photoView);
        }

        holder.distanceView.setText(formatDistance(bean.distance));
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the bean again at click time, using the position captured when the cell
                // was bound.
                NearByPhoto.ListBean bean = photos.get(position);
                openPhotoDetail(bean.id);
            }
        });
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ts_nearphoto, viewGroup, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {

        public ImageView photoView;
        public TextView distanceView;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.ts_iv_photo);
            distanceView = (TextView) itemView.findViewById(R.id.ts_tv_distance);
        }
    }
}
