// Stand-in for libGDX: the running application (never created here, see Gdx).
package com.badlogic.gdx;

public interface Application {
    void postRunnable(Runnable runnable);
}
