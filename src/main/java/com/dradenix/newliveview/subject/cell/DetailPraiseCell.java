/*
 * Renders the praise section of a subject detail page: a button that shows whether the current
 * user has praised the subject, and a row of praiser avatars that ends in a "more" slot. The
 * constructor picks the widest column count that fits the screen. onCreateViewHolder builds the
 * grid and its adapter, and onBindViewHolder reads them back from the inflated view and styles the
 * button from subjectDetail. A tap on the button goes through onClick to login, a toast or
 * requestPraise. A successful request updates subjectDetail, puts the current user first in mData,
 * resizes the grid and fires the animation, statistics, bus and credit calls, with the cell,
 * adapter and click handler all sharing mData, spanCount and the bound view fields.
 */
package com.dradenix.newliveview.subject.cell;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.api.APIManager;
import com.dradenix.bus.Bus;
import com.dradenix.http.snsforum.SubjectPraiseRequest;
import com.dradenix.http.snsforum.entity.SubjectDetailResult;
import com.dradenix.http.snsforum.entity.SubjectPraiseResult;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.dynamic.base.BaseCell;
import com.dradenix.newliveview.dynamic.base.CustomViewHolder;
import com.dradenix.newliveview.subject.EventSubjectPraise;
import com.dradenix.newliveview.subject.ui.SubjectPraiseListActivity;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;

import java.util.ArrayList;
import java.util.List;

public class DetailPraiseCell extends BaseCell<List<SubjectDetailResult.SubjectPraise>> implements View.OnClickListener {
    public static final int ITEM_TYPE = 3;
    private Context context;
    private GridLayoutManager praiseLayoutManager;
    private SubjectDetailResult.SubjectDetail subjectDetail;
    private MyAdapter praiseAdapter;
    private RecyclerView praiseList;
    /**
     * Set while a praise request is in flight; requestPraise ignores further calls until a
     * callback clears it, so repeated taps send one request.
     */
    private boolean praiseRequesting = false;
    private ImageView praiseIcon;
    /**
     * Upper bound on grid columns, chosen once in the constructor; the adapter never reports more
     * items than this, and updateSpanCount may narrow the grid below it.
     */
    private int spanCount;
    /**
     * Looked up lazily on the first credit report and reused afterwards; stays null if the lookup
     * returns nothing.
     */
    @Nullable
    private ICreditApi creditApi;

    /**
     * Tries column counts from 11 down to 7 and keeps the first whose row width fits the screen.
     * Counting each dp2px(n) as roughly n, 11 columns need 30 + 297 + 60 = 387 and 10 need 354, so
     * a screen 360 wide gets 10.
     */
    public DetailPraiseCell(SubjectDetailResult.SubjectDetail subjectDetail, List<SubjectDetailResult.SubjectPraise> list) {
        super(list);
        this.subjectDetail = subjectDetail;
        for (int i = 11; i > 6; i--) {
            if (calculatePraiseListWidth(i) <= DeviceTool.getScreenWidth()) {
                this.spanCount = i;
                break;
            }
        }
    }

    /**
     * Row width for spanCount avatars: a fixed 30dp, plus 27dp per avatar (the width
     * ImageViewHolder gives each one), plus a 6dp gap between neighbours.
     */
    private int calculatePraiseListWidth(int spanCount) {
        return DeviceTool.dp2px(30) + (spanCount * DeviceTool.dp2px(27)) + (spanCount - 1) * DeviceTool.dp2px(6);
    }

    /**
     * Shrinks the grid to the adapter's item count so that a short row is only as wide as its
     * content. With spanCount 10 and three praises, the adapter reports 4 items, so the list gets
     * the width of 4 columns and the layout manager gets 4 spans. Does nothing when the adapter
     * reports no items, and needs praiseList, praiseAdapter and praiseLayoutManager to be set
     * first.
     */
    private void updateSpanCount() {
        int spanCount = praiseAdapter.getItemCount();
        if (spanCount < 1) {
            return;
        }
        ViewGroup.LayoutParams lp = praiseList.getLayoutParams();
        lp.width = calculatePraiseListWidth(spanCount);
        praiseLayoutManager.setSpanCount(spanCount);
    }

    private void reportCredit() {
        if (creditApi == null) {
            creditApi = APIManager.getLocal(ICreditApi.class);
        }
        if (creditApi != null) {
            creditApi.opCredit(14);
        }
    }

