/*
 * Shows RequestExtInfo entries as editable key/value rows, each with the key as its label and an
 * EditText that starts with the value. Edits are written straight back into the bound
 * RequestExtInfo, so the items list holds the user's input when read later.
 */
package com.bridazo.afterwork.module.activity;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.ClickableListAdapter;
import com.bridazo.afterwork.network.model.activity.RequestExtInfo;

public class ExtInfoAdapter extends ClickableListAdapter<RequestExtInfo, RecyclerView.ViewHolder> {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ExtInfoHolder instances.
        bindHolder((ExtInfoHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ExtInfoHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_ext_info, parent, false);
        return new ExtInfoHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void bindHolder(ExtInfoHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The holder is marked non-recyclable because each bind adds a new TextWatcher tied to
        // this position's entry; a reused holder would keep that watcher and write another row's
        // text into it.
        holder.setIsRecyclable(false);
        final RequestExtInfo extInfo = items.get(position);
        holder.nameView.setText(extInfo.getKey());
        holder.contentView.setText(extInfo.getValue());
        // The watcher is added after setText, so filling in the initial value does not write back
        // into the entry.
        holder.contentView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Every change replaces the entry's value with the full current text, e.g. typing
                // c after "ab" stores "abc".
                extInfo.setValue(s.toString());
            }
        });
    }

    public static class ExtInfoHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private EditText contentView;

        public ExtInfoHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.text_name);
            contentView = (EditText) itemView.findViewById(R.id.edit_content);
        }
    }
}
