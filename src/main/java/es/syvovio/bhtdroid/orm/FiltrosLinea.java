/*
 * Stores one line of a saved article filter as an ORMLite row and turns it into an SQL condition
 * fragment over the articles table aliased a. getConsulta is the entry point. It picks a column
 * expression from nombrecampo, finds the Java type of the matching Articulo field by reflection,
 * and formats the stored condition text and value into an operator and literal for that type.
 * Names containing puntoverde or articulostarifa produce IN subqueries over orders, article states
 * or tariff rows instead, and the tariff case reads the supplier from the parent FiltrosCabecera.
 * Family, subfamily and collection codes are turned into numeric ids with raw queries through the
 * app's database helper, and most branches use valorAux when it is non-empty, otherwise valor.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;

import unnamed.AppSettings;

/**
 * ORMLite maps this class to a table, and extending BaseDaoEnabled lets an instance run DAO
 * operations on itself once its DAO has been set.
 */
@DatabaseTable
public final class FiltrosLinea extends BaseDaoEnabled<FiltrosLinea, Integer> {

    /**
     * Condition texts as stored in condicion. Every switch upper-cases condicion before matching,
     * so "mayor" and "MAYOR" pick the same branch. The match is exact, so "MAYOR" and "MAYOR O
     * IGUAL" stay distinct.
     */
    private static final String CONDICION_CONTENGA = "QUE CONTENGA";
    private static final String CONDICION_DISTINTO_QUE = "DISTINTO";
    private static final String CONDICION_EMPIECE_POR = "EMPIECE POR";
    private static final String CONDICION_IGUAL_QUE = "IGUAL";
    private static final String CONDICION_MAS_GRANDE_O_IGUAL_QUE = "MAYOR O IGUAL";
    private static final String CONDICION_MAS_GRANDE_QUE = "MAYOR";
    private static final String CONDICION_MAS_PEQUEÑO_O_IGUAL_QUE = "MENOR O IGUAL";
    private static final String CONDICION_MAS_PEQUEÑO_QUE = "MENOR";
    private static final String CONDICION_NO_CONTENGA = "QUE NO CONTENGA";
    private static final String CONDICION_NO_EMPIECE_POR = "NO EMPIECE POR";
    /**
     * Internal selectors passed to getCondicionConsulta and never stored. Any value other than 1
     * or 2 gets string formatting.
     */
    private static final int TIPO_DATE = 1;
    private static final int TIPO_INTEGER = 2;
    private static final int TIPO_STRING = 0;
    /**
     * Generated primary key, kept separate from the line number held in linea.
     */
    @DatabaseField(canBeNull = false, generatedId = true)
    private Integer filtrolinea;

    /**
     * Together with filtrocabecera this forms a unique combination, so a header can hold each line
     * number at most once.
     */
    @DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
    private Integer linea;

    @DatabaseField(canBeNull = false)
    private String nombrecampo;

    @DatabaseField(canBeNull = false)
    private Integer orden;

    @DatabaseField(canBeNull = false)
    private String valor;

    @DatabaseField(canBeNull = false)
    private String tipo;

    @DatabaseField(canBeNull = false)
    private String condicion;

    /**
     * Alternative value. When it is non-empty it replaces valor in getValorReal, and so in every
     * condition except the two puntoverde subqueries, which read valor directly.
     */
    @DatabaseField(canBeNull = false)
    private String valorAux;

    @DatabaseField
    transient private Integer grimpo_marca;
    /**
     * With foreign = true ORMLite stores only the header's id in this row, and a loaded header may
     * carry just that id. That is why getConsulta refreshes it before reading its supplier.
     */
    @DatabaseField(canBeNull = false, foreign = true, index = true, uniqueCombo = true)

    private FiltrosCabecera filtrocabecera;

    /**
     * No-argument constructor that ORMLite needs to build instances when it reads rows. The
     * defaults keep every canBeNull = false column non-null.
     */
    public FiltrosLinea() {
        super();
        // This chain zeroes grimpo_marca, linea and filtrolinea.
        grimpo_marca = linea = filtrolinea = 0;
        nombrecampo = "";
        orden = 0;
        valor = "";
        tipo = "AND";
        condicion = "";
        valorAux = "";
        grimpo_marca = 0;
    }

