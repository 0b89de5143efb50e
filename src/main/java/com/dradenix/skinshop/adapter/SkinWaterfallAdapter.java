/*
 * Backs a two-column skin list: getView inflates or reuses a row, then binds widget-size badges, a
 * skin image sized to the column width and the icon's aspect ratio, and an action button whose
 * text and colour follow SkinUtil.getSkinState. Each bind attaches a fresh ButtonOnClickListener
 * that checks the state again at tap time. Depending on that state, the tap starts a
 * SkinDownloadTask, opens login, buy or widget dialogs through SkinButtonClickBack, or cancels a
 * running task found in SkinDownloadManager. Download callbacks share the row's views with later
 * binds, so progress and completion painting checks that the button's tag is still the same skin
 * object. The skin's isDownLoading flag tells later binds whether to keep the overlay. The cached
 * columnWidth and itemHeight are shared by all rows once computed.
 */
package com.dradenix.skinshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.bus.Bus;
import com.dradenix.http.skinstore.AuthorSkinRelationRequest;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.skinshop.AsyncTask.SkinDownloadTask;
import com.dradenix.skinshop.R;
import com.dradenix.skinshop.SkinBaseFragment;
import com.dradenix.skinshop.entiy.BusEvent;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.skinshop.util.SkinUtil;
import com.dradenix.skinshop.util.Util;
import com.dradenix.skinshop.view.SkinDownloadManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.toast.PatchedToast;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class SkinWaterfallAdapter extends BaseAdapter {

    // 图片所占的宽度
    private int itemWidth;
    /**
     * May be null; every call through it in the listener checks for null first, so a missing
     * callback makes those taps show only their toasts.
     */
    private SkinButtonClickBack clickCallback;
    /**
     * Held weakly and handed to each SkinDownloadTask; the adapter itself never dereferences it.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Passed to SkinUtil.getSkinState when computing a button state, and compared with
     * "SkinLocalFragment" to load images from local files.
     */
    private String sourceTag;

    /**
     * Dialogs and screens the host provides; only the tap listener invokes them, never getView.
     */
    public interface SkinButtonClickBack {
        void showAddWidgetDialog();

        void showBindPhoneDialog(SkinSDInfo info);

        void showBuyDialog(SkinSDInfo info);

        void showDozeDialog(SkinSDInfo info, Button button);

        void showLogin();
    }

    /**
     * The list is stored by reference, so changes the caller makes to it show up after
     * notifyDataSetChanged; a null list is allowed and reads as empty.
     */
    public SkinWaterfallAdapter(List<SkinSDInfo> skinInfos, WeakReference<Activity> activityRef, SkinButtonClickBack clickCallback, String sourceTag) {
        this.skinInfos = skinInfos;
        this.activityRef = activityRef;
        this.clickCallback = clickCallback;
        this.sourceTag = sourceTag;

        Resources resources = AppDelegate.getAppContext().getResources();
        // Screen size comes from the application context, so itemWidth is computed once here and
        // does not follow later rotation or resizing of this adapter's host.
        displayMetrics = resources.getDisplayMetrics();
        // 获取屏幕相关参数,作为加载图片的依据
        itemWidth = (int) Math.floor((displayMetrics.widthPixels - Math.ceil(15 * DeviceTool.getDensity())) / 2.0);
        // itemWidth is half the screen width after a 15 dp gap, floored. Example: 720 px wide at
        // density 2 gives floor((720 - 30) / 2.0) = 345.
        layoutInflater = LayoutInflater.from(AppDelegate.getAppContext());
    }

    private DisplayMetrics displayMetrics;
    /**
     * Zero means not yet computed; set on the first non-null item bound and never recomputed.
     */
    private int columnWidth = 0;
    private LayoutInflater layoutInflater;
    /**
     * Stays zero until an item with both icon sizes is bound, and is never reset, even when the
     * list changes.
     */
    private int itemHeight = 0;
    private List<SkinSDInfo> skinInfos;


    @Override
    public int getCount() {
        // A null list counts as empty, so no getView call reaches the null list.
        return skinInfos == null ? 0 : skinInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // No null or range check; the list view only asks for positions below getCount.
        return skinInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_skin_discovery, null);
            holder = new ViewHolder();
            holder.type1Image = (ImageView) convertView.findViewById(R.id.dis_widget_type1);
            holder.type2Image = (ImageView) convertView.findViewById(R.id.dis_widget_type2);
            holder.type3Image = (ImageView) convertView.findViewById(R.id.dis_widget_type3);
            holder.type4Image = (ImageView) convertView.findViewById(R.id.dis_widget_type4);
            holder.typeLayout = (LinearLayout) convertView.findViewById(R.id.dis_widget_type_layout);
            holder.applyButton = (Button) convertView.findViewById(R.id.skin_discovery_skin_button);
            holder.nameText = (TextView) convertView.findViewById(R.id.skin_discovery_skinname);
            holder.skinImage = (RemoteImageView) convertView.findViewById(R.id.skin_remote_image);
            holder.newBadgeLayout = (FrameLayout) convertView.findViewById(R.id.skin_online_new);
            //下载进度显示控件
            holder.downloadLayout = (FrameLayout) convertView.findViewById(R.id.skin_download_layout);
            holder.progressText = (TextView) convertView.findViewById(R.id.skin_download_precent);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.skin_download_progressbar);
            // Storing the holder in the view's tag lets a recycled row skip every findViewById
            // lookup.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry skips all binding, so a reused row keeps showing whatever item it showed
        // before.
        SkinSDInfo skinInfo = skinInfos.get(position);
        if (skinInfo != null) {
            // Badges and button state are bound before the image, and bindButtonState already sets
            // the button's tag to this item.
            holder.bindShowTypes(skinInfo);
            holder.bindButtonState(holder.applyButton, skinInfo, sourceTag);
            if (columnWidth == 0) {
                // Removes another 15 dp from itemWidth. Example: 345 - ceil(2 * 15) = 315 px at
                // density 2.
                columnWidth = (int) (itemWidth - Math.ceil(DeviceTool.getDensity() * 15));
            }

            if (itemHeight == 0 && !TextUtils.isEmpty(skinInfo.getSkinIconWidth()) && !TextUtils.isEmpty(skinInfo.getSkinIconHeight())) {
                // Like bindSkinInfo, this skips an item with an empty size; rows bound before an
                // item with both sizes pass a zero height. A non-numeric size still throws
                // NumberFormatException, and a zero width gives an infinite ratio.
                float width = Float.parseFloat(skinInfo.getSkinIconWidth());
                float height = Float.parseFloat(skinInfo.getSkinIconHeight());
                float buttonHeight = DeviceTool.getDensity() * 40;
                // Row height is computed once, from the first sized item bound, and reused for
                // every later row. Example: a 330 px column, a 300x400 icon and density 2 give 330
                // / 300 * 400 + 80 = 520. Items with other aspect ratios still get this height for
                // their download overlay.
                itemHeight = (int) (columnWidth / width * height + buttonHeight);
            }
            // Every row receives the same cached itemHeight for its overlay; the image height is
            // computed per item inside bindSkinInfo.
            holder.bindSkinInfo(columnWidth, itemHeight, skinInfo, sourceTag);
            // The tag must hold this item before the listener is built, because the listener's
            // constructor reads its skin from the tag and later compares against it.
            holder.applyButton.setTag(skinInfo);
            // A new listener is attached on every bind, so a recycled row never keeps the previous
            // item's listener; a running download is found by its skin through SkinDownloadManager.
            holder.applyButton.setOnClickListener(new ButtonOnClickListener(holder.applyButton, holder.progressBar, holder.downloadLayout, holder.progressText, sourceTag, activityRef));
        }
        return convertView;
    }

    /**
     * view 优化类
     */
    static class ViewHolder {

        ImageView type1Image;
        ImageView type2Image;
        ImageView type3Image;
        ImageView type4Image;
        LinearLayout typeLayout;
        Button applyButton;
        RemoteImageView skinImage;
        TextView nameText;
        FrameLayout newBadgeLayout;
        FrameLayout downloadLayout;
        ProgressBar progressBar;
        TextView progressText;

        /**
         * The image is always columnWidth wide. Its height follows the item's own icon ratio, or
         * equals the width when either size is empty. Example: a 315 px column and a 300x400 icon
         * give 315 * 400 / 300 = 420.
         */
        private void bindSkinInfo(int columnWidth, int itemHeigth, SkinSDInfo skinInfo, String sourceTag) {
            // Keeps the download overlay above the skin image, and sizes it to the shared row
            // height so it covers the whole item. A recycled row drops the overlay of the item it
            // showed before, unless its new item downloads too.
            downloadLayout.bringToFront();
            if (skinInfo.getIsDownLoading() != 1) {
                downloadLayout.setVisibility(View.INVISIBLE);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) downloadLayout.getLayoutParams();
            params.height = itemHeigth;
            downloadLayout.setLayoutParams(params);
            nameText.setText(skinInfo.getName());
            String url = skinInfo.getSkinIconAddress();
            // The image view's tag holds the icon address even when a built-in key or local path
            // is loaded instead.
            skinImage.setTag(url);
            skinImage.setImageWidth(columnWidth);
            int imageHeight = columnWidth;
            if (!TextUtils.isEmpty(skinInfo.getSkinIconWidth()) && !TextUtils.isEmpty(skinInfo.getSkinIconHeight())) {
                imageHeight = (int) (columnWidth * Float.parseFloat(skinInfo.getSkinIconHeight()) / Float.parseFloat(skinInfo.getSkinIconWidth()));
            }
            skinImage.setImageHeight(imageHeight);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) skinImage.getLayoutParams();
            params2.width = columnWidth;
            params2.height = imageHeight;
            skinImage.setLayoutParams(params2);
            // The directory-name checks come first, so built-in skins load their fixed image keys
            // even in the local list. Only other local items use the "files&&" prefix with their
            // image URL, and everything else loads the icon address.
            if ("ORG".equals(skinInfo.getDirPathName())) {
                skinImage.setUrl("SKIN_DEFAULT");
            } else if ("ORG_BLACK".equals(skinInfo.getDirPathName())) {
                skinImage.setUrl("SKIN_DEFAULT_BLCAK");
            } else if ("ORG_WHITE".equals(skinInfo.getDirPathName())) {
                skinImage.setUrl("SKIN_DEFAULT_WHITE");
            } else if ("ORG_7910".equals(skinInfo.getDirPathName())) {
                skinImage.setUrl("SKIN_DEFAULT_7910");
            } else if ("SkinLocalFragment".equals(sourceTag)) {
                skinImage.setUrl("files&&" + skinInfo.getImageUrl());
            } else {
                skinImage.setUrl(url);
            }
            skinImage.setBorder(true);
            skinImage.setBkgFrameResID(R.drawable.skin_icon_bg);
            skinImage.loadImage();
            skinImage.setIsloadAnnimation(true);
            skinImage.setNeedCache(true);
        }

        /**
         * All four badges and the layout are reset first, because a recycled row may still show
         * the previous item's badges.
         */
        private void bindShowTypes(SkinSDInfo skinInfo) {
            typeLayout.setVisibility(View.VISIBLE);
            type1Image.setImageResource(0);
            type2Image.setImageResource(0);
            type3Image.setImageResource(0);
            type4Image.setImageResource(0);
            String type = skinInfo.getShowType();
            if (type == null || type.equals("")) {
                typeLayout.setVisibility(View.GONE);
                return;
            }
            // Tokens must match exactly and are case-sensitive. For example, "4X1,5X2" lights
            // badges 1 and 4, while "4X1, 5X2" lights only badge 1 because of the space.
            String[] types = type.split(",");
            List<String> list = Arrays.asList(types);
            if (list.contains("4X1")) {
                type1Image.setImageResource(R.drawable.type_4x1);
            }
            if (list.contains("4X2")) {
                type2Image.setImageResource(R.drawable.type_4x2);
            }
            if (list.contains("5X1")) {
                type3Image.setImageResource(R.drawable.type_5x1);
            }
            if (list.contains("5X2")) {
                type4Image.setImageResource(R.drawable.type_5x2);
            }
        }

        /**
         * The downloading branch sets neither clickable nor enabled, so the button keeps those
         * from its previous binding. Any state without a case leaves the button untouched.
         */
        private void bindButtonState(Button state, SkinSDInfo skinSDInfo, String sourceTag) {
            state.setTag(skinSDInfo);
            List<String> useDirList = SkinUtil.getSkinDirList();
            SkinBaseFragment.SkinState skinState = SkinUtil.getSkinState(skinSDInfo, useDirList, sourceTag);
            switch (skinState) {
                // 使用中
                case useing:
                    state.setText(R.string.skin_is_using);
                    state.setClickable(false);
                    state.setBackgroundResource(R.drawable.common_btn_gray);
                    break;
                // 应用
                case apply:
                    state.setText(R.string.apply_btn);
                    state.setClickable(true);
                    state.setBackgroundResource(R.drawable.common_btn_blue_selector);
                    break;
                // 正在下载
                case downloading:
                    state.setText(R.string.cancel);
                    state.setBackgroundResource(R.drawable.common_btn_red_selector);
                    break;
                // 付费
                case price:
                    state.setText(skinSDInfo.getPrice() + AppDelegate.getAppContext().getString(R.string.pay_mo_bi));
                    state.setClickable(true);
                    state.setEnabled(true);
                    state.setBackgroundResource(R.drawable.common_btn_green_selector);
                    break;
                // 免费
                case free:
                    state.setText(R.string.pay_free);
                    state.setClickable(true);
                    state.setEnabled(true);
                    state.setBackgroundResource(R.drawable.common_btn_green_selector);
                    break;
                case download:
                    state.setText(R.string.download);
                    state.setClickable(true);
                    state.setEnabled(true);
                    state.setBackgroundResource(R.drawable.common_btn_green_selector);
                    break;
            }
        }
    }

    /**
     * 按钮点击事件,包括：免费和收费 实现点击下载换肤功能
     */
    private class ButtonOnClickListener implements View.OnClickListener {
        /**
         * Taken from the button's tag at construction. Every later tag check compares by
         * reference, so it asks whether the row still holds this exact object, not an equal one.
         */
        private final SkinSDInfo skinInfo;
        private final Button button;
        private final ProgressBar progressBar;
        private final FrameLayout progressLayout;
        private final TextView progressText;
        /**
         * The application context is used for toasts and strings, so nothing here needs the
         * activity to stay alive.
         */
        private Context context;
        /**
         * Set when this listener starts a task. The cancel branch overwrites it with the task
         * SkinDownloadManager holds for the skin.
         */
        private SkinDownloadTask downloadTask;
        private String fragmentName;
        private WeakReference<Activity> activityRef;

        /**
         * The button's tag must already hold the skin when this runs; getView sets it just before.
         */
        public ButtonOnClickListener(Button button, ProgressBar progressBar, FrameLayout progressLayout, TextView progressText, String fragmentName, WeakReference<Activity> activityRef) {
            // 从当前控件的tag中获取当前实体
            this.skinInfo = (SkinSDInfo) button.getTag();
            this.button = button;//下载按钮
            this.progressBar = progressBar;//下载条
            this.progressLayout = progressLayout;//下载布局
            this.progressText = progressText;//下载百分比显示
            this.fragmentName = fragmentName;
            context = AppDelegate.getAppContext();
            this.activityRef = activityRef;
        }

        /**
         * 重置按钮状态
         */
        private void resetButtonState(String sourceTag) {
            if (button.getTag() != skinInfo) {
                // The row shows another item by now: only this item is reset, and the list binds
                // its rows again.
                skinInfo.setIsDownLoading(0);
                notifyDataSetChanged();
                return;
            }
            // Hides the overlay and clears the bar before the text is rebuilt, so the row no
            // longer looks busy.
            progressLayout.setVisibility(View.INVISIBLE);
            if (progressBar != null) {
                progressBar.setProgress(0);
            }
            button.setClickable(true);
            skinInfo.setIsDownLoading(0);
            SkinBaseFragment.SkinState downloadState = SkinUtil.getSkinState(skinInfo, SkinUtil.getSkinDirList(), sourceTag);
            // Only price and free get their own text; every other state shows the download text,
            // and all of them get the green background.
            switch (downloadState) {
                // 付费
                case price:
                    button.setText(skinInfo.getPrice() + context.getResources().getString(R.string.pay_mo_bi));
                    break;
                // 免费
                case free:
                    button.setText(R.string.pay_free);
                    break;
                default:
                    button.setText(R.string.download);
                    break;
            }

            button.setBackgroundResource(R.drawable.common_btn_green_selector);
        }

        private void requestAuthorRelation(String mPackageName) {

            // The stored nickname is sent as the user id together with the skin id.
            String uid = SkinShopPref.getsInstance().getNickName();
            AuthorSkinRelationRequest req = new AuthorSkinRelationRequest(mPackageName, uid);
            // The request runs without a callback, so its result does not affect the button or the
            // list.
            req.execute(null);
        }

        @Override
        public void onClick(View v) {
            // When Util.canClick returns false, the tap does nothing at all.
            if (!Util.canClick()) {
                return;
            }
            List<String> useDirList = SkinUtil.getSkinDirList();
            // The state is computed again at tap time, so a skin bought, downloaded or applied
            // since the last bind takes the right branch.
            SkinBaseFragment.SkinState downloadState = SkinUtil.getSkinState(skinInfo, useDirList, fragmentName);
            // The in-use state has no case, so tapping it does nothing; its button is also set
            // unclickable when bound.
            switch (downloadState) {
                //免费 或 未下载
                case free:
                case download:
                    // The free and not-yet-downloaded states share this path. The listener closes
                    // over this row's views and skin, which is why its callbacks check the
                    // button's tag.
                    SkinDownloadTask task = new SkinDownloadTask(skinInfo, activityRef, new SkinDownloadTask.SkinDownLoadListener() {

                        @Override
                        public void onProgressUpdate(float val) {
                            // A row bound to another item since is left to that item.
                            if (button.getTag() != skinInfo) {
                                return;
                            }
                            progressLayout.setVisibility(View.VISIBLE);
                            //进度条显示
                            if (progressBar != null) {
                                // Progress runs on a 0 to 1000 scale, and the percent is the
                                // truncated value divided by 10. Example: 537.8 gives bar 537 and
                                // text "53%".
                                progressBar.setMax(1000);
                                progressBar.setProgress((int) val);
                            }
                            //百分比显示
                            progressText.setText(((int) val / 10) + "%");
                        }

                        // Each code maps to one toast or action: -99, -2, -1 and 3 show a toast; 2
                        // shows a toast and opens login; 4 only opens the bind-phone dialog; any
                        // other code does nothing.
                        @Override
                        public void onDownFinished(Integer res) {
                            // Result 5 restores the button here. A failure code comes after
                            // onDownCancel, which already reset the button, overlay and downloading flag.
                            switch (res) {
                                //网络连接失败
                                case -99:
                                    PatchedToast.makeText(context, R.string.network_exception, Toast.LENGTH_SHORT).show();
                                    break;
                                //网络异常
                                case -2:
                                    PatchedToast.makeText(context, R.string.network_exception_prompt, Toast.LENGTH_SHORT).show();
                                    break;
                                //验证失败
                                case -1:
                                    PatchedToast.makeText(context, R.string.skin_validate_fail, Toast.LENGTH_SHORT).show();
                                    break;
                                //未登录
                                case 2:
                                    PatchedToast.makeText(context, R.string.skin_validate_un_login, Toast.LENGTH_SHORT).show();
                                    if (clickCallback != null) {
                                        clickCallback.showLogin();
                                    }
                                    break;
                                //未购买
                                case 3:
                                    PatchedToast.makeText(context, R.string.skin_validate_un_buy, Toast.LENGTH_SHORT).show();
                                    break;
                                //需要绑定手机
                                case 4:
                                    if (clickCallback != null) {
                                        clickCallback.showBindPhoneDialog(skinInfo);
                                    }
                                    break;
                                //下载完成
                                case 5:
                                    // Painted only while the row still shows this item.
                                    if (button.getTag() == skinInfo) {
                                        progressLayout.setVisibility(View.INVISIBLE);
                                        if (progressBar != null) {
                                            progressBar.setProgress(0);
                                        }
                                        button.setEnabled(true);
                                        button.setClickable(true);
                                        button.setText(R.string.apply_btn);
                                        button.setBackgroundResource(R.drawable.common_btn_blue_selector);
                                    }
                                    // The flag is cleared even when the row has moved on, so the
                                    // next bind of this item hides its overlay.
                                    skinInfo.setIsDownLoading(0);
                                    // The author relation is recorded only after a successful
                                    // download.
                                    requestAuthorRelation(skinInfo.getId());
                                    BusEvent mBusEvent = BusEvent.SKIN_DOWNLOAD_SUCCESS;
                                    String event = mBusEvent.name();
                                    // The event's name is posted as both the key and the payload,
                                    // so listeners for successful downloads can refresh their
                                    // lists.
                                    Bus.getInstance().postEvent(event, event);
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onDownBegin() {
                            // Unlike progress and completion, this paints the views without
                            // checking the tag, so it relies on the download starting while the
                            // row still shows this skin.
                            button.setText(R.string.cancel);
                            button.setBackgroundResource(R.drawable.common_btn_red_selector);
                            progressLayout.setVisibility(View.VISIBLE);
                            //进度条初始化
                            if (progressBar != null) {
                                progressBar.setProgress(0);
                            }
                            //百分比显示
                            progressText.setText("0%");
                            // While the flag is 1, bindSkinInfo does not hide the overlay, so the
                            // item's row keeps showing progress after recycling.
                            skinInfo.setIsDownLoading(1);

                        }

                        @Override
                        public void onDownCancel() {
                            resetButtonState(fragmentName);
                        }

                    });
                    downloadTask = task;
                    // The task runs on the IO thread type. Its callbacks touch views directly, so
                    // they depend on SkinDownloadTask delivering them on the main thread.
                    task.execute(ThreadType.IO_THREAD);
                    break;
                //收费
                case price:
                    // Paid skins never download here. The order is network check, then login
                    // check, then the buy dialog, and each failed check returns before the next
                    // one.
                    if (!DeviceTool.isConnected()) {
                        PatchedToast.makeText(context, R.string.network_exception, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!(SkinShopPref.getsInstance().isLogin())) {
                        PatchedToast.makeText(context, "请登录后进行下载哦~", Toast.LENGTH_SHORT).show();
                        if (clickCallback != null) {
                            clickCallback.showLogin();
                        }
                        return;
                    }
                    if (clickCallback != null) {
                        clickCallback.showBuyDialog(skinInfo);
                    }
                    break;
                //应用
                case apply:
                    // With at least one widget in use, the apply decision is handed over together
                    // with the button so the dialog can update it. With none, the user is asked to
                    // add a widget, and any exception from that callback is only logged.
                    if (MJAppWidgetProvider.getUsingWidgetArr().length > 0) {
                        if (clickCallback != null) {
                            clickCallback.showDozeDialog(skinInfo, button);
                        }
                    } else {
                        try {
                            if (clickCallback != null) {
                                clickCallback.showAddWidgetDialog();
                            }
                        } catch (Exception e) {
                            MJLogger.e("showAddWidget", e);
                        }
                    }
                    break;
                case downloading:
                    // The task is taken from SkinDownloadManager by the skin's id, as a listener is
                    // built fresh on every getView and one bound after the tap never held it.
                    downloadTask = SkinDownloadManager.getInstance().getDownloadTask(skinInfo.getId());
                    if (downloadTask != null && !downloadTask.isCancelled()) {
                        downloadTask.cancel(true); //停止异步任务
                        downloadTask.cancelDownload = true;//停止下载
                    }
                    break;
            }
        }
    }
}
