/* Stand-in for the AMap navigation SDK's AMapNaviInfo (the navigation progress of a trip): the stand-in navigator never reports one. */
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
