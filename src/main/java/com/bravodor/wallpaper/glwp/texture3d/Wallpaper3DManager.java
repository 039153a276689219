/*
 * Connects a ParallaxRenderer to either a GLSurfaceView or a wallpaper engine, and feeds it
 * gyroscope tilt. Both constructors select render-on-demand, so frames are drawn only through
 * requestRender, which forwards to whichever host was given. resume registers the gyroscope and
 * schedules the renderer's frame task every 16 ms, while pause stops both. release also frees
 * textures on the GL thread and shuts down the renderer's executor. setWallpaper stores layer
 * paths and motion type in preferences and then applies the service.
 */
package com.bravodor.wallpaper.glwp.texture3d;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;

import app.CipherUtil;
import app.gl.egl.ParallaxRenderer;
import app.util.PreferenceStore;
import app.util.WallpaperHelper;

import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class Wallpaper3DManager implements ParallaxRenderer.Listener, SensorEventListener {

    public enum AnimatorType {
        NONE, ZOOM_IN, CIRCLE, CIRCLE_ZOOM
    }

    public static final String TAG = CipherUtil.decode("");
    public static final int DEPTH_LEVEL = 10;

    public Context context;
    public GLSurfaceView surfaceView;
    public GLWallpaperService.GLEngine engine;
    public Runnable onLoaded;
    public ParallaxRenderer renderer;
    public SensorManager sensorManager;
    /**
     * Tilt integrated from gyroscope rates and clamped to [-1, 1]; a lastTimestamp of 0 means
     * there is no previous sample yet.
     */
    public float angleX;
    public float angleY;
    public long lastTimestamp;

    public Wallpaper3DManager(Context context, GLSurfaceView surfaceView, Runnable onLoaded) {
        this.context = context;
        this.surfaceView = surfaceView;
        this.onLoaded = onLoaded;
        renderer = new ParallaxRenderer(context, this);
        // GLSurfaceView needs the client version set before setRenderer, and setRenderMode only
        // after it.
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(renderer);
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        renderer.setDepthLevel(DEPTH_LEVEL);
    }

    public Wallpaper3DManager(Context context, GLWallpaperService.GLEngine engine) {
        this.context = context;
        this.engine = engine;
        renderer = new ParallaxRenderer(context, this);
        renderer.imagePaths = null;
        engine.setRenderer(renderer);
        engine.setRenderMode(GLWallpaperService.GLEngine.RENDER_MODE_WHEN_DIRTY);
        renderer.setDepthLevel(DEPTH_LEVEL);
    }

    @Override
    public void onTexturesLoaded() {
        if (onLoaded != null) onLoaded.run();
    }

    @Override
    public void requestRender() {
        if (surfaceView != null) {
            surfaceView.requestRender();
        } else {
            engine.requestRender();
        }
    }

    public void startPreview() {
        // Marks the renderer for a reload, then starts sensors and animation and asks for a frame.
        renderer.needsReload = true;
        resume();
        requestRender();
    }

    public void setWallpaper(List<String> layerPaths, AnimatorType motion) {
        // The motion type is stored by ordinal, so reordering AnimatorType would change the
        // meaning of saved values. Paths are stored as Gson JSON.
        PreferenceStore.getInstance().putInt(CipherUtil.decode(""), motion.ordinal());
        PreferenceStore.getInstance().putString(CipherUtil.decode(""), new Gson().toJson(layerPaths));
        WallpaperHelper.applyLiveWallpaper(context, Wallpaper3DService.class.getName(), true);
    }

    public void resume() {
        if (engine != null) {
            int stored = PreferenceStore.getInstance().getInt(CipherUtil.decode(""));
            // Applied only for an engine host. Example: stored 2 gives CIRCLE, while 0, a negative
            // value or anything from 4 up gives NONE.
            renderer.setMode(stored > 0 && stored < AnimatorType.values().length ? AnimatorType.values()[stored] : AnimatorType.NONE);
        }
        if (sensorManager == null) {
            // Fetched once and cast to SensorManager; a null result just skips sensor
            // registration.
            sensorManager = (SensorManager) context.getSystemService(CipherUtil.decode(""));
        }
        if (sensorManager != null) {
            Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (gyroscope != null) {
                // Without a gyroscope there is no tilt, but the frame task is still scheduled
                // below.
                sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
            }
        }
        renderer.cancelAnimation();
        // A fixed rate with a 16 ms period and no initial delay gives about 62.5 runs per second.
        renderer.animationFuture = renderer.executor.scheduleAtFixedRate(renderer.frameTask, 0, 16, TimeUnit.MILLISECONDS);
    }

    public void pause() {
        if (sensorManager != null) sensorManager.unregisterListener(this);
        // The first sample after a resume only stores its timestamp, instead of integrating across
        // the paused gap.
        lastTimestamp = 0;
        renderer.cancelAnimation();
    }

    public void release() {
        pause();
        if (surfaceView != null) {
            // Queued to the GL thread because texture deletion needs the GL context current there.
            surfaceView.queueEvent(renderer::releaseTextures);
        } else {
            engine.queueEvent(renderer::releaseTextures);
        }
        renderer.executor.shutdown();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (lastTimestamp != 0) {
            // Sensor timestamps are in nanoseconds, so dt is in seconds. Example: angleX 0.5, rate
            // 2 and dt 0.1 give (0.5 + 0.2) x 0.99 = 0.693. The 0.99 factor decays the tilt toward
            // 0.
            float dt = (event.timestamp - lastTimestamp) * 1e-9f;
            angleX = Math.max(-1f, Math.min(1f, (angleX + event.values[1] * dt) * 0.99f));
            angleY = Math.max(-1f, Math.min(1f, (angleY + event.values[0] * dt) * 0.99f));
            renderer.setTargetOffset(angleX, angleY);
        }
        lastTimestamp = event.timestamp;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
