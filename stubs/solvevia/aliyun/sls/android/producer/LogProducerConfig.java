// Stand-in for the SDK's repackaged log-service producer settings: where logs would go and how
// they are batched, kept as given.
package solvevia.aliyun.sls.android.producer;

import android.content.Context;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LogProducerConfig {
    final String endpoint, project, logstore;
    final Map<String, Object> settings = new HashMap<>();
    final Map<String, String> tags = new LinkedHashMap<>();

    public LogProducerConfig(Context context, String endpoint, String project, String logstore) throws LogProducerException {
        this(endpoint, project, logstore, null, null);
    }

    /**
     * This stub ignores the access key id and secret, which the SDK uses to sign requests to the
     * log service.
     */
    public LogProducerConfig(String endpoint, String project, String logstore, String accessKeyId, String accessKeySecret) throws LogProducerException {
        if (endpoint == null || project == null || logstore == null) throw new LogProducerException("endpoint, project and logstore are needed");
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
    }

    private void set(String key, Object value) { settings.put(key, value); }

    public void setTopic(String v) { set("topic", v); }
    public void setSource(String v) { set("source", v); }
    public void addTag(String key, String value) { tags.put(key, value); }
    /**
     * Here these settings are only stored and never act, unlike the SDK, where they govern
     * batching, buffering and sending.
     */
    public void setPacketLogBytes(int v) { set("packetLogBytes", v); }
    public void setPacketLogCount(int v) { set("packetLogCount", v); }
    public void setPacketTimeout(int v) { set("packetTimeout", v); }
    public void setMaxBufferLimit(int v) { set("maxBufferLimit", v); }
    public void setSendThreadCount(int v) { set("sendThreadCount", v); }
    public void setPersistent(int v) { set("persistent", v); }
    public void setPersistentFilePath(String v) { set("persistentFilePath", v); }
    public void setPersistentForceFlush(int v) { set("persistentForceFlush", v); }
    public void setPersistentMaxFileCount(int v) { set("persistentMaxFileCount", v); }
    public void setPersistentMaxFileSize(int v) { set("persistentMaxFileSize", v); }
    public void setPersistentMaxLogCount(int v) { set("persistentMaxLogCount", v); }
    public void setUseWebtracking(boolean v) { set("useWebtracking", v); }
    public void setConnectTimeoutSec(int v) { set("connectTimeoutSec", v); }
    public void setSendTimeoutSec(int v) { set("sendTimeoutSec", v); }
    public void setDestroyFlusherWaitSec(int v) { set("destroyFlusherWaitSec", v); }
    public void setDestroySenderWaitSec(int v) { set("destroySenderWaitSec", v); }
    public void setCompressType(int v) { set("compressType", v); }
    public void setNtpTimeOffset(int v) { set("ntpTimeOffset", v); }
    public void setMaxLogDelayTime(int v) { set("maxLogDelayTime", v); }
    public void setDropDelayLog(int v) { set("dropDelayLog", v); }
    public void setDropUnauthorizedLog(int v) { set("dropUnauthorizedLog", v); }
}
