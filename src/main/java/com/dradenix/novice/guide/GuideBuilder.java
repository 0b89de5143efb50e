/*
 * Collects components; createGuide then hands them and the optional listener to a new Guide and
 * marks the builder as used, after which addComponent throws BuildException.
 */
package com.dradenix.novice.guide;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过GuideBuilder加载Component,再通过Component映射为Guide,再通过Guide来操作View
 */
public class GuideBuilder {
	public static interface OnVisibilityChangedListener {
		void onDismiss(int scene);

		void onShown();
	}

	private List<Component> components = new ArrayList<Component>();
	private boolean built;
	private OnVisibilityChangedListener listener;

	/**
	 * 添加组件
	 */
	public GuideBuilder addComponent(Component component) {
		if (built)
			throw new BuildException("Already created, rebuild a new one.");
		components.add(component);
		return this;
	}

	/**
	 * 创建导览
	 */
	public Guide createGuide() {
		final Guide guide = new Guide();
		final Component[] array = new Component[components.size()];
		guide.setComponents(components.toArray(array));
		// A null listener is dropped by addCallback, so no empty entry reaches the guide.
		guide.addCallback(listener);
		// Clearing the list and setting built make the builder single-use.
		components = null;
		listener = null;
		built = true;
		return guide;
	}
}
