#!/usr/bin/env bash
# Starts the kiosk backend stand-in (KioskBackend.java, JDK only) in the background on 127.0.0.1
# and waits until it answers. Usage: stubs/kiosk-backend/start.sh [port] [data dir]
# Its pid goes to /tmp/kiosk-backend-<port>.pid and its output to /tmp/kiosk-backend-<port>.log;
# stop it with: kill "$(cat /tmp/kiosk-backend-8089.pid)"
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
port="${1:-8089}"
data="${2:-$here/data}"
pidfile="/tmp/kiosk-backend-$port.pid"
log="/tmp/kiosk-backend-$port.log"
java "$here/KioskBackend.java" "$port" "$data" > "$log" 2>&1 &
echo $! > "$pidfile"
for _ in $(seq 1 60); do
    if grep -q "^Kiosk backend stand-in on" "$log" 2>/dev/null; then
        echo "kiosk backend stand-in on http://127.0.0.1:$port/ (pid $(cat "$pidfile"))"
        exit 0
    fi
    kill -0 "$(cat "$pidfile")" 2>/dev/null || { cat "$log" >&2; exit 1; }
    sleep 0.5
done
echo "kiosk backend stand-in did not answer on port $port" >&2
exit 1
