/*
 * Shows the same team list as the free screen, read from Paid/Teams under its own title.
 */
package com.quanetia.pubgroombook.Forms;

/**
 * The free list's screen over Paid/Teams.
 */
public class PaidRegisteredListActivity extends FreeRegisteredListActivity {

    @Override
    protected String getNode() {
        return "Paid/Teams";
    }

    @Override
    protected String getScreenTitle() {
        return "Paid Registered Teams";
    }
}
