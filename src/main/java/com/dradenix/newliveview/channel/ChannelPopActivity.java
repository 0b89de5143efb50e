/*
 * Pop-up version of the channel picker, with close and confirm buttons, no footer and no login
 * prompt. Closing, pressing back or confirming each posts a ShowChannelSelectTipEvent on the Bus.
 * Confirming also calls saveSubscribe, which closes the screen only when the save succeeds. finish
 * is overridden so every close, including the one after a save, plays the side exit animation.
 */
package com.dradenix.newliveview.channel;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.bus.Bus;
import com.dradenix.http.snsforum.entity.Subscribe;
import com.dradenix.newliveview.R;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.Utils;

import java.util.List;

public class ChannelPopActivity extends ChannelBaseActivity implements View.OnClickListener {
	private View closeView;
	private TextView sureText;

	@Override
	public void finish() {
		super.finish();
		// Must come after super.finish so it replaces the default closing transition.
		overridePendingTransition(R.anim.empty_instead_time_0, R.anim.right_side_pop_exit2);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		closeView.setOnClickListener(this);
		sureText.setOnClickListener(this);
		mAdapter.setItemSelectedListener(new ChannelAdapter.OnItemSelectedListener() {
			@Override
			public void onItemSelected(List<Subscribe> items) {
				// Same rule as the manager screen: the confirm text is dimmed at alpha 0xb3 while
				// nothing is selected.
				if (items == null || items.isEmpty()) {
					return;
				}
				int selectCount = 0;
				for (Subscribe item : items) {
					if (item.is_selected) {
						selectCount++;
					}
				}
				if (selectCount == 0) {
					sureText.setTextColor(0xb34294ea);
				} else {
					sureText.setTextColor(0xff4294ea);
				}

			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
		closeView = findViewById(R.id.iv_close);
		rvChannel = (RecyclerView) findViewById(R.id.rv_channel);
		sureText = (TextView) findViewById(R.id.tv_sure_select);
	}

	@Override
	protected void initWindow() {
		setContentView(R.layout.activity_channel_pop);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Posted after the default back handling has started closing the screen.
		Bus.getInstance().post(new ShowChannelSelectTipEvent());
	}

	@Override
	public void onClick(View v) {
		if(!Utils.canClick()){
			return;
		}
		int id = v.getId();
		if (id == R.id.iv_close) {
			EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SELECTOR_CLOSE);
			Bus.getInstance().post(new ShowChannelSelectTipEvent());
			finish();
		} else if (id == R.id.tv_sure_select) {
			// The tip event is posted as soon as saveSubscribe returns, whether or not a request
			// was sent; for example, it is still posted when fewer than three channels are
			// selected.
			saveSubscribe(0);
			Bus.getInstance().post(new ShowChannelSelectTipEvent());
			EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SELECTOR_CHOICE_CLICK,"0");
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
