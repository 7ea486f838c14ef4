#!/usr/bin/env bash
# Starts the program as its users do: builds if needed, copies the applet's page and files to
# 002_cern/target/site, starts the stand-in servers on them and opens the page in the applet host
# (under xvfb-run when there is no display): ./start.sh [page], index.html by default.
# HTTP_PORT (default 8080), SOCKET_PORT (8081) and ATOM_PORT (8082) set the servers' ports; the
# sample views and md2s.html name 8081 and 8082.
set -euo pipefail
cd "$(dirname "$0")"
HTTP_PORT=${HTTP_PORT:-8080}
SOCKET_PORT=${SOCKET_PORT:-8081}
ATOM_PORT=${ATOM_PORT:-8082}
PAGE=${1:-index.html}

mvn -q -B -DskipTests package
rm -rf 002_cern/target/site
cp -r 002_cern/src/main/webapp 002_cern/target/site
CP=stubs/target/classes:002_cern/target/classes:001_part/target/classes

java -cp "$CP" standin.Servers 002_cern/target/site "$HTTP_PORT" "$SOCKET_PORT" "$ATOM_PORT" &
SERVERS=$!
trap 'kill $SERVERS 2>/dev/null' EXIT
trap 'exit 1' INT TERM
until (exec 3<>"/dev/tcp/localhost/$HTTP_PORT") 2>/dev/null; do kill -0 $SERVERS; sleep 0.2; done

# The browsers of the applet's time drew heavyweight components over lightweight ones: no cut-outs
RUN=""
[ -n "${DISPLAY:-}" ] || RUN="xvfb-run -a"
$RUN java -Dsun.awt.disableMixing=true -cp "$CP" standin.AppletHost "http://localhost:$HTTP_PORT/$PAGE"
