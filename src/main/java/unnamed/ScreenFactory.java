package unnamed;

/**
 * Supplies an AddOperator as the first screen expression and an AdditionOperator as the second.
 */
public final class ScreenFactory extends ScreenFactoryBase {
	@Override public Expression createFirstScreen() {
		return new AddOperator();
	}
	@Override public Expression createSecondScreen() {
		return new AdditionOperator();
	}
}
