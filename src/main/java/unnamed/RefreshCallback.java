/*
 * Result listener that ignores every value it receives and calls updateTarifa on the target each
 * time a result arrives.
 */
package unnamed;

public final class RefreshCallback implements NumericEntryDialog.ResultListener
{
	public final CaracteristicasClickHandler target;

	public RefreshCallback (CaracteristicasClickHandler target)
	{
		this.target = target;
	}
	
	@Override
	public final void onResult (int ID, int in1, int in2,	Object result)
	{
		target.updateTarifa();
	}
}
