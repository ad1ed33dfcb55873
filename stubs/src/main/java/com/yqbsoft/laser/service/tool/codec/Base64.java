/*
 * Stand-in for the vendor framework's codec (com.yqbsoft.laser), which no registry serves: hands on to java.util.Base64.
 */
package com.yqbsoft.laser.service.tool.codec;

public class Base64 {

	public static byte[] encodeBase64(byte[] bytes) {
		return java.util.Base64.getEncoder().encode(bytes);
	}
}
