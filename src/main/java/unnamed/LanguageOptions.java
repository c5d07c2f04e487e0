/*
 * Two index-aligned arrays pair display names with language codes, with entry 0 meaning automatic
 * choice.
 */
package unnamed;

public final class LanguageOptions {
	private static final String IDIOMA_CASTELLANO = "es";
	private static final String IDIOMA_CATALAN = "ca";
	private static final String IDIOMA_FRANCES = "fr";
	private static final String IDIOMA_ITALIANO = "it";
	private static final String IDIOMA_PORTUGUES = "pt";
	private static final String IDIOMA_CHINO = "zh";
	private static final String IDIOMA_INGLES = "en";
	private static final String IDIOMA_EUSKERA = "eu";
	public static final String IDIOMA_AUTO = "auto";
	
	/**
	 * Each name must stay at the same index as its code in languageCodes; index 3 pairs Français
	 * with fr, and both arrays hold nine entries.
	 */
	public static final String[] languageNames = new String[] {
		"Auto",
		"Español",
		"Català",
		"Français",
		"Italiano",
		"Português",
		"中文",
		"English",
		"Euskara"};

	public static final String[] languageCodes = new String[] { IDIOMA_AUTO, 
		IDIOMA_CASTELLANO, 
		IDIOMA_CATALAN, 
		IDIOMA_FRANCES, 
		IDIOMA_ITALIANO, 
		IDIOMA_PORTUGUES, 
		IDIOMA_CHINO, 
		IDIOMA_INGLES, 
		IDIOMA_EUSKERA } ;
}
