/*
 * Exposes the platform line separator, read once from the line.separator system property when the
 * interface is initialised.
 */
package lbs.cmri.cmcc.tracking;

public interface TextConstants {

  public static final String lineSeparator = System.getProperty("line.separator");

}
