/*
 * Writes a group of elements and continuation chunks to an OutputSink. A rebuild path is taken
 * when forceRewrite is set, when any element's kind differs from ZipUtil.instanceR, or when the
 * first element is not isFirst, unless the only content is one chunk without a sheet. The rebuild,
 * and the direct path when both elements and chunks exist, emit a header tree holding the first
 * node. Its length fields at offsets 4 and 28 are raised by the size of every later node. The
 * first body, the remaining framed nodes with their bodies, and every element's trailer then
 * follow.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class StreamWriter2 {
    /**
     * Elements are written in list order, and the first one anchors the combined header.
     */
    public ArrayList entries;
    /**
     * When true, the rebuild path is used, unless the only content is a single chunk with no
     * sheet.
     */
    public boolean forceRewrite;
    /**
     * Chunks are always written after all elements, and they are indexed after them, at
     * entries.size() plus their own index.
     */
    public ContinuableRecord[] chunks = new ContinuableRecord[0];

    static {
        ClassRegistry.register(StreamWriter2.class);
    }

    public final void writeTo(OutputSink outputSink) throws IOException {
        // When both lists are empty, nothing at all is written, not even trailers.
        if (this.entries.size() == 0 && this.chunks.length == 0) {
            return;
        }
        boolean rewrite = this.forceRewrite;
        int size = this.entries.size();
        Iterator it = this.entries.iterator();
        // The scan stops at the first element of a different kind, since one such element is
        // enough to force the rebuild.
        while (it.hasNext() && !rewrite) {
            if (((Element) it.next()).getKind() != ZipUtil.instanceR) {
                rewrite = true;
            }
        }
        // Even when every kind matches, a first element that is not marked first still forces the
        // rebuild.
        if (size > 0 && !rewrite && !((Element) this.entries.get(0)).isFirst()) {
            rewrite = true;
        }
        if (size == 0) {
            ContinuableRecord[] chunkArray = this.chunks;
            // This also overrides forceRewrite, so a single sheetless chunk is written directly.
            if (chunkArray.length == 1 && chunkArray[0].sheet == null) {
                rewrite = false;
            }
        }
        if (!rewrite) {
            if (this.chunks.length == 0 && this.entries.size() == 0) {
                return;
            }
            // These two nested tests split the direct case three ways. Elements and chunks
            // together take the combined path below. Chunks alone take the loop further down.
            // Elements alone fall through to the per-element loop after it.
            if (this.chunks.length != 0 || this.entries.size() == 0) {
                if (this.entries.size() != 0 || this.chunks.length == 0) {
                    int count = this.entries.size() + this.chunks.length;
                    BaseRenderer3[] nodes = new BaseRenderer3[count];
                    // Marks which nodes belong to elements with a trailer. For those nodes, the
                    // last 8 bytes of the encoded record are cut off before writing.
                    boolean[] trimTrailer = new boolean[this.chunks.length + this.entries.size()];
                    Iterator it2 = this.entries.iterator();
                    int index = 0;
                    int extraLength = 0;
                    while (it2.hasNext()) {
                        Element element = (Element) it2.next();
                        nodes[index] = element.encodeNode();
                        // The first node sits inside the header tree, so only the nodes after it
                        // add to extraLength.
                        if (index > 0) {
                            extraLength += nodes[index].getTotalLength();
                        }
                        if (element.hasTrailer()) {
                            trimTrailer[index] = true;
                        }
                        index++;
                    }
                    int chunkIndex = 0;
                    while (true) {
                        ContinuableRecord[] chunkArray2 = this.chunks;
                        if (chunkIndex >= chunkArray2.length) {
                            break;
                        }
                        int nodeIndex = this.entries.size() + chunkIndex;
                        ContinuableRecord continuableRecord = chunkArray2[chunkIndex];
                        // Chunk nodes follow the element nodes and are built from the chunk's
                        // continuation record and its lastIndex.
                        nodes[nodeIndex] = continuableRecord.continueRecord.encodeNode(continuableRecord.lastIndex);
                        extraLength += nodes[nodeIndex].getTotalLength();
                        chunkIndex++;
                    }
                    BaseRenderer3 rootNode = new RootNode();
                    rootNode.addChild(new DataPacket(this.entries.size() + this.chunks.length));
                    BaseRenderer3 rootOrEntryNode = new DefaultRequestFragment();
                    ContainerNode containerNode = new ContainerNode();
                    containerNode.addChild(new CounterNonceParams());
                    containerNode.addChild(new EncodedPacket(StatusCode.NONE, 1024, 5));
                    rootOrEntryNode.addChild(containerNode);
                    rootOrEntryNode.addChild(nodes[0]);
                    rootNode.addChild(rootOrEntryNode);
                    byte[] header = rootNode.encodeBody();
                    // Reads the header's two 4-byte length fields at offsets 4 and 28, adds
                    // extraLength to each and writes them back, so they also cover the records
                    // that follow. Example: a field reading 100, with later nodes of 40 and 60
                    // bytes, becomes 200.
                    ZipUtil.writeInt(ZipUtil.readInt(header[4], header[5], header[6], header[7]) + extraLength, header, 4);
                    ZipUtil.writeInt(ZipUtil.readInt(header[28], header[29], header[30], header[31]) + extraLength, header, 28);
                    if (trimTrailer[0]) {
                        byte[] trimmed = new byte[header.length - 8];
                        System.arraycopy(header, 0, trimmed, 0, trimmed.length);
                        header = trimmed;
                    }
                    outputSink.write(new BinaryRecord(header));
                    ((Element) this.entries.get(0)).writeBody(outputSink);
                    // Each node after the first is framed by its own header. An element's body
                    // follows its record, while a chunk is followed by its formatting and then by
                    // the chunk itself.
                    for (int i = 1; i < count; i++) {
                        byte[] record = nodes[i].addHeader(nodes[i].getPayload());
                        if (trimTrailer[i]) {
                            byte[] trimmed = new byte[record.length - 8];
                            System.arraycopy(record, 0, trimmed, 0, trimmed.length);
                            record = trimmed;
                        }
                        outputSink.write(new BinaryRecord(record));
                        // Indexes below entries.size() are elements, and the rest map to chunks[i
                        // - entries.size()].
                        if (i < this.entries.size()) {
                            ((Element) this.entries.get(i)).writeBody(outputSink);
                        } else {
                            ContinuableRecord continuableRecord2 = this.chunks[i - this.entries.size()];
                            outputSink.write(continuableRecord2.formatting);
                            outputSink.write(continuableRecord2);
                        }
                    }
                    // Trailers come last, after every body and chunk, in element order.
                    Iterator it3 = this.entries.iterator();
                    while (it3.hasNext()) {
                        ((Element) it3.next()).writeTrailer(outputSink);
                    }
                    return;
                }
                // Chunks alone: each chunk writes its sheet and its formatting only when they are
                // present, and then writes itself, with no combined header.
                int chunkIndex = 0;
                while (true) {
                    ContinuableRecord[] chunkArray3 = this.chunks;
                    if (chunkIndex >= chunkArray3.length) {
                        return;
                    }
                    ContinuableRecord continuableRecord3 = chunkArray3[chunkIndex];
                    BinaryRecord sheet = continuableRecord3.sheet;
                    if (sheet != null) {
                        outputSink.write(sheet);
                    }
                    LevelInfo levelInfo = continuableRecord3.formatting;
                    if (levelInfo != null) {
                        outputSink.write(levelInfo);
                    }
                    outputSink.write(continuableRecord3);
                    chunkIndex++;
                }
            }
            // Elements alone: each element writes its own header record and body, and all trailers
            // follow after the last body.
            for (Element element2 : (ArrayList<Element>) this.entries) {
                outputSink.write(element2.getHeaderRecord());
                element2.writeBody(outputSink);
            }
            for (Element element3 : (ArrayList<Element>) this.entries) {
                element3.writeTrailer(outputSink);
            }
            return;
        } else {
            // Rebuild path: same combined layout, but element nodes are fully encoded with
            // encodeBody up front and kept as byte arrays in encoded.
            int count = this.chunks.length + this.entries.size();
            Object[] encoded = new Object[count];
            Iterator it4 = this.entries.iterator();
            int index = 0;
            int extraLength = 0;
            Packet firstNode = null;
            while (it4.hasNext()) {
                BaseRenderer3 encodeNode = ((Element) it4.next()).encodeNode();
                // An element whose encodeNode returns null leaves its slot empty and adds nothing
                // to extraLength.
                if (encodeNode != null) {
                    byte[] body = encodeNode.encodeBody();
                    encoded[index] = body;
                    if (index == 0) {
                        firstNode = encodeNode;
                    } else {
                        extraLength += body.length;
                    }
                }
                index++;
            }
            int chunkIndex = 0;
            while (true) {
                ContinuableRecord[] chunkArray4 = this.chunks;
                if (chunkIndex >= chunkArray4.length) {
                    break;
                }
                ContinuableRecord continuableRecord4 = chunkArray4[chunkIndex];
                Packet chunkNode = continuableRecord4.continueRecord.encodeNode(continuableRecord4.lastIndex);
                byte[] chunkBytes = chunkNode.addHeader(chunkNode.getPayload());
                encoded[this.entries.size() + chunkIndex] = chunkBytes;
                // With no elements, the first chunk takes the first node's place in the header
                // tree and is left out of extraLength.
                if (chunkIndex == 0 && this.entries.size() == 0) {
                    firstNode = chunkNode;
                } else {
                    extraLength += chunkBytes.length;
                }
                chunkIndex++;
            }
            BaseRenderer3 rootNode2 = new RootNode();
            rootNode2.addChild(new DataPacket(this.entries.size() + this.chunks.length));
            BaseRenderer3 rootOrEntryNode2 = new DefaultRequestFragment();
            ContainerNode containerNode2 = new ContainerNode();
            containerNode2.addChild(new CounterNonceParams());
            containerNode2.addChild(new EncodedPacket(StatusCode.NONE, 1024, 5));
            rootOrEntryNode2.addChild(containerNode2);
            rootOrEntryNode2.addChild(firstNode);
            rootNode2.addChild(rootOrEntryNode2);
            byte[] header = rootNode2.encodeBody();
            ZipUtil.writeInt(ZipUtil.readInt(header[4], header[5], header[6], header[7]) + extraLength, header, 4);
            ZipUtil.writeInt(ZipUtil.readInt(header[28], header[29], header[30], header[31]) + extraLength, header, 28);
            // Only the first element can cause the header to be trimmed; a chunk in first place
            // never does.
            if (this.entries.size() > 0 && ((Element) this.entries.get(0)).hasTrailer()) {
                byte[] trimmed = new byte[header.length - 8];
                System.arraycopy(header, 0, trimmed, 0, trimmed.length);
                header = trimmed;
            }
            outputSink.write(new BinaryRecord(header));
            // The first body is the first element's. With no elements, it is the first chunk's
            // formatting followed by the chunk.
            if (this.entries.size() > 0) {
                ((Element) this.entries.get(0)).writeBody(outputSink);
            } else {
                ContinuableRecord continuableRecord5 = this.chunks[0];
                outputSink.write(continuableRecord5.formatting);
                outputSink.write(continuableRecord5);
            }
            for (int i = 1; i < count; i++) {
                byte[] record = (byte[]) encoded[i];
                // Trimming here applies only to element records, so chunk records are always
                // written whole.
                if (i < this.entries.size() && ((Element) this.entries.get(i)).hasTrailer()) {
                    byte[] trimmed = new byte[record.length - 8];
                    System.arraycopy(record, 0, trimmed, 0, trimmed.length);
                    record = trimmed;
                }
                outputSink.write(new BinaryRecord(record));
                if (i < this.entries.size()) {
                    ((Element) this.entries.get(i)).writeBody(outputSink);
                } else {
                    ContinuableRecord continuableRecord6 = this.chunks[i - this.entries.size()];
                    outputSink.write(continuableRecord6.formatting);
                    outputSink.write(continuableRecord6);
                }
            }
            Iterator it5 = this.entries.iterator();
            while (it5.hasNext()) {
                ((Element) it5.next()).writeTrailer(outputSink);
            }
        }
    }
}
