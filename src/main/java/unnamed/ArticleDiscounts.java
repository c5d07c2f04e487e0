/*
 * Finds which discount lines in the local database apply to one article for a given client, rate
 * and quantity, and works out running totals for order-level discounts. The constructor fixes the
 * provider code and refreshes the article. getApplicableDiscounts then walks the provider's
 * discount headers in order and calls queryLineas for each one. queryLineas builds a raw SQL
 * filter from the article's family, subfamily and collection codes and from the client's groups
 * returned by getGruposCliente. When an O header yields several lines, its order lines and
 * predicate objects narrow them to one. applyOrderDiscounts is static and works only on the list
 * it is given.
 */
package unnamed;

import android.os.Build;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.QueryBuilder;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Coleccion;
import es.syvovio.bhtdroid.orm.DescuentoCabecera;
import es.syvovio.bhtdroid.orm.DescuentoLineas;
import es.syvovio.bhtdroid.orm.DescuentoOrdenLineas;
import es.syvovio.bhtdroid.orm.Familia;
import es.syvovio.bhtdroid.orm.GrupoClienteAsignados;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.PedidoDescuentos;
import es.syvovio.bhtdroid.orm.Subfamilia;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class ArticleDiscounts
{
    /**
     * Provider code taken from the article at construction; every header, line and client-group
     * query is limited to it.
     */
    public String providerCode;
    public Articulo articulo;
    public String clientCode;
    /**
     * queryLineas may rewrite this from defecto to 0, and the change stays for later calls on the
     * same instance.
     */
    public String rateCode;
    /**
     * Written straight into the SQL unit-bound tests; a null value appears there as the text null.
     */
    public Integer units;

    /**
     * A missing article or provider is rejected with an exception whose message is a localized app
     * string.
     */
    public ArticleDiscounts(final Articulo articulo, final String clientCode, final String rateCode, final Integer units) throws Exception {
        if (articulo == null || articulo.getProveedor() == null) {
            throw new Exception(NTVTablet.getAppContext().getString(2131690285));
        }
        this.providerCode = articulo.getProveedor().getCodigo();
        // Reloads the article's stored columns before it is kept, so the later code getters read
        // database values.
        articulo.refresh();
        this.articulo = articulo;
        this.clientCode = clientCode;
        this.rateCode = rateCode;
        this.units = units;
    }

    /**
     * Fills base, variation and running total on each discount in list order, changing the given
     * objects, and returns them in the same order in a new list. Example with a total of 200: O at
     * 10 gives variation 20 and total 180; a following P at 5 takes 5 percent of 180, giving
     * variation 9 and total 171.
     */
    public static List<PedidoDescuentos> applyOrderDiscounts(List<PedidoDescuentos> discounts, BigDecimal pedidoTotal) throws SQLException
    {
        final List<PedidoDescuentos> list = new ArrayList<>();
        final Iterator<PedidoDescuentos> iterator0 = discounts.iterator();
        while (iterator0.hasNext()) {
            final PedidoDescuentos currentDiscount = iterator0.next();
            String tipo = currentDiscount.getTipo();
            // Each T entry overwrites the starting total, so with several T entries the last one
            // in the list sets it.
            if (tipo.equals("T")) {
                pedidoTotal = currentDiscount.getValor();
            }
        }
        final Iterator<PedidoDescuentos> iterator = discounts.iterator();
        // subtotal carries the running total from one entry to the next.
        BigDecimal subtotal = pedidoTotal;
        while (iterator.hasNext()) {
            final PedidoDescuentos currentDiscount = iterator.next();
            BigDecimal variation = BigDecimal.ZERO;
            // Types other than O, P and I, including T, match no case and go into the result
            // untouched.
            switch (currentDiscount.getTipo()) {
                // O always takes its percentage of pedidoTotal, which only a P entry updates, and
                // passes the reduced amount on through subtotal.
                case "O": {
                    // Dividing by 100 always gives an exact decimal, so divide without a scale or
                    // rounding mode cannot throw here.
                    variation = pedidoTotal.multiply(currentDiscount.getValor()).divide(new BigDecimal(100));
                    currentDiscount.setVariacion(variation);
                    currentDiscount.setBase(pedidoTotal);
                    subtotal = pedidoTotal.subtract(variation);
                    currentDiscount.setTotalUnitario(subtotal);
                    subtotal = currentDiscount.getTotalUnitario();
                    break;
                }
                // P takes its percentage of the running subtotal and stores the result in both
                // pedidoTotal and subtotal, so later O entries start from it.
                case "P": {
                    variation = subtotal.multiply(currentDiscount.getValor()).divide(new BigDecimal(100));
                    currentDiscount.setVariacion(variation);
                    currentDiscount.setBase(subtotal);
                    pedidoTotal = subtotal.subtract(variation);
                    currentDiscount.setTotalUnitario(pedidoTotal);
                    subtotal = currentDiscount.getTotalUnitario();
                    break;
                }
                case "I": {
                    currentDiscount.setBase(pedidoTotal);
                    subtotal = pedidoTotal.subtract(variation);
                    currentDiscount.setTotalUnitario(subtotal);
                    subtotal = currentDiscount.getTotalUnitario();
                    break;
                }
            }
            list.add(currentDiscount);
        }
        return list;
    }

    /**
     * Returns the lines of one header that match this provider, the client or its groups, the
     * product codes, the rate and the unit count, sorted by value. With limitOne, only the first
     * row after sorting is returned. Each text value passes through escapeSql before it is placed
     * inside quotes.
     */
    public final List<DescuentoLineas> queryLineas(final DescuentoCabecera descuentoCabecera, final boolean limitOne) throws SQLException {
        final Dao<DescuentoLineas, Integer> dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(DescuentoLineas.class);
        final StringBuilder whereClause = new StringBuilder();
        whereClause.append(" WHERE id_cabecera = '").append(escapeSql(descuentoCabecera.getId())).append("' AND proveedor= '");
        whereClause.append(escapeSql(this.providerCode)).append("'");
        final String tipo_descuento = descuentoCabecera.getTipo_descuento();
        final String tipo_valor = descuentoCabecera.getTipo_valor();
        String orderBy;
        final String noLimit = "";
        // Order headers sort by customer group and then by value ascending; other headers use the
        // direction getOrderByClause picks for their value type.
        if (tipo_descuento.equals("O")) {
            orderBy = " ORDER BY grupo_cliente ASC, cast(valor AS REAL) ASC";
        }
        else {
            orderBy = this.getOrderByClause(tipo_valor);
        }
        final StringBuilder selectSql = new StringBuilder();
        selectSql.append("SELECT  *  FROM descuentolineas ");
        selectSql.append(whereClause.toString()).append(" AND (");
        // A line matches the client when it names this client, or when it names neither a client
        // nor a group.
        selectSql.append(" (cliente = '").append(escapeSql(this.clientCode)).append("' OR  (cliente='' AND grupo_cliente=''))");
        final List<String> gruposCliente = this.getGruposCliente();
        String clientSql;
        // With no groups the IN part is left out and only the client test applies.
        if (gruposCliente == null || gruposCliente.isEmpty()) {
            clientSql = selectSql.toString();
        }
        else {
            final StringBuilder selectWithGroups = new StringBuilder();
            selectWithGroups.append(selectSql.toString()).append(" OR grupo_cliente IN ('");
            final StringBuilder groupList = new StringBuilder();
            // Joins the groups as a','b','c inside the quotes.
            Iterator<String> iterator = gruposCliente.iterator();
            if (iterator.hasNext()) {
                while (true) {
                    groupList.append(escapeSql(iterator.next()));
                    if (!iterator.hasNext()) {
                        break;
                    }
                    groupList.append((Object)"','");
                }
            }
            // For groups A and B the text reads grupo_cliente IN ('A','B').
            selectWithGroups.append(groupList.toString()).append("')");
            clientSql = selectWithGroups.toString();
        }
        final StringBuilder sql = new StringBuilder();
        sql.append(clientSql).append(" )  AND ( ");
        // Each of article, family, subfamily and collection must equal this article's code or be
        // blank, and a line with all four blank matches any article. A blank code from the getters
        // matches only blank columns.
        sql.append(" ( (articulo = '" + escapeSql(this.articulo.getCodigoNTV()) + "' OR articulo ='' )  AND ( familia ='" + escapeSql(this.getFamiliaCodigo()) + "'   OR familia ='' )  AND ( subfamilia = '" + escapeSql(this.getSubfamiliaCodigo()) + "' OR subfamilia='' )  AND ( coleccion = '" + escapeSql(this.getColeccionCodigo()) + "' OR coleccion = '' ))  OR (  articulo = ''  AND familia =''   AND subfamilia = ''  AND coleccion = ''  ) ");
        sql.append(" )  AND ( ");
        // A rate of defecto, in any letter case, is treated as rate 0, and the field itself is
        // overwritten.
        if (this.rateCode != null && this.rateCode.equalsIgnoreCase("defecto")) {
            this.rateCode = "0";
        }
        // Lines with rate 0 always pass. A null rate produces tarifa = null, which matches no row,
        // so only rate-0 lines remain.
        sql.append("tarifa = 0 OR tarifa = ").append(this.rateCode == null ? "null" : "'" + escapeSql(this.rateCode) + "'").append(" )  AND ( ");
        // A bound of 0 means no limit. With 12 units, a line with minimum 10 and maximum 0 passes,
        // but one with minimum 20 does not.
        sql.append(" ( cast(unidades_minimas AS REAL) = 0 OR cast(unidades_minimas AS REAL) <= ").append(this.units).append("  )");
        sql.append(" AND ");
        sql.append(" ( cast(unidades_maximas AS REAL) = 0  OR cast(unidades_maximas AS REAL) >= " + this.units + "  )");
        sql.append(" ) ").append(orderBy);
        sql.append(limitOne ? "LIMIT 1" : noLimit);
        return dao.queryRaw(sql.toString(), dao.getRawRowMapper()).getResults();
    }

    public final String getOrderByClause(final String tipoValor) {
        String orderBy = " ORDER BY cast(valor AS REAL) ASC ";
        chooseOrder: {
            switch (tipoValor) {
                case "T": {
                    orderBy = " ORDER BY cast(valor AS REAL) ASC ";
                    break chooseOrder;
                }
                case "I":
                case "P": {
                    orderBy = " ORDER BY cast(valor AS REAL) DESC ";
                    break chooseOrder;
                }
                default:
                    break;
            }
        }
        return orderBy;
    }

    /**
     * Collects the distinct group header ids the client is assigned to for this provider, sorted,
     * as strings read by FirstColumnMapper. The results are read into a list before the raw
     * results are closed, and a failure to close is ignored.
     */
    public final List<String> getGruposCliente() throws SQLException {
        final Dao<GrupoClienteAsignados, ?> dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(GrupoClienteAsignados.class);
        final StringBuilder sb = new StringBuilder();
        sb.append(" SELECT distinct id_cabecera FROM grupoclienteasignados WHERE proveedor = '");
        sb.append(escapeSql(this.providerCode)).append("' AND cliente = '");
        sb.append(escapeSql(this.clientCode)).append("'");
        sb.append(" ORDER BY id_cabecera");
        final GenericRawResults<String> rawResults = (GenericRawResults<String>)dao.queryRaw(sb.toString(), (RawRowMapper)new FirstColumnMapper());
        final List<String > results = rawResults.getResults();
        try {
            rawResults.close();
        }
        catch (IOException ex) {}
        return results;
    }

    /**
     * Refreshes the article's collection to load its code; returns an empty string when the
     * article has none.
     */
    public final String getColeccionCodigo() throws SQLException {
        Coleccion coleccion = null;
        String codigo = "";
        if (this.articulo.getColeccion() != null) {
            coleccion = this.articulo.getColeccion();
            coleccion.refresh();
            codigo = coleccion.getCodigo();
        }
        return codigo;
    }

    /**
     * Returns the family code reached through the article's subfamily, or an empty string when
     * there is no subfamily or family.
     */
    public final String getFamiliaCodigo() throws SQLException {
        String codigo = "";
        // The article's subfamily holds only its id until refreshed, and queryLineas asks for the
        // family before the subfamily code.
        if (this.articulo.getSubfamilia() != null) {
            this.articulo.getSubfamilia().refresh();
        }
        if (this.articulo.getSubfamilia() != null && this.articulo.getSubfamilia().getFamilia() != null) {
            final Familia familia = this.articulo.getSubfamilia().getFamilia();
            familia.refresh();
            codigo = familia.getCodigo();
        }
        return codigo;
    }

    /**
     * Returns the refreshed subfamily's code, or an empty string when the article has no
     * subfamily.
     */
    public final String getSubfamiliaCodigo() throws SQLException {
        String codigo = "";
        if (this.articulo.getSubfamilia() != null) {
            final Subfamilia subfamilia = this.articulo.getSubfamilia();
            subfamilia.refresh();
            codigo = subfamilia.getCodigo();
        }
        return codigo;
    }

    /**
     * Collects the matching lines for each of the provider's headers with cabecera 0, in ascending
     * orden. A non-O header adds at most its single best-ranked line. An O header adds all its
     * lines when it has none or one, and otherwise at most the one line its order lines pick.
     */
    public final List<DescuentoLineas> getApplicableDiscounts() throws SQLException {
        final ArrayList<DescuentoLineas> list = new ArrayList<>();
        final Dao<DescuentoCabecera, Integer> dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(DescuentoCabecera.class);
        final QueryBuilder<DescuentoCabecera, Integer> queryBuilder = dao.queryBuilder();
        queryBuilder.where().eq("proveedor", (Object)this.providerCode).and().eq("cabecera", (Object)0);
        queryBuilder.orderBy("orden", true);
        final Iterator<DescuentoCabecera> iterator = queryBuilder.query().iterator();
        while (iterator.hasNext()) {
            final DescuentoCabecera descuentoCabecera = iterator.next();
            if (!descuentoCabecera.getTipo_descuento().equals("O")) {
                list.addAll(this.queryLineas(descuentoCabecera, true));
                continue;
            }
            List<DescuentoLineas> candidates = this.queryLineas(descuentoCabecera, false);
            // With several candidate lines, the order lines select the single one that applies
            if (candidates != null && candidates.size() != 1 && candidates.size() != 0) {
                // If no order line narrows the candidates to exactly one, selected stays empty and
                // the header adds nothing.
                List<DescuentoLineas> selected = new ArrayList<>();
                // The header's order lines are tried in ascending orden, and the first one whose
                // two filters leave exactly one candidate wins.
                final Dao<DescuentoOrdenLineas, Integer> dao2 = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(DescuentoOrdenLineas.class);
                final QueryBuilder<DescuentoOrdenLineas, Integer> queryBuilder2 = dao2.queryBuilder();
                queryBuilder2.where().eq("id_cabecera", (Object)descuentoCabecera.getId()).and().eq("proveedor", (Object)descuentoCabecera.getProveedor());
                queryBuilder2.orderBy("orden", true);
                final List<DescuentoOrdenLineas> query = queryBuilder2.query();
                final Iterator<DescuentoOrdenLineas> iterator2 = query.iterator();
                while (iterator2.hasNext()) {
                    final DescuentoOrdenLineas descuentoOrdenLineas = iterator2.next();
                    final String aplicar_a = descuentoOrdenLineas.getAplicar_a();
                    // predicate is built from aplicar_a and condition from aplicar_cuando, and
                    // both are built only on Android N or later, where java.util.function is
                    // available.
                    Predicate predicate = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        final String s = aplicar_a;
                        int n = -1;
                        // Each case confirms its string with equals, so only a blank, cliente or
                        // grupo_cliente value can set the index to 0, 1 or 2. Any other text keeps
                        // -1 and leaves predicate null.
                        switch (s.hashCode()) {
                            case 1510064164: {
                                if (s.equals("grupo_cliente")) {
                                    n = 2;
                                    break;
                                }
                                break;
                            }
                            case 860587514: {
                                if (s.equals("cliente")) {
                                    n = 1;
                                    break;
                                }
                                break;
                            }
                            case 0: {
                                if (s.equals("")) {
                                    n = 0;
                                    break;
                                }
                                break;
                            }
                        }
                        switch (n) {
                            case 0: {
                                final DescuentoLineasEmptyFilter descuentoLineasEmptyFilter = DescuentoLineasEmptyFilter.CUSTOMER_GROUP_EMPTY;
                                DescuentoLineasEmptyFilter descuentoLineasEmptyFilter2 = DescuentoLineasEmptyFilter.CUSTOMER_EMPTY;
                                predicate = descuentoLineasEmptyFilter.and(descuentoLineasEmptyFilter2);
                                break;
                            }
                            case 1: {
                                predicate = new DescuentoLineasPredicate(this, 1);
                                break;
                            }
                            case 2: {
                                // The client groups are fetched again for each order line that
                                // targets groups.
                                final List<String> gruposCliente = this.getGruposCliente();
                                predicate = new DescuentoLineasPredicate(gruposCliente, 2);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    final String aplicar_cuando = descuentoOrdenLineas.getAplicar_cuando();
                    Predicate condition = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        final String s2 = aplicar_cuando;
                        switch (s2) {
                            case "articulo": {
                                condition = new DescuentoLineasPredicate(this, 0);
                                break;
                            }
                            case "familia": {
                                final String familiaCodigo = this.getFamiliaCodigo();
                                // A blank or missing family code leaves condition null, so this
                                // order line is skipped; subfamily and collection below follow the
                                // same rule.
                                if (familiaCodigo != null && !familiaCodigo.equals("")) {
                                    condition = new CodigoPredicate(familiaCodigo, 0);
                                }
                                break;
                            }
                            case "": {
                                // A blank aplicar_cuando combines the four empty filters for
                                // family, subfamily, collection and article.
                                condition = DescuentoLineasEmptyFilter.FAMILY_EMPTY.and(DescuentoLineasEmptyFilter.SUBFAMILY_EMPTY).and(DescuentoLineasEmptyFilter.COLLECTION_EMPTY).and(DescuentoLineasEmptyFilter.ARTICLE_EMPTY);
                                break;
                            }
                            case "subfamilia": {
                                final String subfamiliaCodigo = this.getSubfamiliaCodigo();
                                if (subfamiliaCodigo != null && !subfamiliaCodigo.equals("")) {
                                    condition = new CodigoPredicate(subfamiliaCodigo, 1);
                                }
                                break;
                            }
                            case "coleccion": {
                                final String coleccionCodigo = this.getColeccionCodigo();
                                if (coleccionCodigo != null && !coleccionCodigo.equals("")) {
                                    condition = new CodigoPredicate(coleccionCodigo, 2);
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    // Below Android N both stay null, so every order line is skipped and the
                    // header adds no lines.
                    if (predicate == null || condition == null) {
                        continue;
                    }
                    final ArrayList<DescuentoLineas> list4 = new ArrayList<>();
                    List<DescuentoLineas> list5 = list4;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // On N or later, a line must pass both filters to count.
                        list5 = (List<DescuentoLineas>) ((List)candidates).stream().filter(predicate.and(condition)).collect(Collectors.toList());
                    }
                    else {
                        for (final DescuentoLineas descuentoLineas : candidates) {
                            if (condition.test(descuentoLineas)) {
                                list4.add(descuentoLineas);
                            }
                        }
                    }
                    // With no match or more than one match, the loop moves on to the next order
                    // line.
                    if (list5.isEmpty() || list5.size() != 1) {
                        continue;
                    }
                    selected = list5;
                    break;
                }
                // candidates becomes either the single chosen line or an empty list.
                candidates = selected;
            }
            list.addAll(candidates);
        }
        return list;
    }

    // Doubles single quotes so the value can be placed inside an SQL string literal
    private static String escapeSql(final Object value) {
        // String.valueOf turns null into the text null, so a missing value is compared as that
        // literal text. For example, d'or becomes d''or.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Row mapper that returns only the first column's text from each raw row; getGruposCliente
     * uses it for its single-column query.
     */
    public static final class FirstColumnMapper implements RawRowMapper
    {
        @Override
        public final Object mapRow(final String[] columnNames, final String[] resultColumns) throws SQLException {
            return resultColumns[0];
        }
    }
}
