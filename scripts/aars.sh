#!/usr/bin/env bash
# Puts the Android libraries (aar) that Maven copied to target/aars on the classpath, and lets Debian's
# aapt write their R classes and the resource table that Robolectric loads (target/resources.ap_).
# The aars of the tests (target/test-aars) give their classes to the tests alone.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/aapt"
for aar in "$target"/test-aars/*.aar; do
    unzip -p "$aar" classes.jar > "${aar%.aar}.jar"
    unzip -q -o "${aar%.aar}.jar" -d "$target/test-classes"
done
resources=()
packages=()
for aar in "$target"/aars/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir"
    unzip -q "$aar" -d "$dir"
    unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    if [ -d "$dir/res" ]; then
        resources+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
# --custom-package keeps aapt from writing a second cyx.acgnstar.com.R beside the given R.java.
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${resources[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/aapt" -F "$target/resources.ap_" \
    --custom-package androidx.appcompat --extra-packages "$(IFS=:; echo "${packages[*]}")"
