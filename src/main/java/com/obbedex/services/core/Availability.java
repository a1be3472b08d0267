package com.obbedex.services.core;

/**
 * Implemented by features that may be missing at run time, so callers can check before use.
 */
public interface Availability {
    /**
     * 判断某项能力的可用性
     * @return 某项能力可用则返回true
     */
    boolean isAvailable();
}
