/*
 * Holds the parsed header fields and tag table of an ICC color profile and renders them as text.
 * The constructor only stores values decoded elsewhere. describe prints the header signatures
 * through writeSignature, then each tag's signature, type signature and size, handing each tag
 * with a known type to that type's dump routine. toString wraps describe and turns any failure
 * into a fixed error string, and getColorSpaceIndex maps the color-space signature to a small
 * index.
 */
package unnamed;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.sanselan.ImageReadException;

/**
 * ICC profile header fields and tag table, with a readable dump in {@link #toString()}.
 */
public final class IccProfile implements ImageParser {

    /**
     * Device class numbers 0–6; nothing in this class maps them to or from the class signatures
     * listed further down.
     */
    public static final int CLASS_INPUT = 0;
    public static final int CLASS_DISPLAY = 1;
    public static final int CLASS_OUTPUT = 2;
    public static final int CLASS_DEVICELINK = 3;
    public static final int CLASS_COLORSPACECONVERSION = 4;
    public static final int CLASS_ABSTRACT = 5;
    public static final int CLASS_NAMEDCOLOR = 6;

    /**
     * Every signature constant packs four ASCII characters, the ones in its trailing comment, into
     * an int with the first character in the top byte; writeSignature unpacks the same layout.
     */
    public static final int icSigHead = 0x68656164;           // 'head'

    public static final int icSigAToB0Tag = 0x41324230;       // 'A2B0'
    public static final int icSigAToB1Tag = 0x41324231;       // 'A2B1'
    public static final int icSigAToB2Tag = 0x41324232;       // 'A2B2'
    /**
     * The colorant and matrix-column tags share one value for each of blue, green and red, so they
     * cannot appear as separate cases of one switch.
     */
    public static final int icSigBlueColorantTag = 0x6258595A;    // 'bXYZ'
    public static final int icSigBlueMatrixColumnTag = 0x6258595A;  // 'bXYZ'
    public static final int icSigBlueTRCTag = 0x62545243;     // 'bTRC'
    public static final int icSigBToA0Tag = 0x42324130;       // 'B2A0'
    public static final int icSigBToA1Tag = 0x42324131;       // 'B2A1'
    public static final int icSigBToA2Tag = 0x42324132;       // 'B2A2'
    public static final int icSigCalibrationDateTimeTag = 0x63616C74;    // 'calt'
    public static final int icSigCharTargetTag = 0x74617267;      // 'targ'
    public static final int icSigChromaticAdaptationTag = 0x63686164;    // 'chad'
    public static final int icSigChromaticityTag = 0x6368726D;     // 'chrm'
    public static final int icSigColorantOrderTag = 0x636C726F;      // 'clro'
    public static final int icSigColorantTableTag = 0x636C7274;      // 'clrt'
    public static final int icSigCopyrightTag = 0x63707274;     // 'cprt'
    public static final int icSigCrdInfoTag = 0x63726469;     // 'crdi'
    public static final int icSigDeviceMfgDescTag = 0x646D6E64;     // 'dmnd'
    public static final int icSigDeviceModelDescTag = 0x646D6464;     // 'dmdd'
    public static final int icSigDeviceSettingsTag = 0x64657673;      // 'devs'
    public static final int icSigGamutTag = 0x67616D74;     // 'gamt'
    public static final int icSigGrayTRCTag = 0x6B545243;     // 'kTRC'
    public static final int icSigGreenColorantTag = 0x6758595A;    // 'gXYZ'
    public static final int icSigGreenMatrixColumnTag = 0x6758595A;  // 'gXYZ'
    public static final int icSigGreenTRCTag = 0x67545243;     // 'gTRC'
    public static final int icSigLuminanceTag = 0x6C756D69;       // 'lumi'
    public static final int icSigMeasurementTag = 0x6D656173;      // 'meas'
    public static final int icSigMediaBlackPointTag = 0x626B7074;       // 'bkpt'
    public static final int icSigMediaWhitePointTag = 0x77747074;       // 'wtpt'
    public static final int icSigNamedColor2Tag = 0x6E636C32;      // 'ncl2'
    public static final int icSigOutputResponseTag = 0x72657370;      // 'resp'
    public static final int icSigPreview0Tag = 0x70726530;       // 'pre0'
    public static final int icSigPreview1Tag = 0x70726531;       // 'pre1'
    public static final int icSigPreview2Tag = 0x70726532;       // 'pre2'
    public static final int icSigProfileDescriptionTag = 0x64657363;   // 'desc'
    public static final int icSigProfileSequenceDescTag = 0x70736571;    // 'pseq'
    public static final int icSigPs2CRD0Tag = 0x70736430;       // 'psd0'
    public static final int icSigPs2CRD1Tag = 0x70736431;       // 'psd1'
    public static final int icSigPs2CRD2Tag = 0x70736432;       // 'psd2'
    public static final int icSigPs2CRD3Tag = 0x70736433;       // 'psd3'
    public static final int icSigPs2CSATag = 0x70733273;      // 'ps2s'
    public static final int icSigPs2RenderingIntentTag = 0x70733269;      // 'ps2i'
    public static final int icSigRedColorantTag = 0x7258595A;    // 'rXYZ'
    public static final int icSigRedMatrixColumnTag = 0x7258595A;  // 'rXYZ'
    public static final int icSigRedTRCTag = 0x72545243;     // 'rTRC'
    public static final int icSigScreeningDescTag = 0x73637264;      // 'scrd'
    public static final int icSigScreeningTag = 0x7363726E;       // 'scrn'
    public static final int icSigTechnologyTag = 0x74656368;      // 'tech'
    public static final int icSigUcrBgTag = 0x62666420;          // 'bfd '
    public static final int icSigViewingCondDescTag = 0x76756564;       // 'vued'
    public static final int icSigViewingConditionsTag = 0x76696577;         // 'view'
    /**
     * Color-space signatures; getColorSpaceIndex accepts each of the 25 listed from here down to
     * icSigSpaceFCLR.
     */
    public static final int icSigXYZData = 0x58595A20;         // 'XYZ '
    public static final int icSigLabData = 0x4C616220;         // 'Lab '
    public static final int icSigLuvData = 0x4C757620;         // 'Luv '
    public static final int icSigYCbCrData = 0x59436272;         // 'YCbr'
    public static final int icSigYxyData = 0x59787920;         // 'Yxy '
    public static final int icSigRgbData = 0x52474220;         // 'RGB '
    public static final int icSigGrayData = 0x47524159;         // 'GRAY'
    public static final int icSigHsvData = 0x48535620;         // 'HSV '
    public static final int icSigHlsData = 0x484C5320;         // 'HLS '
    public static final int icSigCmykData = 0x434D594B;         // 'CMYK'
    public static final int icSigCmyData = 0x434D5920;         // 'CMY '
    /**
     * Only the leading character differs across this family, running 2–9 then A–F.
     */
    public static final int icSigSpace2CLR = 0x32434C52;         // '2CLR'
    public static final int icSigSpace3CLR = 0x33434C52;         // '3CLR'
    public static final int icSigSpace4CLR = 0x34434C52;         // '4CLR'
    public static final int icSigSpace5CLR = 0x35434C52;         // '5CLR'
    public static final int icSigSpace6CLR = 0x36434C52;         // '6CLR'
    public static final int icSigSpace7CLR = 0x37434C52;         // '7CLR'
    public static final int icSigSpace8CLR = 0x38434C52;         // '8CLR'
    public static final int icSigSpace9CLR = 0x39434C52;         // '9CLR'
    public static final int icSigSpaceACLR = 0x41434C52;         // 'ACLR'
    public static final int icSigSpaceBCLR = 0x42434C52;         // 'BCLR'
    public static final int icSigSpaceCCLR = 0x43434C52;         // 'CCLR'
    public static final int icSigSpaceDCLR = 0x44434C52;         // 'DCLR'
    public static final int icSigSpaceECLR = 0x45434C52;         // 'ECLR'
    public static final int icSigSpaceFCLR = 0x46434C52;         // 'FCLR'