    /**
     * Applies the same defaults, then attaches the header and line number. linea is assigned
     * twice, and the second assignment is the one that sticks.
     */
    public FiltrosLinea(FiltrosCabecera filtrocabecera, int linea) {
        grimpo_marca = this.linea = filtrolinea = 0;
        nombrecampo = "";
        orden = 0;
        valor = "";
        tipo = "AND";
        condicion = "";
        valorAux = "";
        grimpo_marca = 0;
        this.filtrocabecera = filtrocabecera;
        this.linea = linea;
    }

    /**
     * Sets the defaults first, then overwrites them with the arguments. valorAux stays "", so
     * getValorReal returns valor until setValorAux is called.
     */
    public FiltrosLinea(Integer linea, String nombrecampo, Integer orden, String valor, String tipo, String condicion, FiltrosCabecera filtrocabecera) {
        filtrolinea = 0;
        this.linea = 0;
        this.nombrecampo = "";
        this.orden = 0;
        this.valor = "";
        this.tipo = "AND";
        this.condicion = "";
        valorAux = "";
        grimpo_marca = 0;
        this.linea = linea;
        this.nombrecampo = nombrecampo;
        this.orden = orden;
        this.valor = valor;
        this.tipo = tipo;
        this.condicion = condicion;
        this.filtrocabecera = filtrocabecera;
    }

    /**
     * Chooses the formatter from the field's kind. Each formatter reads the instance field
     * condicion to pick the operator.
     */
    private String getCondicionConsulta(int tipo, Object valorReal) {


        switch (tipo) {

            case TIPO_DATE:
                return getCondicionConsultaFecha(valorReal);

            case TIPO_INTEGER:

                return getCondicionConsultaInteger(valorReal);

            case TIPO_STRING:
                return getCondicionConsultaString(valorReal);
            default:
                // La condicion por defecto es la String
                return getCondicionConsultaString(valorReal);

        }

    }

    /**
     * Crea el String para la consulta para campos de tipo Date
     *
     * @return String
     */
    private String getCondicionConsultaFecha(Object valor) {

        // fecha reorders characters 7–10, 4–5 and 1–2 of a day/month/year text such as dd/mm/yyyy
        // into yyyy-mm-dd. getNombreCampoConsulta reorders the date columns the same way, so a
        // plain text comparison follows calendar order.
        String texto = escaparLiteral(valor);
        String fecha = "(substr('" + texto + "', 7, 4) || '-' || substr('" + texto + "', 4, 2) || '-' || substr('" + texto + "', 1, 2))";

        switch (condicion.toUpperCase()) {
            case CONDICION_MAS_PEQUEÑO_O_IGUAL_QUE:

                return "<=" + fecha;
            // The like-style conditions use the escaped text as typed, without reordering, so they
            // match the stored text's own prefix or substring.
            case CONDICION_NO_EMPIECE_POR:
                return "not like '" + texto + "%'";
            case CONDICION_MAS_GRANDE_O_IGUAL_QUE:

                return ">=" + fecha;
            case CONDICION_NO_CONTENGA:

                return "not like '%" + texto + "%'";
            case CONDICION_IGUAL_QUE:
                // The literal word "null" as value turns equality into an IS NULL test. DISTINTO
                // below does the same with IS NOT NULL.
                if (valor != null && valor.equals("null")) {
                    return " is null ";
                } else
                    return "=" + fecha;
            case CONDICION_MAS_GRANDE_QUE:

                return ">" + fecha;
            case CONDICION_MAS_PEQUEÑO_QUE:

                return "<" + fecha;
            case CONDICION_DISTINTO_QUE:
                if (valor != null && valor.equals("null")) {
                    return " is not null ";
                } else
                    return "<>" + fecha;
            case CONDICION_EMPIECE_POR:
                return "like '" + texto + "%'";
            case CONDICION_CONTENGA:

                return "like '%" + texto + "%'";
            // An unrecognised condition compares with the quoted text as typed, not with the
            // reordered date.
            default:
                return "='" + texto + "'";

        }
    }

    /**
     * String.valueOf turns a null value into the text "null". Doubling each single quote keeps the
     * value inside its single-quoted SQL literal, so a'b becomes a''b.
     */
    private static String escaparLiteral(Object valor) {
        return String.valueOf(valor).replace("'", "''");
    }

