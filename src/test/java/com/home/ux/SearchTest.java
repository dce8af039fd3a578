/*
 * Robolectric tests of the search screen that the launcher's FAB opens. openSearch installs three
 * apps, registers DeviceContacts under the contacts authority with READ_CONTACTS granted, starts
 * MainActivity, clicks the FAB and builds SearchActivity from the intent that click started, so
 * each test begins on a live search screen. type fills the query field and waits. The tests check
 * the ordered result list and what its rows launch, the web-search link, the hide animation on
 * back, and that contact lookup yields nothing without the provider or the permission.
 */
package com.home.ux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.home.ux.activities.MainActivity;
import com.home.ux.activities.SearchActivity;
import com.home.ux.managers.ContactManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Stands for the device's contacts provider, which refuses callers without READ_CONTACTS.
     */
    public static class DeviceContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Throws SecurityException when READ_CONTACTS is not granted.
            // contactsAreEmptyWithoutPermissionOrProvider relies on this: it expects
            // ContactManager to end with an empty list rather than the exception.
            getContext().enforceCallingOrSelfPermission(Manifest.permission.READ_CONTACTS, null);
            // Rows are positional against the caller's projection: the id goes in the first column
            // and the name in the second. addRow throws if the projection does not have exactly
            // two columns. Selection and sort order are ignored, so both contacts come back for
            // any query and the app does the filtering.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"7", "Mary Major"});
            cursor.addRow(new Object[]{"9", "Bob"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Starts the launcher, taps the FAB and opens the search screen it asks for.
     */
    private static SearchActivity openSearch() {
        Launcher.install("com.example.mail", "Mail");
        Launcher.install("com.example.maps", "Maps");
        Launcher.install("com.example.notes", "Notes");
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        // Without this grant the query above throws, and no contact row would join the results.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MainActivity main = Launcher.start().get();
        main.findViewById(R.id.fab).performClick();
        Launcher.settle(3000);
        // getNextStartedActivity removes the intent it returns, so later calls in a test see only
        // activities started after this one.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        Launcher.settle(3000);
        // Robolectric's activity reports no focus of its own; on a device the focused field is it
        shadowOf(search).setCurrentFocus(search.findViewById(R.id.searchQuery));
        return search;
    }

    private static void type(Activity search, String text) {
        ((EditText) search.findViewById(R.id.searchQuery)).setText(text);
        Launcher.settle(3000);
    }

    @Test
    public void typingListsAppsThenContactsAndTapsOpenThem() {
        SearchActivity search = openSearch();
        RecyclerView queries = (RecyclerView) search.findViewById(R.id.queries);

        type(search, "mA");
        // With "mA", Mail and Maps match among the apps (Notes does not) and Mary Major among the
        // contacts (Bob does not). The match therefore ignores case and yields three rows, apps
        // first.
        assertEquals(3, queries.getAdapter().getItemCount());
        String[] labels = {"Mail", "Maps", "Mary Major"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((TextView) queries.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(android.R.id.text1)).getText().toString());
        }

        queries.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent app = shadowOf(search).getNextStartedActivity();
        assertEquals("com.example.maps", app.getComponent().getPackageName());

        // Position 2 is Mary Major, whose id column holds "7", so the view intent's data is the
        // Contacts content URI with 7 appended.
        queries.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent contact = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7"), contact.getData());

        type(search, "");
        // An empty query removes the adapter altogether rather than leaving an empty one.
        assertNull(queries.getAdapter());
    }

    @Test
    public void searchButtonOpensWebSearchForTheText() {
        SearchActivity search = openSearch();
        type(search, "cats & dogs");
        search.findViewById(R.id.search).performClick();
        Intent web = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The space becomes %20, not +, and the ampersand becomes %26, so the text cannot split
        // the q parameter.
        assertEquals("https://www.google.com/search?q=cats%20%26%20dogs", web.getDataString());
    }

    @Test
    public void backPlaysTheHideAnimationThenFinishes() {
        SearchActivity search = openSearch();
        search.findViewById(R.id.back).performClick();
        // Right after the click the activity is still open; it finishes only once the hide
        // animation has run during settle.
        assertTrue(!search.isFinishing());
        Launcher.settle(3000);
        assertTrue(search.isFinishing());
    }

    @Test
    public void contactsAreEmptyWithoutPermissionOrProvider() {
        assertEquals(0, ContactManager.getContacts(Launcher.context()).size());
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        assertEquals(0, ContactManager.getContacts(Launcher.context()).size());
    }
}
