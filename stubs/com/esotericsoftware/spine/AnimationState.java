// Stand-in for the Spine runtime for libGDX (spine-libgdx; it needs the libGDX engine, which
// does not run here, see com.badlogic.gdx.Gdx): plays animations on tracks. Each track has a current entry and a
// queue; update() advances the current entries, tells the listeners when one completes a loop,
// and moves on to the next queued entry after its delay (no mixing, no poses are applied here).
package com.esotericsoftware.spine;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Spine, a queued entry's delay always counts from the start of the entry before it, so a
 * delay of 0 or less starts it on the next update rather than after that entry's duration; no
 * entry is ever disposed.
 */
public class AnimationState {
    private static final Animation EMPTY = new Animation("<empty>", 0);

    private final AnimationStateData data;
    private final List<TrackEntry> tracks = new ArrayList<>();
    private final List<AnimationStateListener> listeners = new ArrayList<>();
    private float timeScale = 1;

    public AnimationState(AnimationStateData data) {
        this.data = data;
    }

    public float getTimeScale() {
        return timeScale;
    }

    public void setTimeScale(float timeScale) {
        this.timeScale = timeScale;
    }

    public TrackEntry getCurrent(int trackIndex) {
        return trackIndex < tracks.size() ? tracks.get(trackIndex) : null;
    }

    public TrackEntry setAnimation(int trackIndex, String animationName, boolean loop) {
        Animation animation = data.getSkeletonData().findAnimation(animationName);
        if (animation == null) {
            throw new IllegalArgumentException("Animation not found: " + animationName);
        }
        return setAnimation(trackIndex, animation, loop);
    }

    public TrackEntry setAnimation(int trackIndex, Animation animation, boolean loop) {
        if (animation == null) {
            throw new IllegalArgumentException("animation cannot be null.");
        }
        TrackEntry current = getCurrent(trackIndex);
        if (current != null) {
            for (AnimationStateListener listener : new ArrayList<>(listeners)) {
                listener.interrupt(current);
                listener.end(current);
            }
        }
        TrackEntry entry = new TrackEntry(animation, loop, 0);
        while (tracks.size() <= trackIndex) {
            tracks.add(null);
        }
        tracks.set(trackIndex, entry);
        for (AnimationStateListener listener : new ArrayList<>(listeners)) {
            listener.start(entry);
        }
        return entry;
    }

    /** Queues an animation after the track's last one, starting delay seconds after that one starts. */
    public TrackEntry addAnimation(int trackIndex, Animation animation, boolean loop, float delay) {
        TrackEntry last = getCurrent(trackIndex);
        if (last == null) {
            TrackEntry entry = setAnimation(trackIndex, animation, loop);
            // update never reads a current entry's delay, so this one plays at once, where Spine
            // holds it back that long.
            entry.delay = delay;
            return entry;
        }
        while (last.next != null) {
            last = last.next;
        }
        last.next = new TrackEntry(animation, loop, delay);
        return last.next;
    }

    /**
     * mixDuration is ignored and the track switches at once, where Spine mixes out over that time.
     */
    public TrackEntry setEmptyAnimation(int trackIndex, float mixDuration) {
        return setAnimation(trackIndex, EMPTY, false);
    }

    public void update(float delta) {
        delta *= timeScale;
        for (int i = 0; i < tracks.size(); i++) {
            TrackEntry entry = tracks.get(i);
            if (entry == null) {
                continue;
            }
            float duration = entry.animation.getDuration();
            float before = entry.trackTime;
            entry.trackTime += delta;
            if (duration > 0 && (int) (entry.trackTime / duration) > (int) (before / duration)
                    && (entry.loop || before < duration)) {
                for (AnimationStateListener listener : new ArrayList<>(listeners)) {
                    listener.complete(entry);
                }
            }
            TrackEntry next = entry.next;
            if (next != null && entry.trackTime >= next.delay) {
                float overshoot = entry.trackTime - next.delay;
                // A fresh entry takes over, so listeners never get the object addAnimation
                // returned, which Spine makes current.
                setAnimation(i, next.animation, next.loop).next = next.next;
                tracks.get(i).trackTime = overshoot;
            }
        }
    }

    public void clearTracks() {
        for (TrackEntry entry : tracks) {
            if (entry != null) {
                for (AnimationStateListener listener : new ArrayList<>(listeners)) {
                    listener.end(entry);
                }
            }
        }
        tracks.clear();
    }

    public void addListener(AnimationStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AnimationStateListener listener) {
        listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    /** One animation on a track. */
    public static class TrackEntry {
        final Animation animation;
        final boolean loop;
        float delay;
        float trackTime;
        TrackEntry next;

        TrackEntry(Animation animation, boolean loop, float delay) {
            this.animation = animation;
            this.loop = loop;
            this.delay = delay;
        }

        public Animation getAnimation() {
            return animation;
        }
    }

    /** Told when track entries start, are interrupted, end, are disposed, complete a loop, or fire events. */
    public interface AnimationStateListener {
        void start(TrackEntry entry);

        void interrupt(TrackEntry entry);

        void end(TrackEntry entry);

        void dispose(TrackEntry entry);

        void complete(TrackEntry entry);

        void event(TrackEntry entry, Event event);
    }

    /** A listener that does nothing, for overriding only the callbacks wanted. */
    public abstract static class AnimationStateAdapter implements AnimationStateListener {
        @Override
        public void start(TrackEntry entry) {
        }

        @Override
        public void interrupt(TrackEntry entry) {
        }

        @Override
        public void end(TrackEntry entry) {
        }

        @Override
        public void dispose(TrackEntry entry) {
        }

        @Override
        public void complete(TrackEntry entry) {
        }

        @Override
        public void event(TrackEntry entry, Event event) {
        }
    }
}
