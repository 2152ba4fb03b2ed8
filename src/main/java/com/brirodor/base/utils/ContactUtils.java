/*
 * Answers questions about one phone number from the contacts provider: its display name, whether
 * any contact has it, and whether such a contact belongs to given groups; formatTargets and
 * contacts2ListString build display strings from numbers. findContactIds does the number lookup
 * shared by isInContacts and isInContactGroups and returns contact ids as strings. A query that
 * throws is caught and reported like a miss, as null, false or an empty set.
 */
package com.brirodor.base.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Phone-book lookups through ContactsContract. Without READ_CONTACTS the lookups find nothing.
 */
public final class ContactUtils {

    private ContactUtils() {
    }

    /**
     * Display name of the contact with this phone number, or null when there is none.
     */
    public static String getContactName(Context context, String number) {
        if (StringUtils.isBlank(number)) {
            return null;
        }
        // The number is trimmed and URI-encoded before it becomes the last path segment, so
        // characters such as + or # stay part of the number.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number.trim()));
        try (Cursor c = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                // Only the first match is used when several contacts share the number.
                return c.getString(0);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public static boolean isInContacts(Context context, String number) {
        return !findContactIds(context, number).isEmpty();
    }

    /**
     * True when a contact with this number belongs to one of the groups, given as group row ids
     * joined by separator.
     */
    public static boolean isInContactGroups(Context context, String number, String groups, String separator) {
        if (StringUtils.isBlank(groups)) {
            return false;
        }
        // The separator is quoted so split takes it literally even for "|" or "."; "3 7" with " "
        // gives {"3", "7"}. Ids are compared as strings, so they must be plain decimal as
        // String.valueOf writes them.
        Set<String> groupIds = new HashSet<>(Arrays.asList(groups.trim().split(Pattern.quote(separator))));
        for (String contactId : findContactIds(context, number)) {
            try (Cursor c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID},
                    ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
                    new String[]{contactId, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE},
                    null)) {
                while (c != null && c.moveToNext()) {
                    // The group row id is turned into a string for the same comparison.
                    if (groupIds.contains(String.valueOf(c.getLong(0)))) {
                        return true;
                    }
                }
            } catch (Exception e) {
                // An exception for any one contact ends the whole check with false.
                return false;
            }
        }
        return false;
    }

    /**
     * The space-separated targets, each number followed by its contact name in brackets when the
     * phone book has one.
     */
    public static String formatTargets(Context context, String targets) {
        if (StringUtils.isBlank(targets)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Splits on single spaces; a double space yields an empty part, skipped below. "123  456",
        // where only 123 has the name Home, gives "123(Home) 456".
        for (String target : targets.trim().split(" ")) {
            if (target.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(" ");
            }
            // One provider query per target.
            String name = getContactName(context, target);
            sb.append(name == null ? target : target + "(" + name + ")");
        }
        return sb.toString();
    }

    /**
     * The entries, each with the prefix, joined by separator.
     */
    public static StringBuilder contacts2ListString(String prefix, List<String> contacts, String separator) {
        StringBuilder sb = new StringBuilder();
        // A null list gives an empty builder, not null.
        if (contacts == null) {
            return sb;
        }
        for (String contact : contacts) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            // With prefix "#", entries "1" and "2" and separator ", " the result is "#1, #2".
            sb.append(prefix).append(contact);
        }
        return sb;
    }

    private static Set<String> findContactIds(Context context, String number) {
        Set<String> ids = new HashSet<>();
        if (StringUtils.isBlank(number)) {
            return ids;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number.trim()));
        try (Cursor c = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup._ID}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                // Ids go into a set, so a contact matched more than once counts once.
                ids.add(String.valueOf(c.getLong(0)));
            }
        } catch (Exception e) {
            return ids;
        }
        return ids;
    }
}
