package cms.myphoto.musicplayer;

/**
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "cms.myphoto.musicplayer.permission.C2D_MESSAGE";
	}
}
