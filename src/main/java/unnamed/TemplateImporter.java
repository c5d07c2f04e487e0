/*
 * Copies template definitions from PlantillasConfiguracion, CamposAdicionales and BarraAnclar
 * records into the plantillas, plantillas_lineas and Plantillas_Operaciones tables, then points
 * providers at the new templates by name. Templates and lines are inserted with raw SQL on the
 * given database and read back at once through ORMLite DAOs by the same counter id, so that later
 * rows can reference the ORM objects. The read-back relies on the rows just inserted carrying
 * those ids.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.BarraAnclar;
import es.syvovio.bhtdroid.orm.CamposAdicionales;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Plantillas;
import es.syvovio.bhtdroid.orm.PlantillasConfiguracion;
import es.syvovio.bhtdroid.orm.Plantillas_Lineas;
import es.syvovio.bhtdroid.orm.Plantillas_Operaciones;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class TemplateImporter {
    public static OpenHelperBHT dbHelper;

    public static void importTemplates(SQLiteDatabase db) throws Exception {
        TemplateImporter.dbHelper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());

        @SuppressWarnings("unchecked")
        Dao<PlantillasConfiguracion, Integer> plantillaDao = TemplateImporter.dbHelper.getDao(PlantillasConfiguracion.class);
        @SuppressWarnings("unchecked")
        Dao<CamposAdicionales, Integer> plantillaLineasDao = TemplateImporter.dbHelper.getDao(CamposAdicionales.class);
        @SuppressWarnings("unchecked")
        Dao<BarraAnclar, Integer> barraAnclarDao = TemplateImporter.dbHelper.getDao(BarraAnclar.class);
        @SuppressWarnings("unchecked")
        Dao<Plantillas, Integer> newPlantillaDao = TemplateImporter.dbHelper.getDao(Plantillas.class);
        @SuppressWarnings("unchecked")
        Dao<Plantillas_Operaciones, Integer> newPlantillaOperacionesDao = TemplateImporter.dbHelper.getDao(Plantillas_Operaciones.class);
        @SuppressWarnings("unchecked")
        Dao<Plantillas_Lineas, Integer> newPlantillaLineaDao = TemplateImporter.dbHelper.getDao(Plantillas_Lineas.class);

        // Running ids: plantillaIndex and lineaIndex become the idplantilla and idlinea of the
        // inserted rows, and operacionIndex is passed to each Plantillas_Operaciones constructor;
        // none of them resets between templates.
        int plantillaIndex = 0;
        int lineaIndex = 0;
        int operacionIndex = 0;

        for (PlantillasConfiguracion configuracion : plantillaDao.queryForAll()) {
            try {
                db.execSQL("INSERT INTO plantillas (idplantilla, nombre,posicion) VALUES (?,?,?);",
                        new Object[]{plantillaIndex, configuracion.getCodigo(), configuracion.getPosicion()});

                QueryBuilder<CamposAdicionales, Integer> qbPlantillaLienas = plantillaLineasDao.queryBuilder();
                qbPlantillaLienas.where().eq("plantilla_id", configuracion.getCodigo());
                qbPlantillaLienas.orderBy("orden", true);

                // Reads back the template just inserted so that its getCodigo value can fill
                // plantilla_id for each line.
                Plantillas parentPlantilla = newPlantillaDao.queryForId(plantillaIndex);
                // itt vannak az egyes sorok
                for (CamposAdicionales lineaCampo : qbPlantillaLienas.query()) {

                    boolean anclado = false;
                    int ordenUsuario = 0;

                    QueryBuilder<BarraAnclar, Integer> qbBarra = barraAnclarDao.queryBuilder();
                    // Anchor state is looked up by the configuration's posicion, not its code,
                    // together with the line's orden; with no match, the line is unanchored with
                    // user order 0.
                    qbBarra.where().eq("plantilla", configuracion.getPosicion()).and().eq("orden", lineaCampo.getOrden());

                    BarraAnclar anclar = qbBarra.queryForFirst();
                    if (anclar != null) {
                        anclado = anclar.isAnclado();
                        ordenUsuario = anclar.getOrdenUsuario();
                    }
                    // The getter results are concatenated straight into the SQL text, so each one
                    // must already be a valid SQL literal, quoted where needed; permisos is always
                    // 1.
                    String query = "INSERT INTO plantillas_lineas (anclado, idlinea, nombrecampo, orden,  plantilla_id, proveedor_id, tipocampo, titulo, permisos, ordenusuario)"
                            + "VALUES ("
                            + (anclado ? 1 : 0) + ","
                            + lineaIndex + ","
                            + lineaCampo.getCampoToTraspaso() + ","
                            + lineaCampo.getOrden() + ","
                            + parentPlantilla.getCodigo() + ","
                            + lineaCampo.getProveedorCodigoToTraspaso() + ","
                            + lineaCampo.getTipoCampo() + ","
                            + lineaCampo.getTituloToTraspaso() + ","
                            + 1 + ","
                            + ordenUsuario
                            + " );";
                    db.execSQL(query);

                    // Loaded by the id just used, so that each operation can be linked to its line
                    // through setPlantillas_linea.
                    Plantillas_Lineas plantillaLinea = newPlantillaLineaDao.queryForId(lineaIndex);

                    List<CellStyle> operations = LineFormatter.splitOperations(lineaCampo);
                    // itt vannak a codek
                    for (CellStyle op : operations) {

                        Plantillas_Operaciones pOperacion = new Plantillas_Operaciones(operacionIndex);

                        // Each style code maps to one setting of the operation. L and unknown
                        // codes change nothing, and a later entry with the same code overwrites an
                        // earlier one.
                        for (CellStyle.StyleEntry se : (ArrayList<CellStyle.StyleEntry>) op.entries) {
                            switch (se.code) {
                                case "N":
                                    pOperacion.setNegrita(true);
                                    break;
                                case "T":
                                    pOperacion.setTamletra(se.value);
                                    break;
                                case "P":
                                    pOperacion.setParpadeo(true);
                                    break;
                                case "C":
                                    // The value is parsed as a decimal integer before conversion
                                    // to hex; a non-numeric value throws NumberFormatException,
                                    // which the catch below wraps.
                                    String hexColor = ZipUtil.colorToHex(Integer.valueOf(se.value));
                                    pOperacion.setColorTexto(hexColor);
                                    break;
                                case "F":
                                    String hexColor2 = ZipUtil.colorToHex(Integer.valueOf(se.value));
                                    pOperacion.setColorfondo(hexColor2);
                                    break;
                                case "S":
                                    // A null or empty S value stores a fixed one-character marker
                                    // with substitution id 0 instead of being parsed; the null
                                    // check runs first, so equals is never called on null.
                                    if (se.value == null || se.value.equals("") || se.value.isEmpty()) {
                                        byte[] substitutionVal1 = {27};
                                        pOperacion.setSustitucionvalor1(new String(substitutionVal1));
                                        pOperacion.setIdSustitucion(0);
                                    } else {
                                        parseSubstitution(se.value, pOperacion);
                                    }
                                    break;
                                case "L":
                                    break;
                                case "I":
                                    pOperacion.setImagen(se.value);
                                    break;
                            }
                        }
                        pOperacion.setIdcondicion(op.type);
                        pOperacion.setCondicionValor1(op.name);
                        pOperacion.setPlantillas_linea(plantillaLinea);
                        newPlantillaOperacionesDao.create(pOperacion);
                        operacionIndex++;
                    }
                    lineaIndex++;
                }
            } catch (Exception e) {
                throw new Exception(e);
            }
            plantillaIndex++;
        }

        try {
            Dao<Proveedor, Integer> proveedorDao = dbHelper.getDao(Proveedor.class);
            Dao<Plantillas, Integer> plantillasDao = dbHelper.getDao(Plantillas.class);

            // A provider whose plantillaViabilidad matches a new template's nombre gets that
            // template's codigo set through setPlantillasViabilidad and saved; a name with no
            // match leaves the provider unchanged.
            for (Proveedor proveedor : proveedorDao.queryForAll()) {
                if (proveedor.getPlantillaViabilidad() != null) {
                    // string compare
                    QueryBuilder<Plantillas, Integer> q = plantillasDao.queryBuilder();
                    q.where().eq("nombre", proveedor.getPlantillaViabilidad());
                    Plantillas p = q.queryForFirst();
                    if (p != null) {
                        proveedor.setPlantillasViabilidad(p.getCodigo());
                        proveedorDao.update(proveedor);
                    }
                }
            }
        } catch (SQLException ignored) {
        }
    }

    /**
     * Splits a substitution spec into up to three parts and picks an id from the first matching
     * marker. For example, with "abc#B[XY]rest", '#' at index 3 gives vals[0] "abc", and the
     * brackets give vals[1] "xy" (lowercased) and vals[2] "rest". valor1 is then "xy", and because
     * the value contains #B the id is 4 and valor2 becomes "rest" instead of "abc".
     */
    public static void parseSubstitution(String value, Plantillas_Operaciones operacion) {
        String lastResult;
        String[] vals = new String[]{"", "", ""};
        int index = value.indexOf("#");
        if (index == -1) {
            vals[1] = value.substring(0);
        } else {
            vals[0] = value.substring(0, index);
            // The bracket positions are the first ones found anywhere in the value; when '#' is
            // present but no pair of brackets is found, vals[1] and vals[2] stay empty.
            int s = value.indexOf("[");
            int e = value.indexOf("]");
            if ((s > -1) && (e > -1)) {
                vals[1] = value.substring(s + 1, e).toLowerCase(Locale.getDefault());
                vals[2] = value.substring(e + 1);
            }
        }
        operacion.setSustitucionvalor1(vals[1]);
        operacion.setSustitucionvalor2(vals[0]);

        // Markers are tested in the order A, I, C, B, K, J, giving ids 1, 2, 3, 4, 6, 5, and the
        // first hit wins; when none matches, the id is 0.
        Integer idsustitucion = 0;
        if (value.contains("#A")) {
            idsustitucion = 1;
        } else if (value.contains("#I")) {
            idsustitucion = 2;
        } else if (value.contains("#C")) {
            idsustitucion = 3;
        } else if (value.contains("#B")) {
            idsustitucion = 4;
            lastResult = vals[2];
            operacion.setSustitucionvalor2(lastResult);
        } else if (value.contains("#K")) {
            idsustitucion = 6;
        } else if (value.contains("#J")) {
            idsustitucion = 5;
        }
        operacion.setIdSustitucion(idsustitucion);
    }
}
