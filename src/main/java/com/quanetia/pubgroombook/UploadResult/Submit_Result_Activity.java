/*
 * Lets a user pick a screenshot and submit it with a team name. The picked image's URI arrives in
 * onActivityResult and is kept in imageUri. Submit checks both inputs and reserves a new key under
 * Results/Unverified, then uploads the image under storage path Results/<key>, fetches its
 * download URL and writes the name and URL under that key. A blocking progress dialog covers the
 * whole chain, and the screen closes only when every step succeeds.
 */
package com.quanetia.pubgroombook.UploadResult;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.quanetia.pubgroombook.R;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

/**
 * Sends a team's result screenshot: the picture goes to storage under Results/<key> and the record
 * to Results/Unverified/<key>, where the management verifies it.
 */
public class Submit_Result_Activity extends AppCompatActivity {

    /**
     * Request code that ties the picker result in onActivityResult to the choose button.
     */
    private static final int PICK_IMAGE = 1;

    private EditText teamname;
    private ImageView img;
    /**
     * Null until a picture is picked; submit refuses to start without it.
     */
    private Uri imageUri;
    private ProgressDialog prog;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_result);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Submit Result");

        teamname = findViewById(R.id.teamname);
        img = findViewById(R.id.img);
        Button choose = findViewById(R.id.choose);
        Button submit = findViewById(R.id.submit);
        prog = new ProgressDialog(this);

        choose.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // The picked item comes back through onActivityResult with PICK_IMAGE.
            startActivityForResult(intent, PICK_IMAGE);
        });

        submit.setOnClickListener(v -> {
            String name = teamname.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                teamname.setError("Invalid Entry");
            } else if (imageUri == null) {
                Toasty.error(this, "Please choose the result's screenshot", Toast.LENGTH_LONG).show();
            } else {
                prog.setTitle("Please wait");
                prog.setMessage("Submitting Your Information...");
                prog.setCancelable(false);
                prog.show();
                // push creates a unique key locally before anything is written, so the storage
                // file and the database record can share it.
                DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("Results/Unverified").push();
                StorageReference storageReference = FirebaseStorage.getInstance().getReference().child("Results/" + myRef.getKey());
                // Each step rethrows the previous failure, so an upload error skips the URL and
                // database steps and reaches the completion listener as a failure.
                storageReference.putFile(imageUri).continueWithTask(task -> {
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }
                    return storageReference.getDownloadUrl();
                }).continueWithTask(task -> {
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("name", name);
                    map.put("imageUrl", task.getResult().toString());
                    // Returning the write's task makes the final listener wait for the database
                    // write too.
                    return myRef.updateChildren(map);
                }).addOnCompleteListener(task -> {
                    // Dismissed on both outcomes; on failure the screen stays with its inputs so
                    // the user can try again.
                    prog.dismiss();
                    if (task.isSuccessful()) {
                        Toasty.success(getApplicationContext(), "Data successfully submitted", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toasty.error(getApplicationContext(), "Data submission failed please try again later", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without data, leaves any earlier choice in place.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            imageUri = data.getData();
            img.setImageURI(imageUri);
        }
    }
}
