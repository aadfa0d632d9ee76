/**
 * A combination of x, y and z coordinates associated with a sta station ID.
 */
    class Coord
    {
      int sta;
      double x, y, z;

      static final double MPF = 0.3048;  // Meters per foot

      Coord(int sta, double x, double y, double z)
      {
        this.sta = sta;
        this.x = x;
        this.y = y;
        this.z = z;
      }

      /**
       * Scales in place, so a second call converts again; sta is unchanged.
       */
      void convertFeetToMeters()
      {
        x *= MPF;
        y *= MPF;
        z *= MPF;
      }
    }
