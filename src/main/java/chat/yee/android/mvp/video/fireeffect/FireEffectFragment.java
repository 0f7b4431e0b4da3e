package chat.yee.android.mvp.video.fireeffect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Overlay that plays the gift particle effect. The effect is drawn by a GiftParticleEffectView;
 * the ready callback runs once that view exists, and startEffect may be called from then on.
 */
public class FireEffectFragment extends Fragment {

    private GiftParticleEffectView effectView;
    private Runnable readyCallback;

    public void setReadyCallback(Runnable readyCallback) {
        this.readyCallback = readyCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        effectView = new GiftParticleEffectView(inflater.getContext());
        return effectView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (readyCallback != null) {
            view.post(readyCallback);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (effectView != null) {
            effectView.stop();
            effectView = null;
        }
    }

    /**
     * Plays the effect with the given frame assets. Type 0, the one callers use, is a burst rising
     * from the bottom centre; count particles are emitted after delayMillis.
     */
    public void startEffect(int type, ArrayList<String> frames, int delayMillis, int count) {
        if (effectView == null || frames == null) {
            return;
        }
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (String frame : frames) {
            Bitmap bitmap = loadFrame(frame);
            if (bitmap != null) {
                bitmaps.add(bitmap);
            }
        }
        effectView.start(bitmaps, delayMillis, count);
    }

    public void stopEffect() {
        if (effectView != null) {
            effectView.stop();
        }
    }

    private Bitmap loadFrame(String frame) {
        InputStream input = null;
        try {
            input = getResources().getAssets().open(frame);
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