    /**
     * Crea el String para la consulta para campos de tipo Integer
     *
     * @return String
     */
    private String getCondicionConsultaInteger(Object valor) {


        // Only the six comparison conditions change the operator. Like-style conditions and
        // unknown text keep the initial "=".
        String consulta = "=";
        switch (condicion.toUpperCase()) {
            case CONDICION_IGUAL_QUE:
                consulta = "=";
                break;
            case CONDICION_MAS_GRANDE_QUE:
                consulta = ">";
                break;
            case CONDICION_MAS_PEQUEÑO_QUE:
                consulta = "<";
                break;
            case CONDICION_MAS_PEQUEÑO_O_IGUAL_QUE:
                consulta = "<=";
                break;
            case CONDICION_MAS_GRANDE_O_IGUAL_QUE:
                consulta = ">=";
                break;
            case CONDICION_DISTINTO_QUE:
                consulta = "<>";
                break;

        }

        // Numbers from tratarInteger and tratarBigDecimal are printed bare, so MAYOR with
        // BigDecimal 12.5 gives ">12.5". A null is appended as the word null. Any other object is
        // quoted, so the TIVA path with MENOR and the String "21" gives "<'21'".
        if (valor == null || valor instanceof Number) {
            return consulta + valor;
        }
        return consulta + "'" + escaparLiteral(valor) + "'";

    }

    /**
     * Crea el String para la consulta para campos de tipo String
     *
     * @return String
     */
    private String getCondicionConsultaString(Object valor) {
        String consulta;
        String texto = escaparLiteral(valor);

        // Covers all ten conditions. An unknown condition falls back to the same quoted equality
        // as IGUAL.
        switch (condicion.toUpperCase()) {
            case CONDICION_IGUAL_QUE:

                consulta = "='" + texto + "'";
                break;
            case CONDICION_MAS_GRANDE_QUE:

                consulta = ">'" + texto + "'";
                break;
            case CONDICION_MAS_PEQUEÑO_QUE:

                consulta = "<'" + texto + "'";
                break;
            case CONDICION_MAS_PEQUEÑO_O_IGUAL_QUE:

                consulta = "<='" + texto + "'";
                break;
            case CONDICION_MAS_GRANDE_O_IGUAL_QUE:

                consulta = ">='" + texto + "'";
                break;
            case CONDICION_DISTINTO_QUE:

                consulta = "<>'" + texto + "'";
                break;
            case CONDICION_EMPIECE_POR:

                consulta = "like '" + texto + "%'";
                break;
            case CONDICION_NO_EMPIECE_POR:

                consulta = "not like '" + texto + "%'";
                break;
            case CONDICION_CONTENGA:

                consulta = "like '%" + texto + "%'";
                break;
            case CONDICION_NO_CONTENGA:

                consulta = "not like '%" + texto + "%'";
                break;
            default:
                consulta = "='" + texto + "'";
                break;
        }

        return consulta;
    }

    /**
     * Obtiene el valor de la consulta dependiendo de su tipo
     *
     * @param campo El campo del cual se ha obtenido el valor
     * @return String
     * @throws NoSuchFieldException
     * @throws ClassNotFoundException
     */
    private String getCondicionValorConsulta(String campo) throws NoSuchFieldException, ClassNotFoundException {

        String valorConsulta = "";

        // getTypeField returns the type's text with spaces removed, so "class java.lang.String"
        // becomes "classjava.lang.String", which is the form the labels below use. A type that no
        // case matches leaves "", and the fragment is then the column alone.
        String tipoCampo = getTypeField(campo);
        switch (tipoCampo) {
            case "classjava.lang.String":
                valorConsulta = getCondicionConsulta(TIPO_STRING, getValorReal());
                break;
            case "classjava.lang.Integer":
                // Integer fields go through tratarInteger, so non-numeric text becomes 0 and is
                // printed without quotes.
                valorConsulta = getCondicionConsulta(TIPO_INTEGER, tratarInteger(getValorReal()));
                break;
            case "classjava.util.Date":
                valorConsulta = getCondicionConsulta(TIPO_DATE, getValorReal());
                break;
            case "classjava.math.BigDecimal":
                // Any name containing tarifaoriginal is forced to this case by getTypeField. The
                // value is parsed with a comma accepted as decimal separator.
                valorConsulta = getCondicionConsulta(TIPO_INTEGER, tratarBigDecimal(getValorReal()));
                break;
            // Supplier and article-type references are compared as quoted text against the column
            // chosen by getNombreCampoConsulta.
            case "classes.syvovio.bhtdroid.orm.Proveedor":
            case "classes.ntv.bhtdroid.orm.TipoArticuloCabecera":
                valorConsulta = getCondicionConsulta(TIPO_STRING, getValorReal());
                break;
            // These three helpers return an operator plus an id list, such as "=4 OR
            // a.familia_id=7", instead of a literal.
            case "classes.syvovio.bhtdroid.orm.Familia":
                valorConsulta = tratarFamilia(getValorReal());
                break;
            case "classes.syvovio.bhtdroid.orm.Coleccion":
                valorConsulta = tratarColeccion(getValorReal());
                break;
            case "classes.syvovio.bhtdroid.orm.Subfamilia":
                valorConsulta = tratarSubFamilia(getValorReal());
                break;
            case "classes.syvovio.bhtdroid.orm.TIVA":
                // The raw String is passed, so the integer formatter wraps it in quotes.
                valorConsulta = getCondicionConsulta(TIPO_INTEGER, getValorReal());
                break;

        }

        return valorConsulta;
    }

