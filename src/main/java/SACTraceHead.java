/*
 * Reads and writes the two fields of a 158-word SAC trace header that this code keeps: the sample
 * interval at word 0 and the sample count at word 79. It also walks files laid out as repeated
 * records, each a header followed by its samples. scanSACFile makes a first pass that only counts
 * traces whose header matches the first one, and returns that count with the first header's nt and
 * dt in an RgFileHead. readSACFiletoFP and readSACFiletoFV then take that result and a container
 * sized from it. They make a second pass that copies each matching trace's floats into one flat
 * array, trace after trace. Each pass opens its own RandomAccessFile, and isIntel picks the byte
 * order of headers and samples.
 */
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**  Class to describe a SACTraceHead (binary trace header) in the
     Seismic Analysis Code data format.
      */
    public class SACTraceHead {
        /**
         * Must lie in 1..999,999,999 for isValid, and sets the byte length of the sample block
         * that follows each header, 4*nt.
         */
        public int nt; // number of samples per trace
        /**
         * Must be positive and below 1e20; NaN fails isValid because every comparison with it is
         * false.
         */
        public float dt; // seconds per sample

        static final int SACTRACEHEADWORDS = 158;
        /**
         * 158 words of 4 bytes make 632 bytes, the fixed part of every record's stride.
         */
        static final int SACTRACEHEADBYTES = 4 * SACTRACEHEADWORDS;

        public boolean isValid() {
          if ( nt <= 0 || nt >= 1000000000 ) return false;
          if ( !(dt > 0.0f && dt < 1.e20) ) return false;
          return true;
        }
        /**
         * Headers match when nt is identical and dt differs by less than a thousandth of this
         * object's dt: with dt=0.01, another dt of 0.010005 matches because 0.000005 < 0.00001.
         * The tolerance scales with the receiver's dt, and the parameter type makes this an
         * overload of Object.equals, not an override.
         */
        public boolean equals(SACTraceHead thsth) {
        	float ddt = dt - thsth.dt;
        	if ( ddt < 0.0f ) ddt = -ddt;
          if ( nt != thsth.nt || !(ddt < dt/1000.0f) ) return false;
          return true;
        }
        public void copy(SACTraceHead s) {
          nt = s.nt;
          dt = s.dt;
        }
        // only dt (word 0) and nt (word 79) are kept; the other words are skipped
        public void read( RandomAccessFile ds )  throws IOException, EOFException {
          int i;
          dt = ds.readFloat();  
          // Words 1..78 are consumed only to move the file pointer 312 bytes; their values are
          // discarded.
          for ( i=1; i < 79; i++ ) ds.readInt();
          // The extra i++ moves the counter to 80, so the last loop skips words 80..157 and leaves
          // the pointer 632 bytes past where it started, at the first sample.
          nt = ds.readInt(); i++;
          for ( ; i < SACTRACEHEADWORDS; i++ ) ds.readInt();
        }
        /**
         * Emits a full 632-byte big-endian header: dt at word 0, nt at word 79 and zero in every
         * other word, so read on the result recovers just those two fields.
         */
        public void write( DataOutputStream ds )  throws IOException {
          int i;
          ds.writeFloat(dt);  
          for ( i=1; i < 79; i++ ) ds.writeInt(0);
          ds.writeInt(nt); i++;
          for ( ; i < SACTRACEHEADWORDS; i++ ) ds.writeInt(0);
        }
        /**
         * Same layout as read, but dt and nt go through FltVec's Intel readers; the skipped words
         * use readInt only to advance 4 bytes each, since their values are not kept.
         */
        public void readIntel( RandomAccessFile ds )  throws IOException, EOFException {
          int i;
          dt = FltVec.readRAFIntelFloat(ds);  
          for ( i=1; i < 79; i++ ) ds.readInt();
          nt = FltVec.readRAFIntelInt(ds); i++;
          for ( ; i < SACTRACEHEADWORDS; i++ ) ds.readInt();
        }
      @Override
      public String toString() {
        // Used in the mismatch messages printed by the file readers below.
        return ( "nt=" + nt + " dt=" + Viewmat.getSignif(""+dt) );
      }


      /**
        Scan, but do not read, a file in Seismic Analysis Code format.
        @param file string with the file name
        @param headertype header type (ignored)
        @param isIntel true if data is in Intel format
        @return an RgFileHead object whose ntrace is 0 if no trace was identified
        */

       public static RgFileHead scanSACFile( String file, int headertype, boolean isIntel ) {
         // lead holds the first valid header, the reference every later header is compared
         // against; sth is reused for each header read.
         SACTraceHead lead = new SACTraceHead();
         SACTraceHead sth = new SACTraceHead();
         RgFileHead rgfh = new RgFileHead();
         // ntrace stays 0 on every early return, which main in SACieeetoShake treats as failure to
         // recognize the file.
         rgfh.ntrace = 0;

         RandomAccessFile ds=null;
         // here's where we use ds for random access
         long posit;  // indicates next byte to read

         try {
           ds =  new RandomAccessFile(file,"r");
           posit = 0;
         } catch (IOException err) {
           System.out.println(
             "Cannot open file "+file+"\nfor random read access: "+err);
           return rgfh;
           } catch (SecurityException err) {
           System.out.println(
             "Read access to file "+file+"\nnot permitted: "+err);
           return rgfh;
           }

         int i; // index variable
       int ntw = 0; // number of valid trace headers read 
       int eofFound = 0; // EOF encountered
         try {  
           ds.seek(posit);
         } catch (IOException err)  {
           System.out.println("Cannot seek in SAC file "+file+"\n"+
             "to "+posit+" bytes: "+err );
           try { ds.close(); } catch (IOException e2) {}
           return rgfh;
           }
           // The loop ends at EOF, at an invalid header, at an I/O error or at the 1,000,000 cap;
           // headers counted before the stop still count.
           for ( i=0; eofFound == 0 && i<1000000; i++ ) {
             try {
               if ( isIntel ) sth.readIntel(ds);
               else sth.read(ds);
               } catch ( EOFException e )  {
               eofFound = 1;
               break;
             } catch (IOException err )  {
               System.out.println("IO Exception reading file "+file
		   +"\nfor SAC trace header, i="+i+": "+err );
               try { ds.close(); } catch (IOException e2) {}
               return rgfh;
                 }
             // An invalid header ends the scan rather than being skipped, since its nt cannot be
             // used to find the next record.
             if ( !sth.isValid() ) {
               System.out.println("SAC file "+file+"\n"+
                 "does not have a valid SAC trace header at "+posit+
                 " bytes offset: only "+ntw+" traces identified.");
                 break;
                 }
             // If the very first header is invalid the loop has already stopped, so lead keeps
             // nt=0 and dt=0 and the result has ntrace 0.
             if ( i == 0 ) lead.copy(sth);
             // Mismatched traces are reported and skipped but not counted, so ntrace counts only
             // traces shaped like the leading one.
             if ( sth.equals(lead) ) ntw++; else { System.out.println( "SAC file "+file+"\n"+
                 "trace header at "+posit+" bytes offset: header "+
                 sth+" varies from leading trace header: "+lead ); }
             // The next record starts after this header's 632 bytes plus its own 4*nt sample
             // bytes, using the current nt even when it differs from lead. For example, nt=1000
             // advances posit by 4632. The 4L keeps the sum in long arithmetic.
             posit += 4L*SACTRACEHEADWORDS + 4 * sth.nt; // update to new location
             try {
               ds.seek(posit);
             } catch (IOException err)  {
               System.out.println("Cannot seek in SAC file "+file+"\n"+
                 "to "+posit+" bytes: "+err );
               try { ds.close(); } catch (IOException e2) {}
               return rgfh;
              }
           // Progress is printed for headers 1, 2, 10 and 100, then every thousandth.
           if ( i == 0 || i == 1 || i == 9 || i == 99 || i%1000 == 999 )
	  System.out.println("" + ("Read SAC trace header "+(i+1)));

           }
           // A break skips the i++, so i equals the number of valid headers read before the stop.
           System.out.println( ""+i+" trace headers, with "+ntw+
               " matching the first read from SAC file "+file  );
         try {
           ds.close();
         } catch (IOException err) {
           System.out.println(
             "Could not close file "+file+"\nafter random read access.");
           }
         // Only the leading header's shape is returned; starttime is fixed at 0 because the two
         // fields read carry no start time.
         rgfh.ntrace = ntw;
         rgfh.dt = lead.dt;
         rgfh.nt = lead.nt;
         rgfh.starttime = 0.f;
         return rgfh;
         }


      /**
        Read a file in Seismic Analysis Code format
        into an already-allocated FltPlane object.
        @param fp a previously allocated FltPlane object
        @param file string with the file name
        @param rgfh an RgFileHead object for the file (already read)
        @param isIntel true if data is in Intel format
        */

      public static void readSACFiletoFP( 
          FltPlane fp,
          String file, RgFileHead rgfh, boolean isIntel ) {
        SACTraceHead lead = new SACTraceHead();
        SACTraceHead sth = new SACTraceHead();

        RandomAccessFile ds=null;
        // here's where we use ds for random access
        long posit;  // indicates next byte to read

        try {
          ds =  new RandomAccessFile(file,"r");
          posit = 0;
        } catch (IOException err) {
          System.out.println(
            "Cannot open file "+file+"\nfor random read access: "+err);
           return;
      } catch (SecurityException err) {
          System.out.println(
            "Read access to file "+file+"\nnot permitted: "+err);
           return;
          }

        int i; // index variable
      int ntw = 0; // number of valid trace headers read 
      int eofFound = 0; // EOF encountered
        try {  
          ds.seek(posit);
        } catch (IOException err)  {
          System.out.println("Cannot seek in SAC file "+file+"\n"+
            "to "+posit+" bytes: "+err );
          try { ds.close(); } catch (IOException e2) {}
          return;
          }
          // Walks the file as scanSACFile does, but after each matching header reads its nt floats
          // in place instead of seeking over them.
          for ( i=0; eofFound == 0 && i<1000000; i++ ) {
            try {
              if ( isIntel ) sth.readIntel(ds);
              else sth.read(ds);
              } catch ( EOFException e )  {
              eofFound = 1;
              break;
            } catch (IOException err )  {
              System.out.println("IO Exception reading file "+file
		+"\nfor SAC trace header, i="+i+": "+err );
              try { ds.close(); } catch (IOException e2) {}
              return;
                }
            if ( !sth.isValid() ) {
              System.out.println("SAC file "+file+"\n"+
                "does not have a valid trace header at "+posit+
                " bytes offset: only "+ntw+" traces read.");
                break;
                }
            if ( i == 0 ) lead.copy(sth);
            // posit is advanced before the samples are read, so the mismatch branch can seek
            // straight to the next record. On the matching branch the float reads already leave
            // the pointer at posit.
            posit += 4L*SACTRACEHEADWORDS + 4 * sth.nt; // update to new location
            if ( sth.equals(lead) ) {
                  try {
                  // Samples go to ntw*lead.nt+j, packing matching traces contiguously in read
                  // order: with nt=1000 the third matching trace fills indices 2000..2999. fp.vec
                  // must hold at least matching traces times nt floats.
                  if ( isIntel ) for ( int j=0; j<lead.nt; j++ )
                      fp.vec[ntw*lead.nt+j] = FltVec.readRAFIntelFloat(ds);
                  else for ( int j=0; j<lead.nt; j++ ) 
                      fp.vec[ntw*lead.nt+j] = ds.readFloat();
                } catch ( EOFException e )  {
                  // A trace cut short by EOF is not counted, though the floats already read stay
                  // in the array.
                  eofFound = 1;
                  System.out.println("EOF encoutered reading file "+file+"\n"+
                   "for SAC trace, i="+i );
                    break;
                } catch (IOException err )  {
                  System.out.println(
                        "IO Exception reading file "+file+"\nfor SAC trace, i="+i+": "+err );
                    try { ds.close(); } catch (IOException e2) {}
                    return;
                    }
                  ntw++;
                } else {
                  System.out.println( "SAC file "+file+"\n"+
                          "trace header at "+posit+" bytes offset: header "+sth+" varies from leading trace header: "+lead );
                  try {
                      // A mismatched trace is skipped by seeking past its own samples, and it
                      // leaves no gap in the array because ntw is not advanced.
                      ds.seek(posit);
                    } catch (IOException err)  {
                     System.out.println("Cannot seek in SAC file "+file+"\n"+
                       "to "+posit+" bytes: "+err );
                      try { ds.close(); } catch (IOException e2) {}
                      return;
                    }
                  }
           if ( i == 0 || i == 1 || i == 9 || i == 99 || i%1000 == 999 )
          System.out.println("" + ("Read SAC trace "+(i+1)));

            }
            System.out.println( ""+i+" traces, with "+ntw+
                " headers matching the first header read from SAC file "+file  );
        try {
          ds.close();
        } catch (IOException err) {
          System.out.println(
            "Could not close file "+file+"\nafter random read access.");
          }
        // A shortfall against the scan's count is only reported; the unfilled tail of the array
        // keeps whatever it held.
        if (ntw < rgfh.ntrace) { System.out.println(
            "Could not read "+rgfh.ntrace+" traces from SAC file "+file+"\n"+
            "Could only read "+ntw+"."); }

        // Axis 0 is time from rgfh.starttime in steps of rgfh.dt; axis 1 is the trace ordinal in
        // steps of 1.
        fp.setUnit0ofDim(0,rgfh.starttime);
        fp.setDUnitofDim(0,rgfh.dt);
      fp.setUnitsofDim(0,"Time, sec");
      fp.setUnit0ofDim(1,0.f);
        fp.setUnitsofDim(1,"SAC Trace Sequence");
      fp.setDUnitofDim(1,1.f);
        }


      /**
        Read a file in Seismic Analysis Code format
        into an already-allocated FltVol object.
        @param fv a previously allocated FltVol object
        @param file string with the file name
        @param rgfh an RgFileHead object for the file (already read)
        @param headerType header type (unused)
        @param isIntel true if data is in Intel format
        */
    
      public static void readSACFiletoFV( 
          FltVol fv,
          String file, RgFileHead rgfh, int headerType, boolean isIntel ) {
        SACTraceHead lead = new SACTraceHead();
        SACTraceHead sth = new SACTraceHead();
    
        RandomAccessFile ds=null;
        // here's where we use ds for random access
        long posit;  // indicates next byte to read
    
        try {
          ds =  new RandomAccessFile(file,"r");
          posit = 0;
        } catch (IOException err) {
          System.out.println(
            "Cannot open file "+file+"\nfor random read access: "+err);
           return;
      } catch (SecurityException err) {
          System.out.println(
            "Read access to file "+file+"\nnot permitted: "+err);
           return;
          }
    
        int i; // index variable
      int ntw = 0; // number of valid trace headers read 
      int eofFound = 0; // EOF encountered
        try {  
          ds.seek(posit);
        } catch (IOException err)  {
          System.out.println("Cannot seek in SAC file "+file+"\n"+
            "to "+posit+" bytes: "+err );
          try { ds.close(); } catch (IOException e2) {}
          return;
          }
          // Same walk as readSACFiletoFP, except that it also stops once ntw reaches fv.vecs,
          // bounding the writes into fv.vec.
          for ( i=0; eofFound == 0 && i<1000000 && ntw<fv.vecs; i++ ) {
            try {
              if ( isIntel ) sth.readIntel(ds);
              else sth.read(ds);
              } catch ( EOFException e )  {
              eofFound = 1;
              break;
            } catch (IOException err )  {
              System.out.println("IO Exception reading file "+file
		+"\nfor SAC trace header, i="+i+": "+err );
              try { ds.close(); } catch (IOException e2) {}
              return;
                }
            if ( !sth.isValid() ) {
              System.out.println("SAC file "+file+"\n"+
                "does not have a valid trace header at "+posit+
                " bytes offset: only "+ntw+" traces read.");
                break;
                }
            if ( i == 0 ) lead.copy(sth);
            posit += 4L*SACTRACEHEADWORDS + 4 * sth.nt; // update to new location
            if ( sth.equals(lead) ) {
                  try {
                  if ( isIntel ) for ( int j=0; j<lead.nt; j++ )
                      fv.vec[ntw*lead.nt+j] = FltVec.readRAFIntelFloat(ds);
                  else for ( int j=0; j<lead.nt; j++ ) 
                      fv.vec[ntw*lead.nt+j] = ds.readFloat();
                } catch ( EOFException e )  {
                  eofFound = 1;
                  System.out.println("EOF encoutered reading file "+file+"\n"+
                   "for SAC trace, i="+i );
                    break;
                } catch (IOException err )  {
                  System.out.println(
                        "IO Exception reading file "+file+"\nfor SAC trace, i="+i+": "+err );
                    try { ds.close(); } catch (IOException e2) {}
                    return;
                    }
                  ntw++;
                } else {
                  System.out.println( "SAC file "+file+"\n"+
                          "trace header at "+posit+" bytes offset: header "+sth+" varies from leading trace header: "+lead );
                  try {
                      ds.seek(posit);
                    } catch (IOException err)  {
                     System.out.println("Cannot seek in SAC file "+file+"\n"+
                       "to "+posit+" bytes: "+err );
                      try { ds.close(); } catch (IOException e2) {}
                      return;
                    }
                  }
           if ( i == 0 || i == 1 || i == 9 || i == 99 || i%1000 == 999 )
          System.out.println("" + ("Read SAC trace "+(i+1)));
    
            }
            System.out.println( ""+i+" traces, with "+ntw+
                " headers matching the first header read from SAC file "+file  );
        try {
          ds.close();
        } catch (IOException err) {
          System.out.println(
            "Could not close file "+file+"\nafter random read access.");
          }
        if (ntw < rgfh.ntrace) { System.out.println(
            "Could not read "+rgfh.ntrace+" traces from SAC file "+file+"\n"+
            "Could only read "+ntw+"."); }
    
        fv.setUnit0ofDim(0,rgfh.starttime);
        fv.setDUnitofDim(0,rgfh.dt);
      fv.setUnitsofDim(0,"Time, sec");
      fv.setUnit0ofDim(1,0.f);
        fv.setUnitsofDim(1,"SAC Trace Sequence");
      fv.setDUnitofDim(1,1.f);
      // Axes 0 and 1 are set as in readSACFiletoFP; the third axis gets origin 0 and step 1.
      fv.setUnit0ofDim(2,0.f);
        fv.setUnitsofDim(2,"Record Index");
      fv.setDUnitofDim(2,1.f);
        }

  }
