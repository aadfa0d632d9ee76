/**
 * One pick: the sample, vector and plane indices of a picked point.
 */
public class PickData {
	public int isamp, ivec, iplane;

	PickData(int isamp, int ivec, int iplane) {
		this.isamp = isamp;
		this.ivec = ivec;
		this.iplane = iplane;
	}
}
