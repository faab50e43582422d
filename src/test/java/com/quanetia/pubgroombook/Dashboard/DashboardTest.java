/*
 * Drives the dashboard screen under Robolectric against the test database, checking the tournament
 * list and its seat counts, booking, the intro, server and update notices, the drawer, the bottom
 * bar and back-to-exit. Each test seeds data through put, starts the screen and idles the main
 * looper so listeners deliver. It then reads views, preferences, toasts, dialogs and the next
 * started intent. All tests but the first mark the intro as seen, so the intro screen is not the
 * next started activity.
 */
package com.quanetia.pubgroombook.Dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.quanetia.pubgroombook.AppTest;
import com.quanetia.pubgroombook.Forms.FreeRegistrationActivity;
import com.quanetia.pubgroombook.Forms.PaidRegistrationActivity;
import com.quanetia.pubgroombook.Intro.IntroActivity;
import com.quanetia.pubgroombook.Main.AboutActivity;
import com.quanetia.pubgroombook.Main.List_Main_Activity;
import com.quanetia.pubgroombook.Main.MainActivity;
import com.quanetia.pubgroombook.Main.Result_Main_Activity;
import com.quanetia.pubgroombook.Main.Users_Main_Activity;
import com.quanetia.pubgroombook.Profile.ProfileActivity;
import com.quanetia.pubgroombook.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A tall screen, so every row is laid out and findViewHolderForAdapterPosition returns a holder
 * for each.
 */
@Config(qualifiers = "h2000dp")
public class DashboardTest extends AppTest {

    /**
     * setup takes the activity through create, start and resume; idle then delivers the first
     * database answers.
     */
    private static Dashboard_Activity start() {
        Dashboard_Activity activity = Robolectric.buildActivity(Dashboard_Activity.class).setup().get();
        idle();
        return activity;
    }

