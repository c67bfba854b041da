/*
 * Wraps a single boolean flag that starts false and changes only through its setter.
 */
package solvalio.com.vn.frame.model;

public class DataEarse {
	private boolean isEar = false;

	public boolean isEar() {
		return isEar;
	}

	public void setEar(boolean isEar) {
		this.isEar = isEar;
	}
}
