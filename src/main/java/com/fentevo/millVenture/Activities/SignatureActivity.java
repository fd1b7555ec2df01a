/*
 * Hosts a freehand signature pad and hands the drawing back to the caller as an activity result.
 * onCreate builds a SignatureView in code and places it in the layout's pad frame. Touch events
 * extend one Path that the view redraws, and the signed flag records whether any stroke segment
 * was drawn. Save is refused until signed is set; it then renders the view to PNG bytes, returns
 * them with the status extra and finishes. Clear resets both the path and the flag, so Save is
 * refused again until the next stroke.
 */
package com.fentevo.millVenture.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fentevo.millVenture.R;

import java.io.ByteArrayOutputStream;

/**
 * The receiver signs on the pad. Save returns RESULT_OK with "status" = "done" and the drawing as
 * PNG bytes under "draw"; Clear starts over.
 */
public class SignatureActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created in onCreate; onClick reads its signed flag and renders it, so it must exist before
     * either button can be tapped.
     */
    SignatureView signatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        // The view is built in code rather than inflated, and is added as a child of the frame
        // that the layout reserves for the pad.
        signatureView = new SignatureView(this);
        ((FrameLayout) findViewById(R.id.flSignaturePad)).addView(signatureView);
        findViewById(R.id.btnClear).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnClear) {
            signatureView.clear();
        } else if (v.getId() == R.id.btnSave) {
            // A single tap produces only ACTION_DOWN, which moves the pen without setting signed,
            // so a tap alone still counts as unsigned.
            if (!signatureView.signed) {
                Toast.makeText(this, "Please sign first.", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("status", "done");
            // toPng renders at the view's current size, so it must run while the view is still
            // laid out, before finish.
            intent.putExtra("draw", signatureView.toPng());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    static class SignatureView extends View {

        /**
         * Every stroke since the last clear lives in this one path; each ACTION_DOWN starts a new
         * sub-path with moveTo.
         */
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Set by the first move or lift after a touch-down, and reset only by clear.
         */
        boolean signed;

        SignatureView(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5f);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
                // ACTION_UP also adds its point, so the final finger position is part of the
                // stroke.
                path.lineTo(event.getX(), event.getY());
                signed = true;
            }
            // Redraws after every event; returning true claims the gesture, so the MOVE and UP
            // events that follow keep arriving here.
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        void clear() {
            path.reset();
            signed = false;
            invalidate();
        }

        byte[] toPng() {
            // Math.max covers a view that has not been laid out: a width of 0 would make
            // createBitmap throw, so the image is at least 1 by 1 pixel.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // White is painted first because onDraw draws only the path, so the strokes would
            // otherwise sit on transparent pixels in the PNG.
            canvas.drawColor(Color.WHITE);
            draw(canvas);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless; the quality argument of 100 is ignored for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return stream.toByteArray();
        }
    }
}
