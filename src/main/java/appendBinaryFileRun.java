/** a utility class for running appendBinaryFile asynchronously in a thread
 *@see FltPlane#appendBinaryFile 
 */

class appendBinaryFileRun implements Runnable {
    FltPlane fp;
    String path;
    int readtype, samptype;
    boolean oldrg;

    /* run() */
    public void run() {
        fp.appendBinaryFile(readtype, samptype, oldrg, path);
    }

    /**
     * Holds the arguments so appendBinaryFile can run on another thread; fp is shared by
     * reference.
     */
    appendBinaryFileRun(FltPlane fp, int readtype, int samptype, boolean oldrg,
	    String path) {
	this.fp = fp; this.readtype = readtype; this.samptype = samptype;
        this.oldrg = oldrg; this.path = path;
    }
}
