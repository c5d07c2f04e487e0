package unnamed;

/**
 * The name GaloisField gives its zero and one polynomials; the same polynomial as GaloisPolynomial.
 */
public final class ps extends GaloisPolynomial {
    public ps(GaloisField field, int[] coefficients) {
        super(field, coefficients);
    }
}
