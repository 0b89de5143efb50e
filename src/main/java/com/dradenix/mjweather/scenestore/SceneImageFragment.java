/*
 * Detail-page fragment that loads a still preview image from the "param1" URL with Picasso. After
 * layout it scales the root view by the inherited mScaleX and mScaleY, anchored at its bottom
 * edge.
 */
package com.dradenix.mjweather.scenestore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import moji.com.mjweather.R;

/**
 * to display the selected scene images extends fragment
 *
 */
public class SceneImageFragment extends DetailPageFragment {
    /**
     * The URL is kept in the arguments bundle, and onCreate reads it back from there.
     */
    public static SceneImageFragment newInstance(String param1) {
        SceneImageFragment fragment = new SceneImageFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    private String imageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imageUrl = getArguments().getString("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup rootView =
                (ViewGroup) inflater.inflate(R.layout.fragment_image, container, false);
        ImageView imageView = rootView.findViewById(R.id.image_scene);
        // The child image_scene is looked up, so the root is not assumed to be an ImageView.
        Picasso.get().load(imageUrl).into(imageView);
        // Runs after layout so getMeasuredHeight is known; scaling about the bottom edge keeps
        // that edge in place while the view shrinks or grows.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                rootView.setPivotY(rootView.getMeasuredHeight());
                rootView.setScaleX(mScaleX);
                rootView.setScaleY(mScaleY);
            }
        });
        return rootView;
    }
}
