package com.home.ux.managers;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;

/**
 * Reads the device's contacts for the search screen and matches them by the start of their
 * names.
 */
public class ContactManager {

    /**
     * A contact as the search lists it: its display name and the contact id, which opens it under
     * {@link ContactsContract.Contacts#CONTENT_URI}.
     */
    public static class Contact {
        public String name;
        public String contactID;
    }

    /**
     * Loads every contact's display name and id.
     *
     * @param context The context
     * @return The contacts, empty (never null) when there are none or READ_CONTACTS is not granted
     */
    public static ArrayList<Contact> getContacts(Context context) {
        ArrayList<Contact> contacts = new ArrayList<>();

        try {
            Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                    null, null, ContactsContract.Contacts.DISPLAY_NAME);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Contact contact = new Contact();
                    contact.contactID = cursor.getString(0);
                    contact.name = cursor.getString(1);
                    contacts.add(contact);
                }
                cursor.close();
            }
        } catch (SecurityException e) {
            // READ_CONTACTS is not granted, so the search goes on without contacts
            e.printStackTrace();
        }

        return contacts;
    }

    /**
     * Gives the contacts whose name starts with the text, ignoring case.
     *
     * @param contacts The contacts to search
     * @param text The start of the name
     * @return The matching contacts, never null
     */
    public static ArrayList<Contact> findContactsStartingWith(ArrayList<Contact> contacts, String text) {
        ArrayList<Contact> matches = new ArrayList<>();

        for (Contact contact : contacts) {
            if (contact.name != null && contact.name.toLowerCase().startsWith(text.toLowerCase())) {
                matches.add(contact);
            }
        }

        return matches;
    }
}
