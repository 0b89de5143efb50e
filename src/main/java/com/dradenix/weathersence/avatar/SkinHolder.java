/*
 * Adds attachments to the current Spine skin and records each slot index and name pair, so all of
 * them can later be removed together. Both methods do nothing while skin is null.
 */
package com.dradenix.weathersence.avatar;

import androidx.annotation.Nullable;

import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.attachments.Attachment;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class SkinHolder {
    @Nullable
    public Skin skin = null;
    private List<CustomSlot> slots = new ArrayList<>();

    private static class CustomSlot {
        int slotIndex;
        public String slotName;

        CustomSlot(int slotIndex, String slotName) {
            this.slotIndex = slotIndex;
            this.slotName = slotName;
        }
    }

    /**
     * The pair is recorded only when the attachment was actually added; adding the same pair twice
     * records it twice.
     */
    public void addSlots(int slotIndex, String slotName, Attachment attachment) {
        if (skin != null) {
            skin.addAttachment(slotIndex, slotName, attachment);
            slots.add(new CustomSlot(slotIndex, slotName));
        }
    }

    /**
     * With no skin the recorded pairs are kept; otherwise each one is removed and the list
     * emptied.
     */
    public void clearSlots() {
        if (skin == null) {
            return;
        }
        for (CustomSlot slot : slots) {
            skin.removeAttachment(slot.slotIndex, slot.slotName);
        }
        slots.clear();
    }
}
