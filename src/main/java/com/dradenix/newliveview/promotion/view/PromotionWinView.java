/*
 * A white section listing up to five award winners for a promotion, with a "load more" control
 * that opens the full winner list. The constructor inflates the section layout; onFinishInflate
 * then looks up the list container and the load-more view, so the section is expected to come from
 * an XML layout. refreshData rebuilds the rows and tags the load-more view with the activity id
 * that its click sends on.
 */
package com.dradenix.newliveview.promotion.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dradenix.http.snsforum.entity.PromotionDetailResult;
import com.dradenix.http.snsforum.entity.WinAwardAuthor;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.promotion.ui.PromotionWinListActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;

import java.util.List;

public class PromotionWinView extends LinearLayout {
	private Context context;
	private LinearLayout listLayout;
	private View loadMoreView;
    private long activityId;

	public PromotionWinView(Context context) {
		this(context,null);
	}

	public PromotionWinView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PromotionWinView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;

        setOrientation(VERTICAL);
        setBackgroundColor(DeviceTool.getColorById(R.color.white));
		View.inflate(context, R.layout.view_promotion_win, this);
	}

	/**
	 * Runs after the view and its inflated children exist, so the lookups and listener are set
	 * here.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		listLayout = (LinearLayout) findViewById(R.id.ll_win_list);
		loadMoreView = findViewById(R.id.v_load_more);
		loadMoreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utils.canClick()){
					Intent intent = new Intent(context, PromotionWinListActivity.class);
					// Reads the activity id stored by refreshData, so the load-more view must not
					// be clicked before data is loaded.
					intent.putExtra("bundle_key",(long)v.getTag());
					context.startActivity(intent);
					EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_ACTIVITY_MORE_CLICK,activityId+"");
				}
			}
		});
	}

	/**
	 * Existing rows are removed first, so repeated calls replace the list rather than append.
	 */
	public void refreshData(PromotionDetailResult result){
		listLayout.removeAllViews();
		List<WinAwardAuthor> list = result.award_picture_list;
		for(int i=0;i<list.size();i++){
			// At most five rows: for a list of 8 entries only the first 5 are added.
			if(listLayout.getChildCount() >= 5){
				break;
			}

			WinAwardAuthor winAwardAuthor = list.get(i);
			PromotionWinItemView winItemView = new PromotionWinItemView(getContext());
			winItemView.refreshData(winAwardAuthor);
            // Rows get the activityId current at this moment, so setId must be called before
            // refreshData.
            winItemView.setId(activityId);
			listLayout.addView(winItemView);
		}

		loadMoreView.setTag(result.activity_detail.id);
	}

    public void setId(long id){
        this.activityId = id;
    }
}
