// Stand-in for Baidu's OverlayOptions: the base of things laid over a map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
