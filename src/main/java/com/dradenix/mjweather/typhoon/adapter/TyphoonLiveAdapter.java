/*
 * Binds typhoon live-update cards to a RecyclerView, followed by one extra footer row used to load
 * more. Each card row shows author, avatar, pin tag, time, text, an optional link and up to three
 * pictures; binding also records each row's picture list in imageListMap under its adapter
 * position. Picture taps go through dispatchImageClick, which looks that list up again and
 * measures the on-screen rects of the shown slots with collectScreenRect before calling the
 * LiveImageClickListener. Link taps open BrowserActivity and footer taps call the
 * LoadMoreClickListener, while callers set the footer's state through refreshFooter.
 */
package com.dradenix.mjweather.typhoon.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.FooterView;
import com.dradenix.http.fdsapi.entity.LiveImage;
import com.dradenix.http.fdsapi.entity.TyphoonLiveCard;
import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.mjweather.typhoon.R;
import com.dradenix.router.SecurityDialogActivity;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.webview.BrowserActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 台风动态的adapter
 */
public class TyphoonLiveAdapter extends RecyclerView.Adapter<TyphoonLiveAdapter.MyViewHolder> {

    private List<TyphoonLiveCard> cards;
    private LayoutInflater inflater;
    /**
     * View types: card rows use 0 and the single trailing footer uses 1; getItemViewType,
     * onCreateViewHolder and the holder constructor all branch on them.
     */
    private static int typeItem = 0;
    private static int typeFooter = 1;
    /**
     * Status pushed to the footer on every bind. It is 0 until refreshFooter is first called,
     * while a newly created footer starts at 1 until it is bound.
     */
    private int footerStatus;

    /**
     * Both listeners are read when a tap happens, so they can be set after holders exist; null
     * means taps of that kind do nothing.
     */
    private LiveImageClickListener imageClickListener;
    private LoadMoreClickListener loadMoreListener;

    // 每个item的图片集合保存在本地，以item的位置为key
    private Map<Integer, ArrayList<LiveImage>> imageListMap = new HashMap<Integer, ArrayList<LiveImage>>();

    public TyphoonLiveAdapter(List<TyphoonLiveCard> cards, Context context) {
        this.cards = cards;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // The footer is counted even with an empty list. For example, 3 cards give a count of 4,
        // with positions 0 to 2 as cards and position 3 as the footer; a null list gives 0 rows.
        return cards == null ? 0 : cards.size() + 1;  // 多创建一个footer
    }

    @Override
    public int getItemViewType(int position) {
        // A position equal to cards.size() is the footer, such as position 3 with 3 cards; every
        // lower position is a card.
        if (position == cards.size()) {
            return typeFooter;
        } else {
            return typeItem;
        }
    }

    /**
     * The status is passed straight to FooterView.refreshStatus on the next bind. Only the last
     * row, position cards.size(), is notified, so card rows are not rebound.
     */
    public void refreshFooter(int status) {
        this.footerStatus = status;
        notifyItemChanged(getItemCount() - 1);
    }

    public void setOnImageClickListener(LiveImageClickListener listener) {
        this.imageClickListener = listener;
    }

