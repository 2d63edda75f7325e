/*
 * Displays one picture inside the preview pager. The URL and an initial-page flag travel through
 * the fragment arguments, and the image is loaded again on every resume. On success or failure the
 * starting page turns the load result into the host activity's postponed enter transition. Taps on
 * the image are forwarded to the host's toggleNavBar.
 */
package com.bridazo.afterwork.module.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.widget.TouchImageView;

public class ImagePreviewFragment extends Fragment implements RequestListener<String, GlideDrawable> {
    private ImagePreviewActivity activity;

    private String url;
    private boolean initialShown;

    @Bind(R.id.picture) TouchImageView image;

    public static ImagePreviewFragment newInstance(String url, boolean initialShown) {
        // The values go into arguments, not fields, so they survive when the pager creates this
        // fragment again.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("initial_shown", initialShown);
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be ImagePreviewActivity; in any other activity this cast throws.
        activity = (ImagePreviewActivity) getActivity();

        url = getArguments().getString("url");
        initialShown = getArguments().getBoolean("initial_shown", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_viewer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        // Uses the URL as the transition name so that a shared element with the same name can map
        // onto this image.
        ViewCompat.setTransitionName(image, url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Anything thrown while starting the load is printed and swallowed, leaving the image
        // empty instead of ending the screen.
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                // Integer.MIN_VALUE asks for the original image size
                Glide.with(this)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade(0)
                        .listener(this)
                        .into(Integer.MIN_VALUE, Integer.MIN_VALUE);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        startPostponedEnter();
        return true;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        image.setImageDrawable(resource);
        startPostponedEnter();
        return true;
    }

    @OnClick(R.id.picture)
    void toggleToolbar() {
        activity.toggleNavBar();
    }

    /**
     * Only the initially shown page resumes the transition, so it starts once rather than once per
     * loaded page.
     */
    private void startPostponedEnter() {
        if (initialShown) {
            activity.supportStartPostponedEnterTransition();
        }
    }
}
