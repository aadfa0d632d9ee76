import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
* This class is a SEG-Y reel header format container,
* compatible with FltVol and RgFileHead. It also
* reads and writes a SEG-Y reel header from a data stream
* and scans SEG-Y files for valid trace and reel headers.
* <p>
* This is the SEG-Y 3600-byte reel header, which occurs 
* once at the start of a SEG-Y file.
*/
public class SEGYFileHead
{
	/**
	 * 3200 card bytes plus 400 binary bytes make 3600; each trace has a 240-byte header followed
	 * by its samples.
	 */
	public static int SEGY_THEAD_SIZE = 3600;	// Bytes in SEG-Y tape/file header
	public static int SEGY_CARD_SIZE = 3200;	// Bytes in SEG-Y card image part
	public static int SEGY_HEAD_SIZE = 240;		// Bytes in SEG-Y trace header

	/** Vector of long file addresses of data traces scanned in file.*/
	public Vector addresses = null;
	/** Vector of RgHead headers for data traces scanned in file.*/
	public Vector headers = null;

	/** Maximum number of samples per sample trace in file.*/
	public int maxnt;
	/** Maximum number of traces in a contiguous record.*/
	public int maxnx;
	/** Minimum number of traces in a contiguous record.*/
	public int minnx;
	/** Number of records identified in file.*/
	public int nrec;
	/** Number of traces skipped for differing delay, dt, or nt.*/
	public int nskip;
	/** Minimum FFID number found in trace headers.*/
	public int minrec;
	/** Maximum FFID number found in trace headers.*/
	public int maxrec;
	/** Local counter variable.*/
	public int tempnx;

	/**
	 * A new instance is created by every scan and receives the scanned dimensions and start time.
	 */
	public RgFileHead fhd = null;

	public boolean printheader = false;

	public boolean geogr = false;

	// The 3200-byte card image part is followed by the binary values,
	// bringing the total to 3600 bytes (like the SEG-Y specification).
	public byte[] cards = new byte[SEGY_CARD_SIZE]; // 3200 EBCDIC text header bytes

	public int jobid = 1;		// Job identification number 
	public int lineno = 1;		// Line number, each reel contains just one line 
	public int reelno = 1;		// Reel number

	public short ntrace;		// Number of data traces per record
	public short naux;		// Number of auxiliary traces per record
	public short mudt;		// Sample interval in microseconds, SEG-Y 1 standard
	public short omudt;		// Original sample interval in microseconds
	public short nt;		// Number of samples per data trace.

	public short ont;		// Original number of samples per data trace.
	public short samptype = 1;	// Sample format 1=4byteIBM, 2=4byteInt, 3=2byteInt, 4=4byteFixed
					// 5=4byteIEEE.
	public short fold = 1;		// CMP fold.
	public short sort = 1;		// Trace sorting code: 0 = unknown; 4 = CMP sorted.
	public short sums = 1;		// Vertical sum code 1 = no sum; 2 = two sum etc.
	public short sweep0;		// Sweep frequency at start in Hz
	public short sweepf;		// Sweep frequency at end in Hz
	public short sweepl;		// Sweep length in ms
	public short sweept;		// Sweep type code 1=linear; 2 = parabolic; 3=exponential; 4=other
	public short sweeptr;		// Trace number of sweep channel
	public short taper0;		// Trace taper length at start in ms
	public short taperf;		// Trace taper length at end in ms
	public short tapert;		// Taper type 1=linear; 2 = cos^2; 3=other
	public short cor = 1;		// Correlated data traces 1 = no.
	public short gain = 1;		// Binary gain recovered 1 = no.
	public short recov = 1;		// Amplitude recovery method 1=none; 2 = spherical;
					// 3 = exponential; 4 = other
	public short units = 1;		// Measurement system 1=meters; 2 = feet; 3 = seconds (impedance)
	public short pol = 2;		// SEG-Y REV1: Impulse signal polarity 2 = as in spec, - jump.
	public short vibpol;		// SEG-Y REV1: Vibrat'y polarity code.

