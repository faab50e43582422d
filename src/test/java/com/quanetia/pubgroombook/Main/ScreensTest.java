package com.quanetia.pubgroombook.Main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanetia.pubgroombook.AppTest;
import com.quanetia.pubgroombook.Forms.FreeRegisteredListActivity;
import com.quanetia.pubgroombook.Forms.PaidRegisteredListActivity;
import com.quanetia.pubgroombook.Profile.ProfileActivity;
import com.quanetia.pubgroombook.R;
import com.quanetia.pubgroombook.UploadResult.Recycler_Images_Verified_Free_Activity;
import com.quanetia.pubgroombook.UploadResult.Recycler_Images_Verified_Paid_Activity;
import com.quanetia.pubgroombook.UploadResult.Submit_Result_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class ScreensTest extends AppTest {

    private static String opened(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Signed out, every card shows a fresh "Login/Register" snackbar and opens nothing itself;
     *  after signing in on the open hub, each card opens its screen. */
    private static void checkGate(Class<? extends Activity> hub, int[] cards, Class<?>... targets) {
        Activity activity = Robolectric.buildActivity(hub).setup().get();
        for (int card : cards) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // earlier snackbar gone
            assertNull(activity.findViewById(com.google.android.material.R.id.snackbar_action));
            activity.findViewById(card).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull(opened(activity));
            TextView action = activity.findViewById(com.google.android.material.R.id.snackbar_action);
            assertEquals("Login/Register", action.getText().toString());
            action.performClick();
            assertEquals(MainActivity.class.getName(), opened(activity));
        }
        signIn(hub.getSimpleName() + "@mail.com", "Ali", "03001234567");
        for (int i = 0; i < cards.length; i++) {
            activity.findViewById(cards[i]).performClick();
            assertEquals(targets[i].getName(), opened(activity));
        }
    }

    @Test
    public void registeredTeamsHubNeedsSignIn() {
        checkGate(List_Main_Activity.class, new int[]{R.id.free_card, R.id.paid_card},
                FreeRegisteredListActivity.class, PaidRegisteredListActivity.class);
    }

    @Test
    public void resultsHubNeedsSignIn() {
        checkGate(Result_Main_Activity.class, new int[]{R.id.free_card, R.id.paid_card, R.id.submit_card},
                Recycler_Images_Verified_Free_Activity.class, Recycler_Images_Verified_Paid_Activity.class,
                Submit_Result_Activity.class);
    }

    private static List<String> rows(Activity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.list)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(String.valueOf(adapter.getItem(i)));
        }
        return rows;
    }

    @Test
    public void registeredListsShowTheirOwnTeamsAndStayCurrent() {
        put("Free/Teams/Solo/-a", map("TeamName", "alpha", "Type", "Solo", "Account", "0301", "FirstPlayer", "Ali"));
        put("Free/Teams/Squad/-b", map("TeamName", "bravo", "Type", "Squad", "FirstPlayer", "A",
                "SecondPlayer", "B", "ThirdPlayer", "C", "FourthPlayer", "D"));
        put("Paid/Teams/Duo/-c", map("TeamName", "charlie", "Type", "Duo", "FirstPlayer", "E", "SecondPlayer", "F"));

        Activity free = Robolectric.buildActivity(FreeRegisteredListActivity.class).setup().get();
        idle();
        assertEquals(List.of("alpha\nSolo\nAli", "bravo\nSquad\nA, B, C, D"), rows(free));

        put("Free/Teams/Duo/-d", map("TeamName", "delta", "Type", "Duo", "FirstPlayer", "G", "SecondPlayer", "H"));
        assertEquals(List.of("alpha\nSolo\nAli", "delta\nDuo\nG, H", "bravo\nSquad\nA, B, C, D"), rows(free));

        Activity paid = Robolectric.buildActivity(PaidRegisteredListActivity.class).setup().get();
        idle();
        assertEquals(List.of("charlie\nDuo\nE, F"), rows(paid));
    }

    private static List<String> names(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            names.add(((TextView) item.findViewById(R.id.text_view_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void verifiedResultListsShowTheirOwnNode() {
        put("Results/Verified/Free/r1", map("name", "Team One"));
        put("Results/Verified/Free/r2", map("name", "Team Two"));
        put("Results/Verified/Paid/r3", map("name", "Paid Team"));

        Activity free = Robolectric.buildActivity(Recycler_Images_Verified_Free_Activity.class).setup().get();
        idle();
        assertEquals(List.of("Team One", "Team Two"), names(free));
        Activity paid = Robolectric.buildActivity(Recycler_Images_Verified_Paid_Activity.class).setup().get();
        idle();
        assertEquals(List.of("Paid Team"), names(paid));
    }

    /** A picked gallery picture. Not a file Uri: for one, setImageURI's ImageDecoder fails under
     *  Robolectric (legacy graphics: null decoder; closing the descriptor needs --add-opens java.io). */
    private static Uri picture(byte[] bytes) {
        Uri uri = Uri.parse("content://com.example.gallery/pictures/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        return uri;
    }

    @Test
    public void submitResultUploadsThePictureAndRecord() throws Exception {
        Submit_Result_Activity activity = Robolectric.buildActivity(Submit_Result_Activity.class).setup().get();
        activity.findViewById(R.id.choose).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(png.toByteArray())));

        ((EditText) activity.findViewById(R.id.teamname)).setText("Winners");
        activity.findViewById(R.id.submit).performClick();
        for (int i = 0; i < 5; i++) {
            idle();
        }

        assertEquals("Data successfully submitted", toast());
        assertTrue(activity.isFinishing());
        List<com.google.firebase.database.DataSnapshot> results = new ArrayList<>();
        read("Results/Unverified").getChildren().forEach(results::add);
        assertEquals(1, results.size());
        assertEquals("Winners", results.get(0).child("name").getValue());
        Uri stored = Uri.parse((String) results.get(0).child("imageUrl").getValue());
        assertEquals("file", stored.getScheme());
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(new File(stored.getPath()).toPath()));
    }

    @Test
    public void submitResultRefusesWithoutNameOrPicture() {
        Submit_Result_Activity activity = Robolectric.buildActivity(Submit_Result_Activity.class).setup().get();
        activity.findViewById(R.id.submit).performClick();
        assertNotNull(((EditText) activity.findViewById(R.id.teamname)).getError());

        // A cancelled pick leaves no picture.
        activity.findViewById(R.id.choose).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED,
                new Intent().setData(picture(new byte[]{1, 2, 3})));
        ((EditText) activity.findViewById(R.id.teamname)).setText("Winners");
        activity.findViewById(R.id.submit).performClick();
        idle();
        assertEquals("Please choose the result's screenshot", toast());
        assertNull(read("Results").getValue());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void usersListShowsEveryUserAndStaysCurrent() {
        put("UsersData/0301", map("Name", "Ali", "Email", "ali@mail.com", "PhoneNo", "0301"));
        Activity activity = Robolectric.buildActivity(Users_Main_Activity.class).setup().get();
        idle();
        assertEquals(List.of("Ali\n0301"), rows(activity));
        put("UsersData/0302", map("Name", "Sara", "Email", "sara@mail.com", "PhoneNo", "0302"));
        assertEquals(List.of("Ali\n0301", "Sara\n0302"), rows(activity));
    }

    @Test
    public void profileShowsTheSignedInUsersRecord() {
        put("UsersData/0301", map("Name", "Ali", "Email", "ali@mail.com", "PhoneNo", "0301"));
        put("UsersData/0302", map("Name", "Sara", "Email", "sara@mail.com", "PhoneNo", "0302"));
        prefs().edit().putString("number", "0302").commit();
        Activity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idle();
        assertEquals("Sara", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("sara@mail.com", ((TextView) activity.findViewById(R.id.email)).getText().toString());
        assertEquals("0302", ((TextView) activity.findViewById(R.id.phone)).getText().toString());
    }

    @Test
    public void aboutOpensFromTheResetScreensMenu() {
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        shadowOf(forget).clickMenuItem(R.id.about);
        assertEquals(AboutActivity.class.getName(), opened(forget));
        assertEquals("About", Robolectric.buildActivity(AboutActivity.class).setup().get().getTitle().toString());
    }
}
