/** class to write a PostScript file in a separate thread (not part of the API)
 */
class createPSFileRun implements Runnable {
	Viewmat vm;
	String path;
	int plane;

	public void run() {
		// The two-argument constructor sets plane to -1, so any negative plane selects the
		// createPSFile overload without a plane index.
		if(plane > -1)
			vm.createPSFile(path, plane);
		else
			vm.createPSFile(path);
	}

	/** constructor of a {@link Runnable} calling
	 * {@link Viewmat#createPSFile} in a thread
	 */
	createPSFileRun(Viewmat vmnew, String pathnew) {
		vm = vmnew;
		path = pathnew;
		plane = -1;
	}
	
	/** constructor of a {@link Runnable} calling
	 * {@link Viewmat#createPSFile} in a thread
	 */
	createPSFileRun(Viewmat vmnew, String pathnew, int planenew) {
		vm = vmnew;
		path = pathnew;
		plane = planenew;
	}
}
