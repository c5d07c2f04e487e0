/*
 * Shows a supplier list beside an eight-field form bound to a GestionDatos object, and puts an
 * icon on each field whose stored value differs from a supplier's. newInstance packs the list and
 * the GestionDatos into arguments, and onCreate unpacks them into static fields. onCreateView then
 * builds the views, fills the form and compares it against every listed supplier. Clicking a row
 * flushes pending edits, selects that supplier, reloads the form and re-marks the fields. When
 * edits are pending, OK saves them and restores the supplier captured in onCreate. A static flag
 * set by shared listeners tracks edits, so this state is common to all instances.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import es.syvovio.bhtdroid.datosfinales.GestionDatos;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle order matters: onCreate must run before onCreateView, because form loading and
 * markDifferences use gestionDatos, which onCreate sets.
 */
public final class ProveedorPickerDialog extends BaseDialogFragment
    implements View.OnClickListener {

  public ListView listView;
  public ProveedorFormViews views = new ProveedorFormViews();
  /**
   * Supplier that was selected in gestionDatos when onCreate ran; onClick writes it back as the
   * selection when it saves edits.
   */
  public Proveedor current;
  /**
   * Static, so every instance shares it. It is reloaded on each onCreateView and read by
   * markDifferences.
   */
  public static Drawable mismatchIcon;
  public View rootView;

  /**
   * Holds the eight form controls. saveTo and loadFrom move values between them and the static
   * gestionDatos, with one getter/setter pair per control.
   */
  public static final class ProveedorFormViews {

    public EditText cifInput;
    public EditText cpInput;
    public EditText direccionInput;
    public EditText nombreInput;
    public EditText poblacionInput;
    public CheckBox recargoCheck;
    public EditText telefonoInput;
    public EditText emailInput;

    /**
     * Pairing: cifInput with Cif2, cpInput with Cp2, direccionInput with Direccion2,
     * nombreInput with Nombre2, poblacionInput with Poblacion2, recargoCheck with Recargo2, telefonoInput
     * with Telefono2 and emailInput with Email2. loadFrom must keep the same pairing, or a save
     * followed by a reload would move values between controls.
     */
    public static void saveTo(ProveedorFormViews form) {
      gestionDatos.setCif2(form.cifInput.getText().toString());
      gestionDatos.setCp2(form.cpInput.getText().toString());
      gestionDatos.setDireccion2(form.direccionInput.getText().toString());
      gestionDatos.setNombre2(form.nombreInput.getText().toString());
      gestionDatos.setPoblacion2(form.poblacionInput.getText().toString());
      gestionDatos.setRecargo2(form.recargoCheck.isChecked());
      gestionDatos.setTelefono2(form.telefonoInput.getText().toString());
      gestionDatos.setEmail2(form.emailInput.getText().toString());
    }

    /**
     * Reverse of saveTo, with the same pairing. setText and setChecked fire any attached watcher
     * or listener, which would set changed, so markDifferences detaches them before calling this.
     */
    public static void loadFrom(ProveedorFormViews form) {
      form.cifInput.setText(gestionDatos.getCif2());
      form.cpInput.setText(gestionDatos.getCp2());
      form.direccionInput.setText(gestionDatos.getDireccion2());
      form.nombreInput.setText(gestionDatos.getNombre2());
      form.poblacionInput.setText(gestionDatos.getPoblacion2());
      form.recargoCheck.setChecked(gestionDatos.getRecargo2());
      form.telefonoInput.setText(gestionDatos.getTelefono2());
      form.emailInput.setText(gestionDatos.getEmail2());
    }
  }

  /**
   * Optional; onDismiss forwards the dismissal to it when it is not null.
   */
  public DialogInterface.OnDismissListener dismissListener;

  /**
   * Set by both shared listeners on any edit and cleared only by markDifferences after it flushes
   * the form. Because it is static, it is shared by all instances.
   */
  public static boolean changed;
  public static GestionDatos gestionDatos;
  /**
   * Replaced by onCreate from the arguments. Row clicks index into it by position, so it must stay
   * the same list the adapter was given.
   */
  public static List<Proveedor> proveedores = new ArrayList<>();
  /**
   * Only records that an edit happened; markDifferences swaps it out for null while it reloads the
   * form.
   */
  public static CompoundButton.OnCheckedChangeListener checkListener =
      new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton v,
                                     boolean checked) {
          changed = true;
        }
      };
  /**
   * Only afterTextChanged acts. One shared instance is attached to all seven text fields, which is
   * why removeTextChangedListener can take it off each one.
   */
  public static TextWatcher textWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      changed = true;
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    mismatchIcon =
        getResources().getDrawable(2131231020);
    rootView = inflater.inflate(2131493020, container);

    // The body layout is inflated into layoutBody inside the root layout, and the controls are
    // then looked up from rootView.
    LayoutInflater bodyInflater = LayoutInflater.from(getActivity());
    bodyInflater.inflate(2131493100,
                         ((ViewGroup) rootView
                             .findViewById(R.id.layoutBody)));

    // Each form field is bound to the control ID named beside it. saveTo and loadFrom read and
    // write through these bindings.
    views.cifInput = (EditText) rootView.findViewById(R.id.nameInput);
    views.cpInput =
        (EditText) rootView.findViewById(R.id.surnameInput);
    views.direccionInput =
        (EditText) rootView.findViewById(R.id.addressInput);
    views.nombreInput =
        (EditText) rootView.findViewById(R.id.phoneInput);
    views.poblacionInput =
        (EditText) rootView.findViewById(R.id.emailInput);
    views.recargoCheck =
        (CheckBox) rootView.findViewById(R.id.activeCheck);
    views.telefonoInput =
        (EditText) rootView.findViewById(R.id.cityInput);
    views.emailInput =
        (EditText) rootView.findViewById(R.id.notesInput);

    listView = (ListView) rootView.findViewById(R.id.listView);

    // The adapter gets the same static list that row clicks index into.
    final SupplierAdapter adapter =
        new SupplierAdapter(getActivity(),
                            proveedores);
    listView.setAdapter(adapter);

    listView.setOnItemClickListener(new
                                        AdapterView.OnItemClickListener() {

                                          @Override
                                          public void onItemClick(
                                              AdapterView<?> parent,
                                              View v, int position,
                                              long id) {
                                            // The clicked supplier is stored as the tag of both
                                            // the row view and the ListView, and its position is
                                            // recorded on the adapter, before the row highlight is
                                            // redrawn.
                                            Proveedor proveedor =
                                                proveedores
                                                    .get(position);
                                            v.setTag(proveedor);
                                            listView.setTag(proveedor);
                                            adapter.selectedPosition =
                                                position;

                                            // Every touchable child is first reset to the window
                                            // background, and then the clicked row gets the
                                            // default color, so only one row looks highlighted at
                                            // a time.
                                            for (View fila : listView
                                                .getTouchables()) {
                                              fila.setBackgroundColor(
                                                  ThemeUtils
                                                      .getWindowBackground(
                                                          getActivity()));
                                            }
                                            // Keeps the highlight off the ListView itself if it is
                                            // ever passed in as v.
                                            if (!(v instanceof ListView)) {
                                              v.setBackgroundColor(
                                                  ThemeUtils
                                                      .getDefaultColor(
                                                          getActivity()));
                                            }

                                            // Flushes edits made under the previous selection
                                            // before the form switches to this supplier.
                                            markDifferences(proveedor);
                                          }
                                        });


    // Back press cannot cancel the dialog, and the yes/no buttons are hidden, so buttonOk has the
    // only click handler set here.
    setCancelable(false);
    Button btnCancel =
        (Button) rootView.findViewById(R.id.buttonNo);
    btnCancel.setVisibility(View.GONE);

    Button btnAccept =
        (Button) rootView.findViewById(R.id.buttonYes);
    btnAccept.setVisibility(View.GONE);

    ((Button) rootView.findViewById(R.id.buttonOk)).setOnClickListener(this);

    ((TextView) rootView.findViewById(R.id.message))
        .setText(getActivity().getString(2131690874));

    // Fills the form before any watcher is attached. markDifferences(null) then attaches the
    // watchers and compares against every listed supplier.
    ProveedorFormViews.loadFrom(views);
    markDifferences(null);
    return rootView;
  }

  @Override
  public void onClick(View v) {
    // Saves only if changed is set, meaning an edit happened since the last flush. Edits already
    // flushed by a row click do not trigger it again.
    if (v.getId() == R.id.buttonOk) {
      if (changed) {
        ProveedorFormViews.saveTo(views);
        gestionDatos.setProveedorSeleccionado(current);
      }
      dismiss();
    }
  }

  /**
   * The list is cast to Serializable, so a list type that does not implement it throws
   * ClassCastException here.
   */
  public static ProveedorPickerDialog newInstance(final List<Proveedor> proveedores,
      final GestionDatos gestionDatos) {
    final ProveedorPickerDialog frag = new ProveedorPickerDialog();
    final Bundle args = new Bundle();
    args.putSerializable("proveedores", (java.io.Serializable) proveedores);
    args.putSerializable("gestiondatos", gestionDatos);
    frag.setArguments(args);
    return frag;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments, the static fields keep whatever an earlier instance stored, and current
    // stays null.
    if (getArguments() != null) {
      proveedores = (List<Proveedor>) getArguments()
          .getSerializable("proveedores");
      gestionDatos = (GestionDatos) getArguments()
          .getSerializable("gestiondatos");
      // Read now so that onClick can write it back when it saves.
      current = gestionDatos.getProveedorSeleccionado();
    }
  }

  /**
   * Flushes pending edits, selects proveedor, reloads the form and updates the mismatch icons. A null proveedor
   * compares against every listed supplier.
   */
  public void markDifferences(Proveedor proveedor) {
    // Returns early until onCreateView has bound every control, for example when called before the
    // view exists.
    if (views.cpInput == null || views.direccionInput == null
        || views.cifInput == null || views.nombreInput == null
        || views.poblacionInput == null || views.recargoCheck == null
        || views.telefonoInput == null || views.emailInput == null) {
      return;
    }
    // Saving before the selection changes keeps these edits from being overwritten by the reload
    // below.
    if (changed) {
      // volcamos sobre gestionDatos los cambios pendientes del
      // formulario (detectados por los disparadores mediante la
      // variable estática changed)
      ProveedorFormViews.saveTo(views);
      changed = false;
    }
    gestionDatos.setProveedorSeleccionado(proveedor);


    // luego, desechamos los disparadores para  que no salten
    // al operar con los controles
    views.cifInput.removeTextChangedListener(textWatcher);
    views.cpInput.removeTextChangedListener(textWatcher);
    views.direccionInput.removeTextChangedListener(textWatcher);
    views.nombreInput.removeTextChangedListener(textWatcher);
    views.poblacionInput.removeTextChangedListener(textWatcher);
    views.recargoCheck.setOnCheckedChangeListener(null);
    views.telefonoInput.removeTextChangedListener(textWatcher);
    views.emailInput.removeTextChangedListener(textWatcher);

    // ahora cargamos los valores del proveedor
    ProveedorFormViews.loadFrom(views);

    // y volvemos a asignar los disparadores para detectar
    // cambios en los controles
    views.cifInput.addTextChangedListener(textWatcher);
    views.cpInput.addTextChangedListener(textWatcher);
    views.direccionInput.addTextChangedListener(textWatcher);
    views.nombreInput.addTextChangedListener(textWatcher);
    views.poblacionInput.addTextChangedListener(textWatcher);
    views.recargoCheck.setOnCheckedChangeListener(checkListener);
    views.telefonoInput.addTextChangedListener(textWatcher);
    views.emailInput.addTextChangedListener(textWatcher);
    // Snapshot: the eight getters are read with the selection cleared and used as the baseline for
    // comparison, then the previous selection is put back.
    Proveedor seleccionado = gestionDatos.getProveedorSeleccionado();
    gestionDatos.setProveedorSeleccionado(null);
    String cif = gestionDatos.getCif2();
    String cp = gestionDatos.getCp2();
    String direccion = gestionDatos.getDireccion2();
    String nombre = gestionDatos.getNombre2();
    String poblacion = gestionDatos.getPoblacion2();
    boolean recargo = gestionDatos.getRecargo2();
    String telefono = gestionDatos.getTelefono2();
    String email = gestionDatos.getEmail2();
    gestionDatos.setProveedorSeleccionado(seleccionado);
    // With no supplier given, each non-null listed supplier is selected in turn and compared. This
    // branch only adds icons and never clears them, so a field marked by any supplier stays
    // marked.
    if (proveedor == null) {
      // si los datos del formulario que se acaban de cargar
      // difieren al menos en un campo con la lista de
      // proveedores,
      // para informar al usuario marcaremos con el mismo
      // icono todos los campos candidatos a ser diferentes
      for (Proveedor proveedorListado : proveedores) {
        if (proveedorListado != null) {
          gestionDatos.setProveedorSeleccionado(proveedorListado);
          if (!cif.equals(gestionDatos.getCif2())) {
            views.cifInput.setCompoundDrawablesWithIntrinsicBounds(
                null, null, mismatchIcon, null);
          }
          if (!cp.equals(gestionDatos.getCp2())) {
            views.cpInput.setCompoundDrawablesWithIntrinsicBounds(
                null, null, mismatchIcon, null);
          }
          if (!direccion.equals(gestionDatos.getDireccion2())) {
            views.direccionInput.setCompoundDrawablesWithIntrinsicBounds(
                null, null, mismatchIcon, null);
          }
          if (!nombre.equals(gestionDatos.getNombre2())) {
            views.nombreInput.setCompoundDrawablesWithIntrinsicBounds(
                null, null, mismatchIcon, null);
          }
          if (!poblacion.equals(gestionDatos.getPoblacion2())) {
            views.poblacionInput.setCompoundDrawablesWithIntrinsicBounds(
                null, null, mismatchIcon, null);
          }
          if (recargo != gestionDatos.getRecargo2()) {
            views.recargoCheck.setCompoundDrawablesWithIntrinsicBounds(
                null, null, mismatchIcon, null);
          }
          if (!telefono.equals(gestionDatos.getTelefono2())) {
            views.telefonoInput.setCompoundDrawablesWithIntrinsicBounds(
                null, null, mismatchIcon, null);
          }
          if (!email.equals(gestionDatos.getEmail2())) {
            views.emailInput.setCompoundDrawablesWithIntrinsicBounds(
                null, null, mismatchIcon, null);
          }
        }
      }

    } else {
      // With a supplier given, each field is compared once against it, and its icon is set on a
      // mismatch or cleared on a match.
      if (!cif.equals(gestionDatos.getCif2())) {
        views.cifInput.setCompoundDrawablesWithIntrinsicBounds(
            null, null, mismatchIcon, null);
      } else {
        views.cifInput.setCompoundDrawablesWithIntrinsicBounds(
            null, null, null, null);
      }
      if (!cp.equals(gestionDatos.getCp2())) {
        views.cpInput.setCompoundDrawablesWithIntrinsicBounds(
            null, null, mismatchIcon, null);
      } else {
        views.cpInput.setCompoundDrawablesWithIntrinsicBounds(
            null, null, null, null);
      }
      if (!direccion.equals(gestionDatos.getDireccion2())) {
        views.direccionInput.setCompoundDrawablesWithIntrinsicBounds(
            null, null, mismatchIcon, null);
      } else {
        views.direccionInput.setCompoundDrawablesWithIntrinsicBounds(
            null, null, null, null);
      }
      if (!nombre.equals(gestionDatos.getNombre2())) {
        views.nombreInput.setCompoundDrawablesWithIntrinsicBounds(
            null, null, mismatchIcon, null);
      } else {
        views.nombreInput.setCompoundDrawablesWithIntrinsicBounds(
            null, null, null, null);
      }
      if (!poblacion.equals(gestionDatos.getPoblacion2())) {
        views.poblacionInput.setCompoundDrawablesWithIntrinsicBounds(
            null, null, mismatchIcon, null);
      } else {
        views.poblacionInput.setCompoundDrawablesWithIntrinsicBounds(
            null, null, null, null);
      }
      if (recargo != gestionDatos.getRecargo2()) {
        views.recargoCheck.setCompoundDrawablesWithIntrinsicBounds(
            null, null, mismatchIcon, null);
      } else {
        views.recargoCheck.setCompoundDrawablesWithIntrinsicBounds(
            null, null, null, null);
      }
      if (!telefono.equals(gestionDatos.getTelefono2())) {
        views.telefonoInput.setCompoundDrawablesWithIntrinsicBounds(
            null, null, mismatchIcon, null);
      } else {
        views.telefonoInput.setCompoundDrawablesWithIntrinsicBounds(
            null, null, null, null);
      }
      if (!email.equals(gestionDatos.getEmail2())) {
        views.emailInput.setCompoundDrawablesWithIntrinsicBounds(
            null, null, mismatchIcon, null);
      } else {
        views.emailInput.setCompoundDrawablesWithIntrinsicBounds(
            null, null, null, null);
      }
    }
    // The loop above can change the selection, so it is restored to the value read when the
    // snapshot was taken.
    gestionDatos.setProveedorSeleccionado(seleccionado);
  }


  @Override
  public void onDismiss(DialogInterface dialog) {
    // The base class handles the dismissal first; the listener is called after it.
    super.onDismiss(dialog);

    if (dismissListener != null) {
      dismissListener.onDismiss(dialog);
    }

  }

}
