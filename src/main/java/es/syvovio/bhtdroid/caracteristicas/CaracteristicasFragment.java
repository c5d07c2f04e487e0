/*
 * Builds a scrollable grid for one characteristic. The header row holds buttons for the elements
 * of the first related characteristic, the header column holds buttons for the second, and the
 * body holds one cell per pair, filled from the tablaCentral list passed in the arguments.
 * onCreate reads the arguments and trims both element lists to the elements used by tablaCentral
 * cells. onCreateView then builds the views once and links the header and body scroll views. Each
 * matched body cell stores its two elements, its variation value and its variation type as view
 * tags, which updateCellTexts and the cell listeners read back. selectedView and loading are
 * shared with those listeners and with the zoom task.
 */
package es.syvovio.bhtdroid.caracteristicas;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Caracteristica;
import es.syvovio.bhtdroid.orm.CaracteristicaElemento;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.pedir.PedirActivity;
import es.syvovio.bhtdroid.pedir.ZoomActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ShowDialogClickListener;
import unnamed.ClickCheckListener;
import unnamed.CharacteristicClickListener;

/**
 * Holds the state of one characteristic page. The activity field is only set in onCreateView, so
 * getContext, createButton and every method that reaches activity need onCreateView to have run
 * first.
 */
public final class CaracteristicasFragment extends Fragment {

    /**
     * Set to this at the start of onCreate.
     */
    public CaracteristicasFragment self;

    public CaracteristicasActivity activity;
    public Caracteristica caracteristica;
    /**
     * Column elements taken from the first related characteristic. onCreate trims the list to the
     * elements that appear as elemento1 in some tablaCentral cell.
     */
    public ArrayList elementos;
    /**
     * Row elements taken from the second related characteristic, or null when there is none. If it
     * is null, onCreateView builds no header column and no body rows.
     */
    public ArrayList elementosRelacionados;
    /**
     * Cells received in the arguments. onCreateView looks body cells up here with indexOf, so a
     * cell is found through CeldaCaracteristica.equals.
     */
    public List<CeldaCaracteristica> tablaCentral;
    /**
     * The body cell that is currently highlighted. The cell listeners set it, and ensureSelected
     * tests it.
     */
    public View selectedView;
    /**
     * Set to true in ZoomImageTask.onPreExecute and cleared at the end of doInBackground. While it
     * is true, ImageLongClickListener starts no new task.
     */
    public boolean loading = false;

    public View rootView;

    /**
     * Four tables: the corner, the header row (column titles), the header column (row titles) and
     * the body.
     */
    public TableLayout cornerTable;
    public TableLayout headerColumnTable;
    public TableLayout headerRowTable;
    public TableLayout bodyTable;

    /**
     * Scroll views that onCreateView pairs with their header or body counterpart through
     * setScrollVinculado.
     */
    public TablaDinamicaScrollView headerVerticalScroll;
    public TablaDinamicaScrollView bodyVerticalScroll;
    public TablaDinamicaHorizontalScrollView headerHorizontalScroll;
    public TablaDinamicaHorizontalScrollView bodyHorizontalScroll;

    @Override
    public Context getContext() {
        return activity;
    }

