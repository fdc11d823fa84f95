#!/usr/bin/env bash
# Starts the Composer stand-in (ComposerStandIn.java) in the background and waits until it answers.
# Usage: stubs/composer/start.sh [port] [data dir] [address] [name]
# Its pid goes to /tmp/composer-<port>.pid and its output to /tmp/composer-<port>.log;
# stop it with: kill "$(cat /tmp/composer-8091.pid)"
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
port="${1:-8091}"
m2="${HOME}/.m2/repository"
cp="$m2/org/jmdns/jmdns/3.5.9/jmdns-3.5.9.jar:$m2/org/slf4j/slf4j-api/1.7.36/slf4j-api-1.7.36.jar"
pidfile="/tmp/composer-$port.pid"
log="/tmp/composer-$port.log"
java -cp "$cp" "$here/ComposerStandIn.java" "$port" "${2:-$here/data}" "${3:-127.0.0.1}" "${4:-Composer Stand-in}" > "$log" 2>&1 &
echo $! > "$pidfile"
for _ in $(seq 1 60); do
    if grep -q "^Composer stand-in on" "$log" 2>/dev/null; then
        echo "composer stand-in on port $port (pid $(cat "$pidfile"))"
        exit 0
    fi
    kill -0 "$(cat "$pidfile")" 2>/dev/null || { cat "$log" >&2; exit 1; }
    sleep 0.5
done
echo "composer stand-in did not answer on port $port" >&2
exit 1
