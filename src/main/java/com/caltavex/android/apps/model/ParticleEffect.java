/*
 * Runs the particle simulation on the UI thread through a single lazily created view. Once that
 * view is attached, it posts a tick every frameMillis ms. Each tick calls step to emit and move
 * particles, then redraws every live particle as the scaled bitmap centered on its position. All
 * particle state lives in the outer object and is shared with the view.
 */
package com.caltavex.android.apps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;

import java.util.ArrayList;
import java.util.Random;

/**
 * A burst of images (coins) thrown from one point: each one starts with the given velocity plus a
 * random spread, slows by the damping factor and falls with gravity each frame. The window removes
 * itself from its parent once every particle has left the bounds.
 */
public class ParticleEffect {
    private final Rect bounds;
    private final Point origin;
    private final PointF velocity;
    private final float scale;
    private final int spread;
    private final float gravity;
    private final int frameMillis;
    private final float damping;
    private final int emitFrames;
    private final int particleCount;
    private final Bitmap image;
    private int directionX = 1;
    private int directionY = 1;

    /**
     * Each entry is a pair {position, velocity} in the parent's pixel coordinates, with velocity
     * in pixels per frame.
     */
    private final ArrayList<PointF[]> particles = new ArrayList<>();
    private final Random random = new Random();
    private int frame = 0;
    private int emitted = 0;
    private ParticleWindow window;

    /**
     * spread is the random part of the start velocity in tenths of a pixel per frame; one particle
     * leaves every emitFrames frames of frameMillis ms.
     */
    public ParticleEffect(Rect bounds, Point origin, PointF velocity, float scale, int spread, float gravity,
                          int frameMillis, float damping, int emitFrames, int drawableId, int particleCount) {
        this.bounds = bounds;
        this.origin = origin;
        this.velocity = velocity;
        this.scale = scale;
        this.spread = spread;
        this.gravity = gravity;
        this.frameMillis = frameMillis;
        this.damping = damping;
        this.emitFrames = emitFrames;
        this.particleCount = particleCount;
        this.image = BitmapFactory.decodeResource(App.context().getResources(), drawableId);
    }

    /**
     * Widens the random spread per axis.
     */
    public void setDirectionMultiplier(int x, int y) {
        directionX = x;
        directionY = y;
    }

    public View GetParticleWindow() {
        if (window == null) {
            window = new ParticleWindow(App.context());
        }
        return window;
    }

    private void step() {
        // Emits on frames 0, emitFrames, 2 × emitFrames and so on; with emitFrames 3, particles
        // leave on frames 0, 3 and 6.
        if (emitted < particleCount && frame % emitFrames == 0) {
            // The random factor lies in [-1, 1), so a spread of 20 adds up to ±2 px per frame
            // before the direction multiplier.
            float vx = velocity.x + (random.nextFloat() * 2 - 1) * spread / 10f * directionX;
            float vy = velocity.y + (random.nextFloat() * 2 - 1) * spread / 10f * directionY;
            particles.add(new PointF[] { new PointF(origin.x, origin.y), new PointF(vx, vy) });
            emitted++;
        }
        frame++;

        // Iterating backwards lets remove(i) drop a particle without skipping the next one.
        for (int i = particles.size() - 1; i >= 0; i--) {
            PointF pos = particles.get(i)[0];
            PointF speed = particles.get(i)[1];
            speed.x *= damping;
            // Gravity is added after damping, so the fall speed levels off at gravity / (1 -
            // damping); with damping 0.9 and gravity 1 that is 10 px per frame.
            speed.y = speed.y * damping + gravity;
            pos.x += speed.x;
            pos.y += speed.y;
            // The top edge is not checked, so a particle thrown above the bounds stays alive and
            // can fall back in.
            if (pos.x < bounds.left || pos.x > bounds.right || pos.y > bounds.bottom) {
                particles.remove(i);
            }
        }
    }

    private class ParticleWindow extends View {
        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                step();
                invalidate();
                // Ticking continues while particles remain to emit or some are still inside the
                // bounds; then the view removes itself.
                if (emitted < particleCount || particles.size() > 0) {
                    postDelayed(this, frameMillis);
                } else if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(ParticleWindow.this);
                }
            }
        };

        ParticleWindow(Context context) {
            super(context);
            // The view covers exactly the bounds, which is why onDraw subtracts bounds.left and
            // bounds.top from each position.
            setLayoutParams(new RelativeLayout.LayoutParams(bounds.width(), bounds.height()));
            setX(bounds.left);
            setY(bounds.top);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Ticking starts only once the view is attached, and onDetachedFromWindow cancels the
            // pending tick, so no step runs after removal.
            post(tick);
        }

        @Override
        protected void onDetachedFromWindow() {
            removeCallbacks(tick);
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // These are half the scaled size; for example, a 64 px image at scale 0.5 gives 16, so
            // each particle is drawn in a 32 px square centered on its position.
            float w = image.getWidth() * scale / 2f;
            float h = image.getHeight() * scale / 2f;
            for (PointF[] p : particles) {
                float x = p[0].x - bounds.left;
                float y = p[0].y - bounds.top;
                canvas.drawBitmap(image, null, new RectF(x - w, y - h, x + w, y + h), null);
            }
        }
    }
}
