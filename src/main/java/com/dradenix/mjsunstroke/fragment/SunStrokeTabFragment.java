/*
 * Shows one tab's content as a vertical list driven by ModuleContentAdapter, or a membership
 * prompt with an open button in place of the list. Data can arrive before the view exists: setDate
 * keeps the bean in mainBean, and initView hands it to the new adapter. setDate, setNotVip and
 * setBanner all return early while recyclerView is null. The adapter's bus registration follows
 * the view lifecycle: it is registered in onViewCreated and released in onDestroyView, because
 * each view creation builds a new adapter.
 */
package com.dradenix.mjsunstroke.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJFragment;
import com.dradenix.http.sunstroke.bean.SunstrokeMainBean;
import com.dradenix.mjsunstroke.R;
import com.dradenix.mjsunstroke.SunStrokeHelper;
import com.dradenix.mjsunstroke.SunStrokeMainActivity;
import com.dradenix.mjsunstroke.adapter.ModuleContentAdapter;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.share.EventJumpTool;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Picasso;

public class SunStrokeTabFragment extends MJFragment implements View.OnClickListener {
    /**
     * Latest data; it outlives view recreation and seeds each new adapter.
     */
    private SunstrokeMainBean mainBean;
    private RecyclerView recyclerView;
    private LinearLayout noVipLayout;
    private ModuleContentAdapter contentAdapter;
    private TextView noVipRemind;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sunstroke_content, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter was just built by initView during onCreateView, which runs before this.
        if (contentAdapter != null) {
            contentAdapter.registerBus();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (contentAdapter != null) {
            contentAdapter.unRegisterBus();
        }
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.sunstroke_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        noVipLayout = view.findViewById(R.id.no_vip_layout);
        noVipRemind = view.findViewById(R.id.no_vip_remind);
        TextView openText = view.findViewById(R.id.tv_open_vip);
        openText.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // A null mainBean is passed on as is; a later setDate fills the adapter.
        contentAdapter = new ModuleContentAdapter(mainBean, getActivity());
        recyclerView.setAdapter(contentAdapter);
    }

    public SunstrokeMainBean getDate() {
        return mainBean;
    }

    public void setDate(SunstrokeMainBean weatherDetailBean) {
        mainBean = weatherDetailBean;
        // Before the view exists, only the bean is kept and initView picks it up.
        if (recyclerView == null) {
            return;
        }
        // Receiving data switches back from the membership prompt to the list.
        recyclerView.setVisibility(View.VISIBLE);
        noVipLayout.setVisibility(View.GONE);
        MJLogger.i("sunstroke", "adapter 更新数据");
        contentAdapter.updateDate(mainBean);
        contentAdapter.notifyDataSetChanged();
    }

    public void setNotVip() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setVisibility(View.GONE);
        noVipLayout.setVisibility(View.VISIBLE);
        // The prompt text is two string resources placed around the label for the tab type held
        // statically on SunStrokeMainActivity.
        noVipRemind.setText(String.format("%s%s%s", getString(R.string.open_vip_text1), SunStrokeHelper.getTabString(SunStrokeMainActivity.type),
                getString(R.string.open_vip_text2)));
    }

    @Override
    public void onClick(View v) {
        // Only the open button registers this listener, so every click here starts the member
        // order screen.
        MemberUtils.startMemberOrderActivityForResult(getActivity(), 6, 1);
    }

    public Bitmap getShareBitmap() {
        // Needs the view to have been created at least once, since the adapter is built only in
        // initView.
        return contentAdapter.getShareBitmap();
    }

    public void setBanner(final OperationEvent operationEvent) {
        if (recyclerView == null) {
            return;
        }
        // getChildAt counts currently attached child views, not adapter positions, so this is the
        // fifth item on screen and changes with scrolling. With fewer than five attached children,
        // nothing happens.
        View view = recyclerView.getChildAt(4);
        if (view == null) {
            return;
        }
        ImageView banner;
        if (operationEvent != null) {
            banner = view.findViewById(R.id.image_banner);
            if (banner == null) {
                return;
            }
            Picasso.get().load(operationEvent.picture_path).into(banner);
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored when the event's link parameter is empty.
                    if (!TextUtils.isEmpty(operationEvent.link_param)) {
                        EventJumpTool.processJump(operationEvent.link_type, operationEvent
                                .link_sub_type, operationEvent.link_param);
                    }
                }
            });
        } else {
            // A null event hides the banner instead of clearing its image.
            banner = view.findViewById(R.id.image_banner);
            if (banner != null) {
                banner.setVisibility(View.GONE);
            }
        }


    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

}
