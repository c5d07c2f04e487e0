package es.syvovio.bhtdroid.peticiones;

import es.syvovio.bhtdroid.orm.ConfigurarCatalogo;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.AppSettings;
import unnamed.StringCipher;

/**
 * Construye las peticiones al servicio web. La dirección es el valor url_json del catálogo; cada
 * petición es esa dirección más su nombre, y sus parámetros (licencia, dispositivo, tabla, bloque,
 * proveedor...) van juntos como "clave=valor&..." cifrados con el cifrado del protocolo, codificados
 * para url con '%' cambiado por '!', tras "?p=". Ejemplo: url_json "http://servidor/bht" y la
 * petición de datos dan "http://servidor/bht/datos?p=...".
 */
public final class PeticionesJClass {

    public final StringCipher cifradoComplejoL = new StringCipher();
    public final String direccion;
    public final String identificacion;

    public PeticionesJClass() throws UnsupportedEncodingException {
        ConfigurarCatalogo url = AppSettings.getConfigurarCatalogo(null, AppSettings.CONFIGURACION_URL_JSON, false);
        String base = url == null || url.getCaracteristicas() == null ? "" : url.getCaracteristicas().trim();
        this.direccion = base.endsWith("/") ? base : base + "/";
        this.identificacion = "licencia=" + URLEncoder.encode(String.valueOf(AppSettings.getLicenciaNumero()), "UTF-8")
                + "&dispositivo=" + URLEncoder.encode(AppSettings.getIdFtp(), "UTF-8");
    }

    /**
     * Usuario y contraseña (el mismo valor) de la autenticación Basic, y clave del cifrado: el
     * usuario que el servidor de licencias dio a esta instalación (usuario_ftp).
     */
    public static String getConexion() {
        return AppSettings.getUsuarioFtp();
    }

    public final StringCipher getCifradoComplejoL() {
        return cifradoComplejoL;
    }

    public final String peticion(String nombre, String... pares) throws Exception {
        StringBuilder datos = new StringBuilder(identificacion);
        for (int i = 0; i + 1 < pares.length; i += 2) {
            if (pares[i + 1] != null) {
                datos.append('&').append(pares[i]).append('=').append(URLEncoder.encode(pares[i + 1], "UTF-8"));
            }
        }
        String cifrado = URLEncoder.encode(cifradoComplejoL.encrypt(datos.toString()), "UTF-8").replace("%", "!");
        return direccion + nombre + "?p=" + cifrado;
    }

    private static String codigo(Proveedor proveedor) {
        return proveedor == null ? null : proveedor.getCodigo();
    }

    public final String isResetear(String resetear) throws Exception {
        return peticion("resetear", "resetear", resetear);
    }

    public final String getReinicioTablas(String nombreTabla) throws Exception {
        return peticion("reiniciotablas", "tabla", nombreTabla);
    }

    public final String getPeticionComprobar() throws Exception {
        return peticion("comprobar");
    }

    /**
     * Con contar a true pide el número de registros y bloques de la tabla; a false, con las claves
     * locales en el cuerpo, pide los registros que hay que borrar.
     */
    public final String getPeticionCount(String tabla, Proveedor proveedor, boolean contar) throws Exception {
        return peticion(contar ? "count" : "eliminar", "tabla", tabla, "proveedor", codigo(proveedor));
    }

    public final String getPeticionDatos(String tabla, int bloque, Proveedor proveedor) throws Exception {
        return peticion("datos", "tabla", tabla, "bloque", String.valueOf(bloque), "proveedor", codigo(proveedor));
    }

    public final String getPeticionConfiguracion() throws Exception {
        return peticion("configuracion");
    }

    public final String getPeticionNuevosClientesParametros() throws Exception {
        return peticion("nuevosclientesparametros");
    }

    public final String setPeticionOK() throws Exception {
        return peticion("ok");
    }

    public final String setPeticionEjecucionMigracion() throws Exception {
        return peticion("migracion");
    }

    public final String setPeticionError(Throwable error) throws Exception {
        return peticion("error", "mensaje", String.valueOf(error));
    }

    public final String getPeticionMatriculaProveedores() throws Exception {
        return peticion("matriculaproveedores");
    }

    public final String getPeticionMatriculaLineas(String proveedorNuevo) throws Exception {
        return peticion("matriculalineas", "proveedor", proveedorNuevo);
    }

    public final String getPeticionMatriculaFotos(String proveedorNuevo) throws Exception {
        return peticion("matriculafotos", "proveedor", proveedorNuevo);
    }

    public final String getPeticionMatriculaMultiFotos(String proveedorNuevo) throws Exception {
        return peticion("matriculamultifotos", "proveedor", proveedorNuevo);
    }

    public final String getPeticionTipoDatos() throws Exception {
        return peticion("tipodatos");
    }

    public final String getPeticionImagenes() throws Exception {
        return peticion("imagenes");
    }

    public final String getPeticionImagenes(Proveedor proveedor) throws Exception {
        return peticion("imagenes", "proveedor", codigo(proveedor));
    }

    public final String getEnvioPedido() throws Exception {
        return peticion("pedido");
    }

    public final String getEnvioCobros() throws Exception {
        return peticion("cobros");
    }

    public final String getEnvioEstadisticas() throws Exception {
        return peticion("estadisticas");
    }
}