    /**
     * Pops the praise icon: the scale goes from 1.0 up to 1.3, down to 0.86 and back to 1.0 over
     * 600 ms, applied to both axes on each frame. Skipped when no holder has been bound yet.
     */
    private void startPraiseAnimation() {
        if (praiseIcon == null) {
            return;
        }
        ValueAnimator creditAnimator = ValueAnimator.ofFloat(1.0f, 1.3f, 0.86f, 1.0f);
        creditAnimator.setDuration(600L);
        creditAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                praiseIcon.setScaleX(scale);
                praiseIcon.setScaleY(scale);
            }
        });
        creditAnimator.start();
    }

    /**
     * Each callback path clears praiseRequesting before anything else, so the user can try again
     * after a failure.
     */
    private void requestPraise(long subjectId) {
        if (praiseRequesting) {
            return;
        }
        praiseRequesting = true;
        new SubjectPraiseRequest(subjectId).execute(new MJHttpCallback<SubjectPraiseResult>() {
            @Override
            protected void onSuccess(SubjectPraiseResult result) {
                praiseRequesting = false;
                // A null result reaches showErrorToast as null, so it ends silently.
                if (result == null) {
                    showErrorToast(null);
                    return;
                }
                if (!result.OK()) {
                    showErrorToast(result.getDesc());
                    return;
                }
                // Local state changes only while the list views are bound; otherwise a successful
                // request leaves subjectDetail and mData as they were.
                if (praiseList != null && praiseAdapter != null) {
                    subjectDetail.is_praise = true;
                    subjectDetail.praise_num += 1;
                    SubjectDetailResult result2 = new SubjectDetailResult();
                    // SubjectPraise is an inner class, so this qualified creation needs an
                    // enclosing SubjectDetailResult instance.
                    SubjectDetailResult.SubjectPraise praise = result2.new SubjectPraise();
                    praise.face = AccountProvider.getInstance().getCurrentUserInfo().face;
                    praise.nick = AccountProvider.getInstance().getCurrentUserInfo().nick;
                    praise.offical_type = AccountProvider.getInstance().getCurrentUserInfo().offical_type;
                    praise.is_vip = AccountProvider.getInstance().getIsVip();
                    String snsId = AccountProvider.getInstance().getCurrentUserInfo().sns_id;
                    // A missing or non-numeric sns_id makes parseLong throw, and the entry falls
                    // back to 0 instead of abandoning the update.
                    try {
                        praise.sns_id = Long.parseLong(snsId);
                    } catch (Exception e) {
                        praise.sns_id = 0;
                    }
                    if (mData == null) {
                        mData = new ArrayList<>();
                    }
                    // Prepending puts the current user first in the row. updateSpanCount runs
                    // before notifyDataSetChanged so the grid already has its new span count when
                    // it rebinds.
                    mData.add(0, praise);
                    updateSpanCount();
                    praiseAdapter.notifyDataSetChanged();
                    startPraiseAnimation();
                    // Reports the praise to statistics and posts an EventSubjectPraise carrying
                    // the subject id for any bus subscribers.
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SUBJECT_PRAISE, "" + subjectDetail.id);
                    Bus.getInstance().post(new EventSubjectPraise(subjectDetail.id));
                    reportCredit();
                }
            }

            @Override
            protected void onResponseCheckFail(IResult result) {
                super.onResponseCheckFail(result);
                praiseRequesting = false;
                showErrorToast(result.getDesc());
            }

            @Override
            protected void onFailed(MJException e) {
                praiseRequesting = false;
                showErrorToast(null);
            }

            // Shows only non-empty messages, so the null passed on a null result or a network
            // failure produces no toast.
            private void showErrorToast(@Nullable String error) {
                if (!TextUtils.isEmpty(error)) {
                    ToastTool.showToast(error);
                }
            }
        });
    }

    /**
     * The grid, adapter and layout manager are read back from the bound view because
     * onCreateViewHolder attached them to it. Returns early when the layout has no praise button.
     */
    @Override
    public void onBindViewHolder(final CustomViewHolder holder, int position) {
        this.context = holder.getContext();
        View praiseLayout = holder.findViewById(R.id.ll_praise_layout);
        ImageView pIcon = (ImageView) holder.findViewById(R.id.iv_praise_pic);
        TextView praiseNum = (TextView) holder.findViewById(R.id.tv_praise_num);
        if (praiseLayout == null) {
            return;
        }
        praiseList = (RecyclerView) holder.findViewById(R.id.rv_detail_praise);
        praiseAdapter = (MyAdapter) praiseList.getAdapter();
        praiseLayoutManager = (GridLayoutManager) praiseList.getLayoutManager();
        praiseIcon = pIcon;
        // Praised: white background, the praised icon, and the count in red. Not praised: red
        // background, the plain icon, and the praise label in white instead of a count.
        if (subjectDetail.is_praise) {
            praiseLayout.setBackgroundDrawable(new MJStateDrawable(R.drawable.activity_subject_detail_praise_background_white));
            pIcon.setImageResource(R.drawable.icon_praised);
            praiseNum.setTextColor(0xFFFF5C5C);
            praiseNum.setText(String.valueOf(subjectDetail.praise_num));
        } else {
            praiseLayout.setBackgroundDrawable(new MJStateDrawable(R.drawable.activity_subject_detail_praise_background_red));
            pIcon.setImageResource(R.drawable.icon_subject_list_praise_big);
            praiseNum.setTextColor(0xFFFFFFFF);
            praiseNum.setText(R.string.dynameic_praise);
        }
        // Setting a background drawable can replace the view's padding with the drawable's own, so
        // padding is reset to zero afterwards.
        praiseLayout.setPadding(0, 0, 0, 0);
        praiseLayout.setOnClickListener(this);
        // The grid is hidden when there are no praisers, even though the adapter still reports the
        // lone more slot for an empty, non-null list.
        if (praiseList != null) {
            if (mData != null && mData.size() != 0) {
                praiseList.setVisibility(View.VISIBLE);
            } else {
                praiseList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Serves both the praise button and every avatar in the grid; a tap that Utils.canClick
     * rejects does nothing.
     */
    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        Context context = v.getContext();
        int id = v.getId();
        if (id == R.id.ll_praise_layout) {
            // Signed-out users are sent to login instead, and a subject that is already praised
            // only gets a toast.
            if (AccountProvider.getInstance().isLogin()) {
                if (subjectDetail.is_praise) {
                    ToastTool.showToast(R.string.click_praised);
                } else {
                    requestPraise(subjectDetail.id);
                }
            } else {
                AccountProvider.getInstance().loginWithSource(context, 8);
            }
        } else {
            // Avatars carry their SubjectPraise as the tag and open that user's page. The more
            // slot is tagged with an empty string, so it falls to the else branch and opens the
            // full praiser list for this subject.
            Object holder = v.getTag();
            if (holder instanceof SubjectDetailResult.SubjectPraise) {
                SubjectDetailResult.SubjectPraise praise = (SubjectDetailResult.SubjectPraise) holder;
                AccountProvider.getInstance().openUserCenterActivity(context, praise.sns_id);
            } else {
                Intent intent = new Intent(context, SubjectPraiseListActivity.class);
                intent.putExtra("extra_data_type", 1);
                intent.putExtra("extra_data_id", subjectDetail.id);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Builds the grid with the widest span count chosen in the constructor and attaches a new
     * adapter. When data is present, updateSpanCount narrows the grid to the real item count
     * before the holder is returned.
     */
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_detail_praise, parent, false);
        praiseList = v.findViewById(R.id.rv_detail_praise);
        praiseLayoutManager = new GridLayoutManager(parent.getContext(), spanCount);
        praiseList.setLayoutManager(praiseLayoutManager);
        praiseAdapter = new MyAdapter();
        praiseList.setAdapter(praiseAdapter);
        if (mData != null) {
            updateSpanCount();
        }
        return new CustomViewHolder(v);
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }


    /**
     * Lists at most spanCount items: praiser avatars taken from the start of mData, followed by
     * the more slot.
     */
    private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // the last slot always shows the "more" entry
        @Override
        public int getItemCount() {
            // With spanCount 10, fifteen praises give 10 items (nine avatars plus more) and three
            // praises give 4. An empty, non-null list gives 1, the more slot alone.
            if (mData == null) {
                return 0;
            }
            if (mData.size() >= spanCount) {
                return spanCount;
            } else {
                return mData.size() + 1;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageViewHolder vh = (ImageViewHolder) holder;
            // The more slot gets an empty-string tag, so onClick's SubjectPraise check fails and
            // it opens the praiser list.
            if (position == getItemCount() - 1) {
                vh.avatar.setImageResource(R.drawable.icon_more_praise);
                vh.avatar.setTag("");
                vh.avatar.setOnClickListener(DetailPraiseCell.this);
            } else {
                // Both branches set the tag and listener on every bind, so a recycled view never
                // keeps an earlier praiser's tag.
                SubjectDetailResult.SubjectPraise praise = mData.get(position);
                ImageUtils.loadHeaderImage(vh.avatar.getContext(), praise.face, vh.avatar, R.drawable.default_user_face_male);
                vh.avatar.setTag(praise);
                vh.avatar.setOnClickListener(DetailPraiseCell.this);
                vh.avatar.showVipAndCertificate(praise.is_vip, praise.offical_type);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FaceImageView avatar = new FaceImageView(parent.getContext());
            return new ImageViewHolder(avatar);
        }

        /**
         * Each avatar is 27dp wide, matching the per-column width in calculatePraiseListWidth, and
         * 33dp tall, with 1dp margins above and below.
         */
        private class ImageViewHolder extends RecyclerView.ViewHolder {
            private FaceImageView avatar;

            public ImageViewHolder(View itemView) {
                super(itemView);
                avatar = (FaceImageView) itemView;
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(DeviceTool.dp2px(27), DeviceTool.dp2px(33));
                lp.topMargin = DeviceTool.dp2px(1);
                lp.bottomMargin = DeviceTool.dp2px(1);
                avatar.setLayoutParams(lp);
                avatar.setBorderThickness(DeviceTool.dp2px(1));
                avatar.setBorderColor(0xFFF2F2F2);
            }
        }
    }
}
