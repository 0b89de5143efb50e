/*
 * Shows a full-screen dialog for choosing a sakura feedback type, then sends the choice to the
 * server along with location data. showFeedbackDialog builds the dialog and adapter once. On every
 * call it stores the target id and tab type and resets the selection, and the commit button passes
 * those stored values to submitFeedback. submitFeedback checks the selection, works out a location
 * or area, and hands off to requestFeedback. The outcome reaches the FeedbackCallback as either
 * showSuccess or onFeedbackFailed with one of the error constants.
 */
package com.dradenix.sakura.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJPresenter;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.sakura.SakuraFeedbackRequest;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.sakura.R;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.toast.PatchedToast;

public class SakuraFeedbackPresenter extends MJPresenter<SakuraFeedbackPresenter.FeedbackCallback> {

	public static final int FEEDBACK_ERROR_TYPE_NO_LOCATION = 1;//无法定位影响反馈
	public static final int FEEDBACK_ERROR_TYPE_NET_ERROR = 2;//反馈请求网络错误
	public static final int FEEDBACK_ERROR_TYPE_SERVER_ERROR = 3;//反馈请求后台返回错误
	public static final int FEEDBACK_ERROR_TYPE_INTERNAL_ERROR = 4;//反馈内部数据错误

	private Dialog dialog;
	private SakuraFeedbackAdapter adapter;
	/**
	 * Set on each showFeedbackDialog call. It is read by the commit listener, which is created
	 * only once.
	 */
	private Long currentTargetId;
	private int currentTabType;
	public interface FeedbackCallback extends ICallback{
		void showSuccess();

		void onFeedbackFailed(int errorType);
	}

	public SakuraFeedbackPresenter(FeedbackCallback callback) {
		super(callback);
	}

	/**
	 * The dialog and adapter are built on the first call and reused afterwards. The commit
	 * listener uses the targetId and tabType from the latest call.
	 */
	public void showFeedbackDialog(final Activity activity, final Long targetId, final int tabType){
		if (dialog == null) {
			final View content = LayoutInflater.from(activity).inflate(R.layout.layout_sakura_feedback_dialog, null, false);
			// Taps on the area outside the card dismiss the dialog.
			content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
			View dialogLayout = content.findViewById(R.id.red_leaves_feedback_ll);
			// The empty handler on the card takes in taps, so they do not reach the outer view and
			// dismiss the dialog.
			dialogLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

			TextView cancel = content.findViewById(R.id.sakura_feedback_cancel);
			cancel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
			RecyclerView feedbackList = content.findViewById(R.id.red_leaves_feedback_recycler);
			Button commit = content.findViewById(R.id.red_leaves_feedback_submit);
			ImageView closeView = content.findViewById(R.id.iv_close);
			commit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This check runs before dismissing, so the dialog stays open when nothing is
					// selected. submitFeedback repeats the check.
					if (adapter.getCheckedPosition() < 0) {
						PatchedToast.makeText(activity, R.string.sakura_feedback_check_first, 1).show();
						return;
					}
					if (dialog != null) {
						dialog.dismiss();
						// Blocks the calling thread for 100 ms after dismissing, before the
						// request is started.
						SystemClock.sleep(100);
					}
					submitFeedback(adapter, currentTargetId, currentTabType);
				}
			});
			closeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});

			dialog = new Dialog(activity, R.style.rlfeedback);
			Window dialogWindow = dialog.getWindow();
			if (dialogWindow != null) {
				dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
				WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
				layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
				dialogWindow.setAttributes(layoutParams);
			}
			dialog.setContentView(content);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(true);

			LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
			layoutManager.setOrientation(RecyclerView.VERTICAL);
			feedbackList.setLayoutManager(layoutManager);
			feedbackList.addItemDecoration(new FeedbackItemDecorator(activity));
			adapter = new SakuraFeedbackAdapter();
			feedbackList.setAdapter(adapter);
		}

		// Dismisses a dialog that is already on screen before updating the target and showing it
		// again.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		currentTargetId = targetId;
		currentTabType = tabType;
		adapter.resetState();
		dialog.show();
	}


	/**
	 * 尝试获取位置
	 * 有位置直接请求，无位置向用户提示失败
	 */
	public void submitFeedback(SakuraFeedbackAdapter adapter, Long targetId, int tabType) {
		if (adapter == null) {
			mCallback.onFeedbackFailed(FEEDBACK_ERROR_TYPE_INTERNAL_ERROR);
			return;
		}

		int[] describes = adapter.getDescribe();
		int checkedPosition = adapter.getCheckedPosition();
		if (checkedPosition < 0) {
			ToastTool.showToast(R.string.sakura_feedback_check_first);
			return;
		}
		// Stops a position outside the label array from reaching the type calculation below.
		if (checkedPosition >= describes.length) {
			mCallback.onFeedbackFailed(FEEDBACK_ERROR_TYPE_INTERNAL_ERROR);
			return;
		}
		MJLocation location = null;
		AreaInfo area = MJAreaManager.getCurrentArea();
		boolean hasLocation = MJAreaManager.hasLocationArea();
		boolean locationSuccess = false;

		if (hasLocation) {
			// Passes a one-day window of 86,400,000 ms (24 * 60 * 60 * 1000). When the helper
			// reports that no new location is needed, the stored location is reused.
			boolean needLocation = HistoryLocationHelper.isLocationNeeded(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION, 24 * 60
					* 60 * 1000);
			if (!needLocation) {
				location = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION);
				if (location != null && LocationUtil.isAmapSuccess(location)) {
					locationSuccess = true;
				}
			}
			// When the current area is the located one, feedback needs a valid location and fails
			// with NO_LOCATION. A chosen area that is not the located one can still be used
			// without a location.
			if (!locationSuccess && area != null && area.isLocation) {
				mCallback.onFeedbackFailed(FEEDBACK_ERROR_TYPE_NO_LOCATION);
				return;
			}
		}

		// With neither a location nor an area, this is reported as an internal error. With a
		// location but no area, the request still goes out, with city id -1.
		if (!locationSuccess && area == null) {
			mCallback.onFeedbackFailed(FEEDBACK_ERROR_TYPE_INTERNAL_ERROR);
			return;
		}

		// Server types start at 1: the first choice (position 0) is sent as type 1 and the fifth
		// as type 5.
		int feedbackType = 1 + checkedPosition;
		requestFeedback(feedbackType, targetId, tabType, location, area);
	}


	private void requestFeedback(int type, Long targetId, int tabType, MJLocation location, AreaInfo area) {
		// Missing values are sent as fixed placeholders: city id -1 when there is no area, and
		// coordinates 0,0 when there is no location.
		int cityId = area == null ? -1 : area.cityId;
		double longitude = 0;
		double latitude = 0;
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}

		SakuraFeedbackRequest request = new SakuraFeedbackRequest(targetId, type, longitude, latitude, cityId, tabType);
		request.execute(new MJBaseHttpCallback<MJBaseRespRc>() {
			@Override
			protected void onSuccess(MJBaseRespRc respRc) {
				// A null or non-OK response counts as a server error. Transport failures go to
				// onFailed and are reported as a network error.
				if (respRc != null && respRc.OK()) {
					mCallback.showSuccess();
				} else {
					mCallback.onFeedbackFailed(FEEDBACK_ERROR_TYPE_SERVER_ERROR);
				}
			}

			@Override
			protected void onFailed(MJException e) {
				mCallback.onFeedbackFailed(FEEDBACK_ERROR_TYPE_NET_ERROR);
			}
		});
	}
}
