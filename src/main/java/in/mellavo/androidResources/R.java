package in.mellavo.androidResources;

public final class R {
	private R() {
		
	}
}
