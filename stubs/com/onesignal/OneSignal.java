/*
 * Stand-in for the OneSignal push SDK, written for this project: there is no push server here,
 * so init() only keeps the settings the app chose. Holds just the members the app calls.
 */
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    static Builder settings;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        final Context context;
        OSInFocusDisplayOption displayOption = OSInFocusDisplayOption.InAppAlert;
        boolean unsubscribeWhenNotificationsAreDisabled;
        boolean disableGmsMissingPrompt;

        Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            displayOption = option;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            unsubscribeWhenNotificationsAreDisabled = set;
            return this;
        }

        public Builder disableGmsMissingPrompt(boolean disable) {
            disableGmsMissingPrompt = disable;
            return this;
        }

        public void init() {
            settings = this;
        }
    }
}
