/*
 * Full-screen picture viewer. onCreate builds an ImageView in code as the whole content, loads the
 * "URL" extra into it, and ends the activity when the picture is tapped.
 */
package moji.com.mjweatherservicebase;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.base.MJActivity;
import com.dradenix.router.annotation.Router;
import com.dradenix.tool.ImageTool;

/**
 * One picture over the whole screen, from the "URL" extra; a tap closes it.
 */
@Router(path = "image/preview")
public class LargeImageActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        // FIT_CENTER keeps the picture's aspect ratio and shows all of it, so the black background
        // fills the margins.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        String url = getIntent().getStringExtra("URL");
        // Without the extra nothing is loaded, but the black view still closes on a tap.
        if (url != null) {
            ImageTool.loadImage(imageView, url);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
