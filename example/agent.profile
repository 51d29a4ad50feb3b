# Agent profile for the example: every property that TraceProperties registers.
introscope.agent.mq.crossprocesstracing.enabled=true
introscope.agent.mq.sysviewtracing.enabled=false
introscope.agent.mq.headerinsertion.enabled=true
introscope.agent.mq.headerread.enable=true
introscope.agent.mq.qm.connection.create.enable=true
introscope.agent.mq.max.cpt.connections=10
introscope.agent.mq.queuemanager.connection.size=100

# MQMonitor agents and the handshake with them
introscope.agent.mq.mqmonitor.mqagent.id.list=101,102
introscope.agent.mq.handshake.mqagent.id=101
introscope.agent.mq.handshake.qm.host=mqhost.example
introscope.agent.mq.handshake.qm.port=1414
introscope.agent.mq.handshake.qm.channelname=SYSTEM.AUTO.SVRCONN
introscope.agent.mq.handshake.queue=CA_WILY_HANDSHAKE
introscope.agent.mq.handshake.qm.character.set=1208
introscope.agent.mq.handshake.extract.userid=enable
introscope.agent.mq.handshake.qm.channel.ssl.cipherspec=TLS_RSA_WITH_AES_128_CBC_SHA256
# With ssl=enable the store paths must name existing files, and the password is encrypted (README)
introscope.agent.mq.handshake.qm.ssl=disable
introscope.agent.mq.truststore.path=
introscope.agent.mq.keystore.path=
introscope.agent.mq.keystore.password=

# Queues left untraced, by queue manager: <queue manager>.exclude.queues.regex
introscope.agent.mq.tracing.exclude.queuemanager.list=QM1,QM2
QM1.exclude.queues.regex=SYSTEM\\..*