    private String getConsultaPuntoVerde(Cliente cliente) {


        // The app setting chooses which table provides the punto verde dates. Any value other than
        // this one uses the orders path.
        if (AppSettings.getPuntoVerdeInfo().equals("punto_verde_ntvvia")) {
            return getConsultaPuntoVerdeNTVVIA(cliente);
        } else {
            return getConsultaPuntoVerdeInfoTablet(cliente);
        }

    }

    private String getConsultaPuntoVerdeInfoTablet(Cliente cliente) {

        // Keeps articles that appear in lines of this client's orders with estado 2 and
        // fechapedido at or after valor. The comparison is textual and uses valor as given.
        StringBuilder ArticulosPedidossinentnegadas = new StringBuilder(" a.articulo in (SELECT linea.articulo FROM pedido INNER JOIN linea on pedido.pedido = linea.pedido_id WHERE pedido.cliente = '" + escaparLiteral(cliente.getCodigo()) + "' AND pedido.estado = 2 AND pedido.fechapedido >='");
        ArticulosPedidossinentnegadas.append(escaparLiteral(valor));
        ArticulosPedidossinentnegadas.append("') ");

        return ArticulosPedidossinentnegadas.toString();

    }

    private String getConsultaPuntoVerdeNTVVIA(Cliente cliente) {

        // Rebuilds a year-month-day text from characters 16–19, 13–14 and 10–11 of
        // estadoarticulo.comentario. It keeps articles whose rebuilt text is at or after valor for
        // this client.
        StringBuilder ArticulosPedidossinentnegadas = new StringBuilder(" a.articulo IN  (SELECT b.articulo FROM estadoarticulo b where  substr(b.comentario, 16,4)||'-'||substr(b.comentario,13, 2)||'-'||substr(b.comentario,10,2) >= '");
        ArticulosPedidossinentnegadas.append(escaparLiteral(valor));
        ArticulosPedidossinentnegadas.append("' AND b.cliente ='");
        ArticulosPedidossinentnegadas.append(escaparLiteral(cliente.getCodigo()));
        ArticulosPedidossinentnegadas.append("' ) ");

        return ArticulosPedidossinentnegadas.toString();

    }

