/*
 * Builds a SEGMENTS record from a list of elements. The start position comes from the first
 * element, endY is startY plus the count minus one, and each element's format index goes into
 * lengths while every id stays 0. encodePayload writes startX, startY, one 6-byte slot per entry,
 * and then endY.
 */
package unnamed;

import java.util.List;
import java.util.Objects;

public final class SegmentsPayload extends MapPayload {
	public int startX, endY;
	public int startY;
	public int[] ids;
	public int[] lengths;

	public SegmentsPayload(List lengths) {
		super(RecordType.SEGMENTS);
		// An empty list fails here, because element 0 is read first.
		startX = ((Segment) lengths.get(0)).x;
		startY = ((Segment) lengths.get(0)).y;
		// For example, three elements starting at y 5 give an endY of 7.
		endY = lengths.size() + startY - 1;
		ids = new int[lengths.size()];
		this.lengths = new int[lengths.size()];
		for (int i = 0; i < lengths.size(); i++) {
			Objects.requireNonNull((Segment) lengths.get(i));
			ids[i] = (int) 0.0;
			this.lengths[i] = ((Cell) lengths.get(i)).format.index;
		}
	}

	@Override
	public final byte[] encodePayload() {
		// The buffer needs 4 bytes for the start position, 6 per entry and 2 for endY; two entries
		// give 18 bytes, with entries at offsets 4 and 10 and endY at 16.
		final byte[] payloadBytes = new byte[6 + ids.length * 6];
		ZipUtil.writeShort(startX, payloadBytes, 0);
		ZipUtil.writeShort(startY, payloadBytes, 2);
		int offset = 4;
		// Each entry takes 6 bytes: a short followed by the shifted id
		for (int i = 0; i < ids.length; i++) {
			ZipUtil.writeShort(lengths[i], payloadBytes, offset);
			// Because every id is 0, this writes 2; bytes offset+4 and offset+5 are left as zero.
			ZipUtil.writeUnsignedShort((ids[i] << 2) | 2, payloadBytes,
					offset + 2);
			offset += 6;
		}
		ZipUtil.writeShort(endY, payloadBytes, offset);
		return payloadBytes;
	}
}
