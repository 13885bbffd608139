/*
 * Shows four drawables in one ImageView in turn; each tap advances one image, and the tap after
 * the last starts StartPage and closes this screen.
 */
package com.bridavik.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bridavik.R;

public class ChangePage extends Activity {

    private ImageView change_page;
    /**
     * Shown in index order; the bound in the click handler assumes exactly four entries.
     */
    private int[] image = {R.drawable.login_change_page_one, R.drawable.login_change_page_two,
             R.drawable.login_change_page_three,R.drawable.login_change_page_four};

    /**
     * Index of the image on screen, from 0 to 3; reaching 4 means the sequence is done.
     */
    private int currentImg = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_change_page);
        change_page = findViewById(R.id.change_page);
        change_page.setImageResource(image[0]);
        change_page.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentImg ++;
                // 3 is the last index of the four-image array, so this check must change if images
                // are added or removed.
                if(currentImg > 3) {

                    Intent intent = new Intent(ChangePage.this, StartPage.class);
                    startActivity(intent);
                    // Finishing keeps this screen out of the back stack, so Back from StartPage
                    // does not return here.
                    ChangePage.this.finish();

                } else {

                    change_page.setImageResource(image[currentImg]);
                }

            }
        });
    }
}
