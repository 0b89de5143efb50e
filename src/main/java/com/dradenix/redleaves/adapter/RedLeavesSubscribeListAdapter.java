/*
 * Feeds a RecyclerView with a flat list of typed rows built from two spot lists. Subscribed spots
 * come first, or an empty-state prompt when there are none, then an add-subscription row while
 * fewer than five are subscribed, then a recommendation header and the recommended spots. setData
 * and subscribe both change the lists, call rebuildItems to regenerate the rows and the decorator
 * count, then call notifyDataSetChanged. onCreateViewHolder and onBindViewHolder turn each row's
 * view type into a holder. Clicks on the add-subscription text in either prompt row come back to
 * onClick, which opens scene search or the membership purchase screen.
 */
package com.dradenix.redleaves.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.redleaves.entity.Spot;
import com.dradenix.http.redleaves.entity.SubscribeEvent;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.redleaves.R;
import com.dradenix.redleaves.RedLeavesSceneSearchActivity;
import com.dradenix.redleaves.view.SceneSubscribeDecorator;
import com.dradenix.redleaves.viewholder.SceneViewHolder;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Row view types used throughout: 1 subscribed spot, 2 empty-subscription prompt, 3 recommendation
 * header, 4 add-subscription row, 5 recommended spot.
 */
public class RedLeavesSubscribeListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private String logTag = "RedLeavesSubscribeListAdapter";
    private List<Spot> subscribedSpots; // 已订阅的景点
    private List<Spot> recommendSpots;  // 推荐的景点
    private List<Item> items = new ArrayList<>();
    private SceneSubscribeDecorator sceneDecorator; // 景点装饰器
    /**
     * Loaded once when the adapter is built; updateAddSubscribeText indexes it with 4 minus the
     * subscribed count, so it must hold at least four entries.
     */
    private final String[] countWords = DeviceTool.getStringArray(R.array.value); // 订阅数字单词数组
    /**
     * Zero means not yet computed; after the first empty-row bind that has recommendations, the
     * value is cached and reused for every later bind.
     */
    private int listHeight; // 无订阅时占位视图的高度
    private int cityId;
    // 是否为定位
    private boolean isLocation;

    public RedLeavesSubscribeListAdapter(SceneSubscribeDecorator decorator, int cityId, boolean isLocation) {
        sceneDecorator = decorator;
        this.cityId = cityId;
        this.isLocation = isLocation;
    }

    /**
     * Rows are rebuilt in display order; for example 3 subscribed and 2 recommended spots give
     * types [1,1,1,4,3,5,5]. A null or empty subscribed list yields a single type-2 row instead,
     * and the header and type-5 rows appear only when there are recommendations.
     */
    private void rebuildItems() {
        items.clear();
        if (null != subscribedSpots && subscribedSpots.size() > 0) {
            // 如果有订阅景点，取订阅景点列表
            for (int i = 0; i < subscribedSpots.size(); i++) {
                items.add(new Item(1, subscribedSpots.get(i)));
            }
            // 如果少于5，于列表末尾添加添加景点按钮
            if (subscribedSpots.size() < 5) {
                items.add(new Item(4));
            }
        } else {
            // 如果没有订阅的景点，添加订阅景点提醒
            items.add(new Item(2));
        }
        // 添加底部的热门推荐地点
        if (null != recommendSpots && recommendSpots.size() > 0) {
            items.add(new Item(3));
            for (int i = 0; i < recommendSpots.size(); i++) {
                items.add(new Item(5, recommendSpots.get(i)));
            }
        }

        // The count passed to setNotDraw follows the subscribed count: null gives 1, under five
        // gives size plus one (3 subscribed gives 4, an empty list gives 1), exactly five gives 5,
        // and more than five gives 0.
        if (null != sceneDecorator) {
            // 重置Decorator
            if (subscribedSpots == null) {
                // 没有订阅景点列表
                sceneDecorator.setNotDraw(1);
            } else if (subscribedSpots.size() < 5) {
                // 还可以继续订阅景点
                sceneDecorator.setNotDraw(subscribedSpots.size() + 1);
            } else if (subscribedSpots.size() == 5) {
                // 订阅景点满了
                sceneDecorator.setNotDraw(subscribedSpots.size());
            } else {
                sceneDecorator.setNotDraw(0);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Item item = items.get(position);
        return item.viewType;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Scene rows get mode 0 when subscribed (type 1) and 3 when recommended (type 5). Any
        // exception while binding is logged and swallowed, leaving the row as it was bound before.
        try {
            if (holder instanceof SceneViewHolder) {
                ((SceneViewHolder) holder).bindData(items.get(position).spot, items.get(position).viewType == 1 ? 0 : 3);
            } else if (holder instanceof EmptyViewHolder) {
                updateAddSubscribeText(((EmptyViewHolder) holder).addSubscribeText);
                // With recommendations present, the prompt height is the screen height minus 48
                // dp, minus the status bar where isSDKHigh4_4 holds, minus the measured height of
                // one scene row, minus 50 dp plus 1 px.
                if (null != recommendSpots && recommendSpots.size() > 0) {
                    if (listHeight == 0) {
                        listHeight = DeviceTool.getScreenHeight() - DeviceTool.dp2px(48.0F);
                        if (DeviceTool.isSDKHigh4_4()) {
                            listHeight = listHeight - DeviceTool.getStatusBarHeight();
                        }
                        // A detached scene row is inflated without a parent and measured with
                        // AT_MOST bounds only to read its natural height.
                        View dummy = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_scene_item, null);
                        int widthSpec = View.MeasureSpec.makeMeasureSpec(DeviceTool.getScreenHeight(), View.MeasureSpec.AT_MOST);
                        int heightSpec = View.MeasureSpec.makeMeasureSpec(DeviceTool.getScreenHeight(), View.MeasureSpec.AT_MOST);
                        dummy.measure(widthSpec, heightSpec);
                        listHeight = listHeight - dummy.getMeasuredHeight();
                        listHeight = listHeight - (DeviceTool.dp2px(50.0F) + 1);
                    }
                    holder.itemView.getLayoutParams().height = listHeight;
                } else {
                    // 如果热门推荐为空
                    holder.itemView.getLayoutParams().height = -1;
                }
            } else if (holder instanceof AddSubscribeViewHolder) {
                updateAddSubscribeText(((AddSubscribeViewHolder) holder).addSubscribeText);
            }
        } catch (Exception e) {
            MJLogger.e(logTag, e);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Only the add-subscription text registers this listener. A logged-in VIP goes to scene
        // search with the city id and location flag; anyone else goes to the membership order
        // screen with argument 1.
        if (viewId == R.id.add_subscribe) {
            ProcessPrefer prefer = new ProcessPrefer();
            if (prefer.isLogin() && prefer.getIsVip()) {
                // 已登录并且 VIP，跳转到景点搜索界面
                Intent intent = new Intent(view.getContext(), RedLeavesSceneSearchActivity.class);
                intent.putExtra("city_id", cityId);
                intent.putExtra("is_location", isLocation);
                view.getContext().startActivity(intent);
            } else {
                // 没有登录或非VIP，跳转到会员购买界面
                MemberUtils.startMemberOrderActivity(view.getContext(), 1);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Types 1 and 5 share SceneViewHolder and the item_scene_item layout; an unknown type
        // returns null.
        switch (viewType) {
            case 1:
            case 5:
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                holder = new SceneViewHolder(inflater.inflate(R.layout.item_scene_item, parent, false), cityId, isLocation);
                break;
            case 4:
                LayoutInflater inflater1 = LayoutInflater.from(parent.getContext());
                holder = new AddSubscribeViewHolder(inflater1.inflate(R.layout.item_add_subscribe, parent, false));
                break;
            case 3:
                LayoutInflater inflater2 = LayoutInflater.from(parent.getContext());
                holder = new RecommendHeaderViewHolder(inflater2.inflate(R.layout.item_recommend_header, parent, false));
                break;
            case 2:
                LayoutInflater inflater3 = LayoutInflater.from(parent.getContext());
                holder = new EmptyViewHolder(inflater3.inflate(R.layout.item_subscribe_empty, parent, false));
                break;
            default:
                holder = null;
        }
        return holder;
    }

    /**
     * 设置数据
     *
     * @param subscribedSpots 已订阅的景点列表
     * @param recommendSpots  推荐的景点列表
     */
    public void setData(List<Spot> subscribedSpots, List<Spot> recommendSpots) {
        // The lists are kept by reference, so later subscribe calls add to and remove from the
        // caller's lists.
        this.subscribedSpots = subscribedSpots;
        this.recommendSpots = recommendSpots;
        rebuildItems();
        notifyDataSetChanged();
    }

    /**
     * 订阅景点回调
     *
     * @param event 订阅事件
     */
    public void subscribe(SubscribeEvent event) {
        // Subscribing changes nothing unless recommendSpots is non-null, though the adapter is
        // still notified.
        if (event.subscribe) {
            // 订阅
            if (null != recommendSpots) {
                if (null == subscribedSpots) {
                    subscribedSpots = new ArrayList<>();
                }
                // 修改之前，判断event中的景点包中是否含有最佳观赏时间和景点名称，如果有，就用它去修改已订阅的列表，否则根据订阅id在推荐列表中找到一个景点加到已订阅中
                if (!TextUtils.isEmpty(event.mSpot.attraction_name) && !TextUtils.isEmpty(event.mSpot.best_date)) {
                    event.mSpot.sub_state = 0;
                    subscribedSpots.add(event.mSpot);
                } else {
                    for (Spot s : recommendSpots) {
                        if (s.attraction_id == event.mSpot.attraction_id) {
                            s.sub_state = 0;
                            subscribedSpots.add(s);
                            break;
                        }
                    }
                }
                rebuildItems();
            }
        } else {
            // 取消订阅
            // 修改已订阅景点订阅状态
            if (null != subscribedSpots) {
                // Only the first matching subscribed spot is marked 1 and removed. The same id is
                // then marked 1 in the recommendations, which matters when it is a different
                // object.
                for (Iterator<Spot> iterator = subscribedSpots.iterator(); iterator.hasNext(); ) {
                    Spot s = iterator.next();
                    if (s.attraction_id == event.mSpot.attraction_id) {
                        s.sub_state = 1;
                        iterator.remove();
                        break;
                    }
                }
                rebuildItems();
            }
            // 修改推荐景点订阅状态
            if (null != recommendSpots) {
                for (Spot s : recommendSpots) {
                    if (s.attraction_id == event.mSpot.attraction_id) {
                        s.sub_state = 1;
                        break;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A null or empty list shows the five-spot text. For 1 to 4 subscribed the text fills in
     * countWords[4 - size], so 2 subscribed gives index 2. Five or more leaves the text as it was.
     */
    private void updateAddSubscribeText(TextView textView) {
        if (null == subscribedSpots || subscribedSpots.size() == 0) {
            // 如果还没有订阅景点，显示订阅5个景点
            textView.setText(DeviceTool.getStringById(R.string.add_subscribe_scene_five));
        } else if (subscribedSpots.size() < 5) {
            // 如果可继续订阅景点，提示用户还可以继续订几个
            textView.setText(DeviceTool.getStringById(R.string.add_subscribe_scene, countWords[subscribedSpots != null ? (4 - subscribedSpots.size()) : 4]));
        }
    }

    /**
     * One row: its view type and, for types 1 and 5 only, the spot to bind; spot is null for the
     * prompt and header rows.
     */
    private class Item {
        Item(int viewType) {
            this.viewType = viewType;
        }

        Item(int viewType, Spot spot) {
            this.viewType = viewType;
            this.spot = spot;
        }

        private int viewType;
        private Spot spot;
    }

    /**
     * Empty-state prompt; its add_subscribe text routes clicks to the adapter's onClick, and
     * binding resizes the whole row.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView addSubscribeText = null;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            this.addSubscribeText = itemView.findViewById(R.id.add_subscribe);
            this.addSubscribeText.setOnClickListener(RedLeavesSubscribeListAdapter.this);
        }
    }

    /**
     * Add-subscription row; it shares the add_subscribe id and click handling with
     * EmptyViewHolder.
     */
    private class AddSubscribeViewHolder extends RecyclerView.ViewHolder{
        private TextView addSubscribeText = null;
        public AddSubscribeViewHolder(View itemView) {
            super(itemView);
            this.addSubscribeText = itemView.findViewById(R.id.add_subscribe);
            this.addSubscribeText.setOnClickListener(RedLeavesSubscribeListAdapter.this);
        }
    }

    /**
     * Header above the recommended spots, with a fixed layout and nothing bound.
     */
    private class RecommendHeaderViewHolder extends RecyclerView.ViewHolder {
        public RecommendHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
