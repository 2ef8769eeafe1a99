package solvevia.elvishew.xlog.printer;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import solvevia.aliyun.sls.android.producer.Log;
import solvevia.aliyun.sls.android.producer.LogProducerClient;
import solvevia.aliyun.sls.android.producer.LogProducerConfig;
import solvevia.aliyun.sls.android.producer.LogProducerException;
import solvevia.elvishew.xlog.LogLevel;

/**
 * Singleton printer that sends each log line as one record to a log producer client, built lazily
 * on first print.
 */
public class RemotePrinter implements Printer {

    private static RemotePrinter Instance;

    private volatile Context applicationContext = null;
    private String peerId;
    private String _host = "";
    public String endpoint = "log-global.aliyuncs.com";
    public String project = "tk-client-log";
    public String logstore = "log-androidstore";
    String buildSerial = Build.SERIAL;
    public String source = "SERIAL" + buildSerial;
    public String uuid = UUID.randomUUID().toString();
    public LogProducerClient logClient;
    private String serial;
    private boolean inited = false;


    public static RemotePrinter getInstance() {
        if (Instance == null) {
            synchronized (RemotePrinter.class) {
                if (Instance == null) {
                    Instance = new RemotePrinter();
                }
            }
        }
        return Instance;
    }

    private boolean initAliyun () {
        // Gives up when no context is set, since the Android ID and cache file path need one.
        if (applicationContext == null) {
            return false;
        }
        // Fall back to the Android ID, or a random UUID, when no usable serial is available
        if (source.equals("SERIAL") || source.equals("SERIALunknown")) {
            String android_id = Settings.System.getString(applicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null Android ID throws here rather than falling back to the UUID.
            if (android_id.isEmpty()) {
                source = "UUID" + uuid;
            } else {
                source = "ANDROID_ID" + android_id;
            }
        }
        try {
            LogProducerConfig config = new LogProducerConfig(
                    endpoint,
                    project,
                    logstore,
                    "YOUR_ACCESS_KEY_ID",
                    "YOUR_ACCESS_KEY_SECRET");
            config.setTopic(_host);
            // The source field carries the per-process random UUID, while the device identity goes
            // in the device_id tag.
            config.setSource(uuid);
            config.addTag("device_id", source);

            config.setPacketLogBytes(1048576); // The package is sent when the log bytes in a package are bigger than 1M.
            config.setPacketLogCount(1024); // The package is sent when the log count in a package are bigger than 1024.
            config.setPacketTimeout(10000); // The package is sent when the lifetime of a package is bigger than 10000ms.
            config.setMaxBufferLimit(64 * 1024 * 1024); // The max size of cache data is 64M.
            config.setSendThreadCount(1); // Set the count of thread used to send logs.
            config.setPersistent(1); // If cache the logs to file.
            // Needs a non-null context, so initialisation is unusable without setValue or
            // setApplicationContext.
            config.setPersistentFilePath(applicationContext.getFilesDir() + "/TKSDKLog.dat"); // If keep logs which are not sent to Log Service after restart the app, set the cache file name.
            config.setPersistentForceFlush(1); // If force flush the log to file when log been updated.
            config.setPersistentMaxFileCount(10); // Set the max count of cache file.
            config.setPersistentMaxFileSize(1024 * 1024); // Set the max size of one cache file.
            config.setPersistentMaxLogCount(65536); // Set the max count of cache logs.
            config.setUseWebtracking(true); // If use web tracking.
            config.setConnectTimeoutSec(10); // Set connect timeout as 10 seconds.
            config.setSendTimeoutSec(10); // Set send timeout as 10 seconds.
            config.setDestroyFlusherWaitSec(2); // Set the max time to waiting the flusher thread, when destroy the producer.
            config.setDestroySenderWaitSec(2); // Set the max time to waiting the sender, when destroy the producer.
            config.setCompressType(1); // Set the log compress method.
            config.setNtpTimeOffset(3);
            config.setMaxLogDelayTime(604800); // The limit of time difference between log time and sending time, 604800 seconds is a week.
            config.setDropDelayLog(0); // Keep the logs over the max delay time limit.
            config.setDropUnauthorizedLog(0);

            logClient = new LogProducerClient(config);

            // Set only after the client is built, so a failed attempt is retried on the next
            // print.
            inited = true;
            return true;
        } catch (LogProducerException e) {
            e.printStackTrace();
            return false;
        }
    }



    /**
     * Must be called before the first print, since initialisation reads the context and serial.
     */
    public void setValue(Context ctx, String peerid, String serialin, String host) {
        applicationContext = ctx;
        peerId = peerid;
        serial = serialin;
        _host = host;
    }

    public void setApplicationContext(Context ctx) {
        applicationContext = ctx;
    }



    @Override
    public void println(final int logLevel, final String tag, final String msg, final String fileName, final int
            lineNumber) {
        // The class lock makes the lazy initialisation and addLog happen one print at a time.
        synchronized (RemotePrinter.class) {
            if (!inited) {
                // If initialisation fails, this line is dropped and initialisation is retried on
                // the next print.
                if (!initAliyun()) {
                    return;
                }
            }
            Log log = new Log();
            log.putContent("serial", serial);
            log.putContent("peerid", peerId);
            // A new formatter for each call, since SimpleDateFormat is not thread-safe to share.
            log.putContent("ts", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
            log.putContent("level", LogLevel.getLevelName(logLevel));
            // Messages over 2000 characters are cut to their first 2000 unless they contain
            // "notloglimite".
            if (!TextUtils.isEmpty(msg) && msg.length() > 2000 && !msg.contains("notloglimite")) {
                log.putContent("log", msg.substring(0, 2000));
            } else {
                log.putContent("log", msg);
            }
            log.putContent("file", fileName);
            log.putContent("line", String.valueOf(lineNumber));
            logClient.addLog(log, 0);
        }
    }

}
