/*
 * A frame-sequence element that owns a binary header and keeps a frame count, a current frame and
 * a state value. On construction it hands the header bytes to a collector and adds itself to its
 * owner. Its first setFrameInfo call moves the state from initial to updated, and getRenderer
 * checks the state through ZipUtil.checkState. It writes nothing to either output sink, and its
 * text and renderer are always null.
 */
package unnamed;

import java.io.IOException;

public final class FrameSequence implements Element {
	
	public BinaryRecord header;
	public ByteBuilder owner;
	public ZipUtil state;
	public int currentFrame;
	public int frameCount;
	public boolean started;
	
	/**
	 * Order matters here: the header is stored before the element adds itself, so the owner
	 * already sees a valid header if it reads one when the entry is added.
	 */
	public FrameSequence(BinaryRecord header, DataCollector collector, ByteBuilder owner) {
		this.started = false;
		this.state = ZipUtil.STATE_INITIAL;
		this.owner = owner;
		this.header = header;
		collector.add(header.data);
		owner.addEntry(this);
		this.started = true;
	}

	@Override
	public final ZipUtil getState() {
		return state;
	}

	@Override
	public final boolean isFirst() {
		return header.modified;
	}

	@Override
	public final String getText() {
		ZipUtil.checkState(false);
		return null;
	}

	@Override
	public final boolean isEditable() {
		return false;
	}

	@Override
	public final int getCurrentFrame() {
		if (!started) started = true;
		return currentFrame;
	}

	@Override
	public final int getFrameCount() {
		if (!started) started = true;
		return frameCount;
	}

	@Override
	public final void writeTo(OutputSink sink) throws IOException {
		/* empty */
	}

	@Override
	public final BaseRenderer3 getRenderer() {
		if (!started) started = true;
		// The check gets true only while setFrameInfo has never run, because after its first call
		// the state stays updated.
		ZipUtil.checkState(state == ZipUtil.STATE_INITIAL);
		if (!started) started = true;
		return null;
	}

	@Override
	public final void setFrameInfo(int frameCount, int unused, int currentFrame) {
		// The middle argument is discarded. Only the frame count and the current frame are kept.
		this.frameCount = frameCount;
		this.currentFrame = currentFrame;
		// The state changes only once. Later calls update the counts but leave the state as
		// updated.
		if(state == ZipUtil.STATE_INITIAL) state = ZipUtil.STATE_UPDATED;
	}

	@Override
	public final void writeExtra(OutputSink sink) throws IOException {
		/* empty */
	}

	@Override
	public final void setOwner(ByteBuilder drawing) {
		this.owner = drawing;
	}

	@Override
	public final BinaryRecord getHeader() {
		return header;
	}

	static {
		// Runs once, when the class is first initialized, so the class is registered before any
		// instance exists.
		ClassRegistry.register(FrameSequence.class);
	}
}
