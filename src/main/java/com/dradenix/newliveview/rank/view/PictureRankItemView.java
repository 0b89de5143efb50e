/*
 * Renders one row of a picture ranking: face, name, optional credit level, title or signature,
 * follow button and a grid of the user's pictures. initView inflates the layout and makes this
 * view the click listener of the face, the follow button and the picture grid. refreshData then
 * stores the bound Rank as the tag of the face and follow button so onClick can hand it back to an
 * optional CustomClickListener. showLevelView only affects the next refreshData, and pictureCount,
 * used by notifyPictureEvent, is also updated only by refreshData.
 */
package com.dradenix.newliveview.rank.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.api.APIManager;
import com.dradenix.http.snsforum.entity.IPicture;
import com.dradenix.http.snsforum.entity.Picture;
import com.dradenix.http.snsforum.entity.Rank;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.base.view.AttentionButton;
import com.dradenix.newliveview.base.view.imagelayout.ImageLayoutFixedView;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;

import java.util.ArrayList;
import java.util.List;

public class PictureRankItemView extends LinearLayout implements ImageLayoutFixedView.OnItemClickListener, View.OnClickListener {
	private TextView levelView;
	private TextView nameView;
	private TextView officialView;
	private FaceImageView faceView;
	private AttentionButton attentionButton;
	private ImageLayoutFixedView imageLayout;
	private View spaceView;
	@Nullable
	private ICreditApi creditApi;
	/**
	 * Size of the last bound picture_list; 0 when it was null or nothing has been bound yet.
	 */
	private int pictureCount;
	private Context context;
	private CustomClickListener clickListener;
	private boolean showLevel = true;
	
	public PictureRankItemView(Context context) {
		super(context);
		initView(context);
	}
	
	public PictureRankItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public PictureRankItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	
	private void initView(Context context) {
		this.context = context;
		creditApi = APIManager.getLocal(ICreditApi.class);
		inflate(context, R.layout.view_rank_picture, this);
		faceView = findViewById(R.id.riv_face);
		nameView = findViewById(R.id.tv_name);
		levelView = findViewById(R.id.level);
		officialView = findViewById(R.id.tv_official);
		attentionButton = findViewById(R.id.v_attention);
		imageLayout = findViewById(R.id.ilv);
		spaceView = findViewById(R.id.v_space);
		// Listeners are attached only when all three views exist in the inflated layout; otherwise
		// none of them reports clicks.
		if (imageLayout != null && faceView != null && attentionButton != null) {
			imageLayout.setOnItemClickListener(this);
			faceView.setOnClickListener(this);
			attentionButton.setOnClickListener(this);
		}
	}
	
	public void notifyPictureEvent(int position) {
		GlobalUtils.notifyPictureEvent(pictureCount, position);
	}
	
	@Override
	public void onClick(View v) {
		// Returns without reporting anything whenever Utils.canClick() is false.
		if (!Utils.canClick()) {
			return;
		}
		int id = v.getId();
		if (id == R.id.riv_face) {
			// The tag is the Rank stored by refreshData; before any refreshData it is null and is
			// passed on as null.
			Rank faceData = (Rank) v.getTag();
			if (clickListener != null) {
				clickListener.onFaceClick(faceData);
			}
		} else if (id == R.id.v_attention) {
			Rank attentionData = (Rank) v.getTag();
			AttentionButton button = (AttentionButton) v;
			if (clickListener != null) {
				clickListener.onAttentionClick(button, attentionData);
			}
		}
	}
	
	@Override
	public void onItemClick(View v, ArrayList<IPicture> thumbs, ArrayList<Rect> rects, int position, boolean isVideo) {
		// The IPicture thumbnails are copied into ThumbPictureItem objects before being handed on;
		// position passes through unchanged, while rects and isVideo are not forwarded.
		ArrayList<ThumbPictureItem> items = toThumbItems(thumbs);
		if (clickListener != null) {
			clickListener.onPictureClick(position, items);
		}
	}
	
	public void refreshData(final Rank pictureRankList) {
		String nick = pictureRankList.nick;
		if (TextUtils.isEmpty(nick)) {
			nick = GlobalUtils.createUserDefaultName(pictureRankList.sns_id);
		}
		nameView.setText(nick);
		if (showLevel) {
			levelView.setVisibility(VISIBLE);
			if (creditApi != null) {
				creditApi.setCreditBg(levelView, pictureRankList.grade, pictureRankList.star);
			}
		} else {
			levelView.setVisibility(GONE);
		}
		
		// A non-empty official title takes precedence; otherwise the signature is shown.
		if (TextUtils.isEmpty(pictureRankList.offical_title)) {
			officialView.setText(pictureRankList.sign);
		} else {
			officialView.setText(pictureRankList.offical_title);
		}
		List<Picture> pictures = pictureRankList.picture_list;
		imageLayout.refresh(pictures);
		faceView.setTag(pictureRankList);
		
		pictureCount = pictureRankList.picture_list == null ? 0 : pictureRankList.picture_list.size();
		
		// The follow button is hidden but keeps its space when the row's sns_id, as a string,
		// equals the signed-in account's sns id; any other row gets the button, its tag and its
		// follow state.
		if (!TextUtils.isEmpty(String.valueOf(pictureRankList.sns_id)) && String.valueOf(pictureRankList.sns_id).equals(AccountProvider.getInstance().getSnsId())) {
			attentionButton.setVisibility(INVISIBLE);
		} else {
			attentionButton.setVisibility(VISIBLE);
			attentionButton.setTag(pictureRankList);
			attentionButton.attention(pictureRankList.is_concern, pictureRankList.is_followed);
		}
		ImageUtils.loadImage(context, pictureRankList.face, faceView, R.drawable.default_user_face_male);
		faceView.showVipAndCertificate(pictureRankList.is_vip, pictureRankList.offical_type);
	}
	
	/**
	 * Copies id, url, width and height one item at a time, keeping order; an empty list gives an
	 * empty list.
	 */
	private ArrayList<ThumbPictureItem> toThumbItems(ArrayList<IPicture> thumbs) {
		ArrayList<ThumbPictureItem> array = new ArrayList<>();
		for (IPicture thumb : thumbs) {
			ThumbPictureItem item = new ThumbPictureItem();
			item.id = thumb.id();
			item.url = thumb.url();
			item.width = thumb.width();
			item.height = thumb.height();
			array.add(item);
		}
		return array;
	}
	
	public void setCustomClickListener(CustomClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	/**
	 * Read only inside refreshData, so call this before binding a row for it to take effect.
	 */
	public void showLevelView(boolean showLevel) {
		this.showLevel = showLevel;
	}
	
	public void showSpace(boolean show) {
		spaceView.setVisibility(show ? VISIBLE : GONE);
	}
	
	public interface CustomClickListener {
		void onFaceClick(Rank faceData);
		
		void onAttentionClick(AttentionButton button, Rank attentionData);
		
		void onPictureClick(int position, ArrayList<ThumbPictureItem> thumbs);
	}
}
