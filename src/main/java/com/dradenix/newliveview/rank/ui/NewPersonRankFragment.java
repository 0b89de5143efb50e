/*
 * Shows a ranking list that the user can switch between day (rankType 0) and week (rankType 1)
 * with two selectable buttons. Each load asks RankNewRequest for the chosen type, replaces the
 * adapter's rows and scrolls to the top. The selected type is saved under "key_rank_type" and
 * restored with the matching button state. The status layout shows no network, loading, content,
 * empty or error.
 */
package com.dradenix.newliveview.rank.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.snsforum.RankNewRequest;
import com.dradenix.http.snsforum.entity.RankNewResult;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseFragment;
import com.dradenix.newliveview.rank.adapter.NewRankAdapter;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;

public class NewPersonRankFragment extends BaseFragment implements View.OnClickListener {
	private RecyclerView recyclerView;
	private MJMultipleStatusLayout statusLayout;
	private TextView dayButton;
	private TextView weekButton;

	private int rankType = 0;//0为日，1为周
	private NewRankAdapter adapter;

	public static NewPersonRankFragment newInstance() {
		return new NewPersonRankFragment();
	}

	@Override
	protected void init() {
		adapter = new NewRankAdapter(getActivity());
	}

	@Override
	protected void initBySavedInstanceState(Bundle savedInstanceState) {
		// This reads dayButton and weekButton, so it assumes initView has already run. A missing
		// key reads as 0, which is day.
		if (savedInstanceState != null) {
			int type = savedInstanceState.getInt("key_rank_type");
			rankType = type;
			dayButton.setSelected(type == 0);
			weekButton.setSelected(rankType != 0);
		}
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_newperson_rank, container, false);
		recyclerView = (RecyclerView) view.findViewById(R.id.rv);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(adapter);
		dayButton = (TextView) view.findViewById(R.id.btn_rank_day);
		weekButton = (TextView) view.findViewById(R.id.btn_rank_week);
		dayButton.setOnClickListener(this);
		weekButton.setOnClickListener(this);
		// Day is selected by default to match rankType 0, and restored state can override it.
		dayButton.setSelected(true);
		statusLayout = (MJMultipleStatusLayout) view.findViewById(R.id.status_layout);
		statusLayout.setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry reloads whichever type is currently stored in rankType.
				loadRank(rankType);
			}
		});
		return view;
	}

	@Override
	protected void loadDataFirst() {
		loadRank(rankType);
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored whenever Utils.canClick() returns false.
		if (!Utils.canClick()) {
			return;
		}
		int id = v.getId();
		if (id == R.id.btn_rank_day) {
			selectDay();
		} else if (id == R.id.btn_rank_week) {
			selectWeek();
		}
	}

	private void selectDay() {
		// Tapping the already selected button does nothing, so no duplicate request is sent.
		if (rankType != 0) {
			dayButton.setSelected(true);
			weekButton.setSelected(false);
			// The new type is passed directly because rankType is updated only after the call.
			loadRank(0);
			rankType = 0;
		}
	}

	private void selectWeek() {
		if (rankType != 1) {
			weekButton.setSelected(true);
			dayButton.setSelected(false);
			loadRank(1);
			rankType = 1;
		}
	}

	/**
	 * The parameter shadows the field, so the request uses the passed type. There is no in-flight
	 * guard, so fast switching can start overlapping requests.
	 */
	private void loadRank(int rankType) {
		if (!DeviceTool.isConnected()) {
			statusLayout.showNoNetworkView();
			return;
		}
		statusLayout.showLoadingView();
		new RankNewRequest(rankType).execute(new MJHttpCallback<RankNewResult>() {
			@Override
			protected void onSuccess(RankNewResult result) {
				// Only a null result shows the empty view. A non-null result with an empty list
				// still shows content.
				if (result != null) {
					adapter.refreshData(result.new_list);
					recyclerView.scrollToPosition(0);
					statusLayout.showContentView();
				} else {
					statusLayout.showEmptyView();
				}
			}

			@Override
			protected void onFailed(MJException e) {
				statusLayout.showErrorView();
			}
		});
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_NEWLIST_INDEX);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("key_rank_type", rankType);
	}
}
