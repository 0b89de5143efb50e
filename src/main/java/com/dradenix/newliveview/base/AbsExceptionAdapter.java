/*
 * Wraps a list adapter so it can replace all its rows with one full-width tip that shows an icon,
 * a message, a sub-message and an optional action button. Every adapter callback checks mode. In
 * exception mode it reports one item and creates and binds an ExceptionViewHolder from the tip
 * layout; otherwise it forwards to the abstract normal methods that a subclass implements.
 * showExceptionView stores the tip state, switches mode and refreshes the list, while
 * setMode(MODE_NORMAL) clears that state without refreshing, so the caller must notify the adapter
 * afterwards.
 */
package com.dradenix.newliveview.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.newliveview.R;

/**
 * 集成异常mode的适配器，若要使用，继承此类即可
 */
public abstract class AbsExceptionAdapter extends AbsRecyclerAdapter {
	public static final int MODE_NORMAL = 0;
	public static final int MODE_EXCEPTION = 1;
	/**
	 * Read by every adapter callback, so changing it without a notify leaves RecyclerView with
	 * stale counts and holders.
	 */
	private int mode = MODE_NORMAL;

	// 异常相关状态
	@DrawableRes
	private int iconRes;
	private String message;
	private String subMessage;
	private String actionText;
	private View.OnClickListener actionListener;

	public AbsExceptionAdapter(Context context) {
		super(context);
	}

	/**
	 * Restores the defaults that refresh treats as hidden: 0 hides the icon, and empty strings or
	 * a null listener hide their views.
	 */
	private void resetState() {
		iconRes = 0;
		message = "";
		subMessage = "";
		actionText = "";
		actionListener = null;
	}

	@Override
	public int getItemCount() {
		if (mode == MODE_EXCEPTION) {
			return 1;
		}
		return getNormalItemCount();
	}

	@Override
	public int getItemViewType(int position) {
		if (mode == MODE_EXCEPTION) {
			// This mode has only one row, so the default view type is enough; onCreateViewHolder
			// branches on mode, not on this value.
			return super.getItemViewType(position);
		}
		return getNormalItemViewType(position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (mode == MODE_EXCEPTION) {
			((ExceptionViewHolder) holder).refresh();
		} else {
			onBindNormalViewHolder(holder, position);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (mode == MODE_EXCEPTION) {
			// The tip is built from view_exception_tip whatever viewType is requested.
			return new ExceptionViewHolder(mInflater.inflate(R.layout.view_exception_tip, parent, false));
		}
		return onCreateNormalViewHolder(parent, viewType);
	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		if (mode == MODE_EXCEPTION) {
			// The cast assumes the list uses StaggeredGridLayoutManager; full span makes the tip
			// cover every column instead of just one.
			StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
			if (p != null) {
				p.setFullSpan(true);
			}
		} else {
			onNormalViewAttachedToWindow(holder);
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
		if (mode == MODE_NORMAL) {
			resetState();
		}
	}

	public void showExceptionView(@DrawableRes int icon, String message, String subMessage) {
		// An empty action text and a null listener make refresh hide the action button.
		showExceptionView(icon, message, subMessage, "", null);
	}

	/**
	 * 显示异常样式
	 */
	public void showExceptionView(@DrawableRes int icon, String message, String subMessage, String actionText, View.OnClickListener actionListener) {
		iconRes = icon;
		this.message = message;
		this.subMessage = subMessage;
		this.actionText = actionText;
		this.actionListener = actionListener;
		// Mode is set before notifyDataSetChanged so that the refresh asks for one item and the
		// tip holder.
		mode = MODE_EXCEPTION;
		notifyDataSetChanged();
	}

	// 下面方法为子类需要去实现的

	protected abstract int getNormalItemCount();

	/**
	 * the type of normal item
	 */
	protected abstract int getNormalItemViewType(int position);

	protected abstract RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType);

	protected abstract void onBindNormalViewHolder(RecyclerView.ViewHolder viewHolder, int position);

	/**
	 * the normal item is attached to window
	 */
	protected void onNormalViewAttachedToWindow(RecyclerView.ViewHolder holder) {

	}

	class ExceptionViewHolder extends RecyclerView.ViewHolder {
		private ImageView icon;
		private TextView messageView;
		private TextView subMessageView;
		private TextView actionView;

		public ExceptionViewHolder(View itemView) {
			super(itemView);
			icon = itemView.findViewById(R.id.iv_icon);
			messageView = itemView.findViewById(R.id.tv_message);
			subMessageView = itemView.findViewById(R.id.tv_sub_message);
			actionView = itemView.findViewById(R.id.tv_action_view);
		}

		public void refresh() {
			// A zero resource id makes the icon INVISIBLE rather than GONE, so it still takes up
			// its space in the layout.
			if (iconRes > 0) {
				icon.setVisibility(View.VISIBLE);
				icon.setImageResource(iconRes);
			} else {
				icon.setVisibility(View.INVISIBLE);
			}
			if (TextUtils.isEmpty(message)) {
				messageView.setVisibility(View.GONE);
			} else {
				messageView.setVisibility(View.VISIBLE);
				messageView.setText(message);
			}

			if (TextUtils.isEmpty(subMessage)) {
				subMessageView.setVisibility(View.GONE);
			} else {
				subMessageView.setVisibility(View.VISIBLE);
				subMessageView.setText(subMessage);
			}

			// The button needs both a non-empty label and a listener; for example, the text
			// "Retry" with a null listener stays hidden.
			if (TextUtils.isEmpty(actionText) || actionListener == null) {
				actionView.setVisibility(View.GONE);
			} else {
				actionView.setVisibility(View.VISIBLE);
				actionView.setText(actionText);
				actionView.setOnClickListener(actionListener);
			}
		}
	}

}
