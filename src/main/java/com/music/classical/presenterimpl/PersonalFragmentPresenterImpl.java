/*
 * Keeps the context and PersonalFragmentView passed to its constructor for the recent-tracks
 * request this presenter implements.
 */
package com.music.classical.presenterimpl;

import android.content.Context;

import com.music.classical.presenter.PersonalFragmentPresenter;
import com.music.classical.view.PersonalFragmentView;

public class PersonalFragmentPresenterImpl implements PersonalFragmentPresenter {

    private Context context;
    private PersonalFragmentView personalFragmentView;

    public PersonalFragmentPresenterImpl(Context context, PersonalFragmentView personalFragmentView) {
        this.context = context;
        this.personalFragmentView = personalFragmentView;
    }

    @Override
    public void getRecentTracks(int limit, int offset) {

    }
}
