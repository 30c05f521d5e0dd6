#!/usr/bin/env bash
# Android part of the Maven build: puts each unpacked AAR's classes on the class path and runs
# Debian's aapt over the app's and the AARs' resources, writing R.java for every package and the
# resource APK that Robolectric loads (through com/android/tools/test_config.properties).
#   aapt.sh BUILD_DIR        after the compile-scope AARs are copied into BUILD_DIR/aars
#   aapt.sh BUILD_DIR test   after the test-scope AARs are copied into BUILD_DIR/test-aars
set -euo pipefail
root=$(cd "$(dirname "$0")" && pwd)
build=$1
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # every AAR file in $1 into a folder of its own, and its classes into $2
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        rm -rf "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}"
        for jar in "${aar%.aar}"/classes.jar "${aar%.aar}"/libs/*.jar; do
            # exit code 11: a jar with nothing but META-INF (an umbrella library)
            [ ! -f "$jar" ] || unzip -qqo "$jar" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]
        done
    done
}

if [ "${2:-}" = test ]; then
    unpack "$build/test-aars" "$build/test-classes"
    exit 0
fi

unpack "$build/aars" "$build/classes"
res=(-S "$root/src/main/res")
packages=()
for aar in "$build"/aars/*.aar; do
    aar=${aar%.aar}
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done
mkdir -p "$build/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" "${res[@]}" -A "$root/src/main/assets" \
    -I "$framework" -J "$build/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$build/resources.ap_"

config="$build/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.obvefen.dailydose
PROPS
