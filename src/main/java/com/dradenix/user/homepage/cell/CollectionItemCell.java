/*
 * Binds one tile of a collection grid: a square picture, a selection checkbox and shade, and an
 * uploader row with avatar and nick. The CollectionCallback owner supplies the edit and select-all
 * states on each bind. It also receives the taps, which are routed as select, open picture or open
 * uploader depending on edit mode. Selection lives in the item's isCheck flag, which the bind
 * reads and may set.
 */
package com.dradenix.user.homepage.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.http.snsforum.entity.CollectionListResult;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;
import com.dradenix.user.R;
import com.squareup.picasso.Picasso;

public class CollectionItemCell extends BaseCell<CollectionListResult.CollectionItem>
    implements View.OnClickListener {
  /**
   * Implemented by the hosting screen. Both status getters are queried on every bind, and
   * getEditStatus is also queried on every tap.
   */
  public interface CollectionCallback {
    void onClickPic(View v, CollectionListResult.CollectionItem item);

    void onClickHead(View v, CollectionListResult.CollectionItem item);

    void onClickSelect(View v, CollectionListResult.CollectionItem item);

    boolean getSelectAllStatus();

    boolean getEditStatus();
  }

  private CollectionCallback callback;

  public CollectionItemCell(CollectionListResult.CollectionItem data, CollectionCallback callback) {
    super(data);
    this.callback = callback;
  }


  @Override
  public void onBindViewHolder(CustomViewHolder holder, int position) {
    // Without a callback, nothing is bound and the views keep whatever they last showed.
    if (callback == null) {
      return;
    }
    Context context = holder.getContext();
    // Two columns share the screen width minus 40dp. On a 1080px screen at density 3, that is
    // (1080 - 120) / 2 = 480px per tile.
    int itemWidth = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(40)) / 2;
    // The same square params object sizes both the picture and the shade, so the shade covers the
    // picture exactly.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
    ImageView imageView = (ImageView) holder.findViewById(R.id.collection_pic);
    Picasso.get().load(mData.url).placeholder(ImageUtils.getDefaultDrawableRes()).fit().centerCrop().into(imageView);
    imageView.setLayoutParams(params);
    View shade = holder.findViewById(R.id.collection_shade);
    shade.setLayoutParams(params);
    CheckBox checkBox = (CheckBox) holder.findViewById(R.id.cb_check);
    if (callback.getEditStatus()) {
      checkBox.setVisibility(View.VISIBLE);
    } else {
      checkBox.setVisibility(View.GONE);
    }
    // Select-all only ever sets isCheck to true here, and it is never cleared in this class. Items
    // therefore stay checked after select-all is turned off, unless the callback clears them.
    if (callback.getSelectAllStatus()) {
      mData.isCheck = true;
    }
    checkBox.setChecked(mData.isCheck);
    // The shade follows the checked state, so selected tiles look dimmed whether or not the
    // checkbox is visible.
    if (mData.isCheck) {
      shade.setVisibility(View.VISIBLE);
    } else {
      shade.setVisibility(View.GONE);
    }
    imageView.setOnClickListener(this);
    LinearLayout linearLayout = (LinearLayout) holder.findViewById(R.id.ll_layout);
    // The uploader row matches the tile width, with a fixed 41dp height and a 5dp left margin.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, DeviceTool.dp2px(41));
    layoutParams.leftMargin = DeviceTool.dp2px(5);
    linearLayout.setLayoutParams(layoutParams);
    linearLayout.setOnClickListener(this);
    FaceImageView head = (FaceImageView) holder.findViewById(R.id.iv_head);
    head.showVipAndCertificate(mData.is_vip, mData.offical_type);
    ImageUtils.loadHeaderImage(context, mData.face, head, R.drawable.default_user_face_male);
    TextView nick = (TextView) holder.findViewById(R.id.tv_nick);
    nick.setText(mData.nick);
    GlobalUtils.notifyPictureEvent(13);
  }

  @Override
  public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection, parent, false);
    return new CustomViewHolder(view);
  }

  @Override
  public int getItemType() {
    return 1;
  }


  @Override
  public void onClick(View v) {
    if (!Utils.canClick()) {
      return;
    }
    int id = v.getId();
    if (id == R.id.collection_pic) {
      // In edit mode, a picture tap toggles selection; otherwise it opens the picture.
      if (callback.getEditStatus()) {
        callback.onClickSelect(v, mData);
      } else {
        callback.onClickPic(v, mData);
      }
    } else if (id == R.id.ll_layout) {
      // Taps on the uploader row are ignored while editing.
      if (!callback.getEditStatus()) {
        callback.onClickHead(v, mData);
      }
    }
  }
}
