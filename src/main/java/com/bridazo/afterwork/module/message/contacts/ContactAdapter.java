/*
 * Binds each Contact into a text_row_item row: its name, an avatar run through AvatarTransform, an
 * SMS request button and two relation tags. convert casts every item to Contact and hands it to
 * bindContact, which subclasses may override. A contact with a linked contactUser gets its avatar
 * loaded and the request button hidden. A contact without one gets the default portrait and a
 * visible button that opens an SMS invitation. The tag texts and colors come from RelationTypes,
 * keyed by relationToUser.
 */
package com.bridazo.afterwork.module.message.contacts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.module.enums.RelationTypes;
import com.bridazo.afterwork.network.model.users.Contact;
import com.bridazo.afterwork.widget.AvatarTransform;

import java.util.ArrayList;

public class ContactAdapter extends BaseQuickAdapter {


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item in the adapter's list must be a Contact; anything else throws
        // ClassCastException here.
        bindContact(helper, (Contact) item);
    }

    protected void bindContact(BaseViewHolder helper, final Contact contact) {
        helper.setText(R.id.tv_name, contact.contactName);
        final TextView request = (TextView) helper.getView(R.id.tv_request);
        TextView friendRole = (TextView) helper.getView(R.id.tv_contact);
        TextView relations = (TextView) helper.getView(R.id.tv_relation);
        // Both branches set the request button's visibility, so a recycled row never keeps the
        // state of the contact it showed before.
        if (contact.contactUser != null) {
            // mContext must be an Activity for this cast, and the image load is skipped once that
            // Activity is finishing.
            if (!((Activity) mContext).isFinishing()) {
                Glide.with(mContext).load("http://www.media-server.example" + contact.contactUser.avatar.normalUrl)
                        .placeholder(R.drawable.default_portrait).error(R.drawable.default_portrait).centerCrop()
                        .transform(new AvatarTransform(mContext)).into(((ImageView) helper.getView(R.id.iv_cover)));
            }
            request.setVisibility(View.GONE);
        } else {
            if (!((Activity) mContext).isFinishing()) {
                Glide.with(mContext).load("").placeholder(R.drawable.default_portrait).error(R.drawable.default_portrait).centerCrop()
                        .transform(new AvatarTransform(mContext)).into(((ImageView) helper.getView(R.id.iv_cover)));
            }

            request.setVisibility(View.VISIBLE);
            request.setBackgroundResource(R.drawable.contact_request);
            request.setPadding(30, 5, 30, 5);
            request.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SENDTO);
                    // The smsto URI addresses the contact's own mobile number, and the body is
                    // prefilled from request_content.
                    intent.setData(Uri.parse("smsto:" + contact.contactMobile));
                    intent.putExtra("sms_body", mContext.getString(R.string.request_content));
                    v.getContext().startActivity(intent);
                }
            });
        }
        // INVISIBLE rather than GONE keeps the tag's space in the row when RelationTypes has no
        // label for this relation.
        if (TextUtils.isEmpty(RelationTypes.getContactLabel(contact.relationToUser))) {
            friendRole.setVisibility(View.INVISIBLE);
        } else {
            friendRole.setVisibility(View.VISIBLE);
            friendRole.setText(RelationTypes.getContactLabel(contact.relationToUser));
            friendRole.setBackgroundResource(R.drawable.contact_green);
            friendRole.setPadding(5, 0, 5, 0);
        }
        if (TextUtils.isEmpty(RelationTypes.getRelationText(contact.relationToUser))) {
            relations.setVisibility(View.INVISIBLE);
        } else {
            relations.setVisibility(View.VISIBLE);
            relations.setText(RelationTypes.getRelationText(contact.relationToUser));
            // The checks run in this order, so a relation that matches more than one predicate
            // gets the first color: friend is yellow, then following is blue, then followed is
            // red, and anything else is green.
            if (RelationTypes.isFriend(contact.relationToUser)) {
                relations.setBackgroundResource(R.drawable.contact_yellow);
            } else if (RelationTypes.isFollowing(contact.relationToUser)) {
                relations.setBackgroundResource(R.drawable.contact_blue);
            } else if (RelationTypes.isFollowed(contact.relationToUser)) {
                relations.setBackgroundResource(R.drawable.contact_red);
            } else {
                relations.setBackgroundResource(R.drawable.contact_green);

            }

            relations.setPadding(5, 0, 5, 0);

        }
    }

    /**
     * Rows are inflated from text_row_item, and the list passed in becomes the adapter's data.
     */
    public ContactAdapter(ArrayList<Contact> datas) {
        super(R.layout.text_row_item, datas);
    }
}
