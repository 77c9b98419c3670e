#!/usr/bin/env bash
# Puts the unpacked AARs' classes on the class paths and links the app's resources with theirs
# through Debian's aapt: R for com.syrotra and each library package, and the .ap_ Robolectric loads.
# Usage: android-resources.sh <AAR dir, one folder an AAR> <target dir>
set -euo pipefail
aars=$1 target=$2
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/assets" "$target/classes" "$target/test-libs" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=() packages=()
for dir in "$aars"/*/; do
    name=$(basename "$dir")
    [ -f "${dir}AndroidManifest.xml" ] || unzip -qo "$dir"*.aar -d "$dir"
    out="$target/classes"
    [ "$name" = monitor ] && out="$target/test-libs"
    for jar in "$dir"classes.jar "$dir"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    [ -d "${dir}assets" ] && cp -r "${dir}assets/." "$target/assets/"
    if [ -d "${dir}res" ] && [ -n "$(ls -A "${dir}res")" ]; then
        res+=(-S "${dir}res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${dir}AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
    -A "$target/assets" -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.syrotra
PROPS
