/* Stand-in for the AMap search SDK's PoiItemDetail: the stand-in search never looks up details. */
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