    /**
     * Device-class signatures; describe prints deviceClass in the same four-character form.
     */
    public static final int icSigInputClass = 0x73636E72;      // 'scnr'
    public static final int icSigDisplayClass = 0x6D6E7472;      // 'mntr'
    public static final int icSigOutputClass = 0x70727472;      // 'prtr'
    public static final int icSigLinkClass = 0x6C696E6B;      // 'link'
    public static final int icSigAbstractClass = 0x61627374;      // 'abst'
    public static final int icSigColorSpaceClass = 0x73706163;      // 'spac'
    public static final int icSigNamedColorClass = 0x6E6D636C;      // 'nmcl'

    /**
     * Header positions rise from 0 to 84, spaced four apart except for the wider gaps after 24, 56
     * and 68.
     */
    public static final int icHdrSize = 0;
    public static final int icHdrCmmId = 4;
    public static final int icHdrVersion = 8;
    public static final int icHdrDeviceClass = 12;
    public static final int icHdrColorSpace = 16;
    public static final int icHdrPcs = 20;
    public static final int icHdrDate = 24;
    public static final int icHdrMagic = 36;
    public static final int icHdrPlatform = 40;
    public static final int icHdrFlags = 44;
    public static final int icHdrManufacturer = 48;
    public static final int icHdrModel = 52;
    public static final int icHdrAttributes = 56;
    public static final int icHdrRenderingIntent = 64;
    public static final int icHdrIlluminant = 68;
    public static final int icHdrCreator = 80;
    public static final int icHdrProfileID = 84;
    public static final int icTagType = 0;
    public static final int icTagReserved = 4;
    /**
     * icXYZNumberX and icCurveCount share the value 8, so the values alone do not tell the two
     * apart.
     */
    public static final int icXYZNumberX = 8;
    public static final int icCurveCount = 8;
    public static final int icCurveData = 12;
    /**
     * Rendering intents include aliases: icAbsoluteColorimetric and icICCAbsoluteColorimetric are
     * both 3, and icMediaRelativeColorimetric and icRelativeColorimetric are both 1.
     */
    public static final int icAbsoluteColorimetric = 3;
    public static final int icSaturation = 2;
    public static final int icMediaRelativeColorimetric = 1;
    public static final int icICCAbsoluteColorimetric = 3;
    public static final int icRelativeColorimetric = 1;
    public static final int icPerceptual = 0;

