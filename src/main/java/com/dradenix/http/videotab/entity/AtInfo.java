package com.dradenix.http.videotab.entity;

import java.io.Serializable;

/**
 * 评论中@的人. The comment text carries "@sns_id " for each; it is shown as "@nick ".
 */
public class AtInfo implements Serializable {
    public String sns_id;
    public String nick;

    public AtInfo(String snsId, String nick) {
        this.sns_id = snsId;
        this.nick = nick;
    }

    public static String appendAtSnsIdString(String snsId) {
        return "@" + snsId + " ";
    }

    public static String appendAtNickString(String nick) {
        return "@" + nick + " ";
    }

    /**
     * The same user is at'ed once: equal when sns_id is equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AtInfo)) {
            return false;
        }
        return sns_id == null ? ((AtInfo) o).sns_id == null : sns_id.equals(((AtInfo) o).sns_id);
    }

    @Override
    public int hashCode() {
        return sns_id == null ? 0 : sns_id.hashCode();
    }
}
