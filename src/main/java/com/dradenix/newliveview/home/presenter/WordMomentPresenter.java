package com.dradenix.newliveview.home.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJPresenter;
import com.dradenix.bus.Bus;
import com.dradenix.http.snsforum.ClickPraiseRequest;
import com.dradenix.http.snsforum.entity.ClickPraiseResult;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.mjweather.ipc.view.WaterFallPraiseView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.category.PraiseEvent;
import com.dradenix.newliveview.category.WordMomentActivity;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气时刻 section of the live home page: a title row, the pictures in two columns with praise,
 * and a footer that opens the full list. Praise made elsewhere updates the cells
 * ({@link #onCreate} registers for it, {@link #onDestroy} unregisters).
 */
public class WordMomentPresenter extends AbsHomePresenter<WordMomentPresenter.WordMomentCallBack> {
    private final List<WaterFallPicture> pictures = new ArrayList<>();
    /**
     * Adapter position of the first picture row, known once a picture row was bound.
     */
    private int firstPicturePosition = -1;

    public WordMomentPresenter(Context context, WordMomentCallBack callBack) {
        super(context, callBack);
    }

    public void onCreate() {
        Bus.getInstance().register(this);
    }

    public void onDestroy() {
        Bus.getInstance().unRegister(this);
    }

    public void setData(List<WaterFallPicture> list) {
        pictures.clear();
        pictures.addAll(list);
    }

    public int getAdapterSize() {
        return pictures.size();
    }

    @Override
    public void setPullDownRefresh() {
        super.setPullDownRefresh();
        pictures.clear();
    }

    public RecyclerView.ViewHolder createTitleHolder(LayoutInflater inflater, ViewGroup parent) {
        TextView title = new TextView(parent.getContext());
        title.setText(R.string.word_moment);
        title.setTextSize(16);
        int padding = DeviceTool.dp2px(15);
        title.setPadding(padding, padding, padding, padding);
        title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(title) {
        };
    }

    public void bindTitleHolder(RecyclerView.ViewHolder holder) {
    }

    public RecyclerView.ViewHolder createWordItemHolder(LayoutInflater inflater, ViewGroup parent) {
        return new WordItemHolder(inflater.inflate(R.layout.item_waterfall_hot, parent, false));
    }

    /**
     * @param index           the picture's index in the section
     * @param adapterPosition the row's position in the home list
     */
    public void bindWordItemHolder(RecyclerView.ViewHolder holder, int index, int adapterPosition) {
        if (index < 0 || index >= pictures.size()) {
            return;
        }
        firstPicturePosition = adapterPosition - index;
        ((WordItemHolder) holder).bind(index);
    }

    public RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View footer = inflater.inflate(R.layout.item_newlive_home_footer, parent, false);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.canClick()) {
                    mContext.startActivity(new Intent(mContext, WordMomentActivity.class));
                }
            }
        });
        return new RecyclerView.ViewHolder(footer) {
        };
    }

    public void bindFooterViewHolder(RecyclerView.ViewHolder holder) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPraiseEvent(PraiseEvent event) {
        for (int i = 0; i < pictures.size(); i++) {
            WaterFallPicture picture = pictures.get(i);
            if (picture.id == event.id && !picture.is_praise) {
                picture.praise_num++;
                picture.is_praise = true;
                if (mCallBack != null && firstPicturePosition >= 0) {
                    mCallBack.notifyItemRangeChanged(firstPicturePosition + i, 1);
                }
            }
        }
    }

    private void praise(final WaterFallPraiseView praiseView, final WaterFallPicture picture) {
        new ClickPraiseRequest(picture.id).execute(new MJBaseHttpCallback<ClickPraiseResult>() {
            @Override
            protected void onSuccess(ClickPraiseResult result) {
                if (result == null) {
                    return;
                }
                if (result.OK()) {
                    praiseView.praise();
                    picture.praise_num++;
                    picture.is_praise = true;
                    praiseView.setPraiseNum(picture.praise_num);
                } else if (TextUtils.isEmpty(result.getDesc())) {
                    ToastTool.showToast(R.string.sns_id_null);
                } else {
                    ToastTool.showToast(result.getDesc());
                }
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.network_exception);
            }
        });
    }

    private void openPictureDetail(int index) {
        ArrayList<ThumbPictureItem> thumbs = new ArrayList<>();
        for (WaterFallPicture picture : pictures) {
            ThumbPictureItem thumb = new ThumbPictureItem();
            thumb.id = picture.id;
            thumb.url = picture.full_path;
            thumb.width = picture.width;
            thumb.height = picture.height;
            thumbs.add(thumb);
        }
        Intent intent = new Intent(mContext, PictureDetailActivity.class);
        Bundle bundle = new Bundle(3);
        bundle.putParcelableArrayList("extra_data_thumb_picture_list", thumbs);
        bundle.putInt("extra_data_target_position", index);
        bundle.putBoolean("is_word_moment", true);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    public interface WordMomentCallBack extends MJPresenter.ICallback {
        int getAdapterItemCount();

        void notifyItemRangeChanged(int positionStart, int itemCount);

        void praiseLogin();
    }

    class WordItemHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView tvAddress;
        private final WaterFallPraiseView vPraise;
        private int index;

        WordItemHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_waterfall_item_hot);
            tvAddress = itemView.findViewById(R.id.tv_address);
            vPraise = itemView.findViewById(R.id.view_praise);
            vPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.canClick(300) || index >= pictures.size()) {
                        return;
                    }
                    if (!DeviceTool.isConnected()) {
                        ToastTool.showToast(R.string.no_net_work);
                        return;
                    }
                    if (!AccountProvider.getInstance().isLogin()) {
                        if (mCallBack != null) {
                            mCallBack.praiseLogin();
                        }
                    } else if (vPraise.isPraised()) {
                        vPraise.alreadyPraisedTip();
                    } else {
                        praise(vPraise, pictures.get(index));
                    }
                }
            });
            itemView.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.canClick()) {
                        openPictureDetail(index);
                    }
                }
            });
        }

        void bind(int position) {
            index = position;
            WaterFallPicture picture = pictures.get(position);
            int width = DeviceTool.getScreenWidth() / 2 - GlobalUtils.mMarginBig - GlobalUtils.mMarginSmall;
            int height = picture.width == 0 || picture.height == 0 ? width : (int) (width * 1.0f * picture.height / picture.width);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            lp.width = width;
            lp.height = height;
            tvAddress.setText(picture.location);
            vPraise.praise(picture.is_praise);
            vPraise.setPraiseNum(picture.praise_num);
            int defaultRes = ImageUtils.getDefaultDrawableRes();
            Picasso.get().load(picture.path).config(Bitmap.Config.RGB_565).error(defaultRes).placeholder(defaultRes).into(imageView);
            GlobalUtils.notifyPictureEvent(8);
        }
    }
}
