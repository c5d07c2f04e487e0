/*
 * Records agent activity as Estadisticas_Agente rows in the local ORMLite database, through a DAO
 * fetched once in the constructor. saveFilterStats logs one "filtros" row per active header
 * filter. logOrder logs an order row and then, given a location permission, asks the fused
 * location provider for the last known location and hands it to LocationSuccessListener with the
 * row's time. Both go through insertStat, which skips the insert when no DAO was obtained.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Estadisticas_Agente;
import es.syvovio.bhtdroid.orm.FiltrosCabecera;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/*
 * Utilidad para registrar estadísticas del agente
 */
public final class AgentStatsLogger {
    public Context context;
    /**
     * Stays null when the DAO lookup failed; insertStat then skips every insert.
     */
    public Dao<Estadisticas_Agente, Integer> dao = null;
    public String usuario;

    public AgentStatsLogger(Context context, String usuario) {
        this.context = context;
        this.usuario = usuario;
        try {
            OpenHelperBHT openHelperBHT = OpenHelperBHT.getHelper(context);
            dao = openHelperBHT.getDao(Estadisticas_Agente.class);
        } catch (SQLException ex) {
            dao = null;
        }
    }
    
    public final void insertStat(Estadisticas_Agente stat) {
        if (dao != null) {
            try {
                dao.create(stat);
            } catch (SQLException e) {
                // Shows the localized error text followed by the database message.
                Toast.makeText(context, context.getString(R.string.errorEstadisticasAgente) + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    public final void saveFilterStats() {
        try {
            QueryBuilder<FiltrosCabecera, ?> stmt = OpenHelperBHT.getHelper(context)
                    .getDao(
                            FiltrosCabecera.class).queryBuilder();
            
            // Only active filters with a non-zero filtroscabecera value are logged.
            Where<FiltrosCabecera, ?> where = stmt.where();
            where.eq("activo", true).and().ne("filtroscabecera", 0);
            // Only that column is loaded, the one each stat row needs.
            stmt.selectColumns("filtroscabecera");
            List<FiltrosCabecera> filtros = stmt.query();
            
            for (FiltrosCabecera filtro : filtros) {
                Estadisticas_Agente stat = new Estadisticas_Agente(filtro.getFiltrosCabecera()
                                .toString(), "filtros", usuario);
                insertStat(stat);
            }
            
        } catch (SQLException e) {
            // Failures caught here come from the DAO lookup or the query, before any row is
            // inserted, so nothing is logged for the filters.
            e.printStackTrace();
        }
    }
    
    @SuppressWarnings({"MissingPermission"})
    public final void logOrder(String orders, String type) {
        Estadisticas_Agente stats = new Estadisticas_Agente(orders, type, "pedido", usuario);
        insertStat(stats);
    
        Date date = stats.getHora();
        
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        
        // Either fine or coarse permission is enough; without both, the order row is still saved
        // but no location is requested.
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission
                .ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
    
    
            // Asynchronous: the listener receives this logger and the order row's time.
            fusedLocationProviderClient.getLastLocation()
                    .addOnSuccessListener(new LocationSuccessListener(this, date));
        }
    }
    
}
