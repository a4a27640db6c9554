#!/usr/bin/env bash
# The start: builds when needed, then runs the app in Robolectric as a phone would (stub.host.AppRunner):
# the vendor-server stand-in starts, the X unit stand-in is in range, SplashActivity is launched, and
# commands on standard input act as the user's hands (see stubs/java/stub/host/AppHost.java).
# Settings go before the commands, as JVM options: e.g. bash start.sh -Dstub.sim.country=cn
set -euo pipefail
cd "$(dirname "$0")"
stamp=target/test-classes/stub/host/AppHost.class
if [ ! -f "$stamp" ] || [ -n "$(find src stubs pom.xml build -newer "$stamp" -type f -print -quit)" ]; then
  mvn -q test-compile </dev/null >&2
  touch "$stamp"
fi
if [ ! -f target/start.cp ] || [ pom.xml -nt target/start.cp ]; then
  mvn -q dependency:build-classpath -Dmdep.outputFile=target/start.cp -Dmdep.includeScope=test </dev/null >&2
fi
exec java -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=stubs/hosts \
  -Djavax.net.ssl.trustStore=target/stub-truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit \
  "$@" -cp "target/test-classes:target/classes:$(cat target/start.cp)" stub.host.AppRunner
