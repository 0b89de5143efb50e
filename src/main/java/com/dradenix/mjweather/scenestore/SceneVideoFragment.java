/*
 * Plays one scene video inside a detail page whose scale values come from DetailPageFragment.
 * newInstance stores the video and preview URLs as arguments, onCreate reads them back, and
 * onCreateView inflates the layout and hands it to initVideoPlayer. That method configures a
 * stripped-down player, toggles playback after one second when on Wi-Fi, and scales the root view
 * once it has been measured. onHIde and onDestroy read videoPlayer, so they rely on onCreateView
 * having run first.
 */
package com.dradenix.mjweather.scenestore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dradenix.tool.DeviceTool;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import moji.com.mjweather.R;

public class SceneVideoFragment extends DetailPageFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String videoUrl;
    private String previewImageUrl;
    private JCVideoPlayerStandard videoPlayer;

    private void initVideoPlayer(final View view) {
        videoPlayer = view.findViewById(R.id.video_scene);
        videoPlayer.setPreviewImage(previewImageUrl);
        // Full-screen, full-screen button and control bar are all switched off, so the user has no
        // on-screen playback controls and only this class toggles the player.
        videoPlayer.setIsNeedFullButton(false);
        videoPlayer.setIsNeedScreenFull(false);
        videoPlayer.setIsNeedControlBar(false);

        videoPlayer.setUp(videoUrl, 0);
        if (DeviceTool.isConnectWifi()) {
            // Posted on the player view, so changeVideoState runs on the main thread 1000 ms after
            // setUp, and only if Wi-Fi was connected at setup time; on other networks nothing here
            // starts the video.
            videoPlayer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoPlayer.changeVideoState();
                }
            }, 1000);
        }

        // Deferred with post because the view is not measured yet inside onCreateView, where
        // getMeasuredHeight would still return 0.
        view.post(new Runnable() {
            @Override
            public void run() {
                // A pivot at the bottom edge makes the scale shrink or grow the page toward its
                // bottom rather than toward its centre.
                view.setPivotY(view.getMeasuredHeight());
                view.setScaleX(mScaleX);
                view.setScaleY(mScaleY);
            }
        });
    }

    /**
     * Values go through the arguments Bundle rather than fields, so they survive the fragment
     * being recreated by the system and are read back in onCreate.
     */
    public static SceneVideoFragment newInstance(String videoUrl, String previewImage) {
        SceneVideoFragment fragment = new SceneVideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, videoUrl);
        args.putString(ARG_PARAM2, previewImage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            videoUrl = getArguments().getString(ARG_PARAM1);
            previewImageUrl = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scene_video, container, false);
        initVideoPlayer(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only acts when currentState equals 2; in that case playback is toggled and then
        // JCVideoPlayer.releaseAllVideos is called, while other states skip both calls.
        if (videoPlayer.currentState == 2) {
            videoPlayer.changeVideoState();
            JCVideoPlayer.releaseAllVideos();
        }
    }

    @Override
    public void onHIde() {
        super.onHIde();
        // Same state check as onDestroy, but without releaseAllVideos, so the player is toggled
        // but kept set up.
        if (videoPlayer.currentState == 2) {
            videoPlayer.changeVideoState();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
    }
}
