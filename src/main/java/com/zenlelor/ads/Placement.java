package com.zenlelor.ads;

/**
 * A placement of the ad configuration, handed to NMALibDelegate.onConfigurationListLoaded.
 */
public class Placement {
}