    /** The list once laid out (the screen is tall enough for every row) and its seats read. */
    private static RecyclerView rows(Dashboard_Activity activity) {
        idle();
        return activity.findViewById(R.id.recycler_view);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static View view(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String started(Dashboard_Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns the class name for an explicit intent, the action for an implicit one, and null
        // when nothing was started; each call consumes one recorded intent.
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    private static String title(Dialog dialog) {
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        // Null when the dialog has no AlertDialog title view, so a title check on any other dialog
        // fails by mismatch rather than by exception.
        return title == null ? null : title.getText().toString();
    }

    private static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        idle();
    }

    private static void seenIntro() {
        // An intro value of 1 is what the dashboard is expected to treat as seen; commit makes it
        // visible before the screen starts.
        prefs().edit().putString("intro", "1").commit();
    }

    private static boolean loading() {
        // Looks for any progress dialog still showing among every dialog shown so far.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof ProgressDialog && shown.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two entries under Available/Free/Solo go with 98 of 100 for the Free Solo row, and three
     * under Available/Paid/Squad with 22 of 25 for Paid Squad, so the first figure is the total
     * less the open entries.
     */
    @Test
    public void firstStartListsTournamentsNewestOnTopAndOpensTheIntro() {
        put("Tournaments/Active/t1", map("name", "Morning Cup", "type", "Free Solo", "date", "1-1"));
        put("Tournaments/Active/t2", map("name", "Evening Cup", "type", "Paid Squad", "date", "2-1"));
        put("Tournaments/Active/t3", map("name", "Night Cup", "type", "Free Duo", "imageUrl", ""));
        put("Tournaments/Available/Free/Solo", map("1", map("Team", "1"), "2", map("Team", "2")));
        put("Tournaments/Available/Paid/Squad", map("4", map("Team", "4"), "5", map("Team", "5"), "6", map("Team", "6")));

        Dashboard_Activity activity = start();

        assertEquals(IntroActivity.class.getName(), started(activity));
        RecyclerView list = rows(activity);
        assertEquals("Evening Cup", text(list, 1, R.id.text_view_name));
        // A smaller top for position 1 means the later tournament is drawn above the earlier one.
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.getTop() < list.findViewHolderForAdapterPosition(0).itemView.getTop());
        assertEquals("98", text(list, 0, R.id.registered));
        assertEquals("100", text(list, 0, R.id.total));
        assertEquals("22", text(list, 1, R.id.registered));
        assertEquals("25", text(list, 1, R.id.total));
        // No progress dialog may be left open once the list has loaded.
        assertFalse(loading());
    }

    @Test
    public void aRowHearsOnlyTheSeatsOfTheTournamentItShows() {
        seenIntro();
        put("Tournaments/Active/t1", map("name", "Cup", "type", "Free Solo"));
        put("Tournaments/Available/Paid/Duo", map("7", map("Team", "7")));
        Dashboard_Activity activity = start();
        put("Tournaments/Active/t1/type", "Paid Duo");
        assertEquals("49", text(rows(activity), 0, R.id.registered));

        put("Tournaments/Available/Free/Solo", map("1", map("Team", "1")));
        assertEquals("49", text(rows(activity), 0, R.id.registered));
        assertEquals("50", text(rows(activity), 0, R.id.total));
    }

    @Test
    public void emptyListSaysComingSoonAndASeenIntroIsNotOpenedAgain() {
        seenIntro();
        Dashboard_Activity activity = start();
        TextView notfound = activity.findViewById(R.id.notfound);

        assertNull(started(activity));
        assertEquals("Tournaments Coming Soon", notfound.getText().toString());
        assertEquals(View.VISIBLE, notfound.getVisibility());
        put("Tournaments/Active/t1", map("name", "Cup", "type", "Free Duo"));
        assertEquals(View.GONE, notfound.getVisibility());
        put("Tournaments/Active/t1", null);
        assertEquals(View.VISIBLE, notfound.getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void bookSavesTheRowAndOpensItsRegistrationUnlessTheRoomIsFull() {
        seenIntro();
        put("Tournaments/Active", map(
                "t1", map("name", "Solo Cup", "type", "Free Solo", "date", "3-1", "time", "20:00", "prize", "500"),
                "t2", map("name", "Duo Cup", "type", "Paid Duo"),
                "t3", map("name", "Squad Cup", "type", "Free Squad")));
        put("Tournaments/Available/Free/Solo", map("1", map("Team", "1")));
        put("Tournaments/Available/Paid/Duo", map("7", map("Team", "7")));
        Dashboard_Activity activity = start();
        RecyclerView list = rows(activity);

        view(list, 0, R.id.book_btn).performClick();
        assertEquals(FreeRegistrationActivity.class.getName(), started(activity));
        assertEquals("free solo", prefs().getString("type_dash", null));
        assertEquals("Solo Cup", prefs().getString("name_dash", null));
        assertEquals("Solo Cup", prefs().getString("tournament", null));
        assertEquals("20:00", prefs().getString("time_dash", null));
        assertEquals("500", prefs().getString("prize_dash", null));

        assertEquals("49", text(list, 1, R.id.registered));
        view(list, 1, R.id.book_btn).performClick();
        assertEquals(PaidRegistrationActivity.class.getName(), started(activity));

        assertEquals("25", text(list, 2, R.id.registered));
        view(list, 2, R.id.book_btn).performClick();
        idle();
        assertNull(started(activity));
        assertEquals("Room is Full", toast());

        // The join button is expected to start a view intent for the group link.
        view(list, 0, R.id.join_group).performClick();
        Intent join = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, join.getAction());
        assertEquals("https://chat.whatsapp.com/TOURNAMENT_GROUP_INVITE", join.getDataString());
    }

    @Test
    public void serverDownBlocksBookingAndNewerVersionShowsTheUpdateNotice() {
        seenIntro();
        put("Commands", map("Update", map("LatestVersion", 2.0),
                "Server", map("title", "Maintenance", "msg", "Back soon", "status", "1")));
        put("Tournaments/Active/t1", map("name", "Cup", "type", "Free Solo"));
        put("Tournaments/Available/Free/Solo", map("1", map("Team", "1")));
        Dashboard_Activity activity = start();
        assertEquals("You are using the latest version of App.", toast());
        RecyclerView list = rows(activity);

        assertFalse(view(list, 0, R.id.book_btn).isEnabled());
        Dialog server = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog && "Maintenance".equals(title(shown)) && shown.isShowing()) {
                server = shown;
            }
        }
        assertNotNull(server);
        assertEquals("Back soon", ((TextView) server.findViewById(android.R.id.message)).getText().toString());

        put("Commands/Update", map("LatestVersion", 2.5, "message", "New features"));
        assertEquals("Update Available", title(dialog()));
        assertEquals("New features", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());

        put("Commands/Server/status", "0");
        // With status back at 0, the positive button finishes the screen and starts it again, and
        // the new instance allows booking.
        click(server, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        Dashboard_Activity again = Robolectric.buildActivity(Dashboard_Activity.class, restart).setup().get();
        idle();
        assertTrue(view(rows(again), 0, R.id.book_btn).isEnabled());
    }

    @Test
    public void versionCheckShowsTheUpdateAndWritesTheStoreVersion() {
        seenIntro();
        put("Commands/Update/message", "New features");
        Dashboard_Activity activity = start();

        activity.new GetVersionCode().onPostExecute(null);
        activity.new GetVersionCode().onPostExecute("Varies with device");
        idle();
        assertNull(read("Commands/Update/LatestVersion").getValue());
        assertNull(dialog());

        activity.new GetVersionCode().onPostExecute("2.5");
        assertEquals("Update Available", title(dialog()));
        assertTrue(dialog().isShowing());
        idle();
        assertEquals(2.5, read("Commands/Update/LatestVersion").getValue(Double.class), 0.0001);
    }

    @Test
    public void drawerShowsTheSignedInUserAndLogoutForgetsThem() {
        seenIntro();
        signIn("ali@mail.example", "Ali", "03001234567");
        prefs().edit().putString("check", "Ali").commit();
        Dashboard_Activity activity = start();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        View header = nav.getHeaderView(0);

        assertEquals("Ali", ((TextView) header.findViewById(R.id.drawername)).getText().toString());
        assertEquals("ali@mail.example", ((TextView) header.findViewById(R.id.draweremail)).getText().toString());
        assertEquals("03001234567", ((TextView) header.findViewById(R.id.drawerphone)).getText().toString());

        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_logout));
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(prefs().contains("number"));
        assertFalse(prefs().contains("check"));
        assertEquals(Dashboard_Activity.class.getName(), started(activity));
    }

