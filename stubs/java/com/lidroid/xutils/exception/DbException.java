/*
 * Stand-in for xUtils 2's database exception (xUtils 2 is served by no registry).
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException(Throwable cause) {
		super(cause);
	}
}
