/*
 * Checks the Contact page, position 5, against a contacts provider made for the test. answer()
 * installs Groups under the contacts authority and opens the page. It then checks that the page
 * asked for READ_CONTACTS, grants the permission or not, and hands the result back to the
 * activity. A grant is expected to list each group once, with the starred group renamed and the
 * cursor closed afterwards. A refusal is expected to give a toast and the header row only.
 */
package tw.alrodor.ananshop.mymobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class ContactTest extends AppTest {

    /** A device's contacts provider, with a repeated group and the starred one. */
    public static class Groups extends ContentProvider {
        /**
         * Static, so a test can check after the fact that the page closed the cursor it was given.
         * Each query replaces it.
         */
        static MatrixCursor groups;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Columns take the names the page asks for, and each row's five values are placed in
            // that order. A projection of a different length makes addRow throw
            // IllegalArgumentException.
            groups = new MatrixCursor(projection);
            groups.addRow(new Object[] {1, "Friends", 3, 0, "a@x"});
            // The starred group, which the page is expected to show as "Favorites(a@x)=2".
            groups.addRow(new Object[] {2, "Starred in Android", 2, 0, "a@x"});
            groups.addRow(new Object[] {3, "Coworkers", 1, 0, "b@x"});
            // Repeats the first row, while the page is expected to show "Friends(a@x)" only once.
            groups.addRow(new Object[] {4, "Friends", 3, 0, "a@x"});
            return groups;
        }

        /**
         * Only query is used. The other members are inert.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    MainActivity answer(int grant) {
        // The provider must be in place before open, so the page's query reaches it.
        Robolectric.setupContentProvider(Groups.class, ContactsContract.AUTHORITY);
        MainActivity activity = open(5);
        // The page is expected to have asked for the permission on opening, before any answer.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.READ_CONTACTS}, request.requestedPermissions);
        if (grant == PackageManager.PERMISSION_GRANTED) {
            // The grant comes before the result, so any later permission check by the page also
            // passes.
            shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        }
        // Delivers the answer to the activity, as the system would after its prompt.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {grant});
        idle(0);
        return activity;
    }

    @Test
    public void listsGroupsOnceGranted() {
        MainActivity activity = answer(PackageManager.PERMISSION_GRANTED);
        // One header and three groups, with the duplicate Friends merged and the starred group
        // renamed.
        assertEquals(Arrays.asList("Contact ：=", "Coworkers(b@x)=1", "Favorites(a@x)=2", "Friends(a@x)=3"), rows(page(activity, 5)));
        assertTrue(Groups.groups.isClosed());
    }

    @Test
    public void refusalShowsAToast() {
        MainActivity activity = answer(PackageManager.PERMISSION_DENIED);
        assertEquals("Until you grant the permission, we canot display the names", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("Contact ：="), rows(page(activity, 5)));
    }
}
