/*
 * Turns a stored planogram order header and its lines into orders. createOrder groups the header's
 * lines by provider, creates the order for each group with that client's provider discount, and
 * passes each line to addLine. The helper and the current Pedido are set by createOrder and read
 * by addLine, so addLine must only run after createOrder has set them. Failures come back as a
 * returned Exception rather than a throw.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Adm_planograma_pedidocabecera;
import es.syvovio.bhtdroid.orm.Adm_planograma_pedidolinea;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.ClienteProveedor;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.TiposArticuloLinea;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public final class PlanogramOrderBuilder {
    public OpenHelperBHT helper;
    public Adm_planograma_pedidocabecera cabecera;
    /**
     * Providers loaded by id during createOrder; an entry may hold null when no provider has that
     * id.
     */
    public HashMap<String, Proveedor> proveedorCache = new HashMap<>();
    public Pedido order;

    public PlanogramOrderBuilder(Adm_planograma_pedidocabecera cabecera) {
        this.cabecera = cabecera;
    }

    /**
     * Returns null on success, or an Exception whose message starts with the planogram error text;
     * forcedOrder is passed to addLine to decide whether a line without an article aborts the
     * order.
     */
    public final Exception createOrder(boolean forcedOrder) {
        try {
            this.helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
            Cliente cliente = Cliente.getCliente(this.cabecera.getCliente());
            this.order = new Pedido(cliente);
            Dao<Adm_planograma_pedidolinea, Integer> linesDao = this.helper.getDao(Adm_planograma_pedidolinea.class);
            this.helper.getDao(Linea.class);
            // Only the provider column is selected, with distinct, so each returned row stands for
            // one provider present in this order id.
            List<Adm_planograma_pedidolinea> linesGroupedByProvider = linesDao.queryBuilder().distinct().selectColumns("idproveedor").where().eq("idpedido", this.cabecera.getIdpedido()).query();
            if (linesGroupedByProvider != null && !linesGroupedByProvider.isEmpty()) {
                for (Adm_planograma_pedidolinea groupRow : linesGroupedByProvider) {
                    List<Adm_planograma_pedidolinea> linesOfThisProvider = linesDao.queryBuilder().where().eq("idpedido", this.cabecera.getIdpedido()).and().eq("idproveedor", groupRow.getIdproveedor()).query();
                    if (linesOfThisProvider != null && !linesOfThisProvider.isEmpty()) {
                        QueryBuilder<ClienteProveedor, ?> clienteProveedorQuery = this.helper.getDao(ClienteProveedor.class).queryBuilder();
                        clienteProveedorQuery.where().eq("cliente_id", this.order.getCliente()).and().eq("proveedor_id", groupRow.getIdproveedor());
                        List<ClienteProveedor> tariffRecords = clienteProveedorQuery.query();
                        // When several client-provider records match, only the first one's
                        // discount is used; when none match, no discount is set here.
                        if (tariffRecords.size() > 0) {
                            Dao proveedorDao = this.helper.getDao(Proveedor.class);
                            this.proveedorCache.put(groupRow.getIdproveedor(), (Proveedor) proveedorDao.queryForId(groupRow.getIdproveedor()));
                            if (this.proveedorCache.get(groupRow.getIdproveedor()) != null) {
                                this.order.setDescuento(tariffRecords.get(0).getDescuento(), this.proveedorCache.get(groupRow.getIdproveedor()));
                            }
                        }
                        this.order.setClasePedido(40);
                        Dao<Pedido, Integer> orderDao = this.helper.getDao(Pedido.class);
                        this.order.setDao(orderDao);
                        this.order.create();
                        for (Adm_planograma_pedidolinea line : linesOfThisProvider) {
                            addLine(line, forcedOrder);
                        }
                    }
                }
            }
            return null;
        } catch (Exception e) {
            // Any failure, including one thrown from addLine, deletes the order; an SQLException
            // from that delete is swallowed so the original error is still reported.
            try {
                this.helper.getDao(Pedido.class).delete(this.order);
            } catch (SQLException e2) {
            }
            return new Exception(NTVTablet.getAppContext().getString(R.string.planograma_error) + e.getMessage());
        }
    }

    /**
     * Adds one planogram line to the current order. A line whose quantity is not an exact integer
     * is skipped; a line whose article is missing is skipped when force is true and aborts the
     * order otherwise.
     */
    public final void addLine(Adm_planograma_pedidolinea plLine, boolean force) throws Exception {
        Linea linea;
        Articulo article = null;
        Exception error;
        lineCreation:
        {
            // If the article lookup throws, control leaves the labelled block and reaches the
            // final throw, which reports that error.
            try {
                Dao articuloDao = this.helper.getDao(Articulo.class);
                article = (Articulo) articuloDao.queryForId(plLine.getArticulo());
            } catch (Exception e) {
                error = e;
                break lineCreation;
            }
            int quantity;
            try {
                // intValueExact turns 3.00 into 3 but throws for 2.5 or for values outside the int
                // range; a null quantity also ends up in the catch, and in every one of these
                // cases the line is skipped.
                quantity = plLine.getCantidad().intValueExact();
            } catch (Exception arithmeticException) {
                // si la cantidad no es un entero exacto la linea se ignora
                return;
            }
            try {
                if (article != null) {
                    linea = new Linea(article, this.order);
                    linea.setDao(this.helper.getDao(Linea.class));
                    linea.setUnidades(NTVTablet.getAppContext(), quantity);
                    plLine.setTarifa(plLine.getTarifa());
                    linea.setImportetemporal(new BigDecimal(0));
                    // The line type is the first row matching the header code, the line number and
                    // the provider; queryForFirst gives null when no row matches.
                    linea.setTiposartiuclolinea(this.helper.getDao(TiposArticuloLinea.class).queryBuilder().where().eq("codigo", plLine.getIdtiposarticulocabecera()).and().eq("numlinea", plLine.getIdtiposarticulolinea()).and().eq("proveedor_id", plLine.getIdproveedor()).queryForFirst());
                    linea.aplicarDescuento();
                    linea.setCodigo_planograma(plLine.getCodigo_planograma());
                    linea.create();
                    this.order.setLinea(linea);
                } else if (!force) {
                    this.order.delete();
                    throw new Exception(NTVTablet.getAppContext().getString(R.string.planograma_erLineas) + " " + article + " " + NTVTablet.getAppContext().getString(R.string.planograma_eliminarOrderCorrupto));
                }
                return;
            } catch (Exception e) {
                error = e;
            }
        }
        throw new Exception(NTVTablet.getAppContext().getString(R.string.planograma_erLineas) + " " + article + " " + error.getMessage());
    }
}
