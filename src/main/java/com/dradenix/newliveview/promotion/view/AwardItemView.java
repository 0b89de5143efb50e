/*
 * A card showing one promotion award: the constructor inflates the award layout into this frame
 * and keeps its image and two text views, and refreshData later fills them from one award entry.
 * The view itself is made focusable and clickable, and its children cannot take focus, so focus
 * and clicks land on the card as a whole.
 */
package com.dradenix.newliveview.promotion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.http.snsforum.entity.PromotionDetailResult;
import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

public class AwardItemView extends FrameLayout {
	private Context context;
	private ImageView awardImage;
	private TextView titleView;
	private TextView levelView;

	public AwardItemView(Context context) {
		this(context, null);
	}

	public AwardItemView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AwardItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;

		setFocusable(true);
		setClickable(true);
		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		// Only the top gets padding: 10dp above each award card.
		setPadding(0,DeviceTool.dp2px(10),0,0);

		View.inflate(context, R.layout.view_promotion_award, this);
		awardImage = (ImageView) findViewById(R.id.iv_award);
		titleView = (TextView) findViewById(R.id.tv_award);
		levelView = (TextView) findViewById(R.id.tv_level);
	}

	/**
	 * A null award is ignored, so the card keeps whatever it showed before.
	 */
	public void refreshData(PromotionDetailResult.Award award){
		if(award != null){
			titleView.setText(award.title);
			levelView.setText(award.level);
			// The image is requested at 113x75dp, with the shared default drawable as placeholder.
			ImageUtils.loadImage(context,award.url,awardImage,DeviceTool.dp2px(113), DeviceTool.dp2px(75), ImageUtils.getDefaultDrawableRes());
		}
	}
}
