// Replacement for the modified jiecao video player library (no served version matches): listener for the volume button (true when the sound is now off).
package fm.jiecao.jcvideoplayer_lib;

public interface VolumeClickCallBack {
    void onClick(boolean mute);
}
