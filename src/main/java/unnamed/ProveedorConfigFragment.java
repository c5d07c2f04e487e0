/*
 * Builds a settings screen from one layout. Each row is filled from AppSettings and given a click
 * listener that edits that setting. Two stock toggles each control a dependent minimum row, which
 * is dimmed and disabled while its toggle is off. Before changing anything, each toggle checks
 * whether its setting is editable and otherwise shows a message through ConfirmDialog2. Building
 * the view also queries the database for suppliers whose multifoto option is true and stacks one
 * inflated row per supplier. An inner AsyncTask adds or subtracts pending stock in the background.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.R.id;
import es.syvovio.bhtdroid.R.layout;
import es.syvovio.bhtdroid.R.string;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.ConfigurarCatalogo;
import es.syvovio.bhtdroid.orm.Embalaje;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.trx.DataException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class ProveedorConfigFragment extends BaseFragment
{
	/**
	 * Supplier passed to every per-supplier stock lookup below. It starts null, and the lookups
	 * receive whatever value it holds when they run.
	 */
	public Proveedor proveedor = null;
		
	public ProveedorConfigFragment (Context context, AppPreferences preferences) 
	{
		super(context, preferences);
	}

	/**
	 * Enables the show-stock-warning row and sets its selected flag from the stored setting for
	 * proveedor; the view's selected flag serves as its checked state. It then syncs the dependent
	 * minimum row and installs a listener that flips the state.
	 */
	public final void bindStockWarning (final View tarifaContainer)
	{
		final View stockCheck = tarifaContainer.findViewById(id.checkMostrarAvisoStock);
		stockCheck.setEnabled(true);
		boolean checked = AppSettings.isMostrarAvisoStock(proveedor);
		stockCheck.setSelected(checked);
		// This runs before the listener is attached, so on first display the minimum row already
		// matches the stored state.
		updateStockMinimo(tarifaContainer, checked);
				
		stockCheck.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Editability is checked on every click, so a lock applied after the view was
				// built still blocks the change.
				if (AppSettings.isTipoEditable("configurarMostrarAvisoStock", null))
				{
					boolean checked;
					// A selected row is turned off and stored as the text false; an unselected row
					// is turned on and stored as true.
					if (stockCheck.isSelected())
					{
						stockCheck.setSelected(false);
						AppSettings.setCatalogoValor(null, "configurarMostrarAvisoStock", "false");
						checked = false;
					}
					else
					{
						stockCheck.setSelected(true);
						AppSettings.setCatalogoValor(null, "configurarMostrarAvisoStock", "true");
						checked = true;
					}
					// This re-runs updateStockMinimo, which refreshes the minimum row and attaches
					// a new click listener in place of the previous one.
					updateStockMinimo(tarifaContainer, checked);
				}
				else
				{
					ConfirmDialog2.showMessage(context);
				}
			}
		});
	}
	
	/**
	 * When checked, the minimum row is enabled at full opacity; otherwise it is disabled at 0.4
	 * alpha. The row's label shows the stored minimum for proveedor followed by a space.
	 */
	public final void updateStockMinimo (View tarifaContainer, boolean checked)
	{
		View stockMinimo = tarifaContainer.findViewById(id.checkMostrarAvisoMinimo);
		if (checked)
		{
			stockMinimo.setEnabled(true);
			stockMinimo.setAlpha(1.0f);
		}
		else
		{
			stockMinimo.setEnabled(false);
			stockMinimo.setAlpha(0.4f);
		}
		
		final TextView minimo = (TextView)tarifaContainer.findViewById(id.labelValStockMinimo);
		minimo.setText(AppSettings.getMostrarAvisoStockMinimo(proveedor) + " ");
				
		stockMinimo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (AppSettings.isTipoEditable("configurarMostrarAvisoStockMinimo", null))
				{
					// Before showDialog(5) is called, the label is tagged with the setting key,
					// and it is tagged again on every click.
					minimo.setTag("configurarMostrarAvisoStockMinimo");
					showDialog(5);
				}
				else
				{
					ConfirmDialog2.showMessage(context);
				}
			}
		});
	}
	
/**
 * Follows the same steps as bindStockWarning, but for the limit-stock row, its
 * configurarLimitarStock key and its own minimum row.
 */
