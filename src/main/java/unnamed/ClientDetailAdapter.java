/*
 * Shows one client record as a four-section detail screen and can gather nearby clients onto a
 * map. getView inflates a section layout, stores its widgets in the single shared ViewHolder, and
 * then bindView fills them from the client and its related rows. NearbyClientsTask runs in the
 * background: it loads clients from the same town and geocodes any that have no coordinates yet,
 * saving the result. It then starts the map activity with up to fifty markers, showing toasts when
 * the network, geocoding or Maps is unavailable. cancelSearch stops whichever task is stored in
 * searchTask.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.j256.ormlite.stmt.QueryBuilder;

import es.syvovio.bhtdroid.GoogleMaps;
import es.syvovio.bhtdroid.GoogleMapsMarca;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.Compatibilidad;
import es.syvovio.bhtdroid.orm.Embalaje;
import es.syvovio.bhtdroid.orm.FormasPago;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Paises;
import es.syvovio.bhtdroid.orm.Sectores;
import es.syvovio.bhtdroid.orm.Vendedores;
import es.syvovio.bhtdroid.orm.Zonas;

import java.io.Serializable;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over the sections of one client's detail; context, cliente and helper are inherited
 * fields that the constructor sets.
 */
public final class ClientDetailAdapter extends ClienteAdapter {
    /**
     * Number of sections; getView and bindView handle ordinals 0 to 3, one per layout.
     */
    private static final int NUMERO_TABLAS = 4;
    private static final int CRITERIO_PAIS = 0;
    private static final int CRITERIO_SECTOR = 1;
    private static final int CRITERIO_ZONA = 2;
    private static final int CRITERIO_PROVINCIA = 3;
    private static final int CRITERIO_CIUDAD = 4;
    private static final int CRITERIO_CP = 5;
    public static final int DEFAULT_CRITERIO = CRITERIO_PAIS;
    /**
     * Cap on markers sent to the map: once fifty are collected, the remaining clients are skipped.
     */
    private static final int MAX_CLIENTES_CERCANOS = 50;
    private static final int MIN_CLIENTES_CERCANOS = 10;
    /**
     * One holder shared by every section; each getView call overwrites only the fields for its own
     * ordinal, so the fields of the other sections keep the widgets from their last inflation.
     */
    public ClientDetailAdapter.ViewHolder fiche;
    /**
     * Task handle that cancelSearch cancels and clears; nothing in this class assigns it.
     */
    public AsyncTask<Void, Integer, Void> searchTask;

    @Override
    public final int getCount() {
        return NUMERO_TABLAS;
    }

