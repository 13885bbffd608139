/*
 * Shows a ticket-buying page inside an embedded WebView, under a custom header whose sizes are
 * scaled to the screen width. onCreate builds the whole screen at once. The header's back area
 * opens HomePage.
 */
package com.bridavik.buyticket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridavik.R;
import com.bridavik.login.HomePage;

public class BuyTicket extends Activity implements View.OnClickListener {
    private WindowManager manager;
    private int screen_w;
    private LinearLayout move_buyticket_header, move_buyticket_back;
    private ImageView move_buyticket_back_img;
    private WebView webView_move_buyticket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.buy_ticket);

        manager = getWindowManager();
        // The scaling below takes this width in pixels as a 640-unit design grid. Every size is
        // screen_w * units / 640, using integer division.
        screen_w = manager.getDefaultDisplay().getWidth();

        move_buyticket_header = (LinearLayout) findViewById(R.id.diary_header);
        move_buyticket_back = (LinearLayout) findViewById(R.id.diary_back);
        move_buyticket_back_img = (ImageView) findViewById(R.id.diary_back_img);
        move_buyticket_back.setOnClickListener(this);
        webView_move_buyticket = (WebView) findViewById(R.id.webView_move_buyticket);

        // header
        LinearLayout.LayoutParams p_move_buyticket_header = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, screen_w * 128 / 640);
        // The header height is 128/640 of the width. For example, a 720 px screen gives
        // 720*128/640 = 144 px.
        move_buyticket_header.setLayoutParams(p_move_buyticket_header);

        // On a 720 px screen the back icon gets 720*46/640 = 51 px by 720*28/640 = 31 px, and the
        // left margin below is 720*20/640 = 22 px. Each value is truncated by integer division.
        LinearLayout.LayoutParams p_move_buyticket_back_img = new LinearLayout.LayoutParams(
                screen_w * 46 / 640, screen_w * 28 / 640);
        p_move_buyticket_back_img.leftMargin = screen_w * 20 / 640;
        move_buyticket_back_img.setLayoutParams(p_move_buyticket_back_img);

        TextView buyticket_title = (TextView) findViewById(R.id.header_title);
        buyticket_title.setText(getString(R.string.home_page_move_buyticket));

        // Wide viewport together with overview mode fits the bundled page to the screen width, and
        // zoom lets the user enlarge it. JavaScript is enabled for the local page.
        WebSettings webSettings = webView_move_buyticket.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webView_move_buyticket.loadUrl("file:///android_asset/html/move_buyticket.html");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.diary_back:
                // Back starts a new HomePage instance rather than finishing this activity.
                Intent intent_homepage = new Intent(this, HomePage.class);
                startActivity(intent_homepage);
                break;
            default:
                break;
        }

    }
}
