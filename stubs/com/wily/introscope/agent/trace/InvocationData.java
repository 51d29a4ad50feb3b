/* Stand-in for the agent host API: the real host supplies this class. */
package com.wily.introscope.agent.trace;

import java.util.HashMap;
import java.util.Map;

/** One traced invocation; the host fills it through the setters. */
public class InvocationData implements IStackElement {
    private final Map<String, Object> values = new HashMap<String, Object>();
    private Object returnValue;
    private Throwable thrownException;
    private long wallClockStartTime;
    private long wallClockFinishTime;
    private IInvocationDataParameterCallback parameterCallback;

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object getInvocationReturnValueAsObject() {
        return returnValue;
    }

    public void setInvocationReturnValue(Object returnValue) {
        this.returnValue = returnValue;
    }

    public boolean hasInvocationThrownException() {
        return thrownException != null;
    }

    public void setInvocationThrownException(Throwable thrownException) {
        this.thrownException = thrownException;
    }

    public long getWallClockStartTime() {
        return wallClockStartTime;
    }

    public void setWallClockStartTime(long wallClockStartTime) {
        this.wallClockStartTime = wallClockStartTime;
    }

    public long getWallClockFinishTime() {
        return wallClockFinishTime;
    }

    public void setWallClockFinishTime(long wallClockFinishTime) {
        this.wallClockFinishTime = wallClockFinishTime;
    }

    public IInvocationDataParameterCallback getParameterCallback() {
        return parameterCallback;
    }

    public void setParameterCallback(IInvocationDataParameterCallback parameterCallback) {
        this.parameterCallback = parameterCallback;
    }
}
