/*
 * Persists, through ORMLite, an extra field tied to a template and optionally to a supplier: a
 * field name, a title, a sort order and an operations string. getResultadoOperacion has
 * LineFormatter split the operations into conditional CellStyle entries. It looks up the field's
 * current value through ByteUtils for the given line, article, supplier and order, and compares
 * each entry's operand with that value. The last entry that matches is turned into a
 * TooltipConfig. The field name is kept lowercase by the constructor and setCampo. comprobar and
 * getResultadoOperacion can rename it in place, so calling them changes this object's state.
 */
package es.syvovio.bhtdroid.orm;

import android.graphics.Color;
import android.graphics.Typeface;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

import es.syvovio.bhtdroid.NTVTablet;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import unnamed.AppSettings;
import unnamed.CellStyle;
import unnamed.LineFormatter;
import unnamed.ViewUtils;
import unnamed.ByteUtils;
import unnamed.StringConcat;
import unnamed.TooltipConfig;

/**
 * Row entity with a String id type; the inherited BaseDaoEnabled lets the object work with its DAO
 * directly.
 */
public class CamposAdicionales extends BaseDaoEnabled<CamposAdicionales, String> {
    @DatabaseField(canBeNull = true)
    private String campo = "";
    /**
     * Required column that forms a unique combination with plantilla and proveedor; the
     * six-argument constructor never assigns it, so it stays null there.
     */
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    private Integer codigo = null;
    @DatabaseField(canBeNull = true)
    private String operaciones = "";
    @DatabaseField(canBeNull = true)
    private Integer orden = 0;
    /**
     * Mandatory foreign key to the template, indexed and part of the unique combination with
     * codigo and proveedor.
     */
    @DatabaseField( canBeNull = false, foreign = true, uniqueCombo = true, index = true)
    private PlantillasConfiguracion plantilla = null;
    /**
     * Optional supplier; null is allowed, and it still takes part in the unique combination.
     */
    @DatabaseField(canBeNull = true, foreign = true, uniqueCombo = true, index = true)
    private Proveedor proveedor = null;
    @DatabaseField(canBeNull = true)
    private Integer tipocampo = 0;
    @DatabaseField(canBeNull = true)
    private String titulo = "";

    /**
     * ORMLite needs this no-argument constructor to build instances when it reads rows.
     */
    public CamposAdicionales() {
    }

    /**
     * Fails fast with a NullPointerException carrying the given message when plantilla is null;
     * campo goes through getCampo, so a null campo also throws; codigo is left null.
     */
    public CamposAdicionales(PlantillasConfiguracion plantilla, Proveedor proveedor, Integer orden, String campo, String titulo, String operaciones) {
        Objects.requireNonNull(plantilla, "No tenemos plantilla");
        this.plantilla = plantilla;
        this.proveedor = proveedor;
        this.orden = orden;
        this.titulo = titulo;
        this.operaciones = operaciones;
        this.campo = getCampo(campo);
    }

    /**
     * Unlike the other constructor, this one does not check plantilla for null, and it leaves
     * campo, titulo and operaciones at their defaults.
     */
    public CamposAdicionales(PlantillasConfiguracion plantilla, Proveedor proveedor, int codigo) {
        this.plantilla = plantilla;
        this.proveedor = proveedor;
        this.codigo = codigo;
    }

    /**
     * Lowercases the name, so "Stock" is stored as "stock"; a null argument throws a
     * NullPointerException.
     */
    private String getCampo(String campo){
        return campo.toLowerCase();
    }

    /**
     * Normalizes the stored name: it lowercases it, then maps "stock" to "existencias" and
     * "codigontv" to "articulo"; it always returns true, and a null campo throws.
     */
    public boolean comprobar(){
        campo = campo.toLowerCase();
        if(campo.equals("stock"))
            campo = "existencias";
        if(campo.equals("codigontv"))
            campo = "articulo";

        return true;
    }

    public String getCampo() {
        return campo;
    }

    /**
     * Returns null unchanged when there is no name; otherwise it starts a builder with "'" and
     * appends the name and a closing "'".
     */
    public String getCampoToTraspaso(){
        return campo==null?campo:StringConcat.appendAll(StringConcat.builderWith("'"), campo, "'");
    }

    public String getOperaciones() {
        return operaciones;
    }

    /**
     * Unboxes orden, so a null passed to the six-argument constructor makes this throw a
     * NullPointerException.
     */
    public int getOrden() {
        return orden;
    }

