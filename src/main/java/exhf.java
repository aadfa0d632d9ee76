// explicit finite difference code for the heat equation

class exhf
{
	public static void main (String argv[])
	{
		System.out.println("Starting exhf...");
		final int nx = 12;
		final float[] u = new float[nx];
		final float[] un = new float[nx];
		// Two runs, with alpha 0.333 and 0.666, over the same step initial profile of zeros then
		// ones.
		for (int k = 0; k < 2; k++) {
			final float alpha = .333f*(k + 1);
			System.out.println("alpha = " + alpha);
			for (int i = 0; i < (nx / 2); i++) u[i] = 0.f;
			for (int i = (nx / 2); i < nx; i++) u[i] = 1.f;
			for(int ntmax = 0; ntmax < 6; ntmax++) {
				for (int ix = 0; ix < nx; ix++) System.out.print(" " + u[ix]);
				System.out.println("");
				// Centred second difference updates interior points only; the two copies after it
				// then give zero-gradient ends.
				for (int ixm = 1; ixm < nx - 1; ixm++)
		    		un[ixm] = u[ixm] + alpha * (u[ixm - 1] - 2.f * u[ixm] + u[ixm + 1]);
		    	un[0] = un[1];
		    	un[nx - 1] = un[nx - 2];
		    	for (int ix = 0; ix < nx; ix++)
		    		u[ix] = un[ix];
			}
			System.out.println("");
		}
	}
}
