/*
 * Reads the device address book through the ContentResolver and returns one ChatUserInfo per
 * contact that has a phone number. For each row of the contacts table it runs a second query on
 * the phone table for that contact's _ID and keeps only the first number found. Contacts with no
 * phone rows are left out. Both cursors are closed in finally blocks, with the inner one closed
 * after each contact.
 */
package com.bridazo.afterwork.module.message.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.bridazo.afterwork.network.model.message.ChatUserInfo;

import java.util.ArrayList;

public class ContactListLoader {
    Cursor cursor = null;

    Cursor pCur = null;

    private Context context;

    public ContactListLoader(Context cxt) {
        context = cxt;
    }

    public ArrayList<ChatUserInfo> loadContacts() {
        ArrayList<ChatUserInfo> userList = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null,
                null, null);
        try {
            while (cursor.moveToNext()) {
                int nameFieldColumnIndex = cursor
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                String name = cursor.getString(nameFieldColumnIndex);
                String id = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts._ID));

                // The selection matches phone rows whose CONTACT_ID equals this contact's _ID; the
                // id is appended as text, with no selection arguments.
                pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
                                + id, null, null);
                try {
                    while (pCur.moveToNext()) {
                        int phoneFieldColum = pCur
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        String number = pCur.getString(phoneFieldColum);
                        ChatUserInfo user = new ChatUserInfo(name, number);
                        userList.add(user);
                        // Stops after the first phone row, so a contact with several numbers still
                        // yields a single entry.
                        break;
                    }
                } finally {
                    if (pCur != null) {
                        pCur.close();
                    }
                }

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userList;

    }

}
