#!/usr/bin/env bash
# Builds the app's resources as the Android build would: takes classes.jar and res/ out of each
# AAR that Maven copied to target/aar, compiles every res/ with Debian's aapt2, links them with the
# app's manifest against Debian's framework-res.apk into one resource apk and the R classes, and
# tells Robolectric where they are (com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar-x" "$target/aapt" "$target/generated-sources/r"
mkdir -p "$target/aar-x" "$target/aapt" "$target/classes" "$target/generated-sources/r"

packages=()
overlays=()
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar-x/$name
    unzip -q -o "$aar" -d "$dir"
    # library classes join the app's classes, as the Android build merges them into one dex
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [[ -f $jar ]] && unzip -q -o "$jar" -d "$target/classes"
    done
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
    if [[ -d $dir/res ]] && [[ -n $(ls -A "$dir/res") ]]; then
        aapt2 compile --dir "$dir/res" -o "$target/aapt/$name.zip"
        overlays+=(-R "$target/aapt/$name.zip")
    fi
done
aapt2 compile --dir src/main/res -o "$target/aapt/app.zip"

aapt2 link -o "$target/resources.ap_" -I "$framework" \
    --manifest src/main/AndroidManifest.xml -A src/main/assets \
    --java "$target/generated-sources/r" \
    --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    "${overlays[@]}" -R "$target/aapt/app.zip"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=in.aldalor.android
PROPS
