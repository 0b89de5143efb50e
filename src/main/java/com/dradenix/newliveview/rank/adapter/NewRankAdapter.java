/*
 * Shows a new-person ranking: a header at position 0, then one NewPersonRankItemView row per
 * entry. The header is built from the first entry: its name, or a generated default when the nick
 * is empty, plus its avatar, badges and background poster. refreshData replaces the whole list and
 * redraws everything. Tapping an avatar in the header or in a row opens that user's center and
 * logs the same statistics event.
 */
package com.dradenix.newliveview.rank.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.snsforum.entity.RankNew;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.rank.view.NewPersonRankItemView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

import java.util.List;

public class NewRankAdapter extends AbsRecyclerAdapter
{
    /**
     * Held by reference as passed to refreshData; null or empty shows nothing at all.
     */
    private List<RankNew> rankList;

    public NewRankAdapter(Context context)
    {
        super(context);
    }

    @Override
    public int getItemCount()
    {
        // Null or empty list gives no rows; otherwise a header plus one row per entry.
        return rankList == null || rankList.isEmpty() ? 0 : rankList.size() + 1;
    }

    /**
     * Position 0 binds the header from entry 0 and position p binds entry p - 1, so entry 0
     * appears both in the header and in the first row; 3 entries give 4 positions.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (position == 0)
        {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            RankNew rankNew = rankList.get(0);
            String name = rankNew.nick;
            // A null or empty nick falls back to a name built from sns_id, which is then formatted
            // into the occupy_cover string.
            name = TextUtils.isEmpty(name) ? GlobalUtils.createUserDefaultName(rankNew.sns_id) : name;
            headerHolder.posterNameView.setText(DeviceTool.getResources().getString(R.string.occupy_cover, name));
            ImageUtils.loadImage(mContext, rankNew.face, headerHolder.faceView, R.drawable.default_user_face_male);
            headerHolder.faceView.showVipAndCertificate(rankNew.is_vip, rankNew.offical_type);
            // The poster is requested at screen width by width times 1.9230769, for example 1080
            // by 2076 px.
            ImageUtils.loadImage(mContext, rankNew.bg_url, headerHolder.posterView, DeviceTool.getScreenWidth(),
                    (int) (DeviceTool.getScreenWidth() * 1.9230769F), R.drawable.user_orange_background);
        } else
        {
            Holder itemHolder = (Holder) holder;
            RankNew rankNew = rankList.get(position - 1);
            itemHolder.itemView.refreshData(rankNew);

        }
    }

    /**
     * The header is inflated against the parent without attaching, while rows are built in code as
     * NewPersonRankItemView.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        return viewType == 0 ? new HeaderHolder(mInflater.inflate(R.layout.header_rank_new_person, parent, false))
                : new Holder(new NewPersonRankItemView(mContext));
    }

    /*
     * 刷新数据
     */
    public void refreshData(List<RankNew> rankList)
    {
        // Stores the given list and redraws every position, header included.
        this.rankList = rankList;
        notifyDataSetChanged();
    }

    /**
     * 0 is the header type and 1 the row type, matching onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position)
    {
        return position == 0 ? 0 : 1;
    }

    private class HeaderHolder extends RecyclerView.ViewHolder
    {

        private ImageView posterView;
        private FaceImageView faceView;
        private TextView posterNameView;

        public HeaderHolder(View itemView)
        {
            super(itemView);
            posterView = (ImageView) itemView.findViewById(R.id.iv_poster);
            faceView = (FaceImageView) itemView.findViewById(R.id.iv_face);
            posterNameView = (TextView) itemView.findViewById(R.id.tv_poster);
            // Entry 0 is read at tap time, so the header opens whichever entry is first in the
            // current list.
            faceView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    RankNew rankNew = rankList.get(0);
                    AccountProvider.getInstance().openUserCenterActivity(mContext, rankNew.sns_id);
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_NEWLIST_INDEX_HEAD_CLICK);
                }
            });
            // Sets the poster height on its params object to 0.52 of screen width, for example 561
            // px on a 1080 px screen, before the holder is first laid out.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) posterView.getLayoutParams();
            layoutParams.height = (int) (DeviceTool.getScreenWidth() * 0.52f);

        }
    }

    /**
     * Row holder whose item view is the root view itself; a face tap opens the tapped user's
     * center by uid.
     */
    private class Holder extends RecyclerView.ViewHolder
    {
        private NewPersonRankItemView itemView;

        public Holder(View view)
        {
            super(view);
            itemView = (NewPersonRankItemView) view;
            itemView.setCustomClickListener(new NewPersonRankItemView.CustomClickListener()
            {
                public void onItemClick()
                {
                }

                public void onFaceClick(Context context, long uid)
                {
                    AccountProvider.getInstance().openUserCenterActivity(context, uid);
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_NEWLIST_INDEX_HEAD_CLICK);
                }
            });
        }
    }
}
