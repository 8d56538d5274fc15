#!/usr/bin/env bash
# Maven's generate-sources step (pom.xml): unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes on the class path, and runs Debian's aapt once to make every R
# class and the resource apk that Robolectric reads. $1 is the framework-res.apk to link against.
set -euo pipefail
cd "$(dirname "$0")/target"
framework=$1
mkdir -p classes generated-sources/r aar
res_dirs=()
packages=()
for aar in aars/*/*.aar; do
    scope=$(basename "$(dirname "$aar")")
    out=aar/$(basename "$aar" .aar)
    rm -rf "$out" && mkdir -p "$out" && unzip -q -o "$aar" -d "$out"
    dest=classes
    [ "$scope" = test ] && dest=test-classes
    [ -f "$out/classes.jar" ] && unzip -q -o "$out/classes.jar" -x 'META-INF/*' -d "$dest"
    if [ "$scope" != test ] && [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
        # aapt (v1) does not know aapt2's <id name="x"/>.
        find "$out/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res_dirs+=(-S "$out/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)")
    fi
done
manifest=$(cd .. && pwd)/src/main/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M "$manifest" -I "$framework" -S ../src/main/res "${res_dirs[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J generated-sources/r -F resources.ap_
mkdir -p test-classes/com/android/tools
cat > test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$(pwd)/resources.ap_
android_merged_manifest=$manifest
android_custom_package=com.zendano.drawerwithswipetabs
EOF
