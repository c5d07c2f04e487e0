/*
 * Parses a BIFF7 or BIFF8 workbook from a stream into a jxl.read.biff.h object and returns it as a
 * WorkbookReader. openWorkbook first checks that the stream opens with a globals BOF. It then
 * loops over the workbook-global records, routing each type into fields of that object until an
 * EOF ends the loop. Next it reads one sheet substream per following BOF, pairing each with a
 * BOUNDSHEET entry kept in the first pass. Sheet-scoped names are gathered during the first pass
 * and attached only at the end, because the sheets they point to exist only after the second pass.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import jxl.biff.NumFormatRecordsException;
import jxl.read.biff.BiffException;
import jxl.read.biff.PasswordException;

public abstract class WorkbookReader {
    private static final String VERSION = "2.6.12";

    /**
     * Reads the whole stream in one call. It throws BiffException when the first BOF is neither
     * BIFF8 nor BIFF7 or is not of type 5, and PasswordException as soon as a FILEPASS record
     * appears.
     */
    public static WorkbookReader openWorkbook(InputStream stream) throws IOException, BiffException {
        CodePage settings = new CodePage();
        jxl.read.biff.d file = new jxl.read.biff.d(stream, settings);
        jxl.read.biff.h workbookReader = new jxl.read.biff.h(file, settings);

        // The opening BOF is kept on p and is later handed to every sheet constructor.
        Catalog bof = new Catalog(workbookReader.a.c());
        workbookReader.p = bof;

        // The globals loop runs while b equals 1 and the EOF branch decrements b, so the loop ends
        // at the first EOF, provided b was 0 before this increment.
        ++workbookReader.b;

        if (!bof.isBiff8() && !bof.isBiff7()) {
            throw new BiffException(BiffException.a);
        } else {
            // Only type 5 is accepted; any other type fails with BiffException.b, even when the
            // version check passed.
            boolean globals = bof.type == 5;
            if (!globals) {
                throw new BiffException(BiffException.b);
            } else {
                RecordEntry record = null;
                Catalog sheetBof = null;
                // continuations is reused and cleared for each SST. localNames holds names whose f
                // is non-zero until the sheets have been built.
                ArrayList continuations = new ArrayList();
                ArrayList localNames = new ArrayList();
                workbookReader.l = new ArrayList();
                workbookReader.m = new ArrayList();

// Procesar el resto de registros del Workbook hasta su EOF
                while (workbookReader.b == 1) {
                    // Each pass reads one record and branches on its type; a type with no branch
                    // is read and dropped.
                    record = workbookReader.a.c();

                    RecordType type = record.type;
                    if (type == RecordType.SST) {
                        continuations.clear();

                        // Takes records from a.c() for as long as a.d() reports CONTINUE, so the
                        // SST and all its continuations go into one ContinuationChain stored on d.
                        while (workbookReader.a.d().type == RecordType.CONTINUE) {
                            continuations.add(workbookReader.a.c());
                        }

                        RecordEntry[] continuationRecords = (RecordEntry[]) continuations.toArray(new RecordEntry[continuations.size()]);
                        workbookReader.d = new ContinuationChain(record, continuationRecords, workbookReader.r);
                    } else if (type == RecordType.FILEPASS) {
                        throw new PasswordException();
                    } else if (type == RecordType.NAME) {
                        jxl.read.biff.e nameRecord;
                        // BIFF7 names need the extra jxl.read.biff.e.i argument. The size of l is
                        // taken before the add, so the first name gets 0, the second 1, and so on.
                        if (bof.isBiff8()) {
                            nameRecord = new jxl.read.biff.e(record, workbookReader.r, workbookReader.l.size());
                        } else {
                            nameRecord = new jxl.read.biff.e(record, workbookReader.r, workbookReader.l.size(), jxl.read.biff.e.i);
                        }

                        workbookReader.l.add(nameRecord);
                        // An f of 0 puts the name in map k under key c. Any other value parks it
                        // in localNames, because f is used later as a 1-based index into the sheet
                        // list h.
                        if (nameRecord.f == 0) {
                            workbookReader.k.put(nameRecord.c, nameRecord);
                        } else {
                            localNames.add(nameRecord);
                        }
                    } else if (type == RecordType.FONT) {
                        FontRecord font;
                        if (bof.isBiff8()) {
                            font = new FontRecord(record, workbookReader.r);
                        } else {
                            font = new FontRecord(record, workbookReader.r, FontRecord.BIFF7);
                        }

                        // Fonts are passed to g_2.a in the order they appear in the stream.
                        workbookReader.g_2.a(font);
                    } else if (type == RecordType.WINDOW_INFO) {
                        WindowInfoRecord windowInfo = new WindowInfoRecord(record);
                        workbookReader.f.f = windowInfo;
                    } else if (type == RecordType.NINETEENFOUR) {
                        // c becomes true only when the first data byte is exactly 1; any other
                        // value leaves it false.
                        workbookReader.c = record.getData()[0] == 1;
                    } else if (type == RecordType.FORMAT) {
                        DateFormat format;
                        if (bof.isBiff8()) {
                            format = new DateFormat(record, workbookReader.r, DateFormat.BIFF8);
                        } else {
                            format = new DateFormat(record, workbookReader.r, DateFormat.BIFF7);
                        }

                        // A NumFormatRecordsException is not rethrown here; its message goes to
                        // ZipUtil.verify together with false.
                        try {
                            workbookReader.f.a(format);
                        } catch (NumFormatRecordsException formatException) {
                            ZipUtil.verify(false, formatException.getMessage());
                        }
                    } else if (type == RecordType.XF) {
                        NumberFormat xf;
                        if (bof.isBiff8()) {
                            xf = new NumberFormat(record, workbookReader.r, NumberFormat.BIFF8);
                        } else {
                            xf = new NumberFormat(record, workbookReader.r, NumberFormat.BIFF7);
                        }

                        try {
                            workbookReader.f.b(xf);
                        } catch (NumFormatRecordsException formatException) {
                            ZipUtil.verify(false, formatException.getMessage());
                        }
                    } else if (type == RecordType.BOUNDSHEET) {
                        jxl.read.biff.a sheetRecord;
                        if (bof.isBiff8()) {
                            sheetRecord = new jxl.read.biff.a(record, workbookReader.r);
                        } else {
                            sheetRecord = new jxl.read.biff.a(record);
                        }

                        // Solo se guardan las hojas de tipo 0 y, si no están desactivados los dibujos, las de tipo 2
                        byte sheetType = sheetRecord.c;
                        // && binds before ||, so type 0 is always kept and type 2 only when
                        // drawings are enabled. For example, type 2 with drawingsDisabled set is
                        // skipped, and that also lowers e.size(), which bounds the sheet loop
                        // below.
                        if (sheetType == 0 || sheetType == 2 && !workbookReader.r.drawingsDisabled) {
                            workbookReader.e.add(sheetRecord);
                        }
                    } else if (type == RecordType.EXTERNSHEET) {
                        if (bof.isBiff8()) {
                            // A later EXTERNSHEET replaces an earlier one on n.
                            workbookReader.n = new jxl.read.biff.c(record);
                        } else {
                            workbookReader.n = new jxl.read.biff.c(record, workbookReader.r, jxl.read.biff.c.e);
                        }
                    } else if (type == RecordType.XCT) {
                        PayloadRecord payload = new PayloadRecord(record);
                        workbookReader.t.add(payload);
                    } else if (type == RecordType.CODEPAGE) {
                        new SupBookRecord(record);
                        Objects.requireNonNull(workbookReader.r);
                    } else if (type == RecordType.SUPBOOK) {
                        // Unlike with SST, the CONTINUE records are attached to the SUPBOOK record
                        // itself as children. The children list is created on the first one,
                        // before the record is handed to jxl.read.biff.g.
                        while (workbookReader.a.d().type == RecordType.CONTINUE) {
                            RecordEntry continuation = workbookReader.a.c();
                            if (record.children == null) {
                                record.children = new ArrayList();
                            }

                            record.children.add(continuation);
                        }

                        jxl.read.biff.g supBook = new jxl.read.biff.g(record, workbookReader.r);
                        workbookReader.o.add(supBook);
                    } else if (type == RecordType.EXTERNNAME) {
                        ShortStringRecord externName = new ShortStringRecord(record, workbookReader.r);
                        // Entries without a string are skipped, so a position in m can differ from
                        // the record's position among EXTERNNAME records.
                        if (externName.stringPresent) {
                            workbookReader.m.add(externName.string);
                        }
                    } else if (type == RecordType.MMS) {
                        byte[] data = record.getData();
                        byte firstByte = data[0];
                        byte secondByte = data[1];
                    } else {
                        // INTERFACEHDR and COLUMN records are consumed without storing anything;
                        // continue goes straight to the next loop check.
                        if (type == RecordType.INTERFACEHDR) {
                            continue;
                        }

                        if (type == RecordType.COLUMN) {
                            new ColumnRecord(record);
                            continue;
                        }

                        if (type == RecordType.MSODRAWINGGROUP) {
                            // With drawings enabled, the group record's bytes and the data of
                            // every following CONTINUE record are appended to s. s is created only
                            // when null, so it grows across several MSODRAWINGGROUP records.
                            if (!workbookReader.r.drawingsDisabled) {
                                workbookReader.q = new ByteBlock(record);
                                if (workbookReader.s == null) {
                                    workbookReader.s = new ByteBuilder(ZipUtil.instanceR);
                                }

                                workbookReader.s.append(workbookReader.q.data);

                                while (workbookReader.a.d().type == RecordType.CONTINUE) {
                                    workbookReader.s.append(workbookReader.a.c().getData());
                                }
                            }
                        } else if (type == RecordType.WINDOW) {
                            new WindowRecord(record);
                        } else if (type == RecordType.EOF) {
                            // Bringing b from 1 back to 0 ends the globals loop after this record.
                            --workbookReader.b;
                        } else if (type == RecordType.CALCMODE) {
                            // These branches each copy one value onto r. The two protection flags
                            // are set to true whenever their record is present, whatever it
                            // contains.
                            CalcModeRecord calcMode = new CalcModeRecord(record);
                            workbookReader.r.calcMode = calcMode.mode;
                        } else if (type == RecordType.PROTECT) {
                            new ProtectionRecord(record);
                            workbookReader.r.protectionEnabled = true;
                        } else if (type == RecordType.OBJPROTECT) {
                            new ObjectProtectRecord(record);
                            workbookReader.r.objectsProtected = true;
                        } else if (type == RecordType.HEADER) {
                            new HeaderReader(record);
                            workbookReader.r.header = workbookReader.r.header;
                        } else if (type == RecordType.PAIR_VALUE) {
                            PairValueRecord pairValue = new PairValueRecord(record);
                            workbookReader.r.pairValue = pairValue.value;
                        } else if (type == RecordType.WRITEACCESS) {
                            // BIFF8 reads the text with getUnicodeString. BIFF7 passes data[1] and
                            // 1, together with the code page r, to getString.
                            boolean biff8 = bof.isBiff8();
                            CodePage codePage = workbookReader.r;
                            int typeValue = RecordType.WRITEACCESS.value;
                            byte[] data = record.getData();
                            workbookReader.r.writeAccess = biff8 ? FormulaStrings.getUnicodeString(data, 56, 0) : FormulaStrings.getString(data, data[1], 1, codePage);
                        }
                    }
                }

                // a.b() is checked before reading, so if the data ends after the globals EOF,
                // sheetBof stays null and no sheet is read.
                if (workbookReader.a.b() && (record = workbookReader.a.c()).type == RecordType.BOF) {
                    sheetBof = new Catalog(record);
                }

// Read in the sheets
                while (sheetBof != null && workbookReader.i() < workbookReader.e.size()) {
                    // Each sheet BOF gets the same version check as the globals BOF.
                    if (!sheetBof.isBiff8() && !sheetBof.isBiff7()) {
                        throw new BiffException(BiffException.a);
                    }

                    if (sheetBof.isWorksheet()) {
                        // The sheet shares the reader state used for the globals, including the
                        // chain d, the flag c and the opening BOF p. Its f is copied from the e
                        // entry at i(), and its p is true when that entry's d is non-zero.
                        jxl.read.biff.f sheet = new jxl.read.biff.f(workbookReader.a, workbookReader.d, workbookReader.f, sheetBof, workbookReader.p, workbookReader.c, workbookReader);
                        jxl.read.biff.a sheetRecord = (jxl.read.biff.a)workbookReader.e.get(workbookReader.i());
                        sheet.f = sheetRecord.f;
                        sheet.p = sheetRecord.d != 0;
                        workbookReader.h.add(sheet);
                    } else if (!sheetBof.isChart()) {
// Unrecognized sheet type
                        jxl.read.biff.h.u.e("BOF is unrecognized");

                        // Skips records up to and including the next EOF, or until a.b() is false,
                        // so the next pass starts after this unknown substream.
                        do {
                            if (!workbookReader.a.b()) {
                                break;
                            }

                            record = workbookReader.a.c();
                        } while (record.type != RecordType.EOF);
                    } else {
                        // A chart BOF gets the same construction as a worksheet.
                        jxl.read.biff.f sheet = new jxl.read.biff.f(workbookReader.a, workbookReader.d, workbookReader.f, sheetBof, workbookReader.p, workbookReader.c, workbookReader);
                        jxl.read.biff.a sheetRecord = (jxl.read.biff.a)workbookReader.e.get(workbookReader.i());
                        sheet.f = sheetRecord.f;
                        sheet.p = sheetRecord.d != 0;
                        workbookReader.h.add(sheet);
                    }

                    // Reset first, so the loop ends unless a new BOF is read right after this
                    // sheet.
                    sheetBof = null;

                    if (workbookReader.a.b() && (record = workbookReader.a.c()).type == RecordType.BOF) {
                        sheetBof = new Catalog(record);
                    }
                }

                // This pass runs after all sheets exist, because a local name selects its sheet
                // with h.get(f - 1); a name with f = 3 goes to the third sheet added.
                Iterator names = localNames.iterator();

                while (names.hasNext()) {
                    jxl.read.biff.e nameRecord = (jxl.read.biff.e)names.next();
                    NameType builtInName = nameRecord.d;
                    // A name with no built-in type only produces the message passed to h.u.e.
                    // Built-in types other than PRINT_AREA and PRINT_TITLES are dropped without
                    // any message.
                    if (builtInName == null) {
                        jxl.read.biff.h.u.e("Usage of a local non-builtin name");
                    } else if (builtInName == NameType.PRINT_AREA || builtInName == NameType.PRINT_TITLES) {
                        jxl.read.biff.f sheet = (jxl.read.biff.f)workbookReader.h.get(nameRecord.f - 1);
                        // The per-sheet list r is created by the first print name that targets
                        // that sheet.
                        if (sheet.r == null) {
                            sheet.r = new ArrayList();
                        }

                        sheet.r.add(nameRecord);
                    }
                }

                return workbookReader;
            }
        }
    }

    public abstract TableModel getSheet() throws IndexOutOfBoundsException;
}
