/*
 * Holds eighteen fixed encoded strings and hands each one out unchanged through its own getter;
 * nothing here decodes, checks or changes them. Only getR and getE are static. The rest need an
 * instance, but every value is static, so all instances return the same strings.
 */
package es.syvovio.bhtdroid.peticiones;

public class VariablesPeticionesJClass {
    /**
     * Each value is returned exactly as written, so the text must stay intact when editing.
     */
    private static final String encodedD = "18NPkv3MDTRECpfPVTaUDnA==";
    private static final String encodedP = "/SNjQh+Rt4SiaiTdWbNbhbQ==";
    private static final String encodedCli = "wgNWpYhCI5+EBIMhywEWREQ==";
    private static final String encodedL = "iQNtlsEJbBFYhMAS4qbSpcA==";
    private static final String encodedTd = "lTN+j/TNBALebGHgz3CygPQ==";
    private static final String encodedId = "ajN9UvSQI1j+c3bvzZs1Lvg==";
    private static final String encodedR = "fpNx357yVe9jW1xM/998Jmw==";
    private static final String encodedClv = "pRNY/vM0V/yGYi9Dlt/9FCA==";
    private static final String encodedNt = "RDNwVF1F+X2FYKVfmOrhj5g==";
    private static final String encodedIdD = "+2N+eMpTq6nR0ZzUiOFOxXg==";
    private static final String encodedTp = "Q3N8dNK0bDMKV3/u+Cpey/g==";
    private static final String encodedE = "oINrpsMXFKJ8+uLXbLP/5SQ==";
    private static final String encodedFp = "RfNeZ236XPiAiSB8ZjGNZ2A==";
    private static final String encodedIp = "P4NSC96QbS8IMM4CuJ2KjWQ==";
    private static final String encodedPt = "bMNarrezMXjI11r/Tp9n/ig==";
    private static final String encodedIn = "ViNWP9L/vSSLUvs1Xiu9BYg==";
    private static final String encodedRt = "HANN6SZiq0YBsGSPb/AFdeQ==";
    private static final String encodedIP = "XaNAHz44zapplioGAkvRDxg==";

    public static String getR() {
        return encodedR;
    }

    public String getCli() {
        return encodedCli;
    }

    public String getClv() {
        return encodedClv;
    }

    public String getD() {
        return encodedD;
    }

    public String getFP() {
        return encodedFp;
    }

    /**
     * getIP and getIp differ only in letter case and return different constants, encodedIP and
     * encodedIp.
     */
    public String getIP() {
        return encodedIP;
    }

    /**
     * getRT returns encodedRt and getFP returns encodedFp; getter case does not follow the field
     * names.
     */
    public String getRT() {
        return encodedRt;
    }

    public static String getE() {
        return encodedE;
    }

    public String getIp() {
        return encodedIp;
    }

    public String getId() {
        return encodedId;
    }

    /**
     * Returns encodedIdD, not encodedId.
     */
    public String getIdd() {
        return encodedIdD;
    }

    public String getIn() {return encodedIn;}

    public String getL() {return encodedL;}

    public String getNt() {return encodedNt;}

    public String getP() {return encodedP;}

    public String getPt() {return encodedPt;}

    public String getTd() {return encodedTd;}

    public String getTp() {return encodedTp;}
}
