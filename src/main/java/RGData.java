/**
 * Interface RGData: the dimensions and units of a data object
 * (FltVec, ComplexVec and the planes and volumes built on them).
 */
public interface RGData {
	public int getNDims();
	public int getNMembofDim(int ndim);
	public String getAmpUnits();
	public void setAmpUnits(String newunits);
	public String getUnitsofDim(int ndim);
	public void setUnitsofDim(int ndim, String newunits);
}
