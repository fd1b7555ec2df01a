/*
 * Runs an embedded barcode scan whose framing rectangle spans the full screen width and whose
 * height the user can step up or down by 10 pixels. The height is kept as a string under "height"
 * in the private "ZoomPreference" preferences; it is read once at creation and rewritten after
 * each change. A CaptureManager drives the decoding and is told of each lifecycle event, so every
 * lifecycle override forwards to it after calling the superclass.
 */
package com.fentevo.millVenture.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.Size;
import com.fentevo.millVenture.R;

public class CustomScannerActivity extends Activity  implements View.OnClickListener {

    /**
     * Created in onCreate and used by every lifecycle override and by onClick, so none of them may
     * run before onCreate has set it.
     */
    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;
    /**
     * Screen width in pixels, used as the width of every framing rectangle this activity sets.
     */
    int width=0;
    SharedPreferences sharedPreferences;
    BarcodeView zxing_barcode_surface;
    ImageView imgZoomIn,imgZoomOut;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scanner);

        sharedPreferences = getSharedPreferences("ZoomPreference", Context.MODE_PRIVATE);
        width = getResources().getDisplayMetrics().widthPixels;

        barcodeScannerView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        zxing_barcode_surface= (BarcodeView) findViewById(R.id.zxing_barcode_surface);
        imgZoomOut=(ImageView)findViewById(R.id.imgZoomOut);
        imgZoomIn=(ImageView)findViewById(R.id.imgZoomIn);

        // A stored height is parsed as an int, and a value that isn't a whole number makes
        // parseInt throw. With no stored value the height starts at 130, so a first zoom-in gives
        // 140.
        if(sharedPreferences.contains("height")){
            String strHeight = sharedPreferences.getString("height","130");
            int intHeight = Integer.parseInt(strHeight);
            zxing_barcode_surface.setFramingRectSize(new Size(width, intHeight));
        }else{
            zxing_barcode_surface.setFramingRectSize(new Size(width, 130));
        }

        capture = new CaptureManager(this, barcodeScannerView);
        // Reads the scan settings carried by the starting intent and any saved state, and decode()
        // then starts scanning; the CaptureManager handles the outcome.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();

        imgZoomIn.setOnClickListener(this);
        imgZoomOut.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys the scanner view consumes stop here, and all others go on to the default handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgZoomIn:
                // Capture is paused before the frame is resized and resumed after it, so the size
                // changes while scanning is stopped.
                capture.onPause();
                editor = sharedPreferences.edit();
                editor.remove("ZoomPreference");
                editor.commit();

                // Grows by 10 pixels with no upper bound, so 130 becomes 140. The new height is
                // read back from the view and saved as a string.
                int height = zxing_barcode_surface.getFramingRectSize().height+10;
                zxing_barcode_surface.setFramingRectSize(new Size(width,height));
                SharedPreferences pref = getSharedPreferences("ZoomPreference", MODE_PRIVATE);
                SharedPreferences.Editor ed = pref.edit();
                ed.putString("height", String.valueOf(zxing_barcode_surface.getFramingRectSize().height));
                ed.commit();
                capture.onResume();
                break;
            case R.id.imgZoomOut:
                capture.onPause();
                // From 140 this gives 130, which fails the check, so the frame and the stored
                // value stay as they are. From 150 it gives 140, which is applied and saved.
                height = zxing_barcode_surface.getFramingRectSize().height-10;
                // The framing rectangle is never shrunk to 130 pixels or below
                if(height>130) {
                    editor = sharedPreferences.edit();
                    editor.remove("ZoomPreference");
                    editor.commit();
                    zxing_barcode_surface.setFramingRectSize(new Size(width, height));
                    pref = getSharedPreferences("ZoomPreference", MODE_PRIVATE);
                    ed = pref.edit();
                    ed.putString("height", String.valueOf(zxing_barcode_surface.getFramingRectSize().height));
                    ed.commit();
                }
                capture.onResume();
                break;
        }
    }
}
