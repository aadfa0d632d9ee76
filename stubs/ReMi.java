/**
 * STAND-IN for javac only: ReMi is a separately licensed product, not
 * part of this toolkit. This class lets FltVol compile; it is never in
 * target/classes, the package, or any run-time or test class path, so
 * FltVol's Class.forName("ReMi") check fails and vspect and vspectSum
 * end in its "not licensed" notice. Every method refuses.
 */
class ReMi {
	static void vspectPlanePanel(ViewmatAction p, ViewmatFrame f, boolean inPlace, String method) {
		throw new UnsupportedOperationException("ReMi is not licensed to this system.");
	}

	static FltPlane dovspectSum(FltVol fv, ViewmatAction p) {
		throw new UnsupportedOperationException("ReMi is not licensed to this system.");
	}

	static FltVol dovspectPlanes(FltVol fv, ViewmatAction p) {
		throw new UnsupportedOperationException("ReMi is not licensed to this system.");
	}
}
