/*
 * Frame that reads width and height from the first four data bytes, two bytes each. Shorter data
 * leaves both at 0.
 */
package unnamed;

public final class DimensionsBlock extends BaseFrame {
    public int width = 0;
    public int height = 0;
    
    static {
        ClassRegistry.register(DimensionsBlock.class);
    }

    public DimensionsBlock(RecordEntry record) {
        super(record);
        byte[] rD = record.getData();
        if (rD.length >= 4) {
            this.width = ZipUtil.bytesToInt(rD[0],rD[1]);
            this.height = ZipUtil.bytesToInt(rD[2],rD[3]);
        }
    }
    
}
