// Replacement for the modified jiecao video player library (no served version matches): listener for a tap on the preview image.
package fm.jiecao.jcvideoplayer_lib;

public interface PreviewViewClickCallBack {
    void onClick();
}
