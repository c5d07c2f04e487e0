/*
 * Stores one conditional formatting rule of a template line as an ORMLite row and decides whether
 * a given input value meets it. cumpleCondicion is the main path. It classifies the stored
 * condition value as a date, number or text, converts the input the same way through the static
 * helpers, and then applies the comparison chosen by idcondicion. The other fields hold what goes
 * with the rule: text and background colours, font, size, bold, blink, strike-through, an image
 * and substitution values. They are only read and written through accessors. The numeric helpers
 * round to the decimal count read from AppSettings.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.AppSettings;

public class Plantillas_Operaciones extends BaseDaoEnabled<Plantillas_Operaciones, Integer> {

    /**
     * Codes stored in idcondicion beyond the comparisons: OTRO matches only when the caller passes
     * esOtro as false, and SIEMPRE, like any code not handled in cumpleCondicion, always matches.
     */
    public static final int OTRO = 10;
    public static final int SIEMPRE = 11;
    // Tipos de valor.
    public static final int TIPO_BOOLEANO = 3;
    public static final int TIPO_FECHA = 2;
    public static final int TIPO_NUMERO = 1;
    /**
     * Returned by getTipoValor.
     */
    public static final int TIPO_TEXTO = 0;
    /**
     * Comparison codes 0 to 5 compare text case-insensitively, numbers as rounded doubles, and
     * dates either by calendar day or by full timestamp depending on the operation.
     */
    public static final int DISTINTO = 5;
    public static final int IGUAL = 0;
    public static final int MAYOR = 1;
    public static final int MAYORIGUAL = 3;
    public static final int MENOR = 2;
    public static final int MENORIGUAL = 4;
    // Operaciones Tipo Texto.
    public static final int TXTCOMIENZA = 8;
    /**
     * Codes 6 to 9 apply String.contains or startsWith to the input; these are case-sensitive, so
     * case is ignored only when the condition was classified as text and both strings were
     * lowercased beforehand.
     */
    public static final int TXTCONTIENE = 6;
    public static final int TXTNOCOMIENZA = 9;
    public static final int TXTNOCONTIENE = 7;
    /**
     * The primary key is not generated, so each operation needs an id set by the caller, as the
     * one-argument constructor does.
     */
    @DatabaseField(canBeNull = false, id = true)
    private Integer idoperacion = 0;
    @DatabaseField(canBeNull = true)
    private String nombrecampo = "";
    /**
     * Foreign link to the owning template line, stored in an indexed column.
     */
    @DatabaseField(canBeNull = true, index = true, foreign = true)
    private Plantillas_Lineas plantillas_linea = null;
    /**
     * Operation code from the constants above; defaults to IGUAL (0).
     */
    @DatabaseField(canBeNull = true)
    private Integer idcondicion = 0;
    /**
     * Value the input is compared with; its form alone decides whether the comparison is by date,
     * number or text, and cumpleCondicion lowercases it in place when it is text.
     */
    @DatabaseField(canBeNull = true)
    private String condicionvalor = "";
    /**
     * Substitution code, -1 by default; this class only stores and returns it.
     */
    @DatabaseField(canBeNull = true)
    private Integer idsustitucion = -1;
    @DatabaseField(canBeNull = true)
    private String sustitucionvalor1 = "";
    @DatabaseField(canBeNull = true)
    private String sustitucionvalor2 = "";
    @DatabaseField(canBeNull = true)
    private String colortexto = "";
    @DatabaseField(canBeNull = true)
    private Boolean negrita = false;
    @DatabaseField(canBeNull = true)
    private String imagen = "";
    @DatabaseField(canBeNull = true)
    private String tamletra = "";
    @DatabaseField(canBeNull = true)
    private String tipoletra = "";
    @DatabaseField(canBeNull = true)
    private String colorfondo = "";
    @DatabaseField(canBeNull = true)
    private boolean parpadeo = false;
    @DatabaseField(canBeNull = true)
    private boolean tachado = false;

    /**
     * No-argument constructor that ORMLite uses to build objects for rows read from the database.
     */
    public Plantillas_Operaciones() {
        super();
    }

    public Plantillas_Operaciones(Integer id) {
        super();
        this.idoperacion = id;
    }

    /**
     * Funcion que se encarga de formatear un string de numero
     * con punto decimal a formato double
     *
     * @param value Numero a formatear
     * @return Double del valor del parametro
     */
    public static double decimal(String value) {
        if (value != null) {
            // Commas become dots because BigDecimal only accepts a dot as decimal separator, so
            // "3,456" parses as 3.456.
            String nuevovalor = value.replace(",", ".");
            try {
                // Rounded half-up to the configured decimals before conversion; with 2 decimals,
                // 3.456 gives 3.46.
                return redondear(new BigDecimal(nuevovalor)).doubleValue();
            } catch (NumberFormatException bhee) {
                bhee.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null or unparsable text, such as "abc", yields 0, which callers cannot tell apart from a
        // real zero.
        return 0;
    }

    /**
     * Funcion que se encarga de formatear un string de numero
     * a formato entero
     *
     * @param valor Numero a formatear
     * @return Entero del valor del parametro
     */
    private static int entero(String valor) {
        try {
            // Any failure, including null, an empty string or a lone sign, returns 0; fecha relies
            // on this for its day offset.
            return Integer.parseInt(valor);
        } catch (Exception bhee) {
            return 0;
        }

    }

    /**
     * Funcion que se encarga de redondear un string numerico con decimales
     *
     * @param numero Numero a redondear
     * @return Numero redondeado con coma decimal
     */
    public static String redondear(String numero) {
        try {
            // Only text with a dot or comma is touched; integers, null and other text come back
            // unchanged.
            if (numero != null && (numero.contains(".") || numero.contains(","))) {
                // The French format reads a comma as decimal separator, which is why dots are
                // first turned into commas: "2.345" becomes "2,345" and parses as 2.345.
                NumberFormat numberFormat = NumberFormat.getInstance(Locale.FRANCE);
                numero = numero.replace(".", ",");
                final Number number = numberFormat.parse(numero);
                // After rounding, toString writes a dot, so it is turned back into a comma: with 2
                // decimals the result is "2,35".
                numero = redondear(BigDecimal.valueOf(number.doubleValue())).toString();
                return numero.replace(".", ",");
            }
        } catch (Exception e) {
        }
        // A parse error falls through here and returns the text as it stands after the
        // dot-to-comma replacement.
        return numero;
    }

    /**
     * Funcion que se encarga de redondear un decimal al maximo de decimales configurado
     *
     * @param bd Numero a redondear
     * @return Numero redondeado
     */
    public static BigDecimal redondear(BigDecimal bd) {
        // setScale both rounds and pads: with 2 decimals, 2.345 gives 2.35 and 3 gives 3.00.
        return bd.setScale(AppSettings.getMaxDecimales().intValue(), RoundingMode.HALF_UP);
    }

    /**
     * Transformacion de String a formato Date. A text that is not a dd/MM/yyyy date gives null.
     */
    private Date fecha(String sValor) {
        // "#D[...]" marks a date relative to today: after the markers are stripped, the first
        // character is the sign and the rest the day count, so "#D[+3]" gives today plus 3 days
        // and "#D[-2]" today minus 2.
        if (sValor.contains("#D[")) {
            sValor = sValor.replace("#D[", "");
            sValor = sValor.replace("]", "");
            int nDias = 0;
            // entero returns 0 when nothing numeric follows the first character, so "#D[0]" leaves
            // the date at today.
            nDias = entero(sValor.substring(1));
            final Date hoy = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(hoy);
            if (sValor.contains("+")) {
                cal.add(Calendar.DAY_OF_YEAR, nDias);
            } else if (sValor.contains("-")) {
                cal.add(Calendar.DAY_OF_YEAR, -nDias);
            }
            final Date nueva = cal.getTime();
            // Clears the hour, minute and second fields of the shifted date.
            nueva.setHours(0);
            nueva.setMinutes(0);
            nueva.setSeconds(0);
            final SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            try {
                // When this parse fails, the shifted date with its cleared time fields is returned
                // below.
                return formatter.parse(nueva.toString());
            } catch (final ParseException e) {
            }
            return nueva;
        } else {
            // Absolute dates are read with the dd/MM/yyyy pattern in the default locale; a parse
            // failure gives null, which cumpleCondicion handles for the input.
            final SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            Date fecha = null;
            try {
                fecha = formatter.parse(sValor);
            } catch (final ParseException e) {
                e.printStackTrace();
            }
            return fecha;
        }
    }

    private int getTipoValor(String valor) {
        // The checks run in this order, so a text that parses as a date is never treated as a
        // number, and text is the result only when no earlier test matches.
        if (this.isFecha(valor)) {
            return TIPO_FECHA;
        } else if (this.isNumero(valor)) {
            return TIPO_NUMERO;
        } else if (this.isBoolean(valor)) {
            return TIPO_BOOLEANO;
        } else {
            return TIPO_TEXTO;
        }
    }

    private boolean isBoolean(String value) {
        return value.equals("0") || value.equals("1");
    }

    /**
     * Funcion que comprueba que el texto contiene la fecha
     */
    private boolean isFecha(String sValor) {
        if (sValor != null) {
            // The relative-date marker counts as a date without any parsing.
            if (sValor.contains("#D[")) {
                return true;
            }
            final SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            try {
                // Parse success is the only test, using the same pattern as fecha, so a condition
                // accepted here also parses there.
                formatter.parse(sValor);
            } catch (final ParseException e) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Funcion que comprueba que el string contiene un numero
     *
     * @param value Valor a comprobar
     * @return Si la cadena es un numero o no.
     */
    private boolean isNumero(String value) {
        if (value != null) {
            try {
                // Commas become dots and blanks are trimmed; any BigDecimal failure means not a
                // number, so "1,5" counts and "1.2.3" does not.
                value = value.replace(",", ".").trim();
                BigDecimal tmpValor = new BigDecimal(value);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else return false;
    }

    private String texto(String sValor) {
        // Lowercases with fixed French rules, so the result does not depend on the device locale.
        return sValor.toLowerCase(Locale.FRANCE);
    }

    /**
     * Returns whether valor meets this operation's condition; a null input or condition value
     * gives false. The comparison type comes from condicionvalor only, so input "10" against
     * condition "abc" is compared as text.
     */
    public boolean cumpleCondicion(String valor, boolean esOtro) {
        // Comprobemos si es condicion
        if (condicionvalor == null || valor == null)
            return false;
        // Almacenamiento Numerico.
        double decCondicion = 0;
        double decEntrada = 0;
        // Fecha
        Date fCondicion = new Date();
        // Both dates start as the current time and are only replaced in the date branch.
        Date fEntrada = new Date();
        // Comprobacion de valor ---> Por Defecto texto.
        int tipoValor = getTipoValor(condicionvalor);
        // Only the classified type is converted; for numbers unparsable input becomes 0, so
        // condition "5" with input "x" compares 5 against 0.
        switch (tipoValor) {
            case TIPO_NUMERO:
                decCondicion = decimal(condicionvalor);
                decEntrada = decimal(valor);
                break;
            case TIPO_FECHA:
                fCondicion = this.fecha(condicionvalor);
                fEntrada = this.fecha(valor);
                // An input that is not a date is only distinct from the condition's date.
                if (fEntrada == null && idcondicion >= IGUAL && idcondicion <= DISTINTO)
                    return idcondicion == DISTINTO;
                break;
            case TIPO_TEXTO:
                valor = this.texto(valor);
                // This writes the lowercased text back into the field, so the stored condition
                // value stays lowercased after the call.
                condicionvalor = this.texto(condicionvalor);
                break;
        }
        // Iremos realizando las operaciones.
        switch (idcondicion) {
            case IGUAL:
                switch (tipoValor) {
                    case TIPO_TEXTO:
                        // IGUAL is 0 here, so this tests that compareToIgnoreCase reports
                        // equality.
                        if (condicionvalor.compareToIgnoreCase(valor) == IGUAL)
                            return true;
                        break;
                    case TIPO_NUMERO:
                        // Both sides were rounded to the configured decimals, so with 2 decimals
                        // condition "1" and input "1,004" are equal.
                        if (decCondicion == decEntrada)
                            return true;
                        break;
                    case TIPO_FECHA:
                    default:
                        // Dates are equal when they fall on the same day, since only their
                        // dd/MM/yyyy text is compared and times are ignored.
                        final SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        final String sFechaCondicion = formatter.format(fCondicion.getTime());
                        final String sFecha = formatter.format(fEntrada.getTime());
                        if (sFecha.equals(sFechaCondicion))
                            return true;
                        break;
                }
                break;
            case MAYOR:
                switch (tipoValor) {
                    case TIPO_TEXTO:
                        // The condition is the left operand, so MAYOR means the input sorts after
                        // it: condition "b" with input "c" matches.
                        if (condicionvalor.compareToIgnoreCase(valor) < 0)
                            return true;
                        break;
                    case TIPO_NUMERO:
                        // Likewise the input must exceed the condition: condition 5 with input 7
                        // matches.
                        if (decCondicion < decEntrada)
                            return true;
                        break;
                    case TIPO_FECHA:
                    default:
                        // Compares full timestamps, unlike the same-day test used by IGUAL.
                        if (fEntrada.compareTo(fCondicion) > 0) {
                            return true;
                        }
                        break;
                }
                break;
            case MENOR:
                switch (tipoValor) {
                    case TIPO_TEXTO:
                        if (condicionvalor.compareToIgnoreCase(valor) > 0)
                            return true;
                        break;
                    case TIPO_NUMERO:
                        if (decCondicion > decEntrada)
                            return true;
                        break;
                    case TIPO_FECHA:
                    default:
                        final SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        final String sFechaCondicion = formatter.format(fCondicion.getTime());
                        final String sFecha = formatter.format(fEntrada.getTime());
                        // The same day is excluded first, so only an input earlier than the
                        // condition on another day matches.
                        if (sFecha.equals(sFechaCondicion))
                            return false;
                        if (fEntrada.compareTo(fCondicion) < 0)
                            return true;
                        break;
                }
                break;
            case MAYORIGUAL:
                switch (tipoValor) {
                    case TIPO_TEXTO:
                        if (condicionvalor.compareToIgnoreCase(valor) < IGUAL || condicionvalor.compareToIgnoreCase(valor) == IGUAL)
                            return true;
                        break;
                    case TIPO_NUMERO:
                        if (decCondicion < decEntrada || decCondicion == decEntrada)
                            return true;
                        break;
                    case TIPO_FECHA:
                    default:
                        final SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        final String sFechaCondicion = formatter.format(fCondicion.getTime());
                        final String sFecha = formatter.format(fEntrada.getTime());
                        // The same day or any later instant matches.
                        if (sFecha.equals(sFechaCondicion))
                            return true;
                        if (fEntrada.compareTo(fCondicion) > 0)
                            return true;
                        break;
                }
                break;
            case MENORIGUAL:
                switch (tipoValor) {
                    case TIPO_TEXTO:
                        // An input sorting before the condition or equal to it matches.
                        if (condicionvalor.compareToIgnoreCase(valor) > IGUAL || condicionvalor.compareToIgnoreCase(valor) == IGUAL)
                            return true;
                        break;
                    case TIPO_NUMERO:
                        if (decCondicion > decEntrada || decCondicion == decEntrada)
                            return true;
                        break;
                    case TIPO_FECHA:
                    default:
                        final SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        final String sFechaCondicion = formatter.format(fCondicion.getTime());
                        final String sFecha = formatter.format(fEntrada.getTime());
                        if (sFecha.equals(sFechaCondicion))
                            return true;
                        if (fEntrada.compareTo(fCondicion) < 0)
                            return true;
                        break;
                }
                break;
            case DISTINTO:
                switch (tipoValor) {
                    case TIPO_TEXTO:
                        if (condicionvalor.compareToIgnoreCase(valor) != 0)
                            return true;
                        break;
                    case TIPO_NUMERO:
                        if (decCondicion != decEntrada)
                            return true;
                        break;
                    case TIPO_FECHA:
                    default:
                        final SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        final String sFechaCondicion = formatter.format(fCondicion.getTime());
                        final String sFecha = formatter.format(fEntrada.getTime());
                        // Matches when the input falls on another day than the condition.
                        if (!sFecha.equals(sFechaCondicion))
                            return true;
                        break;
                }
                break;
            case TXTCONTIENE:
                if (condicionvalor != null && valor != null && valor.contains(condicionvalor))
                    return true;
                break;
            case TXTNOCONTIENE:
                if (condicionvalor != null && valor != null && !valor.contains(condicionvalor))
                    return true;
                break;
            case TXTCOMIENZA:
                if (condicionvalor != null && valor != null && valor.startsWith(condicionvalor))
                    return true;
                break;
            case TXTNOCOMIENZA:
                if (condicionvalor != null && valor != null && !valor.startsWith(condicionvalor))
                    return true;
                break;
            case OTRO:
                if (!esOtro)
                    return true;
                break;
            case SIEMPRE:
            default:
                return true;

        }
        // Any operation whose test failed ends here with false.
        return false;

    }

    public String getColorFondo() {
        return colorfondo;
    }

    public String getColorTexto() {
        return colortexto;
    }

    /**
     * Codigo de la operacion
     */
    public int getId() {
        return idoperacion;
    }

    /**
     * Devuelve el idcondicion
     */
    public Integer getIdCondicion() {
        return idcondicion;
    }

    /**
     * Codigo de la linea
     */
    public Integer getIdLinea() {
        // Throws NullPointerException when no template line is linked; toString dereferences the
        // link the same way.
        return this.plantillas_linea.getLinea();
    }

    public String getImagen() {
        return imagen;
    }

    public Plantillas_Lineas getPlantilla() {
        return plantillas_linea;
    }

    /**
     * Codigo de sustitucion de la operacion
     */
    public int getSustitucionCondicion() {
        return idsustitucion;
    }

    /**
     * Valor de sustitucion de la operacion
     */
    public String getSustitucionValor1() {
        return sustitucionvalor1;
    }

    /**
     * Valor de sustitucion de la operacion
     */
    public String getSustitucionValor2() {
        return sustitucionvalor2;
    }

    public String getTamLetra() {
        return tamletra;
    }

    public String getTipoLetra() {
        return tipoletra;
    }

    /**
     * Valor con el que se compara la condicion
     */
    public String getValorCondicion() {
        return condicionvalor;
    }

    public boolean isNegrita() {
        return negrita;
    }

    public boolean isParpadeo() {
        return parpadeo;
    }

    public boolean isTachado() {
        return tachado;
    }

    public void setColorTexto(String colorTexto) {
        this.colortexto = colorTexto;
    }

    /**
     * Funcion que se encarga de guardar el color de fondo
     */
    public void setColorfondo(String color) {
        this.colorfondo = color;
    }

    /**
     * Valor con el que se comparara idcondicion
     */
    public void setCondicionValor1(String valor) {
        this.condicionvalor = valor;
    }

    public void setIdSustitucion(Integer idSustitucion) {
        this.idsustitucion = idSustitucion;
    }

    /**
     * Establecemos el valor idcondicion seleccionado
     */
    public void setIdcondicion(Integer idcondicion) {
        this.idcondicion = idcondicion;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public void setNegrita(Boolean negrita) {
        this.negrita = negrita;
    }

    public void setParpadeo(Boolean res) {
        this.parpadeo = res;
    }

    public void setPlantillas_linea(Plantillas_Lineas plantillas_linea) {
        this.plantillas_linea = plantillas_linea;
    }

    /**
     * Establecemos el primer valor de sustitucion
     */
    public void setSustitucionvalor1(String Valor1) {
        this.sustitucionvalor1 = Valor1;
    }

    /**
     * Establecemos el segundo valor de sustitucion
     */
    public void setSustitucionvalor2(String Valor2) {
        this.sustitucionvalor2 = Valor2;
    }

    public void setTachado(boolean res) {
        this.tachado = res;
    }

    public void setTamletra(String tamletra) {
        this.tamletra = tamletra;
    }

    public void setTipoletra(String tipoletra) {
        this.tipoletra = tipoletra;
    }

    @Override
    public String toString() {
        return plantillas_linea.toString() + " - " + idcondicion;
    }

}