    /**
     * Builds a header button showing the element name. A getImagen value starting with '#' becomes a
     * background colour; any other value is looked up as a file in the supplier's private image
     * folder. A null, empty or unreadable value leaves a plain text button.
     */
    public Button createButton (CaracteristicaElemento elemento) {
        Button button = new Button(activity, null, 2131755226);

        // getDimension returns pixel values scaled for the display, and the cast drops any
        // fraction. The same two size resources later fix the body cell size, so header buttons
        // and cells line up.
        int buttonHeightDP = (int) activity.getResources().getDimension(2131165437);
        int buttonWidthDP = (int) activity.getResources().getDimension(2131165438);
        int sizeMarginPX = (int) activity.getResources().getDimension(2131165363);

        button.setHeight(buttonHeightDP);
        button.setWidth(buttonWidthDP);
        button.setTop(sizeMarginPX);
        button.setBottom(sizeMarginPX);
        button.setLeft(sizeMarginPX);
        button.setRight(sizeMarginPX);

        button.setGravity(Gravity.CENTER);
        // Passing the current typeface keeps the style's font family and only adds bold.
        button.setTypeface(button.getTypeface(), Typeface.BOLD);

        button.setText(elemento.getNombre());

        if(elemento.getImagen() != null && !elemento.getImagen().equals("")) {
            // A value starting with '#' goes to parseColor, which throws IllegalArgumentException
            // unless it is a valid colour string such as "#RRGGBB". Body cells test the same
            // prefix.
            if (elemento.getImagen().startsWith("#")) {
                int color = Color.parseColor(elemento.getImagen());
                button.setBackgroundColor(color);

                // The steps below turn the colour's sRGB channels into linear values and then into
                // CIE XYZ. Only Y, the relative luminance, is used, scaled back to the range 0 to
                // 1.
                double[] xyz = new double[3];

                // First convert RGB to XYZ
                if (xyz.length != 3) {
                    throw new IllegalArgumentException("outXyz must have a length of 3.");
                }
                // Each channel is scaled to 0..1 and then linearised: values under 0.04045 are
                // divided by 12.92, and larger ones go through the 2.4 power curve. For #000080,
                // blue is 128/255 ≈ 0.502, and ((0.502+0.055)/1.055)^2.4 ≈ 0.216.
                double red = Color.red(color) / 255.0;
                red = red < 0.04045 ? red / 12.92 : Math.pow((red + 0.055) / 1.055, 2.4);
                double green = Color.green(color) / 255.0;
                green = green < 0.04045 ? green / 12.92 : Math.pow((green + 0.055) / 1.055, 2.4);
                double blue = Color.blue(color) / 255.0;
                blue = blue < 0.04045 ? blue / 12.92 : Math.pow((blue + 0.055) / 1.055, 2.4);
                xyz[0] = (red * 0.4124 + green * 0.3576 + blue * 0.1805) * 100.0;
                xyz[1] = (red * 0.2126 + green * 0.7152 + blue * 0.0722) * 100.0;
                xyz[2] = (red * 0.0193 + green * 0.1192 + blue * 0.9505) * 100.0;

                // For #000080, Y = 0.216 × 0.0722 ≈ 0.0156, so the text turns white. For #FFFF00,
                // Y = 0.2126 + 0.7152 ≈ 0.928, so the text keeps the style's colour.
                double Y = xyz[1] / 100D;

                // The 0.5 luminance threshold gives white text only on dark backgrounds.
                if(Y < 0.5)
                    button.setTextColor(Color.WHITE);
            } else {
                BitmapDrawable bitmapDrawable = null;
                OpenHelperBHT openHelper = OpenHelperBHT.getHelper(activity);

                // The folder name is the database name without its last three characters, then the
                // supplier code, then CARPETA_IMAGENES_CARACTERISTICAS. For example, "abcd.db"
                // gives "abcd" followed by the code and the constant. The length check ensures
                // something is left after the cut.
                if(openHelper.getNombreDB() != null && openHelper.getNombreDB().length() > 3) {
                    String nombreCarpetaImagenes = openHelper.getNombreDB().substring(0, openHelper.getNombreDB().length() - 3) +
                            elemento.getCodigoProveedor() + Caracteristica.CARPETA_IMAGENES_CARACTERISTICAS;

                    // getDir creates the private directory when it does not exist yet.
                    File carpetaImagenesCaracteristicas = activity.getDir(nombreCarpetaImagenes, Context.MODE_PRIVATE);

                    File ficheroImagen = new File(carpetaImagenesCaracteristicas, elemento.getImagen());

                    if (ficheroImagen.exists() && ficheroImagen.canRead() && ficheroImagen.isFile()) {
                        String imgPath = ficheroImagen.getPath();
                        int anchuraDP = (int) activity.getResources().getDimension(2131165438);
                        int alturaDP = (int) activity.getResources().getDimension(2131165437);
                        try {
                            // decodeFile returns null for a file it cannot decode, and scaling a
                            // null bitmap throws. The catch then leaves bitmapDrawable null and
                            // the button keeps plain text. The image is scaled to twice the
                            // button's width and height.
                            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                            bitmap = Bitmap.createScaledBitmap(bitmap, anchuraDP * 2, alturaDP * 2, false);
                            bitmapDrawable = new BitmapDrawable(bitmap);
                            bitmapDrawable.setGravity(Gravity.CENTER);
                        } catch (Exception ignored) {}

                        if (bitmapDrawable != null) {
                            button.setText(elemento.getNombre());
                            button.setBackgroundDrawable(bitmapDrawable);
                            // Ruta de la imagen, usada al hacer zoom con una pulsación larga
                            button.setTag(2131298212, ficheroImagen.getPath());
                        }
                    }
                }
            }
        }

        return button;
    }

