/*
 * Exercises the paid registration form. On top of the free form's flow it adds an account check
 * against Paid/Verification/Unverified and a fee confirmation box. open() seeds two slots and two
 * known accounts and chooses Solo; filled() then adds a player, a team check on slot 2 and an
 * account check. Each test then only has to tick the fee box and submit. The account's state
 * decides the outcome: an unlisted account registers and is shown the payment dialog, a verified
 * one opens the dashboard, and one already in a room is refused.
 */
package com.quanetia.pubgroombook.Forms;

import static com.quanetia.pubgroombook.Forms.FreeRegistrationActivityTest.click;
import static com.quanetia.pubgroombook.Forms.FreeRegistrationActivityTest.text;
import static com.quanetia.pubgroombook.Forms.FreeRegistrationActivityTest.type;
import static com.quanetia.pubgroombook.Forms.FreeRegistrationActivityTest.verify;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Spinner;

import com.google.firebase.database.DataSnapshot;
import com.quanetia.pubgroombook.AppTest;
import com.quanetia.pubgroombook.Dashboard.Dashboard_Activity;
import com.quanetia.pubgroombook.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PaidRegistrationActivityTest extends AppTest {

    private static final String SLOTS = "Tournaments/Available/Paid/Solo";
    /**
     * Start of the payment dialog's message; paymentInfoShown compares only this prefix and the
     * title.
     */
    private static final String PAID = "Send Your Payment to +923000000001 via Easypaisa/Jazzcash.";

    private ActivityController<PaidRegistrationActivity> controller;

    /**
     * Slots and accounts are written before setup() so they are present when the form first loads.
     * Clicking Solo last means every test starts with a mode chosen.
     */
    private PaidRegistrationActivity open() {
        signIn("ali@mail.com", "Ali", "03001111111");
        prefs().edit().putString("type_dash", "paid solo").commit();
        put(SLOTS, map("2", map("Team", "2"), "3", map("Team", "3")));
        // One account is marked verified and one alreadyverified; a third, unlisted account serves
        // as the unverified case.
        put("Paid/Verification/Unverified", map("03005555555", "verified", "03006666666", "alreadyverified"));
        controller = Robolectric.buildActivity(PaidRegistrationActivity.class).setup();
        idle();
        click(controller.get(), R.id.solo);
        return controller.get();
    }

    /**
     * Runs the account check and waits out its dialog, as verify does for the team check.
     */
    private static void checkAccount(PaidRegistrationActivity a, String account) {
        type(a, R.id.number, account);
        verify(a, R.id.phoneverify);
    }

    /** A solo form for slot "2" with the team checked and the account checked. */
    private PaidRegistrationActivity filled(String account) {
        PaidRegistrationActivity a = open();
        type(a, R.id.firstplayer, "Ace");
        verify(a, R.id.teamverify);
        checkAccount(a, account);
        return a;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next start;
     * returns null when nothing was started.
     */
    private static String started(PaidRegistrationActivity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * If no dialog is current, the cast yields null and isShowing throws instead of returning
     * false.
     */
    private static boolean paymentInfoShown() {
        AlertDialog shown = (AlertDialog) dialog();
        return shown.isShowing() && shadowOf(shown).getMessage().toString().startsWith(PAID)
                && shadowOf(shown).getTitle().toString().equals("Payment Information");
    }

    @Test
    public void accountCheckTellsVerifiedAlreadyInARoomOrNotVerified() {
        PaidRegistrationActivity a = open();
        // All three checks run on one form, so each must overwrite the previous status.
        checkAccount(a, "03007777777");
        assertEquals("Payment Not Verified", text(a, R.id.phonestatus));
        checkAccount(a, "03006666666");
        assertEquals("Account is already in a Room.", text(a, R.id.phonestatus));
        checkAccount(a, "03005555555");
        assertEquals("Payment Verified", text(a, R.id.phonestatus));
    }

    @Test
    public void submitWaitsForTheAccountCheckTheFeeBoxAndTheTeamCheck() {
        PaidRegistrationActivity a = open();
        type(a, R.id.firstplayer, "Ace");
        // Submitting before the account check leaves its status at Null and stops there.
        type(a, R.id.number, "03007777777");
        click(a, R.id.submit);
        assertEquals("Null", text(a, R.id.phonestatus));

        // The account is checked but the fee box is unticked, so submit stops with a toast.
        checkAccount(a, "03007777777");
        click(a, R.id.submit);
        assertEquals("make sure the box is checked", toast());

        // The box is ticked but the team is unchecked, so submit asks for the team check.
        click(a, R.id.fee_checkbox);
        click(a, R.id.submit);
        assertEquals("Please verify your team by clicking the Verify button.", toast());
        // Picking slot 3 after checking the team voids that check, so the final submit writes no
        // team, roster or account mark.
        verify(a, R.id.teamverify);
        ((Spinner) a.findViewById(R.id.spinner)).setSelection(1);
        idle();
        click(a, R.id.submit);
        assertFalse(read("Paid/Teams").exists());
        assertFalse(read("Paid/Tournaments").exists());
        assertNull(read("Paid/Verification/Unverified/03007777777").getValue());
    }

    @Test
    public void unverifiedSubmitRegistersTheTeamAndAsksForThePayment() {
        // An unlisted account registers slot 2 as team2 and is marked alreadyverified. It stays on
        // the form with the payment dialog instead of opening the dashboard.
        PaidRegistrationActivity a = filled("03007777777");
        click(a, R.id.fee_checkbox);
        click(a, R.id.submit);

        DataSnapshot teams = read("Paid/Teams/Solo");
        assertEquals(1, teams.getChildrenCount());
        assertEquals(map("TeamName", "team2", "Type", "Solo", "Account", "03007777777", "FirstPlayer", "Ace"),
                teams.getChildren().iterator().next().getValue());
        assertEquals(map("FirstPlayer", "Ace", "Number", "03007777777"), read("Paid/Tournaments/Solo/team2").getValue());
        assertEquals("alreadyverified", read("Paid/Verification/Unverified/03007777777").getValue());
        assertFalse(read(SLOTS + "/2").exists());
        assertTrue(read(SLOTS + "/3").exists());
        assertEquals("Data successfully submitted", toast());
        assertTrue(paymentInfoShown());
        assertNull(started(a));
    }

    @Test
    public void verifiedSubmitOpensTheDashboardWithoutAskingForThePayment() {
        // A verified account skips the payment dialog and opens the dashboard.
        PaidRegistrationActivity a = filled("03005555555");
        click(a, R.id.fee_checkbox);
        click(a, R.id.submit);
        assertEquals("Data successfully submitted", toast());
        assertEquals(Dashboard_Activity.class.getName(), started(a));
    }

    @Test
    public void aClosedFormNoLongerHearsTheServer() {
        PaidRegistrationActivity a = filled("03007777777");
        // After destroy, writes that would make the team taken and the account already placed must
        // leave both statuses as they were.
        controller.pause().stop().destroy();
        put("Paid/Tournaments/Solo/team2", map("FirstPlayer", "Zed"));
        put("Paid/Verification/Unverified/03007777777", "alreadyverified");
        assertEquals("Available", text(a, R.id.status));
        assertEquals("Payment Not Verified", text(a, R.id.phonestatus));
    }

    @Test
    public void anAccountAlreadyInARoomCannotRegisterAnotherTeam() {
        // The alreadyverified account is refused at submit and nothing is written.
        PaidRegistrationActivity a = filled("03006666666");
        click(a, R.id.fee_checkbox);
        click(a, R.id.submit);
        assertEquals("A team with this account is already registered. use another account", toast());
        assertFalse(read("Paid/Teams").exists());
    }

    @Test
    public void easypaisaCallsTheUssdCodeAndQuestionShowsPaymentInformation() {
        PaidRegistrationActivity a = open();
        // The permission is granted before the click; the test then expects a direct ACTION_CALL
        // whose tel: number is the USSD code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(a, R.id.easypaisa_btn);
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        assertEquals("*786*1*1*1*03000000001#", call.getData().getSchemeSpecificPart());

        // The question button shows the same payment dialog that an unverified submit shows.
        click(a, R.id.question);
        assertTrue(paymentInfoShown());
    }

    @Test
    public void alreadyRegisteredOpensThePaidList() {
        PaidRegistrationActivity a = open();
        // Leads to the paid list rather than the free one.
        click(a, R.id.already_registered_btn);
        assertEquals(PaidRegisteredListActivity.class.getName(), started(a));
    }
}
