/*
 * Shows a search screen for scenic spots and passes each query to a presenter, which fills the
 * list and drives the loading, empty and error states through the callback methods here. Callers
 * open it with start, which puts a city id and a location flag into the intent. onCreate reads
 * them back and hands them with the recycler view to the presenter, then loads with an empty
 * query. Each text change and each event-bus SubscribeEvent is also forwarded to the same
 * presenter. The recycler view field is used right after super.onCreate, so the views must already
 * be bound by then.
 */
package com.dradenix.redleaves;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.redleaves.entity.SubscribeEvent;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.redleaves.callback.RedLeavesSceneSearchCallback;
import com.dradenix.redleaves.presenter.RedLeavesSceneSearchPresenter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.drawable.MJStateDrawable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description : 景点/红叶搜索界面
 */

public class RedLeavesSceneSearchActivity extends LeafBaseActivity implements RedLeavesSceneSearchCallback, TextWatcher,
	View.OnClickListener {
	private MJTitleBar titleBar;
	private RecyclerView recyclerView;
	private MJMultipleStatusLayout statusLayout;
	private RedLeavesSceneSearchPresenter presenter;
	private EditText searchInput;
	private RelativeLayout fakeInputLayout;
	private ImageView clearButton;
	/**
	 * Both come from the launching intent: cityId is 0 and isLocation is true when the extras are
	 * absent.
	 */
	private int cityId;
	private boolean isLocation;

	/**
	 * Returning true opts this screen in to event-bus delivery, which the subscribe method below
	 * relies on.
	 */
	@Override
	protected boolean useEventBus() {
		return true;
	}

	private void initTitleBar() {
		titleBar.setTitleText(R.string.view_spot_search_title);
	}

	/**
	 * The extra keys "city_id" and "is_location" must match the ones read in onCreate.
	 */
	public static void start(Context context, int cityId, boolean isLocation) {
		Intent intent = new Intent(context, RedLeavesSceneSearchActivity.class);
		intent.putExtra("city_id", cityId);
		intent.putExtra("is_location", isLocation);
		context.startActivity(intent);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Runs on every edit. Typing "a" shows the clear button and sends "a" to the presenter.
	 * Deleting the last character hides the button and sends "".
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (!TextUtils.isEmpty(s)) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.GONE);
		}
		presenter.afterTextChanged(s.toString());
	}

	@Override
	public void createView() {
		setContentView(R.layout.layout_scene_search);
		titleBar = findViewById(R.id.view_spot_search_title);
		recyclerView = findViewById(R.id.red_leaves_search_recycler_view);
		statusLayout = findViewById(R.id.status_layout);
		searchInput = findViewById(R.id.view_spot_search);
		fakeInputLayout = findViewById(R.id.fake_input_layout);
		fakeInputLayout.setOnClickListener(this);
		clearButton = findViewById(R.id.clear_input);
		clearButton.setImageDrawable(new MJStateDrawable(R.drawable.activity_upload_photo_search_clear));
		searchInput.addTextChangedListener(this);
		// Retry repeats the search with whatever text is currently typed, not the initial empty
		// query.
		statusLayout.setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				presenter.loadData(searchInput.getText().toString());
			}
		});
		// With the back arrow hidden, the "finish" action text is the title bar's only way to
		// close the screen.
		titleBar.hideBackView();
		titleBar.setActionTextColor(DeviceTool.getColorById(R.color.moji_theme_blue));
		titleBar.addAction(new MJTitleBar.ActionText(R.string.finish) {
			@Override
			public void performAction(View view) {
				finish();
			}
		});

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which hides this button and sends ""
				// to the presenter.
				searchInput.setText("");
			}
		});

	}

	/**
	 * Ending the load also switches the status layout back to the list content.
	 */
	@Override
	public void hideLoading() {
		statusLayout.hideLoadingView();
		statusLayout.showContentView();
	}

	/**
	 * A fake input layout covers the real field. The first tap disables and hides it so it cannot
	 * fire again, then focuses the real field and opens the keyboard.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.fake_input_layout:
				fakeInputLayout.setEnabled(false);
				fakeInputLayout.setVisibility(View.GONE);
				searchInput.requestFocus();
				DeviceTool.showKeyboard(searchInput);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = new RedLeavesSceneSearchPresenter(this);
		// Missing extras fall back to city 0 and location mode.
		if (getIntent() != null) {
			cityId = getIntent().getIntExtra("city_id", 0);
			isLocation = getIntent().getBooleanExtra("is_location", true);
		}
		presenter.initRecyclerView(recyclerView, isLocation, cityId);
		initTitleBar();
		// The first load uses an empty query so results appear before the user types anything.
		presenter.loadData("");
		// Records a statistics event once per creation of this screen.
		EventManager.getInstance().notifEvent(EVENT_TAG.LEAF_VIP_ADDLIST_SHOW);
	}

	@Override
	public void showEmptyView() {
		statusLayout.showStatusView(R.drawable.view_icon_empty, R.string.very_sorry, R.string.no_search_data);
	}

	@Override
	public void showErrorView() {
		statusLayout.showErrorView();
	}

	@Override
	public void showLoading() {
		statusLayout.showLoadingView();
	}

	/**
	 * MAIN thread mode lets the presenter update views directly from the event.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void subscribe(SubscribeEvent event) {
		presenter.subscribe(event);
	}

	/**
	 * Gives the presenter this activity as its Android context.
	 */
	@Override
	public Context getContext() {
		return this;
	}
}
