/*
 * Fragment whose slide policy always allows moving on. Because isPolicyRespected returns true, the
 * illegal-next callback has nothing to handle.
 */
package com.quanetia.pubgroombook.Intro;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.ISlidePolicy;

public final class MySlide extends Fragment implements ISlidePolicy {
    @Override
    public boolean isPolicyRespected() {
        return true;
    }

    @Override
    public void onUserIllegallyRequestedNextPage() {
    }

}
