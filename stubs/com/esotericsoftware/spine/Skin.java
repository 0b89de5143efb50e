// Stand-in for the Spine runtime for libGDX (spine-libgdx; it needs the libGDX engine, which
// does not run here, see com.badlogic.gdx.Gdx): attachments by slot index and name.
package com.esotericsoftware.spine;

import com.esotericsoftware.spine.attachments.Attachment;

import java.util.HashMap;
import java.util.Map;

public class Skin {
    private final String name;
    private final Map<String, Attachment> attachments = new HashMap<>();

    public Skin(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addAttachment(int slotIndex, String name, Attachment attachment) {
        attachments.put(slotIndex + "/" + name, attachment);
    }

    public Attachment getAttachment(int slotIndex, String name) {
        return attachments.get(slotIndex + "/" + name);
    }

    public void removeAttachment(int slotIndex, String name) {
        attachments.remove(slotIndex + "/" + name);
    }
}
