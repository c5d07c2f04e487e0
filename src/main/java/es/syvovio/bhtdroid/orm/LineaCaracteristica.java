/*
 * Stores the value that one order line has for one characteristic, keyed by supplier code, order
 * number, line number and characteristic code. It also renders that value as display text. The
 * four key fields together form one unique combination in the table, and equals and hashCode use
 * the same four, so in-memory comparison agrees with the stored uniqueness. toString looks up the
 * Caracteristica definition and reads valor, plus valor2 for type R, according to its tipo.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;

@DatabaseTable
public class LineaCaracteristica extends BaseDaoEnabled<LineaCaracteristica,Integer> implements Serializable, Cloneable {

    private static final long	serialVersionUID	= 7640287784776138580L;

    /**
     * Surrogate key generated by the database on insert; the business key is the four uniqueCombo
     * fields.
     */
    @DatabaseField(canBeNull = false, generatedId = true)
    private Integer				ID					= 0;

    @DatabaseField(canBeNull = false, uniqueCombo = true)
    private String				codigoProveedor		= null;

    @DatabaseField(canBeNull = false, uniqueCombo = true)
    private Integer				numeroPedido		= null;

    @DatabaseField(canBeNull = false, uniqueCombo = true)
    private Integer				numeroLinea			= null;

    @DatabaseField(canBeNull = true)					// ATENCION TIPO A = Buscar Articulo
    private String				valor				= "";

    @DatabaseField(canBeNull = true)					// Solo usado para las caracteristicas tipo R
    private String				valor2				= "";

    @DatabaseField(canBeNull = true, dataType = DataType.BIG_DECIMAL)
    private BigDecimal			variacionValor		= new BigDecimal("0");									// = SUBE - BAJA
    
    @DatabaseField(canBeNull = true)
    private String				variacionTipo		= "";													// = %- % + $- $+

    @DatabaseField(canBeNull = false, uniqueCombo = true)
    private String				codigoCaracteristica;

    public LineaCaracteristica(){
        super();
    }

    /**
     * Rejects a null for any of the four key parts with a NullPointerException carrying the given
     * message. The no-argument constructor skips these checks and leaves the key parts null.
     */
    public LineaCaracteristica(String codigoProveedor, Integer numeroPedido, Integer numeroLinea, String codigoCaracteristica) {
        Objects.requireNonNull(codigoProveedor, "ORM LineaCaracteristica no tiene Proveedor asignado");
        Objects.requireNonNull(numeroPedido, "ORM LineaCaracteristica no tiene Pedido asignado");
        Objects.requireNonNull(numeroLinea, "ORM LineaCaracteristica no tiene Linea asignada");
        Objects.requireNonNull(codigoCaracteristica, "ORM LineaCaracteristica no tiene Caracteristica asignada");
        this.codigoProveedor=codigoProveedor;
        this.numeroPedido=numeroPedido;
        this.numeroLinea=numeroLinea;
        this.codigoCaracteristica=codigoCaracteristica;
    }

    
    public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * Field-by-field copy through super.clone; it returns null only if that call throws
	 * CloneNotSupportedException.
	 */
	@Override
	public LineaCaracteristica clone() {
        LineaCaracteristica copia = null;
        try {
            copia = (LineaCaracteristica) super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return copia;
    }

    /**
     * Compares supplier, order and characteristic with equals, so a null in any of them on this
     * object throws NullPointerException. numeroLinea alone is compared allowing null on both
     * sides. The ID and the value fields are ignored.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj instanceof LineaCaracteristica) {
            LineaCaracteristica carac = (LineaCaracteristica) obj;


            if (codigoProveedor.equals(carac.codigoProveedor))
                if (numeroPedido.equals(carac.numeroPedido))
                    if (codigoCaracteristica.equals(carac.codigoCaracteristica))
                        if ( (numeroLinea==null && carac.numeroLinea==null) || (numeroLinea!=null && numeroLinea.equals(carac.numeroLinea)) )
                            return true;
        }
        return false;
    }

    /**
     * Looks up the definition by supplier and characteristic code on every call, and toString
     * depends on it.
     */
    public Caracteristica getCaracteristica() {

        return (Caracteristica.ObtenerCaracteristica(codigoProveedor, codigoCaracteristica));
    }

    public String getCodigoCaracteristica() {
        return codigoCaracteristica;
    }

    public String getCodigoProveedor() {
        return codigoProveedor;
    }

    public Integer getID() {
        return ID;
    }

    public Integer getNumeroLinea() {
        return numeroLinea;
    }

    public Integer getNumeroPedido() {
        return numeroPedido;
    }

    public String getValor() {
        return valor;
    }

    public String getValor2() {
        return valor2;
    }

    /**
     * Returns the trimmed text before the first hyphen; for example, AB - text gives AB. Without a
     * hyphen, valor comes back unchanged and untrimmed.
     */
    public String getValorFormateadoEmisor() {
        int conGuion = valor.indexOf("-");
        if (conGuion == -1) {
            return valor;
        } else {
            return valor.substring(0, conGuion).trim();
        }
    }

    public String getVariacionTipo() {
        return variacionTipo;
    }

    public BigDecimal getVariacionValor() {
        return variacionValor;
    }

    /**
     * Hashes the same four fields that equals compares.
     */
    @Override
    public int hashCode() {
        return Objects.hash(codigoProveedor, numeroPedido, numeroLinea, codigoCaracteristica);
    }

    public void setCodigoCaracteristica(String codigoCaracteristica) {
        this.codigoCaracteristica = codigoCaracteristica;
    }

    public void setCodigoProveedor(String codigoProveedor) {
        this.codigoProveedor = codigoProveedor;
    }

    public void setNumeroLinea(Integer numeroLinea) {
        this.numeroLinea = numeroLinea;
    }

    public void setNumeroPedido(Integer numeroPedido) {
        this.numeroPedido = numeroPedido;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public void setValor2(String valor2) {
        this.valor2 = valor2;
    }

    public void setVariacionTipo(String variacionTipo) {
        this.variacionTipo = variacionTipo;
    }

    public void setVariacionValor(BigDecimal variacionValor) {
        this.variacionValor = variacionValor;
    }

    /**
     * Chooses the display text by the tipo of the looked-up characteristic. A null characteristic
     * or tipo throws NullPointerException, and type C or any unrecognised type gives an empty
     * string.
     */
    @Override
    public String toString() {

        Caracteristica caracteristica = this.getCaracteristica();
        String ret = "";

        switch (caracteristica.getTipo()) {
            case "T":
                // CARACTERISTICA SIN TABLA, SE DEVUELVE EL VALOR INSERTADO
                ret = valor;
                break;
            case "A":
                // CARACTERISTICA ARTICULO RELACIONADO
                Articulo art = new Articulo(valor);
                // valor is taken as the article code. Failures while loading are discarded, so the
                // description comes from whatever the unrefreshed Articulo holds.
                try {
                	OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
                	art.setDao(helper.getDao(Articulo.class));
                    art.refresh();
                } catch (Exception e) {
                    
                }
                ret = art.getDescripcionLarga();

                break;
            case "R":
                // CARACTERISTICA EN RELACION CON OTRAS DOS CARACTERISTICAS

                String codCarac1 = caracteristica.getCodigoCaracteristicaRelacionada1();
                String codCarac2 = caracteristica.getCodigoCaracteristicaRelacionada2();

                // Each part resolves valor or valor2 against one of the two related
                // characteristics of the same supplier, and the two names are joined with a space.
                CaracteristicaElemento elemento1 = new CaracteristicaElemento(codigoProveedor, codCarac1, valor);
                CaracteristicaElemento elemento2 = new CaracteristicaElemento(codigoProveedor, codCarac2, valor2);

                 ret = elemento1.getNombre() + " " + elemento2.getNombre();
                
            	break;
            case "B":
            	// CARACTERISTICA BOOLEANA, SI VALOR ES DISTINTO DE 0 --> Nombre de la caracteristica, En caso de ser igual a 0 cadena vacía
            	ret = valor.equals("0") ? "" : caracteristica.getNombre();
            	break;
                
            case "C":
            	// CARACTERISTICA TIPO CODIGO
            	break;

            default:
                ret = "";
                break;
        }

        return ret;
    }
}
