import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * segy filetype header data
 * <p>
 *<PRE>
 * {@code
 *       struct segy_hdr{                 Byte position 
 *       int trseql;         trace sequence line                  1
 *       int trseqr;         trace sequence record                5
 *       int frecno;         field record number                  9
 *       int trnof;          trace number within field record    13
 *       int sp;             source point                        17
 *       int cdpensno;       CDP ensemble number                 21
 *       int enstrno;        trace number withing the ensemble   25
 *       short trid;         trace identification code           29
 *       short vsumno;       vert. summed traces                 31
 *       short hsumno;       hor. summed traces                  33
 *       short use;          data use                            35
 *       int offset;         distance of SP to CDP               37
 *       int gz;             elevation of the receiver group     41
 *       int szsurf;         surface elevation at the Shotpoint  45
 *       int sdepth;         source water depth                  49
 *       int gdatz;          receiver datum elevation            53
 *       int sdatz;          source datum elevation              57
 *       int swatdep;        Source water depth                  61
 *       int gwatdep;        Group water depth                   65
 *       short lscaler;      elevation and depth scale factor    69
 *       short coscaler;     x,y coordinate scale factor         71
 *       int sx,sy;          source coordinates                  73
 *       int gx,gy;          group coordinates                   81
 *       short counit;       coordinate units                    89
 *       short vweath;       velocity of the weathering layer    91
 *       short vsbweath;                                         93
 *       short tus;          uphole time at the source           95
 *       short tug;          uphole time at the group            97
 *       short dts;          source statics correction           99
 *       short dtg;          group statics correction            101
 *       short dttotal;      total static correction             103
 *       short tlA;          lag A                               105
 *       short tlB;          lag B                               107
 *       short delay;        delay recording time                109
 *       short tmute0;       mute time start                     111
 *       short tmutef;       mute time end                       113
 *       short nt;           number of samples                   115
 *       short dt;           sample interval                     117
 *       short gaintype;     instrument gain type                119
 *       short kgain;        instrument gain constant            121
 *       short gain0;        instrument initial gain             123
 *       short correl;       correlated                          125
 *       short swf0;         sweep frequency start               127
 *       short swff;         sweep frequency end                 129
 *       short swt;          sweep length                        131
 *       short swtype;       sweep type                          133
 *       short swtrtpt0;     sweep trace taper start time        135
 *       short swtrtptf;     sweep trace taper end time          137
 *       short swtaptype;    taper type                          139
 *       short alff;         alias filter frequency              141
 *       short alfsl;        alias filter slope                  143
 *       short nchff;        notch filter frequency              145
 *       short nchfsl;       notch filter slope                  147
 *       short lcf;          low cut frequency                   149
 *       short hcf;          high cut frequency                  151
 *       short lcsl;         low cut slope                       153
 *       short hcsl;         high cut slope                      155
 *       short year;         year                                157
 *       short jday;         day of year                         159
 *       short hour;         hour                                161
 *       short minute;       minute                              163
 *       short second;       second                              165
 *       short tbasis;       time basis code                     167
 *       short trwt;         trace weighting factor              169
 *       short rsw1gno;      geophone group # of roll switch     171
 *       short frtr1gno;     trace# of geophone group            173
 *       short frtrfgno;     trace# of last geophone group       175
 *       short gapsize;      gap size                            177
 *       short overtrav;     over travel                         179
 *       int   fdt;          fractional time (ussec)             181
 *       int   fdts;         fractional uphole time at shot      185
 *       int   fdtg;         fractional uphole time at geoph     189
 *       int   fdtd;         fractional total static corr.       193
 *       int   fdtmo;        fractional mute time                197
 *       int   samp_rate;    sampling rate (Hz or micro-sec)     201
 *       short data_form;    data format                         205
 *                           1 for 4-byte IBM
 *                           2 for 4-byte INT
 *                           3 for 4-byte Gain recovered INT
 *                           4 for 4-byte IEEE
 *                           5 for 2-byte INT
 *                           8 for 1-byte INT
 *       short m_secs;       measure unit milliseconds /1        207
 *                           micro-seconds /0
 *       short trigyear;     trigger year number                 209
 *       short trigday;      trigger day number                  211
 *       short trighour;     trigger hour number                 213
 *       short trigminute;   trigger minute number               215
 *       short trigsecond;   trigger second number               217
 *       short trigmills;    trigger millisecond number          219
 *       float scale_fac;    data after multiplying by           221
 *                           scale_fac give data in Volts, mVolts ...
 *       short inst_no;      Instrument serial number            225
 *       short not_to_be_used; reserved for future use           227
 *       int num_samps;      number of samples                   229
 *       int max;            maximum value                       233
 *       int min;            minimum value                       237
 *       }                                total length  240
 * </PRE>
 * <p>
 *  File Format = Thead + File
 */
public class SEGYTraceHead {
     /**
      * Bytes before the first trace header: the SEG-Y 3200-byte textual header plus the 400-byte
      * binary header.
      */
     public static int SEGY_THEAD_SIZE  = 3600;

     /**
      * Byte length of one trace header, the sum of the fields read and written below.
      */
     public static int SEGY_HEAD_SIZE = 240;

     /**
      * IBM single layout: bit 31 is the sign, bits 24 to 30 an excess-64 power of 16, and bits 0
      * to 23 the fraction.
      */
     public static int MSK_MANT_IBM   = 0x00ffffff;
     public static int MSK_EXP_IBM    = 0x7f000000;
     public static int MSK_SIGN_IBM   = 0x80000000;
     /**
      * Bit 23 is the hidden leading bit of an IEEE single and the top bit of a normalised
      * fraction.
      */
     public static int MSK_NORM_IEEE  = 0x00800000;

     /**
      * Clears only the sign bit.
      */
     public static int MSK_NO_SIGN    = 0x7fffffff;


    // information for the trace header
    public  int trseql;         // trace sequence line
    public  int trseqr;         // trace sequence record
    public  int frecno;         // field record number
    public  int trnof;          // trace number within field record
    public  int sp;             // source point,  also can be thought of as shot number
    public  int cdpensno;       // CDP ensemble number,  also can be thought of as CDP number
    public  int enstrno;        // trace number withing the ensemble
    public  short trid;         // trace identification code
    public  short vsumno;       // vert. summed traces
    public  short hsumno;       // hor. summed traces
    public  short use;          // data use
    public  int offset;         // distance of SP to CDP, providing offset
    public  int gz;             // elevation of the receiver group, providing receiver elevation
    public  int szsurf;         // surface elevation at the Shotpoint, providing source elevation
    public  int sdepth;         // source water depth
    public  int gdatz;          // receiver datum elevation
    public  int sdatz;          // source datum elevation
    public  int swatdep;        // Source water depth
    public  int gwatdep;        // Group water depth
    public  short lscaler;      // elevation and depth scale factor
    public  short coscaler;     // x,y coordinate scale factor
    public  int sx, sy;         // source coordinates
    public  int gx,gy;          // group coordinates
    public  short counit;       // coordinate units
    public  short vweath;       // velocity of the weathering layer
    public  short vsbweath;
    public  short tus;          // uphole time at the source
    public  short tug;          // uphole time at the group
    public  short dts;          // source statics correction
    public  short dtg;          // group statics correction
    public  short dttotal;      // total static correction
    public  short tlA;          // lag A
    public  short tlB;          // lag B
    public  short delay;        // delay recording time
    public  short tmute0;       // mute time start
    public  short tmutef;       // mute time end
    /**
     * Clamped to Short.MAX_VALUE by setnt; read the count through getnt.
     */
    public  short nt;           // number of samples
    public  short dt;           // sample interval
    public  short gaintype;     // instrument gain type
    public  short kgain;        // instrument gain constant
    public  short gain0;        // instrument initial gain
    public  short correl;       // correlated
    public  short swf0;         // sweep frequency start
    public  short swff;         // sweep frequency end
    public  short swt;          // sweep length
    public  short swtype;       // sweep type
    public  short swtrtpt0;     // sweep trace taper start time
    public  short swtrtptf;     // sweep trace taper end time
    public  short swtaptype;    // taper type
    public  short alff;         // alias filter frequency
    public  short alfsl;        // alias filter slope
    public  short nchff;        // notch filter frequency
    public  short nchfsl;       // notch filter slope
    public  short lcf;          // low cut frequency
    public  short hcf;          // high cut frequency
    public  short lcsl;         // low cut slope
    public  short hcsl;         // high cut slope
    public  short year;         // year
    public  short jday;         // day of year
    public  short hour;         // hour
    public  short minute;       // minute
    public  short second;       // second
    public  short tbasis;       // time basis code
    public  short trwt;         // trace weighting factor
    public  short rsw1gno;      // geophone group # of roll switch
    public  short frtr1gno;     // trace# of geophone group
    public  short frtrfgno;     // trace# of last geophone group
    public  short gapsize;      // gap size
    public  short overtrav;     // over travel
    public  int fdt;          // fractional time (ussec)
    public  int fdts;         // fractional uphole time at shot
    public  int fdtg;         // fractional uphole time at geoph
    public  int fdtd;         // fractional total static corr.
    public  int fdtmo;        // fractional mute time
    public  int samp_rate;    // sampling rate (Hz or micro-sec)
    public  short data_form;    // data format
    //                             1 for 4-byte IBM
    //                             2 for 4-byte INT
    //                             3 for 4-byte Gain recovered INT
    //                             4 for 4-byte IEEE
    //                             5 for 2-byte INT
    //                             8 for 1-byte INT
    public  short m_secs;       // measure unit milliseconds /1
    //                             micro-seconds /0
    public  short trigyear;     // trigger year number
    public  short trigday;      // trigger day number
    public  short trighour;     // trigger hour number
    public  short trigminute;   // trigger minute number
    public  short trigsecond;   // trigger second number
    public  short trigmills;    // trigger millisecond number
    /**
     * Zero here is written out as 1.0f.
     */
    public  float scale_fac;    // data after multiplying by scale_fac
    //  give data in Volts, mVolts ...
    public  short inst_no;      // Instrument serial number
    public  short not_to_be_used; // reserved for future use
    /**
     * Holds the full count when it does not fit in nt; see getnt.
     */
    public  int num_samps;      // number of samples
    public  int max;            // maximum value
    public  int min;            // minimum value


    // get the number of samples from the coresponding entry
    // from the header
    public int getnt()
    {
        // nt is a 16-bit field, so setnt stores Short.MAX_VALUE there when the count does not fit
        // and keeps the full count in num_samps. An nt from 1 to 32766 is returned as is. An nt of
        // 32767, zero or negative defers to num_samps, unless num_samps is not positive or is 2e9
        // or more, in which case nt is returned anyway.
        if ((nt >= 1 && nt < Short.MAX_VALUE) || num_samps <= 0 || num_samps >= 2000000000)
            return nt;
        else
            return num_samps;
    }
    // set the number of samples in the header entries
    public void setnt(int i)
    {
        // Example: setnt(40000) leaves nt = 32767 and num_samps = 40000, and getnt then returns
        // 40000. setnt(1000) sets both to 1000.
        if (i >= Short.MAX_VALUE)
            nt = Short.MAX_VALUE;
        else
            nt = (short)i;
        num_samps = i;
    }


    /**
     *   Converts the first (common) part of the header from Rigel format
     *
     */
    public void copyRgFileHead(RgFileHead rfh)
    {
        // Only sample count, interval and delay are taken over; every other field keeps its
        // current value.
        setnt(rfh.nt);
        // The short cast truncates rather than rounds, so a product of 1999.9998 would store 1999.
        dt = (short)(1.0e6f*rfh.dt);
        delay = (short)(1.0e3f*rfh.starttime);
    }

    /**
     *  Converts a trace header from Rigel format, performing rounding and scaling if necessary
     */
    public void copyRgHead(RgHead rh, RgFileHead rfh, int iCntTr, double zScale, double xyScale, boolean bGeographical)
    {
        // Only the magnitude is used; the sign of the stored scaler comes from whether the scale
        // is below 1.
        if (zScale < 0.0) zScale = -zScale;
        if (xyScale < 0.0) xyScale = -xyScale;
        // In SEG-Y a positive scaler multiplies and a negative one divides. A scale below 1 is
        // stored as its negative reciprocal, and coordinates are divided by the scale below. So
        // xyScale 0.01 gives coscaler -100, and rh.sx 1234.56 becomes sx 123456. A scale of 1 or
        // more is truncated, so 10 gives 10.
        if (zScale < 1.0) lscaler = (short)(-1.0/zScale);
        else lscaler = (short)zScale;
        if (xyScale < 1.0) coscaler = (short)(-1.0/xyScale);
        else coscaler = (short)xyScale;
        // counit 2 marks geographical coordinates; isGeogr also accepts coscaler -3600 instead.
        if (bGeographical)
          counit = 2;
        else
          counit = 1;
        frecno = rh.rec;
        setnt(rfh.nt);
        dt = (short)(1.0e6f*rfh.dt);
        delay = (short)(1.0e3f*rfh.starttime);
        sx = (int)Math.round(rh.sx/xyScale);
        sy = (int)Math.round(rh.sy/xyScale);
        szsurf = (int)Math.round(rh.sz/zScale);
        // Depths and datums are zeroed, not taken from rh.
        sdepth = 0;
        gdatz = 0;
        sdatz = 0;
        gx = (int)Math.round(rh.gx/xyScale);
        gy = (int)Math.round(rh.gy/xyScale);
        gz = (int)Math.round(rh.gz/zScale);
        // The offset is truncated toward zero and, unlike the coordinates, is not scaled.
        offset = (int)rh.off;
        sp = rh.svp;
        // iCntTr counts from zero while trnof is one-based, so iCntTr 4 gives trnof 5.
        trnof = (short)(iCntTr+1);
        // These derive receiver stations from this trace's station rh.gvp, counting one station
        // per trace. With gvp 105, iCntTr 4 and ntrace 48, rsw1gno and frtr1gno are 101 and
        // frtrfgno is 149. Results are cut to 16 bits.
        rsw1gno = (short)(rh.gvp - (long)iCntTr);
        frtr1gno =(short)(rh.gvp - (long)iCntTr);
        frtrfgno = (short)(rh.gvp - (long)iCntTr + (long)rfh.ntrace);
        gapsize = 0;
        overtrav = 0;
    }

    /**
     * With scales of 1, coordinates and elevations are rounded to whole units, both scalers are 1,
     * and the coordinates are marked as not geographical.
     */
    public void copyRgHead(RgHead rh, RgFileHead rfh, int iCntTr)
    {
        copyRgHead(rh, rfh, iCntTr, 1.0, 1.0, false);
    }

    // lets do some kind of sanity checking here
    public boolean isValid()
    {
        // getnt() is used rather than nt so that a count kept only in num_samps also passes.
        if (trseql >= 1 && trseqr >= 1 &&
            frecno >= 0 && trid >= 0 &&
            getnt() >= 1 && getnt() <= 2000000000 &&
            dt >= 1)
            return true;
        else
            return false;
    }

    // do we have geographical coordinates, check
    public boolean isGeogr()
    {
        // Returns true when coscaler is -3600 or counit is 2, and false only when neither holds.
        if (coscaler != -3600 &&
            counit != 2)
            return false;
        else
            return true;
    }

    /** regularize entries that have value 0 into 1.
     */
    public void regularize()
    {
        // Zero in these fields becomes 1, the value the default constructor gives them; all other
        // fields are left untouched.
        if (trid == 0) trid =1;
        if (lscaler == 0) lscaler =1;
        if (coscaler == 0) coscaler =1;
        if (counit == 0) counit =1;
        if (tbasis == 0) tbasis =1;
        if (vsumno == 0) vsumno = 1;
        if (hsumno == 0) hsumno = 1;
        if (use == 0) use = 1;
        if (correl == 0) correl = 1;
    }

    /**
     * Only the fields listed start at 1; the rest stay at zero. So nt, dt and num_samps are 0, and
     * isValid returns false until they are set.
     */
    SEGYTraceHead()
    {
        trseql=1;         // trace sequence line
        trseqr=1;         // trace sequence record
        frecno=1;         // field record number
        trnof=1;          // trace number within field record
        enstrno=1;        // trace number withing the ensemble
        trid=1;         // trace identification code
        vsumno=1;       // vert. summed traces
        hsumno=1;       // hor. summed traces
        use=1;          // data use
        lscaler=1;      // elevation and depth scale factor
        coscaler=1;     // x,y coordinate scale factor
        counit=1;       // coordinate units
        correl=1;       // correlated
        tbasis=1;       // time basis code
    }

    /**
     * Copies every header field one by one. All are primitives, so the new header shares no state
     * with th. A field added to the class must be added here, in copy, in read and in write.
     */
    SEGYTraceHead(SEGYTraceHead th)
    {
        alff=th.alff;
        alfsl=th.alfsl;
        cdpensno=th.cdpensno;
        correl=th.correl;
        coscaler=th.coscaler;
        counit=th.counit;
        delay=th.delay;
        dt=th.dt;
        dtg=th.dtg;
        dts=th.dts;
        dttotal=th.dttotal;
        enstrno=th.enstrno;
        fdt=th.fdt;
        fdtd=th.fdtd;
        fdtg=th.fdtg;
        fdtmo=th.fdtmo;
        fdts=th.fdts;
        frecno=th.frecno;
        frtr1gno=th.frtr1gno;
        frtrfgno=th.frtrfgno;
        gain0=th.gain0;
        gaintype=th.gaintype;
        gapsize=th.gapsize;
        gdatz=th.gdatz;
        gwatdep=th.gwatdep;
        gx=th.gx;
        gy=th.gy;
        gz=th.gz;
        hcf=th.hcf;
        hcsl=th.hcsl;
        hour=th.hour;
        hsumno=th.hsumno;
        jday=th.jday;
        kgain=th.kgain;
        lcf=th.lcf;
        lcsl=th.lcsl;
        lscaler=th.lscaler;
        minute=th.minute;
        nchff=th.nchff;
        nchfsl=th.nchfsl;
        nt=th.nt;
        offset=th.offset;
        overtrav=th.overtrav;
        rsw1gno=th.rsw1gno;
        sdatz=th.sdatz;
        sdepth=th.sdepth;
        second=th.second;
        sp=th.sp;
        swatdep=th.swatdep;
        swf0=th.swf0;
        swff=th.swff;
        swt=th.swt;
        swtaptype=th.swtaptype;
        swtrtpt0=th.swtrtpt0;
        swtrtptf=th.swtrtptf;
        swtype=th.swtype;
        sx=th.sx;
        sy=th.sy;
        szsurf=th.szsurf;
        tbasis=th.tbasis;
        tlA=th.tlA;
        tlB=th.tlB;
        tmute0=th.tmute0;
        tmutef=th.tmutef;
        trid=th.trid;
        trnof=th.trnof;
        trseql=th.trseql;
        trseqr=th.trseqr;
        trwt=th.trwt;
        tug=th.tug;
        tus=th.tus;
        use=th.use;
        vsbweath=th.vsbweath;
        vsumno=th.vsumno;
        vweath=th.vweath;
        year=th.year;
        samp_rate=th.samp_rate;
        data_form=th.data_form;
        m_secs=th.m_secs;
        trigyear=th.trigyear;
        trigday=th.trigday;
        trighour=th.trighour;
        trigminute=th.trigminute;
        trigsecond=th.trigsecond;
        trigmills=th.trigmills;
        scale_fac=th.scale_fac;
        inst_no=th.inst_no;
        not_to_be_used=th.not_to_be_used;
        num_samps=th.num_samps;
        max=th.max;
        min=th.min;
    }

    // copy a trace header to another SEGYTraceHead
    public void copy(SEGYTraceHead th)
    {
        // Same field list as the copy constructor; both must stay in step with read and write.
        alff=th.alff;
        alfsl=th.alfsl;
        cdpensno=th.cdpensno;
        correl=th.correl;
        coscaler=th.coscaler;
        counit=th.counit;
        delay=th.delay;
        dt=th.dt;
        dtg=th.dtg;
        dts=th.dts;
        dttotal=th.dttotal;
        enstrno=th.enstrno;
        fdt=th.fdt;
        fdtd=th.fdtd;
        fdtg=th.fdtg;
        fdtmo=th.fdtmo;
        fdts=th.fdts;
        frecno=th.frecno;
        frtr1gno=th.frtr1gno;
        frtrfgno=th.frtrfgno;
        gain0=th.gain0;
        gaintype=th.gaintype;
        gapsize=th.gapsize;
        gdatz=th.gdatz;
        gwatdep=th.gwatdep;
        gx=th.gx;
        gy=th.gy;
        gz=th.gz;
        hcf=th.hcf;
        hcsl=th.hcsl;
        hour=th.hour;
        hsumno=th.hsumno;
        jday=th.jday;
        kgain=th.kgain;
        lcf=th.lcf;
        lcsl=th.lcsl;
        lscaler=th.lscaler;
        minute=th.minute;
        nchff=th.nchff;
        nchfsl=th.nchfsl;
        nt=th.nt;
        offset=th.offset;
        overtrav=th.overtrav;
        rsw1gno=th.rsw1gno;
        sdatz=th.sdatz;
        sdepth=th.sdepth;
        second=th.second;
        sp=th.sp;
        swatdep=th.swatdep;
        swf0=th.swf0;
        swff=th.swff;
        swt=th.swt;
        swtaptype=th.swtaptype;
        swtrtpt0=th.swtrtpt0;
        swtrtptf=th.swtrtptf;
        swtype=th.swtype;
        sx=th.sx;
        sy=th.sy;
        szsurf=th.szsurf;
        tbasis=th.tbasis;
        tlA=th.tlA;
        tlB=th.tlB;
        tmute0=th.tmute0;
        tmutef=th.tmutef;
        trid=th.trid;
        trnof=th.trnof;
        trseql=th.trseql;
        trseqr=th.trseqr;
        trwt=th.trwt;
        tug=th.tug;
        tus=th.tus;
        use=th.use;
        vsbweath=th.vsbweath;
        vsumno=th.vsumno;
        vweath=th.vweath;
        year=th.year;
        samp_rate=th.samp_rate;
        data_form=th.data_form;
        m_secs=th.m_secs;
        trigyear=th.trigyear;
        trigday=th.trigday;
        trighour=th.trighour;
        trigminute=th.trigminute;
        trigsecond=th.trigsecond;
        trigmills=th.trigmills;
        scale_fac=th.scale_fac;
        inst_no=th.inst_no;
        not_to_be_used=th.not_to_be_used;
        num_samps=th.num_samps;
        max=th.max;
        min=th.min;
    }


    /**
        read a SEGY header from the file stream. Throws an exception when <p>
        trseql &lt; 0
      */
    public void read(RandomAccessFile dis) throws IOException, EOFException
    {
        // Fields are read big-endian in exactly the byte order of the layout above, 240 bytes in
        // all; reordering or dropping a read shifts every later field. A negative first word is
        // taken as end of data: the EOFException comes after those four bytes are consumed, and
        // the other fields keep their previous values. A real end of file also ends in
        // EOFException from the read calls.
        trseql = dis.readInt();      // trace sequence line
        if (trseql < 0)
            throw new EOFException();

        trseqr = dis.readInt();      // trace sequence record
        frecno = dis.readInt();      // field record number
        trnof = dis.readInt();       // trace number within field record
        sp = dis.readInt();
        cdpensno = dis.readInt();
        enstrno = dis.readInt();     // trace number withing the ensemble
        trid = dis.readShort();      // trace identification code
        vsumno = dis.readShort();    // vert. summed traces
        hsumno = dis.readShort();    // hor. summed traces
        use = dis.readShort();       // data use
        offset = dis.readInt();
        gz = dis.readInt();
        szsurf = dis.readInt();
        sdepth = dis.readInt();
        gdatz = dis.readInt();
        sdatz = dis.readInt();
        swatdep = dis.readInt();
        gwatdep = dis.readInt();
        lscaler = dis.readShort();    // elevation and depth scale factor
        coscaler = dis.readShort();   // x,y coordinate scale factor
        sx = dis.readInt();           // source coordinates
        sy = dis.readInt();
        gx = dis.readInt();           // group coordinates
        gy = dis.readInt();
        counit = dis.readShort();
        vweath = dis.readShort();
        vsbweath = dis.readShort();
        tus = dis.readShort();
        tug = dis.readShort();
        dts = dis.readShort();
        dtg = dis.readShort();
        dttotal = dis.readShort();
        tlA = dis.readShort();
        tlB = dis.readShort();
        delay = dis.readShort();
        tmute0 = dis.readShort();
        tmutef = dis.readShort();
        nt = dis.readShort();
        dt = dis.readShort();
        gaintype = dis.readShort();
        kgain = dis.readShort() ;
        gain0 = dis.readShort() ;
        correl = dis.readShort() ;
        swf0 = dis.readShort() ;
        swff = dis.readShort() ;
        swt = dis.readShort() ;
        swtype = dis.readShort() ;
        swtrtpt0 = dis.readShort() ;
        swtrtptf = dis.readShort() ;
        swtaptype = dis.readShort() ;
        alff = dis.readShort() ;
        alfsl = dis.readShort() ;
        nchff = dis.readShort() ;
        nchfsl = dis.readShort() ;
        lcf = dis.readShort() ;
        hcf = dis.readShort() ;
        lcsl = dis.readShort() ;
        hcsl = dis.readShort() ;
        year = dis.readShort() ;
        jday = dis.readShort() ;
        hour = dis.readShort() ;
        minute = dis.readShort() ;
        second = dis.readShort() ;
        tbasis = dis.readShort() ;
        trwt = dis.readShort() ;
        rsw1gno = dis.readShort() ;
        frtr1gno = dis.readShort() ;
        frtrfgno = dis.readShort() ;
        gapsize = dis.readShort() ;
        overtrav = dis.readShort() ;
        fdt = dis.readInt();          // fractional time (ussec)
        fdts = dis.readInt();         // fractional uphole time at shot
        fdtg = dis.readInt();         // fractional uphole time at geoph
        fdtd = dis.readInt();         // fractional total static corr.
        fdtmo = dis.readInt();        // fractional mute time
        samp_rate = dis.readInt();    // sampling rate (Hz or micro-sec)
        data_form = dis.readShort();
        m_secs = dis.readShort();
        trigyear = dis.readShort();
        trigday = dis.readShort();
        trighour = dis.readShort();
        trigminute = dis.readShort();
        trigsecond = dis.readShort();
        trigmills = dis.readShort();
        scale_fac = dis.readFloat();
        // NaN and magnitudes above 1e38, infinities included, become 0; write then stores 0 as
        // 1.0f.
        if (Float.isNaN(scale_fac)) scale_fac = 0.0f;
        else if (scale_fac > 1.0e38f || scale_fac < -1.0e38f) scale_fac = 0.0f; // test for crazy numbers
        inst_no = dis.readShort();
        not_to_be_used = dis.readShort();
        num_samps = dis.readInt();
        max = dis.readInt();
        min = dis.readInt();
    }

    /**
     * Mirrors read field for field, big-endian, 240 bytes; the order must match read and the
     * layout.
     */
    public void write(DataOutputStream dos) throws IOException
    {
        dos.writeInt(trseql);
        dos.writeInt(trseqr);
        dos.writeInt(frecno);
        dos.writeInt(trnof);
        dos.writeInt(sp);
        dos.writeInt(cdpensno);
        dos.writeInt(enstrno);
        dos.writeShort(trid);
        dos.writeShort(vsumno);
        dos.writeShort(hsumno);
        dos.writeShort(use);
        dos.writeInt(offset);
        dos.writeInt(gz);
        dos.writeInt(szsurf);
        dos.writeInt(sdepth);
        dos.writeInt(gdatz);
        dos.writeInt(sdatz);
        dos.writeInt(swatdep);
        dos.writeInt(gwatdep);
        dos.writeShort(lscaler);
        dos.writeShort(coscaler);
        dos.writeInt(sx);
        dos.writeInt(sy);
        dos.writeInt(gx);
        dos.writeInt(gy);
        dos.writeShort(counit);
        dos.writeShort(vweath);
        dos.writeShort(vsbweath);
        dos.writeShort(tus);
        dos.writeShort(tug);
        dos.writeShort(dts);
        dos.writeShort(dtg);
        dos.writeShort(dttotal);
        dos.writeShort(tlA);
        dos.writeShort(tlB);
        dos.writeShort(delay);
        dos.writeShort(tmute0);
        dos.writeShort(tmutef);
        dos.writeShort(nt);
        dos.writeShort(dt);
        dos.writeShort(gaintype);
        dos.writeShort(kgain);
        dos.writeShort(gain0);
        dos.writeShort(correl);
        dos.writeShort(swf0);
        dos.writeShort(swff);
        dos.writeShort(swt);
        dos.writeShort(swtype);
        dos.writeShort(swtrtpt0);
        dos.writeShort(swtrtptf);
        dos.writeShort(swtaptype);
        dos.writeShort(alff);
        dos.writeShort(alfsl);
        dos.writeShort(nchff);
        dos.writeShort(nchfsl);
        dos.writeShort(lcf);
        dos.writeShort(hcf);
        dos.writeShort(lcsl);
        dos.writeShort(hcsl);
        dos.writeShort(year);
        dos.writeShort(jday);
        dos.writeShort(hour);
        dos.writeShort(minute);
        dos.writeShort(second);
        dos.writeShort(tbasis);
        dos.writeShort(trwt);
        dos.writeShort(rsw1gno);
        dos.writeShort(frtr1gno);
        dos.writeShort(frtrfgno);
        dos.writeShort(gapsize);
        dos.writeShort(overtrav);
        dos.writeInt(fdt);
        dos.writeInt(fdts);
        dos.writeInt(fdtg);
        dos.writeInt(fdtd);
        dos.writeInt(fdtmo);
        dos.writeInt(samp_rate);
        dos.writeShort(data_form);
        dos.writeShort(m_secs);
        dos.writeShort(trigyear);
        dos.writeShort(trigday);
        dos.writeShort(trighour);
        dos.writeShort(trigminute);
        dos.writeShort(trigsecond);
        dos.writeShort(trigmills);
        // A zero scale_fac, including one that read produced from NaN or huge values, goes out as
        // 1.0f, so a read and write round trip can change this field.
        if (scale_fac == 0.0f)
            dos.writeFloat(1.0f);
        else
            dos.writeFloat(scale_fac);
        dos.writeShort(inst_no);
        dos.writeShort(not_to_be_used);
        dos.writeInt(num_samps);
        dos.writeInt(max);
        dos.writeInt(min);
    }

    /**
     * Lists only a subset of the fields, spread over four lines.
     */
    public String toString()
    {
        String sResult =
        "frecno=" + frecno +
        " trnof=" + trnof +
        " sp=" + sp +
        " cdpensno=" + cdpensno +
        "\noffset=" + offset +
        " gz=" + gz +
        " szsurf=" + szsurf +
        " sdepth=" + sdepth +
        " gdatz=" + gdatz +
        " sdatz=" + sdatz +
        "\nlscaler=" + lscaler +
        " coscaler=" + coscaler +
        " sx=" + sx +
        " sy=" + sy +
        " gx=" + gx +
        " gy=" + gy +
        " counit=" + counit +
        "\ndelay=" + delay +
        " nt=" + nt +
        " dt=" + dt +
        " rsw1gno=" + rsw1gno +
        " frtr1gno=" + frtr1gno +
        " samp_rate=" + samp_rate +
        " data_form=" + data_form +
        " m_secs=" + m_secs +
        " trigyear=" + trigyear +
        " trigday=" + trigday +
        " trighour=" + trighour +
        " trigminute=" + trigminute +
        " trigsecond=" + trigsecond +
        " trigmills=" + trigmills +
        " scale_fac=" + scale_fac +
        " inst_no=" + inst_no +
        " not_to_be_used=" + not_to_be_used +
        " num_samps=" + num_samps +
        " max=" + max +
        " min=" + min;
        return sResult;
     }



        // transform a float into an IBM float encoded as an integer
        // bits, keep in mind IBM floats are encoded as bits
        public static int floatToIntBitsIBM(float value)
        {

            // The sign sits at bit 31 in both formats, so it is carried over unchanged at the end.
            int badBitsInt =  Float.floatToIntBits(value);

            // Only the all-zero pattern, positive zero, takes this shortcut; every other input
            // goes through the conversion below.
            if (badBitsInt == 0)
              return badBitsInt;
            else
            {
              // convert the mantissa, restoring the hidden bit
              int mantissa = ((badBitsInt & 0x007fffff) | MSK_NORM_IEEE);

              // convert exponent
              // clean out exponent and multiply by 4 to get right size
              // for IBM exponent
              int exp = (((badBitsInt & 0x7f800000) >> 23) - 126);
              // exp is a power of 16 not 2 so we need to reduce the shift
              // by 4.
              while ((exp & 3) != 0)
              {
                  // IEEE stores 1.m times 2^(e-127), which equals 0.1m times 2^(e-126); that is
                  // why 126 is subtracted above. IBM needs a power of 16, so each step raises the
                  // power of two by one and halves the fraction until exp divides by four. Up to
                  // three low bits can drop out. For 1.0f, exp goes from 1 to 4 and the fraction
                  // from 0x800000 to 0x100000.
                  exp++;
                  mantissa >>=1 ;
              }
              // The loop left exp a multiple of four, so exp >> 2 is the exact base-16 exponent.
              // Adding 64 gives the excess-64 field in bits 24 to 30, with the 24-bit fraction
              // below it. For 1.0f this yields 0x41100000.
              int ibmBits = (((exp >> 2) + 64) << 24) | mantissa;
              // now the sign bit
              ibmBits = ibmBits | (badBitsInt & MSK_SIGN_IBM);

              return ibmBits;
            }

        }

    /**
     * Converts a 32-bit IBM single (sign bit, 7-bit excess-64 base-16 exponent, 24-bit fraction)
     * into a Java float. A zero fraction returns 0.0f whatever the sign and exponent hold, which
     * also keeps the normalising loop from running forever. Example: 0x41100000 has fraction
     * 0x100000 and exponent 4, and comes back as 1.0f.
     */
    public static float intBitsIBMToFloat(int ibmbits)
    {
        // first check if the mantissa is null, then
        // is is a zero
        if ((ibmbits & MSK_MANT_IBM) == 0)
            return (0.0f);


        // first extract the Mantissa
        int mantissa  = (ibmbits & MSK_MANT_IBM);
        // then extract the exponent           multiply by 4 since in 16-es system
        int exponent  = (((ibmbits & MSK_EXP_IBM) >> 24) - 64)<<2;
        // now the sign
        int sign      = (ibmbits & MSK_SIGN_IBM);

        // oops, we need to normalize the mantissa
        while ((mantissa & MSK_NORM_IEEE) == 0)
        {
            // Each left shift doubles the fraction, so the binary exponent drops by one. The loop
            // stops once bit 23, the IEEE hidden-bit position, is set. For 0x41100000 it runs
            // three times and leaves exponent 1.
            mantissa <<= 1;
            exponent -= 1;
        }

        // now we strip the leading 1 to get rid of the hidden bit
        mantissa = (mantissa & (~MSK_NORM_IEEE));

        // we need to work around the representation
        // if exponent is smaller then what is representable
        // in IEEE then set it to 0
        exponent += 126;
        // The IEEE biased exponent field is eight bits, so a value outside 0 to 255 gets field 0
        // while the fraction bits stay. After adding 126, exponent 1 from the example becomes 127,
        // which is 2^0.
        if (exponent < 0 || exponent > 0xff)
            exponent = 0;

        // So far so good, put all bits together:
        int ieee_bits  = (mantissa | (exponent << 23) | sign);

        return (Float.intBitsToFloat(ieee_bits));
    }



}
