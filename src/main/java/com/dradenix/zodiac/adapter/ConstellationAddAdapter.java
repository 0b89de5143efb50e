/*
 * A RecyclerView adapter that shows constellation rows, each with an icon, a name and start-end
 * date text, and passes the tapped ConstellationEntity to an optional ItemOnClickListener.
 * onCreateViewHolder inflates item_constellation_add and the holder caches its child views;
 * onBindViewHolder then fills them from the list entry at the same position.
 */
package com.dradenix.zodiac.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.zodiac.R;
import com.dradenix.zodiac.entity.ConstellationEntity;

import java.util.List;

public class ConstellationAddAdapter extends RecyclerView.Adapter<ConstellationAddAdapter.ConstellationViewHolder> {

  /**
   * Holds the caller's list reference as given; each bind reads it by position.
   */
  private List<ConstellationEntity> constellations;
  private LayoutInflater inflater;
  private ItemOnClickListener itemClickListener;

  public ConstellationAddAdapter(Context context, List<ConstellationEntity> constellations) {
    this.inflater = LayoutInflater.from(context);
    this.constellations = constellations;
  }

  public void setOnItemClickListener(ItemOnClickListener listener) {
    this.itemClickListener = listener;
  }

  @Override
  public void onBindViewHolder(ConstellationViewHolder holder, int position) {
    final ConstellationEntity constellation = constellations.get(position);
    // A null entry returns early, so a recycled holder keeps the icon, texts and click listener
    // from its previous binding.
    if (constellation == null) {
      return;
    }

    holder.iconView.setImageDrawable(new MJStateDrawable(constellation.getIconID()));
    holder.nameView.setText(constellation.name);
    // Shows, for example, "03/21-04/19".
    holder.timeView.setText(constellation.startDate + "-" + constellation.endDate);
    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The listener is read at click time, so one set after binding still takes effect.
        if (itemClickListener != null) {
          itemClickListener.onClickListener(constellation);
        }
      }
    });
  }

  @Override
  public ConstellationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.item_constellation_add, parent, false);
    ConstellationViewHolder holder = new ConstellationViewHolder(view);
    return holder;
  }

  @Override
  public int getItemCount() {
    // Always reports twelve rows whatever the list size, so the list must hold entries at
    // positions 0 through 11.
    return 12;
  }

  class ConstellationViewHolder extends RecyclerView.ViewHolder {
    protected ImageView iconView;
    protected TextView nameView;
    protected TextView timeView;
    protected LinearLayout itemLayout;
    protected RelativeLayout iconLayout;

    public ConstellationViewHolder(View itemView) {
      super(itemView);
      this.iconView = (ImageView) itemView.findViewById(R.id.iv_constellation_icon);
      this.nameView = (TextView) itemView.findViewById(R.id.tv_constellation_name);
      this.timeView = (TextView) itemView.findViewById(R.id.tv_constellation_time);
      this.itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_constellation_item);
      this.iconLayout = (RelativeLayout) itemView.findViewById(R.id.rl_constellation_icon);
    }
  }
}