	public byte[] unas = new byte[336];	// unassigned bytes. Normally blank.
	/**
	 * This fills the last 4 bytes of the 3600-byte header, right after the 336 unassigned bytes.
	 */
	public int num_samps; // number of samples per trace when nt cannot hold it.

	public SEGYFileHead() {}

	/**
	* Return the number of samples per trace, using num_samps
	* when nt is out of range and num_samps is valid.
	* Returns -1 if nt is -1.
	*/
	public int getnt() {
		// nt of -1 passes through unchanged. An nt below 1 or at Short.MAX_VALUE falls back to
		// num_samps when that lies in 1..2e9. Example: after setnt(40000), nt is 32767 and
		// num_samps is 40000, so this returns 40000.
		return (nt==-1)?-1:( ( ( (nt<1) || (nt>=Short.MAX_VALUE) ) && (num_samps>0) && (num_samps<(int)2e9) )?num_samps:nt );
	}

	public void setnt(int newnt) {
		// num_samps always receives the full count, while nt is clamped to 32767 for large counts,
		// so getnt() can recover values that do not fit a short.
		if(newnt== -1) { nt = -1; }
		else if(newnt>=Short.MAX_VALUE) { nt = Short.MAX_VALUE; }
		else { nt = (short)newnt; }
		num_samps = newnt;
	}

	//*****************************************************************
	// SEG-Y: copy RgFileHead information into this reel header
	//*****************************************************************

	/**
	* Copy an RgFileHead's parameters into this SEG-Y header description.
	* @param rghd the RgFileHead whose values are being copied.
	*/
	public void copyRgFileHead(RgFileHead rghd) {
		// set trace length parameters from the file header
		ntrace = (short)rghd.ntrace;
		setnt(rghd.nt);
		// dt is in seconds and mudt in microseconds. Example: dt 0.002 gives 2000.
		mudt = (short)(1.e6f*rghd.dt);
		// adjust units
		if(units!=2) { units=1; } // anything but feet--> meters
	}

	public String toString() {
		return "ntrace="+this.ntrace+" nt="+nt+" num_samps="+num_samps+" lineno="+this.lineno+
			" reelno="+this.reelno+" naux="+this.naux+" mudt(microsec)="+this.mudt+ " samptype="+
			this.samptype+" fold="+this.fold+" units="+this.units;
	}

	public boolean isValid() {
		// The header is usable only with 1..32000 data traces, 1..2e9 samples, a 1..32000 µs
		// interval and units 0..3.
		if(
			(	this.ntrace<1 || this.ntrace>32000 ||
				getnt()<1 || getnt()>2000000000 ||
				this.mudt<1 || this.mudt>32000 ||
				this.mudt==0 || this.units<0 || this.units>3)
		) { return false; }
		else return true;
	}

	/**
	* Adjust header values of a newly loaded SEGY file:
	* when units are unassigned (<=0), use meters.
	*/ 
	public void regularize() {

		if(units<=0) { units = 1; }
	}

	/**
	* Scan a SEG-Y file for valid trace headers and return
	* a count of records, or 0 for no valid data traces.
	* Reports through the console only.
	*
	* @param segyfilename the name of the SEG-Y file.
	* @param readheader true if the file begins with a 3600-byte reel header.
	* @param checkdata passed on to readSEGYFileHead().
	* @param firstRec record number to find first, -1 for any.
	* @param lastRec record number to find last, -1 for any.
	* @param sampleType 0=int, 1=float, 2=short, other conversions.
	*
	*/
	public int scanSEGYFile(String segyfilename, boolean readheader, boolean checkdata, int firstRec, int lastRec, int sampleType) {
		// A null parent sends all messages to the console.
		return scanSEGYFile(segyfilename, readheader, checkdata, firstRec, lastRec, sampleType, (ViewmatFrame)null);
	}

