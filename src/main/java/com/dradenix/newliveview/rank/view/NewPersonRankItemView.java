/*
 * Renders one row of a new-person ranking from a RankNew entry: initView inflates the layout and
 * caches its child views once, and refreshData fills them for each entry bound. Face and row taps
 * go to an optional CustomClickListener, which is read at tap time, so it may be set before or
 * after refreshData.
 */
package com.dradenix.newliveview.rank.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.http.snsforum.entity.RankNew;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.base.view.LevelView;
import com.dradenix.tool.ImageUtils;

public class NewPersonRankItemView extends RelativeLayout {
	private Context context;
	private LevelView levelView;
	private TextView nameView;
	private FaceImageView faceView;
	private TextView valueView;
	private CustomClickListener clickListener;
	
	public NewPersonRankItemView(Context context) {
		super(context);
		initView(context);
	}
	
	public NewPersonRankItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public NewPersonRankItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	
	private void initView(Context context) {
		this.context = context;
		inflate(context, R.layout.view_rank_new_person, this);
		// Made clickable so the row can show the pressed background from the selector and receive
		// the click listener that refreshData adds.
		setClickable(true);
		setBackgroundResource(R.drawable.base_item_click_black_effect_selector);
		levelView = findViewById(R.id.v_level);
		faceView = findViewById(R.id.riv_face);
		nameView = findViewById(R.id.tv_name);
		valueView = findViewById(R.id.tv_value);
		valueView.getPaint().setFakeBoldText(true);
	}
	
	/**
	 * Both click listeners are recreated on every call and capture this rank, so after a view is
	 * reused a face tap reports the sns_id of the entry bound most recently.
	 */
	public void refreshData(final RankNew rank) {
		levelView.setLevel(rank.rank);
		String nick = rank.nick;
		// An empty or null nick falls back to a name generated from sns_id.
		if (TextUtils.isEmpty(nick)) {
			nick = GlobalUtils.createUserDefaultName(rank.sns_id);
		}
		nameView.setText(nick);
		// Concatenating with an empty string turns the numeric contri into its decimal text.
		valueView.setText(rank.contri + "");
		ImageUtils.loadImage(context, rank.face, faceView, R.drawable.default_user_face_male);
		faceView.showVipAndCertificate(rank.is_vip, rank.offical_type);
		faceView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onFaceClick(context, rank.sns_id);
				}
			}
		});
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onItemClick();
				}
			}
		});
	}
	
	public void setCustomClickListener(CustomClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public interface CustomClickListener {
		void onFaceClick(Context context, long snsId);
		
		void onItemClick();
	}
}
