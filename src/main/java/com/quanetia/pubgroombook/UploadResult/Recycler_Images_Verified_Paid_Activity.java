/*
 * Shows the verified results screen over Results/Verified/Paid, titled Paid Results.
 */
package com.quanetia.pubgroombook.UploadResult;

/**
 * The free results screen over Results/Verified/Paid.
 */
public class Recycler_Images_Verified_Paid_Activity extends Recycler_Images_Verified_Free_Activity {

    @Override
    protected String getNode() {
        return "Results/Verified/Paid";
    }

    @Override
    protected String getScreenTitle() {
        return "Paid Results";
    }
}
