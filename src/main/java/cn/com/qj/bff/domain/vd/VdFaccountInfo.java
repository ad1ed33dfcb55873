/*
 * Empty class with no fields or methods.
 */
package cn.com.qj.bff.domain.vd;

public class VdFaccountInfo {
}
