// Stand-in for the SDK's repackaged log-service producer and the log service it sends to: each added
// log goes at once to the log store, a file "<logstore>.log" beside the producer's persistent file
// (one JSON line a log: its topic, source, tags and content), where a run can read it.
package solvevia.aliyun.sls.android.producer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import org.json.JSONObject;

public class LogProducerClient {
    private final LogProducerConfig config;

    public LogProducerClient(LogProducerConfig config) throws LogProducerException {
        if (config == null) throw new LogProducerException("no config");
        this.config = config;
    }

    public void addLog(Log log) {
        addLog(log, 0);
    }

    /** flush: 1 asks for the batch to go at once; here every log goes at once. */
    public synchronized void addLog(Log log, int flush) {
        File store = new File(new File(String.valueOf(config.settings.get("persistentFilePath"))).getParentFile(), config.logstore + ".log");
        try (Writer out = new FileWriter(store, true)) {
            out.write(new JSONObject().put("topic", config.settings.get("topic")).put("source", config.settings.get("source"))
                    .put("tags", new JSONObject(config.tags)).put("content", new JSONObject(log.getContent())) + "\n");
        } catch (IOException | org.json.JSONException e) {
            android.util.Log.w("LogProducerClient", "log not stored", e);
        }
    }
}
