// Replacement for the modified jiecao video player library (no served version matches): listener for each change of JCVideoPlayer.currentState.
package fm.jiecao.jcvideoplayer_lib;

public interface VideoPlayStateChangeCallBack {
    void palyStateChange(int state);
}
