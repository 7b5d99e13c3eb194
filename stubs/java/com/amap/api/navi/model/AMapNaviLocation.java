/* Stand-in for the AMap navigation SDK's AMapNaviLocation (the car position during navigation): the stand-in navigator never reports one. */
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
