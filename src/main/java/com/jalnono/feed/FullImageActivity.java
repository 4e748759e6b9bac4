/*
 * Sets the status bar to the colour of the "eventId" extra, then has Glide load the "feedImage"
 * URL into the one image view; a tap on that view finishes the activity.
 */
package com.jalnono.feed;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.BaseActivity;
import com.jalnono.ecfirebase.R;

/**
 * Shows the image of a feed post over the whole screen. A tap on it, or back, closes it.
 */
public class FullImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        // Hides the action bar so that only the image fills the screen.
        hideActionbar(true);

        String imageUrl = getIntent().getStringExtra("feedImage");
        String eventId = getIntent().getStringExtra("eventId");
        Utils.setStatusBarCustomColor(this, eventId);

        ImageView image = (ImageView) findViewById(R.id.full_image);
        // Glide loads the image asynchronously and ties the request to this activity's lifecycle,
        // so a load still running when the screen closes is dropped.
        Glide.with(this).load(imageUrl).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
