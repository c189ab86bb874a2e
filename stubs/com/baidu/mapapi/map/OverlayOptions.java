/*
 * Stand-in for the Baidu map SDK (no map renderer here): only the members that the app calls.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
