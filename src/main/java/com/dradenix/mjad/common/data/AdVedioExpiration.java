package com.dradenix.mjad.common.data;

/**
 * Expiry record of a cached ad video, keyed by its md5; mEndTime is in seconds.
 */
public class AdVedioExpiration extends BaseExpiration {
}