	/**
	* Open the file random access for reading binary format.
	* Scan it for record numbers and dimensions.
	* If unsuccessful, return 0; otherwise return the number of records.
	*
	* @param segyfilename the name of the SEG-Y file.
	* @param readheader true if the file begins with a 3600-byte reel header.
	* @param checkdata passed on to readSEGYFileHead().
	* @param firstRec record number to find first, -1 for any.
	* @param lastRec record number to find last, -1 for any.
	* @param sampleType 0=int, 1=float, 2=short, 3=int, 4=int, 5=float.
	* @param parent a ViewmatFrame from which this method was called, or null.
	*
	*/
	public int scanSEGYFile(String segyfilename, boolean readheader, boolean checkdata, 
			int firstRec, int lastRec, int sampleType, ViewmatFrame parent) {
		String filename = segyfilename;

		RandomAccessFile segy = null; // SEGY RandomAccessFile

		SEGYTraceHead stheader = null;

		boolean allrecords;

		// Set all the counters to zero to show no init yet.
		tempnx = 0;
		nskip = 0;
		nrec = 0;
		minnx = 0;
		maxnx = 0;
		maxnt = 0;
		// Add to be able to locate FFIDs
		maxrec = -1;
		// -1 marks minrec and maxrec as unset until the first trace header is read.
		minrec = -1;

		// Create SEG-Y trace header
 		stheader = new SEGYTraceHead(); 
 
		// Create a file header 
		fhd = new RgFileHead(); 

		// Create a regular trace header.
		RgHead hd = new RgHead();

		if(firstRec>-1 && lastRec>-1) {
			System.out.println("Searching SEG-Y file "+filename+"\nfor record numbers "+firstRec+
				" through "+lastRec);
		}
		else if(firstRec<0 && lastRec>-1) {
			System.out.println("Searching SEG-Y file "+filename+"\nfor record numbers <= "+lastRec);
		}
		else if(lastRec<0 && firstRec>-1) {
			System.out.println("Searching SEG-Y file "+filename+"\nfor record numbers >= "+firstRec);
		}
		else {
			System.out.println("Searching SEG-Y file "+filename+"\nfor all record numbers.");
		}
		if(readheader) {
			// Load the reel header from this SEG-Y file.
			readSEGYFileHead(filename, checkdata); 
			// Unassigned units are set to meters before the validity check, so units of 0 or below
			// do not reject the file.
			regularize();

			if(!this.isValid()) {
				System.out.println("File "+filename+"\n"+"does not begin with the 3600-byte SEG-Y reel header,\n"+
					"or the reel header could not be read.");
				return 0;
			}
			// isValid() guarantees ntrace >= 1 here, so the initial capacity and increment of the
			// vectors are positive.
			addresses = new Vector(ntrace, ntrace);
			headers = new Vector(ntrace, ntrace);
			// Copy the reel header info into the RgFileHead (fhd).
			fhd.copySEGYFileHead( this );
		}
		else {
			fhd.ntrace = -1;
			fhd.nt = -1;
			fhd.dt = -(float)1;

			// Create address list designating start of traces which match the record numbers
			addresses = new Vector(1024, 1024);
			headers = new Vector(1024, 1024);
		}
		// Any value below -1e25 means "not set yet"; the loop replaces it with the first selected
		// trace's delay.
		fhd.starttime = -9.e25f;	// marks starttime as not yet set

		// Open the SEG-Y File by a Random Access File object for reading bytes
		try {
			segy = new RandomAccessFile(filename, "r");
		}
		catch (IOException ioe) {
			System.out.println("Cannot open file "+filename+"\nfor random read access: "+ioe);
			return 0;
		}
		catch (SecurityException se) {
			System.out.println("Read access to file "+filename+"\nnot permitted: "+se);
			return 0;
		}

		long fseekaddress=0;

		long flength;
		try { flength = segy.length(); }
		catch (IOException ioe) {
			System.out.println("Cannot determine length of file "+filename+": "+ioe);
			try { segy.close(); } catch (IOException e2) {}
			return 0;
		}

		if(readheader) {
			// Seek to the desired position for first trace header.
			try { segy.seek(SEGY_THEAD_SIZE); }
 			catch (IOException sege) {
				System.out.println("Cannot seek in file "+filename+"\npast SEG-Y reel header: "+sege);
				try { segy.close(); } catch (IOException e2) {}
				return 0;
			}
			// fseekaddress mirrors the file pointer by hand; every seek below is computed from it,
			// so it must grow by exactly what is read or skipped.
			fseekaddress += SEGY_THEAD_SIZE;
		}

		// Without a reel header, the caller's type sets the sample size.
		if(!readheader && sampleType==3) { samptype=3; }

		int itr=0;    // trace number

		// The scan stops after 100 million trace headers even if the file continues.
		while(itr<100000000) {

			// Read the 240-byte trace header.
			try {
				// EOF while reading a header is the normal end of the scan, not an error.
				stheader.read(segy);
			}
			catch ( EOFException eofe ) { break; }
			catch ( IOException ioe) {
				System.out.println("IO Exception reading file "+filename+"\n"+
					"for SEG-Y trace header, i="+itr+": "+ioe);
				try { segy.close(); } catch (IOException e2) {}
				return 0;
			}

			// Save the address of this trace.
			fseekaddress += SEGY_HEAD_SIZE;

			if(maxnt<stheader.getnt()) { maxnt = stheader.getnt(); }
			if(maxrec<stheader.frecno) { maxrec = stheader.frecno; }
			if(minrec==-1) { minrec = stheader.frecno; }
			else if(minrec>stheader.frecno) { minrec = stheader.frecno; }

			hd.copySEGYTraceHead(stheader, this);
			this.geogr = stheader.isGeogr();	// see if geographic coordinates are set

			// A negative firstRec or lastRec leaves that side of the record range open; with both
			// negative every trace is selected.
			if( (firstRec<0 && lastRec<0) || (firstRec<0 && !(hd.rec>lastRec)) ||
					(lastRec<0 && !(hd.rec<firstRec) ) ||
					(hd.rec>=firstRec && hd.rec<=lastRec) ) {
				// starttime still holds the -9e25 marker, so the first selected trace's delay (ms)
				// sets it in seconds.
				if(fhd.starttime < -1.e25f) {
					fhd.starttime = stheader.delay/1000.f;
				}
				// The first selected trace fixes nt and dt when no length is known yet (fhd.nt is
				// -1 without a reel header). copyRgFileHead then sets this header's nt and mudt,
				// which later traces are compared against.
				if(fhd.nt<1) {
					fhd.nt = stheader.getnt();
					fhd.dt = stheader.dt/1.e6f;
					copyRgFileHead(fhd);
				}
				else if( ((short)(fhd.starttime*1000.f) != stheader.delay) ||
						 (mudt!=stheader.dt) ||
						(getnt()!=stheader.getnt()) ) {
					// Skip traces whose delay, interval or length differ from the first one,
					// moving past their samples to the next trace header.
					nskip++;
					// Skipped traces still advance past their samples. Example: nt=1000 with
					// 4-byte samples moves 240+4000 bytes from header to header.
					fseekaddress += (stheader.getnt()*(samptype==3?2:4));
					try { segy.seek(fseekaddress); }
					catch (IOException sege) {
						System.out.println("Cannot seek in file "+filename+"\npast SEG-Y reel header to "+
							fseekaddress+" bytes: "+sege);
						try { segy.close(); } catch (IOException e2) {}
						return 0;
					}
					itr++;
					continue;
				} 
				// The long cast keeps the end-of-trace check from wrapping for large nt. A trace
				// running past the file end ends the scan and is not added.
				if(fseekaddress + (long)stheader.getnt()*(samptype==3?2:4) > flength) {
					System.out.println("SEG-Y trace "+(itr+1)+" with nt="+stheader.getnt()+
						" extends past the end of file "+filename);
					break;
				}
				addresses.addElement(new Long(fseekaddress));
				headers.addElement(new RgHead(hd));
				if(printheader) {
					System.out.println("header "+itr+": "+stheader);
				}
			}

			// Seek to the next header.
			fseekaddress += (stheader.getnt()*(samptype==3?2:4));

			try { segy.seek(fseekaddress); }
	 		catch (IOException sege) {
				System.out.println("Cannot seek in file "+filename+"\npast SEG-Y reel header to "+
					fseekaddress+" bytes: "+sege);
				try { segy.close(); } catch (IOException e2) {}
				return 0;
			}
			// Progress is printed for traces 1, 2, 10, 100, then every 1000th.
			if(itr==0 || itr==1 || itr==9 || itr==99 || (itr%1000)==999) {
				System.out.println("Read SEG-Y trace header "+(itr+1));
			}
			if(printheader) {
				System.out.println("header "+itr+": "+stheader);
			}
	
			itr++; 
		}
		System.out.println(""+itr+" trace headers read from file "+filename);	
		System.out.println("\t"+nskip+" traces skipped for differing delay, dt, or nt.");
		System.out.println("\tTarget nt="+getnt()+", max nt="+maxnt);

		// Check for and locate a valid index.
		if(addresses.size() < 1) {
			if(firstRec>-1 && lastRec>-1) {
				System.out.println("No traces found for record numbers "+firstRec+
					" through "+lastRec);
			}
			else if(firstRec<0 && lastRec>-1) {
				System.out.println("No traces found for record numbers <= "+lastRec);
			}
			else if(lastRec<0 && firstRec>-1) {
				System.out.println("No traces found for record numbers >= "+firstRec);
			}
			else {
				System.out.println("No traces found for any record number.");
			}
			try { segy.close(); } catch (IOException e2) {}
			return 0;
		}
		if(firstRec>-1 && lastRec>-1) {
			System.out.println(""+addresses.size()+" traces found for record numbers "+firstRec+
				" through "+lastRec);
		}
		else if(firstRec<0 && lastRec>-1) {
			System.out.println(""+addresses.size()+" traces found for record numbers <= "+lastRec);
		}
		else if(lastRec<0 && firstRec>-1) {
			System.out.println(""+addresses.size()+" traces found for record numbers >= "+firstRec);
		}
		else {
			System.out.println(""+addresses.size()+" traces found (using any record number).");
		}
		allrecords = (lastRec<0 && firstRec<0);

		addresses.trimToSize();
		headers.trimToSize();

		// Close the file.
		try {
			segy.close(); }
		catch (IOException ioe) {
			System.out.println("Could not close file "+filename+"\nafter random read access.");
		}

		// Determine size of SEG-Y records by counting traces with first trace header 
		// field record number. Presume file is sorted by FFID.
		hd = (RgHead)headers.elementAt(0);
		int sE = 0;
		for(int i=0; i<headers.size(); i++) {
			if( ((RgHead)headers.elementAt(i)).rec == hd.rec ) sE++;
		}

		//*********************************************
		// Determine if file actually has ntrace traces per FFID.
		//*********************************************
		// Treat a negative auxiliary trace count as none.
		if(naux<0) naux = 0;
		// When the first record's trace count differs from the reel header, a full-file scan
		// treats all traces as one record (capped at 32767). A ranged scan uses the first record's
		// count instead.
		if(sE != ntrace+naux) {
			if(allrecords) {
				ntrace = (short)Math.min(headers.size(), Short.MAX_VALUE);
				naux = 0; 
			}
			else {
				if(readheader) {
					System.out.println("SEG-Y reel header lists "+this.ntrace+" data traces + "+naux+
						" auxiliary traces per record; first record in file has "+sE+" traces.");
				}
				ntrace = (short)sE;
				naux = 0;
			} 
		}
		// Files without reel headers get default values.
		if(!readheader) {
			lineno = 1;
			reelno = 1;
			naux = 0;
			// Without a reel header the caller chooses the sample format. Out-of-range values give
			// 1; 2, 3 and 4 are kept; 0, 1 and 5 give 0.
			if(sampleType<0 || sampleType>5) { samptype = 1; }
			else if(sampleType==2) { samptype=2; }
			else if(sampleType==3) { samptype=3; }
			else if(sampleType==4) { samptype=4; }
			else { samptype=0; }
			fold = 1;
		}
		else if(sampleType==0 || sampleType==5) { samptype = 0; }

		//*******************************************************
		// Count contiguous field records and their trace counts
		//*******************************************************
		int nf = 1;
		int frecn = hd.rec;

		for(int i=0; i<headers.size(); i++) { 
			hd = (RgHead)headers.elementAt(i);
			if(hd.rec != frecn) {
				if(maxnx<tempnx) { maxnx = tempnx; }

				// A minnx of 0 means no record has been closed yet.
				if(minnx==0) {
					minnx = tempnx;
				}
				else {
					if(minnx>tempnx) {
						minnx = tempnx;
					}
				}

				tempnx = 0; 
				frecn = hd.rec;
				nf++;
			}
			tempnx++;
		}

		System.out.println("scanSEGYFile: found FFIDs from "+minrec+" to "+maxrec+
			" in contiguous records with "+minnx+" to "+maxnx+" traces.");

		// Check whether the contiguous records hold the expected number of traces each.
		if( (addresses.size()/nf) != (ntrace+naux) ) {
			if(allrecords) {
				nf = 1;
				// A full-file scan that fails the check becomes a single record holding every
				// selected trace.
				fhd.ntrace = addresses.size();
			}
			else {
				System.out.println("Found "+nf+" contiguous field records within "+
					addresses.size()+" traces similar to the first requested\n"+
					" but expected "+(addresses.size()/nf)+" records of "+(ntrace+naux)+" traces each.");
				nf = addresses.size()/(ntrace+naux);
				String msg = "This SEG-Y file does not appear to be sorted by\nfield record number or FFID. "+
					"Extracting "+nf+"\nrecords of " +(ntrace+naux)+
					" traces each, but traces from different FFIDs will\nbe mixed together and may require sorting "+
					"for coherent\ndisplay, or to apply geometry information. "+
					"Requesting\none field record at a time will extract "+
					"just the traces\nfrom that record. Picking of records not sorted by FFID\nmay be possible if "+
					"geometries are correct.";
				// With no parent frame the warning goes to the console only.
				if(parent == null) {
					System.out.println(msg); 
				}
				else parent.Errout(msg);

				fhd.ntrace = (ntrace+naux)*nf; 
			}
		}
		else {
			fhd.ntrace = (ntrace+naux)*nf;
		}
		return nf;
	}

