/*
 * Models the fixed 54-byte header of an AIFF sound file as public fields, one per header word, and
 * moves it to and from big-endian streams. The constructors start from setvals defaults and then
 * override the format fields, and setsizes derives both chunk length fields from the frame count.
 * read and write must keep the same field order so a header written here reads back field for
 * field. readAifFileHead and createAifFileHead wrap them with file handling that reports errors on
 * the console and returns instead of throwing.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AifFileHead {
	
	public static final int AIFFILEHEADBYTES = 54;

	// we read/create/duplicate the header bytes explicitly here;
	// field names follow the byte offset in the header
	public byte b00, b01, b02, b03;		// "FORM"
	public int fbytes;
	public byte b08, b09, b10, b11;		// "AIFF"
	public byte b12, b13, b14, b15;		// "COMM"
	public int commbytes;
	public short chan;
	public int frames;
	public short bits;
	public short w28;					// sample rate exponent
	public int Hz;
	public short w32, w34, w36;			// rest of the sample rate mantissa
	public byte b38, b39, b40, b41;		// "SSND"
	public int sdcbytes;
	public int boffset;
	public int bsize;
	
	public AifFileHead(){
		setvals();
	}
	
	public void setvals(){
			
		b00 = (byte) 70;
		b01 = (byte) 79;
		b02 = (byte) 82;
		b03 = (byte) 77;
		fbytes = 46;
		b08 = (byte) 65;
		b09 = (byte) 73;
		b10 = (byte) 70;
		b11 = (byte) 70;
		b12 = (byte) 67;
		b13 = (byte) 79;
		b14 = (byte) 77;
		b15 = (byte) 77;
		commbytes = 18;
		chan = 2;
		frames = 0;
		bits = 16;
		w28 = (short)16398;
		Hz = 44100;
		w32 = 0;
		w34 = 0;
		w36 = 0;
		b38 = (byte) 83;
		b39 = (byte) 83;
		b40 = (byte) 78;
		b41 = (byte) 68;
		sdcbytes = 8;
		boffset = 0;
		bsize = 0;
		setsizes(0);

	}
	
	/**
	 * Uses bits and chan as they are at call time, so those must be set first. Example: 2
	 * channels, 16 bits, 1000 frames gives 2*1000*2 = 4000 sample bytes, so sdcbytes 4008 and
	 * fbytes 4046.
	 */
	public void setsizes(int f){
		frames = f;
		int bytesPerSample = bits/8;
		int bytesPerChannel = bytesPerSample * frames;
		int bytesPerSampleSet = chan * bytesPerChannel;
		sdcbytes = 8 + bytesPerSampleSet;
		fbytes = 46 + bytesPerSampleSet;
	}
	
	/**
	 * Starts from the defaults so the tag bytes and commbytes are freshly set, copies only the
	 * format fields, zeroes boffset and bsize, and then recomputes both lengths from the copied
	 * frame count.
	 */
	public AifFileHead(AifFileHead src){
		setvals();
		chan = src.chan;
		frames = src.frames;
		bits = src.bits;
		w28 = src.w28;
		Hz = src.Hz;
		w32 = src.w32;
		w34 = src.w34;
		w36 = src.w36;
		boffset = 0;
		bsize = 0;
		setsizes(src.frames);
	}
	
	public AifFileHead(int sRate,int nFrames){
		setvals();
		Hz = sRate;
		setsizes(nFrames);
	}
	
	@Override
	public String toString(){
		String sOut;
		// fbytes excludes the 8 bytes before it, so adding 8 gives the whole file length, e.g.
		// 4054 for 1000 stereo 16-bit frames.
		sOut = "AIFF " + (fbytes+8) + " bytes: " + chan + " chan " + frames + " samp/chan of "
						+ bits + " bits/samp at " + Hz + " samp/second";
		return sOut;		
	}
	
	/**
	 * Accepts only 16-bit stereo headers with a positive rate; the tag check looks at the first
	 * byte alone.
	 */
	public boolean isValid(){
		boolean retval;
		
		if( Hz >= 1
			&& b00 == (byte) 70
			 && bits == 16 && chan == 2){
			retval= true;
		} else {
			retval= false;
		}
		
		return retval;
	}
	
	public void readAifFileHead(String sFileName){
		FileInputStream fin = null;
		BufferedInputStream bin = null;
		DataInputStream din = null;
		
		System.out.println("readAifFileHead: reading header from file " + sFileName + " ... ");

		try {
			fin = new FileInputStream ( sFileName );
		} catch ( FileNotFoundException e) {
			System.out.println(e.toString());
			return;
		}
		bin = new BufferedInputStream(fin);
		din = new DataInputStream(bin);
		
		try {
			// If a read fails partway, the fields read so far keep their new values and the rest
			// keep their old ones.
			read(din);
		} catch ( IOException e) {
			System.out.println("Could not read AIFF header from file " + sFileName);
			try { fin.close(); } catch ( IOException e2) {}
			return;
		}

		try {
			// Closing the file stream alone is enough here because nothing is written through the
			// wrappers.
			fin.close();
	    } 
		catch ( IOException e) {
			System.out.println(e.toString());
			return;
	    }

		System.out.println("readAifFileHead done.");
	}

	// read AIFF header from the front of an open input stream
	
	public void read(DataInputStream din) throws IOException 
	{	
		b00 = din.readByte();
		b01 = din.readByte();
		b02 = din.readByte();
		b03 = din.readByte();
		fbytes = din.readInt();
		b08 = din.readByte();
		b09 = din.readByte();
		b10 = din.readByte();
		b11 = din.readByte();
		b12 = din.readByte();
		b13 = din.readByte();
		b14 = din.readByte();
		b15 = din.readByte();
		commbytes = din.readInt();
		chan = (short) din.readUnsignedShort();
		frames = din.readInt();
		bits = (short) din.readUnsignedShort();
		w28 = (short) din.readUnsignedShort();
		Hz =  din.readUnsignedShort();
		w32 = (short) din.readUnsignedShort();
		w34 = (short) din.readUnsignedShort();
		w36 = (short) din.readUnsignedShort();
		b38 = din.readByte();
		b39 = din.readByte();
		b40 = din.readByte();
		b41 = din.readByte();
		sdcbytes = din.readInt();
		boffset = din.readInt();
		bsize = din.readInt();
	}
	
	public void write(DataOutputStream dout) throws IOException
	{
		int highbyte;
		
		dout.write(b00);
		dout.write(b01);
		dout.write(b02);
		dout.write(b03);
		dout.writeInt(fbytes);
		dout.write(b08);
		dout.write(b09);
		dout.write(b10);
		dout.write(b11);
		dout.write(b12);
		dout.write(b13);
		dout.write(b14);
		dout.write(b15);
		dout.writeInt(commbytes);
		dout.writeShort(chan);
		dout.writeInt(frames);
		dout.writeShort(bits);
		dout.writeShort(w28);
		
		// Writes Hz as two bytes, high byte first, to match the 16-bit read; e.g. 44100 gives 172
		// then 68. DataOutputStream.write keeps only the low 8 bits of its argument, so Hz must
		// fit in 16 bits.
		highbyte = Hz >> 8;
		dout.write( highbyte);
		dout.write( Hz - (highbyte << 8) );
		
		dout.writeShort(w32);
		dout.writeShort(w34);
		dout.writeShort(w36);
		dout.write(b38);
		dout.write(b39);
		dout.write(b40);
		dout.write(b41);
		dout.writeInt(sdcbytes);
		dout.writeInt(boffset);
		dout.writeInt(bsize);
	}

	
	public void createAifFileHead(String sFileName){
		FileOutputStream fout = null;
		BufferedOutputStream bout = null;
		DataOutputStream dout = null;
		
		System.out.print("createAifFileHead: writing " + AIFFILEHEADBYTES + "-byte AIFF header to file " + sFileName + "... ");

	    try {
	      fout = new FileOutputStream( sFileName );
	    } catch ( IOException e ) {
	    	System.out.println("Can't create file " + sFileName);
	    	System.out.println(e.toString());
			return;
	    }
	    
		bout = new BufferedOutputStream(fout);
		dout = new DataOutputStream(bout);
		
	    try {
			write(dout);
	    }
	    catch ( IOException e) {
	    	System.out.println("Could not write " + AIFFILEHEADBYTES + " bytes to file " + sFileName);
			try { fout.close(); } catch ( IOException e2) {}
			return;
	    }
	    
	    try {
			// The wrapper buffers must be flushed before fout is closed; otherwise the buffered
			// header bytes would not reach the file.
			dout.flush();
			bout.flush();
 			fout.close();
	    } 
		catch ( IOException e) {
			System.out.println(e.toString());
			return;
	    }
	    
		System.out.println("done.");

	}

}
