package com.videogo.constant;

/**
 * The flag is static and mutable and is false by default.
 */
public class Config {
    /** When set, the agreement asks only for the privacy statement. */
    public static boolean privacyOnlyAgreement = false;
}
