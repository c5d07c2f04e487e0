package unnamed;

public final class ConfigPacket extends Record {

    public byte[] payload;
    public ByteUtils parityMode;
    public ByteUtils flowMode;
    public double scale;
    public double offset;
    public int baseId;
    public int maxLength;
    public int minLength;
    public int timeout;
    public int retries;
    public int extraFlags;
    public int interval;
    public int limit;
    public boolean active;


    @Override
    public final byte[] encodePayload() {
        payload = new byte[34];
        ByteUtils.writeShort( this.baseId, payload, 0);
        ByteUtils.writeShort( this.interval, payload, 2);
        ByteUtils.writeShort( extraFlags, payload, 4);
        ByteUtils.writeShort( timeout, payload, 6);
        ByteUtils.writeShort( retries, payload, 8);
        int flags = 0;
        if (this.flowMode == ByteUtils.FLOW_MODE_SET) {
            flags = "\u0001".intern().length();
        }

        if (this.parityMode == ByteUtils.PARITY_MODE_SET) {
            flags |= 2;
        }

        if (extraFlags != 0) {
            flags |= 128;
        }

        if (!active) {
            flags |= "\u0004".length();
        }

        ByteUtils.writeShort(flags, payload, 10);
        ByteUtils.writeShort( maxLength, payload, 12);
        ByteUtils.writeShort( minLength, payload, 14);
        ByteUtils.writeDouble( scale, payload, 16);
        ByteUtils.writeDouble( offset, payload, 24);
        ByteUtils.writeShort( limit, payload, 32);
        return this.payload;
    }



    public ConfigPacket(SheetSettings settings) {
        super(ByteConstants.CONFIG);
        ClassRegistry.register(ConfigPacket.class);
        this.parityMode = settings.paperSize;
        this.flowMode = settings.orientation;
        this.scale = settings.headerMargin;
        this.offset = settings.footerMargin;
        this.baseId = settings.cellAlignment.value;
        this.maxLength = settings.printResolutionX;
        this.minLength = settings.printResolutionY;
        this.timeout = settings.rowHeight;
        this.retries = settings.zoom;
        this.extraFlags = settings.pageNumber;
        this.interval = settings.columnWidth;
        this.limit = settings.copies;
        this.active = true;
    }
}
