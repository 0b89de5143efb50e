/*
 * An abstract Thread that carries a settable ThreadPriority and orders itself by that priority's
 * numeric value.
 */
package com.dradenix.tool.thread.wrapper;

import com.dradenix.tool.thread.ThreadPriority;

public abstract class MJThread extends Thread implements MJPriorityComparable
{
	private ThreadPriority priority = ThreadPriority.LOW;

	public MJThread(ThreadPriority priority)
	{
		this.priority = priority;
	}

	@Override
	public void setMJPriority(ThreadPriority priority)
	{
		this.priority = priority;
	}

	@Override
	public ThreadPriority getMJPriority()
	{
		return priority;
	}

	@Override
	public int compareTo(MJPriorityComparable another)
	{
		if (another == null)
		{
			return 1;
		} else
		{
			// Same ordering as MJRunnable. For example, values 5 and 2 give 3, so this thread
			// orders after the other.
			return this.getMJPriority().getPriorityValue() - another.getMJPriority().getPriorityValue();
		}
	}

	@Override
	public boolean equals(Object o)
	{
		// Thread keeps Object's identity equals, so only the same instance with the same priority
		// counts as equal.
		return o != null && o instanceof MJPriorityComparable
				&& ((MJPriorityComparable) o).getMJPriority() == this.getMJPriority() && super.equals(o);
	}
}
