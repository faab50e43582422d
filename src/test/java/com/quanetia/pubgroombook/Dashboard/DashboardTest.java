package com.quanetia.pubgroombook.Dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanetia.pubgroombook.AppTest;
import com.quanetia.pubgroombook.Intro.IntroActivity;
import com.quanetia.pubgroombook.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DashboardTest extends AppTest {

    @Test
    public void firstStartListsTournamentsNewestOnTopAndOpensTheIntro() {
        put("Tournaments/Active/t1", map("name", "Morning Cup", "type", "Free Solo", "date", "1-1"));
        put("Tournaments/Active/t2", map("name", "Evening Cup", "type", "Paid Squad", "date", "2-1"));
        put("Tournaments/Available/Free/Solo", map("1", map("Team", "1"), "2", map("Team", "2")));

        Dashboard_Activity activity = Robolectric.buildActivity(Dashboard_Activity.class).setup().get();
        idle();

        assertEquals(IntroActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        RecyclerView.ViewHolder top = list.findViewHolderForAdapterPosition(1);
        assertEquals("Evening Cup", ((TextView) top.itemView.findViewById(R.id.text_view_name)).getText().toString());
        idle();
        RecyclerView.ViewHolder free = list.findViewHolderForAdapterPosition(0);
        assertEquals("98", ((TextView) free.itemView.findViewById(R.id.registered)).getText().toString());
        assertEquals("100", ((TextView) free.itemView.findViewById(R.id.total)).getText().toString());
    }
}
