#!/usr/bin/env bash
# Runs before compiling (pom.xml, phase generate-sources). Unpacks each AAR and puts its classes on the class path
# (target/classes) and runs Debian's aapt over src/main/res, src/main/assets and every AAR's res/: it writes R for the
# app package and for each AAR package, and the resources apk that Robolectric reads (named in test_config.properties).
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1
gen="$out/generated-sources/r"
mkdir -p "$out/classes" "$gen" "$out/test-classes/com/android/tools" "$root/src/main/assets"
res_args=()
pkgs=()
for file in "$out"/aar/*.aar; do
    aar="${file%.aar}/"
    [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && (cd "$out/classes" && unzip -qo "$jar")
    done
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res_args+=(-S "$aar/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res_args[@]}" -A "$root/src/main/assets" --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
# the project keeps its own Manifest.java (the JPUSH_MESSAGE permission)
rm -f "$gen/com/lanvitia/app/smb/phone/en/ezview/Manifest.java"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.lanvitia.app.smb.phone.en.ezview
PROPS