    /**
     * Re-encodes the image at imagePath as JPEG off the UI thread. If the bytes stay under
     * 500,000, it opens ZoomActivity with them and finishes the host activity.
     */
    public final class ZoomImageTask extends AsyncTask<Void, Void, Void> {
        public String imagePath;
        public byte[] imageBytes;

        public ZoomImageTask(String imagePath){this.imagePath = imagePath;}

        @Override
        public void onPreExecute(){
            super.onPreExecute();

            // Runs on the UI thread before the background work, so the loading flag is raised
            // before any further long press can be handled.
            CaracteristicasFragment.this.loading = true;
        }

        @Override
        public Void doInBackground(Void... ignorado){
            // A null or empty path, or a file that cannot be decoded, leaves imageBytes null, and
            // onPostExecute then does nothing.
            if(imagePath != null && !imagePath.equals("")) {
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                if(bitmap != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                    int quality = 90;

                    // At most two encodings happen. The first pass writes at quality 90. If the
                    // output exceeds 500,000 bytes, the stream is reset and the loop encodes again
                    // at 75, after which quality == 75 ends the loop whatever the size. For
                    // example, 700,000 bytes at 90 and 420,000 at 75 keeps the second result. If
                    // compress returns false, the loop stops with whatever the stream holds.
                    while(bitmap.compress(format, quality, stream) && stream.toByteArray().length > 500 * 1000 && quality != 75) {
                        // Descartar el intento anterior y comprimir de nuevo con menos calidad
                        stream.reset();
                        format = Bitmap.CompressFormat.JPEG;
                        quality = 75;
                    }

                    imageBytes = stream.toByteArray();
                }
            }

            CaracteristicasFragment.this.loading = false;

            return null;
        }

        @Override
        public void onPostExecute(Void v){
            super.onPostExecute(v);

            // Uses the same 500,000-byte limit as the loop, so an image still over the limit at
            // quality 75 opens no zoom view.
            if(imageBytes != null && imageBytes.length < 500*1000) {
                Intent intent = new Intent(NTVTablet.getAppContext(), ZoomActivity.class);
                Bundle bundle = new Bundle();
                bundle.putByteArray("Zoom", imageBytes);
                bundle.putBoolean("caracteristicas", true);
                intent.putExtras(bundle);

                // The zoom view is started from PedirActivity.instance with request code 40, so
                // its result goes to that activity. The activity hosting this fragment is then
                // finished.
                PedirActivity.instance.startActivityForResult(intent, 40);

                getActivity().finish();
            }
        }

    }

    /**
     * Returns whether a body cell is selected. When none is, it brings this page's tab forward and
     * blinks the page so the user sees where a choice is missing.
     */
    public boolean ensureSelected() {
        boolean seleccionado = (selectedView != null);
        if(!seleccionado) {
            //Ir a esta pestaña y hacer parpadear la vista
            activity.tabsSecondary.getTabAt(activity.secondaryPages.indexOf(this)).select();

            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(300); //You can manage the time of the blink with this parameter
            anim.setInterpolator(new LinearInterpolator());
            // Five reversed repeats make six passes: 1→0, 0→1, three times over, lasting 1.8 s in
            // total and ending fully visible.
            anim.setRepeatCount(5);
            anim.setRepeatMode(Animation.REVERSE);
            rootView.startAnimation(anim);
        }
        return seleccionado;
    }

