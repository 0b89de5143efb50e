/*
 * Shows a list of native ad cards in a RecyclerView and picks a picture, video or button row from
 * each card's type field. setData supplies the list and a scene id. onCreateViewHolder inflates
 * the layout for a type, and onBindViewHolder fills that row and attaches a click handler. The
 * handler opens the card's click target and sends a click event tagged with the scene id.
 * openClickUrl reads the click url either as a JSON object holding open type, SDK type and url, or
 * as a plain url, and hands the result to AdUtil.setMojiClick. Video rows share one mute flag: the
 * player's volume callback writes it, and each later holder creation or video bind reads it.
 */
package com.dradenix.mjad.nativepage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.base.data.AdCardNativeInfo;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.AdVideoPlayerParam;
import com.dradenix.mjad.base.view.videoview.AdVideoPlayer;
import com.dradenix.mjad.enumdata.MojiAdOpenType;
import com.dradenix.mjad.enumdata.MojiAdSdkType;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdNativeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * setData can replace this with any list, including null, which is why every read below checks
     * for null first.
     */
    private List<AdCardNativeInfo> cardList = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Scene id from the latest setData call, sent as a string with each row click event.
     */
    private long sceneId;
    /**
     * Shared across all video rows, so muting one video makes rows bound or created afterwards
     * start muted. Rows that are already bound keep their current state.
     */
    public boolean isMute;

    public AdNativeAdapter(Context context) {
        isMute = false;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return cardList != null ? cardList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end, or a null card, reports type 0. onCreateViewHolder turns type 0
        // into a picture row, and onBindViewHolder matches no case for it.
        return cardList != null && position < cardList.size() && (cardList.get(position) != null) ? cardList
                .get(position).type : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        int itemType = getItemViewType(i);
        holder.itemView.setVisibility(View.VISIBLE);
        // May be null here, so each case checks the card before reading it.
        final AdCardNativeInfo adCardNativeInfo =
                (cardList != null && i < cardList.size()) ? cardList.get(i) : null;
        // Type 0 and any type above 4 match no case, so such a row is left as it is but still gets
        // the click listener below.
        switch (itemType) {
            case 1:
            case 2:
                // This cast holds because onCreateViewHolder builds a NormalPicHolder for types 1
                // and 2.
                NormalPicHolder normalPicHolder = (NormalPicHolder)holder;
                if (adCardNativeInfo != null && adCardNativeInfo.info != null && !TextUtils.isEmpty
                        (adCardNativeInfo.info.imageUrl)) {
                    MJLogger.v("zdxnative", "    -----bind pic    " + adCardNativeInfo.type);
                    // Picasso loads the image asynchronously into the holder's ImageView.
                    Picasso.get().load(adCardNativeInfo.info.imageUrl).into(normalPicHolder.picImage);
                } else {
                    MJLogger.v("zdxnative", "    -----bind pic no image url error  ");
                    // A row hidden here is made visible again on rebind, so a recycled
                    // holder shows a later card that has an image.
                    normalPicHolder.rootView.setVisibility(View.GONE);
                }
                break;
            case 3:
                AdVideoHolder adVideoHolder = (AdVideoHolder)holder;
                // A video row is shown only when the card's video_url object has a non-empty
                // imageUrl. Otherwise the row is hidden in the else branch.
                if (adCardNativeInfo != null && adCardNativeInfo.video_url != null && !TextUtils.isEmpty
                        (adCardNativeInfo.video_url.imageUrl)) {
                    // Any exception while configuring the player is caught here, so binding
                    // continues and the row stays visible.
                    try {
                        AdVideoPlayerParam adVideoPlayerParam = new AdVideoPlayerParam(adCardNativeInfo);
                        adVideoHolder.mVideoView.setAdVideoPlayerParam(adVideoPlayerParam);
                        // For example, a screen 1080 wide gives a video area of 1080 by 607,
                        // because 1080 * 9 / 16 is 607.5 and the int cast cuts it to 607.
                        float screenRealWith = DeviceTool.getScreenWidth();
                        // Applies the shared flag, so a row rebound after the user muted another
                        // video starts muted.
                        adVideoHolder.mVideoView.setIsNeedMute(isMute);
                        // 16:9 video area at full screen width
                        LinearLayout.LayoutParams llps = new LinearLayout.LayoutParams(DeviceTool.getScreenWidth(),
                                (int)(screenRealWith * 9 / 16));
                        adVideoHolder.mVideoView.setVideoLayoutParams(llps);

                        // A new callback is attached on every bind and captures this bind's card,
                        // so the player's detail tap opens the card now shown in this row.
                        adVideoHolder.mVideoView.setIAdVideoCustomCallback(new AdVideoPlayer
                                .IAdVideoCustomCallback() {
                            @Override
                            public void showNetWarning() {

                            }

                            @Override
                            public boolean shouldShowNetWarning() {
                                return false;
                            }

                            /** 视频点击声音回调*/
                            @Override
                            public void volumeClickCallBack(boolean isMute) {
                                MJLogger.v("zdxnative", "    -----bind video    " + isMute);
                                // Writes the adapter-wide flag rather than a per-row value.
                                // Nothing is refreshed, so other visible videos change only when
                                // they are bound again.
                                AdNativeAdapter.this.isMute = isMute;
                            }

                            @Override
                            public void onAutoComplete(boolean isWifi) {
                            }

                            @Override
                            public void sendVideoPlayTimeStatistics(long progress, int currentVideoIndex) {
                            }

                            @Override
                            public void toDetail(String thisObj, View
                                    itemView) {
                                // Opens the same target as a row click but sends no click event,
                                // unlike the row listener below.
                                openClickUrl(adCardNativeInfo);
                            }
                        });

                    } catch (Exception e) {

                    }
                } else {
                    MJLogger.v("zdxnative", "    -----bind video no video url error  ");
                    adVideoHolder.rootView.setVisibility(View.GONE);
                }
                break;
            case 4:
                AdButtonHolder adButtonHolder = (AdButtonHolder)holder;
                // Only a null card hides the button row. A card with empty text still shows the
                // row, with a blank label.
                if (adCardNativeInfo != null) {
                    MJLogger.v("zdxnative", "    -----bind button    " + adCardNativeInfo.type);
                    if (!TextUtils.isEmpty(adCardNativeInfo.text)) {
                        adButtonHolder.buttonText.setText(adCardNativeInfo.text);
                    } else {
                        // Clears the label so a recycled holder does not keep the text of an
                        // earlier card.
                        adButtonHolder.buttonText.setText("");
                    }
                } else {
                    MJLogger.v("zdxnative", "    -----bind button no button text error  ");
                    adButtonHolder.rootView.setVisibility(View.GONE);
                }
                break;
        }
        // The listener is replaced on every bind. It reads the list at click time using the bound
        // position i, so if the list changed without a rebind, the click opens whatever card now
        // sits at i.
        if (holder != null && holder.itemView != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MJLogger.v("zdxnative", "    -----on item click     position -> " + i);
                    if (cardList != null && i < cardList.size()) {
                        AdCardNativeInfo info = cardList.get(i);
                        if (info != null) {
                            openClickUrl(info);

                            // Sent only after a row click, with the card's clickParams and the
                            // scene id given to setData.
                            EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_NATIVE_LANDPAGE_CLICK, String
                                    .valueOf(sceneId), new EventParams().setNewAdParams(info.clickParams));
                        }
                    }
                }
            });
        }
    }

    /**
     * 点击url，
     * 解析出打开方式
     * @param info
     */
    private void openClickUrl(AdCardNativeInfo info) {
        // Does nothing for a null card or an empty click url.
        if (info != null && !TextUtils.isEmpty(info.clickUrl)) {

            String url;
            // These defaults apply when the JSON lacks a key: open as the default url type, with
            // no SDK type.
            MojiAdOpenType typePage = MojiAdOpenType.OPEN_DEFAULT_URL;
            MojiAdSdkType mojiAdSdkType = null;
            try {
                // A click url that is not JSON throws here and is used unchanged as the url in the
                // catch block.
                JSONObject jsonObject = new JSONObject(info.clickUrl);
                if (jsonObject.has("open_type")) {
                    typePage = AdUtil.getOpenTypeById(jsonObject.getInt("open_type"));
                }
                if (jsonObject.has("sdk_type")) {
                    mojiAdSdkType = AdUtil.getSdkTypeById(jsonObject.getInt("sdk_type"));
                }
                if (jsonObject.has("url")) {
                    url = jsonObject.getString("url");
                } else {
                    // A JSON click url without a url key is passed on whole as the url.
                    url = info.clickUrl;
                }
            } catch (JSONException e) {
                MJLogger.e("zdxnative", e);
                url = info.clickUrl;
            }

            AdUtil.setMojiClick(context, url, typePage
                    , info.skipType, mojiAdSdkType, null, info.property_type);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        switch (viewType) {
            case 1:
            case 2:
                view = inflater.inflate(R.layout.rv_item_ad_pic, parent, false);
                viewHolder = new NormalPicHolder(view);
                break;
            case 3:
                view = inflater.inflate(R.layout.rv_item_ad_video, parent, false);
                viewHolder = new AdVideoHolder(view);
                break;
            case 4:
                view = inflater.inflate(R.layout.rv_item_ad_button, parent, false);
                viewHolder = new AdButtonHolder(view);
                break;
            // Unknown types still get a picture holder, so this method never returns null; binding
            // such a row fills nothing.
            default:
                //异常按图片的处理
                view = inflater.inflate(R.layout.rv_item_ad_pic, parent, false);
                viewHolder = new NormalPicHolder(view);
                break;
        }
        return viewHolder;
    }

    public class NormalPicHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView picImage;

        public NormalPicHolder(View itemView) {
            super(itemView);
            // rootView is the item view itself, so hiding it hides the whole row.
            rootView = itemView;
            picImage = (ImageView)itemView.findViewById(R.id.iv_imageView);
        }
    }

    public class AdVideoHolder extends RecyclerView.ViewHolder {
        private View rootView;
        public AdVideoPlayer mVideoView;

        public AdVideoHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            mVideoView = (AdVideoPlayer)rootView.findViewById(R.id.ad_nativeVideoView);

            // 16:9 video area at full screen width
            float screenRealWith = DeviceTool.getScreenWidth();
            MJLogger.v("zdxnative", "    -----  new ====view holder  ");
            // Sets the same 16:9 size as the video bind, once when the holder is created.
            LinearLayout.LayoutParams llps = new LinearLayout.LayoutParams(DeviceTool.getScreenWidth(), (int)(screenRealWith * 9 / 16));
            mVideoView.setVideoLayoutParams(llps);
            // Turns off full screen and the full-screen button, and turns on controls, time, wifi
            // and voice, before applying the mute flag current at creation time.
            mVideoView.setIsNeedScreenFull(false)
                    .setIsNeedFullButton(false)
                    .setIsNeedControlButton(true)
                    .setIsNeedTime(true)
                    .setIsNeedWifi(true)
                    .setIsNeedVoice(true)
                    .setIsNeedMute(isMute);
        }
    }

    public class AdButtonHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView buttonText;

        public AdButtonHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            buttonText = (TextView)itemView.findViewById(R.id.button);
        }
    }

    public void setData(List<AdCardNativeInfo> list, long sceneId) {
        this.sceneId = sceneId;
        // Clearing empties the old list in place, so a caller that still holds it also sees it
        // empty.
        if (this.cardList != null && this.cardList != list) {
            // Clears the list held before, unless the same list is passed in again.
            this.cardList.clear();
        }
        // Any list is accepted, including null, in which case getItemCount returns 0. Nothing here
        // notifies the RecyclerView, so rows change only after the caller notifies the adapter.
        this.cardList = list;
    }
}
