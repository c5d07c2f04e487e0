package es.syvovio.bhtdroid.configurar;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Settings screen (Configurar tile). Its static fields are read across the app.
 */
public class ConfigurarActivity extends AppCompatActivity {

	public static final Integer MODO_CONFIGURACION = 0;
	public static Integer modo = MODO_CONFIGURACION;
	public static Integer currentMode = MODO_CONFIGURACION;
	public static Integer m = MODO_CONFIGURACION;
	public static Integer codigoBackUp = 0;
	public static Integer requestCode = 0;
	public static Integer selectedSection = 0;
	public static Integer selectedValue = 0;
	public static Integer configValue = 0;
	public static Integer configuredValue = 0;
	public static Integer segundos = 0;
	public static Integer numeroDias = 15;
	public static Integer currentYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
	/** Lowest Piode version that supports the options gated on it. */
	public static Integer minVersion = 0;
	public static int minimumVersion = minVersion;
	public static Integer maxVersion = Integer.MAX_VALUE;
}
