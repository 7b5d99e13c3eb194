/* Stand-in for the AMap navigation SDK's NaviInfo (the guidance of the next manoeuvre): the stand-in navigator never reports one. */
package com.amap.api.navi.model;

public class NaviInfo {
}
