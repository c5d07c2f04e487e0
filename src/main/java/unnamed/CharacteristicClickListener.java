package unnamed;

import es.syvovio.bhtdroid.R;

import android.view.View;

import androidx.fragment.app.Fragment;

import es.syvovio.bhtdroid.caracteristicas.CaracteristicasFragment;


public final class CharacteristicClickListener implements View.OnClickListener{
	public final CaracteristicasFragment owner;
	
	public CharacteristicClickListener (CaracteristicasFragment owner) {
		super();
		this.owner = owner;
	}
	
	/**
	 * The click does nothing unless every fragment, each of which must be a primary page,
	 * returns true from seleccionarSiVacio.
	 */
	@Override
	public final void onClick(View v) {
		// mostrar filtro solo despues de seleccionar todos los atributos/ caracteristicas
		 for (Fragment f: owner.activity.primaryPages) 
		     if(!((unnamed.CaracteristicasFragment)f).seleccionarSiVacio()) return;
        //Si habia una caracteristica seleccionada antes, restauramos su fondo
        if(owner.selectedView != null){
      	  owner.selectedView.setBackgroundResource(R.drawable.rounded_shape);
      	  owner.selectedView = null;
        }
        // The view needs an Integer tag under R.id.car_pos; without it, unboxing throws.
        int pos =(Integer) v.getTag(R.id.car_pos);
        CaracteristicasDialog car = new CaracteristicasDialog(owner.activity);
        car.createCaracteristicaDialog(2, pos, owner.self);
        car.show();
	}

}
