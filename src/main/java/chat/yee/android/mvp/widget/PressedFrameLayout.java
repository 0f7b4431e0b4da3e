/*
 * A frame layout that can pass its activated, enabled, pressed, selected and hovered states on to
 * its direct children. It also reacts to its own press changes by dimming itself and calling a
 * listener. The three options come from XML attributes or defaults, and passDownState can also be
 * changed in code. Press handling runs in dispatchSetPressed(), which the framework calls when
 * this view's pressed state is set.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import chat.yee.android.R;

public class PressedFrameLayout extends FrameLayout {
    
    public interface OnPressChangedListener {
        void onPressChanged(boolean pressed);
    }
    
    /**
     * Off by default, so children keep their own states unless this is enabled.
     */
    private boolean passDownState = false;
    private boolean alphaOnPress = true;
    /**
     * Alpha used while pressed; release restores 1.
     */
    private float pressedAlpha = 0.8f;
    private OnPressChangedListener pressListener;
    
    public PressedFrameLayout(@NonNull Context context) {
        // Reads no attributes, so the defaults stay.
        super(context);
    }
    
    public PressedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
    }
    
    public PressedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
    }
    
    public PressedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }
    
    private void readAttributes(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        
        if (attrs != null) {
            // Each value falls back to the field's current default when its attribute is missing.
            // The array is recycled once read.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PressedFrameLayout, defStyleAttr, defStyleRes);
            passDownState = array.getBoolean(R.styleable.PressedFrameLayout_passDownState, passDownState);
            alphaOnPress = array.getBoolean(R.styleable.PressedFrameLayout_alphaOnPress, alphaOnPress);
            pressedAlpha = array.getFloat(R.styleable.PressedFrameLayout_pressedAlpha, pressedAlpha);
            array.recycle();
        }
    }
    
    public void setPassDownState(boolean passDownState) {
        this.passDownState = passDownState;
    }
    
    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
        // Only direct children are updated. Deeper descendants change only if a child passes the
        // state on itself.
        if (passDownState) {
            final int c = getChildCount();
            for (int i = 0; i < c; i++) {
                getChildAt(i).setActivated(activated);
            }
        }
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (passDownState) {
            final int c = getChildCount();
            for (int i = 0; i < c; i++) {
                getChildAt(i).setEnabled(enabled);
            }
        }
    }
    
    @Override
    public void setPressed(boolean pressed) {
        // The super call runs dispatchSetPressed(), so the alpha and listener have already run
        // before this loop reaches the children.
        super.setPressed(pressed);
        if (passDownState) {
            final int c = getChildCount();
            for (int i = 0; i < c; i++) {
                getChildAt(i).setPressed(pressed);
            }
        }
    }
    
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (passDownState) {
            final int c = getChildCount();
            for (int i = 0; i < c; i++) {
                getChildAt(i).setSelected(selected);
            }
        }
    }
    
    @Override
    public void setHovered(boolean hovered) {
        super.setHovered(hovered);
        if (passDownState) {
            final int c = getChildCount();
            for (int i = 0; i < c; i++) {
                getChildAt(i).setHovered(hovered);
            }
        }
    }
    
    public void setPressChangedListener(OnPressChangedListener pressListener) {
        this.pressListener = pressListener;
    }
    
    
    //<editor-fold desc="通知 ">
    @Override
    protected void dispatchSetPressed(boolean pressed) {
        // The super call keeps the framework's own dispatch to children, and the alpha and
        // listener follow it.
        super.dispatchSetPressed(pressed);
        
        // With alphaOnPress off, the alpha is left as is and only the listener runs.
        if (alphaOnPress) {
            applyPressAlpha(pressed);
        }
        
        if (pressListener != null) {
            pressListener.onPressChanged(pressed);
        }
    }
    
    protected void applyPressAlpha(boolean pressed) {
        // Release always sets full opacity, overriding any alpha set elsewhere. Subclasses can
        // override this to use another effect.
        setAlpha(pressed ? pressedAlpha : 1f);
    }
    //</editor-fold>
}
