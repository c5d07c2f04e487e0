/*
 * Builds the catalogue settings page from the values in AppSettings. onCreateView inflates the
 * layout into rootView, then for each row sets its selected state, label or colour swatch from the
 * stored setting and attaches one listener per row. The novelty rows depend on the novelty toggle,
 * so their enabled state, day count and field name are set through updateRowState,
 * updateRowDetails and updateRowLabels, which take the view to search as an argument. Rows edited
 * in a dialog go through bindEditor, which checks at click time that the field may be edited.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Articulo;

/**
 * Catalogue settings page: the extra fields shown on articles, novelties, green dot, photos, the
 * colours of regions and units, and the position of the text. The values edited in a dialog are
 * found by the dialog through the tag their row carries while it is built.
 */
public final class AdicionalFragment extends BaseFragment {

	/**
	 * Both arguments go to BaseFragment; this class declares no fields of its own.
	 */
	public AdicionalFragment(Context context, AppPreferences preferences) {
		super(context, preferences);
	}

	/**
	 * The novelty rows can be used only while novelties are on; disabled rows are drawn at 40%.
	 */
	public final void updateRowState(View view) {
		// The setting is read once, so both rows always get the same enabled state and alpha.
		boolean novedad = AppSettings.isNovedad();
		// These are the day-count row and the novelty-field row, the same two rows that
		// onCreateView binds to dialogs 5 and 3.
		for (View row : new View[]{view.findViewById(R.id.labelValDiasNovedad), view.findViewById(R.id.id_03ce)}) {
			row.setEnabled(novedad);
			row.setAlpha(novedad ? 1.0f : 0.4f);
		}
	}

	/**
	 * The label is the stored day count, a space, and the days unit string; for example 7 gives "7
	 * " followed by that string.
	 */
	public final void updateRowDetails(View view) {
		((TextView) view.findViewById(R.id.labelValDiasNovedad)).setText(AppSettings.getNovedadDiasBuscador() + " "
				+ context.getString(R.string.settings_puntoverde_dias_vendedor_label));
	}

	public final void updateRowLabels(View view) {
		int campo = AppSettings.getNovedadCampo();
		// A stored index outside NOVEDAD_CAMPOS, such as -1 or its length, leaves the label as the
		// layout drew it instead of throwing ArrayIndexOutOfBoundsException.
		if (campo >= 0 && campo < Articulo.NOVEDAD_CAMPOS.length) {
			((TextView) view.findViewById(R.id.id_03d0)).setText(Articulo.NOVEDAD_CAMPOS[campo]);
		}
	}

