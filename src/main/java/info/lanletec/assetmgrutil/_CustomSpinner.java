/*
 * Spinner that can also call an ItemReselectListener from setSelection, beside the usual selection
 * callbacks. Both setSelection overloads funnel into the two-argument form, which selects first
 * and then checks the position.
 */
package info.lanletec.assetmgrutil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

@SuppressLint("AppCompatCustomView")
public class _CustomSpinner extends Spinner {

    public interface ItemReselectListener {
        public void onSameItemSelected();
    }

    private ItemReselectListener mItemSelectionListener;

    public _CustomSpinner(Context context) {
        super(context);
    }

    public _CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public _CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * An overload, not an override: its parameter type differs, so the standard
     * OnItemSelectedListener setter still works alongside it.
     */
    public void setOnItemSelectedListener(ItemReselectListener mItemReselectListener) {
        this.mItemSelectionListener = mItemReselectListener;
    }

    @Override
    public void setSelection(int position) {
        setSelection(position, true);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // Runs the inherited one-argument version rather than this class's override; animate is
        // not passed on.
        super.setSelection(position);
        // notify the listener also when the already selected item is picked again
        boolean sameSelected = position == getSelectedItemPosition();
        // The check runs after super.setSelection, so it compares against the position just
        // requested; the listener is called with no null check, so it must be set first.
        if (sameSelected) {
            mItemSelectionListener.onSameItemSelected();
        }
    }

}
