/*
 * A horizontal strip of live spot pictures. The constructor inflates flowers_detail_live_view into
 * this layout, and onFinishInflate binds the RecyclerView, creates a DetailLiveViewPresenter with
 * this view, and sets a horizontal layout manager with an empty adapter. loadSpotPicture stores
 * the divider and asks the presenter to load. The presenter answers through loadPicture, which
 * fills the adapter and shows the list, or through showEmpty, which hides both the list and the
 * divider.
 */
package moji.com.mjweatherservicebase.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweatherservicebase.R;

import org.jetbrains.annotations.NotNull;

public class RFDetailLiveViewLayout extends LinearLayout implements DetailLiveViewPresenter.SakuraDetailLiveView {


    private View spotDivider;
    private RecyclerView picRecyclerView;
    private RflowersDetailScenePicAdapter picAdapter;
    private DetailLiveViewPresenter presenter;

    public RFDetailLiveViewLayout(Context context) {
        this(context, null);
    }

    private void bindRecyclerView() {
        picRecyclerView = findViewById(R.id.sakura_detail_recycler_view);
    }

    @NotNull
    @Override
    public FragmentActivity getActivity() {
        // The cast requires the view's context to be a FragmentActivity; any other context throws
        // here.
        return (FragmentActivity) getContext();
    }

    @Override
    public void loadPicture(@NotNull List<String> result) {
        picAdapter.fillDate(result);
        picRecyclerView.setVisibility(VISIBLE);
    }

    public void loadSpotPicture(View divider) {
        this.spotDivider = divider;
        presenter.load();
    }

    /**
     * Called only when this view is itself inflated from XML; if it is built in code, the
     * presenter and adapter are never created.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindRecyclerView();
        presenter = new DetailLiveViewPresenter(this);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        picRecyclerView.setLayoutManager(manager);
        picAdapter = new RflowersDetailScenePicAdapter(new ArrayList<>());
        picRecyclerView.setAdapter(picAdapter);
    }

    @Override
    public void showEmpty() {
        picRecyclerView.setVisibility(GONE);
        // spotDivider is set only by loadSpotPicture, so showEmpty relies on that call having
        // happened first.
        spotDivider.setVisibility(GONE);

    }

    public RFDetailLiveViewLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RFDetailLiveViewLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.flowers_detail_live_view, this, true);
    }
}
