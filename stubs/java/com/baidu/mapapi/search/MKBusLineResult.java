/*
 * Stand-in for the Baidu map SDK 2.x MKBusLineResult (no registry serves that SDK): the stand-in MKSearch makes no such search, so it is never given.
 */
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
