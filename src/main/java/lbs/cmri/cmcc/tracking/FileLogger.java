/*
 * Process-wide singleton that appends time-stamped lines; writeLog is synchronized so lines from
 * different threads do not interleave.
 */
package lbs.cmri.cmcc.tracking;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 日志：把带时间的行追加到存储卡上的日志文件，任何错误都被忽略。
 */
public final class FileLogger {
	private static FileLogger instance = null;
	private final File logFile = new File("sdcard/myTrack/mytrack.log");

	private FileLogger() {
	}

	public static synchronized FileLogger getInstance() {
		if (instance == null)
			instance = new FileLogger();
		return instance;
	}

	public final synchronized void writeLog(String message) {
		try {
			// Nothing is written while the card is not mounted, and such messages are lost.
			if (!TrackDatabase.isSdCardMounted()) {
				return;
			}
			logFile.getParentFile().mkdirs();
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// A fixed GMT+8 offset is used whatever the device's time zone is.
			fmt.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			String line = fmt.format(Calendar.getInstance().getTime()) + " " + message + "\n";
			// The file is opened in append mode and closed after each line, so every call reopens
			// it.
			FileOutputStream out = new FileOutputStream(logFile, true);
			try {
				out.write(line.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Throwable ignore) {
		}
	}
}
