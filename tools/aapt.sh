#!/usr/bin/env bash
# Unpacks every AAR that Maven copied to target/aars (see pom.xml), puts its classes beside ours,
# and compiles src/main/res together with the res/ of each with Debian's aapt: an R.java for the
# app's package and for each library's package, the resource apk, and the test config through
# which Robolectric finds the manifest and resources.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
gen=$out/generated-sources/r
mkdir -p "$gen" "$out/test-classes/com/android/tools"
res=() packages=()
for aar in "$out"/aars/*.aar; do
    lib=${aar%.aar}
    if [ ! -d "$lib" ] || [ "$aar" -nt "$lib" ]; then
        rm -rf "$lib"
        unzip -q -o "$aar" classes.jar 'libs/*' 'res/*' AndroidManifest.xml -d "$lib" 2>/dev/null || [ -f "$lib/AndroidManifest.xml" ]
        for jar in "$lib"/classes.jar "$lib"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -x 'META-INF/*' -d "$out/classes" || true; fi
        done
    fi
    [ -f "$lib/AndroidManifest.xml" ] || continue
    [ -d "$lib/res" ] && res+=(-S "$lib/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$gen" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.raltalor.purple.android.app.purple
PROPS
