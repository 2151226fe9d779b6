/*
 * Mutable pair of double coordinates, x and y, both starting at zero.
 */
package com.sydedex.mapapi;

public class CDPoint {

	public double x = 0;

	public double y = 0;

	public CDPoint() {

	}
}
