#!/usr/bin/env bash
# Starts the manager backend stand-in (ManagerBackend.java, JDK only) in the background on 127.0.0.1
# and waits until it answers. Usage: stubs/manager-backend/start.sh [port] [data dir]
# Its pid goes to /tmp/manager-backend-<port>.pid and its output to /tmp/manager-backend-<port>.log;
# stop it with: kill "$(cat /tmp/manager-backend-8090.pid)"
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
port="${1:-8090}"
data="${2:-$here/data}"
pidfile="/tmp/manager-backend-$port.pid"
log="/tmp/manager-backend-$port.log"
java "$here/ManagerBackend.java" "$port" "$data" > "$log" 2>&1 &
echo $! > "$pidfile"
for _ in $(seq 1 60); do
    if grep -q "^Manager backend stand-in on" "$log" 2>/dev/null; then
        echo "manager backend stand-in on http://127.0.0.1:$port/ (pid $(cat "$pidfile"))"
        exit 0
    fi
    kill -0 "$(cat "$pidfile")" 2>/dev/null || { cat "$log" >&2; exit 1; }
    sleep 0.5
done
echo "manager backend stand-in did not answer on port $port" >&2
exit 1
