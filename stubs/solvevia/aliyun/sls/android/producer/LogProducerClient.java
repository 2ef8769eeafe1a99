// Stand-in for the SDK's repackaged log-service producer: keeps the added logs in memory (the
// newest "packetLogCount" of them, 1024 by default); nothing is sent.
package solvevia.aliyun.sls.android.producer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class LogProducerClient {
    private final LogProducerConfig config;
    private final ArrayDeque<Log> logs = new ArrayDeque<>();

    public LogProducerClient(LogProducerConfig config) throws LogProducerException {
        if (config == null) throw new LogProducerException("no config");
        this.config = config;
    }

    public void addLog(Log log) {
        addLog(log, 0);
    }

    /** flush: 1 asks for the batch to go at once (it stays here all the same). */
    public synchronized void addLog(Log log, int flush) {
        Object max = config.settings.get("packetLogCount");
        int keep = max instanceof Integer && (Integer) max > 0 ? (Integer) max : 1024;
        while (logs.size() >= keep) logs.removeFirst();
        logs.addLast(log);
    }

    public synchronized List<Log> getLogs() {
        return new ArrayList<>(logs);
    }
}