    /**
     * Refreshes the ordered and bonus unit texts of every body cell. For each cell it rebuilds a
     * CeldaCaracteristica from the element tags and lets it load units from the activity's pedido,
     * articulo and seleccionadas.
     */
    public void updateCellTexts() {
        for(int row = 0; row < bodyTable.getChildCount(); row++) {
            TableRow tableRow = (TableRow) bodyTable.getChildAt(row);
            for(int tableRowColumn = 0; tableRowColumn < tableRow.getChildCount(); tableRowColumn++){
                View layout = tableRow.getChildAt(tableRowColumn);
                TextView unidadesP = (TextView) layout.findViewById(R.id.text_celda_unidadespedidas);
                TextView unidadesB = (TextView) layout.findViewById(R.id.text_celda_unidadesbonificacion);
                CaracteristicaElemento horizontal = (CaracteristicaElemento) layout.getTag(2131298326);
                // Unmatched cells never receive the element tags, so they are skipped here and
                // keep their empty texts.
                if(horizontal != null) {
                    CaracteristicaElemento vertical = (CaracteristicaElemento) layout.getTag(2131298327);

                    // The characteristic comes from the column element, not from this fragment's
                    // caracteristica field.
                    CeldaCaracteristica cell = new CeldaCaracteristica(horizontal.getCaracteristica(), horizontal, vertical);
                    cell.loadUnitsByElements(activity.pedido, caracteristica, activity.articulo, activity.seleccionadas);
                    unidadesP.setText(cell.getUnidadesPedidasText());
                    unidadesB.setText(cell.getUnidadesBonificacionText());
                }
            }
        }
    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them. All data
     * arrives through the arguments.
     */
    public CaracteristicasFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The lists start empty so the removal loop below still works when either element list is
        // null.
        List<CaracteristicaElemento> elementosLibres = new ArrayList<>();
        List<CaracteristicaElemento> elementosRelacionadosLibres = new ArrayList<>();
        try {
            self = this;

            // Needs the "caracteristica" and "tablaCentral" arguments. A missing argument or
            // related characteristic throws into the catch below.
            caracteristica = (Caracteristica) getArguments().getSerializable("caracteristica");
            elementos = caracteristica.getCaracteristicaRelacionada1().getElementos();
            Caracteristica caracteristicaRelacionada2 = caracteristica.getCaracteristicaRelacionada2();
            elementosRelacionados = (caracteristicaRelacionada2 != null) ? caracteristicaRelacionada2.getElementos() : null;
            tablaCentral = (List<CeldaCaracteristica>) getArguments().getSerializable("tablaCentral");

            //Clonar las listas
            if (elementos != null)
                elementosLibres = new ArrayList<>(elementos);
            if (elementosRelacionados != null)
                elementosRelacionadosLibres = new ArrayList<>(elementosRelacionados);

            //Eliminar de los elementos libres las combinaciones existentes
            for (CeldaCaracteristica celdaCaracteristica : tablaCentral) {
                elementosLibres.remove(celdaCaracteristica.getElemento1());
                elementosRelacionadosLibres.remove(celdaCaracteristica.getElemento2());
            }

            //Eliminar de los elementos generales los elementos libres que queden al final
            if (elementos != null)
                elementos.removeAll(elementosLibres);
            if (elementosRelacionados != null)
                elementosRelacionados.removeAll(elementosRelacionadosLibres);
        } catch (Exception excepcion) {
            // Any exception is caught and discarded. Fields assigned before the failure keep their
            // values, and the rest stay as they were.
            excepcion.getMessage();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The views are built only on the first call, while bodyTable is still null. Later calls
        // return the same rootView.
        if(bodyTable == null) {
            rootView = inflater.inflate(2131493170, container, false);
            // The inflated view's context becomes the activity, so the cast requires a
            // CaracteristicasActivity context.
            activity = (CaracteristicasActivity) rootView.getContext();

            cornerTable = (TableLayout) rootView.findViewById(R.id.corner_table);
            headerRowTable = (TableLayout) rootView.findViewById(R.id.header_row_table);
            headerColumnTable = (TableLayout) rootView.findViewById(R.id.header_column_table);
            bodyTable = (TableLayout) rootView.findViewById(R.id.body_table);

            View infoButton = rootView.findViewById(R.id.button_info_matrix);
            infoButton.setOnClickListener(new ShowDialogClickListener(this));

            bodyVerticalScroll = (TablaDinamicaScrollView) rootView.findViewById(R.id.body_vertical_scroll);
            headerVerticalScroll = (TablaDinamicaScrollView) rootView.findViewById(R.id.header_vertical_scroll);
            headerHorizontalScroll = (TablaDinamicaHorizontalScrollView) rootView.findViewById(R.id.header_horizontal_scroll);
            bodyHorizontalScroll = (TablaDinamicaHorizontalScrollView) rootView.findViewById(R.id.body_horizontal_scroll);

            // Each scroll view is given its counterpart: body and header vertically, header and
            // body horizontally.
            bodyVerticalScroll.setScrollVinculado(headerVerticalScroll);
            headerVerticalScroll.setScrollVinculado(bodyVerticalScroll);
            headerHorizontalScroll.setScrollVinculado(bodyHorizontalScroll);
            bodyHorizontalScroll.setScrollVinculado(headerHorizontalScroll);

            int sizeMarginDP = (int) activity.getResources().getDimension(2131165363);

            TableRow headerRow = new TableRow(activity);
            TableRow.LayoutParams headerCellParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
            headerCellParams.setMargins(sizeMarginDP, sizeMarginDP, sizeMarginDP, sizeMarginDP);
            // Column header buttons. Their tag under this key holds the column index as an
            // Integer, while body cells hold a CaracteristicaElemento under the same key.
            for (int i = 0; i < elementos.size(); i++) {
                CaracteristicaElemento elemento = (CaracteristicaElemento) elementos.get(i);
                Button button = createButton(elemento);
                button.setTag(2131298326, i);
                button.setOnClickListener(new ClickCheckListener(this));
                headerRow.addView(button, headerCellParams);
            }

            headerRowTable.addView(headerRow);

            if (elementosRelacionados != null) {
                // One header row per row element, so header rows line up with body rows by
                // position. A long press opens the zoom task with the image path tag that
                // createButton set. Colour and text buttons have no such tag, so the task receives
                // null and shows nothing.
                for (int i = 0; i < elementosRelacionados.size(); i++) {

                    CaracteristicaElemento elemento = (CaracteristicaElemento) elementosRelacionados.get(i);

                    int sizeMarginDP2 = (int) activity.getResources().getDimension(2131165363);

                    TableRow headerCellFixedRow = new TableRow(activity);
                    TableRow.LayoutParams headerCellFixedParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                    headerCellFixedParams.setMargins(sizeMarginDP2, sizeMarginDP2, sizeMarginDP2, sizeMarginDP2);

                    Button button = createButton(elemento);
                    button.setTag(2131298326, i);
                    button.setOnClickListener(new CharacteristicClickListener(this));
                    button.setOnLongClickListener(new ImageLongClickListener(this, button));
                    headerCellFixedRow.addView(button, headerCellFixedParams);
                    headerColumnTable.addView(headerCellFixedRow);
                }
            }

            // The body has one row per related element and one cell per column element. For
            // example, 3 row elements and 4 columns give 12 cells.
            if (elementosRelacionados != null) {
                for (Object fila : elementosRelacionados) {
                    CaracteristicaElemento elementoRelacionado = (CaracteristicaElemento) fila;
                    int sizeMarginDP2 = (int) activity.getResources().getDimension(2131165363);

                    TableRow row = new TableRow(activity);
                    // Cells get the same width and height resources as the header buttons, so the
                    // columns and rows match the headers.
                    TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
                            (int) activity.getResources().getDimension(2131165438),
                            (int) activity.getResources().getDimension(2131165437));
                    layoutParams.setMargins(sizeMarginDP2, sizeMarginDP2, sizeMarginDP2, sizeMarginDP2);

                    for (Object columna : elementos) {
                        CaracteristicaElemento elemento = (CaracteristicaElemento) columna;
                        LayoutInflater inflaterCelda = LayoutInflater.from(activity);
                        View frameLayout = inflaterCelda.inflate(2131493078, row, false);
                        ImageView imageView = (ImageView) frameLayout.findViewById(R.id.imageview_caracteristica);
                        TextView porcentajeTextView = (TextView) frameLayout.findViewById(R.id.text_porcentaje);

                        // A probe cell with the same characteristic and element pair is looked up
                        // with indexOf. On a match, the stored cell supplies the image, the
                        // variation and its type.
                        CeldaCaracteristica cell = new CeldaCaracteristica(caracteristica, elemento, elementoRelacionado);
                        int index = tablaCentral.indexOf(cell);
                        if (index >= 0) {
                            cell = tablaCentral.get(index);

                            OpenHelperBHT openHelper = OpenHelperBHT.getHelper(activity);

                            if(openHelper.getNombreDB() != null && openHelper.getNombreDB().length() > 3) {
                                // The image folder is named like the one in createButton, here
                                // using the supplier code of the stored cell's elemento1.
                                String nombreCarpetaImagenes = openHelper.getNombreDB().substring(0, openHelper.getNombreDB().length() - 3) +
                                        cell.getElemento1().getCodigoProveedor() + Caracteristica.CARPETA_IMAGENES_CARACTERISTICAS;

                                File carpetaImagenesCaracteristicas = activity.getDir(nombreCarpetaImagenes, Context.MODE_PRIVATE);
                                String nombreImagenElemento = cell.getImagenElemento();
                                if (nombreImagenElemento != null && !nombreImagenElemento.equals("")) {
                                    // A value starting with '#' becomes the background colour. Any
                                    // other value is read from the folder, and a missing file
                                    // leaves the ImageView empty.
                                    if (nombreImagenElemento.startsWith("#"))
                                        imageView.setBackgroundColor(Color.parseColor(nombreImagenElemento));
                                    else {
                                        File ficheroImagen = new File(carpetaImagenesCaracteristicas, nombreImagenElemento);
                                        if (ficheroImagen.exists() && ficheroImagen.canRead() && ficheroImagen.isFile()) {
                                            Bitmap myBitmap = BitmapFactory.decodeFile(ficheroImagen.getPath());
                                            imageView.setImageBitmap(myBitmap);
                                        }
                                    }
                                }
                            }
                            porcentajeTextView.setText(cell.getVariacionText());
                            // Tags de la celda: elemento, elemento relacionado, valor y tipo de variación
                            frameLayout.setTag(2131298326, elemento);
                            frameLayout.setTag(2131298327, elementoRelacionado);
                            frameLayout.setTag(2131298329, cell.getVariacion());
                            frameLayout.setTag(2131298300, cell.getTipoVariacion());
                        } else {
                            // A pair with no stored cell is disabled and greyed and gets no tags.
                            // It still receives both listeners below.
                            imageView.setEnabled(false);
                            frameLayout.setEnabled(false);
                            frameLayout.setBackgroundColor(frameLayout.getContext().getResources().getColor(2131099685));
                        }

                        frameLayout.setOnClickListener(new CellClickListener(this));
                        frameLayout.setOnLongClickListener(new CellLongClickListener(this));
                        row.addView(frameLayout, layoutParams);
                    }
                    bodyTable.addView(row);
                }
            }

            // With no primary pages, the unit texts are filled at once. They are filled again
            // below when getCaracteristicasxcomplemento() is -1, so both calls can run.
            if (activity.primaryPages.isEmpty()) {
                updateCellTexts();
            }

            // Posting defers the sizing until after layout, when the measured sizes are known. The
            // corner takes the width of the first header column cell and the height of the header
            // row. The header row then takes the width of the first body row, and the header
            // column takes that row's height.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    // With no header rows there are also no body rows, so the block is skipped,
                    // which avoids reading child 0 of empty tables.
                    if (headerColumnTable.getChildCount() > 0) {
                        int measuredWidthCorner = headerColumnTable.getChildAt(0).getMeasuredWidth(); //width of my first column
                        int measuredHeightCorner = headerRowTable.getChildAt(0).getMeasuredHeight(); //height of my first row

                        int measuredWidthTable = bodyTable.getChildAt(0).getMeasuredWidth(); //width of the first body row
                        int measuredHeightTable = bodyTable.getChildAt(0).getMeasuredHeight(); //height of my first row

                        //sets the layout params
                        RelativeLayout.LayoutParams cornerParams = new RelativeLayout.LayoutParams(measuredWidthCorner, measuredHeightCorner);
                        cornerParams.setMargins(0, 0, 0, 0);
                        cornerTable.setLayoutParams(cornerParams);

                        //Ajustar las medidas de los segmentos de cabecera
                        headerRowTable.getLayoutParams().width = measuredWidthTable;
                        headerColumnTable.getLayoutParams().height = measuredHeightTable;
                    }
                }
            });

            if(caracteristica.getProveedor().getCaracteristicasxcomplemento() == -1)
                updateCellTexts();
        }

        return rootView;
    }
}
