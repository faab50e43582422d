// A small stand-in for the AppIntro library, written for this project: the slide policy interface.
package com.github.paolorotolo.appintro;

/**
 * A slide implementing this can keep the user on it until its condition is met.
 */
public interface ISlidePolicy {

    boolean isPolicyRespected();

    void onUserIllegallyRequestedNextPage();
}