	//*********************************************
	// Reads the SEG-Y Header from a File (which does not need to be opened yet)
	//*********************************************

	/**
	* Read the SEG-Y reel header from the start of a file.
	* Failures are reported on the console.
	*
	* @param segyfilename name of the file from which to read the header.
	* @param checkdata not used.
	*/
	public void readSEGYFileHead(String segyfilename, boolean checkdata) {

		FileInputStream segyfis = null; // SEGY Input File Stream 
		BufferedInputStream segybis = null; // SEGY Buffered Input Stream 
		DataInputStream segydis = null; // SEGY Data Input Stream 

 		System.out.println("readSEGYFileHead: reading reel header from file "+segyfilename+" ... ");

	 	try {
			segyfis = new FileInputStream(segyfilename); 
		} 
	 	catch (FileNotFoundException fnfe) {
			System.out.println(fnfe.toString()); 
			return; 
		} 
		segybis = new BufferedInputStream(segyfis); 
		segydis = new DataInputStream(segybis); 

		// Attempt to read the SEG-Y reel header. 
		try {
			// read() and write() must keep the same field order and sizes: 3200 card bytes + 3
			// ints (12) + 24 shorts (48) + 336 unassigned + 1 int (4) = 3600 bytes.
			// DataInputStream reads big-endian.
			this.read(segydis); 
		} 
		catch ( IOException ioe) {
 			// Fields read before the failure keep their new values and the rest keep the old ones,
 			// so callers check isValid() rather than rely on this method.
 			System.out.println("Could not read SEG-Y Reel header from file "+segyfilename);
			try { segyfis.close(); } catch ( IOException e2) {}
			return; 
		} 

		// Close the file stream 
		try { segyfis.close(); } 
		catch ( IOException ioe) { System.out.println(ioe.toString()); return; } 

		regularize();

		System.out.println("readSEGYFileHead done.");

		return;
	}

