// Replacement for the modified jiecao video player library (no served version matches): listener for playback progress in percent, twice a second while playing.
package fm.jiecao.jcvideoplayer_lib;

public interface IVideoPlayProcessChanged {
    void onProcessChanged(int percent);
}
