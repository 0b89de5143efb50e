// Replacement for the modified jiecao video player library (no served version matches): listener for the full-screen detail button.
package fm.jiecao.jcvideoplayer_lib;

public interface FullDetailClickCallBack {
    void onClick();
}
