package com.jalnono.sponsors.adapter;

import android.content.Context;

import com.jalnono.ponents.adapter.SpeakerFilesAdapter;

/**
 * The files of a sponsor (SponsorsDetailActivity): the same rows as the speaker and exhibitor
 * files, one title a file.
 */
public class SponsorFilesAdapter extends SpeakerFilesAdapter {

    public SponsorFilesAdapter(Context context, String eventId) {
        super(context, eventId);
    }
}