	//*********************************************
	// Read 3600 bytes of data from a DataInputStream
	// to construct the SEG-Y header.
	//*********************************************

	/**
	* Read the 3600-byte SEG-Y reel header from a stream.
	*
	* @param stream the DataInputStream from which to read.
	* @exception IOException if reading is impossible.
	*/
	public void read(DataInputStream stream) throws IOException { 

		for (int i = 0; i < SEGY_CARD_SIZE; i++) {
			cards[i] = stream.readByte(); 
		} 
		jobid = stream.readInt(); 
		lineno = stream.readInt(); 
		reelno = stream.readInt(); 
		ntrace = stream.readShort(); 
		naux = stream.readShort(); 
		mudt = stream.readShort(); 
		omudt = stream.readShort(); 
		nt = stream.readShort(); 
		ont = stream.readShort(); 
		samptype = stream.readShort(); 
		fold = stream.readShort(); 
		sort = stream.readShort(); 
		sums = stream.readShort(); 
		sweep0 = stream.readShort(); 
		sweepf = stream.readShort(); 
		sweepl = stream.readShort(); 
		sweept = stream.readShort(); 
		sweeptr = stream.readShort(); 
		taper0 = stream.readShort(); 
		taperf = stream.readShort(); 
		tapert = stream.readShort(); 
		cor = stream.readShort(); 
		gain = stream.readShort(); 
		recov = stream.readShort(); 
		units = stream.readShort(); 
		pol = stream.readShort(); 
		vibpol = stream.readShort();
		for (int i = 0; i < 336; i++) {
			unas[i] = stream.readByte(); 
		}
		num_samps = stream.readInt(); 
		return; 
	} 

