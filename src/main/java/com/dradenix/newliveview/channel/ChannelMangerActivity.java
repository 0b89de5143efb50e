/*
 * Full-screen channel picker with a footer row, a confirm button and a title-bar action that
 * selects every channel and saves. Both paths need a logged-in user. Otherwise a login screen
 * opens, with request code 101 for confirm or 102 for the action, and onActivityResult resumes the
 * matching save with source LOGIN. The confirm text stays dimmed while no channel is selected.
 */
package com.dradenix.newliveview.channel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.snsforum.entity.Subscribe;
import com.dradenix.newliveview.R;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.Utils;

import java.util.List;

public class ChannelMangerActivity extends ChannelBaseActivity implements View.OnClickListener {
	private TextView   sureText;
	private MJTitleBar titleBar;

	private MJTitleBar.ActionText cancelAction = new MJTitleBar.ActionText(R.string.live_channel_cancel_subscribe) {
		@Override
		public void performAction(View view) {
			if (AccountProvider.getInstance().isLogin()) {
				// Selects every item, then saves with isCancelSelect true and source 0, the value
				// of NORMAL.
				selectAllAndSave(0);
			}else {
				AccountProvider.getInstance().openLoginActivityForResult(ChannelMangerActivity.this,102);
			}
		}
	};

	/**
	 * 全选并保存
	 */
	private void selectAllAndSave(int from){
		if (mAdapter != null) {
			mAdapter.selectAll();
			saveSubscribe(from, true);
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		titleBar.setTitleText(R.string.select_channel);
		sureText.setOnClickListener(this);
		mAdapter.showMoreRecommendFooter(true);
		titleBar.addAction(cancelAction);

		mAdapter.setItemSelectedListener(new ChannelAdapter.OnItemSelectedListener() {
			@Override
			public void onItemSelected(List<Subscribe> items) {
				// Counts the selected items after each tap. With none selected the confirm text
				// uses alpha 0xb3; with any selection it is fully opaque.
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
		rvChannel = (RecyclerView) findViewById(R.id.rv_channel);
		sureText = (TextView) findViewById(R.id.tv_sure_select);
		titleBar = (MJTitleBar) findViewById(R.id.title_layout);
	}

	@Override
	protected void initWindow() {
		setContentView(R.layout.activity_channel_manager);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//登录回调
		if (requestCode == 101) {
			// Resumes only if the login actually succeeded; a cancelled login leaves the screen
			// unchanged.
			if (AccountProvider.getInstance().isLogin()) {
				saveSubscribe(ChannelChangeEvent.LOGIN);
			}
		//取消订阅回调
		}else if(requestCode == 102){
			if (AccountProvider.getInstance().isLogin()) {
				selectAllAndSave(ChannelChangeEvent.LOGIN);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Utils.canClick runs first, so rapid repeated taps are ignored before login or saving is
		// considered.
		if (v.getId() == R.id.tv_sure_select && Utils.canClick()) {
			if (AccountProvider.getInstance().isLogin()) {
				EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SELECTOR_CHOICE_CLICK,"1");
				saveSubscribe(0);
			} else {
				AccountProvider.getInstance().loginForResultWithSource(this, 101, 6);
			}
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
