package es.syvovio.bhtdroid.orm;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.util.Objects;

/**
 * Singleton ORM para adaptar el ORM a la aplicacion
 */
public final class ORMSingleton {

    private static Class<? extends OrmLiteSqliteOpenHelper> openHelperClass = OpenHelperBHT.class;
    private static ORMSingleton ormSingleton = null;

    static {
        // Runs once when the class is loaded. It registers OpenHelperBHT with OpenHelperManager
        // before any helper is requested through it.
        OpenHelperManager.setOpenHelperClass(OpenHelperBHT.class);
    }

    /**
     * Obtiene la clase de helper de ORM
     *
     * @return la clase de OrmLiteSqliteOpenHelper manejada
     */
    public static Class<? extends OrmLiteSqliteOpenHelper> getHelperClass() {
        return openHelperClass;
    }

    /**
     * Obtiene la instancia del singleton. Si no se ha inicializado lanza excepcion.
     *
     * @return la instancia de singleton
     */
    public static ORMSingleton getInstancia() {
        // Throws NullPointerException until getInstancia(Context) has run at least once.
        return Objects.requireNonNull(ormSingleton, "ORM Singleton no inicializado");
    }

    /**
     * Obtiene la instancia del singleton. Si no se ha inicializado la crea automaticamente
     *
     * @param caller
     *          El Context de quien es llamado
     * @return la instancia de singleton
     */
    public static synchronized ORMSingleton getInstancia(Context caller) {
        // Synchronized so concurrent first calls create a single instance. Later calls ignore
        // their Context.
        if (ormSingleton == null) {
            ormSingleton = new ORMSingleton(caller);
        }

        return getInstancia();
    }

    private Context context = null;

    /**
     * Se guarda el Application Context en lugar del Context recibido
     *
     * @param caller
     *          El Context autorizado para instanciar el singleton
     */
    private ORMSingleton(Context caller) {
        // The first check rejects a null caller. The second keeps only the Application Context, so
        // the singleton never holds an Activity alive.
        this.context = Objects.requireNonNull(caller, "ORM Singleton necesita Context");
        this.context = Objects.requireNonNull(caller.getApplicationContext(), "ORM Singleton no pudo obtener Application Context");
    }

    /**
     * No permite clonar.
     *
     * @throws CloneNotSupportedException
     *           siempre
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Blocks copies that would bypass the single instance.
        throw new CloneNotSupportedException();
    }

    /**
     * Obtiene el contexto del singleton
     *
     * @return objeto Context del singleton
     */
    public Context getContext() {
        return context;
    }
}
