/*
 * Keeps a record stream either as raw bytes or as a list of entry objects, and turns it back into
 * bytes. A builder of type CREATED starts as built, while other types must first receive their
 * stored bytes through append; getRoot then parses those bytes once, checks them and caches the
 * second child as root. writeTo rebuilds bytes from an index record, a StreamBuffer of entries, a
 * footer and an end marker, and sends the result to the sink. For LOADED builders, writeTo reads
 * existing entries through getRoot, so the stored bytes must already be in place.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public final class ByteBuilder implements ByteSource
{
    public static ClassRegistry logger = ClassRegistry.getLogger(ByteBuilder.class);

    public ZipUtil type;
    public boolean built;
    public int numRecords;
    public int numFields;
    public int numRefs;
    public BaseRenderer3 parser;

    public ArrayList entries;

    public HashMap names;

    public boolean dirty;
    public byte[] bytes;

    public int maxLevel;
    public int maxSize;

    public ByteBuilder(ZipUtil type)
    {
        this.type = type;
        // Only CREATED starts as built, so getRoot parses stored bytes just for the other types.
        this.built = (type == ZipUtil.CREATED);
        this.entries = new ArrayList();
        this.names = new HashMap();
        this.dirty = false;
        // maxLevel and maxSize start at 1 and 1024 and change only through Math.max in noteLevel
        // and addEntry, so they never shrink.
        this.maxLevel = 1;
        this.maxSize = 1024;
    }

    @Override
	public final byte[] getBytes()
    {
        return bytes;
    }

    public StreamBuffer root;

    public final StreamBuffer getRoot()
    {
        // The lookup runs again while root is null; after the first parse, built stays true and
        // the bytes are not parsed again.
        if (root == null)
        {
            // Parse the stored bytes once before looking at the children
            if (!built)
            {
                RecordData buffer = new RecordData(this, 0);
                ZipUtil.verify(buffer.valid);
                this.parser = new BaseRenderer3(buffer);
                // The checks passed to ZipUtil.verify require the parse to cover the whole stored
                // array and the top record to be PRIMARY.
                ZipUtil.verify(parser.getLength() == bytes.length);
                ZipUtil.verify(parser.getInfo() == StatusCode2.PRIMARY);
                built = true;
            }
            Packet[] records = parser.getChildren();

            if (records.length > 1)
            {
                // Only the second child can become root; if there are fewer than two children or
                // it is not SECONDARY, root stays null.
                if (records[1].getInfo() == StatusCode2.SECONDARY)
                {
                    root = (StreamBuffer) records[1];
                }
            }
        }

        return root;
    }

    public final void incrementCount()
    {
        this.numRecords++;
    }

    public final void noteLevel(LevelInfo level)
    {
        // dirty is set even when level is null; only the maximum depends on level.
        this.dirty = true;
        if (level != null)
        {
            this.maxLevel = Math.max(this.maxLevel, level.value);
        }
    }

    public final void append(byte[] array)
    {
        // Each call copies into a new array, so the caller's array is never kept; 10 stored bytes
        // plus 4 appended give 14, with the new bytes at 10 to 13.
        if (bytes == null)
        {
            this.bytes = new byte[array.length];
            System.arraycopy(array, 0, this.bytes, 0, array.length);
        } else
        {
            byte[] newarr = new byte[bytes.length + array.length];
            System.arraycopy(bytes, 0, newarr, 0, bytes.length);
            System.arraycopy(array, 0, newarr, bytes.length, array.length);
            this.bytes = newarr;
        }
    }

    public final void addEntry(Element entry)
    {
        entries.add(entry);
        this.maxLevel = Math.max(maxLevel, entry.getLevel());
        this.maxSize = Math.max(maxSize, entry.getSize());
    }

    public final void writeTo(OutputSink output) throws IOException
    {
        if (type == ZipUtil.CREATED)
        {
            BaseRenderer3 parser = new BaseRenderer2();

            // The index size counts fields, records and one more; with numFields 2 and numRecords
            // 3 it is 6, holding the entries 1 and 3.
            IndexRecord record = new IndexRecord(numFields + numRecords + 1);
            record.addEntry(1);
            record.addEntry(numFields + 1);
            parser.add(record);

            StreamBuffer block = new StreamBuffer();
            int count = 0;
            for (Object object : entries)
            {
                if (object instanceof Attribute)
                {
                    // Only Attribute entries become Entry objects in the block; other elements are
                    // skipped.
                    count++;
                    Attribute variable = (Attribute) object;
                    block.add(new Entry(variable));
                }
            }

            // With no attributes the block is left out of the output entirely.
            if (count > 0)
            {
                block.entryCount = count;
                block.header.instance = count;
                parser.add(block);
            }

            parser.add(new Footer());
            parser.add(new EndMarker());

            bytes = parser.getData();

        } else if (type == ZipUtil.LOADED)
        {
            BaseRenderer3 parser = new BaseRenderer2();

        	    IndexRecord record = new IndexRecord(numFields + numRecords + 1);
            record.addEntry(1);
            // Unlike CREATED, the second index entry also counts numRefs.
            record.addEntry(numFields + numRefs + 1);
            parser.add(record);

            StreamBuffer block = new StreamBuffer();
            // The block count is numFields, whatever number of entries is added below.
            block.entryCount = numFields;
            block.header.instance = numFields;

            // Existing entries first, then the newly created ones
            BaseRenderer3 existing = getRoot();
            if (existing != null)
            {
                // Every child of the existing root is cast to Entry and placed ahead of the new
                // ones.
                for (Packet rootRecord : existing.getChildren())
                {
                    block.add((Entry) rootRecord);
                }
            }

            for (Element member : (ArrayList<Element>)entries)
            {
                if (member instanceof Attribute)
                {
                    Attribute att = (Attribute) member;
                    // Only attributes whose own type is CREATED are appended.
                    if (att.type == ZipUtil.CREATED)
                    {
                        block.add(new Entry(att));
                    }
                }
            }
            parser.add(block);

            Footer footer = new Footer();
            // The LOADED footer carries three fixed properties that the CREATED footer does not
            // have.
            footer.addProperty(191, false, 524296);
            footer.addProperty(385, false, 134217737);
            footer.addProperty(448, false, 134217792);
            parser.add(footer);

            parser.add(new EndMarker());

            bytes = parser.getData();
        }

        // For any other type, bytes is not rebuilt and the stored array is written as it is.
        output.write(new ByteBlock(bytes));
    }
}
