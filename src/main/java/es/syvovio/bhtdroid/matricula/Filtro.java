/*
 * Accepts only the file names that begin with the stored prefix, so a directory listing keeps just
 * the matching entries.
 */
package es.syvovio.bhtdroid.matricula;

import java.io.File;
import java.io.FilenameFilter;

class Filtro implements FilenameFilter {
	public String prefix; 

	public Filtro(String prefix) { 
		this.prefix = prefix;
	}   

	@Override
	public boolean accept(File dir, String name) {
		return   (name.startsWith(this.prefix));
	}
}
