/*
 * Handles a tap on a supplier row in a ProviderLinesFragment. When the owner's supplier list is
 * loaded, it saves the position and makes the supplier at that position current. It then retitles
 * the sales header, moves the highlight to the tapped row and starts a LoadLinesTask for that
 * supplier.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import es.syvovio.bhtdroid.orm.Proveedor;

public final class SupplierClickListener implements AdapterView.OnItemClickListener{
	public final ProviderLinesFragment owner;
	public final ListView listViewTotales;

	public SupplierClickListener(ProviderLinesFragment owner, ListView listViewTotales) {
		super();
		this.owner = owner;
		this.listViewTotales = listViewTotales;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		if(owner.proveedores !=null){
		//guardamos qué proveedor está seleccionado
    	AppSettings.setCatalogoValor(null, "proveedor_btn_guardados_ventas", String.valueOf(position));
		
    	// A null entry in the list gets the all-suppliers title.
    	owner.proveedor = (Proveedor) owner.proveedores.get(position);
        view.setTag(this.owner.proveedor);      
        final TextView title = (TextView) owner.rootView.findViewById(R.id.textView_tab_sales);
        StringBuilder textoTitulo = new StringBuilder(1);
        textoTitulo.append(owner.context.getString(R.string.title_supplier)).append(" ");
        if (this.owner.proveedor != null){
        	textoTitulo.append(owner.proveedor.getCodigo()).append(" ").append(owner.proveedor.getDescripcion());
        }else {
        	textoTitulo.append(owner.context.getResources().getString(R.string.proveedor_todos));
        }
        title.setText(textoTitulo.toString());
        owner.lineas = null;
        
        //Borra el color selecionado del listado proveedores
		for (int j = 0; j < listViewTotales.getTouchables().size(); j++) {
			// Every touchable view of the totals list gets the window background first, so only
			// the tapped row ends up highlighted.
			listViewTotales.getTouchables().get(j).setBackgroundColor(ThemeUtils.getWindowBackground(owner.context));
		}
        //Pinta el objeto dependiendo de el item seleccionado.
		
		if(!(view instanceof ListView)) {
			// Skipped when the clicked view is itself a ListView.
			view.setBackgroundColor(ThemeUtils.getDefaultColor(owner.context));
		}

        this.owner.new LoadLinesTask(this.owner.proveedor,0,true).execute(); 
	}
	}
	
}