    /**
     * Nos devuelve el nombre del campo tratado, para coincidir con la consulta
     *
     * @return String
     */
    private String getNombreCampoConsulta() {

        // The name is lower-cased, so the match ignores case. Tariff columns are cast to REAL so
        // that values the table stores as text compare numerically.
        switch (nombrecampo.toLowerCase()) {
            case "familia":
                return "a.familia_id";
            case "tarifa1":
                return " cast( a.tarifaoriginal1 AS REAL) ";
            case "tarifa2":
                return "cast( a.tarifaoriginal2 AS REAL) ";
            case "tarifa3":
                return "cast( a.tarifaoriginal3 AS REAL) ";
            case "tarifa4":
                return "cast( a.tarifaoriginal4 AS REAL) ";
            case "tarifa5":
                return "cast( a.tarifaoriginal5 AS REAL)";
            case "tarifa6":
                return "cast( a.tarifaoriginal6 AS REAL) ";

            case "tarifa7":
                return "cast( a.tarifaoriginal7 AS REAL) ";
            case "tarifa8":
                return "cast( a.tarifaoriginal8 AS REAL) ";

            case "tarifa9":
                return "cast( a.tarifaoriginal9 AS REAL) ";

            case "tarifa10":
                return "cast( a.tarifaoriginal10 AS REAL) ";

            case "cantidadminima1":
            case "cantidadminima2":

            case "cantidadminima3":
            case "cantidadminima4":
            case "cantidadminima5":
            case "cantidadminima6":
            case "cantidadminima7":
            case "cantidadminima8":
            case "cantidadminima9":
            case "cantidadminima10":
                // Minimum quantities reuse the lower-cased name as the column and are cast to REAL
                // like the tariffs.
                return "cast ( a." + nombrecampo.toLowerCase() + " AS REAL)";
            case "fechaalta":
            case "fechabaja":
            case "fechaentrada":
            case "fechamodificado":

                // Reorders the stored day/month/year text into yyyy-mm-dd, matching the fecha
                // expression built in getCondicionConsultaFecha.
                return "(substr(a." + nombrecampo.toLowerCase() + ", 7, 4) || '-' || substr(a." + nombrecampo.toLowerCase() + ", 4, 2) || '-' || substr(a." + nombrecampo.toLowerCase() + ", 1, 2))";

            case "descripcion":
                // This column name is returned without the a. alias.
                return "descripcion2";
            case "stock":

                return "a.existencias";
            case "codigontv":
                return "a.articulo";
            case "codigotipo":
                return "a.codigotipo";
            case "ordenusuario":
                return "a.ordenusuariooriginal";

            case "colecciones_codigo":
                return "a.coleccion_id";
            case "proveedor":
                return "a.proveedor_id";
            case "tarifa":

                // Alias b is articulostarifas inside getConsulta's tariff subquery. This case is
                // reached there when the middle part of the name is "tarifa".
                return "cast (b.tarifa AS REAL )";

            case "tipoiva_id":
                return "a.tipoiva_id";


            // Any other name becomes a column with the same lower-cased text, inserted without
            // escaping.
            default:
                return "a." + nombrecampo.toLowerCase();
        }

    }

    /**
     * Obtiene la consulta a realizar
     * Si el nombre del campo, contiene la cadena "articulostarifa" (Se antepone a cada campo de la tabla articulostarifas) la condicion se basara en la tabla ArticulostTarifas
     * Si por el contrario, no posee dicha cadena, la condicion sera sobre cualquier campo de la tabla articulos
     *
     * @param cliente
     * @return la consulta
     * @throws NoSuchFieldException
     * @throws ClassNotFoundException
     */
    public String getConsulta(Cliente cliente) throws NoSuchFieldException, ClassNotFoundException {


        // A null nombrecampo, or a tariff name with fewer than three parts, falls through to the
        // blank fragment " ".
        if (nombrecampo != null) {

            // This check is case-sensitive, unlike the lower-cased check in getNombrecampo.
            if (!nombrecampo.contains("articulostarifa")) {

                // Punto verde names skip the type lookup and return a whole IN subquery.
                if (nombrecampo.contains("puntoverde")) {

                    return getConsultaPuntoVerde(cliente);
                }

                // Two parallel maps are used: getNombreCampoConsulta gives the SQL column and
                // getFieldConsulta gives the Articulo field name for the type lookup. For an
                // Integer field with MAYOR and value 5, the result is "<column> >5".
                return getNombreCampoConsulta() + " " + getCondicionValorConsulta(getFieldConsulta());
            } else {
                // The expected form is prefix_campo_idtarifa, so articulostarifas_tarifa_3 splits
                // into three parts. campo is only the text between the first and second
                // underscores.
                String[] datos = nombrecampo.split("_");
                if (datos != null && datos.length >= 3) {
                    // nombrecampo holds the short field name only while its column expression is
                    // built, then it is restored, so later calls still see the full name.
                    String nombreOriginal = nombrecampo;
                    this.nombrecampo = datos[1];
                    String nombreCampoConsulta = getNombreCampoConsulta();
                    this.nombrecampo = nombreOriginal;
                    String idtarifa = datos[2];


                    // Reloads the header from the database so that its supplier reference is
                    // populated. A database failure surfaces unchecked as a RuntimeException.
                    try {
                        if (filtrocabecera != null) {
                                filtrocabecera.refresh();
                        }
                    } catch (SQLException e) {
                        throw new RuntimeException(e);
                    }

                    Proveedor proveedor = filtrocabecera.getProveedor();

                    // Looks up the tarifas row whose idtarifa code matches. LIMIT 1 keeps the
                    // inner subquery to a single id when several rows match.
                    StringBuilder artInfoPedidos = new StringBuilder("a.articulo IN  (SELECT b.articulo_id FROM articulostarifas b where b.idtarifa = (SELECT t.id FROM tarifas t WHERE t.idtarifa='" + escaparLiteral(idtarifa) + "'");
                    // With a supplier on the header, the tariff must belong to that supplier.
                    // Without one, it must belong to the article's own supplier.
                    if (proveedor != null) {
                        artInfoPedidos.append(" AND t.proveedor_id ='");
                        artInfoPedidos.append(escaparLiteral(proveedor.getCodigo()));
                        artInfoPedidos.append("' ");
                    } else {
                        artInfoPedidos.append(" AND t.proveedor_id = a.proveedor_id ");
                    }

                    // Completes "a.articulo IN (SELECT b.articulo_id FROM articulostarifas b where
                    // b.idtarifa = (...) AND <column> <condition>)".
                    artInfoPedidos.append("   LIMIT 1" +
                            ")  AND  ")
                            .append(nombreCampoConsulta)
                            .append(" ")
                            .append(getCondicionValorConsultaArticulosTarifa(datos[1]))
                            .append(")");

                    return artInfoPedidos.toString();
                }

            }
        }

        return " ";
    }

