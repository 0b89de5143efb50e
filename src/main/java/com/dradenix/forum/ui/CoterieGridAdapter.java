/*
 * Shows one page's coteries as grid cells, each with a name, an icon loaded over a light grey
 * placeholder, and an optional red dot when the item's is_point flag is set. Clicking a cell
 * clears that flag, redraws the grid so the dot goes away, and then passes the item to the
 * registered listener. The dot and the placeholder drawables are built lazily and shared by every
 * cell of this adapter.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.base.WrapAdapter;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.http.mqn.entity.Coterie;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;

public class CoterieGridAdapter extends WrapAdapter<Coterie> implements View.OnClickListener {

    /**
     * Receives the clicked item after its dot has been cleared; may stay null, in which case
     * clicks only clear the dot.
     */
    private OnItemClickListener onItemClickListener;
    private ShapeDrawable pointDrawable;
    private ColorDrawable defaultDrawable;

    public CoterieGridAdapter(Context context, ArrayList<Coterie> data) {
        super(context, data);
        DeviceTool.getScreenWidth();
        DeviceTool.getDensity();
    }

    /**
     * Builds the dot once and reuses it; its side and all eight corner radii are 7dp, so it draws
     * as a round dot (on a density of 2.0 that is 14 px).
     */
    private Drawable getPointDrawable() {
        if (pointDrawable == null) {
            int dis = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, mContext.getResources().getDisplayMetrics());
            float[] r = new float[] { dis, dis, dis, dis, dis, dis, dis, dis };

            RoundRectShape rr = new RoundRectShape(r, null, null);
            pointDrawable = new ShapeDrawable(rr);

            pointDrawable.getPaint().setColor(0xFFFF544A);
            pointDrawable.setBounds(0, 0, dis, dis);
            // The intrinsic size lets the ImageView measure the dot at 7dp instead of zero.
            pointDrawable.setIntrinsicHeight(dis);
            pointDrawable.setIntrinsicWidth(dis);
        }

        return pointDrawable;
    }

    /**
     * Both views must sit in a FrameLayout, or the cast throws; here it is only called with 0,
     * which clears the icon's side margins and the dot's right margin.
     */
    private void adjustMargins(ImageView mIcon, ImageView mRedDot, int dis) {
        FrameLayout.LayoutParams icon_params = (FrameLayout.LayoutParams) mIcon.getLayoutParams();
        icon_params.setMargins(dis, 0, dis, 0);

        FrameLayout.LayoutParams red_params = (FrameLayout.LayoutParams) mRedDot.getLayoutParams();
        red_params.setMargins(0, 0, dis, 0);
    }

    public Drawable getDefaultDrawable(){
        if (defaultDrawable == null){
            defaultDrawable = new ColorDrawable(0XFFF0F0F0);
        }
        return defaultDrawable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row keeps its holder in the tag, so lookups happen once per inflated view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coterie_root, parent, false);

            holder = new ViewHolder();
            holder.mLayout = convertView.findViewById(R.id.ll);
            holder.mIcon = convertView.findViewById(R.id.iv_coterie_icon);
            holder.mName = convertView.findViewById(R.id.tv_coterie_name);
            holder.mRedDot = convertView.findViewById(R.id.iv_red_dot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Coterie coterie = mData.get(position);

        // Both branches must set visibility, because a recycled view may still show the dot left
        // by another item.
        if (coterie.is_point) {
            holder.mRedDot.setImageDrawable(getPointDrawable());
            holder.mRedDot.setVisibility(View.VISIBLE);
        } else {
            adjustMargins(holder.mIcon, holder.mRedDot, 0);
            holder.mRedDot.setVisibility(View.GONE);
        }
        holder.mName.setText(coterie.name);
        ForumUtil.loadImage(holder.mIcon, coterie.icon, getDefaultDrawable());
        // One listener serves every cell; the item travels in the layout's tag and is read back in
        // onClick.
        holder.mLayout.setOnClickListener(this);
        holder.mLayout.setTag(coterie);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null && v.getTag() instanceof Coterie) {
            Coterie coterie = (Coterie) v.getTag();
            // Clearing the flag on the item object makes the rebind triggered by
            // notifyDataSetChanged hide its dot.
            coterie.is_point = false;
            notifyDataSetChanged();
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(coterie);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(Coterie coterie);
    }

    /**
     * Caches the four child views found in item_coterie_root.
     */
    public class ViewHolder {
        public ImageView mIcon;
        public TextView mName;
        public ImageView mRedDot;
        public FrameLayout mLayout;

    }
}
