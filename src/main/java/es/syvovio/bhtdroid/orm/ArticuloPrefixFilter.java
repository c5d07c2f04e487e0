/*
 * Accepts a file only when its name begins with the given prefix; the directory argument is
 * ignored.
 */
package es.syvovio.bhtdroid.orm;

import java.io.File;
import java.io.FilenameFilter;

class ArticuloPrefixFilter implements FilenameFilter {
	public String prefix; 

	public ArticuloPrefixFilter(String prefix) { 
		this.prefix = prefix;
	}   

	@Override
	public boolean accept(File dir, String name) {
		return   (name.startsWith(this.prefix));
	}
}
