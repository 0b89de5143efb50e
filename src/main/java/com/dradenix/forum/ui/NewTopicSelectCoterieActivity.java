/*
 * Lets the user pick where a new post goes. It fetches the coterie list for the current forum and
 * shows it in a grid. On a tap it closes itself and opens NewTopicActivity with the chosen entry's
 * id, name and colour. mCoterieList is the list the grid adapter was built with and is read by
 * position on each tap. The grid stays hidden behind a progress bar until the request succeeds,
 * and isDestroyed keeps late callbacks from touching views.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.http.mqn.CoterieListRequest;
import com.dradenix.http.mqn.entity.Coterie;
import com.dradenix.http.mqn.entity.CoterieList;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.ToastTool;

import java.util.ArrayList;

/**
 * 发帖选择话题位置页面
 */
public class NewTopicSelectCoterieActivity extends ForumBaseActivity implements View.OnClickListener {
    /**
     * 话题数据list
     */
    public ArrayList<Coterie> mCoterieList = new ArrayList<>();
    /**
     * 话题数据list Key
     */
    public static final String COTERIE_LIST = "coterie_list";

    /**
     * 关闭页面
     */
    private ImageView closeButton;

    /**
     * 话题列表GirdView
     */
    private GridView coterieGrid;

    /**
     * 加载状态
     */
    private ProgressBar loadingProgress;

    private CoterieSelectAdapter coterieAdapter;
    private boolean isDestroyed;//页面销毁后不再更新界面

    /**
     * 跳转到选择话题位置页面
     *
     * @param context
     */
    public static void startMe(Context context) {
        // No extras are passed; everything the screen shows comes from its own request.
        Intent cityTopic = new Intent(context, NewTopicSelectCoterieActivity.class);
        context.startActivity(cityTopic);
    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_new_topic_select_coterie);
    }

    @Override
    protected void initData() {
        //加载圈子列表数据
        loadCoteries();
    }

    @Override
    protected void initEvent() {
        //关闭按钮事件
        closeButton.setOnClickListener(this);
        //话题列表点击事件
        coterieGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转至发话题页面
                Intent addTopic = new Intent(NewTopicSelectCoterieActivity.this, NewTopicActivity.class);
                // An entry with an id is sent as coterie_id, otherwise a square_id is sent. With
                // both empty neither extra nor event is sent, but name and colour still are.
                if (!TextUtils.isEmpty(mCoterieList.get(position).id)) {
                    String coterieId = mCoterieList.get(position).id;
                    EventManager.getInstance().notifEvent(EVENT_TAG.POSTING_PLATE_CLICK, coterieId);
                    addTopic.putExtra("coterie_id", coterieId);
                } else if (!TextUtils.isEmpty(mCoterieList.get(position).square_id)) {
                    String square_id = mCoterieList.get(position).square_id;
                    EventManager.getInstance().notifEvent(EVENT_TAG.POSTING_CICLE_CLICK, square_id);
                    addTopic.putExtra("square_id", square_id);
                }
                addTopic.putExtra("coterie_name", mCoterieList.get(position).name);
                addTopic.putExtra("coterie_color", mCoterieList.get(position).colour);
                // Finishing first takes this picker off the back stack, so backing out of the post
                // screen does not return here.
                finish();
                startActivity(addTopic);
            }
        });

    }

    @Override
    protected void initView() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        coterieGrid = (GridView) findViewById(R.id.gv_coterie);
        loadingProgress = (ProgressBar) findViewById(R.id.pb_loading);
        // Hidden until the first successful response makes it visible.
        coterieGrid.setVisibility(View.GONE);
        coterieAdapter = new CoterieSelectAdapter(this, mCoterieList);
        coterieGrid.setAdapter(coterieAdapter);
    }

    @Override
    public void onClick(View v) {
        //点击x按钮，关闭页面
        if (v.getId() == R.id.iv_close) {
            EventManager.getInstance().notifEvent(EVENT_TAG.POSTING_PLATE_BACK);
            finish();
        }
    }

    /**
     * 加载圈子列表数据
     */
    private void loadCoteries() {
        new CoterieListRequest(ForumUtil.getForumId(),
                2).execute(new MJHttpCallback<CoterieList>() {
            @Override
            protected void onSuccess(CoterieList coterieList) {
                if (isDestroyed) {
                    return;
                }
                // The grid is shown even for a null body, which then leaves it empty.
                coterieGrid.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                if (coterieList != null) {
                    coterieAdapter.setData(coterieList.list, true);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                if (isDestroyed) {
                    return;
                }
                // On failure the spinner goes away but the grid stays hidden, so only the toast
                // remains and no new request is made.
                loadingProgress.setVisibility(View.GONE);
                ToastTool.showToast(R.string.network_exception);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once set, both callbacks return without touching views.
        isDestroyed = true;
    }
}
