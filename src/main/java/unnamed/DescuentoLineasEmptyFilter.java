/*
 * Predicates over discount lines that test whether one chosen text field equals the empty string.
 * Six shared instances each pick their field through the kind number given to the constructor. A
 * kind of 5, or any number outside 0 to 4, falls to the default branch and tests the customer
 * field.
 */
package unnamed;

import es.syvovio.bhtdroid.orm.DescuentoLineas;

import java.util.function.Predicate;

public final class DescuentoLineasEmptyFilter implements Predicate<DescuentoLineas>
{
	public static final DescuentoLineasEmptyFilter FAMILY_EMPTY = new DescuentoLineasEmptyFilter(0);

	public static final DescuentoLineasEmptyFilter SUBFAMILY_EMPTY = new DescuentoLineasEmptyFilter(1);

	public static final DescuentoLineasEmptyFilter ARTICLE_EMPTY = new DescuentoLineasEmptyFilter(2);

	public static final DescuentoLineasEmptyFilter COLLECTION_EMPTY = new DescuentoLineasEmptyFilter(3);

	public static final DescuentoLineasEmptyFilter CUSTOMER_GROUP_EMPTY = new DescuentoLineasEmptyFilter(4);

	public static final DescuentoLineasEmptyFilter CUSTOMER_EMPTY = new DescuentoLineasEmptyFilter(5);

	@Override
	public boolean test(DescuentoLineas ldata)
	{
		switch (this.kind)
		{
			case 0:
			{
				// The check calls equals on the field's value, so the field must not be null, and
				// text made only of spaces does not count as empty.
				return ldata.getFamilia()
						.equals("");
			}

			case 1:
			{
				return ldata.getSubfamilia()
						.equals("");
			}

			case 2:
			{
				return ldata.getArticulo()
						.equals("");
			}

			case 3:
			{
				return ldata.getColeccion()
						.equals("");
			}

			case 4:
			{
				return ldata.getGrupo_cliente()
						.equals("");
			}

			default:
			{
				return ldata.getCliente()
						.equals("");
			}
		}
	}

	/**
	 * Chooses the tested field: 0 family, 1 subfamily, 2 article, 3 collection, 4 customer group,
	 * anything else customer.
	 */
	public final int kind;

	public DescuentoLineasEmptyFilter(int kind)
	{
		this.kind = kind;
	}

}
