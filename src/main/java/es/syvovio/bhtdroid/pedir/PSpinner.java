package es.syvovio.bhtdroid.pedir;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import java.lang.reflect.Field;

/**
 * Spinner that can notify its listener even when the selected position does not change.
 */
public class PSpinner extends Spinner {
    public int tag = SPINNER_USER;

    public PSpinner(Context context) {
        super(context);
    }

    public PSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setSelection(int position) {
        // Unless tag is SPINNER_USER (2), the default, this only fires the listener and never
        // moves the selection. The listener receives the new position together with the current
        // view and id. A listener must be set first, or this throws.
        if (tag != SPINNER_USER) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        } else {
            clearOldSelection();
            super.setSelection(position);
        }
    }

    @Override
    public void setSelection(int position, boolean animate) {
        final boolean sameSelected = position == getSelectedItemPosition();

        clearOldSelection();
        super.setSelection(position, animate);

        if (sameSelected) {
            // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    /**
     * Resets AdapterView's mOldSelectedPosition to -1 so the next layout pass treats the selection
     * as changed. The field is found three superclasses above the runtime class. Any failure is
     * swallowed and leaves the field as it was.
     */
    public final void clearOldSelection() {
        try {
            Class<?> abstractAdapterViewClass = this.getClass().getSuperclass().getSuperclass().getSuperclass();
            Field mOldSelectedPositionField = abstractAdapterViewClass.getDeclaredField("mOldSelectedPosition");
            mOldSelectedPositionField.setAccessible(true);
            mOldSelectedPositionField.setInt(this, -1);
        } catch(Exception e) {
        }
    }

    public void setTagSpinner(int tagValue){
        tag=tagValue;
    }
    private final static int SPINNER_CODE = 1;
    private final static int SPINNER_USER = 2;
}
