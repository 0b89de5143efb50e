/*
 * Shows a horizontal strip of live pictures on a spot's detail screen, backed by
 * DetailLiveViewPresenter. onFinishInflate finds the RecyclerView, creates the presenter and
 * attaches an empty picture adapter, which happens only when this layout is inflated from XML;
 * loadLiveView and loadPicture depend on it having run. loadLiveView passes the coordinates to the
 * presenter, and loadPicture and showEmpty are the view callbacks this class provides for it. Both
 * callbacks also toggle a divider that is looked up in the parent ViewGroup, so the parent must
 * contain a view with that id.
 */
package com.dradenix.sakura.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.sakura.entity.SakuraLiveResp;
import com.dradenix.sakura.R;

import java.util.ArrayList;

/**
 * sakura详情实况图片
 */
public class DetailLiveViewLayout extends LinearLayout implements DetailLiveViewPresenter.SakuraDetailLiveView {
    private RecyclerView recyclerView;
    private SakuraDetailScenePicAdapter picAdapter;

    public DetailLiveViewLayout(Context context) {
        this(context, null);
    }

    public DetailLiveViewLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailLiveViewLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Attaches the layout's children to this view; the child lookup waits for onFinishInflate.
        layoutInflater.inflate(R.layout.sakura_detail_live_view, this, true);
    }

    private DetailLiveViewPresenter presenter;

    private void findViews() {
        recyclerView = findViewById(R.id.sakura_detail_recycler_view);
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }

    public void loadLiveView(double lat, double lon) {
        presenter.load(lat, lon);
    }

    @Override
    public void loadPicture(SakuraLiveResp resp) {
        // Makes this view and the sibling divider visible before giving the picture list to the
        // adapter.
        this.setVisibility(View.VISIBLE);
        ((ViewGroup)getParent()).findViewById(R.id.sakura_detail_live_divider).setVisibility(View.VISIBLE);
        picAdapter.fillDate(resp.list);

        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();

        presenter = new DetailLiveViewPresenter(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        picAdapter = new SakuraDetailScenePicAdapter(new ArrayList<SakuraLiveResp.SakuraLiveViewItem>());
        recyclerView.setAdapter(picAdapter);
    }

    @Override
    public void showEmpty() {
        this.hide();
        ((ViewGroup)getParent()).findViewById(R.id.sakura_detail_live_divider).setVisibility(View.GONE);
    }

}
