/*
 * Base for Robolectric screen tests. Before each test it registers Picasso's provider, signs out,
 * wipes the database root and runs queued main-thread work. The static helpers write and read
 * database paths and then idle the main looper, so listeners and callbacks run before the test
 * checks anything; two more return the latest toast and dialog.
 */
package com.quanetia.pubgroombook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * What every screen test starts from: an empty server, nobody signed in, empty preferences, and
 * the ways a test writes and reads the server as the screens do.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startEmpty() {
        // The screens load pictures through Picasso.get, which needs this provider set up to
        // obtain a context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        FirebaseAuth.getInstance().signOut();
        // Removing the root clears every path, so no data carries over between tests.
        FirebaseDatabase.getInstance().getReference().removeValue();
        idle();
    }

    public static void idle() {
        // Runs every task queued on the main looper, where listener callbacks are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static SharedPreferences prefs() {
        // Same preferences file the screens use; mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("sharedPreferences", 0);
    }

    public static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    public static DataSnapshot read(String path) {
        DataSnapshot[] result = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                result[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
        idle();
        // Null if no callback ran during idle, including a cancelled read.
        return result[0];
    }

    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Reads the arguments as key, value pairs: map("a", 1, "b", 2) gives {a=1, b=2}; an odd
        // count throws on the missing value, and a repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** A registered, signed-in user whose UsersData key (a phone number) is in "number". */
    public static void signIn(String email, String name, String number) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1");
        put("UsersData/" + number, map("Name", name, "Email", email, "PhoneNo", number));
        // commit writes synchronously, so the preference is there before the screen under test
        // starts.
        prefs().edit().putString("number", number).commit();
        idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
