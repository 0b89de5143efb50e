/*
 * Holds one UpgradeBaseCenter reference, set in the constructor and read through a public field.
 */
package com.dradenix.appupdate;

public class HomeUpdateDialogEvent {
    public HomeUpdateDialogEvent(UpgradeBaseCenter upgradeBaseCenter) {
        this.upgradeBaseCenter = upgradeBaseCenter;
    }

    public UpgradeBaseCenter upgradeBaseCenter;
}
