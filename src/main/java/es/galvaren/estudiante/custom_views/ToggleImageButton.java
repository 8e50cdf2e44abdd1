/*
 * A checkable image button whose every state change goes through setChecked, including the
 * constructor, toggle and each click. setChecked ignores a value equal to the current one, so the
 * listener fires only on a real change. On a real change it asks for the drawable state to be
 * rebuilt, and onCreateDrawableState then adds state_checked while checked. The constructor sets
 * the state before any listener can be attached, so the initial value never notifies anyone.
 */
package es.galvaren.estudiante.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageButton;

/**
 * ImageButton that keeps a checked state, read from android:checked in the layout. A click toggles
 * it before the click listener runs, and the drawable shows the state through state_checked.
 */
public class ToggleImageButton extends ImageButton implements Checkable {

    /**
     * The one extra drawable state this view can add, merged in only while checked.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked);
    }

    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attrs is read directly, so this constructor needs a non-null attribute set; the default
        // is unchecked when android:checked is absent.
        setChecked(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "checked", false));
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value again is a no-op: no redraw and no callback, so calling
        // setChecked(true) twice notifies once.
        if (this.checked == checked) return;
        this.checked = checked;
        refreshDrawableState();
        if (onCheckedChangeListener != null) onCheckedChangeListener.onCheckedChanged(this, checked);
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One slot more than asked is reserved, since mergeDrawableStates writes into free space
        // in the returned array.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (checked) mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        return drawableState;
    }
}
