/*
 * An autocomplete text field that can show a clear icon as its right compound drawable and treats
 * a finger lift over that icon as a clear request. Every constructor loads the icon before calling
 * init, which installs the touch handler and then hides the icon, so callers must call
 * showClearButton to make it visible. Lifting a finger over the icon runs the current
 * OnClearListener, which by default empties the text, and then sets justCleared.
 */
package es.galvaren.estudiante.custom_views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import es.galvaren.estudiante.R;

public class ClearableAutoCompleteTextView extends AutoCompleteTextView {

    /**
     * Loaded in each constructor before init, because init and the touch check read it. Replacing
     * it later changes the hit width at once, but the drawn icon changes only on the next
     * showClearButton.
     */
    public Drawable imgClearButton;

    public ClearableAutoCompleteTextView(Context context) {
        super(context);

        imgClearButton = getResources().getDrawable(R.drawable.cerrarfavhist);

        init();
    }

    public ClearableAutoCompleteTextView(Context context,  AttributeSet attrs) {
        super(context, attrs);

        imgClearButton = getResources().getDrawable(R.drawable.cerrarfavhist);

        init();
    }

    public ClearableAutoCompleteTextView(Context context,
                                         AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        imgClearButton = getResources().getDrawable(R.drawable.cerrarfavhist);

        init();
    }

    boolean justCleared = false;

    public interface OnClearListener {
        void onClear();
    }

    private OnClearListener defaultClearListener = new OnClearListener() {
        @Override
        public void onClear() {
            ClearableAutoCompleteTextView.this.setText("");
        }
    };
    /**
     * Starts as the default listener that empties the text. After setOnClearListener the text is
     * emptied only if the new listener does so itself.
     */
    private OnClearListener onClearListener = defaultClearListener;

    public void setImgClearButton(Drawable imgClearButton) {
        this.imgClearButton = imgClearButton;
    }

    public void setOnClearListener(final OnClearListener customOnClearListener) {
        this.onClearListener = customOnClearListener;
    }

    void init() {

        setCompoundDrawablesWithIntrinsicBounds(null, null, imgClearButton, null);

        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final ClearableAutoCompleteTextView et =ClearableAutoCompleteTextView.this;
                // Index 2 is the right drawable. After hideClearButton it is null, so touches are
                // ignored here and pass through.
                if (et.getCompoundDrawables()[2] == null)
                    return false;

                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;

                // Hit test on the icon's strip at the right edge. With a width of 400, right
                // padding of 16 and an icon width of 48, any x above 336 counts as a clear.
                if (event.getX() > et.getWidth() - et.getPaddingRight() - imgClearButton.getIntrinsicWidth()) {
                    onClearListener.onClear();
                    justCleared = true;
                }

                // Always returns false, so the field still handles the touch normally, even after
                // a clear.
                return false;
            }
        });

        hideClearButton();

    }

    public void hideClearButton() {
        this.setCompoundDrawables(null, null, null, null);
    }

    public void showClearButton() {
        this.setCompoundDrawablesWithIntrinsicBounds(null, null, imgClearButton, null);
    }
}
