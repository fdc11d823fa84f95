#!/usr/bin/env bash
# Starts the app as Android would here: the kiosk backend stand-in on 127.0.0.1:8089, then
# Robolectric creates the manifest's Application and launches the launcher Activity. What the
# screen shows is saved to target/app-start/screen.png and screen.txt.
set -euo pipefail
cd "$(dirname "$0")"
started=""
if ! curl -sf -o /dev/null http://127.0.0.1:8089/kiosk.xml 2>/dev/null; then
    stubs/kiosk-backend/start.sh 8089
    started=$(cat /tmp/kiosk-backend-8089.pid)
fi
trap '[ -n "$started" ] && kill "$started"' EXIT
bash build.sh -q -Dtest=AppStartScreen -Dsurefire.failIfNoSpecifiedTests=false
echo "The screen: target/app-start/screen.png; its texts:"
cat target/app-start/screen.txt
