/*
 * One page of the guide pager: it inflates the shared guide layout and, only when created as the
 * last page, ends the guide through its host GuideActivity on a tap.
 */
package com.bridazo.afterwork.module.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bridazo.afterwork.R;

public class GuideFragment extends Fragment {
    private GuideActivity activity;
    private boolean isLastPage;

    public static GuideFragment newInstance(boolean isLastPage) {
        Bundle bundle = new Bundle();
        // The last-page flag travels in the arguments under this key, so it survives the fragment
        // being recreated by the pager.
        bundle.putBoolean("initial_shown", isLastPage);
        GuideFragment fragment = new GuideFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be GuideActivity; deal relies on this reference.
        this.activity = (GuideActivity) getActivity();
        this.isLastPage = getArguments().getBoolean("initial_shown", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_guide, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
    }


    @OnClick(R.id.bg_guide)
    void deal() {
        if (isLastPage) {
            activity.finishGuide();
        }
    }
}
