/*
 * Base activity for the forum screens. onCreate runs initWindow, wires the back view if it exists,
 * then calls initView, initEvent and initData in that order. Two loading dialogs, a custom one and
 * a ProgressDialog, are built on first show and reused. dismissLoadDialog dismisses both and drops
 * them, so the next show builds new ones. Clicks on the back view close the activity, and helpers
 * look up the title bar and add extra views to it.
 */
package com.dradenix.forum.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.forum.R;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.toast.ResUtil;

/*
* 1.基本的设置工作
*
* */

public abstract class ForumBaseActivity extends MJActivity implements View.OnClickListener
{


	/**
	 * 取消事件加载对话框
	 */
	private Dialog loadDialog;
	private ProgressDialog progressDialog;

	/**
	 * Null until a subclass calls initTitleBar, because onCreate never looks it up.
	 */
	protected TextView mTitleName;
	protected View mBackIv;
	/**
	 * Set by initTitleBar or by the one-argument setCustomView; while it is null, the two-argument
	 * setCustomView adds nothing.
	 */
	protected RelativeLayout mTitleBar;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		// initWindow runs before the back-view lookup, so mBackIv is found only if a layout
		// holding R.id.iv_title_back is already in place; otherwise it stays null and no click
		// listener is set.
		initWindow();
		mBackIv = findViewById(R.id.iv_title_back);
		if (null != mBackIv)
		{
			mBackIv.setOnClickListener(this);
		}
		// Subclass hooks run once per onCreate in this fixed order; initEvent and initData do
		// nothing unless overridden.
		initView();
		initEvent();
		initData();
	}

	public void dismissLoadDialog()
	{
		// Once finishing, does nothing unless a dialog is still showing; once destroyed, does
		// nothing, as the dialogs' windows are already gone. Both dialogs are dropped after
		// dismissal, so the next show call builds new ones.
		if (isDestroyed() || isFinishing() && (null == loadDialog || !loadDialog.isShowing())
				&& (null == progressDialog || !progressDialog.isShowing()))
		{
			return;
		}
		if (null != loadDialog)
		{
			loadDialog.dismiss();
			loadDialog = null;
		}
		if (null != progressDialog)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/*
	* 添加title栏
	* */
	protected void initTitleBar()
	{
		mTitleName = (TextView) findViewById(R.id.tv_title_name);
		mTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
	}

	protected abstract void initView();

	protected void initEvent()
	{
	}

	protected void initData()
	{
	}

	protected abstract void initWindow();

	/**
	 * 初始化dialog加载框
	 */
	public void showLoadDialog()
	{
		// No dialog is shown once the activity is finishing.
		if (isFinishing())
		{
			return;
		}
		// The dialog object is reused until dismissLoadDialog clears it, but a fresh layout is
		// inflated and set as its content on every call.
		if (null == loadDialog)
		{
			loadDialog = new Dialog(this, R.style.myDialogTheme);
		}
		final View layout = View.inflate(this, R.layout.skin_appaly_loading_view, null);
		loadDialog.setContentView(layout);
		loadDialog.setCanceledOnTouchOutside(false);
		loadDialog.show();
	}


	/**
	 * 初始化dialog加载框
	 */
	public void showLoadDialogWithMsg(int resId, boolean canceledTouchOutside, DialogInterface.OnDismissListener listener)
	{
		if (isFinishing())
		{
			return;
		}
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(this);
		}
		// On a reused dialog only the touch-outside flag and the message are reset. A dismiss
		// listener is set only when one is passed, so a listener from an earlier call stays
		// attached until dismissLoadDialog drops the dialog.
		progressDialog.setCanceledOnTouchOutside(canceledTouchOutside);
		if (listener != null)
		{
			progressDialog.setOnDismissListener(listener);
		}
		String message = ResUtil.getStringById(resId);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	@Override
	public void onClick(View view)
	{
		// ForumUtil.canClick gates every click handled here; when it returns false the click is
		// ignored.
		if (!ForumUtil.canClick())
		{
			return;
		}
		int id = view.getId();
		// Only the back view is handled, and it closes the activity.
		if (id == R.id.iv_title_back)
		{
			finish();
		}
	}

	protected void loadImage(ImageView imageView, String url)
	{
		ForumUtil.loadImageSimple(imageView, url);

	}

	protected void loadImage(ImageView imageView, String url, int errorId)
	{
		ForumUtil.loadImage(imageView, url, errorId);
	}

	protected void setCustomView(View view)
	{
		// Looks the title bar up again instead of relying on initTitleBar. It pins the view to the
		// bar's bottom-right corner and gives it a minimum height of the forum_title_height
		// dimension.
		mTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		view.setMinimumHeight((int) ResUtil.getDeminVal(R.dimen.forum_title_height));
		mTitleBar.addView(view, params);
	}

	protected void setCustomView(View view, ViewGroup.LayoutParams params)
	{
		// Adds the view only if mTitleBar was already set by initTitleBar or the other
		// setCustomView; otherwise the call does nothing.
		if (null != mTitleBar)
		{
			mTitleBar.addView(view, params);
		}
	}
}
