/*
 * Shows the allergy-discomfort breakdown as a four-slice pie chart with matching percentage
 * labels, alongside today's date, an optional operations banner and a feedback entry.
 * onCreatedView looks up the views and creates the feedback dialog. setCityId then passes the area
 * to the banner request and to the dialog, so it must run after onCreatedView. onBindViewData
 * starts the banner request, turns the bean's shares into the percents and percentInts arrays, and
 * pushes them to the chart and labels. A click on the feedback text opens the dialog.
 */
package com.dradenix.mjallergy.viewcontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.allergy.bean.AllergyMainBean;
import com.dradenix.mjallergy.view.ChartData;
import com.dradenix.mjallergy.view.JerryChartView;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.viewcontrol.MJViewControl;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import pad.aqi.cnemc.com.mjallergymodule.R;

/**
 * 过敏指数
 *
 * @des 过敏指数饼状图View
 */

public class AllergyPieForcastView extends MJViewControl<AllergyMainBean>
		implements View.OnClickListener {

	/**
	 * This field is cast from the constructor's context, so the view must be created with an
	 * MJActivity. Its support FragmentManager is used to show the feedback dialog.
	 */
	private MJActivity activity;
	/**
	 * 过敏指数饼状图View
	 */
	private JerryChartView pieView;
	/**
	 * This label shows the device's current date, not a date taken from the data.
	 */
	private TextView pieDateView;

	/**
	 * 四个等级各自的占比
	 */
	private float[] percents = new float[4];
	/**
	 * Holds the whole-number percentages for the four labels, where index i matches percents[i]
	 * and colors[i]. Both arrays persist between binds, so a bind that throws leaves the earlier
	 * values in place (all zeros before the first bind).
	 */
	private int[] percentInts = new int[4];

	/**
	 * 各等级对应的颜色
	 */
	private int[] colors = new int[] { Color.parseColor("#34BA21"),
                                       Color.parseColor("#FFB727"), Color.parseColor("#FE8729"),
                                       Color.parseColor("#F15C50") };

	/*无:x%*/
	private TextView wuPercentView;
	/*轻微难受:x%*/
	private TextView nanshouLightPercentView;
	/*难受:x%*/
	private TextView nanshouPercentView;
	/*非常难受:x%*/
	private TextView nanshouHardPercentView;

	/**
	 * Created once in onCreatedView and reused for every click. setCityId passes it the city id.
	 */
	private AllergyFeedDialog feedDialog;
	private ImageView bannerImage;
	private View bannerDivider;
	/**
	 * Stays null until setCityId runs. While it is null, loadAllergyBanner does nothing and the
	 * banner keeps its layout visibility.
	 */
	private AreaInfo areaInfo;

	public AllergyPieForcastView(Context context) {
		super(context);
		activity = (MJActivity) context;
	}

	/**
	 * Requests the allergy page's operation events for the current area, then shows or hides the
	 * banner and its divider from the callbacks. Every bind issues a new request.
	 */
	private void loadAllergyBanner() {
		if (areaInfo == null) {
			return;
		}
		OperationEventManager.getInstance()
							 .requestEventUpdate(areaInfo,
												 OperationEventPage.P_ALLERGY.getPageStr(),
												 new OperationEventUpdateListener() {
													 @Override
													 public void onFailure() {
														 // On failure, the banner and its divider are hidden
														 // together, so no divider is left around an empty
														 // slot.
														 bannerImage.setVisibility(View.GONE);
														 bannerDivider.setVisibility(View.GONE);
													 }

													 @Override
													 public void onSuccess() {
														 // On success, one event is looked up by city id,
														 // allergy page and banner region. A null result
														 // means there is no banner for this position, which
														 // the else branch handles.
														 final OperationEvent bannerEvent
															 = OperationEventManager
															 .getInstance()
															 .getEventByPosition(
																 new OperationEventPosition(
																	 areaInfo.cityId,
																	 OperationEventPage
																		 .P_ALLERGY,
																	 OperationEventRegion
																		 .R_ALLERGY_BANNER));
														 if (bannerEvent != null) {
															 bannerImage
																 .setVisibility(View.VISIBLE);
															 bannerDivider
																 .setVisibility(View.VISIBLE);
															 // The listener captures bannerEvent. A click first
															 // records the banner-click statistic, then jumps
															 // using the event's link type, sub type and
															 // parameter.
															 bannerImage.setOnClickListener(
																 new View.OnClickListener() {
																	 @Override
																	 public void onClick(
																		 View view) {
																		 EventManager
																			 .getInstance()
																			 .notifEvent(
																				 EVENT_TAG2.MAIN_SERVICE_ALLERGY_BANNER_CK);
																		 EventJumpTool
																			 .processJump(
																				 bannerEvent.link_type,
																				 bannerEvent.link_sub_type,
																				 bannerEvent.link_param);
																	 }
																 });
															 // Picasso loads picture_path into the banner image
															 // asynchronously, after the image has already been
															 // made visible.
															 Picasso.get()
																	 .load(bannerEvent.picture_path)
																	 .into(bannerImage);
														 } else {
															 bannerImage
																 .setVisibility(View.GONE);
															 bannerDivider
																 .setVisibility(View.GONE);
														 }
													 }
												 });
	}

	@Override
	protected int getResLayoutId() {
		return R.layout.view_allergy_percent_pie;
	}

	@Override
	protected void onCreatedView(View convertView) {
		pieView = (JerryChartView) convertView.findViewById(R.id.pie_view);
		pieDateView = (TextView) convertView.findViewById(R.id.pie_date);
		wuPercentView = (TextView) convertView.findViewById(R.id.wu_percent);
		nanshouLightPercentView = (TextView) convertView.findViewById(R.id.nanshou_light_percent);
		nanshouPercentView = (TextView) convertView.findViewById(R.id.nanshou_percent);
		nanshouHardPercentView = (TextView) convertView.findViewById(R.id.nanshou_hard_percent);
		TextView feedMessage = (TextView) convertView.findViewById(R.id.feedback_allergy);
		feedMessage.setOnClickListener(this);
		bannerImage = (ImageView) convertView.findViewById(R.id.allergy_banner);
		bannerDivider = convertView.findViewById(R.id.allergy_banner_divide);
		feedDialog = new AllergyFeedDialog();
	}

	public void setCityId(AreaInfo cityId) {
		this.areaInfo = cityId;
		// This dereferences both feedDialog and the argument. It therefore needs a non-null area
		// and needs onCreatedView to have run first.
		feedDialog.setCityID(cityId.cityId);
	}

	@Override
	@SuppressLint("DefaultLocale")
	protected void onBindViewData(AllergyMainBean data) {
		// The banner request starts before the percentages are computed, and its callbacks update
		// the banner independently of the rest of this method.
		loadAllergyBanner();
		List<AllergyMainBean.IncidentPercent> incidentPercents = data.mIncidentPercent;
		// The US locale makes the formatted text use '.' as the decimal mark with no grouping,
		// which Float.valueOf accepts. For example, a comma-decimal locale would produce "0,35",
		// which Float.valueOf cannot parse.
		NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
		numberFormat.setMaximumFractionDigits(2);
		// If the list is null or a value cannot be parsed, the exception is logged. The chart and
		// labels below are still filled from whatever the arrays hold.
		try {
			for (int i = 0; i < incidentPercents.size(); i++) {
				AllergyMainBean.IncidentPercent percent = incidentPercents.get(i);

				// Each share is rounded to at most two fraction digits by a US-locale
				// NumberFormat and then parsed back with Float.valueOf. Example: 0.3456 becomes
				// "0.35" and then 0.35f.
				percents[i] = Float.valueOf(numberFormat.format(percent.percent));

				// This rounds to the nearest integer, so 0.35f gives 35. The fourth value below
				// absorbs any remainder so the four labels add up to 100.
				percentInts[i] = Math.round(percents[i] * 100);
			}
			// 最后一项由前三项补齐,保证总和为1

			percents[3] = 1 - percents[0] - percents[1] - percents[2];

			// Example: shares of 0.333 each round to 33, 33 and 33, so the last label gets 100 -
			// 99 = 1.
			percentInts[3] = 100 - percentInts[0] - percentInts[1] - percentInts[2];
		} catch (Exception e) {
			MJLogger.e("AllergyPieForcastView", e);
		}
		List<ChartData> listData = new ArrayList<>();
		// Slices are added in level order, so slice i uses colors[i] and the same share that label
		// i shows.
		listData.add(new ChartData(colors[0], percents[0], 0, false));

		listData.add(new ChartData(colors[1], percents[1], 0, false));

		listData.add(new ChartData(colors[2], percents[2], 0, false));

		listData.add(new ChartData(colors[3], percents[3], 0, false));

		wuPercentView.setText(String.format("%d%%", percentInts[0]));
		nanshouLightPercentView.setText(String.format("%d%%", percentInts[1]));
		nanshouPercentView.setText(String.format("%d%%", percentInts[2]));
		nanshouHardPercentView.setText(String.format("%d%%", percentInts[3]));

		pieView.setData(listData);

		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so 1 is added.
		int month = c.get(Calendar.MONTH) + 1;
		int date = c.get(Calendar.DAY_OF_MONTH);
		// Only the day is zero-padded. For example, March 5 shows as "3月05日".
		pieDateView.setText(String.format("%s月%s日", month, date < 10 ? "0" + date : date));
	}

	@Override
	public void onClick(View view) {
		// Ignores the click when Utils.canClick() returns false.
		if (!Utils.canClick()) {
			return;
		}
		if (view.getId() == R.id.feedback_allergy) {
			EventManager.getInstance().notifEvent(EVENT_TAG.ALLERGY_FEEDBACK_CLICK);
			FragmentManager fm = activity.getSupportFragmentManager();
			// Any fragment already registered under "allergyFeedback" is dismissed first, so the
			// reused feedDialog is not shown again while an earlier showing is still attached.
			// Showing a fragment that is already added throws IllegalStateException.
			Fragment fromDialog = fm.findFragmentByTag("allergyFeedback");
			if (fromDialog != null && fromDialog instanceof DialogFragment) {
				((DialogFragment) fromDialog).dismissAllowingStateLoss();
			}
			feedDialog.show(fm, "allergyFeedback");
			// A second statistics event is recorded after the dialog is shown, in addition to the
			// click event logged before it.
			EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_ALLERGY_ALERT_SW);
		}
	}
}
