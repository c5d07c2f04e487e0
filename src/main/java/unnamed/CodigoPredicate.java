package unnamed;

import es.syvovio.bhtdroid.orm.DescuentoLineas;

import java.util.function.Predicate;

/**
 * Matches discount lines whose family (kind 0), subfamily (kind 1) or collection (any other kind)
 * equals the given code.
 */
public final class CodigoPredicate implements Predicate<DescuentoLineas> {
	public final String codigo;
	public final int kind;

	public CodigoPredicate(String codigo, int kind) {
		this.codigo = codigo;
		this.kind = kind;
	}

	@Override
	public boolean test(DescuentoLineas t) {
		switch (kind) {
			case 0:
				return codigo.equals(t.getFamilia());
			case 1:
				return codigo.equals(t.getSubfamilia());
			default:
				return codigo.equals(t.getColeccion());
		}
	}
}
