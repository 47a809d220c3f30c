package base64;

/**
 * A Base64String that only equals other Base64Marker instances.
 */

public final class Base64Marker extends Base64String {
	
	//  We manage the data as an opaque dataset
	public Base64Marker(String value) {
		super(value);
	}
	
	@Override
	public final boolean equals(Object o) {
		return o != null && o instanceof Base64Marker && this.value.equals(o.toString());
	}
}