    public void setOnLoadMoreClickListener(LoadMoreClickListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (getItemViewType(position) == typeItem) {
            // Guards against a null list or an index past its end; either case leaves the row's
            // views as they were.
            if (cards != null && position < cards.size()) {
                TyphoonLiveCard card = cards.get(position);
                if (card != null) {
                    String content = card.content;
                    String url_title = card.url_title;
                    String nick = card.nick;
                    String tag_name = card.tag_name;
                    String face = card.face;
                    long create_time = card.create_time;
                    ArrayList<LiveImage> image_list = card.image_list;

                    // 图片
                    if (image_list != null && !image_list.isEmpty()) {
                        // All three slots are hidden before filling, so a recycled row never keeps
                        // a picture slot from an earlier card. INVISIBLE rather than GONE keeps
                        // each slot's space in the row.
                        holder.picContainer.setVisibility(View.VISIBLE);
                        holder.pic1View.setVisibility(View.INVISIBLE);
                        holder.pic2View.setVisibility(View.INVISIBLE);
                        holder.pic3View.setVisibility(View.INVISIBLE);

                        // The container tag and the map entry let dispatchImageClick find this
                        // row's full list later, keyed by adapter position.
                        holder.picContainer.setTag(position);
                        imageListMap.put(position, image_list); // 将集合数据保持到本地

                        // 刷新此item的图片（最多3张）
                        for (int index = 0; index < image_list.size(); index++) {
                            // The loop walks the whole list, but only indexes 0 to 2 reach a slot,
                            // so a list of 5 shows its first three pictures. An entry with a null
                            // or empty path leaves its slot hidden. Each shown slot keeps its path
                            // in its tag for the click handler.
                            LiveImage liveImage = image_list.get(index);
                            if (liveImage != null) {
                                String path = liveImage.path;
                                if (!TextUtils.isEmpty(path)) {
                                    if (index == 0) {
                                        Picasso.get().load(path).into(holder.pic1View);
                                        holder.pic1View.setVisibility(View.VISIBLE);
                                        holder.pic1View.setTag(path);
                                    } else if (index == 1) {
                                        Picasso.get().load(path).into(holder.pic2View);
                                        holder.pic2View.setVisibility(View.VISIBLE);
                                        holder.pic2View.setTag(path);
                                    } else if (index == 2) {
                                        Picasso.get().load(path).into(holder.pic3View);
                                        holder.pic3View.setVisibility(View.VISIBLE);
                                        holder.pic3View.setTag(path);
                                    }
                                }
                            }
                        }
                    } else {
                        // GONE removes the picture row from the layout entirely when the card has
                        // no pictures.
                        holder.picContainer.setVisibility(View.GONE);
                    }

                    // URL
                    if (TextUtils.isEmpty(url_title)) {
                        holder.urlView.setVisibility(View.GONE);
                    } else {
                        // The link line shows url_title as its text and keeps card.url in its tag
                        // for onClick to open.
                        holder.urlView.setVisibility(View.VISIBLE);
                        holder.urlView.setText(url_title);
                        holder.urlView.setTag(card.url);
                    }

                    // 文字内容
                    if (!TextUtils.isEmpty(content)) {
                        holder.contentView.setText(content);
                    } else {
                        holder.contentView.setText("");
                    }

                    // 用户昵称
                    if (!TextUtils.isEmpty(nick)) {
                        holder.nameView.setText(nick);
                    }

                    // 置顶标签
                    if (!TextUtils.isEmpty(tag_name)) {
                        holder.tagView.setVisibility(View.VISIBLE);
                        holder.tagView.setText(tag_name);
                    } else {
                        holder.tagView.setVisibility(View.GONE);
                    }

                    // 头像
                    if (!TextUtils.isEmpty(face)) {
                        Picasso.get().load(face).into(holder.avatarView);
                    }

                    // 直播内容创建时间
                    if (0 != create_time) {
                        // create_time is read as epoch milliseconds through Date.setTime; a value
                        // of 0 clears the time text instead.
                        Date createTime = new Date();
                        createTime.setTime(create_time);
                        holder.timeView.setText(DateFormatTool.formatTime(createTime));
                    } else {
                        holder.timeView.setText("");
                    }
                }
            }
        } else if (getItemViewType(position) == typeFooter) {
            // Footer rows only take the current footerStatus.
            holder.footerView.refreshStatus(footerStatus);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == typeItem) {
            view = inflater.inflate(R.layout.item_live_text, parent, false);
        } else if (viewType == typeFooter) {
            view = inflater.inflate(R.layout.item_live_footer, parent, false);
        }
        // viewType is passed to the holder so it looks up only the views its own layout has.
        return new MyViewHolder(view, viewType);
    }

