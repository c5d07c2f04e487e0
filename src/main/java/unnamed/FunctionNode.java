/*
 * Expression node for a function call. It takes its arguments from an operand stack, prints itself
 * as name(arg,arg) and encodes itself as its operands' bytes followed by a three-byte function
 * token. popArgs, print and encode all read the signature, so a node built with the code-page-only
 * constructor needs additional assigned before any of them is called.
 */
package unnamed;

import java.util.Stack;

public final class FunctionNode extends Expression {

    public CodePage attribute;

    public FunctionSignature additional;

    public FunctionNode(final FunctionSignature functionSignature, final CodePage attribute) {
        this.additional = functionSignature;
        this.attribute = attribute;
    }

    public FunctionNode(final CodePage codePage) {
        this.attribute = codePage;
    }

    @Override
    public final void popArgs(final Stack stack) {
        final AbstractNode[] array = new AbstractNode[this.additional.argCount];
        // Pops from the top into the last slot, so arguments end up in source order: with a then b
        // pushed for a two-argument call, b goes to index 1 and a to index 0.
        for (int i = array.length - 1; i >= 0; --i) {
            array[i] = (AbstractNode) stack.pop();
        }
        for (int n = 0; n < this.additional.argCount; ++n) {
            this.addOperand(array[n]);
        }
    }

    @Override
    public final void print(final StringBuffer sb) {
        sb.append(this.additional.getName(this.attribute));
        sb.append('(');
        final int c = this.additional.argCount;
        // A zero-argument function prints as name() and reads no operands.
        if (c > 0) {
            final AbstractNode[] operands = this.operands;
            operands[0].print(sb);
            for (int i = 1; i < c; ++i) {
                sb.append(',');
                operands[i].print(sb);
            }
        }
        sb.append(')');
    }

    @Override
    public final int getType() {
        return 3;
    }

    @Override
    public final byte[] encode() {
        final AbstractNode[] operands = this.operands;
        // Operand encodings are concatenated in order, with the accumulated array copied into a
        // larger one for each operand.
        byte[] array = new byte[0];
        for (int i = 0; i < operands.length; ++i) {
            final byte[] bytes = operands[i].encode();
            final byte[] array2 = new byte[array.length + bytes.length];
            System.arraycopy(array, 0, array2, 0, array.length);
            System.arraycopy(bytes, 0, array2, array.length, bytes.length);
            array = array2;
        }
        // Operands are followed by the token byte and the function index.
        final byte[] array3 = new byte[array.length + 3];
        System.arraycopy(array, 0, array3, 0, array.length);
        // The alternate flag chooses between the primary and secondary function token; the
        // signature's index fills the last two bytes.
        array3[array.length] = (!this.alternate ? KeyCode.FUNCTION.getCode() : KeyCode.FUNCTION.getSecondaryCode());
        ZipUtil.writeShort(this.additional.index, array3, 1 + array.length);
        return array3;
    }

    static {
        ClassRegistry.register(FunctionNode.class);
    }
}
