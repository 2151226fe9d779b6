// Part of the stand-in for the map SDK (renderer and its POI/route services), written for this project.
package com.sydedex.mapapi;

/**
 * Outcome of an upload, passed to TransCompleteListener.
 */
final class TransResult
{
}
