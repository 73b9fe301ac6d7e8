/*
 * A checked exception that carries an integer error code, read back with getErrNo.
 */
package pagecheck.core;

public class PageCheckException extends Exception {
	public static final int ERR_NO_NIC = 1;
	private int m_err;
	public PageCheckException(int err) {
		super();
		m_err = err;
	}
	public int getErrNo() {
		return m_err;
	}
}
