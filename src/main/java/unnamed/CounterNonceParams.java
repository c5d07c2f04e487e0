/*
 * Holds a 16-byte nonce: the no-argument constructor sets COUNTER_NONCE, header version 1 and a
 * zero-filled nonce, and getKeyStream returns that nonce encoded as payload.
 */
package unnamed;

public final class CounterNonceParams
extends BasePayloadRecord {
    public byte[] nonce;

    public CounterNonceParams(PayloadSource payloadSource) {
        super(payloadSource);
    }

    public CounterNonceParams() {
        super(StatusCode2.COUNTER_NONCE);
        this.header.version = 1;
        this.nonce = new byte[16];
    }

    @Override
    public final byte[] getKeyStream() {
        return this.encodePayload(this.nonce);
    }
}