    public Proveedor getProveedor() {
        return proveedor;
    }

    /**
     * Returns null when there is no supplier; otherwise ViewUtils writes the supplier between the
     * two quote strings.
     */
    public String getProveedorCodigoToTraspaso(){
        return proveedor !=null? ViewUtils.appendProveedor(proveedor, StringConcat.builderWith("'"), "'"):null;
    }

    public Integer getTipoCampo() {
        return tipocampo;
    }

    public String getTitulo() {
        return titulo;
    }

    // Evalúa las condiciones de las operaciones y aplica el estilo de la última que se cumple
    public TooltipConfig getResultadoOperacion(Linea linea, Articulo articulo, Proveedor proveedor, Pedido pedido, boolean usarUrlWeb, OrdenBodegon ordenBodegon) {
        // Later matches overwrite earlier ones, so the last matching entry wins;
        // selectedEntryFound lets operator 10 know whether anything matched before it.
        CellStyle selectedEntry = null;
        boolean selectedEntryFound = false;

        ArrayList<CellStyle> allEntries = LineFormatter.splitOperations(this);

        for (CellStyle cellStyle : allEntries) {
            String type = cellStyle.name;
            boolean cumpleValidacion = false;
            // For entries with fields, "tipoiva" is renamed to "tipoiva_id" on this object itself,
            // which changes this lookup, later getCampo results and any later save.
            if (cellStyle.fields != null && cellStyle.fields.length > 0) {
                if (this.getCampo().equals("tipoiva"))
                    this.setCampo("tipoiva_id");
            }
            // The value is fetched again for each entry, after any rename above.
            String value = ByteUtils.lookupCampoAdicional(linea, this, articulo, proveedor, pedido, usarUrlWeb, ordenBodegon);
            int ope = cellStyle.type;

            // If the operand or the looked-up value is null, cumpleValidacion stays false and the
            // entry is skipped.
            if (type != null && value != null) {
                Date dateCompara = new Date();
                Date dateCompruebo = new Date();
                boolean fecha = true;
                // An operand containing "#D[" is treated as a date without parsing. Any other
                // operand counts as a date only if it parses as dd/MM/yyyy. The parse only needs a
                // valid start, so "12/05/2024 x" also counts.
                if (!type.contains("#D[")) {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                    try {
                        sdf.parse(type);
                    } catch (ParseException e) {
                        fecha = false;
                    }
                }


                // Kind codes: 0 means text, 1 means number, 2 means date, and 3 is the text "0" or
                // "1", handled like text.
                int esNumero = 0;
                double operandoNumero = 0, valorNumero = 0;

                if (fecha) {
                    esNumero = 2;
                } else {

                    try {
                        // Parsing in the French locale treats a comma as the decimal mark and
                        // accepts a valid numeric prefix, so "3,5" and "12abc" both count as
                        // numbers while "abc" does not.
                        NumberFormat nf = NumberFormat.getInstance(Locale.FRANCE);
                        nf.parse(type);
                        esNumero = 1;
                    } catch (Exception e) {
                        boolean esNumberDouble = type.equals("0") || type.equals("1");
                        esNumero = esNumberDouble ? 3 : 0;
                    }
                }



                // Text operands and values are lowercased before comparing, and numbers and dates
                // are converted with CellStyle helpers; the three ternary branches below rely on
                // this conversion.
                switch (esNumero){
                    case 0:
                    case 3:
                        type = type.toLowerCase(Locale.FRANCE);
                        value = value.toLowerCase(Locale.FRANCE);
                        break;
                    case 1:
                        operandoNumero = CellStyle.parseRounded(type);
                        valorNumero = CellStyle.parseRounded(value);
                        break;
                    case 2:
                        dateCompara = cellStyle.parseDate(type);
                        dateCompruebo = cellStyle.parseDate(value);
                        break;
                }

                // The operand is on the left. Code 1 matches when operand < value, for example
                // operand 10 and value 15; code 2 is the reverse. Code 3 is operand <= value and
                // code 4 is operand >= value; the negated text forms reduce to compareToIgnoreCase
                // <= 0 and >= 0.
                switch (ope) {
                    case 0:
                        cumpleValidacion = esNumero==2?dateCompara.equals(dateCompruebo):(esNumero==1?operandoNumero==valorNumero:(type.compareToIgnoreCase(value) == 0));
                        break;
                    case 1:
                        cumpleValidacion = esNumero==2?dateCompara.before(dateCompruebo):(esNumero==1?(operandoNumero < valorNumero):(type.compareToIgnoreCase(value) < 0));
                        break;
                    case 2:
                        cumpleValidacion = esNumero==2?dateCompara.after(dateCompruebo):(esNumero==1?(operandoNumero > valorNumero):(type.compareToIgnoreCase(value) > 0));
                        break;
                    case 3:
                        cumpleValidacion = esNumero==2?(dateCompara.before(dateCompruebo) || dateCompara.equals(dateCompruebo)):(esNumero==1?(operandoNumero < valorNumero || operandoNumero == valorNumero):!(type.compareToIgnoreCase(value) >= 0 &&
                                type.compareToIgnoreCase(value) != 0));
                        break;
                    case 4:
                        cumpleValidacion = esNumero==2?(dateCompara.after(dateCompruebo) || dateCompara.equals(dateCompruebo)):(esNumero==1?(operandoNumero > valorNumero || operandoNumero == valorNumero):!(type.compareToIgnoreCase(value) <= 0 &&
                                type.compareToIgnoreCase(value) != 0));
                        break;
                    case 5:
                        cumpleValidacion = esNumero==2?!dateCompara.equals(dateCompruebo):(esNumero==1?operandoNumero != valorNumero:type.compareToIgnoreCase(value) != 0);
                        break;
                    case 6:
                        // Substring and prefix tests run on the strings as converted above, so
                        // they are case-insensitive only for text kinds 0 and 3.
                        cumpleValidacion = type!=null && value!=null && value.contains(type);
                        break;
                    case 7:
                        cumpleValidacion = type!=null && value!=null && !value.contains(type);
                        break;
                    case 8:
                        cumpleValidacion = type!=null && value!=null && value.startsWith(type);
                        break;
                    case 9:
                        cumpleValidacion = type!=null && value!=null && !value.startsWith(type);
                        break;
                    case 10:
                        // Acts as a fallback that matches only when no earlier entry matched; a
                        // later matching entry still replaces it.
                        cumpleValidacion = !selectedEntryFound;
                        break;
                    default:
                        // Any other operator code always matches, so such an entry is selected
                        // whenever operand and value are both present.
                        cumpleValidacion = true;
                        break;
                }
            }

            if (cumpleValidacion) {
                selectedEntry = cellStyle;
                selectedEntryFound = true;
            }
        }

        TooltipConfig tooltipConfig = new TooltipConfig();
        if (selectedEntry != null) {
            // The displayed text starts as the field value fetched freshly, with the field name as
            // it stands after any rename.
            String value = ByteUtils.lookupCampoAdicional(linea, this, articulo, proveedor, pedido, usarUrlWeb, ordenBodegon);
            ArrayList<CellStyle.StyleEntry> entries = selectedEntry.entries;

            tooltipConfig = new TooltipConfig();
            tooltipConfig.subtitle = this.getTitulo();
            tooltipConfig.text = value;

            // Style entries apply in order; a later entry that sets the same property overwrites
            // the earlier one.
            if(entries!=null)
            for (CellStyle.StyleEntry diseno : entries) {
                String estilo = diseno.code;
                String valorproducto = diseno.value;

                switch (estilo) {
                    case "F":
                        // The code must be a decimal integer, or Integer.valueOf throws and aborts
                        // the whole method. After subtracting the constant, red and blue swap
                        // places when Color.rgb rebuilds the color.
                        int colorF = Integer.valueOf(valorproducto) - 16777216;
                        tooltipConfig.backgroundColor = Color.rgb(Color.blue(colorF), Color.green(colorF), Color.red(colorF));
                        break;
                    case "L":
                        tooltipConfig.typeface = Typeface.SANS_SERIF;
                        break;
                    case "P":
                        tooltipConfig.bold = true;
                        break;
                    case "N":
                        tooltipConfig.typeface = Typeface.DEFAULT_BOLD;
                        break;
                    case "C":
                        int colorC = Integer.valueOf(valorproducto) - 16777216;
                        tooltipConfig.borderColor = Color.rgb(Color.blue(colorC), Color.green(colorC), Color.red(colorC));
                        break;
                    case "S":
                        // A null or empty value replaces the text with a single control character.
                        if(valorproducto==null || valorproducto.equals("") || valorproducto.isEmpty()) {
                            // Sin valor: carácter ESC
                            byte[] escape = new byte[1];
                            escape[0] = 27;
                            tooltipConfig.text = new String(escape);
                        } else {
                            // Without an article, the first article of the order is used; if none
                            // is found, the text becomes the raw pattern with its marker left in.
                            Articulo articuloTexto = articulo;
                            if(articuloTexto==null)
                                articuloTexto = LineFormatter.findFirstArticle(pedido);
                            if(articuloTexto!=null) {
                                // Only the first marker found in the order #A, #I, #C, #B, #K, #J
                                // is processed. The pattern is split into a prefix, a middle and a
                                // suffix. The marker is removed from the prefix, the middle is
                                // replaced by a computed value, and the three parts are joined
                                // again.
                                if (valorproducto.contains("#A")) {
                                    String[] fila = LineFormatter.splitBracketedParts(valorproducto);
                                    fila[0] = fila[0].replace("#A", "");
                                    // #A replaces the middle with the article value that ByteUtils
                                    // looks up for the name written there.
                                    fila[1] = ByteUtils.lookupArticuloValue(linea, articuloTexto, fila[1], proveedor, pedido, usarUrlWeb, ordenBodegon);
                                    valorproducto = fila[0] + fila[1] + fila[2];

                                } else {
                                    if (valorproducto.contains("#I")) {
                                        String[] fila = LineFormatter.splitBracketedParts(valorproducto);
                                        fila[0] = fila[0].replace("#I", "");
                                        BigDecimal precocanti = BigDecimal.valueOf(CellStyle.parseRounded(fila[1]));
                                        fila[1] = articuloTexto.getPrecio((pedido.getTarifa(proveedor))).multiply(precocanti)+"";
                                        valorproducto = fila[0] + fila[1] + fila[2];

                                    } else {
                                        if (valorproducto.contains("#C")) {
                                            String[] fila = LineFormatter.splitBracketedParts(valorproducto);
                                            fila[0] = fila[0].replace("#C", "");
                                            BigDecimal cantidadaunc = BigDecimal.valueOf(CellStyle.parseRounded(fila[1]));
                                            BigDecimal preciocoste1 = articuloTexto.getPreciocoste1();
                                            // #C uses the article's first cost price; when that is
                                            // null, the middle keeps its written text.
                                            if (preciocoste1 != null && cantidadaunc != null) {
                                                fila[1] = preciocoste1.multiply(cantidadaunc)+"";
                                            }
                                            valorproducto = fila[0] + fila[1] + fila[2];

                                        }  else {
                                            if (valorproducto.contains("#B")) {
                                                String[] fila = LineFormatter.splitBracketedParts(valorproducto);
                                                fila[0] = fila[0].replace("#B", "");
                                                // #B expects a middle such as "cantidad*2,5": it
                                                // looks up the left side as an article value and
                                                // multiplies it by the right side. Without a "*",
                                                // the middle is kept as written.
                                                String[] opera = fila[1].split("\\*");
                                                if(opera.length>1){
                                                    double cantidad = CellStyle.parseRounded(ByteUtils.lookupArticuloValue(linea, articuloTexto, opera[0], proveedor, pedido, usarUrlWeb, ordenBodegon));
                                                    double precio = CellStyle.parseRounded(opera[1]);
                                                    fila[1] = String.valueOf(cantidad * precio);
                                                }
                                                valorproducto = fila[0] + fila[1] + fila[2];

                                            } else {
                                                if (valorproducto.contains("#K")) {
                                                    String[] fila = LineFormatter.splitBracketedParts(valorproducto);
                                                    fila[0] = fila[0].replace("#K", "");
                                                    BigDecimal acumuladocomision = BigDecimal.valueOf(CellStyle.parseRounded(fila[1]));
                                                    Tarifa tarifa = Tarifa.T1;
                                                    try {
                                                        tarifa = pedido.getTarifa(proveedor);
                                                    }catch (Exception e){

                                                    }

                                                    // #K multiplies the line's getCantidadMinCli by the
                                                    // middle number, so linea must be non-null here; a
                                                    // null quantity keeps the middle as written.
                                                    BigDecimal cantidad  = linea.getCantidadMinCli();
                                                    if (cantidad != null) {
                                                        fila[1] = cantidad.multiply(acumuladocomision)+"";
                                                    }
                                                    valorproducto = fila[0] + fila[1] + fila[2];

                                                } else {
                                                    if (valorproducto.contains("#J")) {
                                                        String[] fila = LineFormatter.splitBracketedParts(valorproducto);
                                                        fila[0] = fila[0].replace("#J", "");
                                                        BigDecimal acumuladocomi = BigDecimal.valueOf(CellStyle.parseRounded(fila[1]));
                                                        // Tariff T1 is the default when asking the order for
                                                        // its tariff throws, including when pedido is null.
                                                        Tarifa tarifa = Tarifa.T1;
                                                        try {
                                                            tarifa = pedido.getTarifa(proveedor);
                                                        }catch (Exception e){

                                                        }
                                                        // #J multiplies the article's client commission for
                                                        // this tariff and supplier by the middle number; a
                                                        // null commission keeps the middle text.
                                                        BigDecimal				comision = articuloTexto.getComisionCli(new Tarifas(tarifa, proveedor));
                                                        if (comision != null) {
                                                            fila[1] = comision.multiply(acumuladocomi)+"";
                                                        }
                                                        valorproducto = fila[0] + fila[1] + fila[2];

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            tooltipConfig.text = valorproducto;
                        }
                        break;
                    case "I":
                        tooltipConfig.title = valorproducto;
                        break;
                    case "T":
                        int valorCargado;
                        // Code T is relative to the stored photo text size when it starts with +
                        // or -, and absolute otherwise. With a setting of 14, "+2" gives 16 and
                        // "-20" gives -6, which is raised to 1. A null value throws here.
                        if (valorproducto.startsWith("+")) {
                            int textoFotos = AppSettings.getTextoFotosSize(NTVTablet.getAppContext());
                            valorCargado = textoFotos + LineFormatter.parseIntOrZero(valorproducto.substring(1));
                        } else if (valorproducto.startsWith("-")) {
                            int textoFotos = AppSettings.getTextoFotosSize(NTVTablet.getAppContext());
                            valorCargado = textoFotos - LineFormatter.parseIntOrZero(valorproducto.substring(1));
                        } else {
                            valorCargado = LineFormatter.parseIntOrZero(valorproducto);
                        }
                        if (valorCargado <= 0)
                            valorCargado = 1;

                        tooltipConfig.iconRes = valorCargado;


                        break;
                }

                // This runs after every style entry. Text containing "." or "," has its dots
                // turned into commas and is parsed in the French locale. It is rounded HALF_UP to
                // getMaxDecimales and written back with a comma. With 2 decimals, "12.345" becomes
                // "12,35".
                String valTot = tooltipConfig.getText();
                    if(valTot!=null) {
                        try {
                       NumberFormat nfCant = NumberFormat.getInstance(Locale.FRANCE);
                            if (valTot.contains(".") || valTot.contains(",")) {
                                // The replacement happens before parsing. If parsing then fails,
                                // the text is kept as it was.
                                String valComa = valTot.replace(".",",");
                                BigDecimal valorCantidad = BigDecimal.valueOf(nfCant.parse(valComa).doubleValue()).setScale(AppSettings.getMaxDecimales(), RoundingMode.HALF_UP);
                                valTot = valorCantidad.toString().replace(".", ",");
                            }
                    }catch (Exception e){
                    }
                }
                tooltipConfig.text = valTot;
            }
            }
        else {
            // When no entry matched, the tooltip shows only the looked-up value and the title,
            // with no styling.
            tooltipConfig.text = ByteUtils.lookupCampoAdicional(linea, this, articulo, proveedor, pedido, usarUrlWeb, ordenBodegon);
            tooltipConfig.subtitle = this.getTitulo();
        }

        return tooltipConfig;
    }

    /**
     * Quotes the title with the same pattern as getCampoToTraspaso, and passes null through.
     */
    public String getTituloToTraspaso(){
        return titulo==null?titulo:StringConcat.appendAll(StringConcat.builderWith("'"), titulo, "'");
    }

    /**
     * Lowercases like the constructor does, so names compared later in comprobar and
     * getResultadoOperacion are always lowercase; null throws.
     */
    public void setCampo(String campo) {
        this.campo = getCampo(campo);
    }

    public void setOperaciones(String operaciones) {
        this.operaciones = operaciones;
    }

    public void setProveedor(Proveedor proveedor) {
        this.proveedor = proveedor;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }
}
