/*
 * Stand-in for the vendor framework's API exception (com.yqbsoft.laser), which no registry serves.
 */
package com.yqbsoft.laser.service.esb.core;

public class ApiException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ApiException(String msg) {
		super(msg);
	}
}
