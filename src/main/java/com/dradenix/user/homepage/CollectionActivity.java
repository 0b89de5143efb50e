/*
 * Lists collected pictures in a two-column grid filled by CollectionPresenter, which reports back
 * through fillData, loadDataComplete, noMoreData and removeSelectedPictureSuccess. Scrolling to
 * the end asks the presenter for the next page unless the footer status says nothing is left, and
 * a bus event reloads the list from scratch. The title-bar action toggles an edit mode: each
 * CollectionItemCell reads editStatus and selectAll through the callbacks and reports taps to
 * onClickSelect. selectedItems and each item's isCheck flag must change together. Deleting goes
 * through a confirmation dialog, and a successful delete leaves edit mode and clears the
 * selection.
 */
package com.dradenix.user.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.bus.Bus;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.snsforum.entity.CollectionListResult;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.base.BaseLiveViewActivity;
import com.dradenix.newliveview.detail.CollectionNumChangeEvent;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.newliveview.dynamic.FooterCell;
import com.dradenix.newliveview.dynamic.base.CustomRecyclerAdapter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.user.R;
import com.dradenix.user.homepage.cell.CollectionItemCell;
import com.dradenix.user.homepage.presenter.CollectionPresenter;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectionActivity extends BaseLiveViewActivity implements View.OnClickListener, CollectionPresenter.CollectionListCallback, CollectionItemCell.CollectionCallback {
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private CustomRecyclerAdapter adapter;
    private CollectionPresenter presenter;
    /**
     * Mirrors the footer cell's status. noMoreData sets it to 4 when paging has ended and to 1
     * otherwise, and the scroll listener checks it before loading more.
     */
    private int footerStatus = 1;
    private FooterCell footerCell;
    private MJTitleBar titleBar;
    private boolean editStatus = false;
    /**
     * True while every item in the presenter's list is selected. Cells read it through
     * getSelectAllStatus, and it drops back to false as soon as one item is deselected.
     */
    private boolean selectAll;
    private MJTitleBar.ActionText editAction;
    /**
     * Items currently checked. It is kept in step with each item's isCheck flag so that
     * clearSelection can reset exactly the checked ones.
     */
    private ArrayList<CollectionListResult.CollectionItem> selectedItems = new ArrayList<>();
    private RelativeLayout deleteLayout;
    private TextView selectAllText;
    private TextView deleteText;
    private TextView selectNumText;

    /**
     * Both animations are built lazily on first use and then reused for every later show or hide.
     */
    TranslateAnimation showDeleteAnimation;
    TranslateAnimation hideDeleteAnimation;


    /**
     * The message differs when everything is selected. Only the positive button sends
     * selectedItems to the presenter, and the outcome comes back through
     * removeSelectedPictureSuccess.
     */
    private void showDeleteDialog() {
        String message = selectAll ? DeviceTool.getStringById(R.string.confirm_delete_all_collection) : DeviceTool.getStringById(R.string.confirm_delete_collection);

        MJDialogDefaultControl.Builder builder = new MJDialogDefaultControl.Builder(this);
        builder.title(R.string.delete)
                .content(message)
                .positiveText(R.string.action_confirm)
                .negativeText(R.string.cancel);
        builder.onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_KEEP_DELETE_CLICK);
                presenter.deleteCollection(selectedItems);
            }
        });
        builder.show();
    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_collection);
        // Paired with unRegister in onDestroy; without it onCollectionNumChangeEvent would never
        // be delivered.
        Bus.getInstance().register(this);
    }

    @Override
    protected void initView() {
        titleBar = (MJTitleBar) findViewById(R.id.title_layout);
        mStatusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        // The loading view stays up until loadDataComplete either hides it or replaces it with the
        // empty view.
        mStatusLayout.showLoadingView();

        recyclerView = (RecyclerView) findViewById(R.id.collection_list);
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CustomRecyclerAdapter();
        recyclerView.setAdapter(adapter);

        // One footer cell is reused; fillData appends it after the items on every rebuild so it
        // always stays last.
        footerCell = new FooterCell(1);
        footerCell.setBackground(R.color.transparent);

        deleteLayout = (RelativeLayout) findViewById(R.id.ll_delete_layout);
        selectAllText = (TextView) findViewById(R.id.tv_select_all);
        deleteText = (TextView) findViewById(R.id.tv_delete);
        selectNumText = (TextView) findViewById(R.id.tv_select_num);

        presenter = new CollectionPresenter(this);
        // The flag is true here, on retry and on bus events, and false only when the scroll
        // listener reaches the end.
        presenter.loadCollectionList(true);

        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_KEEP_SHOW);
    }

    @Override
    protected void initEvent() {
        titleBar.setTitleText(R.string.my_collection);
        titleBar.setActionTextColor(0xff4294ea);
        // A single action object whose text is swapped between edit and cancel. editStatus is
        // flipped before toggleEditMode because that method reads it to decide which way to go.
        editAction = new MJTitleBar.ActionText(R.string.edit) {
            @Override
            public void performAction(View view) {
                editStatus = !editStatus;
                toggleEditMode();
            }
        };
        titleBar.addAction(editAction);

        selectAllText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        selectNumText.setOnClickListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // Offset plus extent reaching range means the bottom edge is on screen. With
                    // range 2000 and extent 800, any offset of 1200 or more triggers a page load.
                    int extent = recyclerView.computeVerticalScrollExtent();
                    int range = recyclerView.computeVerticalScrollRange();
                    int offset = recyclerView.computeVerticalScrollOffset();
                    // 4 means there is no more data to load
                    if ((offset + extent) >= range) {
                        if (footerStatus != 4) {
                            presenter.loadCollectionList(false);
                        }
                    }
                }
            }
        });

        mStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-shows the title action that fillData or loadDataComplete hid when the list
                // came back empty or failed.
                titleBar.showRightLayout();
                presenter.loadCollectionList(true);
            }
        });
    }

    /**
     * Entering edit mode swaps the action text to cancel and slides the delete bar in. Leaving
     * slides the bar out and resets selectAll, every checked flag, selectedItems and both labels.
     * The final notify lets every cell re-read getEditStatus.
     */
    private void toggleEditMode() {
        if (editStatus) {
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_KEEP_EDITOR_CLICK);

            titleBar.removeAllActions();
            editAction.replaceText(R.string.cancel);
            titleBar.addAction(editAction);

            showDeleteLayout();
        } else {
            titleBar.removeAllActions();
            editAction.replaceText(R.string.edit);
            titleBar.addAction(editAction);

            hideDeleteLayout();
            // selectAll is cleared before the labels are refreshed so the select-all label shows
            // its unselected text again.
            selectAll = false;
            clearSelection();
            updateSelectNum();
            updateSelectAllText();
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Visibility is set at the start of the slide-in, while hideListener only sets GONE at the
     * end, so the bar stays visible for the whole slide-out.
     */
    private TranslateAnimation.AnimationListener animationListener = new TranslateAnimation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            deleteLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    private TranslateAnimation.AnimationListener hideListener = new TranslateAnimation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            deleteLayout.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    private void showDeleteLayout() {
        if (showDeleteAnimation == null) {
            // The bar starts 50.5dp below its resting place and slides up into position over 400
            // ms.
            showDeleteAnimation = new TranslateAnimation(0, 0, DeviceTool.dp2px(50.5f),
                    0);
            showDeleteAnimation.setDuration(400);
            showDeleteAnimation.setAnimationListener(animationListener);
        }
        // Made visible before the animation starts so the slide is drawn from its first frame.
        deleteLayout.setVisibility(View.VISIBLE);
        deleteLayout.startAnimation(showDeleteAnimation);
    }

    private void hideDeleteLayout() {
        if (hideDeleteAnimation == null) {
            hideDeleteAnimation = new TranslateAnimation(0, 0, 0,
                    DeviceTool.dp2px(50.5f));
            hideDeleteAnimation.setDuration(400);
            hideDeleteAnimation.setAnimationListener(hideListener);
        }
        // Visibility is not changed here; hideListener removes the bar once the slide down
        // finishes.
        deleteLayout.startAnimation(hideDeleteAnimation);
    }

    @Override
    public void fillData(ArrayList<CollectionListResult.CollectionItem> list) {
        adapter.clear();
        if (list != null && list.size() != 0) {
            // Re-checks every loaded item only when select-all is on, so pages loaded during edit
            // mode join the selection. It does nothing otherwise.
            selectAllItems();
            updateSelectNum();
            for (CollectionListResult.CollectionItem item : list) {
                CollectionItemCell cell = new CollectionItemCell(item, this);
                adapter.add(cell);
            }
            footerCell.setStatus(footerStatus);
            adapter.add(footerCell);
        } else {
            titleBar.hideRightLayout();
            mStatusLayout.showStatusView(R.drawable.view_icon_empty_no_picture, DeviceTool.getStringById(R.string.collection_empty), "", null, null);
        }
    }


    @Override
    public void loadDataComplete(boolean isRefresh) {
        if (isRefresh) {
            if (adapter.getItemCount() == 0) {
                mStatusLayout.showStatusView(R.drawable.view_icon_empty_no_picture, DeviceTool.getStringById(R.string.collection_empty), "", null, null);
            } else {
                mStatusLayout.hideStatusView();
            }
        } else {
            if (adapter.getItemCount() != 0) {
                adapter.notifyDataSetChanged();
            } else {
                titleBar.hideRightLayout();
                showErrorView();
            }
        }
    }

    @Override
    public void noMoreData(boolean isEnd) {
        if (isEnd) {
            footerStatus = 4;
        } else {
            footerStatus = 1;
        }
        // Pushed to the footer cell as well, so its appearance matches the state the scroll
        // listener checks.
        footerCell.setStatus(footerStatus);
    }

    @Override
    public boolean getEditStatus() {
        return editStatus;
    }

    @Override
    public boolean getSelectAllStatus() {
        return selectAll;
    }

    @Override
    public void onClickSelect(View v, CollectionListResult.CollectionItem item) {
        if (selectAll) {
            selectAll = false;
            item.isCheck = false;
            selectedItems.remove(item);
        } else {
            if (item.isCheck) {
                item.isCheck = false;
                selectedItems.remove(item);

            } else {
                item.isCheck = true;
                selectedItems.add(item);
                if (selectedItems.size() == presenter.getCollectionList().size()) {
                    selectAll = true;
                }
            }
        }

        updateSelectNum();
        updateSelectAllText();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClickHead(View v, CollectionListResult.CollectionItem item) {
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_KEEP_HEAD_CLICK);
        AccountProvider.getInstance().openUserCenterActivity(this, item.sns_id);
    }

    @Override
    public void onClickPic(View v, CollectionListResult.CollectionItem item) {
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_KEEP_PIC_CLICK);
        // The index taken from the presenter's list matches a position in the converted list
        // because toThumbPictureList keeps the order.
        openPictureDetail(presenter.getCollectionList().indexOf(item), toThumbPictureList(presenter.getCollectionList()));
    }

    /**
     * Builds one ThumbPictureItem per entry, in the same order, copying only id, url, width and
     * height.
     */
    private ArrayList<ThumbPictureItem> toThumbPictureList(ArrayList<CollectionListResult.CollectionItem> list) {
        ArrayList<ThumbPictureItem> thumbPictureItems = new ArrayList<>();
        for (CollectionListResult.CollectionItem item : list) {
            ThumbPictureItem thumbPictureItem = new ThumbPictureItem();
            thumbPictureItem.id = item.id;
            thumbPictureItem.url = item.url;
            thumbPictureItem.width = item.width;
            thumbPictureItem.height = item.height;
            thumbPictureItems.add(thumbPictureItem);
        }
        return thumbPictureItems;
    }

    /**
     * Opens the detail screen on the whole list with the tapped position as target, using a
     * slide-in-from-right transition.
     */
    private void openPictureDetail(int index, ArrayList<ThumbPictureItem> thumbPictureList) {
        Intent intent = new Intent(this, PictureDetailActivity.class);
        Bundle bundle = new Bundle(5);
        bundle.putParcelableArrayList("extra_data_thumb_picture_list", thumbPictureList);
        bundle.putInt("extra_data_target_position", index);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out);
    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.tv_select_all) {
            // Flips the state, then either checks every item or unchecks the current selection
            // before refreshing both labels and the cells.
            selectAll = !selectAll;
            if (selectAll) {
                selectAllItems();
            } else {
                clearSelection();
            }
            updateSelectAllText();
            updateSelectNum();
            adapter.notifyDataSetChanged();
        } else if (id == R.id.tv_delete || id == R.id.tv_select_num) {
            // Both the delete label and the count label open the dialog, but only when at least
            // one item is selected; otherwise a toast asks for a selection.
            if (selectedItems.size() == 0) {
                ToastTool.showToast(R.string.select_one_pic);
                return;
            }
            showDeleteDialog();
        }
    }

    /**
     * Acts only while selectAll is set. It clears selectedItems first so the addAll that follows
     * cannot add an item twice.
     */
    private void selectAllItems() {
        if (selectAll) {
            selectedItems.clear();
            ArrayList<CollectionListResult.CollectionItem> collectionList = presenter.getCollectionList();
            for (CollectionListResult.CollectionItem item : collectionList) {
                item.isCheck = true;
            }
            selectedItems.addAll(presenter.getCollectionList());
        }
    }

    /**
     * Unchecks only the items in selectedItems, which relies on isCheck never being true for an
     * item outside that list.
     */
    private void clearSelection() {
        for (CollectionListResult.CollectionItem item : selectedItems) {
            item.isCheck = false;
        }
        selectedItems.clear();
    }

    private void updateSelectAllText() {
        if (!selectAll) {
            selectAllText.setText(R.string.select_all_pic);
        } else {
            selectAllText.setText(R.string.cancel_select_all_pic);
        }
    }

    /**
     * Greys the delete label and blanks the count when nothing is selected. Otherwise it uses the
     * accent colour and shows the count in brackets, so 3 selected gives "(3)".
     */
    public void updateSelectNum() {
        if (selectedItems.size() == 0) {
            deleteText.setTextColor(0xffc8c8c8);
            selectNumText.setText("");
        } else {
            deleteText.setTextColor(0xff4294ea);
            selectNumText.setText("(" + selectedItems.size() + ")");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectionNumChangeEvent(CollectionNumChangeEvent event) {
        presenter.loadCollectionList(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unRegister(this);
    }

    @Override
    public void removeSelectedPictureSuccess(boolean success) {
        if (success) {
            editStatus = false;
            toggleEditMode();
            ToastTool.showToast(R.string.delete_success);
        } else {
            ToastTool.showToast(R.string.delete_pic_failed);
        }
    }
}
