package com.home.ux.managers;

import android.content.Context;

import java.util.ArrayList;

// TODO(skeleton)
public class ContactManager {
    public static class Contact {
        public String name;
        public String contactID;
    }

    public static ArrayList<Contact> getContacts(Context context) {
        return new ArrayList<>();
    }

    public static ArrayList<Contact> findContactsStartingWith(ArrayList<Contact> contacts, String text) {
        return new ArrayList<>();
    }
}
