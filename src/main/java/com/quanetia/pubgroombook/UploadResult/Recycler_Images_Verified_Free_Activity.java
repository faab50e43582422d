/*
 * Shows a live, scrolling list of result entries, each a name and a picture URL, read from one
 * database node into Upload_Dashboard objects. onCreate attaches a value listener that refills
 * mUploads and notifies ImageAdapter, which reads that same list to bind rows. The progress circle
 * hides after the first answer or error. A subclass overrides getNode and getScreenTitle to show
 * another node.
 */
package com.quanetia.pubgroombook.UploadResult;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quanetia.pubgroombook.Dashboard.Upload_Dashboard;
import com.quanetia.pubgroombook.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the verified results under Results/Verified/Free, each with its name and picture.
 */
public class Recycler_Images_Verified_Free_Activity extends AppCompatActivity {

    private DatabaseReference mDatabaseRef;
    private ValueEventListener mDBListener;
    /**
     * Shared between the listener, which rewrites it, and the inner adapter, which reads it by
     * position; Firebase delivers the callbacks on the main thread, where binding also runs.
     */
    private List<Upload_Dashboard> mUploads = new ArrayList<>();

    /**
     * Called once in onCreate, before the listener is attached.
     */
    protected String getNode() {
        return "Results/Verified/Free";
    }

    protected String getScreenTitle() {
        return "Free Results";
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_images);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getScreenTitle());

        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        ProgressBar mProgressCircle = findViewById(R.id.progress_circle);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ImageAdapter mAdapter = new ImageAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mDatabaseRef = FirebaseDatabase.getInstance().getReference(getNode());
        mDBListener = mDatabaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Cleared first so each snapshot replaces the list.
                mUploads.clear();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    // Each child is mapped onto Upload_Dashboard by matching its field names.
                    Upload_Dashboard upload = postSnapshot.getValue(Upload_Dashboard.class);
                    upload.setKey(postSnapshot.getKey());
                    mUploads.add(upload);
                }
                mAdapter.notifyDataSetChanged();
                // Hidden on the first snapshot, even an empty one, and stays hidden on later
                // updates.
                mProgressCircle.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(Recycler_Images_Verified_Free_Activity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                // Also hidden on error, so the spinner does not stay up with no data.
                mProgressCircle.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops updates to the list once the screen is gone.
        mDatabaseRef.removeEventListener(mDBListener);
    }

    /**
     * Adapter over the outer mUploads; as an inner class it sees the list the listener refills, so
     * notifyDataSetChanged is enough to redraw.
     */
    class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because the RecyclerView attaches each row itself.
            return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item_result, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
            Upload_Dashboard uploadCurrent = mUploads.get(position);
            holder.textViewName.setText(uploadCurrent.getName());
            // Picasso shows the launcher icon while the URL loads and replaces any earlier request
            // into the same recycled ImageView.
            Picasso.get().load(uploadCurrent.getImageUrl()).placeholder(R.mipmap.ic_launcher).into(holder.imageView);
        }

        @Override
        public int getItemCount() {
            // Row count follows the list as of the last notifyDataSetChanged.
            return mUploads.size();
        }

        /**
         * Caches the two child views so binding does not look them up again.
         */
        class ImageViewHolder extends RecyclerView.ViewHolder {
            TextView textViewName;
            ImageView imageView;

            ImageViewHolder(View itemView) {
                super(itemView);
                textViewName = itemView.findViewById(R.id.text_view_name);
                imageView = itemView.findViewById(R.id.image_view_upload);
            }
        }
    }
}
