// distance, time and velocity information of a trace
class VInfo
{

    double dist;
    double tau;
    double vel;

    VInfo()
    {
        dist = 0.0;
        tau  = 0.0;
        vel  = 0.0;
    }

    /**
     * Copies the three doubles, so a later set on either object leaves the other unchanged.
     */
    VInfo(VInfo vi)
    {
        dist = vi.dist;
        tau  = vi.tau;
        vel  = vi.vel;
    }

    /**
     * Parameters shadow the fields, so each assignment needs this.
     */
    void set(double dist, double tau, double vel)
    {
        this.dist = dist;
        this.tau = tau;
        this.vel = vel;
    }


}
