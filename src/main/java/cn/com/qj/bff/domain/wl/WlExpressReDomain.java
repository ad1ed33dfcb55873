package cn.com.qj.bff.domain.wl;

/**
 * Declares no fields or methods, so instances carry no data.
 */
public class WlExpressReDomain {
}
