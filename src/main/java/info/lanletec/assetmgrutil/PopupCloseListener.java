package info.lanletec.assetmgrutil;

import android.view.View;
import android.widget.PopupWindow;

/** The search filter popup's close icon: closes the popup. */
final class PopupCloseListener implements View.OnClickListener {
	final PopupWindow popupWindow;

	PopupCloseListener(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
	}
}
