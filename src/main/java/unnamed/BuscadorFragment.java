/*
 * Dialog fragment for the search screen's filter buttons. Each on/off filter is read from
 * AppSettings when the views are bound and written back when its button is clicked. The price and
 * stock buttons open a SearchFilterDialog instead of toggling. The search button closes the dialog
 * and has the hosting BuscadorActivity run the search, so the fragment works only inside that
 * activity. bindViews must run after rootView holds the inflated layout, because it finds every
 * button and fills the fields that onClick later uses.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.buscador.BuscadorActivity;

public final class BuscadorFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Root the layout is inflated into. onCreateView sets it, and onConfigurationChanged reuses it
     * as a ViewGroup.
     */
    public View rootView;
    public Button auxiliarButton;
    public Button precioButton;
    public Button infoExtra4Button;
    public Button infoExtra3Button;
    public Button infoExtra2Button;
    public Button infoExtra1Button;
    public Button referenciaButton;
    public Button descripcionButton;
    public Button familiaButton;
    public Button proveedorButton;
    /**
     * Passed to SearchFilterDialog. first is the settings key, second and third both hold the
     * localized label, and fourth is the stored value read when views were bound.
     */
    public TextFields precioFilter;
    public TextFields existenciasFilter;
    public Button existenciasButton;

    /**
     * Flips one stored boolean filter and leaves the button in the opposite state to the stored
     * flag, the rule bindViews also uses. The flag is stored as "true" or as an empty string.
     * Example: activado true gives newactivado false, so "" is stored and the button becomes
     * activated.
     */
    public final void toggleFilter(boolean activado, String key, Button view) {
        final boolean newactivado = !activado;
        final String value = newactivado ? "true" : "";
        AppSettings.setCatalogoValor(null, key, value);
        view.setActivated(!newactivado);
    }

    public BuscadorFragment() {
    }

    /**
     * Every lookup goes through rootView, so it must already be inflated. Each button is re-read
     * from AppSettings, so calling this again refreshes all buttons from stored values.
     */
    public final void bindViews() {
        rootView.findViewById(R.id.search_search_button).setOnClickListener(this);
        rootView.findViewById(R.id.edit_barraverde).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.stock_barraroja).setVisibility(View.INVISIBLE);

        // Rebuilt on every bind, so a dialog opened later sees the stored value as of the last
        // bind.
        this.precioFilter = new TextFields();
        AppSettings.isBuscadorPrecioActivo();
        this.precioFilter.first = "buscadorPrecio";
        this.precioFilter.second = getString(R.string.pedido_price);
        this.precioFilter.third = getString(R.string.pedido_price);
        this.precioFilter.fourth = AppSettings.getBuscadorPrecio();

        this.existenciasFilter = new TextFields();
        AppSettings.isBuscadorExistenciasActivo();
        this.existenciasFilter.first = "buscadorExistencias";
        this.existenciasFilter.second = getString(R.string.search_stock);
        this.existenciasFilter.third = getString(R.string.search_stock);
        this.existenciasFilter.fourth = AppSettings.getBuscadorExistencias();
        ((TextView) rootView.findViewById(2131297430)).setText(getActivity().getString(R.string.search));

        this.proveedorButton = rootView.findViewById(R.id.search_button_proveedor_actual);
        // An activated button means its filter flag is off, since each button is set to the
        // negation of its stored flag.
        this.proveedorButton.setActivated(!AppSettings.isBuscadorProveedorActual());
        this.proveedorButton.setOnClickListener(this);

        this.familiaButton = rootView.findViewById(R.id.search_button_familia_actual);
        this.familiaButton.setActivated(!AppSettings.isBuscadorFamiliaActual());
        this.familiaButton.setOnClickListener(this);

        this.descripcionButton = rootView.findViewById(R.id.search_button_descripcion);
        this.descripcionButton.setActivated(!AppSettings.isBuscadorDescripcion());
        this.descripcionButton.setOnClickListener(this);

        this.referenciaButton = rootView.findViewById(R.id.search_button_referencia);
        this.referenciaButton.setActivated(!AppSettings.isBuscadorReferencia());
        this.referenciaButton.setOnClickListener(this);

        this.auxiliarButton = rootView.findViewById(R.id.search_button_auxiliar);
        this.auxiliarButton.setActivated(!AppSettings.isBuscadorAuxiliar());
        this.auxiliarButton.setOnClickListener(this);

        this.infoExtra1Button = rootView.findViewById(R.id.search_button_infoextra1);
        this.infoExtra1Button.setActivated(!AppSettings.isBuscadorInfoExtra1());
        this.infoExtra1Button.setOnClickListener(this);

        this.infoExtra2Button = rootView.findViewById(R.id.search_button_infoextra2);
        this.infoExtra2Button.setActivated(!AppSettings.isBuscadorInfoExtra2());
        this.infoExtra2Button.setOnClickListener(this);

        this.infoExtra3Button = rootView.findViewById(R.id.search_button_infoextra3);
        this.infoExtra3Button.setActivated(!AppSettings.isBuscadorInfoExtra3());
        this.infoExtra3Button.setOnClickListener(this);

        this.infoExtra4Button = rootView.findViewById(R.id.search_button_infoextra4);
        this.infoExtra4Button.setActivated(!AppSettings.isBuscadorInfoExtra4());
        this.infoExtra4Button.setOnClickListener(this);

        this.precioButton = rootView.findViewById(R.id.search_button_precio);
        this.precioButton.setActivated(!AppSettings.isBuscadorPrecioActivo());
        // The text is the label, a space and the stored value, so the current value shows without
        // opening the dialog.
        this.precioButton.setText(getString(R.string.pedido_price) + " " + AppSettings.getBuscadorPrecio());
        this.precioButton.setOnClickListener(this);

        this.existenciasButton = rootView.findViewById(R.id.search_button_existencias);
        this.existenciasButton.setActivated(!AppSettings.isBuscadorExistenciasActivo());
        this.existenciasButton.setText(getString(R.string.search_stock) + " " + AppSettings.getBuscadorExistencias());
        this.existenciasButton.setOnClickListener(this);

    }

    @Override
    public final void onClick(View view) {
        SearchFilterDialog sfd = new SearchFilterDialog(getActivity());
        switch (view.getId()) {
            // Dismisses first, then pauses the host's adapters and cancels its tasks before
            // starting the search. Each cast throws ClassCastException if the host activity is not
            // a BuscadorActivity.
            case R.id.search_search_button:
                this.dismiss();
                ((BuscadorActivity) getActivity()).pauseAdapters();
                ((BuscadorActivity) getActivity()).cancelTasks();
                ((BuscadorActivity) getActivity()).search();
                break;

            case R.id.search_button_proveedor_actual:
                // The current flag is read from AppSettings rather than from the button, so the
                // stored setting decides the new state.
                this.toggleFilter(AppSettings.isBuscadorProveedorActual(), "buscadorProveedorActual", this.proveedorButton);
                break;

            case R.id.search_button_familia_actual:
                this.toggleFilter(AppSettings.isBuscadorFamiliaActual(), "buscadorFamiliaActual", this.familiaButton);
                break;

            case R.id.search_button_referencia:
                this.toggleFilter(AppSettings.isBuscadorReferencia(), "buscadorReferencia", this.referenciaButton);
                break;

            case R.id.search_button_descripcion:
                this.toggleFilter(AppSettings.isBuscadorDescripcion(), "buscadorDescripcion", this.descripcionButton);
                break;

            case R.id.search_button_auxiliar:
                this.toggleFilter(AppSettings.isBuscadorAuxiliar(), "buscadorAuxiliar", this.auxiliarButton);
                break;

            case R.id.search_button_infoextra1:
                this.toggleFilter(AppSettings.isBuscadorInfoExtra1(), "buscadorInfoExtra1", this.infoExtra1Button);
                break;

            case R.id.search_button_infoextra2:
                this.toggleFilter(AppSettings.isBuscadorInfoExtra2(), "buscadorInfoExtra2", this.infoExtra2Button);
                break;

            case R.id.search_button_infoextra3:
                this.toggleFilter(AppSettings.isBuscadorInfoExtra3(), "buscadorInfoExtra3", this.infoExtra3Button);
                break;

            case R.id.search_button_infoextra4:
                this.toggleFilter(AppSettings.isBuscadorInfoExtra4(), "buscadorInfoExtra4", this.infoExtra4Button);
                break;

            case R.id.search_button_precio:
                // Uses the TextFields and buttons assigned in bindViews, so these branches depend
                // on bindViews having run.
                sfd.createDialog(this.precioFilter, this.precioButton);
                sfd.show();
                break;

            case R.id.search_button_existencias:
                sfd.createDialog(this.existenciasFilter, this.existenciasButton);
                sfd.show();
                break;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // With a non-null root, the two-argument inflate attaches the new layout to that root and
        // returns the root. After removeAllViews, rootView stays the same ViewGroup and only its
        // children change. bindViews then points every field at the new views.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final ViewGroup thisview = (ViewGroup) rootView;
        thisview.removeAllViews();
        rootView = inflater.inflate(R.layout.fragment_buscador, (ViewGroup) rootView);
        this.bindViews();
    }

    @Override
    public final void onCreate(Bundle savedInstaceState) {
        super.onCreate(savedInstaceState);
        Activity activity = getActivity();
        // The theme index from AppSettings must fall within ThemeUtils.temaIds, or the lookup
        // throws ArrayIndexOutOfBoundsException. It is applied in onCreate, which runs before
        // onCreateView inflates the layout.
        activity.setTheme(ThemeUtils.temaIds[AppSettings.getTema()]);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds right after inflating, so every button field and filter is set before the view is
        // returned.
        rootView = inflater.inflate(R.layout.fragment_buscador, container);
        bindViews();
        return rootView;
    }

}
