package com.cyvilin.game.sdk.plugin.ad;

/**
 * Options for showing an ad; none are read yet.
 */
public class AdOptions {
}
