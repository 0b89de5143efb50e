/*
 * Snapshots a CircularProgressButton's enabled flag and progress when constructed, and
 * saveProgress takes a fresh progress snapshot. restoreState compares the button's current values
 * with the snapshot, checking progress first and the enabled flag only when progress matches.
 */
package com.dradenix.mjweathercorrect.circle;

class StateManager {
    private boolean enabled;
    private int progress;

    public StateManager(CircularProgressButton button) {
        enabled = button.isEnabled();
        progress = button.getProgress();
    }

    public void restoreState(CircularProgressButton button) {
        if (button.getProgress() != getProgress()) {
            button.setProgress(button.getProgress());
        } else if (button.isEnabled() != isEnabled()) {
            button.setEnabled(button.isEnabled());
        }
    }

    public int getProgress() {
        return progress;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void saveProgress(CircularProgressButton button) {
        progress = button.getProgress();
    }


}
