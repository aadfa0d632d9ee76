/*
 * Converts a big-endian SAC file into a Shake-style ascii file. main scans and reads the traces,
 * decimates toward a 0.05 s step, optionally calls conv2to3d, and differentiates. It then passes
 * the plane to writeShake, which prints one header block per trace followed by five values per
 * line.
 */
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/** Converts a SAC file of IEEE 32-bit floating point traces to an ascii
    earthquake input file as specified in Shake or ProShake.

      The output is written to the SAC file name with ".asc" appended.
      See the usage message for more.
      */
  class SACieeetoShake {
  
    public static void main( String[] args )  {
    
    boolean merge3d=false;

        if ( args.length < 1 ) 
          { System.err.println(
    		 "Usage: java -cp jrg.jar SACieeetoShake sacfile [3d]");
            return; }
    
    String sacfile = args[0];
		// Any second argument, whatever its text, sets merge3d, which skips conv2to3d.
		if ( args.length>1 ) {
		  merge3d=true;
		  }
    
      RgFileHead rgfh = null;
      FltPlane fp = null;
        // isIntel is false here, so only big-endian files are read.
        rgfh = SACTraceHead.scanSACFile(sacfile,1,false);
        
      if ( rgfh.ntrace < 1 ) {
        System.err.println(
          "SACieeetoShake: cannot open "+sacfile+" as a SAC file, abort." );
        return; }
        
          fp = new FltPlane(rgfh.ntrace,rgfh.nt);
             SACTraceHead.readSACFiletoFP( fp,sacfile,rgfh,false );
        
        fp.setAmpUnits("Ground Velocity, meter/sec");

        // optional data decimation
        int idt=(int)(0.05/rgfh.dt);

        // idt is the truncated ratio 0.05/dt: dt=0.01 gives 5 and dt becomes 0.05, while a dt of
        // 0.05 or more gives no decimation.
        if (idt>1) {
           fp=fp.decimate(1,idt); 
           rgfh.dt*=idt;
           // nt and dt are updated so writeShake's indexing and header follow the decimated plane.
           rgfh.nt=fp.ne;
           }



      if ( !merge3d ) fp.conv2to3d(rgfh.dt);

    fp.differentiate(rgfh.dt);

    String vvecname = null;

      vvecname = sacfile+".asc";

      FileOutputStream fos=null;
      try { fos = new FileOutputStream(vvecname);
      } catch ( IOException err ) {
        System.err.println("Can't create ascii Shake file "+vvecname+
          "\nSAC file not converted, due to: "+err.toString());
          return;
          } 

        writeShake(vvecname,fp,rgfh,new BufferedOutputStream(fos));
  
        try {
          fos.close(); }
        catch ( IOException err ) {
          System.err.println("Can't close ascii Shake file "+vvecname+
            ",\ndue to: "+err.toString());
            } 

    return;

    }


  public static void writeShake(
       String filename,
       FltPlane p,
       RgFileHead r,
       OutputStream os ) {

    // The max is taken once over the whole plane, so every trace header shows the same value.
    float max = p.max();

    PrintStream ps=null;

    ps = new PrintStream(os);

    for ( int i=0; i<r.ntrace; i++ ) {
      ps.println("EDUSHAKE/PROSHAKE EARTHQUAKE FILE");
      ps.println("From SAC file "
        +filename+(r.ntrace>1 ? (" trace "+(i+1)+" of "+r.ntrace) : "")
        +"; units: "+p.getAmpUnits());

      ps.println( ""+r.nt+"  "+Viewmat.getSignif(""+r.dt,6)+
          "  "+Viewmat.getSignif(""+max,8));

      for ( int j=0; j<r.nt; j++ ) {
        float v = p.vec[i*r.nt+j];
        // Values between -0.001 and 0.001 print as 0, and non-negative values get a leading +
        // before padding to 12 characters.
        if (v<0.001f && v > -0.001f) v=0.0f;
    String s = Viewmat.getSignif(""+v,10);
    if ( v >= 0.f ) s="+"+s;
    while ( s.length() < 12 ) s+=" ";
    if ( (j+1)%5 == 0 ) ps.println(s); else ps.print(s+"\t");
        }
      ps.println("");
      // The per-trace flush pushes output through the BufferedOutputStream, which main never
      // closes; checkError then reports errors that PrintStream swallowed.
      ps.flush();
      } 
    if ( ps.checkError() )
      System.err.println("Can't write ascii Shake file "+filename);

    } // end writeShake

    
  } // end class SACieeetoShake
