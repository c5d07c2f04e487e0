package es.syvovio.bhtdroid.matricula;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import es.syvovio.bhtdroid.peticiones.CodecJ;

/**
 * One supplier re-registration from the server: the supplier code the catalogue had and the one
 * it has now. "vacio" true marks a list with nothing to migrate.
 */
public final class MatriculaPedidoJ {
    public final String proveedorViejo;
    public final String proveedorNuevo;
    public final boolean vacio;

    @JsonCreator
    public MatriculaPedidoJ(@JsonProperty("error") String error,
                            @JsonProperty("proveedorviejo") String proveedorViejo,
                            @JsonProperty("proveedornuevo") String proveedorNuevo,
                            @JsonProperty("vacio") String vacio) throws Exception {
        CodecJ.comprobarError(error);
        this.proveedorViejo = proveedorViejo;
        this.proveedorNuevo = proveedorNuevo;
        this.vacio = CodecJ.tratarBoolean(vacio);
    }

    public boolean isVacio() {
        return vacio;
    }

    public String getProveedorViejo() {
        return proveedorViejo;
    }

    public String getProveedorNuevo() {
        return proveedorNuevo;
    }
}