	//*********************************************
	// Writes 3600 bytes of data to a DataOutputStream.
	//*********************************************

	/**
	* Write the 3600-byte SEG-Y reel header to a DataOutputStream.
	*
	* @param stream the DataOutputStream to which to write.
	* @exception IOException if writing is impossible.
	*/
	public void write(DataOutputStream stream) throws IOException { 

		for (int i = 0; i < SEGY_CARD_SIZE; i++) {
			stream.writeByte(cards[i]); 
		}
		stream.writeInt(jobid); 
		stream.writeInt(lineno); 
		stream.writeInt(reelno); 
		stream.writeShort(ntrace); 
		stream.writeShort(naux); 
		stream.writeShort(mudt); 
		stream.writeShort(omudt); 
		stream.writeShort(nt); 
		stream.writeShort(ont); 
		stream.writeShort(samptype); 
		stream.writeShort(fold); 
		stream.writeShort(sort); 
		stream.writeShort(sums);
		stream.writeShort(sweep0); 
		stream.writeShort(sweepf); 
		stream.writeShort(sweepl); 
		stream.writeShort(sweept); 
		stream.writeShort(sweeptr); 
		stream.writeShort(taper0); 
		stream.writeShort(taperf); 
		stream.writeShort(tapert); 
		stream.writeShort(cor); 
		stream.writeShort(gain); 
		stream.writeShort(recov); 
		stream.writeShort(units); 
		stream.writeShort(pol); 
		stream.writeShort(vibpol);
		for (int i = 0; i < 336; i++) {
			stream.writeByte(unas[i]); 
		}
		stream.writeInt(num_samps); 
	}

