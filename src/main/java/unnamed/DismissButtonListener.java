package unnamed;

import android.view.View;

public final class DismissButtonListener implements View.OnClickListener {
	public final CaracteristicasDialog ad0;

	public DismissButtonListener(CaracteristicasDialog ad) {
		ad0 = ad;
	}

	@Override
	public void onClick(View arg0) {
		ad0.sendCodeValue(0, 0);
		ad0.dismiss();
	}

}