    /**
     * Obtiene la condicion de la linea
     *
     * @return condicion
     */
    public String getCondicion() {
        return condicion;
    }

    /**
     * Se obtiene la condicion, transformada a su operador SQL
     *
     * @return String
     */
    public String getCondicionToString() {

        // Produces a readable operator for toString only. An unknown condition is returned exactly
        // as stored.
        switch (condicion.toUpperCase()) {
            case CONDICION_MAS_PEQUEÑO_O_IGUAL_QUE:
                return "<=";
            case CONDICION_NO_EMPIECE_POR:
                return "not like '";
            case CONDICION_MAS_GRANDE_O_IGUAL_QUE:
                return ">=";
            case CONDICION_NO_CONTENGA:
                return "not like %";
            case CONDICION_IGUAL_QUE:
                return "=";
            case CONDICION_MAS_GRANDE_QUE:
                return ">";
            case CONDICION_MAS_PEQUEÑO_QUE:
                return "<";
            case CONDICION_DISTINTO_QUE:
                return "<>";
            case CONDICION_EMPIECE_POR:
                return "like ";
            case CONDICION_CONTENGA:

                return "like %";
            default:
                return condicion;

        }
    }

    public String getCondicionValorConsultaArticulosTarifa(String campo) throws NoSuchFieldException, ClassNotFoundException {

        String valorConsulta = "";

        // Only BigDecimal fields of ArticulosTarifas yield a condition. Any other type returns "",
        // which leaves the column alone inside the subquery.
        String tipoCampo = getTypeFieldArticulosTarifas(campo);
        switch (tipoCampo) {

            case "classjava.math.BigDecimal":
                valorConsulta = getCondicionConsulta(TIPO_INTEGER, tratarBigDecimal(getValorReal()));
                break;

        }

        return valorConsulta;
    }

    /**
     * @return the filtrocabecera
     */
    public FiltrosCabecera getFiltrocabecera() {
        return filtrocabecera;
    }

    /**
     * @return the linea
     */
    public Integer getFiltrolinea() {
        // Returns linea, the line number, not the generated key filtrolinea.
        return linea;
    }

    /**
     * @return the nombrecampo
     */
    public String getNombrecampo() {

        // Si el filtro es sobre articulostarifa, obtenemos el nombre del campo y su tipo de tarifa
        if (nombrecampo != null && nombrecampo.toLowerCase().contains("articulostarifas")) {
            // For display, articulostarifas_tarifa_3 becomes "tarifa 3". Names with fewer parts
            // are returned unchanged.
            String[] datos = nombrecampo.split("_");
            if (datos != null && datos.length >= 3) {
                String nombreCampoArticuloTarifa = datos[1];
                String idtarifa = datos[2];
                return (nombreCampoArticuloTarifa + " " + idtarifa);
            }
        }

        return nombrecampo;
    }

    /**
     * @return the orden
     */
    public Integer getOrden() {
        return orden;
    }

    /**
     * Obtiene el tipo de campo, de un campo, buscando mediante reflection
     *
     * @param campo
     * @return String
     * @throws ClassNotFoundException
     * @throws NoSuchFieldException
     */
    private String getTypeField(String campo) throws ClassNotFoundException, NoSuchFieldException {
        Class<?> clase = Class.forName("es.syvovio.bhtdroid.orm.Articulo");
        Field field;
        // De un numero decimal, la tabla guarda una cadena de texto, por tanto se devuelve un BigDecimal
        if (campo.contains("tarifaoriginal")) {
            return "classjava.math.BigDecimal";
        }

        // getDeclaredField only sees fields declared on Articulo itself. An unknown name throws
        // NoSuchFieldException, which propagates out of getConsulta.
        field = clase.getDeclaredField(campo);
        field.setAccessible(true);
        // Obtenemos el tipo de campo
        String tipo = field.getType().toString().trim().replaceAll(" ", "");
        return tipo;
    }

