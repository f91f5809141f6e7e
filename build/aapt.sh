#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the support library AARs (their classes into
# target/classes, test AARs into target/test-classes), compiles src/main/res with Debian's aapt
# into target/app.apk and R sources for the app and every library package, and tells
# Robolectric where that apk is.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/tmp" "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

res_args=()
packages=()
unpack() {  # unpack AAR_FILE CLASSES_DIR
    local dir=$t/aar/$(basename "$1" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$1")
    if [ -f "$dir/classes.jar" ]; then
        (cd "$2" && jar xf "$dir/classes.jar")
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
}
for aar in "$t"/aars/*.aar; do unpack "$aar" "$t/classes"; done
for aar in "$t"/test-aars/*.aar; do
    [ -e "$aar" ] || continue
    dir=$t/aar/test-$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then (cd "$t/test-classes" && jar xf "$dir/classes.jar"); fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I "$framework" \
    --extra-packages "$extra" \
    -J "$t/generated-sources/r" \
    -F "$t/app.apk"

echo "android_resource_apk=$t/app.apk" > "$t/test-classes/com/android/tools/test_config.properties"
