/*
 * Stand-in for the Weibo SDK (a sign-in and posting service that is not rebuilt), written for this
 * project: the error its calls throw.
 */
package weibo;

public class TrackException extends Exception {
	public TrackException(String message) {
		super(message);
	}
}