    /**
     * Header values, each an int that describe prints as a four-character signature; manufacturer
     * and model are also compared there.
     */
    public final int fileSignature;
    public final int platform;
    public final int manufacturer;
    public final int model;
    public final int renderingIntent;
    public final int creator;
    /**
     * Raw profile bytes. describe reports only their length, and a null array makes it throw,
     * which toString turns into its error text.
     */
    public final byte[] data;
    public final int cmmType;
    public final int deviceClass;

    public final int colorSpace;
    public final int pcs;
    /**
     * describe numbers tags by their array position here, and a null entry makes describe throw.
     */
    public final ImageFormatInfo[] tags;

    /**
     * Stores each argument as given, arrays included, so later changes the caller makes to data or
     * tags show up here.
     */
    public IccProfile(byte[] data, int cmmType, int deviceClass, int colorSpace, int pcs,
                      int fileSignature, int platform, int manufacturer, int model, int renderingIntent, int creator,
                      ImageFormatInfo[] tags) {
        this.data = data;
        this.cmmType = cmmType;
        this.deviceClass = deviceClass;
        this.colorSpace = colorSpace;
        this.pcs = pcs;
        this.fileSignature = fileSignature;
        this.platform = platform;
        this.manufacturer = manufacturer;
        this.model = model;
        this.renderingIntent = renderingIntent;
        this.creator = creator;
        this.tags = tags;
    }

    /**
     * Unpacks the int from the top byte down, one char per byte; for example, 0x52474220 prints as
     * 'RGB '. Masking with 0xFF matters because >> keeps the sign, so without it a top byte of
     * 0x80 or higher would become a char above 255.
     */
    public final void writeSignature(PrintWriter pw, String label, int signature) {
        pw.println(label + ": '" +
                (char) ((signature >> 24) & 0xFF) +
                (char) ((signature >> 16) & 0xFF) +
                (char) ((signature >> 8) & 0xFF) +
                (char) ((signature >> 0) & 0xFF) + "'");
    }

    /**
     * Builds the dump line by line into a StringWriter: the data length, the header signatures,
     * one block per tag, then the issRGB check. ImageReadException and IOException are declared
     * here, and toString absorbs any exception.
     */
    public final String describe() throws ImageReadException, IOException {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);

        String pre = "";
        String post = ": ";
        // pre is empty and post is ": ", so this line reads ": data length: " followed by the byte
        // count.
        pw.println(pre + post + "data length: " + data.length);
        // Labels start with ": " and writeSignature adds ": '", so a display-class value would
        // print as ": ProfileDeviceClassSignature: 'mntr'".
        writeSignature(pw, ": ProfileDeviceClassSignature", this.deviceClass);
        writeSignature(pw, ": CMMTypeSignature", this.cmmType);

        writeSignature(pw, ": ProfileDeviceClassSignature", this.deviceClass);
        writeSignature(pw, ": ColorSpace", this.colorSpace);
        writeSignature(pw, ": ProfileConnectionSpace", this.pcs);
        writeSignature(pw, ": ProfileFileSignature", this.fileSignature);
        writeSignature(pw, ": PrimaryPlatformSignature", this.platform);

        writeSignature(pw, ": ProfileFileSignature", this.fileSignature);
        writeSignature(pw, ": DeviceManufacturer", this.manufacturer);
        writeSignature(pw, ": DeviceModel", this.model);
        writeSignature(pw, ": RenderingIntent", this.renderingIntent);
        writeSignature(pw, ": ProfileCreatorSignature", this.creator);