	/**
	 * A row whose value is edited in dialog 3 or 5: the view gets the tag while the dialog is built.
	 */
	public final void bindEditor(View row, final View tagged, final String campo, final String tag,
			final int dialogo) {
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Editability is checked on every click, not when the row is bound, so it always
				// follows the current setting.
				if (AppSettings.isTipoEditable(campo, null)) {
					// The tag has to be set before showDialog, because the dialog finds the
					// setting it edits through this tag while it is built.
					tagged.setTag(tag);
					showDialog(dialogo);
					// Dialog 5 clears the tag itself once the value is saved.
					if (dialogo != 5) {
						// Any other dialog is built by the time showDialog returns, so the tag is
						// emptied at once and a later dialog cannot pick up a stale one.
						tagged.setTag("");
					}
				} else {
					// A field that may not be edited opens no dialog; only a message is shown.
					ConfirmDialog2.showMessage(context);
				}
			}
		});
	}

	public final void paintSwatch(int id, int color) {
		// Looks the view up in rootView, so rootView must already be inflated when this is called.
		rootView.findViewById(id).setBackgroundDrawable(new ColorSwatchDrawable(color, context));
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is assigned first because paintSwatch and the lookups below search it;
		// attachToRoot is false because the container adds the returned view itself.
		rootView = inflater.inflate(R.layout.configurar_adicional, container, false);

		// Each of the five toggles shows its stored value as its selected state, and each has its
		// own listener class.
		View adicionalA = rootView.findViewById(R.id.adicional_a);
		adicionalA.setSelected(AppSettings.isAdicionalA());
		adicionalA.setOnClickListener(new ToggleSelectedListener(this, adicionalA));
		View adicionalB = rootView.findViewById(R.id.adicional_b);
		adicionalB.setSelected(AppSettings.isAdicionalB());
		adicionalB.setOnClickListener(new AdicionalToggleListener(this, adicionalB));
		View adicionalC = rootView.findViewById(R.id.adicional_c);
		adicionalC.setSelected(AppSettings.isAdicionalC());
		adicionalC.setOnClickListener(new AdicionalToggleListener2(this, adicionalC));
		View adicionalD = rootView.findViewById(R.id.adicional_d);
		adicionalD.setSelected(AppSettings.isAdicionalD());
		adicionalD.setOnClickListener(new ToggleSelectClickListener(this, adicionalD));
		View descripcion = rootView.findViewById(R.id.adicional_descripcion);
		descripcion.setSelected(AppSettings.isDescripcion());
		descripcion.setOnClickListener(new DescripcionToggleListener(this, descripcion));

		//novedades
		View novedad = rootView.findViewById(R.id.adicional_novedad);
		View novedadDetalle = rootView.findViewById(R.id.adicional_novedad_detalle);
		novedad.setSelected(AppSettings.isNovedad());
		// With novelty off, the detail block is GONE and takes no space.
		novedadDetalle.setVisibility(AppSettings.isNovedad() ? View.VISIBLE : View.GONE);
		novedad.setOnClickListener(new NoveltyToggleListener(this, novedad, novedadDetalle, rootView));
		updateRowState(rootView);
		updateRowDetails(rootView);
		updateRowLabels(rootView);
		View diasNovedad = rootView.findViewById(R.id.labelValDiasNovedad);
		// The day count is edited in dialog 5 under a tag equal to its setting name, while the
		// novelty field uses dialog 3 and the tag "campoNovedad".
		bindEditor(diasNovedad, diasNovedad, "configurarNovedadDiasBuscador", "configurarNovedadDiasBuscador", 5);
		View campoNovedad = rootView.findViewById(R.id.id_03ce);
		bindEditor(campoNovedad, campoNovedad, "configurarNovedadCampo", "campoNovedad", 3);

		//punto verde
		TextView diasPuntoVerde = (TextView) rootView.findViewById(R.id.labelValPuntoVerde);
		// Same day-count format as updateRowDetails, but for the green dot days.
		diasPuntoVerde.setText(AppSettings.getPuntoVerdeDias() + " "
				+ context.getString(R.string.settings_puntoverde_dias_vendedor_label));
		bindEditor(diasPuntoVerde, diasPuntoVerde, "puntoverde_dias", "puntoverde_dias", 5);
		// The info label shows string_0271 only when the stored value equals "punto_verde_ntvvia";
		// any other value shows string_0272.
		View campoPuntoVerde = rootView.findViewById(R.id.id_03ed);
		((TextView) rootView.findViewById(R.id.id_03ef)).setText(
				AppSettings.getPuntoVerdeInfo().equals("punto_verde_ntvvia") ? R.string.string_0271 : R.string.string_0272);
		bindEditor(campoPuntoVerde, campoPuntoVerde, "punto_verde_info", "puntoVerdeCampo", 3);
		// Each swatch is painted from its stored colour, and its ImageView is passed to the row's
		// listener along with the row.
		paintSwatch(R.id.id_03e5, AppSettings.getPuntoVerdeI());
		View puntoVerdeI = rootView.findViewById(R.id.adicional_puntoverde_i);
		puntoVerdeI.setOnClickListener(new ColorTagClickListener2(this, puntoVerdeI,
				(ImageView) rootView.findViewById(R.id.id_03e5)));
		paintSwatch(R.id.id_03eb, AppSettings.getPuntoVerdeS());
		View puntoVerdeS = rootView.findViewById(R.id.adicional_puntoverde_s);
		puntoVerdeS.setOnClickListener(new GreenDotClickListener(this, puntoVerdeS,
				(ImageView) rootView.findViewById(R.id.id_03eb)));

		//fotos
		View maxVistas = rootView.findViewById(R.id.id_0415);
		((TextView) rootView.findViewById(R.id.id_0417)).setText(String.valueOf(AppSettings.getFotosMaxVistas()));
		maxVistas.setOnClickListener(new FotosMaxVistasClickListener(this, maxVistas));
		View resolucion = rootView.findViewById(R.id.id_03fe);
		// Integer division: 1040 gives 2 and the label "640 x 400", while any value below 520
		// gives 0 and "0 x 0".
		int escala = AppSettings.getResolucionFotos() / 520;
		((TextView) rootView.findViewById(R.id.id_0401)).setText(escala * 320 + " x " + escala * 200);
		resolucion.setOnClickListener(new PhotoResolutionClickListener(this, resolucion));
		View tamTexto = rootView.findViewById(R.id.id_041b);
		((TextView) rootView.findViewById(R.id.id_041d)).setText(String.valueOf(AppSettings.getTextoFotosSize(context)));
		bindEditor(tamTexto, tamTexto, "textoFotosSize", "tamTexto", 3);

		//regiones
		paintSwatch(R.id.id_03f8, AppSettings.getColorRegionSeleccionar());
		View regionSeleccionar = rootView.findViewById(R.id.adicional_region_seleccionar);
		regionSeleccionar.setOnClickListener(new ColorRegionClickListener(this, regionSeleccionar,
				(ImageView) rootView.findViewById(R.id.id_03f8)));
		paintSwatch(R.id.id_03f5, AppSettings.getColorArticuloSeleccionado());
		View regionSinBodegon = rootView.findViewById(R.id.adicional_region_sinbodegon);
		regionSinBodegon.setOnClickListener(new RegionSelectClickListener(this, regionSinBodegon,
				(ImageView) rootView.findViewById(R.id.id_03f5)));

		//unidades
		paintSwatch(R.id.id_0428, AppSettings.getColorUnidadesTexto(context));
		View unidadesTexto = rootView.findViewById(R.id.adicional_unidades_texto);
		unidadesTexto.setOnClickListener(new ColorTagClickListener(this, unidadesTexto,
				(ImageView) rootView.findViewById(R.id.id_0428)));
		paintSwatch(R.id.id_0422, AppSettings.getColorUnidadesFondo(context));
		View unidadesFondo = rootView.findViewById(R.id.adicional_unidades_fondo);
		unidadesFondo.setOnClickListener(new ColorFondoClickListener(this, unidadesFondo,
				(ImageView) rootView.findViewById(R.id.id_0422)));

		//posicion del texto
		ButtonGroupSelector posicion = new ButtonGroupSelector();
		// The buttons in the table become a group, and the stored position picks the selected
		// button by index.
		posicion.bindButtons((TableLayout) rootView.findViewById(R.id.id_041a), false);
		posicion.selectIndex(AppSettings.getEstandarPosicion());
		View posicionTexto = rootView.findViewById(R.id.textoPosicionTitle);
		posicionTexto.setOnClickListener(new PositionTextClickListener(this, posicionTexto));

		// The returned view is the same object kept in rootView.
		return rootView;
	}
}
