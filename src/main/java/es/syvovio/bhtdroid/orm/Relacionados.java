/*
 * Stores an ORMLite row linking two codes, with an optional user order and a generated key. The
 * two code columns form a unique combination, so a given ordered pair is stored once, while the
 * reversed pair would be a separate row.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public final class Relacionados extends BaseDaoEnabled<Relacionados, Integer> {

    /**
     * Each code column is indexed and non-null, and together with the other code column it must be
     * unique.
     */
    @DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
    private String codigontv_a = "";
    @DatabaseField(canBeNull = false, index = true, uniqueCombo = true)
    private String codigontv_b = "";
    @DatabaseField(canBeNull = true)
    private Integer ordenusuario = 0;
    /**
     * Key generated by the database on insert.
     */
    @DatabaseField(canBeNull = false, generatedId = true)
    private Integer relacionados = 0;

    public Relacionados() {
    }

    public Relacionados(String codigoA, String codigoB) {
        codigontv_a = codigoA;
        codigontv_b = codigoB;
    }

    public String getCodigontv_a() {
        return codigontv_a;
    }

    public String getCodigontv_b() {
        return codigontv_b;
    }

    public Integer getOrdenusuario() {
        return ordenusuario;
    }

    public void setCodigontv_a(String codigontv_a) {
        this.codigontv_a = codigontv_a;
    }

    public void setCodigontv_b(String codigontv_b) {
        this.codigontv_b = codigontv_b;
    }

    public void setOrdenusuario(Integer ordenusuario) {
        this.ordenusuario = ordenusuario;
    }

    @Override
    public String toString() {
        return codigontv_a + " - " + codigontv_b + " " + ordenusuario;
    }


}
