/*
 * Builds looping frame-by-frame animations on ImageViews from numbered drawables. The shared
 * instance holds FPS and a frame list, and createAnimation copies both into a new
 * FramesSequenceAnimation. That object then switches images on the main looper until its view is
 * detached. setAnimationFrames assigns a fresh array, so animations created earlier keep the
 * frames they were given.
 */
package com.caltavex.android.apps.general;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.caltavex.android.apps.App;

/**
 * Plays a sequence of drawables, looked up by name, as a looping frame animation on an ImageView.
 * Set FPS and the frames, then createAnimation() takes both for the new animation.
 */
public class AnimationsContainer {

    private static AnimationsContainer instance;

    /**
     * Read only when createAnimation runs; changing it later does not affect animations that
     * already exist.
     */
    public int FPS = 20;
    private int[] frames = new int[0];

    public static AnimationsContainer getInstance() {
        if (instance == null) {
            instance = new AnimationsContainer();
        }
        return instance;
    }

    /**
     * Frames are the drawables prefix+start ... prefix+(start+count-1), e.g. ("anim_", 30, 1) gives
     * anim_1 ... anim_30. A missing one shows the placeholder drawable.
     */
    public void setAnimationFrames(String prefix, int count, int start) {
        // A count of 0 leaves an empty frame list.
        frames = new int[count];
        for (int i = 0; i < count; i++) {
            frames[i] = Helper.GetResourceDrawableID(App.context(), prefix + (start + i));
        }
    }

    public FramesSequenceAnimation createAnimation(ImageView imageView) {
        return new FramesSequenceAnimation(imageView, frames, FPS);
    }

    /**
     * Shows the next frame every 1000/FPS ms until the ImageView leaves the window.
     */
    public static class FramesSequenceAnimation implements Runnable {

        private final ImageView imageView;
        private final int[] frames;
        private final long delay;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private int index = 0;

        FramesSequenceAnimation(ImageView imageView, int[] frames, int fps) {
            this.imageView = imageView;
            this.frames = frames;
            // Integer division, so FPS 20 gives 50 ms per frame and FPS 30 gives 33 ms.
            this.delay = 1000 / fps;

            imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    // Drops the pending frame so the loop stops posting once the view is off the
                    // window.
                    handler.removeCallbacks(FramesSequenceAnimation.this);
                }
            });
        }

        public void start() {
            // Posted rather than run directly, so the first frame is set on the main thread even
            // when start is called from another thread.
            handler.post(this);
        }

        @Override
        public void run() {
            imageView.setImageResource(frames[index]);
            // The index wraps around, so with 3 frames the order is 0, 1, 2, 0, 1 and so on.
            index = (index + 1) % frames.length;
            handler.postDelayed(this, delay);
        }
    }
}