        for (int i = 0; i < tags.length; i++) {
            ImageFormatInfo tag = tags[i];

            // Each tag line starts with a tab and the tag's array position, such as 3 followed by
            // ": ", so output blocks can be matched to the array.
            String tagPre = "\t" + i + ": ";

            // Uses the same top-byte-first split as writeSignature, but keeps the parts as bytes
            // and turns them into a String with the platform's default charset.
            byte[] tagSignatureBytes = new byte[]{
                    (byte) ((tag.signature >> 24) & 0xFF),
                    (byte) ((tag.signature >> 16) & 0xFF),
                    (byte) ((tag.signature >> 8) & 0xFF),
                    (byte) ((tag.signature >> 0) & 0xFF)};
            // Integer.toHexString gives no leading zeros and shows negative signatures as their
            // unsigned hex, eight digits long.
            pw.println(tagPre + "tag signature: " + Integer.toHexString(tag.signature) + " (" + new String(tagSignatureBytes) + ")");
            // A tag without data prints "data: null" and skips the type signature and dump.
            if (tag.data == null)
                pw.println(tagPre + "data: " + tag.data);
            else {
                pw.println(tagPre + "data: " + tag.data.length);

                String typeSignatureHex = Integer.toHexString(tag.typeSignature);
                byte[] typeSignatureBytes = new byte[]{
                        (byte) ((tag.typeSignature >> 24) & 0xFF),
                        (byte) ((tag.typeSignature >> 16) & 0xFF),
                        (byte) ((tag.typeSignature >> 8) & 0xFF),
                        (byte) ((tag.typeSignature >> 0) & 0xFF)};
                pw.println(tagPre + "data type signature: " + typeSignatureHex + " (" + new String(typeSignatureBytes) + ")");

                // When imageType is set, its name is printed and its dump receives the tag prefix
                // and bytes; otherwise the type prints as unknown.
                if (tag.imageType != null) {
                    pw.println(tagPre + "IccTagType : " + tag.imageType.name);
                    tag.imageType.dump(tagPre, tag.data);
                } else {
                    pw.println(tagPre + "IccTagType : " + "unknown");
                }
            }
            // A blank line ends each tag block.
            pw.println("");
            pw.flush();
        }

        // issRGB is true only when both manufacturer and model equal the two fixed signature
        // values here; a match on one alone prints false.
        boolean isSRgbProfile = manufacturer == 0x49454320 && model == 0x73524742;
        pw.println(pre + post + "issRGB: " + isSRgbProfile);

        pw.flush();

        // The final flush pushes any buffered PrintWriter output into the StringWriter before its
        // text is read.
        return sw.getBuffer().toString();
    }

    /**
     * Maps the colorSpace signature to an index from 0 to 25 in declaration order, except that 10
     * is never returned: CMYK gives 9 and CMY gives 11. Any other signature throws
     * IllegalArgumentException with a message looked up by key.
     */
    public final int getColorSpaceIndex() {

        int index;
        switch (colorSpace) {
            case icSigXYZData:
                index = 0;
                break;
            case icSigLabData:
                index = 1;
                break;
            case icSigLuvData:
                index = 2;
                break;
            case icSigYCbCrData:
                index = 3;
                break;
            case icSigYxyData:
                index = 4;
                break;
            case icSigRgbData:
                index = 5;
                break;
            case icSigGrayData:
                index = 6;
                break;
            case icSigHsvData:
                index = 7;
                break;
            case icSigHlsData:
                index = 8;
                break;
            case icSigCmykData:
                index = 9;
                break;
            case icSigCmyData:
                index = 11;
                break;
            // The nCLR signatures continue from 12: 2CLR gives 12 and FCLR gives 25.
            case icSigSpace2CLR:
                index = 12;
                break;
            case icSigSpace3CLR:
                index = 13;
                break;
            case icSigSpace4CLR:
                index = 14;
                break;
            case icSigSpace5CLR:
                index = 15;
                break;
            case icSigSpace6CLR:
                index = 16;
                break;
            case icSigSpace7CLR:
                index = 17;
                break;
            case icSigSpace8CLR:
                index = 18;
                break;
            case icSigSpace9CLR:
                index = 19;
                break;
            case icSigSpaceACLR:
                index = 20;
                break;
            case icSigSpaceBCLR:
                index = 21;
                break;
            case icSigSpaceCCLR:
                index = 22;
                break;
            case icSigSpaceDCLR:
                index = 23;
                break;
            case icSigSpaceECLR:
                index = 24;
                break;
            case icSigSpaceFCLR:
                index = 25;
                break;
            default:
                throw new IllegalArgumentException(Messages.getString("awt.165"));
        }

        return index;
    }

    /**
     * Any Exception from describe, checked or unchecked, becomes the fixed error text, so callers
     * get a String instead of a failure.
     */
    @Override
    public final String toString() {
        try {
            return describe();
        } catch (Exception e) {
            return "IccProfileInfo: Error";
        }
    }
}