    /**
     * Obtiene el tipo de campo en la tabla ArticulosTarifas
     *
     * @param campo
     * @return String
     * @throws ClassNotFoundException
     * @throws NoSuchFieldException
     */
    private String getTypeFieldArticulosTarifas(String campo) throws ClassNotFoundException, NoSuchFieldException {

        // Same lookup against ArticulosTarifas. An unknown campo throws NoSuchFieldException to
        // the caller.
        Class<?> clase = Class.forName("es.syvovio.bhtdroid.orm.ArticulosTarifas");
        Field field;
        field = clase.getDeclaredField(campo);
        field.setAccessible(true);
        // Obtenemos el tipo de campo
        String tipo = field.getType().toString().trim().replaceAll(" ", "");
        return tipo;
    }

    /**
     * @return the tipo
     */
    public String getTipo() {
        return tipo;
    }

    /**
     * @return the valor
     */
    public String getValor() {
        return valor;
    }

    /**
     * @return the valorAux
     */
    public String getValorAux() {
        return valorAux;
    }

    public String getValorReal() {
        // A null or empty valorAux falls back to valor.
        if (getValorAux() == null || getValorAux().equals("")) {
            return getValor();
        } else {
            return getValorAux();
        }
    }

    public void setCondicion(String condicion) {
        this.condicion = condicion;
    }

    /**
     * @param filtrocabecera the filtrocabecera to set
     */
    public void setFiltrocabecera(FiltrosCabecera filtrocabecera) {
        this.filtrocabecera = filtrocabecera;
    }

    /**
     * @param filtrolinea the filtrolinea to set
     */
    public void setFiltrolinea(Integer filtrolinea) {
        this.filtrolinea = filtrolinea;
    }

    public void setGrimpo_marca(int grimpo_marca) {
        this.grimpo_marca = grimpo_marca;
    }

    /**
     * @param nombrecampo the nombrecampo to set
     */
    public void setNombrecampo(String nombrecampo) {
        this.nombrecampo = nombrecampo;
    }

    /**
     * @param orden the orden to set
     */
    public void setOrden(Integer orden) {
        this.orden = orden;
    }

    /**
     * @param tipo the tipo to set
     */
    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    /**
     * @param valor the valor to set
     */
    public void setValor(String valor) {
        this.valor = valor;
    }

    /**
     * @param valorAux the valorAux to set
     */
    public void setValorAux(String valorAux) {
        this.valorAux = valorAux;
    }

    private Object tratarBigDecimal(String valor) {

        try {
            // The comma is treated as the decimal separator, so "12,5" becomes 12.5. "1.234,5"
            // becomes "1.234.5", fails to parse and yields ZERO. Only NumberFormatException is
            // caught.
            valor = valor.replace(",", ".");
            return new BigDecimal(valor);
        } catch (NumberFormatException ex) {

            return BigDecimal.ZERO;
        }


    }


    private String tratarColeccion(String valor) {
        String condicionConsulta = "=NULL";
        try {
            ArrayList<Integer> coleccionIds = new ArrayList<>();
            // Codes matching the condition are turned into numeric ids. With ids 4 and 7 the
            // result is "=4 OR a.coleccion_id=7". The first term has no column because the caller
            // already puts the column name in front. No matching code, or any exception, leaves
            // the result "=NULL", which no article meets.
            GenericRawResults<String[]> genericRawResults = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Coleccion.class).queryRaw("select coleccion from coleccion where codigo  " + getCondicionConsultaString(valor));
            // The line's own condition is applied to coleccion.codigo, so EMPIECE POR with AB
            // selects every collection whose code starts with AB.
            for (String[] fila : genericRawResults) {
                coleccionIds.add(Integer.valueOf(fila[0]));
            }

            try {
                // Closing releases the query's cursor. An IOException from close is ignored, and
                // the ids already read are kept.
                genericRawResults.close();
            } catch (java.io.IOException ignored) {
            }

            if (coleccionIds.size() > 0) {
                condicionConsulta = "=" + coleccionIds.get(0);
                coleccionIds.remove(0);
                for (Integer id : coleccionIds) {

                    condicionConsulta += " OR a.coleccion_id=" + id;
                }
            }


        } catch (Exception ex) {

        }