public final void bindLimitStock (final View tarifaContainer)
{
		final View stockCheck = tarifaContainer.findViewById(id.checkLimitarStock);
		stockCheck.setEnabled(true);
		boolean checked = AppSettings.isLimitarStock(proveedor);
		stockCheck.setSelected(checked);
		updateLimitStock(tarifaContainer, checked);
		
		stockCheck.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (AppSettings.isTipoEditable("configurarLimitarStock", null))
				{
					boolean checked;
					// Flips the selected flag, stores the new state as the text true or false, and
					// then refreshes the dependent minimum row.
					if (stockCheck.isSelected())
					{
						stockCheck.setSelected(false);
						AppSettings.setCatalogoValor(null, "configurarLimitarStock", "false");
						checked = false;
					}
					else
					{
						stockCheck.setSelected(true);
						AppSettings.setCatalogoValor(null, "configurarLimitarStock", "true");
						checked = true;
					}
					updateLimitStock(tarifaContainer, checked);
				}
				else
				{
					ConfirmDialog2.showMessage(context);
				}
			}
		});
	}
	
	/**
	 * Mirrors updateStockMinimo for the limit-stock minimum: the row is enabled at full alpha only
	 * when checked, and the label shows getLimitarStockMinimo for proveedor.
	 */
	public final void updateLimitStock (View tarifaContainer, boolean checked )
	{
		View stockMinimo = tarifaContainer.findViewById(id.checkLimitarMinimo);
		if (checked)
		{
			stockMinimo.setEnabled(true);
			stockMinimo.setAlpha(1.0f);
		}
		else
		{
			stockMinimo.setEnabled(false);
			stockMinimo.setAlpha(0.4f);
		}
		
		final TextView minimo = (TextView)tarifaContainer.findViewById(id.labelValLimitStockMinimo);
		minimo.setText(AppSettings.getLimitarStockMinimo(proveedor) + " ");
				
		stockMinimo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (AppSettings.isTipoEditable("configurarLimitarStockMinimo", null))
				{
					minimo.setTag("configurarLimitarStockMinimo");
					showDialog(5);
				}
				else
				{
					ConfirmDialog2.showMessage(context);
				}
			}
		});
	}	
	@Override
	public final View onCreateView (final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Every lookup below goes through rootView, so it must be inflated first; inflating with
		// attach set to false leaves adding the view to the container to the caller.
		rootView = inflater.inflate(layout.package_configuracion, container, false);
		
		View copyrightButton = rootView.findViewById(id.copyrightButton);
		copyrightButton.setOnClickListener(new CopyrightClickListener(this));
		
		View advertenciaLegalButton = rootView.findViewById(id.advertenciaLegalButton);
		advertenciaLegalButton.setOnClickListener(new AdvertenciaLegalClickListener(this));
		
		View pdfCampoAdicionalButton = rootView.findViewById(id.id_02df);
		TextView pdfCampoAdicional = (TextView)rootView.findViewById(id.id_02e1);
		// The stored option is used directly as an array index, so it must lie within the array
		// returned by getOptionNames(0) or this line throws.
		pdfCampoAdicional.setText(ZipUtil.getOptionNames(0)[AppSettings.getPdfCampoAdicional()]);
		pdfCampoAdicionalButton.setTag("");
		// PdfCampoClickListener checks on each click whether the setting is editable.
		pdfCampoAdicionalButton.setOnClickListener(new PdfCampoClickListener(this, pdfCampoAdicionalButton));
		
		View decimalesContainer = rootView.findViewById(id.id_030f);
		TextView decimales = (TextView)rootView.findViewById(id.id_0312);
		decimales.setText(AppSettings.getMaxDecimales().toString());
		decimalesContainer.setTag("");
		decimalesContainer.setOnClickListener(new MaxDecimalsTextClickListener(this, decimalesContainer));
		
		View embalajeContainer = rootView.findViewById(id.layoutEmbalaje);
		TextView embalaje = (TextView)rootView.findViewById(id.textEmbalaje);
		final Embalaje embalajeMostrado = AppSettings.getEmbalaje();
		String embalajeMostradoStr = "";
		// Maps the stored packaging type to display text. DEFECTO and any unlisted value use the
		// localized default string; the other types use the enum's toString.
		switch(embalajeMostrado)
		{
			case DEFECTO:
			{
				embalajeMostradoStr += context.getString(string.embalaje_defecto);
				break;
			}
			case EMBALAJE:
			{
				embalajeMostradoStr += Embalaje.EMBALAJE.toString();
				break;
			}
		    case SUBEMBALAJE:
		    {
		    	embalajeMostradoStr += Embalaje.SUBEMBALAJE.toString();
		    	break;
		    }
		    case CAJA:
		    {
		    	embalajeMostradoStr += Embalaje.CAJA.toString();
		    	break;
		    }
		    case PALE:
		    {
		    	embalajeMostradoStr += Embalaje.PALE.toString();
		    	break;
		    }
		    default:
		    {
		    	embalajeMostradoStr += context.getString(string.embalaje_defecto);
		    	break;
		    }
		}
		embalaje.setText(embalajeMostradoStr);
		embalajeContainer.setTag("");
		embalajeContainer.setOnClickListener(new EmbalajeClickListener(this));		
		
		rootView.findViewById(id.linea_posicionsistemaContainer).setOnClickListener(new PositionClickListener(this));
		TextView embalajeVisible = (TextView)rootView.findViewById(id.id_038f);
		// Joins the visible packaging types in the order PALE, CAJA, EMBALAJE, SUBEMBALAJE. Each
		// of the first three is followed by a dash separator, and the default label is appended if
		// DEFECTO is visible. For example, with only CAJA and SUBEMBALAJE visible, the text is
		// CAJA, a dash, then SUBEMBALAJE.
		String embalajesVisibleStr = "";
		Embalaje embalajeAux1 = Embalaje.PALE;
		if (AppSettings.isEmbalajeVisibleTipo(embalajeAux1))
		{
			embalajesVisibleStr += embalajeAux1.toString() + " - ";
		}
		embalajeAux1 = Embalaje.CAJA;
		if (AppSettings.isEmbalajeVisibleTipo(embalajeAux1))
		{
			embalajesVisibleStr += embalajeAux1.toString() + " - ";
		}
		embalajeAux1 = Embalaje.EMBALAJE;
		if (AppSettings.isEmbalajeVisibleTipo(embalajeAux1))
		{
			embalajesVisibleStr += embalajeAux1.toString() + " - ";
		}
		embalajeAux1 = Embalaje.SUBEMBALAJE;
		if (AppSettings.isEmbalajeVisibleTipo(embalajeAux1))
		{
			embalajesVisibleStr += embalajeAux1.toString();
		}
		if (AppSettings.isEmbalajeVisibleTipo(Embalaje.DEFECTO))
		{
			embalajesVisibleStr += context.getString(string.embalaje_defecto);
		}
		embalajeVisible.setText(embalajesVisibleStr);
		
		final View layoutAplicarDescuentoMayor = rootView.findViewById(id.layoutAplicarDescuentoMayor);
		layoutAplicarDescuentoMayor.setTag("");
		layoutAplicarDescuentoMayor.setOnClickListener(new MaxDecimalsClickListener(this, layoutAplicarDescuentoMayor));
		
		final View scrollContainer = rootView.findViewById(id.layoutSonScroll);
		final View familiasContainer = rootView.findViewById(id.layoutFamiliasSeguidas);
		final View coleccionesContainer = rootView.findViewById(id.layoutColeccionesSeguidas);
		final View layoutLinkVentaTrasVisitaFamilias = rootView.findViewById(id.layoutLinkVentaTrasVisitaFamilias);
		// With supplier scroll on, the link row is hidden and the familias and colecciones rows
		// are left unchanged. Otherwise the link row is shown and each of those rows mirrors its
		// own setting.
		if (AppSettings.isProveedorScroll())
		{
			layoutLinkVentaTrasVisitaFamilias.setVisibility(View.GONE);
			scrollContainer.setSelected(true);
		}
		else
		{
			layoutLinkVentaTrasVisitaFamilias.setVisibility(View.VISIBLE);
			scrollContainer.setSelected(false);
			if (AppSettings.isFamiliasSeguidas())
			{
				familiasContainer.setSelected(true);
			}
			else
			{
				familiasContainer.setSelected(false);
			}
			
			if (AppSettings.isColeccionesSeguidas())
			{
				coleccionesContainer.setSelected(true);
			}
			else
			{
				coleccionesContainer.setSelected(false);
			}
		}
		
		FamilyToggleListener familyClickListener = new FamilyToggleListener(this);
		ColeccionesToggleListener coleccionesClickListener = new ColeccionesToggleListener(this);
		
		scrollContainer.setOnClickListener(new DescuentoToggleListener(this, layoutLinkVentaTrasVisitaFamilias,
																		familiasContainer, coleccionesContainer, scrollContainer));
		familiasContainer.setOnClickListener(familyClickListener);
		coleccionesContainer.setOnClickListener(coleccionesClickListener);
		
		View layoutFormatoListado = rootView.findViewById(id.id_0399);
		TextView textListadoDefecto = (TextView)rootView.findViewById(id.id_039b);
		String[] listados = ZipUtil.parseListados(AppSettings.getFormatoListados());
		String listadoDefecto;
		// The stored default-listing index is used only when it falls within the parsed listings.
		// With three listings, for example, an index of 0 to 2 is used, while 3 or -1 falls to the
		// next branch.
		if (listados.length > AppSettings.getListadoDefecto() && AppSettings.getListadoDefecto() >= 0)
		{				
			listadoDefecto = listados[AppSettings.getListadoDefecto()];
		}
		else if (listados.length > 0)
		{
			// An out-of-range index shows the first listing and writes the value 1 to
			// listadoDefecto. The tipo is kept as 1 when the setting is editable and 2 when it is
			// not.
			listadoDefecto = listados[0];
			int tipo = AppSettings.isTipoEditable("listadoDefecto", null) ? 1 : 2;
			ConfigurarCatalogo config = AppSettings.getConfigurarCatalogo(null, "listadoDefecto", true);
			if (config != null)
			{
				config.setCaracteristicas("1");
				config.setTipo(tipo);
				try
				{
					// A failed update is ignored, and the fallback text is still shown.
					config.update();
				}
				catch (SQLException e)
				{}
			}
			else
			{
				// If no existing entry is found, a new one is saved with the same value and tipo.
				AppSettings.saveCatalogo(new ConfigurarCatalogo(null, "listadoDefecto", "1", tipo));
			}
		}
		else
		{
			// With no listings at all, the label is left empty.
			listadoDefecto = "";
		}
		textListadoDefecto.setText(listadoDefecto);			
		layoutFormatoListado.setTag("");
		layoutFormatoListado.setOnClickListener(new ListadoClickListener(this, layoutFormatoListado));
		
		View editarDescripcionBox = rootView.findViewById(id.editarDescripcionBox);
		editarDescripcionBox.setSelected(AppSettings.isEditarDescripcion());
		editarDescripcionBox.setOnClickListener(new EditDescriptionClickListener(this, editarDescripcionBox));
		
		View mostrarPedidoContainer = rootView.findViewById(id.layoutMostrarPedidoUniTotal);
		mostrarPedidoContainer.setSelected(AppSettings.isMostrarPedidoUniTotal());
		mostrarPedidoContainer.setOnClickListener(new MostrarPedidoUnitTotalListener(this, mostrarPedidoContainer));
		
		final View depositoContainer = rootView.findViewById(id.layoutDeposito);
		depositoContainer.setSelected(AppSettings.isDeposito());
		depositoContainer.setOnClickListener(new ConfigurarDepositoListener(this, depositoContainer));
		
		final View stockBox = rootView.findViewById(id.layoutStockContainer);
		View stockWarning = rootView.findViewById(id.layoutStockMinimoContainer);
		// Both the stock box's selected flag and the warning block's visibility follow
		// isUtilizarStock for proveedor.
		if (AppSettings.isUtilizarStock(proveedor))
		{
			stockBox.setSelected(true);
			stockWarning.setVisibility(View.VISIBLE);
		}
		else
		{
			stockBox.setSelected(false);
			stockWarning.setVisibility(View.GONE);
		}
		// Both stock rows are bound even while the warning block is hidden, so their listeners are
		// already in place if it is shown later.
		bindStockWarning(rootView);
		bindLimitStock(rootView);			
				
		stockBox.setOnClickListener(new UtilizarStockClickListener(this, stockBox, rootView, stockWarning));
		
		final View multifotoGroup = rootView.findViewById(id.multifotoGroup);
		
		List<Proveedor> list = new ArrayList<Proveedor>();
		
		OrmLiteSqliteOpenHelper db = AppSettings.getDbHelper();
		Dao<ConfigurarCatalogo, ?> configurarCatalogoDao;
		try
		{
			// Selects configuration rows where campo is multifotoactivo, caracteristicas is true
			// and a supplier id is set, and collects each row's supplier. Any SQLException sets
			// list to null, and the loop below treats null as an empty list.
			configurarCatalogoDao = db.getDao(ConfigurarCatalogo.class);
			QueryBuilder<ConfigurarCatalogo, ?> query = configurarCatalogoDao.queryBuilder();
			Where<ConfigurarCatalogo, ?> where = query.where();
			where.eq("campo", "multifotoactivo");
			where.and();
			where.eq("caracteristicas", "true");
			where.and();
			where.isNotNull("proveedor_id");
			
			List<ConfigurarCatalogo> result = query.query();
			for (ConfigurarCatalogo config : result)
			{
				list.add(config.getProveedor());
			}				
		}
		catch (SQLException e)
		{
			list = null;
		}
		
		Context context = this.context;
		final List<View> multifotoProv = new ArrayList<View>();
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		
		View selectedItem = null;		
		// Each row is inflated without a parent and added to multifotoGroup, which the cast
		// requires to be a RelativeLayout.
		for (int i = 0; i < (list == null ? 0 : list.size()); i++)
		{
			View ItemLayout = layoutInflater.inflate(R.layout.configurar_proveedor_multifoto, null);
			TextView textView = (TextView)ItemLayout.findViewById(id.comboBox_itemTextView);
			final LinearLayout layoutItem = (LinearLayout)ItemLayout.findViewById(id.comboBox_itemContainer);
			
			Proveedor item = list.get(i);
			layoutItem.setSelected(true);
			try
			{
				// The refresh loads the supplier's fields before toString is used. If it fails,
				// the error is ignored and the row shows whatever the object already holds.
				list.get(i).refresh();
			}
			catch (SQLException e)
			{
			}
			textView.setText(list.get(i).toString());
			ItemLayout.setTag(list.get(i));
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
																						RelativeLayout.LayoutParams.WRAP_CONTENT);
	
			if (i > 0)
			{
				// selectedItem is assigned at the end of each pass, so it is never null when i is
				// greater than 0.
				layoutParams.addRule(RelativeLayout.BELOW, selectedItem.getId());
			}
			((RelativeLayout)multifotoGroup).addView(ItemLayout, layoutParams);
			// Ids start at 1, giving each row a distinct positive id for the next row's BELOW
			// rule; for example, the row with i = 2 is placed below the row with id 2.
			ItemLayout.setId(i + 1);					
			selectedItem = ItemLayout;
		}
		// Fin multifoto
		
		View languageContainer = rootView.findViewById(id.id_0393);
		// Compares config.language with the first nine language codes and shows the matching name,
		// so both LanguageOptions arrays need at least nine entries. If nothing matches, the label
		// keeps its layout text.
		TextView languageValue = (TextView)rootView.findViewById(id.id_0395);
		for (int i = 0; i < 9; i++)
		{
			String localeSettings = LanguageOptions.languageCodes[i];
			if (config.language.equals(localeSettings))
			{
				languageValue.setText(LanguageOptions.languageNames[i]);
			}
		}
		languageContainer.setTag("");
		languageContainer.setOnClickListener(new LanguageClickListener(this, languageContainer));
		
		final View themeContainer = rootView.findViewById(id.id_040c);
		TextView themeValue = (TextView)rootView.findViewById(id.id_040e);
		// Shows the theme name whose index equals the stored theme. The loop is bounded by
		// temaIds, so temaNombres must be at least as long.
		for (int i = 0; i < ThemeUtils.temaIds.length; i++)
		{
			if (AppSettings.getTema() == i)
			{
				themeValue.setText(ThemeUtils.temaNombres[i]);
			}
		}
		themeContainer.setTag("");
		
		themeContainer.setOnClickListener(new ThemeClickListener(this, themeContainer));
		
		EditText infoPersonal = (EditText)rootView.findViewById(id.infoDialogInput);
		infoPersonal.setSelected(false);
		infoPersonal.setText(AppSettings.getInfoPersonal());
		// The watcher is attached after setText, so loading the stored text does not trigger it.
		infoPersonal.addTextChangedListener(new PersonalInfoWatcher(infoPersonal));
		
		View mostrarAyudaButton = rootView.findViewById(id.editarMostrarAyudaBox);
		mostrarAyudaButton.setSelected(AppSettings.isMostrarAyuda());
		mostrarAyudaButton.setOnClickListener(new AyudaClickListener(this, mostrarAyudaButton));
		
		View colorsBox = rootView.findViewById(id.editarTemaBox);
		colorsBox.setSelected(AppSettings.isEditarTema());
		colorsBox.setOnClickListener(new OptionClickListener(this, colorsBox));				
		
		return rootView;
	}
	
	/**
	 * Calls Articulo.sumarRestarStockPendientes on AsyncTask's background thread, passing true for
	 * SUMAR and false for RESTAR; any other value does nothing. A missing or null argument, and
	 * any thrown exception, is caught, printed and ends the task with null.
	 */
	public final class StockPendingTask extends AsyncTask<Integer, Void, Void>
	{
		public static final int SUMAR = 0;
		public static final int RESTAR = 1;
		
		@Override
		public Void doInBackground(Integer... params)
		{
			try
			{
				int action = params[0];
				switch (action)
				{
					case SUMAR:
					{
						Articulo.sumarRestarStockPendientes(true);
						break;
					}
					case RESTAR:
					{
						Articulo.sumarRestarStockPendientes(false);
						break;
					}
				}
			}
			catch (DataException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}
	}
}
