package com.bridazo.afterwork.library.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.domain.Banner;
import com.bridazo.afterwork.library.event.ActiveFilterEvent;
import com.bridazo.afterwork.library.event.ActiveNoticeEvent;
import com.bridazo.afterwork.library.event.LecturerFilterEvent;
import com.bridazo.afterwork.library.event.MsgUnReadEvent;
import com.bridazo.afterwork.library.volley_lib.event.JoinStatusEvent;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import butterknife.ButterKnife;

/**
 * Base of the app's fragments. A fragment that does not build its own view in onCreateView sets
 * it in initViews, through setContentLayout or setRootView.
 */
public class BaseFragment extends Fragment {

    /** The inflater of the current onCreateView. */
    protected LayoutInflater inflater;

    /**
     * Passed to inflate so the layout's params fit this parent. Fragment views are not attached
     * here.
     */
    private ViewGroup container;

    /** The fragment's view; null while it has none. */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept before initViews, which uses them through setContentLayout.
        this.inflater = inflater;
        this.container = container;
        initViews(savedInstanceState);
        // Null if initViews set no view; the fragment then has no UI.
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the fragment does not hold its old views. findView and bindButterKnife need
        // the next onCreateView before they work again.
        rootView = null;
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void setContentLayout(int layoutResID) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        setRootView(inflater.inflate(layoutResID, container, false));
    }

    public Context getAppContext() {
        // Works only while attached; getActivity is null otherwise.
        return getActivity().getApplicationContext();
    }

    public View findView(int id) {
        // Valid only between initViews and onDestroyView, while rootView is set.
        return rootView.findViewById(id);
    }

    public void bindButterKnife(Fragment fragment) {
        // Needs rootView, so call it after setContentLayout or setRootView.
        ButterKnife.bind(fragment, rootView);
    }

    /**
     * Subscribes this fragment to the bus; a second call does nothing.
     */
    public void registerEventBus() {
        // The check prevents EventBus's exception on a second register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    public void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    // The bus handlers below do nothing; fragments override the ones they need. Having them here
    // lets every fragment register with the bus.

    @Subscribe
    public void onEvent(MsgUnReadEvent event) {
    }

    @Subscribe
    public void onEvent(ActiveNoticeEvent event) {
    }

    @Subscribe
    public void onEvent(ActiveFilterEvent event) {
    }

    @Subscribe
    public void onEvent(LecturerFilterEvent event) {
    }

    @Subscribe
    public void onEvent(JoinStatusEvent event) {
    }

    /**
     * A banner page showing a Banner's picture.
     */
    public class BannerImageHolder implements Holder<Banner> {

        private ImageView imageView;

        @Override
        public View createView(Context context) {
            // Fills the page without bars and cuts the picture's edges instead.
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Banner data) {
            // pic is a path joined to a fixed server address. The placeholder shows while the
            // picture loads.
            Glide.with(context).load("http://www.service.example" + data.pic)
                    .placeholder(R.drawable.default_image).into(imageView);
        }
    }
}
