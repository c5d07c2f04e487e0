/*
 * Base for two-operand expression nodes that render themselves as text and as a postfix byte
 * sequence. reduce builds a node from an operand stack by popping its two operands. appendTo
 * writes operands[1], then the operator, then operands[0]. toBytes keeps that same left-to-right
 * order and puts the node's one-byte opcode after its operands.
 */
package unnamed;

import java.util.Stack;

public abstract class BinaryExpression extends Expression {
    static {
        ClassRegistry.forClass(BinaryExpression.class);
    }

    public abstract String getOperator();
    public abstract KeyCode getOpcode();

    @Override
    public byte[] toBytes() {
		// Walks operands from last to first, so with operands[1]=L and operands[0]=R the result is
		// bytes(L), then bytes(R), then one opcode byte. Each step copies into a new array, and
		// the loop accepts any operand count.
		byte[] result = new byte[0];
		for(int i=operands.length-1; i>=0; i--) {
			byte[] element = operands[i].toBytes();
			byte[] andresult = new byte[result.length+element.length];
			System.arraycopy(result, 0, andresult, 0, result.length);
			System.arraycopy(element, 0, andresult, result.length, element.length);
			result = andresult;
		}
		byte[] andresult = new byte[result.length+1];
		System.arraycopy(result, 0, andresult, 0, result.length);
		andresult[result.length]=this.getOpcode().getCode();
		return andresult;
    }

    @Override
    public final void appendTo(StringBuffer sc) {
        operands[1].appendTo(sc);
        sc.append(getOperator());
        operands[0].appendTo(sc);
    }

    @Override
    public final void reduce(Stack ec) {
        // Pops the top of the stack first and adds it as the first operand, so at least two nodes
        // must be on the stack.
        final AbstractNode se = (AbstractNode) ec.pop();
        final AbstractNode se1 = (AbstractNode) ec.pop();
        this.addOperand(se);
        this.addOperand(se1);
    }
}
