package com.brirodor.smslater.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.brirodor.base.utils.StringUtils;

/**
 * Finds the email address saved with the contact of a phone number, so an auto reply can also go
 * to that address.
 */
public class ReplyEmailReader {

    /**
     * Returns the first email of the first contact that matches the number, or null when the
     * number is empty, no contact matches, the contact has no email or contacts cannot be read.
     */
    public static String readReplyEmail(Context context, String phoneNumber) {
        if (StringUtils.isEmpty(phoneNumber)) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        String contactId = null;
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phoneNumber));
            cursor = resolver.query(uri, new String[]{ContactsContract.PhoneLookup._ID},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                contactId = cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtil.logError("", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (contactId == null) {
            return null;
        }

        String email = null;
        cursor = null;
        try {
            cursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Email.ADDRESS},
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?",
                    new String[]{contactId}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String address = cursor.getString(0);
                    if (StringUtils.isNotEmpty(address)) {
                        email = address.trim();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logError("", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return email;
    }
}
