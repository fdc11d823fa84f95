#!/usr/bin/env bash
# Builds the app and runs all its tests under Robolectric. Installs from Debian's packages what the
# build needs and a new machine lacks (aapt, the framework resources it links against, unzip).
set -euo pipefail
cd "$(dirname "$0")"
need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v unzip >/dev/null || need+=(unzip)
if [ ${#need[@]} -gt 0 ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}"
fi
mvn -B test "$@"