    @Test
    public void aClosedDashboardNoLongerHearsTheServer() {
        seenIntro();
        signIn("ali@mail.example", "Ali", "03001234567");
        put("Tournaments/Active/t1", map("name", "Cup", "type", "Free Solo"));
        ActivityController<Dashboard_Activity> controller = Robolectric.buildActivity(Dashboard_Activity.class).setup();
        controller.pause().resume();
        idle();
        TextView name = ((NavigationView) controller.get().findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.drawername);
        TextView seats = (TextView) view(rows(controller.get()), 0, R.id.registered);
        controller.pause().stop().destroy();

        put("UsersData/03001234567/Name", "Ali Khan");
        put("Tournaments/Available/Free/Solo", map("1", map("Team", "1")));
        put("Commands", map("Update", map("LatestVersion", 2.0), "Server", map("status", "1")));
        assertEquals("Ali", name.getText().toString());
        // Still the value shown before the write under Available/Free/Solo.
        assertEquals("100", seats.getText().toString());
        assertNull(controller.get().server_status);
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        seenIntro();
        Dashboard_Activity activity = start();
        NavigationView nav = activity.findViewById(R.id.nav_view);

        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_profile));
        assertEquals(MainActivity.class.getName(), started(activity));
        idle();
        assertEquals("you are not logged in", toast());
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_logout));
        assertEquals(MainActivity.class.getName(), started(activity));
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_about));
        assertEquals(AboutActivity.class.getName(), started(activity));
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_share));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
    }

    @Test
    public void bottomBarOpensItsScreensAndBackAsksBeforeExit() {
        seenIntro();
        signIn("ali@mail.example", "Ali", "03001234567");
        Dashboard_Activity activity = start();
        BottomNavigationView bar = activity.findViewById(R.id.navigation);

        bar.setSelectedItemId(R.id.navigation_list);
        assertEquals(List_Main_Activity.class.getName(), started(activity));
        assertEquals("Ali", prefs().getString("check", null));
        bar.setSelectedItemId(R.id.navigation_result);
        assertEquals(Result_Main_Activity.class.getName(), started(activity));
        bar.setSelectedItemId(R.id.navigation_users);
        assertEquals(Users_Main_Activity.class.getName(), started(activity));
        bar.setSelectedItemId(R.id.navigation_profile);
        assertEquals(ProfileActivity.class.getName(), started(activity));
        FirebaseAuth.getInstance().signOut();
        bar.setSelectedItemId(R.id.navigation_profile);
        assertEquals(MainActivity.class.getName(), started(activity));
        idle();
        assertEquals("you are not logged in", toast());

        activity.onBackPressed();
        assertEquals("Exit", title(dialog()));
        // The screen stays open while the Exit dialog waits for an answer.
        assertFalse(activity.isFinishing());
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
