// Replacement for the modified jiecao video player library (no served version matches): its
// implementation of the app's player API, which the app registers under that API.
package fm.jiecao.jcvideoplayer_lib.api;

import com.dradenix.iapi.jc.IJCVideoPlayerAPI;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

public class JCVideoPlayerAPIImpl implements IJCVideoPlayerAPI {
    @Override
    public boolean backPress() {
        return JCVideoPlayer.backPress();
    }

    @Override
    public void goPlayFullVideo() {
        JCVideoPlayer.goPlayFullVideo();
    }

    @Override
    public void releaseAllVideos() {
        JCVideoPlayer.releaseAllVideos();
    }
}
