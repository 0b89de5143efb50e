/*
 * A full-width layout that holds label views over an avatar and places each one at its right edge,
 * at a height set by the label's position. Each call that changes the view (attach, add, show,
 * hide, stop, remove all) runs at once on the main thread. From any other thread it posts a coded
 * message to a main-looper handler, which does the same work later. Window data chooses the show
 * type, and show(boolean, boolean) also sends a statistics event with the event type, value and
 * window id.
 */
package com.dradenix.mjweather.weather.window;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dradenix.http.show.IWindowData;
import com.dradenix.mjweather.weather.avatar.BaseAvatar;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.lang.ref.SoftReference;

public class LabelWindow extends RelativeLayout implements IWindow, IWindowEvent
{
	private ViewHandler handler;
	protected IWindowData mWindowData;
	private IWindow.SHOW_TYPE showType;
	protected int mType;
	protected String mValue = "";
	/**
	 * Extra bottom margin added to every position, scaled from the avatar size.
	 */
	private final static int labelBaseOffset = (int) (BaseAvatar.AVATAR_SCALE * 44);

	public static enum LABEL_POSITION
	{
		//@formatter:off
		HEAD
		(130,0),
		UPPER
		(90,0),
		SPECIAL_LABEL
		(60,0),
		HAND
		(52,0),
		LOWER
		(30,0),
		FOOT
		(8,0),
		// 靠中
		MIDDLE
		(100,0);
		//@formatter:on

		public int mMarginBottom;
		public int mMarginRight;

		/**
		 * These values are fixed once, when the enum is first initialized. On a mini device HEAD's
		 * 130 dp becomes 130-36-2 = 92 and UPPER's 90 becomes 90-18-2 = 70. MIDDLE's 100 is not
		 * above 100, so it becomes 100-18-2 = 80. The result is then converted to pixels and the
		 * base offset is added.
		 */
		private LABEL_POSITION(int bottomDP, int rightDP)
		{
			if (DeviceTool.isMiniDevice())
			{
				if (bottomDP > 100)
				{
					bottomDP -= 36;
				}
				else if (bottomDP > 80)
				{
					bottomDP -= 18;
				}
				bottomDP -= 2;
			}
			
			mMarginBottom = DeviceTool.dp2px(bottomDP) + labelBaseOffset;
			mMarginRight = DeviceTool.dp2px(rightDP);
		}
	}

	/**
	 * Runs queued view work on the main looper. It holds the window only softly, so once that
	 * reference is cleared, pending messages do nothing.
	 */
	private static class ViewHandler extends Handler
	{

		private SoftReference<LabelWindow> windowRef;

		ViewHandler(LabelWindow window)
		{
			super(Looper.getMainLooper());
			this.windowRef = new SoftReference<LabelWindow>(window);
		}

		@Override
		public void dispatchMessage(Message msg)
		{
			super.dispatchMessage(msg);

			LabelWindow window = this.windowRef.get();

			if (null == window)
			{
				return;
			}

			// The codes match the senders below: 11 attaches, 22 adds, 33 shows and 66 removes all
			// children. Both 44 (from hide) and 55 (from stop) hide the window.
			switch (msg.what)
			{
				case 11:
					Object obj = msg.obj;

					if (obj != null && obj instanceof ViewGroup)
					{
						window.attachToGroup((ViewGroup) obj);
					}
					break;

				case 22:
					obj = msg.obj;

					if (obj != null && obj instanceof View)
					{
						window.addView((View) obj);
					}
					break;

				case 33:
					window.setVisibility(View.VISIBLE);
					break;

				case 66:
					window.removeAllViewsNow();
					break;

				case 55:
				case 44:
					window.setVisibility(View.GONE);
					break;

				default:
					break;
			}
		}
	}

	public LabelWindow(Context context)
	{
		super(context);
		init();
	}

