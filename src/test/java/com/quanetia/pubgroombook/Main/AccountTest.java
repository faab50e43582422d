package com.quanetia.pubgroombook.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.quanetia.pubgroombook.AppTest;
import com.quanetia.pubgroombook.Dashboard.Dashboard_Activity;
import com.quanetia.pubgroombook.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountTest extends AppTest {

    private static MainActivity fill(String name, String phone, String email, String password) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.name)).setText(name);
        ((EditText) activity.findViewById(R.id.phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        return activity;
    }

    private static String opened(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void registerThenLogInAgainAfterSignOut() {
        MainActivity activity = fill("Ali", "03001112222", "ali.reg@mail.com", "secret1");
        activity.findViewById(R.id.register).performClick();
        idle();

        assertEquals(map("Name", "Ali", "Email", "ali.reg@mail.com", "PhoneNo", "03001112222"),
                read("UsersData/03001112222").getValue());
        assertEquals("03001112222", prefs().getString("number", null));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(Dashboard_Activity.class.getName(), opened(activity));
        assertTrue(activity.isFinishing());

        FirebaseAuth.getInstance().signOut();
        prefs().edit().clear().commit();
        put("UsersData/03009998888", map("Name", "Other", "Email", "other@mail.com", "PhoneNo", "03009998888"));
        activity = fill("", "", "ali.reg@mail.com", "secret1");
        activity.findViewById(R.id.login).performClick();
        idle();

        assertEquals("03001112222", prefs().getString("number", null));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(Dashboard_Activity.class.getName(), opened(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFieldsAndAuthErrorsSendNothingAndSayWhy() {
        String[] values = {"Ali", "03001113333", "ali.fail@mail.com", "secret1"};
        int[] fields = {R.id.name, R.id.phone, R.id.email, R.id.password};
        for (int empty = 0; empty < 4; empty++) {
            String[] v = values.clone();
            v[empty] = "";
            MainActivity activity = fill(v[0], v[1], v[2], v[3]);
            activity.findViewById(R.id.register).performClick();
            idle();
            assertNotNull("field " + empty, ((EditText) activity.findViewById(fields[empty])).getError());
            assertNull(shadowOf(activity).getNextStartedActivity());
            if (empty >= 2) {
                ((EditText) activity.findViewById(fields[empty])).setError(null);
                activity.findViewById(R.id.login).performClick();
                idle();
                assertNotNull(((EditText) activity.findViewById(fields[empty])).getError());
                assertNull(shadowOf(activity).getNextStartedActivity());
            }
        }
        assertNull(read("UsersData").getValue());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // None of the refused registrations created the account.
        MainActivity activity = fill("", "", "ali.fail@mail.com", "secret1");
        activity.findViewById(R.id.login).performClick();
        idle();
        assertTrue(toast().startsWith("There is no user record"));

        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ali.fail@mail.com", "secret1");
        idle();
        FirebaseAuth.getInstance().signOut();
        activity = fill("", "", "ali.fail@mail.com", "wrong12");
        activity.findViewById(R.id.login).performClick();
        idle();
        assertTrue(toast().startsWith("The password is invalid"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertNull(prefs().getString("number", null));
    }

    private static ForgetActivity reset(String email) {
        ForgetActivity activity = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        EditText field = activity.findViewById(R.id.email);
        field.setText(email);
        shadowOf(activity).setCurrentFocus(field); // Robolectric: getCurrentFocus() returns only this
        activity.findViewById(R.id.resetbtn).performClick();
        idle();
        return activity;
    }

    private static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    @Test
    public void forgotPasswordOpensResetWhichReportsEachOutcome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.forgot).performClick();
        assertEquals(ForgetActivity.class.getName(), opened(main));

        ForgetActivity activity = reset("");
        assertEquals("Enter Valid Email", ((EditText) activity.findViewById(R.id.email)).getError().toString());
        assertNull(dialog());

        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ali.forgot@mail.com", "secret1");
        idle();
        FirebaseAuth.getInstance().signOut();
        reset("ali.forgot@mail.com");
        Dialog done = dialog();
        assertTrue(done.isShowing());
        assertEquals("Process Complete", dialogText(androidx.appcompat.R.id.alertTitle));
        assertTrue(dialogText(android.R.id.message).contains("ali.forgot@mail.com"));

        reset("nobody.forgot@mail.com");
        assertTrue(dialog() != done && dialog().isShowing());
        assertEquals("Process fail", dialogText(androidx.appcompat.R.id.alertTitle));
        assertTrue(dialogText(android.R.id.message).startsWith("There is no user record"));
    }
}
