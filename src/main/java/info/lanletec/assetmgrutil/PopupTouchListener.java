package info.lanletec.assetmgrutil;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/** Closes the search filter popup on a touch outside it; other touches go on to the popup. */
final class PopupTouchListener implements View.OnTouchListener {
	final PopupWindow popupWindow;

	PopupTouchListener(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			popupWindow.dismiss();
			return true;
		}
		return false;
	}
}
