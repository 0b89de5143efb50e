/*
 * Holds one UpgradeBaseCenter reference, assigned in the constructor and exposed through a public
 * field.
 */
package com.dradenix.appupdate;

public class SettingUpdateDialogEvent {
    public SettingUpdateDialogEvent(UpgradeBaseCenter upgradeBaseCenter) {

        this.upgradeBaseCenter = upgradeBaseCenter;
    }

    public UpgradeBaseCenter upgradeBaseCenter;

}
