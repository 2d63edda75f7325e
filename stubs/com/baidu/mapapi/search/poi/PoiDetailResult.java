// Stand-in for Baidu's PoiDetailResult: the details of one place (never looked up here).
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