    /**
     * One holder class serves both row types, and the fields of the other type stay null. Card
     * rows route all four of their clicks to this holder's onClick.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        // footer view
        private FooterView footerView;

        // Item view
        private RoundCornerImageView avatarView;
        private TextView nameView;
        private TextView tagView;
        private TextView timeView;
        private TextView contentView;
        private TextView urlView;
        // 图片
        private LinearLayout picContainer;
        private ImageView pic1View;
        private ImageView pic2View;
        private ImageView pic3View;

        public MyViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == typeItem) {
                nameView = (TextView) itemView.findViewById(R.id.tv_user_name);
                timeView = (TextView) itemView.findViewById(R.id.tv_content_time);
                tagView = (TextView) itemView.findViewById(R.id.tv_content_top);
                contentView = (TextView) itemView.findViewById(R.id.tv_live_content);
                urlView = (TextView) itemView.findViewById(R.id.tv_live_url);
                avatarView = (RoundCornerImageView) itemView.findViewById(R.id.ri_user_icon);
                // 1-3张图片
                picContainer = (LinearLayout) itemView.findViewById(R.id.ll_live_pic);
                pic1View = (ImageView) itemView.findViewById(R.id.iv_live_pic1);
                pic2View = (ImageView) itemView.findViewById(R.id.iv_live_pic2);
                pic3View = (ImageView) itemView.findViewById(R.id.iv_live_pic3);
                setupClickListeners();
            } else {
                footerView = (FooterView) itemView.findViewById(R.id.live_footer);
                // Starts the new footer at status 1; onBindViewHolder then replaces it with
                // footerStatus.
                footerView.refreshStatus(1);
                footerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loadMoreListener != null) {
                            // Load more fires only when the footer reports status 2 or 5 and a
                            // listener is set; a tap in any other status is ignored.
                            if (footerView.getStatus() == 2 ||
                                    footerView.getStatus() == 5) {
                                loadMoreListener.onClick();
                            }
                        }
                    }
                });
            }
        }

        private void setupClickListeners() {
            urlView.setOnClickListener(this);
            pic1View.setOnClickListener(this);
            pic2View.setOnClickListener(this);
            pic3View.setOnClickListener(this);
        }

        /**
         * 派发图片的点击事件，让具体的Activity做处理
         */
        private void dispatchImageClick(View view, int index, String url) {
            // Nothing is sent when there is no listener, no position tag on the container, or no
            // non-empty list saved for that position.
            if (imageClickListener != null) {
                Object containerTag = picContainer.getTag();
                if (containerTag == null) {
                    return;
                }
                // The tag was set as an Integer position in onBindViewHolder, so it unboxes here.
                int position = (int) containerTag;
                if (imageListMap.containsKey(position)) {
                    ArrayList<LiveImage> images = imageListMap.get(position);
                    if (images == null || images.isEmpty()) {
                        return;
                    }
                    // 计算大图imageView的位置及宽高
                    ArrayList<Rect> rects = new ArrayList<Rect>();
                    // 图片的多少有关
                    int size = images.size();
                    // One screen rect per shown image slot, in slot order. A list longer than 3
                    // takes the rects of all three slots while images still holds the full list.
                    switch (size) {
                        case 1:
                            collectScreenRect(pic1View, rects);
                            break;
                        case 2:
                            collectScreenRect(pic1View, rects);
                            collectScreenRect(pic2View, rects);
                            break;
                        case 3:
                        default:
                            collectScreenRect(pic1View, rects);
                            collectScreenRect(pic2View, rects);
                            collectScreenRect(pic3View, rects);
                            break;
                    }
                    // Passes the tapped view, its path, the full saved list, the slot index 0 to 2
                    // and one rect per shown slot. For example, tapping the second slot of a
                    // 2-picture card gives index 1 and 2 rects.
                    imageClickListener.onClick(view, url, images, index, rects);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Each picture slot maps to a fixed index of 0, 1 or 2. A slot is dispatched only when
            // its tag holds the path set during binding.
            int id = v.getId();
            if (id == R.id.iv_live_pic1) {
                Object urlTag1 = pic1View.getTag();
                if (urlTag1 != null && urlTag1 instanceof String) {
                    String url = (String) urlTag1;
                    dispatchImageClick(pic1View, 0, url);
                }
            } else if (id == R.id.iv_live_pic2) {
                Object urlTag2 = pic2View.getTag();
                if (urlTag2 != null && urlTag2 instanceof String) {
                    String url = (String) urlTag2;
                    dispatchImageClick(pic2View, 1, url);
                }
            } else if (id == R.id.iv_live_pic3) {
                Object urlTag3 = pic3View.getTag();
                if (urlTag3 != null && urlTag3 instanceof String) {
                    String url = (String) urlTag3;
                    dispatchImageClick(pic3View, 2, url);
                }
            } else if (id == R.id.tv_live_url) {
                // 打开一个内置的web浏览器
                Object tag = urlView.getTag();
                if (tag != null && tag instanceof String) {
                    String url = (String) tag;
                    // The activity is started from the application context, which Android only
                    // allows with FLAG_ACTIVITY_NEW_TASK. The URL travels under the "target_url"
                    // extra, and SecurityDialogActivity.open receives the intent.
                    Intent intent = new Intent(AppDelegate.getAppContext(), BrowserActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("target_url", url);
                    SecurityDialogActivity.open(AppDelegate.getAppContext(), intent);
                }
            }
        }
    }

    /**
     * 记录View在屏幕上的坐标以及基本矩形信息
     */
    private void collectScreenRect(View imageView, ArrayList<Rect> rects) {
        // A view at screen x 100, y 400 sized 200 by 150 yields left 100, top 400, right 300 and
        // bottom 550. Each rect is appended, so the order of calls sets the order of rects.
        int[] screenLocation = new int[2];
        imageView.getLocationOnScreen(screenLocation);

        Rect rect = new Rect();
        rect.left = screenLocation[0];
        rect.top = screenLocation[1];
        rect.right = screenLocation[0] + imageView.getWidth();
        rect.bottom = screenLocation[1] + imageView.getHeight();
        rects.add(rect);
    }

    /**
     * 动态图片激活的监听器
     */
    public interface LiveImageClickListener {

        /**
         * Called on a picture tap with the values described at dispatchImageClick. The rects hold
         * screen coordinates that match images by index, covering at most the first three.
         */
        void onClick(View imageView, String url, ArrayList<LiveImage> images, int index, ArrayList<Rect> rects);
    }

    /**
     * 更多点击的监听器
     */
    public interface LoadMoreClickListener {

        /**
         * Called when the footer is tapped while in status 2 or 5.
         */
        void onClick();
    }
}
