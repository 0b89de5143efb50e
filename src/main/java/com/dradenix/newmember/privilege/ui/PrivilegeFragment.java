/*
 * Shows one privilege right on a page. newInstance stores the right in the arguments as a
 * Serializable, and onCreate reads it back. onCreateView inflates the layout and finds its views,
 * and onActivityCreated fills them, so the fragment lifecycle order guarantees the views exist
 * before the data is bound. A link row appears only when the right has a link title; tapping it
 * jumps through the right's link fields and logs the tap.
 */
package com.dradenix.newmember.privilege.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradenix.http.member.entity.RightType;
import com.dradenix.member.R;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

public class PrivilegeFragment extends Fragment {
    private RightType.Right right;

    private TextView titleView;
    private TextView descView;
    private TextView linkView;
    private View linkContainer;
    private ImageView demoImageView;

    public static PrivilegeFragment newInstance(RightType.Right item) {
        PrivilegeFragment fragment = new PrivilegeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_data", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (right != null) {
            titleView.setText(right.title);
            descView.setText(right.desc);

            // The image width is the screen width less 54dp on each side.
            int maxWidth = DeviceTool.getScreenWidth() - DeviceTool.dp2px(54) * 2;

            // This fallback ratio is used unless both demo dimensions are positive. Otherwise the
            // ratio is height over width, e.g. 500x400 gives 1.25, so a 900px width yields a
            // 1125px height.
            float widthHeightScale = 0.8047809f;

            if (right.demo_height > 0 && right.demo_width > 0) {
                widthHeightScale = right.demo_height * 1f / right.demo_width;
            }
            int width = maxWidth;

            int height = (int) (width * widthHeightScale);
            LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) demoImageView.getLayoutParams();
            // The height is written into the existing params object, and the same width and height
            // are passed to the image loader.
            iconParams.height = height;

            ImageUtils.loadImage(getActivity(), right.demo_url, demoImageView, width, height, ImageUtils.getDefaultDrawableRes());

            // An empty or null link title hides the whole link container, not just the text.
            if (!TextUtils.isEmpty(right.link_title)) {
                linkView.setText(right.link_title);
                linkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        EventJumpTool.processJump(right.link_type, right.link_sub_type, right.link_param);
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_PRIVILAGES_USENOW_CK, right.id + "");
                    }
                });
            } else {
                linkContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // right stays null without arguments, and onActivityCreated then leaves the inflated
            // views untouched.
            right = (RightType.Right) bundle.getSerializable("key_data");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_newmember_privilege, null, false);
        titleView = view.findViewById(R.id.tv_title);
        descView = view.findViewById(R.id.tv_desc);
        demoImageView = view.findViewById(R.id.iv);
        linkView = view.findViewById(R.id.tv_go_use);
        linkContainer = view.findViewById(R.id.view_go_use);
        return view;
    }
}
