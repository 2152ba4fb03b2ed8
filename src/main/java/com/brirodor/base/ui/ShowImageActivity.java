/*
 * Reads two string extras once in onCreate and fills an image view and a caption from them; a
 * missing extra leaves that view as the layout defines it.
 */
package com.brirodor.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.smslateren.R;

/**
 * Shows the drawable named by the "imageName" extra, with the "imageDesc" text under it.
 */
public class ShowImageActivity extends BaseSubActivity {

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content must be set before super.onCreate, which looks up the toolbar in it.
        setContentView(R.layout.activity_show_image);
        super.onCreate(savedInstanceState);

        ImageView imageView = findViewById(R.id.ivShowImage);
        TextView descView = findViewById(R.id.tvShowImageDesc);

        Intent intent = getIntent();
        String imageName = intent.getStringExtra("imageName");
        String imageDesc = intent.getStringExtra("imageDesc");

        if (imageName != null) {
            // getIdentifier returns 0 when no drawable has that name, so an unknown name leaves
            // the image unchanged.
            int resId = getResources().getIdentifier(imageName, "drawable", getPackageName());
            if (resId != 0) {
                imageView.setImageResource(resId);
            }
        }
        if (imageDesc != null) {
            descView.setText(imageDesc);
        }
    }
}
