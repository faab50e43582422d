/*
 * Drives the free registration form under Robolectric through what a user does with it: choosing a
 * mode, picking a slot, checking a team name, submitting, and leaving for the list of registered
 * teams. Each test seeds data through the AppTest helpers and opens the form with open(). It then
 * acts through click, type and verify, each of which lets pending main-looper work run. It ends by
 * asserting on view state, preferences, toasts, started activities and data read back.
 * PaidRegistrationActivityTest imports the static helpers, so changing their signatures or their
 * waiting changes both suites.
 */
package com.quanetia.pubgroombook.Forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.quanetia.pubgroombook.AppTest;
import com.quanetia.pubgroombook.Dashboard.Dashboard_Activity;
import com.quanetia.pubgroombook.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.locks.LockSupport;

public class FreeRegistrationActivityTest extends AppTest {

    /**
     * Open solo slots of the free tournament, each child keyed by its slot number.
     */
    private static final String SLOTS = "Tournaments/Available/Free/Solo";

    /**
     * Kept so a test can take the form through pause, stop and destroy and then check that later
     * server writes leave it unchanged.
     */
    private ActivityController<FreeRegistrationActivity> controller;

    /**
     * Signs in, stores the tournament kind, then builds the form through create, start and resume.
     * The tests expect the mode boxes to already match type_dash when this returns, so the
     * preference is written before setup().
     */
    private FreeRegistrationActivity open(String type) {
        signIn("ali@mail.com", "Ali", "03001111111");
        // commit() writes synchronously, so the value is stored before the activity is built.
        prefs().edit().putString("type_dash", type).commit();
        controller = Robolectric.buildActivity(FreeRegistrationActivity.class).setup();
        idle();
        return controller.get();
    }

    /**
     * Fails with ClassCastException if the id is not a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * performClick runs the listener at once, and idle() then runs whatever it posted, so
     * assertions see the result.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Presses a verify button with no view focused, as after a check that made the team field
     * stop taking focus, and waits for the "Checking for Validity" dialog that the form's Timer
     * closes 1.5 s later, so that no check is still running when the test ends.
     */
    static void verify(Activity a, int button) {
        click(a, button);
        // The 10 s cap ends the loop even if the dialog never closes, so a stuck check cannot hang
        // the suite.
        long end = System.currentTimeMillis() + 10000;
        while (dialog() != null && dialog().isShowing() && System.currentTimeMillis() < end) {
            // Sleeps about 50 ms of real time so the form's Timer can fire; idle() then runs any
            // main-looper work that has become due.
            LockSupport.parkNanos(50_000_000L);
            idle();
        }
    }

