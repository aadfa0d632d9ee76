/**
 * Runnable that calls {@link FltPlane#createBinaryFile}, for use in a separate thread.
 */

class createBinaryFileRun implements Runnable {
	FltPlane fp;
	String path;
	int readtype, samptype;
	boolean oldrg;

	/**
	 * The constructor only stores its arguments; fp is first used when run executes, on whichever
	 * thread calls it.
	 */
	createBinaryFileRun (FltPlane new_fp, 
		int new_readtype, int new_samptype, boolean new_oldrg, 
		String new_path)
	{
		fp = new_fp;
		readtype = new_readtype;
		samptype = new_samptype;
		oldrg = new_oldrg;
		path = new_path;
	}
	
	public void run () {
		fp.createBinaryFile(readtype, samptype, oldrg, path);
	}
}
