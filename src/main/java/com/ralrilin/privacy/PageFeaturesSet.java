package com.ralrilin.privacy;

import java.util.HashSet;

/**
 * Stand-in for the ad SDK's set of ad placements served from its ad process (ad services are not
 * rebuilt): it holds none, so every placement loads in the app's own process.
 */
public class PageFeaturesSet extends HashSet<String> {
}
