/*
 * Filters DescuentoLineas records by one criterion chosen by kind. Kind 0 matches the operand
 * ArticleDiscounts' article code and kind 1 its client code; any other kind checks the record's
 * client group against a List<String> operand.
 */
package unnamed;

import es.syvovio.bhtdroid.orm.DescuentoLineas;

import java.util.HashSet;
import java.util.List;
import java.util.function.Predicate;

public final class DescuentoLineasPredicate implements Predicate {
	public final Object operand;
	public final int kind;
	
	public DescuentoLineasPredicate(Object operand,int kind) {
		this.kind = kind;
		this.operand = operand;
	}
	
	@Override
	public boolean test(Object t) {
		switch(kind) {
			default:
				return new HashSet<>((List<String>) operand).contains(((DescuentoLineas) t).getGrupo_cliente());
			case 0:
				return ((DescuentoLineas) t).getArticulo().equals(((ArticleDiscounts) operand).articulo.getCodigoNTV());
			case 1:
				return ((DescuentoLineas) t).getCliente().equals(((ArticleDiscounts) operand).clientCode);
		}
	}
}
