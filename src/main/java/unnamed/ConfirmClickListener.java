/*
 * Click handler that reports request code 0 with result 0 to the owner, then dismisses it.
 */
package unnamed;

import android.view.View;

public final class ConfirmClickListener implements View.OnClickListener
{
	public ConfirmClickListener(CaracteristicasDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(View view)
	{
		owner.sendCodeValue(0, 0);
		owner.dismiss();
	}

	public final CaracteristicasDialog owner;
}
