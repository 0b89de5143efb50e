/*
 * Displays a Bitmap passed in the fragment arguments under the key "wni" and can share a capture
 * of its root view. The image is applied on each resume rather than at view creation, and sharing
 * reads the view's drawing cache synchronously.
 */
package moji.com.mjweatherservicebase.card;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.base.MJFragment;

import java.util.ArrayList;

import moji.com.mjweatherservicebase.R;

public class RFlowersWNIMapFragment extends MJFragment {
    private ImageView imageView;
    private View rootView;

    /**
     * Unlike the map version, the callback runs synchronously with at most one bitmap; an empty
     * list means the drawing cache was unavailable, and null means no view exists yet.
     */
    public void getShareBitmap(final ShareCallback shareCallback) {

        if (rootView != null) {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            // The old cache is destroyed first so the capture reflects the current view.
            rootView.destroyDrawingCache();
            rootView.buildDrawingCache();
            Bitmap drawingCache = rootView.getDrawingCache();
            if (drawingCache != null) {
                bitmaps.add(drawingCache);
            }
            shareCallback.onBack(bitmaps);
        } else {
            shareCallback.onBack(null);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rflowers_map_wni, container, false);
        imageView = rootView.findViewById(R.id.rf_map_wni);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume; missing arguments, a non-Bitmap value, a recycled bitmap or
        // zero width or height leave the image unchanged.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("wni")) {
            Parcelable parcelable = bundle.getParcelable("wni");
            if (parcelable instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) parcelable;
                if (!bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

}
