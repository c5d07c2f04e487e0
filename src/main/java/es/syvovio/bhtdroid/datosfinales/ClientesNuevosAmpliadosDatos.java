/*
 * Keeps, for one order, a map from supplier to its PedidosClientesNuevos record and writes field
 * values into those records. asegurarPedidoClientesNuevos loads the record for an order and
 * supplier through an ORMLite DAO, creates it when none is found, and puts it in the map.
 * asignarCampo finds a field of PedidosClientesNuevos by reflection, converts the text value
 * according to the field's type with CodecJ helpers, and stores it. It writes to the selected
 * supplier's record, or to every record in the map when no supplier is selected. Records must be
 * ensured before values are assigned to them.
 */
package es.syvovio.bhtdroid.datosfinales;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.PedidosClientesNuevos;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.peticiones.CodecJ;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ClientesNuevosAmpliadosDatos implements Serializable {

    private static final long serialVersionUID = -8824032840121138756L;

    /**
     * Filled only by asegurarPedidoClientesNuevos; a null supplier is a valid key, since HashMap
     * accepts one null key.
     */
    private Map<Proveedor, PedidosClientesNuevos> datos;

    private Pedido pedido;

    private Proveedor proveedorSelec;
    private boolean bloqueado = false;

    /**
     * The map starts empty, so getDatosPorProveedor returns null for every supplier until that
     * supplier has been ensured.
     */
    public ClientesNuevosAmpliadosDatos(Pedido pedido) {
        this.pedido = pedido;
        datos = new HashMap<Proveedor, PedidosClientesNuevos>();
    }

    public final PedidosClientesNuevos getDatosPorProveedor(Proveedor proveedor) {
        return datos.get(proveedor);
    }

    public final void asegurarPedidoClientesNuevos(Proveedor proveedor) {
        OpenHelperBHT helper = getHelper();
        PedidosClientesNuevos clientesNuevos = null;

        try {
            Dao<PedidosClientesNuevos, Serializable> clientesNuevosDao = helper.getDao(PedidosClientesNuevos.class);
            QueryBuilder<PedidosClientesNuevos, Serializable> queryBuilder = clientesNuevosDao.queryBuilder();
            Where<PedidosClientesNuevos, Serializable> where = queryBuilder.where();
            where.eq("pedido_id", pedido);
            where.and();
            // SQL equality never matches NULL, so the record with no supplier has to be found with
            // IS NULL.
            if (proveedor == null) {
                where.isNull("proveedor_id");
            } else {
                where.eq("proveedor_id", proveedor);
            }
            // queryForFirst yields null when no row matches; any exception above is printed and
            // also leaves clientesNuevos null, which leads to creating a record.
            clientesNuevos = queryBuilder.queryForFirst();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (clientesNuevos == null) {
            clientesNuevos = new PedidosClientesNuevos(pedido, proveedor);
            helper = this.getHelper();
            try {
                Dao<PedidosClientesNuevos, Serializable> clientesNuevosDao = helper.getDao(PedidosClientesNuevos.class);
                // A failed create is ignored, and the new object is still stored in the map below.
                clientesNuevosDao.create(clientesNuevos);
            } catch (SQLException sqle) {

            }
        }

        // Replaces any record already mapped for the same supplier.
        datos.put(proveedor, clientesNuevos);
    }


    // Convierte el valor según el tipo del campo y lo asigna por reflexión al proveedor seleccionado o a todos
    public final void asignarCampo(String valor, String campo) throws IllegalAccessException, ClassNotFoundException, NoSuchFieldException {
        Object value = valor;
        // The name is lowercased before the lookup, so a field written as "Zonas" resolves to the
        // field named "zonas"; an unknown name throws NoSuchFieldException.
        Field field = Class.forName("es.syvovio.bhtdroid.orm.PedidosClientesNuevos").getDeclaredField(campo.toLowerCase());
        // Needed so that private fields can be written.
        field.setAccessible(true);

        // Class.toString gives "class " plus the name, and removing the spaces turns "class
        // java.lang.Integer" into "classjava.lang.Integer", the form the case labels match.
        String type = field.getType().toString();

        type = type.trim().replaceAll(" ", "");
        if (type == null) {
            value = null;
            valor = null;
        } else {
            // A type with no case here, such as String, keeps the original text as the value.
            switch (type) {
                // The payment-method and compatibility conversions also receive proveedorSelec, so
                // their result depends on the selected supplier.
                case "classes.syvovio.bhtdroid.orm.FormasPago":
                    value = CodecJ.tratarFormasPagoSegunProveedor(valor, proveedorSelec, this.getHelper());
                    break;
                case "classes.syvovio.bhtdroid.orm.Vendedores":
                    value = CodecJ.tratarVendedores(valor, this.getHelper());
                    break;
                case "classes.syvovio.bhtdroid.orm.Zonas":
                    value = CodecJ.tratarZonas(valor, this.getHelper());
                    break;

                case "classes.syvovio.bhtdroid.orm.Sectores":
                    value = CodecJ.tratarSectores(valor, this.getHelper());
                    break;
                case "classes.syvovio.bhtdroid.orm.Paises":
                    value = CodecJ.tratarPaises(valor, this.getHelper());
                    break;
                case "classjava.util.Date":
                    value = CodecJ.tratarFecha(valor);
                    break;
                case "classjava.lang.Integer":
                    value = CodecJ.tratarInt(valor);
                    break;
                case "classes.syvovio.bhtdroid.orm.Compatibilidad":
                    value = CodecJ.tratarCompatibilidad(valor, proveedorSelec, this.getHelper());
                    break;
                case "classjava.lang.Boolean":
                    value = CodecJ.tratarBoolean(valor);
                    break;
                case "classjava.math.BigDecimal":
                    value = CodecJ.tratarDecimal(valor);
                    break;
            }
        }

        // No selected supplier means the value goes to every record in the map; a failed update or
        // refresh is printed, and the loop moves on to the next supplier.
        if (proveedorSelec == null) {
            Set<Proveedor> clavesProveedores = datos.keySet();
            for (Proveedor proveedor : clavesProveedores) {
                field.set(datos.get(proveedor), value);
                PedidosClientesNuevos clienteNuevo = datos.get(proveedor);

                try {
                    clienteNuevo.update();
                    clienteNuevo.refresh();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The selected supplier's record is read from the map, so asegurarPedidoClientesNuevos
            // must already have run for that supplier.
            field.set(datos.get(proveedorSelec), value);
            PedidosClientesNuevos clienteNuevo = datos.get(proveedorSelec);

            try {
                clienteNuevo.update();
                clienteNuevo.refresh();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The helper is fetched from the application context on every call rather than kept in a
     * field.
     */
    public final OpenHelperBHT getHelper() {
        return OpenHelperBHT.getHelper(NTVTablet.getAppContext());
    }

    public final Pedido getPedido() {
        return pedido;
    }

    public final Proveedor getProveedorSelec() {
        return proveedorSelec;
    }

    public final void setProveedorSelec(Proveedor proveedorSelec) {
        this.proveedorSelec = proveedorSelec;
    }

}