 	/**
 	* Import information from a SEG-Y file's reel header,
 	* records and trace headers, and read a float volume
 	* if all looks OK.
 	*
 	* @param segyfilename path name of SEG-Y file to open, read, close.
 	* @param readheader true if the file begins with a 3600-byte reel header.
 	* @param checkdata passed on to scanSEGYFile().
 	* @param firstRec record number to find first, -1 for any.
 	* @param lastRec record number to find last, -1 for any.
 	* @param sampleType sample conversion passed on to scanning and reading.
 	* @return the volume read, or null on failure.
 	*/
 	public FltVol importSEGYFile(String segyfilename, boolean readheader, 
			boolean checkdata, int firstRec, int lastRec, int sampleType) {
 		int nrecords = 0;
 		int nt = 0;
 		int nx = 0;

 		if(firstRec>-1 && lastRec>-1) {
 			// The bounds are swapped so that firstRec <= lastRec when both are given.
 			if(firstRec>lastRec) { int tmp=firstRec; firstRec=lastRec; lastRec=tmp; }
		}
 		nrecords = scanSEGYFile(segyfilename, 
 			readheader, checkdata, firstRec, lastRec, sampleType);
 		// isValid() is checked against the values the scan left behind, which may replace the reel
 		// header's trace count.
 		if(isValid() && nrecords > 0){ 
			nt = getnt();
			nx = ntrace;
 		} 
		System.out.println("importSEGYFile: "+nrecords+" records with nx="+nx+" nt="+nt); 

 		if( isValid() && nrecords>0) {
 			// Create and convert the addresses vector into an array of long addresses.
 			long[] offsets = new long[addresses.size()]; 
 
 			for (int i = 0; i < offsets.length; i++) {
 				offsets[i] = ((Long)addresses.elementAt(i)).longValue(); 
 			} 
 	 
			// Create and convert the headers vector into an array of RgHeads
 			RgHead[] hd = new RgHead[headers.size()]; 
 
			for (int i = 0; i < hd.length; i++) {
 				hd[i] = new RgHead( (RgHead)headers.elementAt(i)); 
 			} 

 			// The volume is nrecords records by ntrace traces by getnt() samples, filled from the
 			// per-trace sample addresses.
 			FltVol tempfvol = new FltVol(nrecords, ntrace, getnt());
			tempfvol.headers = hd;
			tempfvol.geogr = geogr;

			// Dimension 0 is time in seconds, starting at the first selected trace's delay.
			tempfvol.setUnit0ofDim(0, fhd.starttime);
			tempfvol.setDUnitofDim(0, fhd.dt);
			tempfvol.setUnitsofDim(0, "Time, sec");
			tempfvol.setUnit0ofDim(1, 0f);
			tempfvol.setUnitsofDim(1, "Trace Sequence");
			tempfvol.setDUnitofDim(1, 1f);
			tempfvol.setUnit0ofDim(2, 0f);
			tempfvol.setUnitsofDim(2, "Record Index");
			tempfvol.setDUnitofDim(2, 1f);

			tempfvol.readSEGYFile(segyfilename, offsets, sampleType);

			return tempfvol;
 		}
 		else if(firstRec<0 && lastRec<0)  {
			System.out.println("File " +segyfilename+"\n"+
					"does not appear to be a SEG-Y file:\n"+this);
 		}
 		else if(firstRec<0 && lastRec>-1) {
			System.out.println("File " +segyfilename+"\n"+
					"does not appear to be a SEG-Y file,\n"+
					"or does not include record numbers <= "+lastRec+":\n"+this);
 		}
 		else if(firstRec>-1 && lastRec<0) {
			System.out.println("File " +segyfilename+"\n"+
					"does not appear to be a SEG-Y file,\n"+
					"or does not include record numbers >= "+firstRec+":\n"+this);
 		}
		else {
			System.out.println("File " +segyfilename+"\n"+
					"does not appear to be a SEG-Y file,\n"+
					"or does not include record numbers "+firstRec+" through "+lastRec+":\n"+this);
		}

		return null;
	}
}
