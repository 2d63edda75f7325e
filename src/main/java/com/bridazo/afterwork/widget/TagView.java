/*
 * Each tag is a TextView with padding, margins and a gray background, added to the flow layout,
 * which wraps the tags into rows. The view itself is the click listener of every tag.
 * getCurrentTags reads the texts back from the children in order, so the children are the only
 * record of the tags.
 */
package com.bridazo.afterwork.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags shown as labels in wrapped rows. With a listener set, a tapped tag is taken out of the view
 * and handed to the listener; without one, taps do nothing.
 */
public class TagView extends FlowLayout implements View.OnClickListener {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);
    }

    private OnTagClickListener mOnTagClickListener;

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    /** Replaces the tags; null clears them. */
    public void setTexts(List<String> texts) {
        // Runs before the null check, so null leaves the view empty.
        removeAllViews();
        if (texts != null) {
            for (String text : texts) {
                addText(text);
            }
        }
    }

    public void addText(String text) {
        float density = getResources().getDisplayMetrics().density;
        TextView tag = new TextView(getContext());
        tag.setText(text);
        tag.setBackgroundResource(R.drawable.tag_bg_gray);
        // 12dp side and 4dp vertical padding, converted to pixels by the screen density.
        tag.setPadding((int) (12 * density), (int) (4 * density), (int) (12 * density), (int) (4 * density));
        tag.setOnClickListener(this);
        MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins((int) (4 * density), (int) (4 * density), (int) (4 * density), (int) (4 * density));
        addView(tag, params);
    }

    public ArrayList<String> getCurrentTags() {
        ArrayList<String> tags = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            // The cast holds because addText adds only TextViews.
            tags.add(((TextView) getChildAt(i)).getText().toString());
        }
        return tags;
    }

    @Override
    public void onClick(View v) {
        if (mOnTagClickListener != null) {
            // Taken before the removal, so it is the tag's position among the tags shown at the
            // tap; the listener then sees a view without that tag.
            int position = indexOfChild(v);
            removeViewAt(position);
            mOnTagClickListener.onTagClick(position, ((TextView) v).getText().toString());
        }
    }
}
