/*
 * A level badge that shows a fixed icon for levels 1 to 3 and the level number as text for any
 * other value. It inflates view_level into itself and looks up the icon and text children once
 * inflation finishes; setLevel then switches between them.
 */
package com.dradenix.newliveview.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.newliveview.R;

public class LevelView extends FrameLayout {

    private ImageView levelIcon;
    private TextView levelText;
    private int level;

    public LevelView(Context context) {
        this(context, null);
    }

    public LevelView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public LevelView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);

        View.inflate(context, R.layout.view_level, this);
    }

    public int getLevel() {
        return level;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        levelIcon = (ImageView) findViewById(R.id.iv);
        levelText = (TextView) findViewById(R.id.tv);
    }

    /**
     * The icon and the text are never visible at the same time. Example: level 2 shows
     * icon_level_2, while 5, 0 or a negative value shows that number as text with the icon hidden.
     */
    public void setLevel(int level) {
        this.level = level;
        if (level == 1) {
            levelIcon.setVisibility(VISIBLE);
            levelText.setVisibility(GONE);
            levelIcon.setImageResource(R.drawable.icon_level_1);
        } else if (level == 2) {
            levelIcon.setVisibility(VISIBLE);
            levelText.setVisibility(GONE);
            levelIcon.setImageResource(R.drawable.icon_level_2);
        } else if (level == 3) {
            levelIcon.setVisibility(VISIBLE);
            levelText.setVisibility(GONE);
            levelIcon.setImageResource(R.drawable.icon_level_3);
        } else {
            levelIcon.setVisibility(GONE);
            levelText.setVisibility(VISIBLE);
            levelText.setText("" + level);
        }
    }

}
