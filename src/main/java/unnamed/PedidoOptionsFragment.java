/*
 * Builds the order options page: a numeric field prefilled from controller.getTotalsBlocked() and
 * four checkboxes whose initial states come from AppSettings flags. Each view is stored on the
 * shared presenter and gets its own listener, which receives this fragment and reaches the views
 * and settings through it.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import es.syvovio.bhtdroid.orm.Pedido;

public final class PedidoOptionsFragment extends BaseBodegonFragment {

  public PedidoOptionsFragment(View view, Context context, Pedido pedido, AppPreferences appPreferences,
                               OrderPagerAdapter.FormViews views) {
    super(view, context, pedido, appPreferences, views);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without attaching, so the framework adds the view to the container itself.
    rootView = inflater.inflate(2131493138, container, false);
    presenter.searchField = (EditText) rootView.findViewById(R.id.tablet_pedido_opciones_opcioncliente);
    // Caps input at six characters; a seventh typed character is dropped.
    presenter.searchField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
    // Shows a numeric keyboard with a decimal key; there is no signed flag, so no minus key is
    // offered.
    presenter.searchField.setInputType(InputType.TYPE_CLASS_NUMBER
        | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    presenter.searchField.setText(controller.getTotalsBlocked());
    // Dejamos el cursor al final.
    presenter.searchField.setSelection(presenter.searchField.getText().length());
    // Key presses on the field go to a listener that holds this fragment.
    presenter.searchField.setOnKeyListener(new OpcionClienteKeyListener(this));
    presenter.secondCheckBox = (CheckBox) rootView.findViewById(R.id.price_dialog_checkbox_ultimo_precio);
    // The checked state is read once here; after that, the click listener is responsible for any
    // change.
    presenter.secondCheckBox.setChecked(AppSettings.isOcultarBaseProveedor());
    presenter.secondCheckBox.setOnClickListener(new ShowBaseClickListener(this));
    presenter.thirdCheckBox = (CheckBox) rootView.findViewById(R.id.tablet_pedido_opciones_checkbox);
    presenter.thirdCheckBox.setChecked(AppSettings.isOcultarBaseTotal());
    presenter.thirdCheckBox.setOnClickListener(new HideTotalToggleListener2(this));
    presenter.firstCheckBox = (CheckBox) rootView.findViewById(R.id.ocultar_total_checkbox);
    presenter.firstCheckBox.setChecked(AppSettings.isOcultarTotal());
    presenter.firstCheckBox.setOnClickListener(new HideTotalToggleListener(this));
    presenter.fourthCheckBox = (CheckBox) rootView.findViewById(R.id.ver_totales_sin_solicitar_ftp_ckeckbox);
    presenter.fourthCheckBox.setChecked(AppSettings.isOcultarVerTotales());
    presenter.fourthCheckBox.setOnClickListener(new OcultarVerTotalesClickListener(this));
    return rootView;
  }
}