        return condicionConsulta;
    }

    private String tratarFamilia(String valor) {
        // With no matching family the condition stays "=NULL", which no article meets.
        String condicionConsulta = "=NULL";
        try {
            ArrayList<Integer> familiaIds = new ArrayList<>();
            // The line's condition is applied to familia.codigo, so QUE CONTENGA with X runs
            // "where codigo like '%X%'".
            GenericRawResults<String[]> genericRawResults = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Familia.class).queryRaw("select familia from familia where codigo " + getCondicionConsultaString(valor));
            for (String[] fila : genericRawResults) {
                familiaIds.add(Integer.valueOf(fila[0]));
            }

            try {
                genericRawResults.close();
            } catch (java.io.IOException ignored) {
            }

            // The first id takes a bare "=" because getNombreCampoConsulta has already written
            // a.familia_id for "familia". Every later id adds its own "OR a.familia_id=" term.
            if (familiaIds.size() > 0) {
                condicionConsulta = "=" + familiaIds.get(0);
                familiaIds.remove(0);
                for (Integer id : familiaIds) {

                    condicionConsulta += " OR a.familia_id=" + id;
                }
            }


        } catch (Exception ex) {

        }

        return condicionConsulta;

    }

    private Integer tratarInteger(String valor) {
        try {
            // Integer.valueOf rejects decimals, blanks and null, so "3.5", "" and null also become
            // 0.
            return Integer.valueOf(valor);
        } catch (NumberFormatException ex) {

            // Non-numeric text becomes 0.
            return 0;
        }

    }

    private String tratarSubFamilia(String valor) {
        // With no matching subfamily the condition stays "=NULL", which no article meets.
        String condicionConsulta = "=NULL";
        try {
            ArrayList<Integer> subfamiliaIds = new ArrayList<>();
            // The line's condition is applied to subfamilia.codigo, the same way as for families
            // and collections.
            GenericRawResults<String[]> genericRawResults = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Subfamilia.class).queryRaw("select subfamilia from subfamilia where codigo " + getCondicionConsultaString(valor));
            for (String[] fila : genericRawResults) {
                subfamiliaIds.add(Integer.valueOf(fila[0]));
            }

            try {
                genericRawResults.close();
            } catch (java.io.IOException ignored) {
            }

            // Later ids add "OR a.subfamilia=" terms. The first relies on the column written in
            // front, which for "subfamilia" is the default a.subfamilia.
            if (subfamiliaIds.size() > 0) {
                condicionConsulta = "=" + subfamiliaIds.get(0);
                subfamiliaIds.remove(0);
                for (Integer id : subfamiliaIds) {

                    condicionConsulta += " OR a.subfamilia=" + id;
                }
            }


        } catch (Exception ex) {

        }

        return condicionConsulta;
    }

    @Override
    public String toString() {
        // For articulostarifas_tarifa_3 with MAYOR and value 10, this gives "tarifa 3 > 10".
        return getNombrecampo() + " " + getCondicionToString() + " " + getValorReal();
    }

    private String getFieldConsulta() {

        // Maps the filter name to the Articulo Java field used for reflection, in parallel with
        // getNombreCampoConsulta. A name found in neither map uses the same lower-cased text for
        // both the field and the column.
        switch (nombrecampo.toLowerCase()) {
            case "familia":
                return  "familia";
            case "tarifa1":
                return " tarifaoriginal1";
            case "tarifa2":
                return "tarifaoriginal2";
            case "tarifa3":
                return "tarifaoriginal3";
            case "tarifa4":
                return "tarifaoriginal4";
            case "tarifa5":
                return "tarifaoriginal5";
            case "tarifa6":
                return "tarifaoriginal6";

            case "tarifa7":
                return "tarifaoriginal7";
            case "tarifa8":
                return "tarifaoriginal8";

            case "tarifa9":
                 return "tarifaoriginal9";

            case "tarifa10":
                return "tarifaoriginal10";

            case "descripcion":
                return "descripcion2";
            case "stock":

                return "existencias";
            case "codigontv":
                return "articulo";
            case "codigotipo":
                return "codigotipo";
            case "ordenusuario":
                return "ordenusuariooriginal";

            case "colecciones_codigo":
                return "coleccion";
            case "proveedor":
                return "proveedor";
            case "tipoiva_id":
                return  "tipoiva";
            default:
                return nombrecampo.toLowerCase();


        }
    }
}
