/*
 * A vertical row for one award-winning picture: refreshData fills the author's nick, counts,
 * avatar, poster, level and optional official remark. It also stores the author id as the tag of
 * the user info area and the picture id as this view's own tag. onClick reads those tags back: the
 * user info area opens the author's user center, and the row itself opens the picture detail
 * screen with a one-item list. Each click reports an event carrying the activity id given by
 * setId.
 */
package com.dradenix.newliveview.promotion.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.http.snsforum.entity.WinAwardAuthor;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionWinItemView extends LinearLayout implements View.OnClickListener{
	private Context context;
	private ImageView posterView;
	private FaceImageView userFaceView;
	private TextView nickView;
	private TextView praiseNumView;
	private TextView commentNumView;
	private TextView officeCommentView;
	private View userInfoView;
	private View officeLayout;
	private TextView levelView;
    /**
     * Only used as the event key in statisticsClick, so it must be set before clicks are reported.
     */
    private long activityId;

	public PromotionWinItemView(Context context) {
		this(context,null);
	}

	public PromotionWinItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PromotionWinItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;

		setOrientation(VERTICAL);
		int padding = DeviceTool.dp2px(15);
		setPadding(padding,0,padding,0);

		View.inflate(context, R.layout.view_promotion_win_item, this);
		posterView = (ImageView) findViewById(R.id.iv_win_poster);
		userFaceView = (FaceImageView) findViewById(R.id.iv_user);
		praiseNumView = (TextView) findViewById(R.id.tv_praise_num);
		commentNumView = (TextView) findViewById(R.id.tv_comment_num);
		officeCommentView = (TextView) findViewById(R.id.tv_office_comment);
        officeLayout = findViewById(R.id.ll_office);
        nickView = (TextView) findViewById(R.id.tv_nick);
        userInfoView = findViewById(R.id.v_user_info);
        userInfoView.setOnClickListener(this);
        levelView = (TextView) findViewById(R.id.tv_level);
        setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both listeners are this view, so the clicked view decides between the author path and
		// the picture path.
		if(v.equals(userInfoView)){
			if (Utils.canClick()) {
				Object tag = v.getTag();
				// The tag is the author's sns_id set in refreshData; without a Long tag the click
				// does nothing.
				if (tag instanceof Long) {
					long authorId = (long) tag;
					AccountProvider.getInstance().openUserCenterActivity(context, authorId);
                    statisticsClick("1");
				}
			}
		} else if(v.equals(this)){
            if (Utils.canClick()) {
                ThumbPictureItem picItem = new ThumbPictureItem();
                // Expects refreshData to have stored the picture id as this view's tag.
                picItem.id = (long) v.getTag();
                ArrayList<ThumbPictureItem> list = new ArrayList<>();
                list.add(picItem);
                Intent intent = new Intent(context, PictureDetailActivity.class);
                Bundle bundle = new Bundle(3);
                // The detail screen receives a list holding only this picture, built from its id
                // alone.
                bundle.putParcelableArrayList("extra_data_thumb_picture_list", list);
                intent.putExtras(bundle);
                context.startActivity(intent);
                statisticsClick("2");
            }
        }
	}

	/**
	 * The nick falls back to a default name derived from sns_id when it is empty. Praise and
	 * comment counts go through the shared number formatter with a localized suffix appended.
	 */
	public void refreshData(WinAwardAuthor winAwardAuthor){
		String userDefaultName = winAwardAuthor.nick;
		if (TextUtils.isEmpty(userDefaultName)) {
			userDefaultName = GlobalUtils.createUserDefaultName(winAwardAuthor.sns_id);
		}
		nickView.setText(userDefaultName);
		praiseNumView.setText(com.dradenix.mjweather.ipc.utils.GlobalUtils.calculateNumberResult(winAwardAuthor.praise_num) + DeviceTool.getStringById(R.string.praise_number));
		commentNumView.setText(com.dradenix.mjweather.ipc.utils.GlobalUtils.calculateNumberResult(winAwardAuthor.comment_num) + DeviceTool.getStringById(R.string.comment_number));

		// The official remark block is hidden when the remark is empty, so reused content never
		// lingers.
		if(!TextUtils.isEmpty(winAwardAuthor.remark)){
            officeLayout.setVisibility(VISIBLE);
			officeCommentView.setText(winAwardAuthor.remark);
		} else {
            officeLayout.setVisibility(GONE);
        }

		int size = DeviceTool.dp2px(21);
		ImageUtils.loadImage(context,winAwardAuthor.face,userFaceView,size,size, R.drawable.default_user_face_male);
		userFaceView.showVipAndCertificate(winAwardAuthor.is_vip, winAwardAuthor.offical_type);
		ImageUtils.loadImage(context,winAwardAuthor.path,posterView,DeviceTool.dp2px(113), DeviceTool.dp2px(75), ImageUtils.getDefaultDrawableRes());
		// The same sns_id is stored on the nick, the face and the user info area, but only
		// userInfoView has a click listener.
		nickView.setTag(winAwardAuthor.sns_id);
		userFaceView.setTag(winAwardAuthor.sns_id);
		setTag(winAwardAuthor.picture_id);
		userInfoView.setTag(winAwardAuthor.sns_id);
		levelView.setText(winAwardAuthor.level);
	}

    public void setId(long id){
        this.activityId = id;
    }

    /**
     * Sends the click event with property1 set to the given value ("1" for author and "2" for
     * picture in onClick), keyed by activityId as a string.
     */
    public void statisticsClick(String pageNum) {
        JSONObject json = new JSONObject();
        try {
            json.put("property1", pageNum);
        } catch (JSONException e) {
            // If the put fails, the event is still sent with an empty JSON object.
            MJLogger.e("PromotionWinItemView", e);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_ACTIVITY_LIST_CLICK, activityId + "", json);
    }
}
