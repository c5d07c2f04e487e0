/*
 * Screen factory whose primary expression is a new SeparatorSpec and whose secondary expression is
 * a new AttributeSpec on every call.
 */
package unnamed;

public final class AttributeFactory extends ScreenFactoryBase {

	static {
		ClassRegistry.register(ScreenFactoryBase.class);
	}

	@Override
	public final Expression createSecondaryExpression() {
		return new AttributeSpec();
	}

	@Override
	public final Expression createPrimaryExpression() {
		return new SeparatorSpec();
	}
}
