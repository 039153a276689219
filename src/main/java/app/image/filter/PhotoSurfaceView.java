/*
 * Hosts a GL surface drawn by a WallpaperRenderer and turns touch input into state shared with
 * that renderer. Drags write the finger's displacement from the touch-down point into
 * WallpaperRenderer's static offsets and switch its idle flag. Double taps and long presses step
 * two numeric settings held in PreferenceStore. A static MyPhotoWallpaper flag can turn dragging
 * off without stopping the gestures.
 */
package app.image.filter;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.CipherUtil;
import app.util.PreferenceStore;

import com.bravodor.wallpaper.myphoto.MyPhotoWallpaper;

public class PhotoSurfaceView extends GLSurfaceView {

    public WallpaperRenderer mainRenderer;

    public GestureDetector gDetector;
    /**
     * Holds the touch-down coordinates between separate calls of onTouchEvent.
     */
    public Bundle touchState = new Bundle();
    public Context appContext;

    public static Context getContext(PhotoSurfaceView view) {
        return view.appContext;
    }

    public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        // Advances the frame selector, wrapping back to 1 after 26.
        @Override
        public boolean onDoubleTap(MotionEvent ev) {
            // The stored value must parse as an integer; otherwise parseInt throws, and nothing
            // here catches it.
            String secondaryIndex = PreferenceStore.getInstance().getSecondaryText(getContext(PhotoSurfaceView.this));
            int nextSecondaryIndex = Integer.parseInt(secondaryIndex) + 1;

            if (nextSecondaryIndex > 26) {
                nextSecondaryIndex = 1;
            }

            PreferenceStore.getInstance().putString(CipherUtil.decode(""), nextSecondaryIndex + "");
            return true;
        }

        // Advances the primary index, wrapping back to 1 after 17.
        @Override
        public void onLongPress(MotionEvent ev) {

            // Same read, increment and write cycle as onDoubleTap, applied to the primary value.
            String imgIndex = PreferenceStore.getInstance().getPrimaryText(getContext(PhotoSurfaceView.this));

            int nextIndex = Integer.parseInt(imgIndex) + 1;
            if (nextIndex > 17) {
                nextIndex = 1;
            }

            PreferenceStore.getInstance().putString(CipherUtil.decode(""), nextIndex + "");
        }
    }

    public PhotoSurfaceView(Context context) {
        super(context);
        this.appContext = context;
        gDetector = new GestureDetector(context, new TapGestureListener());

        mainRenderer = new WallpaperRenderer(context);
        setRenderer(mainRenderer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {

        int action = evt.getAction();
        float x = evt.getX();
        float y = evt.getY();

        // The detector is fed before the touchDisabled check, so gestures still change settings
        // while dragging is off.
        gDetector.onTouchEvent(evt);

        if (MyPhotoWallpaper.touchDisabled) {
            return true;
        }

        if (action == MotionEvent.ACTION_DOWN) {
            touchState.putFloat(CipherUtil.decode(""), x);
            touchState.putFloat(CipherUtil.decode(""), y);
            WallpaperRenderer.idle = true;
        } else if (action == MotionEvent.ACTION_MOVE) {

            float prevX = touchState.getFloat(CipherUtil.decode(""));
            float prevY = touchState.getFloat(CipherUtil.decode(""));

            // Offsets are measured from the touch-down point, not from the last move, so each move
            // replaces them with the total displacement: a drag from (100, 200) to (160, 170)
            // gives offsetX 60 and offsetY -30.
            WallpaperRenderer.offsetX = (x - prevX);
            WallpaperRenderer.offsetY = (y - prevY);

            // idle is false only while a move is in progress; down and up both set it back to
            // true.
            WallpaperRenderer.idle = false;

        } else if (action == MotionEvent.ACTION_UP) {
            WallpaperRenderer.idle = true;
        }

        return true;
    }
}