    static int visible(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void modeBoxesFollowTheTournamentAndShowThatModesPlayers() {
        // A free solo tournament shows only the solo box.
        FreeRegistrationActivity a = open("free solo");
        assertEquals(View.VISIBLE, visible(a, R.id.solo));
        assertEquals(View.GONE, visible(a, R.id.duo));
        assertEquals(View.GONE, visible(a, R.id.squad));

        // performClick ignores visibility, so the hidden duo box can still be clicked. Choosing
        // duo unchecks solo, shows two player fields and stores Duo under matching.
        click(a, R.id.solo);
        click(a, R.id.duo);
        assertFalse(((CheckBox) a.findViewById(R.id.solo)).isChecked());
        assertEquals(View.VISIBLE, visible(a, R.id.firstplayer));
        assertEquals(View.VISIBLE, visible(a, R.id.secondplayer));
        assertEquals(View.GONE, visible(a, R.id.thirdplayer));
        assertEquals(View.GONE, visible(a, R.id.fourthplayer));
        assertEquals("Duo", prefs().getString("matching", null));

        // Squad likewise unchecks duo and adds the third and fourth player fields.
        click(a, R.id.squad);
        assertFalse(((CheckBox) a.findViewById(R.id.duo)).isChecked());
        assertEquals(View.VISIBLE, visible(a, R.id.thirdplayer));
        assertEquals(View.VISIBLE, visible(a, R.id.fourthplayer));
    }

    @Test
    public void slotSpinnerListsTheOpenSlotsAndPickingOneFillsTheTeamName() {
        // Three slots are seeded before opening, and the adapter lists them in key order, so index
        // 2 is slot 4.
        put(SLOTS, map("2", map("Team", "2"), "3", map("Team", "3"), "4", map("Team", "4")));
        FreeRegistrationActivity a = open("free solo");
        Spinner spinner = a.findViewById(R.id.spinner);
        assertEquals(3, spinner.getCount());
        assertEquals("4", spinner.getAdapter().getItem(2));

        // The selection callback arrives only after idle(); it then copies the chosen slot into
        // the team field.
        spinner.setSelection(2);
        idle();
        assertEquals("4", text(a, R.id.teamname));
    }

    @Test
    public void teamCheckSaysNotAvailableForARegisteredTeamElseAvailable() {
        // The stored key is teamred, and both checks below expect a match, so the check must
        // ignore case and outer spaces.
        put("Free/Tournaments/Solo/teamred", map("FirstPlayer", "Zed", "Number", "03002222222"));
        FreeRegistrationActivity a = open("free solo");
        click(a, R.id.solo);

        type(a, R.id.teamname, "Red");
        verify(a, R.id.teamverify);
        assertEquals("Not Available", text(a, R.id.status));
        type(a, R.id.teamname, " red ");
        verify(a, R.id.teamverify);
        assertEquals("Not Available", text(a, R.id.status));

        type(a, R.id.teamname, "Blue");
        verify(a, R.id.teamverify);
        assertEquals("Available", text(a, R.id.status));
        // After destroy, a team matching Blue is written; the status must stay Available, since a
        // closed form should no longer react.
        controller.pause().stop().destroy();
        put("Free/Tournaments/Solo/teamblue", map("FirstPlayer", "Zed"));
        assertEquals("Available", text(a, R.id.status));
    }

    @Test
    public void aSlotPickedAfterTheTeamCheckIsCheckedAgainBeforeSubmit() {
        put(SLOTS, map("2", map("Team", "2"), "3", map("Team", "3")));
        FreeRegistrationActivity a = open("free solo");
        click(a, R.id.solo);
        // No team name is typed; the spinner's first slot, 2, supplies it, and the check passes on
        // that.
        type(a, R.id.firstplayer, "Ace");
        type(a, R.id.number, "03009999999");
        verify(a, R.id.teamverify);
        assertEquals("Available", text(a, R.id.status));

        ((Spinner) a.findViewById(R.id.spinner)).setSelection(1);
        idle();
        // Picking slot 3 after the check changes the team name, so submit refuses: the status
        // reads Null and no team is written.
        click(a, R.id.submit);
        assertEquals("Null", text(a, R.id.status));
        assertFalse(read("Free/Teams").exists());
    }

    @Test
    public void submitRefusesWithoutModeAccountTeamCheckOrWithATakenTeam() {
        put("Free/Tournaments/Solo/teamred", map("FirstPlayer", "Zed", "Number", "03002222222"));
        FreeRegistrationActivity a = open("free solo");
        // A name is typed before any mode is chosen, so the first submit stops at the missing
        // tournament choice.
        type(a, R.id.teamname, "red");
        type(a, R.id.firstplayer, "Ace");
        click(a, R.id.submit);
        assertEquals("Please select a Tournament", toast());

        // With a mode but no account number, submit sets an error on the number field.
        click(a, R.id.solo);
        click(a, R.id.submit);
        assertNotNull(((EditText) a.findViewById(R.id.number)).getError());

        // All fields are filled but the team was never checked, so submit shows Null and writes
        // nothing.
        type(a, R.id.number, "03009999999");
        click(a, R.id.submit);
        assertEquals("Null", text(a, R.id.status));
        assertFalse(read("Free/Teams").exists());

        // Even after a check, a taken name is refused at submit, with no team and no verification
        // record written.
        verify(a, R.id.teamverify);
        click(a, R.id.submit);
        assertEquals("This Team is already registered. Try another", toast());
        assertFalse(read("Free/Teams").exists());
        assertFalse(read("Free/Verification").exists());
    }

    @Test
    public void soloSubmitRegistersTheTeamTakesTheSlotAndOpensTheDashboard() {
        // Choosing index 1, slot 3, before the mode shows that selection order does not matter;
        // the stored name carries a team prefix, so slot 3 becomes team3.
        put(SLOTS, map("2", map("Team", "2"), "3", map("Team", "3")));
        FreeRegistrationActivity a = open("free solo");
        ((Spinner) a.findViewById(R.id.spinner)).setSelection(1);
        idle();
        click(a, R.id.solo);
        type(a, R.id.firstplayer, "Ace");
        type(a, R.id.number, "03009999999");
        verify(a, R.id.teamverify);
        assertEquals("Available", text(a, R.id.status));
        click(a, R.id.submit);

        // Submit writes the team under a child key the test does not predict, the roster under
        // team3, and the account marked alreadyverified. It also deletes slot 3 while slot 2
        // stays.
        DataSnapshot teams = read("Free/Teams/Solo");
        assertEquals(1, teams.getChildrenCount());
        assertEquals(map("TeamName", "team3", "Type", "Solo", "Account", "03009999999", "FirstPlayer", "Ace"),
                teams.getChildren().iterator().next().getValue());
        assertEquals(map("FirstPlayer", "Ace", "Number", "03009999999"), read("Free/Tournaments/Solo/team3").getValue());
        assertEquals("alreadyverified", read("Free/Verification/AlreadyVerified/03009999999").getValue());
        assertFalse(read(SLOTS + "/3").exists());
        assertTrue(read(SLOTS + "/2").exists());
        assertEquals("Data successfully submitted", toast());
        // Success ends by starting the dashboard.
        assertEquals(Dashboard_Activity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alreadyRegisteredOpensTheFreeList() {
        FreeRegistrationActivity a = open("free solo");
        // Needs no form input; the button goes straight to the free list.
        click(a, R.id.already_registered_btn);
        assertEquals(FreeRegisteredListActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
