/*
 * Checks the MQ receive frontend tracer and its aggregator against hand-filled InvocationData.
 * Each test builds the data with get, drives ITracer_startTrace and ITracer_finishTrace, then
 * reads what the tracers left behind. That state is the per-invocation MQReceiveTxnCache from
 * MQReceiveTracerHelper and the attributes that the data's parameter callback adds. The last test
 * nests both tracers on the same data, with an exception thrown, to show that nothing is recorded.
 */
package com.ca.apm.agent.extension.mq.tracer.hc2;

import com.wily.introscope.agent.trace.InvocationData;
import com.wily.introscope.agent.trace.ProbeIdentification;
import com.wily.util.properties.AttributeListing;
import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ReceiveTracersTest {
    /**
     * Both tracers get a null agent and a null sample object. JUnit makes a new test instance for
     * each test, so every test starts with fresh tracers.
     */
    private final MQReceiveFrontendTracer tracer =
            new MQReceiveFrontendTracer(null, new AttributeListing(), new ProbeIdentification(), null);
    private final MQReceiveFrontendAggregator aggregator =
            new MQReceiveFrontendAggregator(null, new AttributeListing(), new ProbeIdentification(), null);

    /**
     * Start 100 and finish 150 are chosen so the asserts can tell them apart. The repositories
     * hold the start time (100) and lastReceiveTimeInThisThread holds the finish time (150);
     * hostName may be null.
     */
    private static InvocationData get(String destinationType, String hostName) {
        InvocationData data = new InvocationData();
        data.put("{queuemanager}", "QM1");
        data.put("{hostname}", hostName);
        data.put("{destinationtype}", destinationType);
        data.put("{destinationname}", "ORDERS");
        data.setWallClockStartTime(100L);
        data.setWallClockFinishTime(150L);
        return data;
    }

    private static Map<Object, Object> attributes(InvocationData data) {
        Map<Object, Object> attributes = new HashMap<Object, Object>();
        // The callback is not null-checked, so this works only after a startTrace has set one on
        // the data; the second test shows start alone is enough.
        data.getParameterCallback().IInvocationDataParameterCallback_addParameters(data, attributes);
        return attributes;
    }

    @Test
    public void frontendTracerPublishesTheReceiveAndGivesItsAttributes() {
        InvocationData data = get("Queues", "mqhost");
        tracer.ITracer_startTrace(0, data);
        tracer.ITracer_finishTrace(0, data);
        MQReceiveTracerHelper.MQReceiveTxnCache cache = MQReceiveTracerHelper.getMQReceiveTxnCache(data);
        // The key is destination type, '|', destination name, so "Queues" and "ORDERS" give
        // "Queues|ORDERS".
        assertEquals(Collections.singletonMap("Queues|ORDERS", 100L), cache.estimatedTimeRepo);
        assertEquals(150L, cache.lastReceiveTimeInThisThread);
        Map<Object, Object> expected = new HashMap<Object, Object>();
        expected.put("ATTR_QueueManager Name", "QM1");
        expected.put("ATTR_QueueManager Hostname", "mqhost");
        expected.put("ATTR_Queue Name", "ORDERS");
        assertEquals(expected, attributes(data));
    }

    @Test
    public void topicGivesATopicNameAndAMissingValueNoAttribute() {
        // A null host name is expected to drop the hostname attribute, and the "Topics" type turns
        // "Queue Name" into "Topic Name".
        InvocationData data = get("Topics", null);
        tracer.ITracer_startTrace(0, data);
        Map<Object, Object> expected = new HashMap<Object, Object>();
        expected.put("ATTR_QueueManager Name", "QM1");
        expected.put("ATTR_Topic Name", "ORDERS");
        assertEquals(expected, attributes(data));
    }

    @Test
    public void aggregatorResetsTheReceiveTimeAndPublishesItsRepository() {
        InvocationData data = get("Queues", "mqhost");
        aggregator.ITracer_startTrace(0, data);
        MQReceiveTracerHelper.MQReceiveTxnCache cache = MQReceiveTracerHelper.getMQReceiveTxnCache(data);
        // The aggregator's start already sets the receive time to -1, before any finish.
        assertEquals(-1L, cache.lastReceiveTimeInThisThread);
        aggregator.ITracer_finishTrace(0, data);
        assertEquals(Collections.singletonMap("Queues|ORDERS", 100L), cache.aggregatedEstimatedTimeRepo);
    }

    @Test
    public void getThatThrewLeavesTheCacheAsItWas() {
        InvocationData data = get("Queues", "mqhost");
        tracer.ITracer_startTrace(0, data);
        // The tracer at index 0 is outer and the aggregator at index 1 is inner; they are finished
        // in reverse order, as nested calls would be.
        aggregator.ITracer_startTrace(1, data);
        // The exception is set before either finish, so both finish calls see the invocation as
        // thrown.
        data.setInvocationThrownException(new IllegalStateException("MQRC_NO_MSG_AVAILABLE"));
        aggregator.ITracer_finishTrace(1, data);
        tracer.ITracer_finishTrace(0, data);
        MQReceiveTracerHelper.MQReceiveTxnCache cache = MQReceiveTracerHelper.getMQReceiveTxnCache(data);
        assertNull(cache.estimatedTimeRepo);
        assertNull(cache.aggregatedEstimatedTimeRepo);
        // The -1 from the aggregator's start survives, because the thrown finishes record nothing.
        assertEquals(-1L, cache.lastReceiveTimeInThisThread);
    }
}
