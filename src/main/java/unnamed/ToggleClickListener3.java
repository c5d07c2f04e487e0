/*
 * Click handler that flips the owner's showExtra flag, mirrors it in the clicked view's selected
 * state, and stores it as the opcionesDesplegado setting.
 */
package unnamed;

import android.view.View;

public final class ToggleClickListener3 implements View.OnClickListener {

	public final LineRowBinder2 owner;
	@Override
	public final void onClick(View v) {
		if(owner.showExtra){
			v.setSelected(false);
			owner.showExtra = false;
			AppSettings.setCatalogoValor(null, "opcionesDesplegado", "false");
		} else {
			v.setSelected(true);
			owner.showExtra = true;
			AppSettings.setCatalogoValor(null, "opcionesDesplegado", "true");
		}
		// Visibility is applied to the view given at construction, not to the clicked view v.
		owner.setSectionVisibility (view, owner.showExtra);
	}
	public final View view;
	public ToggleClickListener3(LineRowBinder2 owner, View view){
		this.owner = owner;
		this.view = view;
	}
}
