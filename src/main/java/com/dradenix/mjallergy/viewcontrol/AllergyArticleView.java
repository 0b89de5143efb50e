/*
 * Shows the articles of an AllergyArticleBean in a list. onCreatedView builds the adapter over one
 * backing list, and onBindViewData later refills that list.
 */
package com.dradenix.mjallergy.viewcontrol;

import android.content.Context;
import android.view.View;

import com.dradenix.http.allergy.bean.AllergyArticleBean;
import com.dradenix.listview.WrapContentListView;
import com.dradenix.mjallergy.adapter.ArticleAdapter;
import com.dradenix.viewcontrol.MJViewControl;

import java.util.ArrayList;

import pad.aqi.cnemc.com.mjallergymodule.R;

public class AllergyArticleView extends MJViewControl<AllergyArticleBean> {
	private WrapContentListView listView;
	private ArticleAdapter adapter;
	private ArrayList<AllergyArticleBean.Article> articles;
	
	public AllergyArticleView(Context context) {
		super(context);
	}
	
	@Override
	protected int getResLayoutId() {
		return R.layout.view_allergy_article;
	}
	
	@Override
	protected void onCreatedView(View view) {
		listView = view.findViewById(R.id.listView);
		articles = new ArrayList<>();
		adapter = new ArticleAdapter(mContext, articles);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onBindViewData(AllergyArticleBean data) {
		// A null bean or a null article list leaves the rows already shown unchanged.
		if (data == null || data.article_list == null) {
			return;
		}
		// The list is cleared and refilled in place rather than replaced, because the adapter was
		// built over this same list object and would not see a new one.
		articles.clear();
		articles.addAll(data.article_list);
		adapter.notifyDataSetChanged();
	}
	
}
