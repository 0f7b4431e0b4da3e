package chat.yee.android.mvp.video.fireeffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

import chat.yee.android.base.CCApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Draws gift pictures that shoot up from the bottom centre like sparks, turn, fall back and fade
 * out. The pictures are image assets such as "monkey/particle.gifts/3".
 */
public class GiftParticleEffectView extends View {

    /**
     * Time over which the requested particles are emitted.
     */
    private static final long EMIT_MILLIS = 1500;
    private static final long LIFE_MILLIS = 1500;

    public static boolean hasFrame(String frame) {
        InputStream input = null;
        try {
            input = CCApplication.getInstance().getAssets().open(frame);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static class Particle {
        Bitmap bitmap;
        float x;
        float y;
        float velocityX;
        float velocityY;
        float rotation;
        float rotationSpeed;
        long bornAt;
    }

    private final List<Bitmap> frames = new ArrayList<>();
    private final List<Particle> particles = new ArrayList<>();
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private int particleCount;
    private int emitted;
    private long startAt;
    private long lastFrameAt;
    private boolean running;

    public GiftParticleEffectView(Context context) {
        super(context);
    }

    /**
     * Emits count particles, spread over EMIT_MILLIS, starting after delayMillis.
     */
    public void start(List<Bitmap> bitmaps, int delayMillis, int count) {
        frames.clear();
        frames.addAll(bitmaps);
        particles.clear();
        particleCount = frames.isEmpty() ? 0 : count;
        emitted = 0;
        startAt = SystemClock.uptimeMillis() + delayMillis;
        lastFrameAt = startAt;
        running = particleCount > 0;
        postInvalidateOnAnimation();
    }

    public void stop() {
        running = false;
        particles.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (now < startAt) {
            postInvalidateOnAnimation();
            return;
        }
        float seconds = (now - lastFrameAt) / 1000f;
        lastFrameAt = now;

        int width = getWidth();
        int height = getHeight();
        // Particles due by now are born at the bottom centre.
        int due = (int) Math.min(particleCount, (now - startAt) * particleCount / EMIT_MILLIS + 1);
        while (emitted < due) {
            Particle particle = new Particle();
            particle.bitmap = frames.get(random.nextInt(frames.size()));
            particle.x = width / 2f;
            particle.y = height;
            particle.velocityX = (random.nextFloat() - 0.5f) * width * 0.8f;
            particle.velocityY = -(0.7f + random.nextFloat() * 0.5f) * height;
            particle.rotation = random.nextFloat() * 360f;
            particle.rotationSpeed = (random.nextFloat() - 0.5f) * 360f;
            particle.bornAt = now;
            particles.add(particle);
            emitted++;
        }

        Iterator<Particle> iterator = particles.iterator();
        while (iterator.hasNext()) {
            Particle particle = iterator.next();
            long age = now - particle.bornAt;
            if (age >= LIFE_MILLIS) {
                iterator.remove();
                continue;
            }
            particle.velocityY += height * 0.9f * seconds;
            particle.x += particle.velocityX * seconds;
            particle.y += particle.velocityY * seconds;
            particle.rotation += particle.rotationSpeed * seconds;

            paint.setAlpha((int) (255 * (1f - (float) age / LIFE_MILLIS)));
            canvas.save();
            canvas.rotate(particle.rotation, particle.x, particle.y);
            canvas.drawBitmap(particle.bitmap, particle.x - particle.bitmap.getWidth() / 2f,
                    particle.y - particle.bitmap.getHeight() / 2f, paint);
            canvas.restore();
        }

        if (emitted >= particleCount && particles.isEmpty()) {
            running = false;
            return;
        }
        postInvalidateOnAnimation();
    }
}
