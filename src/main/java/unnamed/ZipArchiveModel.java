package unnamed;

/**
 * What is known of one zip archive: its file, its headers and its end records.
 */
public class ZipArchiveModel {
    public String zipFile;
    public CentralDirectoryData centralDirectory;
    public EndOfCentralDirectory endOfCentralDirectory;
    public Zip64EndLocator zip64Locator;
    public Zip64EndRecord zip64EndRecord;
    public boolean zip64Format;
    public boolean splitArchive;
    public String fileNameCharset;
}