    @Override
    public final View getView(int ordinaltabla, View convertview, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        int layout;
        switch (ordinaltabla) {
            case 0:
                layout = R.layout.cliente_oficial;
                break;
            case 1:
                layout = R.layout.cliente_condiciones;
                break;
            case 2:
                layout = R.layout.cliente_contacto;
                break;
            case 3:
                layout = R.layout.cliente_auxiliar;
                break;
            default:
                layout = R.layout.cliente_oficial;
                break;
        }
        // A new view is inflated on every call and the passed convertview is replaced, so rows are
        // never recycled.
        convertview = inflater.inflate(layout, null);
        switch (ordinaltabla) {
            case 0:
                fiche.originalNameView = (TextView) convertview.findViewById(R.id.textview_nombre_original);
                fiche.companyNameView = (TextView) convertview.findViewById(R.id.textview_razon);
                fiche.taxIdView = (TextView) convertview.findViewById(R.id.textview_empleados);
                fiche.modifiedDateView = (TextView) convertview.findViewById(R.id.textview_fecha_modificado);
                fiche.addressView = (TextView) convertview.findViewById(R.id.textview_direccion);
                fiche.postalCodeView = (TextView) convertview.findViewById(R.id.textview_cp);
                fiche.cityView = (TextView) convertview.findViewById(R.id.textview_municipio);
                fiche.provinceView = (TextView) convertview.findViewById(R.id.textview_provincia);
                fiche.countryCodeView = (TextView) convertview.findViewById(R.id.textview_codpais);
                fiche.countryNameView = (TextView) convertview.findViewById(R.id.textview_pais);
                fiche.sectorCodeView = (TextView) convertview.findViewById(R.id.textview_codsector);
                fiche.sectorNameView = (TextView) convertview.findViewById(R.id.textview_sector);
                fiche.zoneCodeView = (TextView) convertview.findViewById(R.id.textview_codzona);
                fiche.zoneNameView = (TextView) convertview.findViewById(R.id.textview_zona);
                fiche.sellerCodeView = (TextView) convertview.findViewById(R.id.textview_vendedor_codigo);
                fiche.sellerNameView = (TextView) convertview.findViewById(R.id.textview_vendedor_nombre);
                break;
            case 1:
                fiche.paymentMethodCodeView = (TextView) convertview.findViewById(R.id.textview_formapago_codigo);
                fiche.paymentMethodNameView = (TextView) convertview.findViewById(R.id.textview_formapago_nombre);
                fiche.days1View = (TextView) convertview.findViewById(R.id.textview_dias1);
                fiche.days2View = (TextView) convertview.findViewById(R.id.textview_dias2);
                fiche.days3View = (TextView) convertview.findViewById(R.id.textview_dias3);
                fiche.days4View = (TextView) convertview.findViewById(R.id.textview_dias4);
                fiche.day1View = (TextView) convertview.findViewById(R.id.textview_dia1);
                fiche.day2View = (TextView) convertview.findViewById(R.id.textview_dia2);
                fiche.day3View = (TextView) convertview.findViewById(R.id.textview_dia3);
                fiche.originalRateView = (TextView) convertview.findViewById(R.id.textview_tarifaoriginal);
                fiche.packagingView = (TextView) convertview.findViewById(R.id.textview_embalaje);
                fiche.discount1View = (TextView) convertview.findViewById(R.id.textview_descuento1);
                fiche.discount2View = (TextView) convertview.findViewById(R.id.textview_descuento2);
                fiche.riskView = (TextView) convertview.findViewById(R.id.textview_riesgo);
                fiche.riskDateView = (TextView) convertview.findViewById(R.id.textview_fechariesgo);
                fiche.surchargeCheckBox = (CheckBox) convertview.findViewById(R.id.checkbox_recargo);
                fiche.ivaExemptCheckBox = (CheckBox) convertview.findViewById(R.id.checkbox_iva_exento);
                fiche.shippingTypeView = (TextView) convertview.findViewById(R.id.textview_tipo_envio);
                fiche.compatibilityCodeView = (TextView) convertview.findViewById(R.id.textview_compatibilidad_codigo);
                fiche.compatibilityNameView = (TextView) convertview.findViewById(R.id.textview_compatibilidad_nombre);
                fiche.passwordToggleButton = (Button) convertview.findViewById(R.id.boton_password_mostrar);
                fiche.passwordView = (TextView) convertview.findViewById(R.id.textview_password);
                break;
            case 2:
                fiche.phone1View = (TextView) convertview.findViewById(R.id.textview_telefono1);
                fiche.phone2View = (TextView) convertview.findViewById(R.id.textview_telefono2);
                fiche.mobilePhoneView = (TextView) convertview.findViewById(R.id.textview_telefono3);
                fiche.useFax1CheckBox = (CheckBox) convertview.findViewById(R.id.checkbox_usarfax1);
                fiche.useFax2CheckBox = (CheckBox) convertview.findViewById(R.id.checkbox_usarfax2);
                fiche.useEmail1CheckBox = (CheckBox) convertview.findViewById(R.id.checkbox_usarcorreo1);
                fiche.useEmail2CheckBox = (CheckBox) convertview.findViewById(R.id.checkbox_usarcorreo2);
                fiche.fax1View = (TextView) convertview.findViewById(R.id.textview_numerofax1);
                fiche.fax2View = (TextView) convertview.findViewById(R.id.textview_numerofax2);
                fiche.email1View = (TextView) convertview.findViewById(R.id.textview_correo1);
                fiche.email2View = (TextView) convertview.findViewById(R.id.textview_correo2);
                fiche.urlView = (TextView) convertview.findViewById(R.id.textview_url);
                break;
            case 3:
                fiche.auxiliary1View = (TextView) convertview.findViewById(R.id.textview_auxiliar1);
                fiche.auxiliary2View = (TextView) convertview.findViewById(R.id.textview_auxiliar2);
                fiche.auxiliary3View = (TextView) convertview.findViewById(R.id.textview_auxiliar3);
                break;
            default:
                break;
        }
        // A database failure while refreshing related rows is only printed, so the view comes back
        // partly filled rather than missing.
        try {
            bindView(convertview, ordinaltabla);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return convertview;
    }

    /**
     * Fills the widgets of one section from cliente, reading them through fiche, so getView's
     * lookups for the same ordinal must come first. Related entities (country, sector, zone,
     * seller, payment method, compatibility) are refreshed before use so their code and name are
     * loaded from the database. A null relation leaves those views with their layout text.
     */
    public final void bindView(final View convertview, final int ordinaltabla) throws SQLException {
        final FormasPago formapago;
        final Paises pais;
        final Compatibilidad compatibilidad;
        final DateFormat formato;
        final Sectores sector;
        final Zonas zona;
        final Vendedores vendedor;
        switch (ordinaltabla) {
            case 0:
                // The original-name button is looked up here rather than in getView, and its
                // listener receives this adapter.
                fiche.originalNameButton = (Button) convertview.findViewById(R.id.boton_nombre_original);
                fiche.originalNameButton.setOnClickListener(new OriginalNameClickListener(this));
                setTextValue(fiche.originalNameView, cliente.getNombreoriginal());
                setTextValue(fiche.companyNameView, cliente.getRazon());
                setTextValue(fiche.taxIdView, cliente.getNif());
                // A null modification date clears the view; otherwise it is shown as
                // day/month/four-digit year.
                if (cliente.getFechamodificado() != null) {
                    formato = new SimpleDateFormat("dd/MM/yyyy");
                    setTextValue(fiche.modifiedDateView, formato.format(cliente.getFechamodificado()));
                } else {
                    setTextValue(fiche.modifiedDateView, "");
                }
                setTextValue(fiche.addressView, cliente.getDireccion());
                setTextValue(fiche.postalCodeView, cliente.getCp());
                setTextValue(fiche.cityView, cliente.getPoblacion());
                setTextValue(fiche.provinceView, cliente.getProvincia());
                // refresh can throw SQLException, which leaves bindView and is caught in getView,
                // so the later fields of this section stay unfilled.
                pais = cliente.getPais();
                if (pais != null) {
                    pais.refresh();
                    setTextValue(fiche.countryCodeView, pais.getCodigo());
                    setTextValue(fiche.countryNameView, pais.getNombre());
                }
                sector = cliente.getSector();
                if (sector != null) {
                    sector.refresh();
                    setTextValue(fiche.sectorCodeView, sector.getCodigo());
                    setTextValue(fiche.sectorNameView, sector.getNombre());
                }
                zona = cliente.getZona();
                if (zona != null) {
                    zona.refresh();
                    setTextValue(fiche.zoneCodeView, zona.getCodigo());
                    setTextValue(fiche.zoneNameView, zona.getNombre());
                }
                vendedor = cliente.getVendedores_codigo();
                if (vendedor != null) {
                    vendedor.refresh();
                    setTextValue(fiche.sellerCodeView, vendedor.getCodigo());
                    setTextValue(fiche.sellerNameView, vendedor.getNombre());
                }
                break;
            case 1:
                formapago = cliente.getFormapago();
                if (formapago != null) {
                    formapago.refresh();
                    setTextValue(fiche.paymentMethodCodeView, formapago.getCodigo());
                    setTextValue(fiche.paymentMethodNameView, formapago.getNombre());
                }
                // These four payment-term day counts reuse the payment method refreshed just
                // above; with no payment method they are shown as empty strings.
                setTextValue(fiche.days1View, cliente.getFormapago() != null ? cliente.getFormapago().getDias1() + "" : "");
                setTextValue(fiche.days2View, cliente.getFormapago() != null ? cliente.getFormapago().getDias2() + "" : "");
                setTextValue(fiche.days3View, cliente.getFormapago() != null ? cliente.getFormapago().getDias3() + "" : "");
                setTextValue(fiche.days4View, cliente.getFormapago() != null ? cliente.getFormapago().getDias4() + "" : "");
                // Appending "" turns each value into its text form for the TextView.
                setTextValue(fiche.day1View, cliente.getDia1() + "");
                setTextValue(fiche.day2View, cliente.getDia2() + "");
                setTextValue(fiche.day3View, cliente.getDia3() + "");
                setTextValue(fiche.originalRateView, cliente.getTarifaoriginal() + "");
                Embalaje embalaje = cliente.getTipoembalaje();
                if (embalaje != null)
                    setTextValue(fiche.packagingView, embalaje.name());
                // toPlainString gives the discount as plain digits rather than in exponent
                // notation.
                setTextValue(fiche.discount1View, cliente.getDescuento1().toPlainString());
                setTextValue(fiche.discount2View, cliente.getDescuento2().toPlainString());
                setTextValue(fiche.riskView, cliente.getRiesgo() + "");
                if (cliente.getFechariesgo() != null) {
                    formato = new SimpleDateFormat("dd/MM/yyyy");
                    setTextValue(fiche.riskDateView, formato.format(cliente.getFechariesgo()));
                } else {
                    setTextValue(fiche.riskDateView, "");
                }
                setCheckBoxValue(fiche.surchargeCheckBox, cliente.getRecargo());
                setCheckBoxValue(fiche.ivaExemptCheckBox, cliente.getIvaexento());
                setTextValue(fiche.shippingTypeView, cliente.getTipoenvio());
                compatibilidad = cliente.getCompatibilidad_codigo();
                if (compatibilidad != null) {
                    compatibilidad.refresh();
                    setTextValue(fiche.compatibilityNameView, compatibilidad.getNombre());
                    setTextValue(fiche.compatibilityCodeView, compatibilidad.getCodigo());
                }
                // The stored password is Base64 text, decoded to bytes and turned into a string
                // with the platform default charset.
                String password = cliente.getPassword();
                //deserializar password de base64
                password = new String(Base64.decode(password, Base64.DEFAULT));
                //rellenar password si existe
                if (!password.isEmpty()) {
                    // The reveal button is shown only when the decoded password is non-empty, and
                    // INVISIBLE still keeps its space in the layout.
                    setTextValue(fiche.passwordView, password);
                    fiche.passwordToggleButton.setVisibility(View.VISIBLE);
                } else
                    fiche.passwordToggleButton.setVisibility(View.INVISIBLE);


                //mostrar el password mientras se mantiene pulsado el boton
                fiche.passwordToggleButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // PRESSED
                                fiche.passwordView.setTransformationMethod(null);
                                return true;
                            case MotionEvent.ACTION_UP:
                                // RELEASED
                                fiche.passwordView.setTransformationMethod(new PasswordTransformationMethod());
                                return true;
                        }
                        // Every touch event is reported as consumed, including move events, so
                        // this listener alone handles touches on the button.
                        return true;
                    }
                });
                break;
            case 2:
                // Contact section: phone and fax numbers are copied directly, while e-mails and
                // the web address are checked before being made clickable.
                setTextValue(fiche.phone1View, cliente.getTelefono1());
                setTextValue(fiche.phone2View, cliente.getTelefono2());
                setTextValue(fiche.mobilePhoneView, cliente.getTelefonomovil());
                setTextValue(fiche.fax1View, cliente.getNumerofax1());
                setTextValue(fiche.fax2View, cliente.getNumerofax2());
                setCheckBoxValue(fiche.useEmail1CheckBox, cliente.getUsarcorreo1());
                setCheckBoxValue(fiche.useEmail2CheckBox, cliente.getUsarcorreo2());
                setCheckBoxValue(fiche.useFax1CheckBox, cliente.getUsarfax1());
                setCheckBoxValue(fiche.useFax2CheckBox, cliente.getUsarfax2());

                //poner email como link
                String mail = cliente.getCorreoelectronico1();
                // The e-mail and URL strings are checked with isEmpty, so an empty value leaves
                // its view with the layout text.
                String mail2 = cliente.getCorreoelectronico2();
                String url = cliente.getUrl();

                // A first e-mail that matches the platform address pattern is enabled, underlined
                // and opens the mail chooser on click; one that does not match is shown in red
                // with no click handler.
                if (!mail.isEmpty()) {
                    //Check validity of email
                    if (android.util.Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
                        setTextValue(fiche.email1View, mail);
                        fiche.email1View.setEnabled(true);
                        fiche.email1View.setOnClickListener(emailClickListener);
                        //Underlined
                        fiche.email1View.setPaintFlags(fiche.email1View.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    } else {
                        //email invalido
                        fiche.email1View.setTextColor(Color.RED);
                        setTextValue(fiche.email1View, mail);
                    }
                }
                if (!mail2.isEmpty()) {
                    //Check validity of email
                    if (android.util.Patterns.EMAIL_ADDRESS.matcher(mail2).matches()) {
                        // The second e-mail follows the same rule as the first, except that the
                        // view is not explicitly enabled.
                        setTextValue(fiche.email2View, cliente.getCorreoelectronico2());
                        fiche.email2View.setOnClickListener(emailClickListener);
                        //Underlined
                        fiche.email2View.setPaintFlags(fiche.email2View.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    } else {
                        //email invalido
                        fiche.email2View.setTextColor(Color.RED);
                        setTextValue(fiche.email2View, cliente.getCorreoelectronico2());
                    }
                }

                //poner url como link web
                if (!url.isEmpty()) {
                    // A URL that matches WEB_URL is underlined and opens the browser on click; any
                    // other text is shown unchanged with no listener.
                    if (android.util.Patterns.WEB_URL.matcher(url).matches()) {
                        setTextValue(fiche.urlView, cliente.getUrl());
                        //Underlined
                        fiche.urlView.setPaintFlags(fiche.urlView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        //si es web, abrirla al pulsar
                        fiche.urlView.setOnClickListener(webClickListener);
                    } else
                        setTextValue(fiche.urlView, cliente.getUrl());
                }
                break;
            case 3:
                // Auxiliary section: three free-text fields copied as they are.
                setTextValue(fiche.auxiliary1View, cliente.getAuxiliar1());
                setTextValue(fiche.auxiliary2View, cliente.getAuxiliar2());
                setTextValue(fiche.auxiliary3View, cliente.getAuxiliar3());
                break;
        }
    }

    /**
     * Stores the context and client and creates the shared holder; the database helper is obtained
     * only if the inherited field is still null.
     */
    public ClientDetailAdapter(Context context, Cliente cliente) {
        super();
        this.context = context;
        this.cliente = cliente;
        fiche = new ClientDetailAdapter.ViewHolder();
        if (helper == null)
            helper = OpenHelperBHT.getHelper(context);
    }

    /**
     * Does nothing when the view is null or is not a CheckBox, so a widget missing from a layout
     * is skipped quietly.
     */
    public final void setCheckBoxValue(View view, Boolean value) {
        if (view != null && view instanceof CheckBox) {
            CheckBox checkbox = (CheckBox) view;
            checkbox.setChecked(value);
        }
    }

    /**
     * Same guard as setCheckBoxValue: a null view or one that is not a TextView is ignored.
     */
    public final void setTextValue(View view, String value) {
        if (view != null && view instanceof TextView) {
            TextView textview = (TextView) view;
            textview.setText(value);
        }
    }

    /**
     * Reads the address back from the clicked TextView's text and sends it as the recipient array
     * of an ACTION_SEND intent.
     */
    public View.OnClickListener emailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String email = ((TextView) view).getText().toString();
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("plain/text");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            // Wrapping the intent in a chooser with an empty title lets the user pick the mail app
            // each time.
            context.startActivity(Intent.createChooser(i, ""));
        }
    };

    /**
     * Opens the clicked view's text in a browser with ACTION_VIEW.
     */
    public View.OnClickListener webClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String url = ((TextView) view).getText().toString();

            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(i);
        }
    };

    /**
     * Rewrites an address so it geocodes better: common abbreviations are spelled out, and unit
     * words, numbering marks and punctuation become spaces. Order matters: "C/" must become "Calle
     * " before "/" turns into a space, and the expansions must come before the last regex, which
     * removes any word followed by a period. For example "AV. Libertad, 3" becomes "Avenida
     * Libertad  3". Most replacements are plain substrings, so "LOCAL" also matches inside longer
     * words, while CC is matched only as a whole word.
     */
    public final String normalizeAddress(String address) {
        return address.replace("AV.", "Avenida ")
                .replace("Av.", "Avenida ")
                .replace("av.", "Avenida ")
                .replace("P.I.", "Poligono Industrial ")
                .replace("p.i.", "Poligono Industrial ")
                .replace("CTRA.", "Carretera ")
                .replace("ctra.", "Carretera ")
                .replace("C/", "Calle ")
                .replace("c/", "Calle ")
                .replace("CAST.", "Castillo ")
                .replace("cast.", "Castillo ")
                .replace("LOCAL", " ") //espacio
                .replace("local", " ") //espacio
                .replace("Nº", " ")
                .replace("nº", " ")
                .replaceAll("\\bCC\\b", " ")
                .replaceAll("\\bcc\\b", " ")
                .replace("IZQ", " ")
                .replace("º", " ")
                .replace("-", " ") //espacio
                .replace(",", " ") //espacio
                .replace(";", " ") //espacio
                .replace(":", " ") //espacio
                .replace("/", " ") //espacio
                .replace("\"", " ") //espacio
                .replaceAll("\\w+\\.", " "); //regex palabra seguida de un punto
    }

    /**
     * Background search that collects clients from the current client's town as map markers and
     * opens the map activity. publishProgress codes 0 to 3 pick the toast shown on the UI thread.
     */
    public final class NearbyClientsTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Progress dialog kept on the task so that onPostExecute and onCancelled can close it.
         */
        public ProgressDialog progress;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // A new dialog is created only if none exists or the existing one is not showing, so a
            // dialog already on screen is reused.
            if (progress == null || !progress.isShowing()) {
                progress = new ProgressDialog(context);
                progress.setMessage(context.getString(R.string.searching_nearby_clients));
                progress.setCancelable(true);
                progress.setProgressStyle(3);
                progress.show();
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            List<Cliente> clientes = null;
            List<GoogleMapsMarca> marcas = null;
            // Without a network connection, or if the task is already cancelled, no query or
            // geocoding is done and code 1 reports the missing Internet.
            final boolean internet = GeocoderHelper.isNetworkConnected(context);
            if (internet && !isCancelled()) {
                // Geocoding needs either the platform Geocoder or the web service; with neither,
                // code 0 is published and marcas stays null.
                if (Geocoder.isPresent() || GeocoderHelper.isWebServiceAvailable()) {
                    marcas = new ArrayList<>();
                    //clientes de la misma poblacion
                    try {
                        // Selects every client whose town equals the current client's town,
                        // including the current client itself.
                        QueryBuilder<Cliente, ?> builder = helper.getDao(Cliente.class).queryBuilder();
                        builder.where().eq("poblacion", ClientDetailAdapter.this.cliente.getPoblacion());
                        clientes = builder.query();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    if (clientes != null && !isCancelled()) {
                        for (Cliente cliente : clientes) {
                            // The loop keeps iterating after cancellation or after the cap is
                            // reached, but does no work for the remaining clients.
                            if (!isCancelled() && marcas.size() < MAX_CLIENTES_CERCANOS) {
                                Double longitud = cliente.getLongitud();
                                Double latitud = cliente.getLatitud();
                                //geolocalizar el cliente si aun no tiene coordenadas
                                if (longitud.compareTo(0D) == 0 && latitud.compareTo(0D) == 0) {
                                    final String pais;
                                    GeocoderHelper geocoder = new GeocoderHelper(context);
                                    // Each address part is normalised separately before the query
                                    // strings are built from them.
                                    String direccion = normalizeAddress(cliente.getDireccion());
                                    String cp = cliente.getCp();
                                    String poblacion = normalizeAddress(cliente.getPoblacion());
                                    String provincia = normalizeAddress(cliente.getProvincia());
                                    String nombrePais;
                                    // The country name comes from the refreshed country row; a
                                    // missing relation or a failed refresh uses an empty name.
                                    Paises rel_pais = cliente.getPais();
                                    if (rel_pais != null) {
                                        try {
                                            rel_pais.refresh();
                                            nombrePais = rel_pais.getNombre();
                                        } catch (SQLException e) {
                                            nombrePais = "";
                                        }
                                    } else
                                        nombrePais = "";
                                    pais = normalizeAddress(nombrePais);
                                    // Lookups get more general step by step, with each one tried
                                    // only if the previous one returned null: the full address,
                                    // then the postal code alone, then the town alone. At each
                                    // step the platform Geocoder is tried before the web service.
                                    LatLng coordinates;
                                    //direccion completa (via, cp, municipio, provincia y pais)
                                    coordinates = geocoder.geocodeWithGeocoder(
                                            direccion + ", " + cp + " " + poblacion + " " + provincia + " " + pais
                                    );
                                    if (coordinates == null) {
                                        coordinates = geocoder.geocodeWithWebService(
                                                direccion + ", " + cp + " " + poblacion + " " + provincia + " " + pais
                                        );
                                    }
                                    //solo codigo postal
                                    if (coordinates == null) {
                                        coordinates = geocoder.geocodeWithGeocoder(cp);
                                    }
                                    if (coordinates == null) {
                                        coordinates = geocoder.geocodeWithWebService(cp);
                                    }
                                    //solo municipio
                                    if (coordinates == null) {
                                        coordinates = geocoder.geocodeWithGeocoder(poblacion);
                                    }
                                    if (coordinates == null)
                                        coordinates = geocoder.geocodeWithWebService(poblacion);
                                    // If every lookup failed and the platform Geocoder is absent,
                                    // code 3 asks the user to restart the device.
                                    if (coordinates == null && !Geocoder.isPresent()) {
                                        publishProgress(3);
                                    }
                                    // Found coordinates are written to the client row and then
                                    // reloaded, so later searches skip geocoding this client.
                                    if (coordinates != null) {
                                        latitud = coordinates.latitude;
                                        longitud = coordinates.longitude;
                                        cliente.setLatitud(latitud);
                                        cliente.setLongitud(longitud);
                                        try {
                                            cliente.update();
                                            cliente.refresh();
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // Values are re-read from the client so the marker uses the stored
                                // coordinates, which stay at zero when geocoding failed.
                                latitud = cliente.getLatitud();
                                longitud = cliente.getLongitud();
                                GoogleMapsMarca marca = new GoogleMapsMarca();
                                marca.setLatitud(latitud);
                                marca.setLongitud(longitud);
                                // The current client gets the color value 120 and every other
                                // client 30, so it can be picked out on the map.
                                if (cliente.equals(ClientDetailAdapter.this.cliente))
                                    marca.setColor(120.0F);
                                else
                                    marca.setColor(30.0F);
                                marca.setTitulo(cliente.getNombreoriginal());
                                // The marker detail is the address followed by the three phone
                                // numbers, one per line.
                                marca.setDatosExtra(cliente.getDireccion() + "\n" + cliente.getTelefono1() + "\n" + cliente.getTelefono2() + "\n" + cliente.getTelefonomovil());
                                if (!isCancelled())
                                    marcas.add(marca);
                            }
                        }
                    }
                } else {
                    // Code 0 means no geocoding service is available.
                    publishProgress(0);
                }
            } else {
                // Code 1 means there is no network connection.
                publishProgress(1);
            }
            // Even after a failed search this block still runs unless the task was cancelled, so
            // the map can open with marcas null or with no markers.
            if (!isCancelled()) {
                final Bundle b = new Bundle();

                // If Maps is not installed or Play services are unavailable, code 2 is published
                // and no activity starts.
                if (!GoogleMaps.isGoogleMapsInstalled(context) || !GoogleMaps.isPlayServicesAvailable(context)) {
                    publishProgress(2);
                } else {
                    // The marker list is passed to the map activity as a Serializable extra under
                    // the key "clientes".
                    b.putSerializable("clientes", (Serializable) marcas);
                    Intent mapsIntent = new Intent(context, GoogleMaps.class);
                    mapsIntent.putExtras(b);
                    context.startActivity(mapsIntent);
                }
            }
            return null;
        }

        @Override
        public final void onProgressUpdate(Integer... tipo) {
            super.onProgressUpdate(tipo);
            String mensaje = null;
            switch (tipo[0]) {
                case 0:
                    mensaje = "No funciona la busqueda de direciones en mapas";
                    break;
                case 1:
                    mensaje = "No hay Internet";
                    break;
                case 2:
                    mensaje = "No se ha podido acceder a Maps";
                    break;
                case 3:
                    mensaje = "Reinicia el dispositivo";
                    break;
                default:
                    return;
            }
            Toast.makeText(context, mensaje, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onPostExecute(final Void aVoid) {
            super.onPostExecute(aVoid);
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

    /**
     * cancel(true) also interrupts the running background work; the field is then cleared, so a
     * second call does nothing.
     */
    public final void cancelSearch() {
        if (searchTask != null && !searchTask.isCancelled()) {
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    /**
     * Widget cache grouped by section: official data, conditions, contact and auxiliary, matching
     * getView cases 0 to 3.
     */
    public static final class ViewHolder {
        public Button originalNameButton;
        public TextView originalNameView;
        public TextView companyNameView;
        public TextView taxIdView;
        public TextView modifiedDateView;
        public TextView addressView;
        public TextView postalCodeView;
        public TextView cityView;
        public TextView provinceView;
        public TextView countryCodeView;
        public TextView countryNameView;
        public TextView sectorCodeView;
        public TextView sectorNameView;
        public TextView zoneCodeView;
        public TextView zoneNameView;
        public TextView sellerCodeView;
        public TextView sellerNameView;

        public TextView paymentMethodCodeView;
        public TextView paymentMethodNameView;
        public TextView days1View;
        public TextView days2View;
        public TextView days3View;
        public TextView days4View;
        public TextView day1View;
        public TextView day2View;
        public TextView day3View;
        public TextView originalRateView;
        public TextView packagingView;
        public TextView discount1View;
        public TextView discount2View;
        public TextView riskView;
        public TextView riskDateView;
        public CheckBox surchargeCheckBox;
        public CheckBox ivaExemptCheckBox;
        public TextView shippingTypeView;
        public TextView compatibilityCodeView;
        public TextView compatibilityNameView;
        public Button passwordToggleButton;
        public TextView passwordView;

        public TextView phone1View;
        public TextView phone2View;
        public TextView mobilePhoneView;
        public CheckBox useFax1CheckBox;
        public CheckBox useFax2CheckBox;
        public CheckBox useEmail1CheckBox;
        public CheckBox useEmail2CheckBox;
        public TextView fax1View;
        public TextView fax2View;
        public TextView email1View;
        public TextView email2View;
        public TextView urlView;

        public TextView auxiliary1View;
        public TextView auxiliary2View;
        public TextView auxiliary3View;
    }
}
