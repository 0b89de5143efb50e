/*
 * Shows a summary of the postcards being ordered. initView sets up a horizontal list and the label
 * container; initData then stores the items, writes the count, maps each item to a PostCard
 * holding only its front and back URIs for the adapter, and adds one label per distinct template
 * name. getPostcardCount reports the size of the stored list, 0 before data arrives. initView must
 * come before initData, because initData writes into the views it finds.
 */
package com.dradenix.postcard.presenter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.postcard.entity.PostCard;
import com.dradenix.postcard.R;
import com.dradenix.postcard.adapter.OrderConfirmProductPosterAdapter;
import com.dradenix.postcard.domian.PostCardItem;
import com.dradenix.postcard.view.LabelLayout;
import com.dradenix.postcard.view.OrderConfirmProductItemDecoration;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmProductPresenter extends MJPresenter {
    private ArrayList<PostCardItem> postcards;
    private RecyclerView postcardRecyclerView;
    private TextView selectNumText;
    private LabelLayout labelLayout;
    private OrderConfirmProductPosterAdapter posterAdapter;
    private Context context;

    public OrderConfirmProductPresenter(Context context, ICallback callback) {
        super(callback);
        this.context = context;
        posterAdapter = new OrderConfirmProductPosterAdapter(context);
    }

    public int getPostcardCount() {
        int count = 0;
        if (postcards != null) {
            count = postcards.size();
        }
        return count;
    }

    public void initEvent(ArrayList<PostCardItem> selectCards) {
    }


    public void initData(ArrayList<PostCardItem> selectCards) {
        this.postcards = selectCards;
        // A null or empty list is still stored, so getPostcardCount then gives 0, but the views
        // are left untouched.
        int cardNum = postcards == null ? 0 : postcards.size();
        if (cardNum == 0) {
            return;
        }

        //展示选择的明信片数量
        selectNumText.setText(DeviceTool.getStringById(R.string.mj_postcard_already_select_num, cardNum));
        List<PostCard> showPostcards = new ArrayList<>();
        List<String> templateNames = new ArrayList<>();
        for (int i = 0; i < cardNum; i++) {
            PostCardItem postcard = this.postcards.get(i);
            PostCard item = new PostCard();
            item.postcard_front_uri = postcard.frontUri;
            item.postcard_back_uri = postcard.backPictureUri;
            showPostcards.add(item);

            //这里需要展示明信片使用的模板
            if (!templateNames.contains(postcard.postcard_template_name)) {
                templateNames.add(postcard.postcard_template_name);
            }
        }

        posterAdapter.refreshData(showPostcards);
        // Each label is inflated from its own layout and added to whatever labelLayout already
        // holds.
        for (int i = 0; i < templateNames.size(); i++) {
            View view = View.inflate(context, R.layout.view_postcard_template_label, null);
            TextView labelText = view.findViewById(R.id.tv_label);
            labelText.setText(templateNames.get(i));
            labelLayout.addView(view);
        }

    }

    public void initView(View view) {
        //已选择明信片张数
        selectNumText = view.findViewById(R.id.tv_select_num);
        //模板类型合集
        labelLayout = view.findViewById(R.id.label_layout);

        postcardRecyclerView = view.findViewById(R.id.rv_postcard);
        // Cards scroll horizontally in list order, not reversed.
        postcardRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        OrderConfirmProductItemDecoration decoration = new OrderConfirmProductItemDecoration();
        postcardRecyclerView.addItemDecoration(decoration);
        postcardRecyclerView.setAdapter(posterAdapter);
    }

}