	public LabelWindow(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public LabelWindow(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Does nothing when already in this group; otherwise it first leaves any old parent, since a
	 * view can have only one parent. Failures are logged, not thrown.
	 */
	private void attachToGroup(ViewGroup group)
	{
		try
		{
			if (getParent() == null)
			{
				group.addView(this);
			}
			else if (getParent() != group)
			{
				((ViewGroup) getParent()).removeView(this);
				group.addView(this);
			}
		}
		catch (Exception e)
		{
			MJLogger.e("LabelWindow", e);
		}
	}

	private void init()
	{
		setVisibility(View.GONE);

		ViewGroup.LayoutParams layoutParams = getLayoutParams();

		if (layoutParams == null)
		{
			setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		else
		{
			layoutParams.width = LayoutParams.MATCH_PARENT;
		}

		showType = SHOW_TYPE.AUTO;
		handler = new ViewHandler(this);
	}

	private boolean isMainThread()
	{
		return Looper.getMainLooper() == Looper.myLooper();
	}

	/**
	 * Calls the superclass directly, so the public removeAllViews thread check is not entered
	 * again.
	 */
	private void removeAllViewsNow()
	{
		super.removeAllViews();
	}

	private void updateShowType()
	{
		if (null != mWindowData && mWindowData.getShowType() == 1)
		{
			showType = SHOW_TYPE.MANUAL;
		}
		else
		{
			showType = SHOW_TYPE.AUTO;
		}
	}

	/**
	 * Off the main thread the view is posted and added later, so it is not yet a child when this
	 * returns.
	 */
	public void addView(View view)
	{
		if (isMainThread())
		{
			super.addView(view);
		}
		else
		{
			Message msg = handler.obtainMessage(22);
			msg.obj = view;
			msg.sendToTarget();
		}
	}

	public void attachView(ViewGroup group)
	{
		if (isMainThread())
		{
			attachToGroup(group);
		}
		else
		{
			Message msg = handler.obtainMessage(11);
			msg.obj = group;
			msg.sendToTarget();
		}
	}

	public SHOW_TYPE getShowType()
	{
		return showType;
	}

	public void hide()
	{
		if (isMainThread())
		{
			setVisibility(View.GONE);
		}
		else
		{
			handler.sendEmptyMessage(44);
		}
	}

	public boolean isInPlayList()
	{
		return getParent() != null;
	}

	protected void onEvent(int action)
	{
		// A window id of -1 marks missing window data.
		EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_WINDOWS_SHOW, mValue,
				EventParams.getProperty(mType, mWindowData == null ? -1L : mWindowData.getId(), action));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int count = getChildCount();
		int viewPartWidth = getMeasuredWidth();
		int viewPartHeight = getMeasuredHeight();

		for (int i = 0; i < count; i++)
		{
			View view = getChildAt(i);

			if (view.getVisibility() == View.GONE)
			{
				continue;
			}

			// Only children tagged with an ILabel are placed by this method.
			if (view.getTag() == null || !(view.getTag() instanceof ILabel))
			{
				continue;
			}

			ILabel label = (ILabel) view.getTag();

			int width = view.getMeasuredWidth();
			int height = view.getMeasuredHeight();

			switch (label.getPosition())
			{
				case MIDDLE:
				{
					// MIDDLE is right-aligned and centred in the height left after removing a
					// fifth of the avatar height.
					int top = (viewPartHeight - height - (int) (0.2 * BaseAvatar.AVATAR_HEIGHT)) / 2;
					view.layout(viewPartWidth - width, top, viewPartWidth, (viewPartHeight + height - (int) (0.2 * BaseAvatar.AVATAR_HEIGHT)) / 2);
					break;
				}
				default:
				{
					int left = viewPartWidth - width - label.getPosition().mMarginRight;
					// Other positions put the label's vertical centre at the bottom, minus its
					// margin and a fifth of the avatar height. For example, height 600, label 40,
					// margin 100 and fifth 120 give top 600-20-100-120 = 360.
					int top = viewPartHeight - height / 2 - label.getPosition().mMarginBottom - (int) (0.2 * BaseAvatar.AVATAR_HEIGHT);
					view.layout(left, top, left + width, top + height);
					break;
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Height is forced to exactly the avatar height, whatever the parent offers, so the
		// offsets in onLayout are measured against it.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(BaseAvatar.AVATAR_HEIGHT, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void removeAllViews()
	{
		if (isMainThread())
		{
			removeAllViewsNow();
		}
		else
		{
			handler.sendEmptyMessage(66);
		}
	}

	public void setEventType(int type)
	{
		mType = type;
	}

	public void setEventValue(String value)
	{
		mValue = value;
	}
	
	public void setWindowData(IWindowData windowData)
	{
		mWindowData = windowData;
		updateShowType();
	}

	public void show()
	{
		if (isMainThread())
		{
			setVisibility(View.VISIBLE);
		}
		else
		{
			handler.sendEmptyMessage(33);
		}
	}

	@Override
	public void show(boolean isPop, boolean isRenovate)
	{
		this.show();
		// Action 2 for a renovate wins over 1 for a pop; otherwise the action is 0.
		this.onEvent(isRenovate ? 2 : isPop ? 1 : 0);
	}

	public void stop()
	{
		if (isMainThread())
		{
			setVisibility(View.GONE);
		}
		else
		{
			handler.sendEmptyMessage(55);
		}
	}

	@Override
	public long getShowTime()
	{
		return 0;
	}

	@Override
	public View getView()
	{
		return this;
	}
}
