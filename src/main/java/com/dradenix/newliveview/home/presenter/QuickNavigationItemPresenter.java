/*
 * Lays out a quick navigation card of up to ten module shortcuts, in two rows of five, over an
 * optional background image. setData swaps in new modules and ad controls and detaches the cached
 * cell views; bindHolder then refills the rows, reusing cells from itemViews (which init fills up
 * to ten on the main thread) and padding a short second row with invisible placeholders. A module
 * flagged as an ad with a control at its index is drawn with that control; every other module
 * reports a show statistic and gets the shared click listener. That listener clears red points,
 * posts a NewLiveModuleEvent and hands the H5 flag, native parameter and url to
 * GlobalUtils.jumpAuto.
 */
package com.dradenix.newliveview.home.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.badge.NewLiveModuleEvent;
import com.dradenix.badge.RedPointData;
import com.dradenix.base.MJPresenter;
import com.dradenix.http.snsforum.entity.HomePageInfo;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.home.view.ImageTextVerView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class QuickNavigationItemPresenter extends AbsHomePresenter<MJPresenter.ICallback> {
    private List<HomePageInfo.Module> modules;
    private List<ImageTextVerView> itemViews = new ArrayList<>();
    /**
     * Keyed by a module's index in the list, not by its id.
     */
    private Map<Integer, CommonAdControl> adControls;
    //背景图地址
    private String backgroundUrl;

    public QuickNavigationItemPresenter(Context context, MJPresenter.ICallback callback) {
        super(context, callback);
        this.mContext = context;
    }

    public void setBackgroundUrl(String url) {
        backgroundUrl = url;
    }

    public class QuickNavigationHolder extends RecyclerView.ViewHolder {
        private LinearLayout content1;
        private LinearLayout content2;

        public QuickNavigationHolder(View itemView) {
            super(itemView);
            content1 = (LinearLayout) itemView.findViewById(R.id.ll_content_1);
            content2 = (LinearLayout) itemView.findViewById(R.id.ll_content_2);
        }
    }

    public void bindHolder(RecyclerView.ViewHolder viewHolder) {
        QuickNavigationHolder holder = (QuickNavigationHolder) viewHolder;

        // Besides needBind(), an empty first row forces a rebuild, which is the state setData
        // leaves behind when it detaches the cells.
        if (needBind() || (null != holder && holder.content1 != null && holder.content1.getChildCount() == 0)) {
            // Returns before completeBind, so a bind with no modules is retried next time.
            if (modules == null || modules.size() == 0) {
                return;
            }
            // At most ten cells; modules past the tenth are ignored.
            int count = Math.min(modules.size(), 10);
            holder.content1.removeAllViews();
            holder.content2.removeAllViews();
            loadBackground(holder.itemView);
            if (count > 0) {
                // The second row shows only with more than five modules.
                holder.content2.setVisibility(count > 5 ? View.VISIBLE : View.GONE);
                for (int i = 0; i < count; i++) {
                    HomePageInfo.Module module = modules.get(i);
                    ImageTextVerView itemView;
                    //取得快捷导航的View
                    if (itemViews.size() > i) {
                        itemView = itemViews.get(i);
                        if (itemView.getParent() != null) {
                            ((ViewGroup) itemView.getParent()).removeView(itemView);
                        }
                    } else {
                        itemView = new ImageTextVerView(mContext);
                        itemViews.add(itemView);
                    }
                    // Five or more modules give each cell a fifth of the screen width; fewer share
                    // the whole width, e.g. a 1080 px screen with 3 modules gives 360 px each.
                    if (count >= 5) {
                        itemView.setWidth(DeviceTool.getScreenWidth() / 5);
                    } else {
                        itemView.setWidth(DeviceTool.getScreenWidth() / count);
                    }
                    // The ad path needs the isAd flag and a non-null control at index i; ad cells
                    // get neither the show statistic nor the click listener here.
                    if (module.isAd && adControls != null && (adControls.containsKey(i) && adControls.get(i) != null)) {
                        itemView.refresh(module, adControls.get(i));
                    } else {
                        itemView.refresh(module);
                        // The statistics parameter is the url for H5 modules (is_h5 == 1),
                        // otherwise native_param; the click listener uses the same rule.
                        String moduleParam = module.is_h5 == 1 ? module.url : module.native_param;
                        reportModuleShow(moduleParam);
                        itemView.setOnClickListener(itemClickListener);
                    }
                    // The click listener reads the module back from this tag.
                    itemView.setTag(module);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.weight = 1;
                    itemView.setLayoutParams(layoutParams);
                    // The first five cells go to row one, the rest to row two.
                    if (i < 5) {
                        holder.content1.addView(itemView);
                    } else {
                        holder.content2.addView(itemView);
                        // Invisible placeholders fill the second row so its items stay in line
                        // with the first row under equal weights. For example, with count 7 the
                        // loop runs j = 7..9, which adds 3 placeholders.
                        if (count < 10) {
                            //如果第二行数量小于5，则占位置补齐
                            if (i == count - 1) {
                                for (int j = count; j < 10; j++) {
                                    ImageTextVerView view = new ImageTextVerView(mContext);
                                    view.setVisibility(View.INVISIBLE);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params.weight = 1;
                                    holder.content2.addView(view, params);
                                }
                            }
                        }
                    }
                }
            }
            completeBind();
            // The bind flag is also set directly, next to completeBind.
            mIsBind = true;
        }
    }

    private void loadBackground(final View layout) {
        // With no url, the card is white and no image is loaded.
        if (TextUtils.isEmpty(backgroundUrl)) {
            layout.setBackgroundColor(Color.WHITE);
        } else {
            new MJAsyncTask<Void, Void, Bitmap>(ThreadPriority.LOW) {
                @Override
                protected Bitmap doInBackground(Void... voids) {
                    // Size is read on the background thread; if the layout has not been measured
                    // yet it waits 500 ms once, then gives up and returns null, which leaves a
                    // white background.
                    int vWidth = layout.getWidth();
                    int vHeight = layout.getHeight();
                    if (vWidth == 0 || vHeight == 0) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        vWidth = layout.getWidth();
                        vHeight = layout.getHeight();
                        if (vWidth == 0 || vHeight == 0) {
                            return null;
                        }
                    }
                    try {
                        // Decoded in RGB_565, two bytes per pixel, and resized to the card's exact
                        // size.
                        return Picasso.get().load(backgroundUrl).config(Bitmap.Config.RGB_565).resize(vWidth, vHeight).get();
                    } catch (Exception e) {
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    if (result == null) {
                        layout.setBackgroundColor(Color.WHITE);
                    } else {
                        layout.setBackground(new BitmapDrawable(Resources.getSystem(), result));
                    }
                }
            }.execute(ThreadType.IO_THREAD);
        }
    }

    public QuickNavigationHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return new QuickNavigationHolder(layoutInflater.inflate(R.layout.rv_item_live_first_page_quick_navigation, viewGroup, false));
    }

    /**
     * Preallocates the 10 cells on the main thread; bindHolder creates more views if the list is
     * shorter when it runs.
     */
    public void init() {
        // Posted to the main looper so the views are built on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Starts at the current size, so repeated calls never grow the cache past ten.
                for (int i = itemViews.size(); i < 10; i++) {
                    itemViews.add(new ImageTextVerView(mContext));
                }
            }
        });
    }

    public void setData(List<HomePageInfo.Module> modules, Map<Integer, CommonAdControl> adControls) {
        // Clearing each cell's parent empties both rows, placeholders included, so the next
        // bindHolder sees an empty first row and rebuilds.
        if (null != itemViews && itemViews.size() > 0) {
            for (int i = 0; i < itemViews.size(); i++) {
                if (null != itemViews.get(i).getParent())
                    ((ViewGroup) (itemViews.get(i).getParent())).removeAllViews();
            }
        }
        // Resetting the flag lets the next bindHolder rebuild with the new modules.
        mIsBind = false;
        this.modules = modules;
        this.adControls = adControls;
    }

    private void reportModuleClick(String moduleJump) {
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MODULES_CLICK, moduleJump);
    }

    private void reportModuleShow(String moduleJump) {
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MODULES_SHOW, moduleJump);
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks act only when Utils.canClick() allows them and the view carries a module tag.
            if (Utils.canClick()) {
                HomePageInfo.Module module = (HomePageInfo.Module) v.getTag();
                if (module != null) {
                    RedPointData.getInstance().updateModuleRedPointList(module.id);
                    EventBus.getDefault().post(new NewLiveModuleEvent(module.id));
                    GlobalUtils.clearRedPointMessage(1, module.id);
                    // 如果是H5的模块直接打开，
                    GlobalUtils.jumpAuto(mContext, module.is_h5 == 1, module.native_param, module.url);
                    String moduleParam = module.is_h5 == 1 ? module.url : module.native_param;
                    reportModuleClick(moduleParam);
                }
            }
        }
    };
}
