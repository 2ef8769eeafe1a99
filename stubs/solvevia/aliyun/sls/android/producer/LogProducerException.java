// Stand-in for the SDK's repackaged log-service producer error.
package solvevia.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
