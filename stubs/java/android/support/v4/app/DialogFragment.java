// Stand-in for support-v4's DialogFragment: its view is shown in an android.app.Dialog;
// dismissing the dialog removes the fragment.
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

public class DialogFragment extends Fragment {
	public static final int STYLE_NO_TITLE = 1;

	private int style;
	private int theme;
	private Dialog dialog;

	public void setStyle(int style, int theme) {
		this.style = style;
		this.theme = theme;
	}

	public Dialog getDialog() {
		return dialog;
	}

	public void show(FragmentManager manager, String tag) {
		// The tag is ignored and the fragment is added at once, whereas the support library's show
		// commits a transaction that runs later.
		manager.add(this, null, 0);
	}

	public void dismiss() {
		dialog.dismiss();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dialog = new Dialog(getActivity(), theme);
		if (style == STYLE_NO_TITLE) {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		dialog.setContentView(mView);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				mFragmentManager.remove(DialogFragment.this);
			}
		});
	}

	@Override
	public void onStart() {
		dialog.show();
	}

	@Override
	public void onDestroyView() {
		dialog.dismiss();
	}
}
