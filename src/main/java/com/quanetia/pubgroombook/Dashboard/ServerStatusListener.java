/*
 * Reacts to each change of the Commands node: copies the update link and message and the server
 * title, message and status into the dashboard's fields, then compares
 * Commands/Update/LatestVersion with a fixed installed version. A higher stored version opens an
 * Update dialog; otherwise a toast says the app is current. Any exception is printed and ends the
 * callback early.
 */
package com.quanetia.pubgroombook.Dashboard;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import es.dmoral.toasty.Toasty;

// Reads the update and server status entries from the "Commands" node
class ServerStatusListener implements ValueEventListener
{
    /**
     * The activity whose fields it writes and on which it shows dialogs, held for as long as the
     * listener stays attached.
     */
    final Dashboard_Activity dashboard;

    ServerStatusListener(Dashboard_Activity dashboardActivity)
    {
        dashboard = dashboardActivity;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot)
    {
        try
        {
            // A missing LatestVersion fails the unboxing in the comparison below, after link and
            // the server fields are set. The catch then skips only the update notice.
            Float latestVersion = dataSnapshot.child("Update").child("LatestVersion").getValue(Float.class);
            String message = dataSnapshot.child("Update").child("message").getValue(String.class);
            dashboard.link = dataSnapshot.child("Update").child("link").getValue(String.class);
            dashboard.server_title = dataSnapshot.child("Server").child("title").getValue(String.class);
            dashboard.server_msg = dataSnapshot.child("Server").child("msg").getValue(String.class);
            dashboard.server_status = dataSnapshot.child("Server").child("status").getValue(String.class);

            // installed app version
            float installedVersion = Float.parseFloat("2.0");
            dashboard.updatemsg = message;

            AlertDialog.Builder builder = new AlertDialog.Builder(dashboard);

            builder.setTitle("Update Available");
            builder.setMessage(dashboard.updatemsg);
            builder.setCancelable(false);

            // Download opens the stored link and closes the app's activities in this task; the
            // dialog cannot be cancelled, so this is its only way out.
            builder.setPositiveButton("Download", (dialog, which) ->
            {
                dashboard.i = new Intent(Intent.ACTION_VIEW);
                dashboard.i.setData(Uri.parse(dashboard.link));
                dashboard.startActivity(dashboard.i);
                dashboard.finishAffinity();
            });

            // With 2.1 stored, 2.0 < 2.1 opens the dialog; with 2.0 or lower the toast shows, and
            // it shows again on every Commands change, server status changes included.
            if (installedVersion < latestVersion)
            {
                builder.show();
            }
            else if(installedVersion >= latestVersion)
            {
                Toast.makeText(dashboard.getApplicationContext(), "You are using the latest version of App.", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError)
    {
        Toasty.error(dashboard, "Server Connection Failed", Toast.LENGTH_SHORT).show();
    }
}
